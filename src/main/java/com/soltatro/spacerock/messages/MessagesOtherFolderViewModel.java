/*
 * Holds the state of the Other folder page: the visibility of the description banner and of the
 * empty-state label, each as a View constant, plus a child summary list view model.
 * checkDescriptionVisibility asks MessagesProvider whether the banner should show and sets
 * descriptionVisible. hideDescription hides the banner at once and stores the choice through the
 * provider. saveState and restoreState write the two properties under the given key and the child
 * under a suffixed key.
 */
package com.soltatro.spacerock.messages;

import android.os.Bundle;
import android.view.View;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.messages.MessagesProvider;

public class MessagesOtherFolderViewModel implements ViewModel
{
	/**
	 * The command bodies read this field only when they execute, which is after the constructor
	 * has set it, even though the command fields are initialised first.
	 */
	private MessagesProvider messagesProvider;
	private ViewModelSerializer serializer;
	/**
	 * Worked example: for key "other", the child list's state goes under
	 * "other.summaryListViewModel", so it does not collide with this model's own properties.
	 */
	private static final String SUMMARY_VIEWMODEL_KEY = ".summaryListViewModel";
	/**
	 * Starts GONE, so the banner stays hidden until checkDescriptionVisibility reports true.
	 */
	public final ScalarProperty<Integer> descriptionVisible = new ScalarProperty<Integer>(Integer.class,
			"descriptionVisible", View.GONE);
	public final ScalarProperty<Integer> emptyStateVisible = new ScalarProperty<Integer>(Integer.class,
			"emptyStateVisible", View.GONE);
	public final Command<Void> checkDescriptionVisibility = new Command<Void>("checkDescriptionVisibility",
			new CommandLogic<Void>()
			{
				@Override
				public Task<Void> execute(Void param)
				{
					return messagesProvider.getShouldShowOtherFolderDescription().continueOnSuccessWith(
							ExecutionLocale.CURRENT_THREAD, Void.class, new ContinuationLogic<Boolean, Void>()
							{
								@Override
								public Void run(Task<Boolean> antecedent)
								{
									// The provider's Boolean is unboxed here, so a null result
									// would throw.
									boolean shouldShow = antecedent.getValue();

									descriptionVisible.setValue(shouldShow ? View.VISIBLE : View.GONE);

									return null;
								}
							});
				}
			});

	public final Command<Void> hideDescription = new Command<Void>("hideDescription", new CommandLogic<Void>()
	{
		@Override
		public Task<Void> execute(Void param)
		{
			// The banner is hidden before the preference is written, so the UI does not wait on
			// the provider.
			descriptionVisible.setValue(View.GONE);

			// The provider's task is returned so that callers, such as the tests, can wait for the
			// write to finish.
			return messagesProvider.setShouldShowOtherFolderDescription(false);
		}
	});

	public final ConversationSummaryListViewModel summaryListViewModel;

	@Inject
	public MessagesOtherFolderViewModel(MessagesProvider messagesProvider, ViewModelSerializer serializer,
			Provider<ConversationSummaryListViewModel> summaryListViewModelProvider)
	{
		this.serializer = serializer;
		// One summary list view model is taken from the provider per instance and is kept for the
		// instance's lifetime.
		this.summaryListViewModel = summaryListViewModelProvider.get();
		this.messagesProvider = messagesProvider;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void saveState(Bundle bundle, String key)
	{
		serializer.saveState(bundle, key, emptyStateVisible, descriptionVisible);
		serializer.saveState(bundle, key + SUMMARY_VIEWMODEL_KEY, summaryListViewModel);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void restoreState(Bundle bundle, String key)
	{
		// Reads under the same keys and in the same order that saveState writes.
		serializer.restoreState(bundle, key, emptyStateVisible, descriptionVisible);
		serializer.restoreState(bundle, key + SUMMARY_VIEWMODEL_KEY, summaryListViewModel);
	}
}
