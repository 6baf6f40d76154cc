/*
 * Shows the Other conversations folder: a dismissable description banner, an empty-state label and
 * a nested conversation summary list. The view model comes from newInstance, or from the parent
 * folders screen when the page is recreated. onViewCreated sets typefaces, binds view properties
 * and the dismiss click to the view model, and adds the child list fragment once. It then runs
 * checkDescriptionVisibility to decide whether the banner shows. onDestroyView calls undo on the
 * binder factory before the view is torn down.
 */
package com.soltatro.spacerock.messages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewEvent;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.models.messages.ConversationFolder;

import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class MessagesOtherFolderFragment extends RoboFragment
{
	@Inject
	private TypefaceProvider typefaceProvider;

	/**
	 * Shared with the child list through its summaryListViewModel, so counts the list produces
	 * drive this page's empty-state label.
	 */
	private MessagesOtherFolderViewModel viewModel;

	@InjectView(R.id.messages_other_folder_description_text)
	private TextView otherDescriptionText;

	@InjectView(R.id.messages_other_folder_description)
	private View otherDescriptionContainer;

	@InjectView(R.id.messages_other_folder_description_dismiss)
	private View dismissOtherDescription;

	@InjectView(android.R.id.empty)
	private View noMessages;
	
	@InjectView(R.id.messages_other_folder_no_conversations)
	private TextView noMessagesText;

	@Inject
	private BinderFactory binderFactory;

	/**
	 * The view model is held only in a field, not in the arguments Bundle. It is set here, or in
	 * onCreate when the system recreates the page.
	 */
	public static MessagesOtherFolderFragment newInstance(MessagesOtherFolderViewModel viewModel)
	{
		MessagesOtherFolderFragment fragment = new MessagesOtherFolderFragment();
		fragment.viewModel = viewModel;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A page that the system recreates is built without the factory; its view model is the
		// folders screen's own.
		if (viewModel == null)
		{
			// The cast requires this page to be nested in MessagesFoldersFragment; any other
			// parent fails with a ClassCastException.
			viewModel = ((MessagesFoldersFragment) getParentFragment()).viewModel.otherViewModel;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_messages_other_folder, container, false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		otherDescriptionText.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
		
		noMessagesText.setTypeface(typefaceProvider.getTypeface("Medium.ttf"));

		// Bindings are made before checkDescriptionVisibility runs below, so the banner's
		// visibility binding already exists when the command sets descriptionVisible.
		bindViewModel();

		// add the conversation list fragment
		if (getChildFragmentManager().findFragmentById(R.id.conversation_summary_list_fragment) == null)
		{
			// The null check keeps a second list from being added when the child fragment manager
			// has already restored one after recreation.
			ConversationSummaryListFragment fragment = ConversationSummaryListFragment.newInstance(ConversationFolder.Other,
					viewModel.summaryListViewModel);
			getChildFragmentManager().beginTransaction().add(R.id.conversation_summary_list_fragment, fragment).commit();
		}

		// The command sets descriptionVisible on the current thread once the provider's task
		// completes.
		viewModel.checkDescriptionVisibility.execute(null);
	}

	private void bindViewModel()
	{
		// Every binding made in this method comes from this binder, created for this fragment.
		Binder binder = binderFactory.createForFragment(this);

		// Update the "No Messages" label based on whether or not we have messages.
		viewModel.summaryListViewModel.otherFolderTotalCount.addObserver(new ScalarPropertyObserver<Integer>()
		{
			@Override
			public void onValidationResult(List<ValidationError> errors)
			{
			}

			@Override
			public void onChange(Integer oldValue, Integer newValue, Object modifierTag)
			{
				// Worked example: a total of 3 hides the label with GONE; 0 or any negative value
				// shows it with VISIBLE. Until the first change arrives, emptyStateVisible keeps
				// its initial GONE, so the label starts hidden. A null value would fail when
				// unboxed.
				if (newValue > 0)
					viewModel.emptyStateVisible.setValue(View.GONE);
				else
					viewModel.emptyStateVisible.setValue(View.VISIBLE);
			}
		}, ExecutionLocale.CURRENT_THREAD);

		// A click runs hideDescription with a null parameter. That command hides the banner at
		// once and stores the choice through the provider.
		binder.bindCommand(dismissOtherDescription, ViewEvent.ON_CLICK, viewModel.hideDescription, null);

		// The container's visibility follows descriptionVisible, which holds View constants
		// (VISIBLE or GONE).
		binder.bindScalar(otherDescriptionContainer, ViewProperty.VISIBILITY, viewModel.descriptionVisible,
				BindingDirection.ONE_WAY);

		// The empty view is the list's android.R.id.empty view; its visibility follows
		// emptyStateVisible.
		binder.bindScalar(noMessages, ViewProperty.VISIBILITY, viewModel.emptyStateVisible, BindingDirection.ONE_WAY);
	}

	@Override
	public void onDestroyView()
	{
		// Runs before super.onDestroyView, while the bound views still exist.
		binderFactory.undo();
		super.onDestroyView();
	}
}
