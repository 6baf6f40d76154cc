/*
 * Holds the folders screen state: tab labels that carry unseen counts, three child folder view
 * models, and commands fed by realtime events. A label changes either through observers on the
 * child summary lists' unseen-count properties or directly from a folder-count event. A
 * conversation event finds its summary by id across the three lists and asks the mapper for an
 * updated summary. That summary either replaces the old one in place or moves into the list the
 * event names, and the receiving list is re-sorted. State is saved under a caller prefix, with one
 * suffix per child.
 */
package com.soltatro.spacerock.messages;

import android.os.Bundle;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.PropertyList;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ScalarPropertyObserver;
import com.soltatro.android.mvvm.ValidationError;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.messages.ConversationFolder;
import com.soltatro.spacerock.models.messages.ConversationFolderCountsUpdateDto;
import com.soltatro.spacerock.models.messages.ConversationUpdateDto;
import com.soltatro.spacerock.models.messages.NewConversationItemDto;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;

import java.util.Iterator;
import java.util.List;

public class MessagesFoldersViewModel implements ViewModel
{
	/**
	 * Suffixes appended to the caller's prefix, e.g. prefix "MessagesFoldersViewModel" gives
	 * "MessagesFoldersViewModel.inboxViewModel"; saveState and restoreState must build the same
	 * keys.
	 */
	private final static String INBOX_VIEWMODEL_KEY = ".inboxViewModel";
	private final static String OTHER_VIEWMODEL_KEY = ".otherViewModel";
	private final static String ARCHIVED_VIEWMODEL_KEY = ".archivedViewModel";
	/**
	 * Labels start as bare names; getTabText adds a count only when it is above zero.
	 */
	public final ScalarProperty<String> inboxTabText = new ScalarProperty<String>(String.class, "inboxTabText", "Inbox");
	public final ScalarProperty<String> otherTabText = new ScalarProperty<String>(String.class, "otherTabText", "Other");
	public final ScalarProperty<String> archivedTabText = new ScalarProperty<String>(String.class, "archivedTabText", "Archived");

	/**
	 * Attached to the inbox-count property of all three summary lists, so a change reported by any
	 * of them rewrites the Inbox label; newItem must not be null because intValue is called on it.
	 */
	private final ScalarPropertyObserver<Integer> inboxUnseenCountObserver = new ScalarPropertyObserver<Integer>()
	{
		@Override
		public void onValidationResult(List<ValidationError> errors)
		{
		}

		@Override
		public void onChange(Integer oldItem, Integer newItem, Object modifierTag)
		{
			inboxTabText.setValue(getTabText("Inbox", newItem.intValue()));
		}
	};
	/**
	 * Same as the inbox observer, but for the Other label and each list's other-folder count.
	 */
	private final ScalarPropertyObserver<Integer> otherUnseenCountObserver = new ScalarPropertyObserver<Integer>()
	{
		@Override
		public void onValidationResult(List<ValidationError> errors)
		{
		}

		@Override
		public void onChange(Integer oldItem, Integer newItem, Object modifierTag)
		{
			otherTabText.setValue(getTabText("Other", newItem.intValue()));
		}
	};
	private final MessagesMapper mapper;
	private final Navigator navigator;
	private final ViewModelSerializer serializer;

	/**
	 * Created once in the constructor and exposed so the fragment can hand them to its pages.
	 */
	public final MessagesInboxFolderViewModel inboxViewModel;
	public final MessagesOtherFolderViewModel otherViewModel;
	public final MessagesArchivedFolderViewModel archivedViewModel;
	
	@Inject
	public MessagesFoldersViewModel(
			final MessagesMapper mapper,
			Navigator navigator,
			ViewModelSerializer serializer,
			Provider<MessagesInboxFolderViewModel> inboxViewModelProvider,
			Provider<MessagesOtherFolderViewModel> otherViewModelProvider,
			Provider<MessagesArchivedFolderViewModel> archivedViewModelProvider)
	{
		this.mapper = mapper;
		this.navigator = navigator;
		this.serializer = serializer;
		
		// Children must be obtained before the six observer registrations below can reach their
		// summary lists.
		this.inboxViewModel = inboxViewModelProvider.get();
		this.otherViewModel = otherViewModelProvider.get();
		this.archivedViewModel = archivedViewModelProvider.get();

		this.inboxViewModel.summaryListViewModel.inboxFolderUnseenCount.addObserver(inboxUnseenCountObserver, ExecutionLocale.CURRENT_THREAD);
		this.otherViewModel.summaryListViewModel.inboxFolderUnseenCount.addObserver(inboxUnseenCountObserver, ExecutionLocale.CURRENT_THREAD);
		this.archivedViewModel.summaryListViewModel.inboxFolderUnseenCount.addObserver(inboxUnseenCountObserver, ExecutionLocale.CURRENT_THREAD);
		this.inboxViewModel.summaryListViewModel.otherFolderUnseenCount.addObserver(otherUnseenCountObserver, ExecutionLocale.CURRENT_THREAD);
		this.otherViewModel.summaryListViewModel.otherFolderUnseenCount.addObserver(otherUnseenCountObserver, ExecutionLocale.CURRENT_THREAD);
		this.archivedViewModel.summaryListViewModel.otherFolderUnseenCount.addObserver(otherUnseenCountObserver, ExecutionLocale.CURRENT_THREAD);
	}

