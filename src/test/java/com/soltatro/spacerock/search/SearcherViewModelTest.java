/*
 * Exercises SearcherViewModel against Mockito mocks of its search, messages, mapping,
 * serialization, error-handling and dialog collaborators, all built fresh for each test in setUp.
 * Each search test stubs a provider to return a completed or faulted Task, stubs the mapper to
 * turn that result into item view models, and then sets searchQuery. Because the search runs after
 * the query changes rather than inside setValue, outcomes are checked through
 * Assertions.assertInTimeframe or after Thread.sleep. The tests cover mode and detail-level
 * routing, minimum query length, cancellation by exit, a newer query or clearing, the clear-query
 * button's visibility, error reporting and state serialization.
 */
package com.soltatro.spacerock.search;

import static org.mockito.Matchers.any;
import static org.mockito.Matchers.anyBoolean;
import static org.mockito.Matchers.anyInt;
import static org.mockito.Matchers.anyString;
import static org.mockito.Matchers.notNull;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import android.os.Bundle;
import android.test.AndroidTestCase;

import com.soltatro.android.mvvm.ViewLogic;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.mvvm.errorhandling.ErrorHandler;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.R;
import com.soltatro.spacerock.dialogs.DialogProvider;
import com.soltatro.spacerock.models.messages.ConversationParticipantSearchResultPageDto;
import com.soltatro.spacerock.models.messages.MessagesProvider;
import com.soltatro.spacerock.models.search.SearchProvider;
import com.soltatro.spacerock.models.search.SearchResultsDto;
import com.soltatro.spacerock.models.search.SearchScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.Assert;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

public class SearcherViewModelTest extends AndroidTestCase
{
	/**
	 * View model under test, rebuilt in setUp so that no query, mode or detail-level change
	 * carries over between tests.
	 */
	private SearcherViewModel target;

	@Mock
	private SearchProvider searchProvider;

	@Mock
	private MessagesProvider messagesProvider;

	@Mock
	private SearchMapper mapper;

	@Mock
	private ViewModelSerializer serializer;

	/**
	 * Installed as the logic of target.toggleProgress, so execute(true) and execute(false) record
	 * the view model turning the progress indicator on and off around a search.
	 */
	@Mock
	private ViewLogic<Boolean, Void> toggleProgressLogic;

	@Mock
	private ErrorHandler errorHandler;

	@Mock
	private DialogProvider dialogProvider;

	/**
	 * Shared result instance; stubs and verifications match on it by equality, so the mapper stub
	 * only fires for the exact DTO the provider stub returns.
	 */
	private SearchResultsDto resultsDto;

	/**
	 * Three fresh item view models that the mapper stubs hand back, giving a non-empty result that
	 * should not produce a no-results toast.
	 */
	private List<ResultItemViewModel> items;

	private ConversationParticipantSearchResultPageDto conversationParticipantsDto;

