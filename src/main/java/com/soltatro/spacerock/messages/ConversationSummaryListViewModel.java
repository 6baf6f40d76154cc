/*
 * Loads a folder's conversation summaries page by page and keeps the folder totals and unseen
 * counts that come with each page. loadSummaries shows progress, fetches 20 summaries after the
 * last received conversation id, applies the page and clears the loading flag, and a lock makes it
 * skip calls while a load runs or after the last page. Each new page is merged into one list that
 * is sorted newest first and stripped of repeated conversation ids. selectConversation opens the
 * tapped conversation. saveState and restoreState persist the list, counts and current folder.
 */
package com.soltatro.spacerock.messages;

import android.os.Bundle;

import com.google.inject.Inject;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.Converter;
import com.soltatro.android.mvvm.ListProperty;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewAction;
import com.soltatro.android.mvvm.ViewModel;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.messages.ConversationFolder;
import com.soltatro.spacerock.models.messages.ConversationSummaryDto;
import com.soltatro.spacerock.models.messages.ConversationSummaryPageDto;
import com.soltatro.spacerock.models.messages.MessagesProvider;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConversationSummaryListViewModel implements ViewModel {
    private final MessagesProvider provider;
    private final MessagesMapper mapper;
    private final Navigator navigator;
    private final ViewModelSerializer serializer;

    /**
     * Lock for reading and changing isLoading, which both the command call and the final
     * continuation touch.
     */
    private final Object syncRoot = new Object();

    /**
     * True from the guard check until the final continuation of a load; calls that find it set are
     * skipped.
     */
    private boolean isLoading = false;
    /**
     * Becomes false once a page has fewer than 20 items, after which every loadSummaries call is
     * skipped.
     */
    private boolean hasMore = true;
    /**
     * Paging cursor: the conversationId of the last item of the latest non-empty page, 0 before
     * the first page. saveState does not store this field, isLoading or hasMore.
     */
    private int nextConversationId = 0;

    public final ListProperty<ConversationSummaryViewModel> conversationSummaries = new ListProperty<ConversationSummaryViewModel>(ConversationSummaryViewModel.class, "conversationSummaries");
    /**
     * These five counts are overwritten from each fetched page's metadata, even when the page has
     * no items.
     */
    public final ScalarProperty<Integer> inboxFolderUnseenCount = new ScalarProperty<Integer>(Integer.class, "inboxFolderUnseenCount");
    public final ScalarProperty<Integer> inboxFolderTotalCount = new ScalarProperty<Integer>(Integer.class, "inboxFolderTotalCount");
    public final ScalarProperty<Integer> otherFolderTotalCount = new ScalarProperty<Integer>(Integer.class, "otherFolderTotalCount");
    public final ScalarProperty<Integer> otherFolderUnseenCount = new ScalarProperty<Integer>(Integer.class, "otherFolderUnseenCount");
    public final ScalarProperty<Integer> archivedFolderTotalCount = new ScalarProperty<Integer>(Integer.class, "archivedFolderTotalCount");
    public final ScalarProperty<ConversationFolder> currentFolder = new ScalarProperty<ConversationFolder>(ConversationFolder.class, "currentFolder");

    public final Command<ConversationFolder> loadSummaries = new Command<ConversationFolder>("loadSummaries", new CommandLogic<ConversationFolder>() {
        @Override
        public Task<Void> execute(final ConversationFolder folder) {
            // currentFolder is set before the guard, so it changes even when the load is skipped.
            // The paging fields are not reset here when the folder differs.
            currentFolder.setValue(folder);
            final ConversationSummaryListViewModel viewModel = ConversationSummaryListViewModel.this;

            synchronized (viewModel.syncRoot) {
                // A scroll-to-end that fires during a load, or after the last page, returns an
                // already completed task and fetches nothing.
                if ( viewModel.isLoading || !viewModel.hasMore ) {
                    return Task.getCompleted(Void.class, null);
                }
                // Set inside the same lock as the check, so two calls cannot both pass the guard.
                viewModel.isLoading = true;
            }

            // Steps: show the loader, fetch the page, apply it on the thread running the
            // continuation, then clear the flag and hide the loader.
            return viewModel.toggleProgress.execute(true)
                    .continueOnSuccessWith(ConversationSummaryPageDto.class, new ContinuationTaskProvider<Void, ConversationSummaryPageDto>() {
                        @Override
                        public Task<ConversationSummaryPageDto> get(Task<Void> antecedent) {
                            // Requests up to 20 summaries starting from the cursor.
                            return viewModel.provider.getConversationSummaries(folder, viewModel.nextConversationId, 20);
                        }
                    })
                    .continueOnSuccessWith(ExecutionLocale.CURRENT_THREAD, Void.class, new ContinuationLogic<ConversationSummaryPageDto, Void>() {
                        @Override
                        public Void run(Task<ConversationSummaryPageDto> antecedent) {
                            ConversationSummaryPageDto page = antecedent.getValue();

                            inboxFolderTotalCount.setValue(page.metadata.connectionsTotalConversationsQuantity);
                            otherFolderTotalCount.setValue(page.metadata.otherTotalConversationsQuantity);
                            archivedFolderTotalCount.setValue(page.metadata.archiveTotalConversationsQuantity);
                            inboxFolderUnseenCount.setValue(page.metadata.connectionsUnseenConversationsQuantity);
                            otherFolderUnseenCount.setValue(page.metadata.otherUnseenConversationsQuantity);

                            // A null or empty items array leaves the list and cursor unchanged.
                            if ( page.items != null && page.items.length > 0 ) {
                                viewModel.conversationSummaries.getList().addAllConverted(page.items, new Converter<ConversationSummaryDto, ConversationSummaryViewModel>() {
                                    @Override
                                    public ConversationSummaryViewModel convert(ConversationSummaryDto from) {
                                        return viewModel.mapper.map(from);
                                    }
                                });
                                // Sorting comes before removeDuplicates, so for each
                                // conversationId the entry kept is the first in newest-first
                                // order, and every later entry with that id is collected as a
                                // duplicate.
                                viewModel.sort();
                                viewModel.removeDuplicates();
                                // The cursor takes the last item in the order the page arrived,
                                // not its place after sorting.
                                viewModel.nextConversationId = page.items[page.items.length - 1].conversationId;
                            }

                            // Only a full page means more may follow: 20 items gives true, 13
                            // gives false and null gives false. If the final page has exactly 20
                            // items, one more request returns an empty page and then stops paging.
                            viewModel.hasMore = (page.items != null && page.items.length == 20);
                            return null;
                        }
                    }).continueWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
                        @Override
                        public Task<Void> get(Task<Void> antecedent) {
                            synchronized (viewModel.syncRoot) {
                                viewModel.isLoading = false;
                            }
                            return viewModel.toggleProgress.execute(false);
                        }
                    });
        }
    });

    public final Command<Integer> selectConversation = new Command<Integer>("selectConversation", new CommandLogic<Integer>() {
        @Override
        public Task<Void> execute(Integer input) {
            // input is a position in conversationSummaries; a value outside the list makes get
            // throw.
            ConversationSummaryViewModel conversation = conversationSummaries.getList().get(input);
            ConversationNavigationDto parameter = new ConversationNavigationDto();
            parameter.conversationId = conversation.conversationId;
            // The participant's name becomes the title of the opened conversation.
            parameter.conversationTitle = conversation.participantName;
            return navigator.navigate(NavigationTarget.MESSAGES_CONVERSATION, parameter);
        }
    });



    /**
     * Carries a Boolean to the bound view logic: true to show the loading footer and false to hide
     * it.
     */
    public final ViewAction<Boolean, Void> toggleProgress = new ViewAction<Boolean, Void>(Boolean.class, Void.class, "toggleProgress");

    @Inject
    public ConversationSummaryListViewModel(MessagesProvider provider, MessagesMapper mapper, Navigator navigator, ViewModelSerializer serializer) {
        this.provider = provider;
        this.mapper = mapper;
        this.navigator = navigator;
        this.serializer = serializer;
    }

    /**
     * Orders summaries newest first by lastUpdateMillis. Only the sign of the long difference is
     * returned, so no large difference is truncated to int. For example lhs 5000 and rhs 3000 give
     * dt 2000 and -1, so lhs comes first; equal times keep their order, since Collections.sort is
     * stable.
     */
    public void sort() {
        Collections.sort(this.conversationSummaries.getList(), new Comparator<ConversationSummaryViewModel>() {
            @Override
            public int compare(ConversationSummaryViewModel lhs, ConversationSummaryViewModel rhs) {
                long dt = lhs.lastUpdateMillis - rhs.lastUpdateMillis;
                if ( dt == 0 ) {
                    return 0;
                }

                return dt > 0 ? -1 : 1;
            }
        });
    }

    /**
     * HashSet.add returns false for an id already seen, which marks that entry as a duplicate.
     */
    public void removeDuplicates() {
        Set<Integer> conversationIds = new HashSet<Integer>();
        List<ConversationSummaryViewModel> duplicates = new ArrayList<ConversationSummaryViewModel>();

        for ( ConversationSummaryViewModel item : this.conversationSummaries.getList() ) {
            if ( !conversationIds.add(item.conversationId) ) {
                duplicates.add(item);
            }
        }

        // removeAll is called only when a duplicate was found.
        if ( duplicates.size() > 0 ) {
            this.conversationSummaries.getList().removeAll(duplicates);
        }
    }

    /**
     * Writes the list, the five counts and the current folder under the given prefix; the paging
     * cursor and flags are left out.
     */
    @Override
    public void saveState(Bundle outState, String prefix) {
        this.serializer.saveState(outState, prefix,
                this.conversationSummaries,
                this.inboxFolderUnseenCount,
                this.inboxFolderTotalCount,
                this.otherFolderTotalCount,
                this.otherFolderUnseenCount,
                this.archivedFolderTotalCount,
                this.currentFolder);
    }

    @Override
    public void restoreState(Bundle inState, String prefix) {
        // Reads back the same properties that saveState wrote, under the same prefix.
        this.serializer.restoreState(inState, prefix,
                this.conversationSummaries,
                this.inboxFolderUnseenCount,
                this.inboxFolderTotalCount,
                this.otherFolderTotalCount,
                this.otherFolderUnseenCount,
                this.archivedFolderTotalCount,
                this.currentFolder);
    }
}