	public final Command<Void> newConversation = new Command<Void>("newConversation", new CommandLogic<Void>()
	{
		@Override
		public Task<Void> execute(Void param)
		{
			return navigator.navigate(NavigationTarget.MESSAGES_NEW_CONVERSATION);
		}
	});

	/**
	 * Takes both counts straight from the event, separate from the observers; the connections
	 * count drives the Inbox label, e.g. 2 and 0 give "Inbox (2)" and "Other". The archived label
	 * is not touched.
	 */
	public final Command<ConversationFolderCountsUpdateDto> updateFolderCounts = new Command<ConversationFolderCountsUpdateDto>("updateFolderCounts", new CommandLogic<ConversationFolderCountsUpdateDto>()
	{
		@Override
		public Task<Void> execute(ConversationFolderCountsUpdateDto param)
		{
			inboxTabText.setValue(getTabText("Inbox", param.connectionsUnseenConversationsQuantity));
			otherTabText.setValue(getTabText("Other", param.otherUnseenConversationsQuantity));
			
			return Task.getCompleted(Void.class, null);
		}
	});

	public final Command<ConversationUpdateDto> updateConversation = new Command<ConversationUpdateDto>("updateConversation", new CommandLogic<ConversationUpdateDto>()
	{
		@Override
		public Task<Void> execute(ConversationUpdateDto param)
		{
			// Updates for conversations held in none of the three lists are ignored.
			FindConversationHolder foundSummary = findConversation(param.conversationId);
			if (foundSummary != null)
			{
				// folderName picks the destination list.
				ConversationSummaryListViewModel newViewModel = summaryListViewModel(param.folderName);
				// The mapper builds the updated summary from the event and the old one;
				// updateSummaries then replaces it in place or moves it into the list chosen
				// above.
				ConversationSummaryViewModel summary = mapper.updateConversationSummary(param, foundSummary.summary);
				updateSummaries(newViewModel, foundSummary.viewModel, foundSummary.summary, summary);
			}

			return Task.getCompleted(Void.class, null);
		}
	});

	public final Command<NewConversationItemDto> updateConversationNewItem = new Command<NewConversationItemDto>("updateConversationNewItem", new CommandLogic<NewConversationItemDto>()
	{
		@Override
		public Task<Void> execute(NewConversationItemDto param)
		{
			FindConversationHolder foundSummary = findConversation(param.conversationId);
			if (foundSummary != null)
			{
				ConversationSummaryViewModel summary = mapper.updateConversationSummary(param, foundSummary.summary);
				// Both list arguments are the list already holding the conversation, so a new item
				// never changes folder and updateSummaries takes the in-place branch.
				updateSummaries(foundSummary.viewModel, foundSummary.viewModel, foundSummary.summary, summary);
			}

			return Task.getCompleted(Void.class, null);
		}
	});

	/**
	 * Pairs a found summary with the list that holds it, so callers can replace it or remove it
	 * there.
	 */
	private static class FindConversationHolder
	{
		public ConversationSummaryViewModel summary;
		public ConversationSummaryListViewModel viewModel;

		public FindConversationHolder(ConversationSummaryViewModel summary, ConversationSummaryListViewModel viewModel)
		{
			this.summary = summary;
			this.viewModel = viewModel;
		}
	}

	/**
	 * The summary list of a folder. Connections maps to the inbox folder.
	 */
	ConversationSummaryListViewModel summaryListViewModel(ConversationFolder folder)
	{
		// Any other enum value gets null.
		switch (folder)
		{
			case Connections:
				return inboxViewModel.summaryListViewModel;
			case Other:
				return otherViewModel.summaryListViewModel;
			case Archive:
				return archivedViewModel.summaryListViewModel;
		}
		return null;
	}

