package com.soltatro.android.mvvm;

import com.soltatro.android.Undoable;
import com.soltatro.android.threading.ContinuationLogic;
import com.soltatro.android.threading.ContinuationTaskProvider;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;

/**
 * Executes a code body (represented by {@link CommandLogic}) and can provide observers with notifications related to
 * that execution.
 * 
 * @see CommandObserver
 */
public final class Command<TParam> implements Bindable, Executable<TParam, Void>, Observable<CommandObserver<TParam>> {
	private final String name;
	private final CommandLogic<TParam> logic;
	private boolean enabled = true;
	private final ObserverList<CommandObserver<TParam>> observers = new ObserverList<CommandObserver<TParam>>();

	/**
	 * Creates an instance of {@link Command}.
	 * 
	 * @param name The name of the {@link Command}.
	 * @param logic The logic to be executed when the {@link Command}'s
	 *            {@link Command#execute(Object)} method is called.
	 */
	public Command(String name, CommandLogic<TParam> logic) {
		// Both arguments are required; a null name or logic throws IllegalArgumentException before
		// any field is set.
		if (name == null) {
			throw new IllegalArgumentException("The name argument is required.");
		}

		if (logic == null) {
			throw new IllegalArgumentException("The executor argument is required.");
		}

		this.name = name;
		this.logic = logic;
	}

	/**
	 * Executes this {@link Command}'s logic, including notification of {@link CommandObserver}s.
	 * 
	 * @param param The parameter to be passed into this {@link Command}'s logic.
	 * @return A {@link Task} representing the asynchronous execution of this {@link Command}'s logic and related
	 *         {@link CommandObserver} notification.
	 */
	public final Task<Void> execute(final TParam param) {
		// The check comes before any observer is called, so a disabled command notifies no one and
		// starts no task.
		if (!enabled) {
			throw new IllegalStateException("This command is disabled.");
		}

		Task<Void> commandExecutionTask = this.observers
		// order-of-operations a
		.executeAllObservers(new ObserverExecutor<CommandObserver<TParam>>() {
			@Override
			public void execute(CommandObserver<TParam> observer) {
				observer.beforeExecution(param);
			}
		})
		// order-of-operations b
		.continueWith(Void.class, new ContinuationTaskProvider<Void, Void>() {
			@Override
			public Task<Void> get(Task<Void> antecedent) {
				// If a beforeExecution callback faulted, that fault is thrown here and the logic
				// is never run.
				antecedent.assertNotFaulted();
				return logic.execute(param);
			}
		})
		// order-of-operations c
		.continueWith(ExecutionLocale.CURRENT_THREAD, Void.class, new ContinuationLogic<Void, Void>() {
			@Override
			public Void run(final Task<Void> antecedent) {
				try {
					observers
					// order-of-operations d
					.executeAllObservers(new ObserverExecutor<CommandObserver<TParam>>() {
						@Override
						public void execute(CommandObserver<TParam> observer) {
							observer.afterExecution(param, antecedent);
						}
					});
				} finally {
					// This is in finally so the logic's fault is rethrown after the observers run,
					// even if an observer throws. The returned task then ends faulted.
					antecedent.assertNotFaulted();
				}
				return null;
			}
		});

		return commandExecutionTask;
	}

	/**
	 * Gets the name of this {@link Command}.
	 * 
	 * @return The name of this {@link Command}.
	 */
	public final String getName() {
		return this.name;
	}

	/**
	 * Adds an {@link CommandObserver} to the {@link Command} to receive {@link CommandObserver} callbacks.
	 * 
	 * @param observer The {@link CommandObserver} to be added to the {@link Command}.
	 * @param executionLocale The thread on which to execute the observer callbacks.
	 * @return An {@link Undoable} which when undone will remove the {@link CommandObserver} from the {@link Command}.
	 * @see ExecutionLocale
	 */
	public final Undoable addObserver(CommandObserver<TParam> observer, ExecutionLocale executionLocale) {
		if (observer == null) {
			throw new IllegalArgumentException("The argument observer is required.");
		}
		return this.observers.addObserver(observer, executionLocale);
	}

	/**
	 * Removes an {@link CommandObserver} from the {@link Command}.
	 * 
	 * @param observer The {@link CommandObserver} to be removed from the {@link Command}.
	 */
	public final void removeObserver(CommandObserver<TParam> observer) {
		if (observer == null) {
			throw new IllegalArgumentException("The argument observer is required.");
		}
		this.observers.removeObserver(observer);
	}
}