	@Override
	protected void setUp() throws Exception
	{
		super.setUp();

		// Mocks must be initialised before the constructor runs, because the constructor receives
		// these fields and would otherwise get nulls.
		MockitoAnnotations.initMocks(this);

		resultsDto = new SearchResultsDto();

		items = Arrays.asList(new ResultItemViewModel(), new ResultItemViewModel(), new ResultItemViewModel());

		conversationParticipantsDto = new ConversationParticipantSearchResultPageDto();

		target = new SearcherViewModel(searchProvider, messagesProvider, mapper, serializer, errorHandler,
				dialogProvider);

		// The progress logic is attached after construction so every later search's progress calls
		// reach the mock.
		target.toggleProgress.setLogic(toggleProgressLogic);
	}

	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}

	public void testMode()
	{
		// Default mode is PROFILES, which is why tests that never set a mode expect
		// SearchScope.PROFILES.
		assertEquals(SearcherMode.PROFILES, target.mode.getValue());

	}

	public void testEntityDetailLevel()
	{
		// Default detail level is ENTITY_KEY, so the mapper stubs in most tests use that level.
		assertEquals(EntityDetailLevel.ENTITY_KEY, target.entityDetailLevel.getValue());

	}

	/**
	 * A one-character query must not start a search: after a 3000 ms wait, no provider, mapper,
	 * progress or toast interaction may have happened.
	 */
	public void testSearchWithOneCharacter()
	{
		String query = "e";
		doReturn(Task.getCompleted(SearchResultsDto.class, resultsDto)).when(searchProvider).search(query,
				SearchScope.PROFILES, 20);

		doReturn(items).when(mapper).map(resultsDto, EntityDetailLevel.ENTITY_KEY);

		assertEquals(0, target.resultItems.getList().size());

		target.searchQuery.setValue(query);

		try
		{
			Thread.sleep(3000);
		}
		catch (InterruptedException e)
		{
			// An interrupted sleep ends the test early without running the verifications.
			return;
		}

		verify(searchProvider, never()).search(query, SearchScope.PROFILES, 20);
		verify(mapper, never()).map(resultsDto, EntityDetailLevel.ENTITY_KEY);
		verify(toggleProgressLogic, never()).execute(true);
		verify(toggleProgressLogic, never()).execute(false);
		verify(dialogProvider, never()).showToast(anyInt());
	}

	/**
	 * The base case: a two-character query in the default mode goes to searchProvider with
	 * PROFILES scope and a third argument of 20, is mapped at ENTITY_KEY level, and toggles
	 * progress on and off exactly once each.
	 */
	public void testSearchProfiles()
	{
		String query = "eu";
		doReturn(Task.getCompleted(SearchResultsDto.class, resultsDto)).when(searchProvider).search(query,
				SearchScope.PROFILES, 20);

		doReturn(items).when(mapper).map(resultsDto, EntityDetailLevel.ENTITY_KEY);

		assertEquals(0, target.resultItems.getList().size());

		target.searchQuery.setValue(query);

		Assertions.assertInTimeframe(100, 20, new Runnable()
		{
			@Override
			public void run()
			{
				// Verifications run inside the Runnable so they are evaluated by assertInTimeframe
				// after the asynchronous search has had time to finish.
				verify(searchProvider, times(1)).search(query, SearchScope.PROFILES, 20);
				verify(mapper, times(1)).map(resultsDto, EntityDetailLevel.ENTITY_KEY);
				verify(toggleProgressLogic, times(1)).execute(true);
				verify(toggleProgressLogic, times(1)).execute(false);
				verify(dialogProvider, never()).showToast(anyInt());
			}
		});
	}

	/**
	 * When the mapper yields an empty list, the view model shows the no-results toast once and
	 * never the failure toast, while progress is still switched on and off.
	 */
	public void testSearchProfilesEmptyResults()
	{
		String query = "eu";
		doReturn(Task.getCompleted(SearchResultsDto.class, resultsDto)).when(searchProvider).search(query,
				SearchScope.PROFILES, 20);

		doReturn(new ArrayList<ResultItemViewModel>()).when(mapper).map(resultsDto, EntityDetailLevel.ENTITY_KEY);

		assertEquals(0, target.resultItems.getList().size());

		target.searchQuery.setValue(query);

		Assertions.assertInTimeframe(100, 20, new Runnable()
		{
			@Override
			public void run()
			{
				verify(searchProvider, times(1)).search(query, SearchScope.PROFILES, 20);
				verify(mapper, times(1)).map(resultsDto, EntityDetailLevel.ENTITY_KEY);
				verify(toggleProgressLogic, times(1)).execute(true);
				verify(toggleProgressLogic, times(1)).execute(false);
				verify(dialogProvider, never()).showToast(R.string.search_failure_toast);
				verify(dialogProvider, times(1)).showToast(R.string.search_no_results_toast);
			}
		});
	}

	/**
	 * Setting EntityDetailLevel.DTO before the query must reach the mapper unchanged; the search
	 * call itself is the same as in the default case.
	 */
	public void testSearchProfilesWithDtoDetailLevel()
	{
		target.entityDetailLevel.setValue(EntityDetailLevel.DTO);

		String query = "euatheusaehousa";
		doReturn(Task.getCompleted(SearchResultsDto.class, resultsDto)).when(searchProvider).search(query,
				SearchScope.PROFILES, 20);

		doReturn(items).when(mapper).map(resultsDto, EntityDetailLevel.DTO);

		assertEquals(0, target.resultItems.getList().size());

		target.searchQuery.setValue(query);

		Assertions.assertInTimeframe(100, 20, new Runnable()
		{
			@Override
			public void run()
			{
				verify(searchProvider, times(1)).search(query, SearchScope.PROFILES, 20);
				verify(mapper, times(1)).map(resultsDto, EntityDetailLevel.DTO);
				verify(toggleProgressLogic, times(1)).execute(true);
				verify(toggleProgressLogic, times(1)).execute(false);
				verify(dialogProvider, never()).showToast(anyInt());
			}
		});
	}

	/**
	 * ARTISTS mode changes only the scope passed to searchProvider; the mapper is still called at
	 * the default ENTITY_KEY level.
	 */
	public void testSearchArtists()
	{
		{
			target.mode.setValue(SearcherMode.ARTISTS);

			String query = "4B3672E9-C583-49C0-BAB0-125C3795FDE0";
			doReturn(Task.getCompleted(SearchResultsDto.class, resultsDto)).when(searchProvider).search(query,
					SearchScope.ARTISTS, 20);

			doReturn(items).when(mapper).map(resultsDto, EntityDetailLevel.ENTITY_KEY);

			assertEquals(0, target.resultItems.getList().size());

			target.searchQuery.setValue(query);

			Assertions.assertInTimeframe(100, 20, new Runnable()
			{
				@Override
				public void run()
				{
					verify(searchProvider, times(1)).search(query, SearchScope.ARTISTS, 20);
					verify(mapper, times(1)).map(resultsDto, EntityDetailLevel.ENTITY_KEY);
					verify(toggleProgressLogic, times(1)).execute(true);
					verify(toggleProgressLogic, times(1)).execute(false);
					verify(dialogProvider, never()).showToast(anyInt());
				}
			});
		}
	}

	/**
	 * CONVERSATION_PARTICIPANTS mode uses messagesProvider.searchForParticipants with the query
	 * alone instead of searchProvider, and the participant page is passed to the mapper's matching
	 * overload.
	 */
	public void testSearchConversationParticipants()
	{
		target.mode.setValue(SearcherMode.CONVERSATION_PARTICIPANTS);

		String query = "14DC58E5-E561-4D6E-8039-935B57C0799F";
		doReturn(Task.getCompleted(ConversationParticipantSearchResultPageDto.class, conversationParticipantsDto))
				.when(messagesProvider).searchForParticipants(query);

		doReturn(items).when(mapper).map(conversationParticipantsDto, EntityDetailLevel.ENTITY_KEY);

		assertEquals(0, target.resultItems.getList().size());

		target.searchQuery.setValue(query);

		Assertions.assertInTimeframe(100, 20, new Runnable()
		{
			@Override
			public void run()
			{
				verify(messagesProvider, times(1)).searchForParticipants(query);
				verify(mapper, times(1)).map(conversationParticipantsDto, EntityDetailLevel.ENTITY_KEY);
				verify(toggleProgressLogic, times(1)).execute(true);
				verify(toggleProgressLogic, times(1)).execute(false);
				verify(dialogProvider, never()).showToast(anyInt());
			}
		});
	}

	/**
	 * Combines participant mode with DTO detail level to show the two settings apply
	 * independently.
	 */
	public void testSearchConversationParticipantsWithDtoDetailLevel()
	{
		target.mode.setValue(SearcherMode.CONVERSATION_PARTICIPANTS);
		target.entityDetailLevel.setValue(EntityDetailLevel.DTO);

		String query = "14DC58E5-E561-4D6E-8039-935B57C0799F";
		doReturn(Task.getCompleted(ConversationParticipantSearchResultPageDto.class, conversationParticipantsDto))
				.when(messagesProvider).searchForParticipants(query);

		doReturn(items).when(mapper).map(conversationParticipantsDto, EntityDetailLevel.DTO);

		assertEquals(0, target.resultItems.getList().size());

		target.searchQuery.setValue(query);

		Assertions.assertInTimeframe(100, 20, new Runnable()
		{
			@Override
			public void run()
			{
				verify(messagesProvider, times(1)).searchForParticipants(query);
				verify(mapper, times(1)).map(conversationParticipantsDto, EntityDetailLevel.DTO);
				verify(toggleProgressLogic, times(1)).execute(true);
				verify(toggleProgressLogic, times(1)).execute(false);
				verify(dialogProvider, never()).showToast(anyInt());
			}
		});
	}

	/**
	 * Exit issued 100 ms after the query changes must stop the search before it reaches the
	 * provider, so the test depends on the search starting more than 100 ms after setValue.
	 */
	public void testSearchCancellationImmediate()
	{
		String query = "xxx";
		doReturn(Task.getCompleted(SearchResultsDto.class, resultsDto)).when(searchProvider).search(query,
				SearchScope.PROFILES, 20);

		doReturn(items).when(mapper).map(resultsDto, EntityDetailLevel.ENTITY_KEY);

		assertEquals(0, target.resultItems.getList().size());

		target.searchQuery.setValue(query);

		try
		{
			Thread.sleep(100);
		}
		catch (InterruptedException e1)
		{
			e1.printStackTrace();
		}

		// waitForCompletion blocks until exit has finished, so the later sleep measures time after
		// cancellation rather than racing it.
		target.exit.execute(null).waitForCompletion();

		try
		{
			// The 1200 ms wait gives a search that was not cancelled enough time to reach the
			// provider, so never() proves it was cancelled.
			Thread.sleep(1200);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		verify(searchProvider, never()).search(query, SearchScope.PROFILES, 20);
	}

	/**
	 * The provider stub blocks for 1000 ms, so exit arrives while the search is in flight; the
	 * result must then be dropped without mapping or toasts, yet progress must still be switched
	 * off.
	 */
	public void testSearchCancellationMiddleOfSearch()
	{
		String query = "xxx";
		doAnswer(new Answer<Task<SearchResultsDto>>()
		{
			@Override
			public Task<SearchResultsDto> answer(InvocationOnMock invocation) throws Throwable
			{
				Thread.sleep(1000);
				return Task.getCompleted(SearchResultsDto.class, resultsDto);
			}
		}).when(searchProvider).search(query, SearchScope.PROFILES, 20);

		doReturn(items).when(mapper).map(resultsDto, EntityDetailLevel.ENTITY_KEY);

		assertEquals(0, target.resultItems.getList().size());

		target.searchQuery.setValue(query);

		// Waiting for execute(true) confirms the search has started before exit is issued.
		Assertions.assertInTimeframe(100, 20, new Runnable()
		{
			@Override
			public void run()
			{
				verify(toggleProgressLogic, times(1)).execute(true);
			}
		});

		target.exit.execute(null).waitForCompletion();

		try
		{
			// 1200 ms exceeds the stub's 1000 ms delay, so by the checks below the provider call
			// has returned and any late mapping would already be visible.
			Thread.sleep(1200);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		verify(searchProvider, times(1)).search(query, SearchScope.PROFILES, 20);
		verify(mapper, never()).map(resultsDto, EntityDetailLevel.ENTITY_KEY);
		verify(toggleProgressLogic, times(1)).execute(false);
		verify(dialogProvider, never()).showToast(anyInt());
	}

	/**
	 * A second query set 100 ms after the first must replace it: only "yyy" reaches the provider
	 * and the progress indicator cycles once, not twice.
	 */
	public void testSearchsCancellingEachOther()
	{
		String query = "xxx";
		// Only "yyy" is stubbed; "xxx" has no stub because the test expects it never to be
		// searched.
		doReturn(Task.getCompleted(SearchResultsDto.class, resultsDto)).when(searchProvider).search("yyy",
				SearchScope.PROFILES, 20);

		doReturn(items).when(mapper).map(resultsDto, EntityDetailLevel.ENTITY_KEY);

		assertEquals(0, target.resultItems.getList().size());

		target.searchQuery.setValue(query);

		try
		{
			Thread.sleep(100);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		query = "yyy";
		target.searchQuery.setValue(query);

		Assertions.assertInTimeframe(100, 20, new Runnable()
		{
			@Override
			public void run()
			{
				verify(searchProvider, times(1)).search("yyy", SearchScope.PROFILES, 20);
				verify(mapper, times(1)).map(resultsDto, EntityDetailLevel.ENTITY_KEY);
				verify(toggleProgressLogic, times(1)).execute(true);
				verify(toggleProgressLogic, times(1)).execute(false);
				verify(dialogProvider, never()).showToast(anyInt());
			}
		});

		verify(searchProvider, never()).search("xxx", null, 20);
		// Exactly one search call with any arguments proves the superseded "xxx" query was never
		// issued at all.
		verify(searchProvider, times(1)).search(anyString(), any(SearchScope.class), anyInt());
	}

	/**
	 * Clearing the query to "" 100 ms after typing cancels the pending search and starts none for
	 * the empty string; the list stays empty and no progress, toast or error activity occurs.
	 */
	public void testSearchCancellationByClearing()
	{
		String query = "xxx";
		doReturn(Task.getCompleted(SearchResultsDto.class, resultsDto)).when(searchProvider).search(query,
				SearchScope.PROFILES, 20);

		doReturn(items).when(mapper).map(resultsDto, EntityDetailLevel.ENTITY_KEY);

		assertEquals(0, target.resultItems.getList().size());

		target.searchQuery.setValue(query);

		try
		{
			Thread.sleep(100);
		}
		catch (InterruptedException e1)
		{
			e1.printStackTrace();
		}

		query = "";
		target.searchQuery.setValue(query);

		try
		{
			Thread.sleep(1200);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		assertEquals(0, target.resultItems.getList().size());

		verify(searchProvider, never()).search(anyString(), any(SearchScope.class), anyInt());
		verify(dialogProvider, never()).showToast(anyInt());
		verify(toggleProgressLogic, never()).execute(anyBoolean());
		verify(errorHandler, never()).reportError(anyString(), any(Throwable.class));
	}

	/**
	 * clearQuery resets searchQuery to "" and hides the clear button; the visibility check waits
	 * via assertInTimeframe because the view model updates clearQueryVisibility after the query
	 * changes.
	 */
	public void testClearQueryClearing()
	{
		assertEquals("", target.searchQuery.getValue());
		assertFalse(target.clearQueryVisibility.getValue());
		target.searchQuery.setValue("xxx");

		// These checks use different assertInTimeframe arguments (10, 100) from the search tests.
		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			@Override
			public void run()
			{
				Assert.assertEquals("xxx", target.searchQuery.getValue());
				Assert.assertTrue(target.clearQueryVisibility.getValue());
			}
		});

		// waitForCompletion ensures the clear command has run before the reset is checked.
		target.clearQuery.execute(null).waitForCompletion();

		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			@Override
			public void run()
			{
				Assert.assertEquals("", target.searchQuery.getValue());
				Assert.assertFalse(target.clearQueryVisibility.getValue());
			}
		});
	}

	/**
	 * Visibility follows whether the query is empty: "xxx" and then "yyy" keep the button visible,
	 * and "" hides it again.
	 */
	public void testClearQueryVisibility()
	{
		assertEquals("", target.searchQuery.getValue());
		assertFalse(target.clearQueryVisibility.getValue());
		target.searchQuery.setValue("xxx");

		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			@Override
			public void run()
			{
				Assert.assertEquals("xxx", target.searchQuery.getValue());
				Assert.assertTrue(target.clearQueryVisibility.getValue());
			}
		});

		target.searchQuery.setValue("yyy");

		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			@Override
			public void run()
			{
				Assert.assertEquals("yyy", target.searchQuery.getValue());
				Assert.assertTrue(target.clearQueryVisibility.getValue());
			}
		});

		target.searchQuery.setValue("");

		Assertions.assertInTimeframe(10, 100, new Runnable()
		{
			@Override
			public void run()
			{
				Assert.assertEquals("", target.searchQuery.getValue());
				Assert.assertFalse(target.clearQueryVisibility.getValue());
			}
		});

	}

	/**
	 * A faulted Task from the provider skips mapping, still toggles progress on and off, shows one
	 * toast and reports the error with a non-null message and throwable.
	 */
	public void testSearchHttpError()
	{
		String query = "euatheusaehousa";
		Exception exception = new RuntimeException();
		doReturn(Task.getFaulted(SearchResultsDto.class, exception)).when(searchProvider).search(query,
				SearchScope.PROFILES, 20);

		// This mapper stub should stay unused; the never() check below confirms a faulted search
		// does not reach the mapper.
		doReturn(items).when(mapper).map(resultsDto, EntityDetailLevel.ENTITY_KEY);

		assertEquals(0, target.resultItems.getList().size());

		target.searchQuery.setValue(query);

		Assertions.assertInTimeframe(100, 20, new Runnable()
		{
			@Override
			public void run()
			{
				verify(searchProvider, times(1)).search(query, SearchScope.PROFILES, 20);
				verify(mapper, never()).map(resultsDto, EntityDetailLevel.ENTITY_KEY);
				verify(toggleProgressLogic, times(1)).execute(true);
				verify(toggleProgressLogic, times(1)).execute(false);
				verify(dialogProvider, times(1)).showToast(anyInt());
				verify(errorHandler, times(1)).reportError(notNull(String.class), notNull(Throwable.class));
			}
		});
	}

	/**
	 * saveState and restoreState each forward the bundle, key and the same five observable fields,
	 * in the same order, to the serializer; saving alone must not trigger a restore.
	 */
	public void testSerialization()
	{
		Bundle bundle = new Bundle();
		String key = "euaoeuhaoetsua";
		target.saveState(bundle, key);

		verify(serializer, times(1)).saveState(bundle, key, target.searchQuery, target.clearQueryVisibility,
				target.resultItems, target.mode, target.entityDetailLevel);

		verify(serializer, never()).restoreState(bundle, key, target.searchQuery, target.clearQueryVisibility,
				target.resultItems, target.mode, target.entityDetailLevel);

		target.restoreState(bundle, key);

		// The save count stays at one after restoring, showing restoreState does not save again.
		verify(serializer, times(1)).saveState(bundle, key, target.searchQuery, target.clearQueryVisibility,
				target.resultItems, target.mode, target.entityDetailLevel);

		verify(serializer, times(1)).restoreState(bundle, key, target.searchQuery, target.clearQueryVisibility,
				target.resultItems, target.mode, target.entityDetailLevel);
	}
}