	/**
	 * Linear scan in list order; returns the first summary with the id, or null when none matches
	 * or the list is empty.
	 */
	private ConversationSummaryViewModel findSummary(int conversationId, ListProperty<ConversationSummaryViewModel> summaries)
	{
		PropertyList<ConversationSummaryViewModel> list = summaries.getList();
		Iterator<ConversationSummaryViewModel> iterator = list.iterator();
		while (iterator.hasNext())
		{
			ConversationSummaryViewModel c = iterator.next();
			if (c.conversationId == conversationId)
				return c;
		}
		return null;
	}

	/**
	 * Searches inbox, then other, then archived, and stops at the first hit, so a duplicated id
	 * resolves to the earliest folder. Example: id 7 present only in the other list gives a holder
	 * of that summary and the other summary list, and no match gives null.
	 */
	private FindConversationHolder findConversation(int conversationId)
	{
		ConversationSummaryViewModel foundSummary = null;
		ConversationSummaryListViewModel foundViewModel = null;

		foundSummary = findSummary(conversationId, inboxViewModel.summaryListViewModel.conversationSummaries);
		if (foundSummary != null)
		{
			foundViewModel = inboxViewModel.summaryListViewModel;
		}
		else
		{
			foundSummary = findSummary(conversationId, otherViewModel.summaryListViewModel.conversationSummaries);
			if (foundSummary != null)
			{
				foundViewModel = otherViewModel.summaryListViewModel;
			}
			else
			{
				foundSummary = findSummary(conversationId, archivedViewModel.summaryListViewModel.conversationSummaries);
				if (foundSummary != null)
				foundViewModel = archivedViewModel.summaryListViewModel;
			}
		}
		
		return (foundSummary != null) ? new FindConversationHolder(foundSummary, foundViewModel) : null;
	}

	/**
	 * Lists are compared by identity. Same list: the old summary's slot is overwritten and the
	 * list re-sorted, e.g. old at index 4 becomes the new summary at index 4 before sorting.
	 * Different lists: the new summary is added to the destination, which is sorted, and then the
	 * old one is removed from its source.
	 */
	private void updateSummaries(ConversationSummaryListViewModel newViewModel, ConversationSummaryListViewModel oldViewModel, ConversationSummaryViewModel oldSummary, ConversationSummaryViewModel newSummary)
	{
		//swap in same folder
		if (newViewModel == oldViewModel)
		{
			// The old summary was found in this very list, so index is not -1 here.
			int index = newViewModel.conversationSummaries.getList().lastIndexOf(oldSummary);
			newViewModel.conversationSummaries.getList().set(index, newSummary);
			newViewModel.sort();
		}
		//add to new
		else if (oldViewModel != null)
		{
			// Adding before removing means the conversation sits in both lists for a moment.
			newViewModel.conversationSummaries.getList().add(newSummary);
			newViewModel.sort();
	
			//remove from old
			oldViewModel.conversationSummaries.getList().remove(oldSummary);
		}
	}

	@Override
	public void saveState(Bundle bundle, String prefix)
	{
		// Labels are stored at the bare prefix and each child under its own suffix, so their keys
		// do not collide.
		serializer.saveState(bundle, prefix, inboxTabText, otherTabText);
		serializer.saveState(bundle, prefix + INBOX_VIEWMODEL_KEY, inboxViewModel);
		serializer.saveState(bundle, prefix + OTHER_VIEWMODEL_KEY, otherViewModel);
		serializer.saveState(bundle, prefix + ARCHIVED_VIEWMODEL_KEY, archivedViewModel);
	}

	@Override
	public void restoreState(Bundle bundle, String prefix)
	{
		// Must mirror saveState in keys and in property order.
		serializer.restoreState(bundle, prefix, inboxTabText, otherTabText);
		serializer.restoreState(bundle, prefix + INBOX_VIEWMODEL_KEY, inboxViewModel);
		serializer.restoreState(bundle, prefix + OTHER_VIEWMODEL_KEY, otherViewModel);
		serializer.restoreState(bundle, prefix + ARCHIVED_VIEWMODEL_KEY, archivedViewModel);
	}

	private String getTabText(String tab, int count)
	{
	    // Zero or negative counts give the bare name; e.g. ("Other", 5) gives "Other (5)".
	    return count > 0 ? tab + " (" + count + ")" : tab;
	}
}
