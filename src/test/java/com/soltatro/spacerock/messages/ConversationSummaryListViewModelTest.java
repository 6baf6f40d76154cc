/*
 * Tests ConversationSummaryListViewModel with Mockito mocks for the provider, mapper, navigator
 * and serializer, plus mocked logic behind toggleProgress. setUp builds a two-item summary page
 * whose metadata counts are all different (1 through 8), so each assertion shows which count feeds
 * which folder property. The tests cover loading a page, navigating from a selected row, and
 * sorting by update time.
 */
package com.soltatro.spacerock.messages;

import android.test.AndroidTestCase;

import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.messages.ConversationCountsDto;
import com.soltatro.spacerock.models.messages.ConversationFolder;
import com.soltatro.spacerock.models.messages.ConversationSummaryDto;
import com.soltatro.spacerock.models.messages.ConversationSummaryPageDto;
import com.soltatro.spacerock.models.messages.MessagesProvider;
import com.soltatro.spacerock.navigation.NavigationTarget;
import com.soltatro.spacerock.navigation.Navigator;

import org.mockito.ArgumentMatcher;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class ConversationSummaryListViewModelTest extends AndroidTestCase
{
	@Mock
	private MessagesProvider provider;
	@Mock
	private MessagesMapper mapper;
	@Mock
	private ViewLogic<Boolean, Void> toggleProgressLogic;
	@Mock
	private Navigator navigator;
	@Mock
	private ViewModelSerializer serializer;
	
	private ConversationSummaryListViewModel target;
	
	private ConversationSummaryDto summary1;
	private ConversationSummaryDto summary2;
	private ConversationSummaryPageDto page;
	private ConversationCountsDto counts;
	
	private ConversationSummaryViewModel summaryViewModel1;
	private ConversationSummaryViewModel summaryViewModel2;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
		// Must run before the constructor call below, since the @Mock fields are null until it
		// does.
		MockitoAnnotations.initMocks(this);
		
		this.summary1 = new ConversationSummaryDto();
		this.summary2 = new ConversationSummaryDto();
		
		this.counts = new ConversationCountsDto();
		this.counts.archiveTotalConversationsQuantity = 1;
		this.counts.archiveUnseenConversationsQuantity = 2;
		this.counts.connectionsTotalConversationsQuantity = 3;
		this.counts.connectionsUnseenConversationsQuantity = 4;
		this.counts.otherTotalConversationsQuantity = 5;
		this.counts.otherUnseenConversationsQuantity = 6;
		this.counts.totalConversationsQuantity = 7;
		this.counts.totalUnseenConversationsQuantity = 8;
		
		this.page = new ConversationSummaryPageDto();
		this.page.items = new ConversationSummaryDto[] { summary1, summary2 };
		this.page.metadata = this.counts;
		
		this.summaryViewModel1 = new ConversationSummaryViewModel();
		this.summaryViewModel1.conversationId = 1;
		this.summaryViewModel2 = new ConversationSummaryViewModel();
		this.summaryViewModel2.conversationId = 2;

		this.target = new ConversationSummaryListViewModel(this.provider, this.mapper, this.navigator, this.serializer);
		// Attaching mock logic lets the tests verify the progress show and hide calls.
		this.target.toggleProgress.setLogic(this.toggleProgressLogic);
	}
	
	public void testLoadSummaries()
	{
		ConversationFolder folder = ConversationFolder.Connections;
		final int page = 0;
		final int pageSize = 20;
		
		// Only page 0 of size 20 in the Connections folder is stubbed; a request with other
		// arguments would get Mockito's default null instead of the page.
		Mockito.when(this.provider.getConversationSummaries(folder, page, pageSize)).thenReturn(Task.getCompleted(ConversationSummaryPageDto.class, this.page));
		Mockito.when(this.mapper.map(summary1)).thenReturn(summaryViewModel1);
		Mockito.when(this.mapper.map(summary2)).thenReturn(summaryViewModel2);
		
		// waitForCompletion blocks until the load chain ends, so the checks below see its effects.
		this.target.loadSummaries.execute(folder).waitForCompletion();
		Mockito.verify(this.provider).getConversationSummaries(folder, page, pageSize);
		// verify without a count means exactly once each: progress is shown once and hidden once.
		Mockito.verify(this.toggleProgressLogic).execute(true);
		Mockito.verify(this.toggleProgressLogic).execute(false);
		
		Mockito.verify(this.mapper, Mockito.times(1)).map(summary1);
		Mockito.verify(this.mapper, Mockito.times(1)).map(summary2);
		
		// Both mapped summaries must end up in the list.
		assertEquals(2, this.target.conversationSummaries.getList().size());
		
		// Because the counts differ, each check pins a mapping: the inbox total must be the
		// Connections total (3), other must be 5, and archived must be 1.
		assertEquals(this.counts.connectionsTotalConversationsQuantity, this.target.inboxFolderTotalCount.getValue().intValue());
		assertEquals(this.counts.otherTotalConversationsQuantity, this.target.otherFolderTotalCount.getValue().intValue());
		assertEquals(this.counts.archiveTotalConversationsQuantity, this.target.archivedFolderTotalCount.getValue().intValue());
		// The inbox unseen count must come from the Connections unseen count (4).
		assertEquals(this.counts.connectionsUnseenConversationsQuantity, this.target.inboxFolderUnseenCount.getValue().intValue());
	}
	
	public void testSelectConversation()
	{
		this.summaryViewModel1.conversationId = 1;
		this.summaryViewModel1.participantName = "Sample Participant";
		this.target.conversationSummaries.getList().add(this.summaryViewModel1);
		
		// Returning a completed task lets waitForCompletion below return.
		Mockito.when(this.navigator.navigate(Mockito.eq(NavigationTarget.MESSAGES_CONVERSATION), Mockito.any(ConversationNavigationDto.class))).thenReturn(Task.<Void>getCompleted(Void.class, null));
		
		this.target.selectConversation.execute(0).waitForCompletion();
		
		// The navigation parameter must carry the selected row's id and use its participant name
		// as the conversation title.
		Mockito.verify(this.navigator).navigate(Mockito.eq(NavigationTarget.MESSAGES_CONVERSATION), Mockito.argThat(new ArgumentMatcher<ConversationNavigationDto>()
		{
			@Override
			public boolean matches(Object argument)
			{
				ConversationNavigationDto parameter = (ConversationNavigationDto)argument;
				return parameter.conversationId == 1 && parameter.conversationTitle.equals("Sample Participant");
			}
		}));
		
	}
	
	/**
	 * The expected order is by lastUpdateMillis descending: rows added as 5, 0, 10 must read 10
	 * (midViewModel), 5, 0 after sort().
	 */
	public void testSort()
	{
		ConversationSummaryViewModel midViewModel = new ConversationSummaryViewModel();
		midViewModel.lastUpdateMillis = 10;
		
		ConversationSummaryViewModel newestViewModel = new ConversationSummaryViewModel();
		newestViewModel.lastUpdateMillis = 5;
		
		ConversationSummaryViewModel oldestViewModel = new ConversationSummaryViewModel();
		oldestViewModel.lastUpdateMillis = 0;
		
		this.target.conversationSummaries.getList().addAll(new ConversationSummaryViewModel[] { newestViewModel, oldestViewModel, midViewModel });
		this.target.sort();
		
		assertEquals(midViewModel, this.target.conversationSummaries.getList().get(0));
		assertEquals(newestViewModel, this.target.conversationSummaries.getList().get(1));
		assertEquals(oldestViewModel, this.target.conversationSummaries.getList().get(2));
	}
}
