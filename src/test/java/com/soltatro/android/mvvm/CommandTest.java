/*
 * Tests Command by executing it against a mocked CommandLogic and mocked CommandObservers, then
 * verifying call counts with Mockito. setUp runs before each test and builds two commands that
 * share one logic mock, stubbed to return an already completed task for a fixed parameter. Each
 * test blocks on waitForCompletion before verifying, because execute reaches the logic and the
 * observers through chained continuations. Failure tests stub a faulted task instead and expect
 * the wait to throw, while TaskMatcher checks whether the task handed to afterExecution is faulted
 * or not.
 */
package com.soltatro.android.mvvm;

import com.soltatro.android.Undoable;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;

import java.util.ArrayList;
import java.util.List;

import org.mockito.ArgumentMatcher;
import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

/**
 * Tests for the class {@link Command}
 */
public class CommandTest extends MySpaceTestCase {
	/**
	 * Both commands share this one mock, so verified counts cover calls made through either
	 * command within a test.
	 */
	@Mock
	private CommandLogic<Object> logic;
	@Mock
	private CommandObserver<Object> observer0, observer1;
	@Mock
	private ValidationError error;

	private List<ValidationError> errors;
	private List<ValidationError> emptyErrors;

	private String allOptionsOnName;
	private String noOptionsOnName;

	private Command<Object> allOptionsOn;
	private Command<Object> noOptionsOn;

	private String parameter;

	/**
	 * successTask stands for a logic run that worked and faultedTask, built from a plain
	 * Exception, for one that failed; tests pick one by stubbing logic.
	 */
	private Task<Void> successTask, faultedTask;

