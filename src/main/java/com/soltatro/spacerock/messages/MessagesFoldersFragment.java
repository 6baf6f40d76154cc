/*
 * Shows the message folders as three swipeable pages (inbox, other, archived) under a radio-button
 * tab strip, and keeps the checked tab and the shown page in step in both directions. When the
 * view is created it binds the tab labels to the view model's text properties and registers three
 * realtime listeners that pass each event into a view model command. The listeners stay registered
 * until onDestroy. The view model is written to the instance-state bundle and read back from it
 * under one fixed key, and the compose menu item asks the view model to navigate.
 */
package com.soltatro.spacerock.messages;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.inject.Inject;
import com.soltatro.android.graphics.TypefaceProvider;
import com.soltatro.android.mvvm.Binder;
import com.soltatro.android.mvvm.BinderFactory;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.mvvm.bindings.TextViewProperty;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.maincontentfragment.HomeIconActionMode;
import com.soltatro.spacerock.maincontentfragment.MainContentFragment;
import com.soltatro.spacerock.models.messages.ConversationFolderCountsUpdateDto;
import com.soltatro.spacerock.models.messages.ConversationUpdateDto;
import com.soltatro.spacerock.models.messages.NewConversationItemDto;
import com.soltatro.spacerock.models.realtime.RealtimeClient;
import com.soltatro.spacerock.models.realtime.RealtimeEventType;
import com.soltatro.spacerock.models.realtime.RealtimeMessageHandler;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Main-content fragment with a bottom nav and a drawer home icon; its injected view model is
 * shared with the pager pages through the adapter.
 */
public class MessagesFoldersFragment extends MainContentFragment
{
	private static final String VIEWMODEL_KEY = "MessagesFoldersFragmentViewModel";
	private static final String SELECTED_TAB_KEY = "tab";
	/**
	 * Page indexes; they must match the order in which FoldersPagerAdapter adds the folder
	 * fragments, because both listeners translate between radio ids and these positions.
	 */
	private static final int INBOX_TAB_INDEX =0;
	private static final int OTHER_TAB_INDEX =1;
	private static final int ARCHIVED_TAB_INDEX =2;
	
	@InjectView(R.id.messages_folders_tabs)		private RadioGroup tabs;
	@InjectView(R.id.messages_folders_tab_inbox)	private RadioButton inboxTab;
	@InjectView(R.id.messages_folders_tab_other)	private RadioButton otherTab;
	@InjectView(R.id.messages_folders_tab_archived)	private RadioButton archivedTab;
	@InjectView(R.id.messages_folders_pager)		private ViewPager foldersPager;
	
	@Inject private BinderFactory binderFactory;
	@Inject private TypefaceProvider typefaceProvider;
	/**
	 * Package-visible and injected per fragment instance; its child view models are handed to the
	 * page fragments, and its state is written in onSaveInstanceState.
	 */
	@Inject MessagesFoldersViewModel viewModel;
	@Inject private ViewModelSerializer serializer;
	@Inject private RealtimeClient realtimeClient;
	
	/**
	 * Handles returned by addListener, kept so the same listeners can be removed later; null until
	 * the first onViewCreated.
	 */
	private RealtimeClient.Listener countsListener;
	private RealtimeClient.Listener updateListener;
	private RealtimeClient.Listener newMessageListener;
	

	@Override
	public String getFunctionalContext() {
		return "MessagesFolders";
	}

	@Override
	public boolean hasBottomNav() {
		return true;
	}

