/*
 * Tests that a click on a bound Button runs the command logic exactly once with a null parameter.
 * The logic is a Mockito mock, and a semaphore released inside its stubbed answer lets the test
 * wait for a call that may not happen synchronously.
 */
package com.soltatro.android.mvvm.bindings;

import android.widget.Button;

import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandLogic;
import com.soltatro.android.mvvm.ObjectEvent;
import com.soltatro.android.mvvm.ViewEvent;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.Task;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

public class ViewCommandBindingTest extends MySpaceTestCase {

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		MockitoAnnotations.initMocks(this);
		button = new Button(getContext());
		// The command wraps the mock logic, so the click path ends in logic.execute.
		command = new Command<String>("xxx", logic);
		binding = new ViewCommandBinding();
		Set<ObjectEvent> events = new HashSet<ObjectEvent>();
		events.add(ViewEvent.ON_CLICK);
		// Binding with a null provider means the click passes null as the parameter.
		assertNotNull(binding.bind(button, events, command, null));
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testClick() {
		final Semaphore sem = new Semaphore(0);
		// Returns a completed task so the binding's surfaceFault call has a task to act on.
		Mockito.when(logic.execute(null)).thenAnswer(new Answer<Task<Void>>() {
			@Override
			public Task<Void> answer(InvocationOnMock invocation) throws Throwable {
				sem.release();
				return Task.getCompleted(Void.class, null);
			}
		});

		// Confirms binding alone does not run the command.
		Mockito.verify(logic, Mockito.never()).execute(null);

		button.performClick();

		try {
			// Waits up to one second for the stubbed call to release the semaphore.
			assertTrue(sem.tryAcquire(1, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
		}

		Mockito.verify(logic, Mockito.times(1)).execute(null);
	}

	private ViewCommandBinding binding;
	private Command<String> command;
	private Button button;
	@Mock
	private CommandLogic<String> logic;

}
