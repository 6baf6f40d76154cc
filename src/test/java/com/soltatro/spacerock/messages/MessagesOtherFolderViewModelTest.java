/*
 * Tests the two commands of MessagesOtherFolderViewModel against a mocked MessagesProvider. Each
 * stub returns an already-completed Task, so waitForCompletion returns at once and the assertions
 * see the final descriptionVisible value.
 */
package com.soltatro.spacerock.messages;

import android.view.View;

import com.google.inject.Provider;
import com.soltatro.android.mvvm.ViewModelSerializer;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;
import com.soltatro.spacerock.models.messages.MessagesProvider;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class MessagesOtherFolderViewModelTest extends MySpaceTestCase
{
	private MessagesOtherFolderViewModel target;

	@Mock
	private ViewModelSerializer serializer;

	@Mock
	private MessagesProvider messagesProvider;

	/**
	 * The mocked provider's get returns null, so target.summaryListViewModel is null here; these
	 * tests touch only the commands.
	 */
	@Mock
	private Provider<ConversationSummaryListViewModel> cslvmProvider;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
		MockitoAnnotations.initMocks(this);

		target = new MessagesOtherFolderViewModel(messagesProvider, serializer, cslvmProvider);
	}

	public void testCheckDescriptionVisibility()
	{
		Mockito.when(messagesProvider.getShouldShowOtherFolderDescription()).thenReturn(
				Task.getCompleted(Boolean.class, true));

		target.checkDescriptionVisibility.execute(null).waitForCompletion();

		assertEquals(View.VISIBLE, target.descriptionVisible.getValue().intValue());

		// Restubbing with false and running again shows that each execution asks the provider anew
		// instead of caching the first answer.
		Mockito.when(messagesProvider.getShouldShowOtherFolderDescription()).thenReturn(
				Task.getCompleted(Boolean.class, false));

		target.checkDescriptionVisibility.execute(null).waitForCompletion();

		assertEquals(View.GONE, target.descriptionVisible.getValue().intValue());
	}

	public void testHideDescription()
	{
		Mockito.when(messagesProvider.setShouldShowOtherFolderDescription(false)).thenReturn(
				Task.getCompleted(Void.class, null));

		target.hideDescription.execute(null).waitForCompletion();

		// Checks that the hide is also written to the provider with false, not only applied to the
		// property.
		Mockito.verify(messagesProvider).setShouldShowOtherFolderDescription(false);
		assertEquals(View.GONE, target.descriptionVisible.getValue().intValue());
	}
}