	public static MessagesFoldersFragment newInstance()
	{
		return new MessagesFoldersFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu is called, which adds the compose item.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_messages_folders, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		bindViewModel();
		// The view can be created again for the same fragment instance while these listeners stay
		// registered, since they are only removed in onDestroy; removing the old ones first keeps
		// each realtime event from running a command twice.
		if (countsListener != null)
		{
			realtimeClient.removeListener(RealtimeEventType.ConversationFolderCountsUpdate, countsListener);
			realtimeClient.removeListener(RealtimeEventType.ConversationUpdate, updateListener);
			realtimeClient.removeListener(RealtimeEventType.NewConversationItem, newMessageListener);
		}
		// Each listener decodes its event into the given DTO class and hands it straight to the
		// matching view model command, so all handling of counts, conversation moves and new items
		// lives in the view model.
		countsListener = realtimeClient.addListener(RealtimeEventType.ConversationFolderCountsUpdate, ConversationFolderCountsUpdateDto.class, new RealtimeMessageHandler<ConversationFolderCountsUpdateDto>()
		{
			@Override
			public void handleMessage(ConversationFolderCountsUpdateDto message)
			{
				viewModel.updateFolderCounts.execute(message);
			}
		});
		updateListener = realtimeClient.addListener(RealtimeEventType.ConversationUpdate, ConversationUpdateDto.class, new RealtimeMessageHandler<ConversationUpdateDto>()
		{
			@Override
			public void handleMessage(ConversationUpdateDto message)
			{
				viewModel.updateConversation.execute(message);
			}
		});
		newMessageListener = realtimeClient.addListener(RealtimeEventType.NewConversationItem, NewConversationItemDto.class, new RealtimeMessageHandler<NewConversationItemDto>()
		{
			@Override
			public void handleMessage(NewConversationItemDto message)
			{
				viewModel.updateConversationNewItem.execute(message);
			}
		});

		inboxTab.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
		otherTab.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));
		archivedTab.setTypeface(typefaceProvider.getTypeface("Regular.ttf"));

		// A tab click moves the pager, and a swipe checks the matching tab, whose check event then
		// calls setCurrentItem with the page already shown, so the round trip stops there.
		tabs.setOnCheckedChangeListener(new FoldersTabListener());

		// Child fragment manager because the pages are fragments nested in this one; each view
		// creation builds a new adapter with new page fragments.
		foldersPager.setAdapter(new FoldersPagerAdapter(getChildFragmentManager()));
		foldersPager.setOnPageChangeListener(new FoldersPagerListener());
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		inflater.inflate(R.menu.menu_messages_folders, menu); 	     	
		super.onCreateOptionsMenu(menu, inflater);
	}	
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) 
		{
			case R.id.menu_item_compose_new_message:
			{
				// Compose takes no argument; the command navigates to the new-conversation screen.
				// The result of super is returned for every item, including this one.
				viewModel.newConversation.execute(null);
				break;
			}
		}    	
		return super.onOptionsItemSelected(item);
	}		

	@Override
	public HomeIconActionMode getHomeIconActionMode() 
	{
		return HomeIconActionMode.Drawer;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The key must match the one read back in onActivityCreated.
		serializer.saveState(outState, "MessagesFoldersViewModel", viewModel);
	}
	
	@Override 
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);

		// Null on a first start, in which case the injected view model keeps its defaults.
		if (savedInstanceState != null)
		{
			serializer.restoreState(savedInstanceState, "MessagesFoldersViewModel", viewModel);
		}
	}

	
	@Override
	public void setupActionBar(ActionBar actionBar)
	{
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle("Messages");
	}

	private void bindViewModel()
	{
		// ONE_WAY bindings copy view-model text into the tabs, so a label change such as "Inbox
		// (3)" shows without further code here.
		Binder binder = binderFactory.createForFragment(this);

		binder.bindScalar(inboxTab,		TextViewProperty.TEXT, viewModel.inboxTabText,	BindingDirection.ONE_WAY);
		binder.bindScalar(otherTab,		TextViewProperty.TEXT, viewModel.otherTabText,	BindingDirection.ONE_WAY);
		binder.bindScalar(archivedTab,	TextViewProperty.TEXT, viewModel.archivedTabText,	BindingDirection.ONE_WAY);
	}
	
	@Override
	public void onDestroyView()
	{
		// Runs before super and pairs with the bindings bindViewModel makes on each onViewCreated.
		binderFactory.undo();
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		// Listeners are dropped here rather than in onDestroyView, so realtime events keep
		// updating the view model while the view is gone.
		super.onDestroy();

		realtimeClient.removeListener(RealtimeEventType.ConversationFolderCountsUpdate, countsListener);
		realtimeClient.removeListener(RealtimeEventType.ConversationUpdate, updateListener);
		realtimeClient.removeListener(RealtimeEventType.NewConversationItem, newMessageListener);
	}

	/**
	 * Maps a checked radio id to its page; any other id is ignored.
	 */
	private class FoldersTabListener implements RadioGroup.OnCheckedChangeListener  
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			switch (checkedId)
			{
			case R.id.messages_folders_tab_inbox:
			{				
				foldersPager.setCurrentItem(INBOX_TAB_INDEX);
				break;
			}
			case R.id.messages_folders_tab_other:
			{
				foldersPager.setCurrentItem(OTHER_TAB_INDEX);
				break;
			}
			case R.id.messages_folders_tab_archived:
			{
				foldersPager.setCurrentItem(ARCHIVED_TAB_INDEX);
				break;
			}
			}
		}
	}
	
	private class FoldersPagerListener extends ViewPager.SimpleOnPageChangeListener  
	{
		@Override
		public void onPageSelected(int position)
		{
			// Positions outside 0..2 leave the tabs unchanged.
			switch (position)
			{
			case INBOX_TAB_INDEX:
			{
				inboxTab.setChecked(true);
				break;
			}
			case OTHER_TAB_INDEX:
			{				
				otherTab.setChecked(true);
				break;
			}
			case ARCHIVED_TAB_INDEX:
			{				
				archivedTab.setChecked(true);
				break;
			}
			}
		}
	}
	
	private class FoldersPagerAdapter extends FragmentPagerAdapter
	{
		/**
		 * Filled once in the constructor, so getItem always returns the same instances; list order
		 * defines the page indexes.
		 */
		private List<Fragment> fragments = new ArrayList<Fragment>();

		public FoldersPagerAdapter(FragmentManager fm)
		{
			super(fm);
			// Each page gets the child view model owned by the folders view model, so counts and
			// list edits made there reach the pages.
			fragments.add(MessagesInboxFolderFragment.newInstance(viewModel.inboxViewModel));
			fragments.add(MessagesOtherFolderFragment.newInstance(viewModel.otherViewModel));
			fragments.add(MessagesArchivedFolderFragment.newInstance(viewModel.archivedViewModel));
		}

		@Override
		public int getCount()
		{
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position)
		{
			// position must be in 0..2, or List.get throws IndexOutOfBoundsException.
			return fragments.get(position);
		}
	}
}
