package com.soltatro.android.mvvm;

import com.soltatro.android.Func;
import com.soltatro.android.Undoable;

import java.util.Set;

/**
 * A {@link Binding} which binds {@link Command}s to {@link ObjectEvent}s.
 */
public interface CommandBinding extends Binding {
	/**
	 * Binds a {@link Command} to an {@link ObjectEvent}.
	 * 
	 * @param target The target to which the binding should be applied.
	 * @param triggerEvents The {@link ObjectEvent}s which should trigger execution of the {@link Command}.
	 * @param command The {@link Command} to be bound.
	 * @param parameterProvider A {@link Func} which provides the parameter to be passed into the {@link Command} when
	 *            the {@link ObjectEvent} occurs.
	 * @return An {@link Undoable} object which when undone, will remove all event binding associations that were added,
	 *         restoring the {@link Binding} to its previous state.
	 */
	public Undoable bind(Object target, Set<ObjectEvent> triggerEvents, Command<?> command,
			Func<?> parameterProvider);
}