	@Override
	protected void setUp() throws Exception {
		super.setUp();

		// Mock fields are null until this call, and the Command constructor throws
		// IllegalArgumentException on null logic, so this must run before the commands are built.
		MockitoAnnotations.initMocks(this);
		// The stub below matches by equality, so every execute call must pass this same value to
		// get the stubbed task back.
		this.parameter = "eauthoetnuhetnsohp's.,nhueanostuhoeasnha";

		this.allOptionsOnName = "euaouaoeuae";
		this.noOptionsOnName = "qj;kqjj;jk;qj";

		this.allOptionsOn = new Command<Object>(this.allOptionsOnName, this.logic);
		this.noOptionsOn = new Command<Object>(this.noOptionsOnName, this.logic);

		this.emptyErrors = new ArrayList<ValidationError>();
		this.errors = new ArrayList<ValidationError>();
		this.errors.add(this.error);

		this.successTask = Task.getCompleted(Void.class, null);
		this.faultedTask = Task.getFaulted(Void.class, new Exception());

		// Only this exact parameter is stubbed; any other argument would get Mockito's default
		// answer instead of a task.
		Mockito.doReturn(this.successTask).when(this.logic).execute(this.parameter);
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Tests successful execution behavior of the {@link Command} named for no options.
	 */
	public void testExecuteNoOptions() {
		// Waiting first matters because logic.execute runs inside a continuation of the
		// beforeExecution step, not directly inside execute.
		this.noOptionsOn.execute(this.parameter).waitForCompletion();
		Mockito.verify(this.logic, Mockito.times(1)).execute(this.parameter);
	}

	/**
	 * Tests successful execution behavior of the {@link Command} named for all options.
	 */
	public void testExecuteAllOptions() {
		this.allOptionsOn.execute(this.parameter).waitForCompletion();
		Mockito.verify(this.logic, Mockito.times(1)).execute(this.parameter);
	}

	/**
	 * Tests successful execution behavior of the {@link Command} named for all options with a parameter.
	 */
	public void testExecuteAllOptionsWithParameter() {
		// This replaces the setUp stub with one returning the same completed task.
		Mockito.doReturn(this.successTask).when(this.logic).execute(this.parameter);
		this.allOptionsOn.execute(this.parameter).waitForCompletion();
		Mockito.verify(this.logic, Mockito.times(1)).execute(this.parameter);
	}

	/**
	 * Tests the behavior of the {@link Command} with successful execution and when various {@link CommandObserver}
	 * instances are added and removed.
	 */
	public void testExecuteSuccessWithObservers() {
		// CURRENT_THREAD makes the callbacks run in the continuation's thread, so waiting on the
		// command task also covers them.
		assertNotNull(this.noOptionsOn.addObserver(this.observer0, ExecutionLocale.CURRENT_THREAD));

		this.noOptionsOn.execute(this.parameter).waitForCompletion();

		// TaskMatcher(true) accepts only a task that is not faulted, so this checks afterExecution
		// sees a successful run.
		Mockito.verify(this.observer0, Mockito.times(1)).afterExecution(Matchers.eq(this.parameter),
				Matchers.argThat(new TaskMatcher(true)));

		assertNotNull(this.noOptionsOn.addObserver(this.observer1, ExecutionLocale.CURRENT_THREAD));

		this.noOptionsOn.execute(this.parameter).waitForCompletion();

		Mockito.verify(this.observer0, Mockito.times(2)).afterExecution(Matchers.eq(this.parameter),
				Matchers.argThat(new TaskMatcher(true)));

		Mockito.verify(this.observer1, Mockito.times(1)).afterExecution(Matchers.eq(this.parameter),
				Matchers.argThat(new TaskMatcher(true)));

		// After removal observer0 must stay at two calls while observer1 climbs to two.
		this.noOptionsOn.removeObserver(this.observer0);

		this.noOptionsOn.execute(this.parameter).waitForCompletion();

		Mockito.verify(this.observer0, Mockito.times(2)).afterExecution(Matchers.eq(this.parameter),
				Matchers.argThat(new TaskMatcher(true)));

		Mockito.verify(this.observer1, Mockito.times(2)).afterExecution(Matchers.eq(this.parameter),
				Matchers.argThat(new TaskMatcher(true)));

		// The test expects adding observer1 again to yield one more notification per run, taking
		// it from two to three, not two more.
		assertNotNull(this.noOptionsOn.addObserver(this.observer1, ExecutionLocale.CURRENT_THREAD));

		this.noOptionsOn.execute(this.parameter).waitForCompletion();

		Mockito.verify(this.observer0, Mockito.times(2)).afterExecution(Matchers.eq(this.parameter),
				Matchers.argThat(new TaskMatcher(true)));

		Mockito.verify(this.observer1, Mockito.times(3)).afterExecution(Matchers.eq(this.parameter),
				Matchers.argThat(new TaskMatcher(true)));
	}

	/**
	 * Tests proper undo behavior for add-observer operations.
	 */
	public void testUndoingAddObserver() {
		Undoable undoObserver0 = this.noOptionsOn.addObserver(this.observer0, ExecutionLocale.CURRENT_THREAD);

		this.noOptionsOn.execute(this.parameter).waitForCompletion();
		Mockito.verify(this.observer0, Mockito.times(1)).afterExecution(Matchers.eq(this.parameter),
				Matchers.notNull(Task.class));

		// Undoing the Undoable from addObserver removes observer0, so its count must stay at one
		// after the next run.
		undoObserver0.undo();

		this.noOptionsOn.execute(this.parameter).waitForCompletion();
		Mockito.verify(this.observer0, Mockito.times(1)).afterExecution(Matchers.eq(this.parameter),
				Matchers.notNull(Task.class));
	}

	/**
	 * Tests the behavior of the {@link Command} with unsuccessful execution and when various {@link CommandObserver}
	 * instances are added and removed.
	 */
	public void testExecuteFailureWithObservers() {
		// With a faulted logic task, Command still runs afterExecution inside try and then calls
		// assertNotFaulted in finally, so observers are notified and waitForCompletion is expected
		// to throw.
		Mockito.doReturn(this.faultedTask).when(this.logic).execute(this.parameter);

		this.noOptionsOn.addObserver(this.observer0, ExecutionLocale.CURRENT_THREAD);

		final Command<Object> c = this.noOptionsOn;
		final Object p = this.parameter;

		Assertions.assertThrows(RuntimeException.class, new Runnable() {
			@Override
			public void run() {
				c.execute(p).waitForCompletion();
			}
		});

		// TaskMatcher(false) accepts only a faulted task, confirming observers see the failure
		// rather than a success.
		Mockito.verify(this.observer0, Mockito.times(1)).afterExecution(Matchers.eq(this.parameter),
				Matchers.argThat(new TaskMatcher(false)));

		this.noOptionsOn.addObserver(this.observer1, ExecutionLocale.CURRENT_THREAD);

		Assertions.assertThrows(RuntimeException.class, new Runnable() {
			@Override
			public void run() {
				c.execute(p).waitForCompletion();
			}
		});

		Mockito.verify(this.observer0, Mockito.times(2)).afterExecution(Matchers.eq(this.parameter),
				Matchers.argThat(new TaskMatcher(false)));

		Mockito.verify(this.observer1, Mockito.times(1)).afterExecution(Matchers.eq(this.parameter),
				Matchers.argThat(new TaskMatcher(false)));

		this.noOptionsOn.removeObserver(this.observer0);

		Assertions.assertThrows(RuntimeException.class, new Runnable() {
			@Override
			public void run() {
				c.execute(p).waitForCompletion();
			}
		});

		Mockito.verify(this.observer0, Mockito.times(2)).afterExecution(Matchers.eq(this.parameter),
				Matchers.argThat(new TaskMatcher(false)));

		Mockito.verify(this.observer1, Mockito.times(2)).afterExecution(Matchers.eq(this.parameter),
				Matchers.argThat(new TaskMatcher(false)));

		this.noOptionsOn.addObserver(this.observer1, ExecutionLocale.CURRENT_THREAD);

		Assertions.assertThrows(RuntimeException.class, new Runnable() {
			@Override
			public void run() {
				c.execute(p).waitForCompletion();
			}
		});

		Mockito.verify(this.observer0, Mockito.times(2)).afterExecution(Matchers.eq(this.parameter),
				Matchers.argThat(new TaskMatcher(false)));

		Mockito.verify(this.observer1, Mockito.times(3)).afterExecution(Matchers.eq(this.parameter),
				Matchers.argThat(new TaskMatcher(false)));
	}

	/**
	 * A null observer is rejected by Command itself before the observer list is reached.
	 */
	public void testAddObserverExceptions() {
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
			@Override
			public void run() {
				CommandTest.this.noOptionsOn.addObserver(null, ExecutionLocale.CURRENT_THREAD);
			}
		});
	}

	public void testRemoveObserverExceptions() {
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
			@Override
			public void run() {
				CommandTest.this.noOptionsOn.removeObserver(null);
			}
		});
	}

	/**
	 * Each required constructor argument is checked separately: a null name first, then a null
	 * logic with a valid name.
	 */
	public void testConstructorExceptions() {
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
			@Override
			public void run() {
				@SuppressWarnings("unused")
				Command<Object> c = new Command<Object>(null, CommandTest.this.logic);
			}
		});

		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() {
			@Override
			public void run() {
				@SuppressWarnings("unused")
				Command<Object> c = new Command<Object>(CommandTest.this.allOptionsOnName, null);
			}
		});
	}

	/**
	 * A {@link org.mockito.ArgumentMatcher} for {@link Task}s which are either successful or faulted, as requested.
	 */
	private static class TaskMatcher extends ArgumentMatcher<Task<Void>> {
		/**
		 * true asks for a task that is not faulted, false for a faulted one.
		 */
		private final Boolean success;

		public TaskMatcher(Boolean success) {
			this.success = success;
		}

		@Override
		public boolean matches(Object argument) {
			// The instanceof check guards the casts, so null or any non-Task argument never
			// matches; for example, a faulted task matches only when success is false.
			return (argument instanceof Task<?>)
					&& ((this.success && !((Task<?>) argument).isFaulted()) || (!this.success && ((Task<?>) argument)
							.isFaulted()));
		}
	}

}
