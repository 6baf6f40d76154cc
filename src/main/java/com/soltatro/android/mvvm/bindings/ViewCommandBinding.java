/*
 * Wires a View's click to a Command, returning an Undoable that removes the listener. Subclasses
 * reuse execute, which lets the parameter provider supply the command argument.
 */
package com.soltatro.android.mvvm.bindings;

import android.view.View;

import com.soltatro.android.Func;
import com.soltatro.android.Undoable;
import com.soltatro.android.Undoables;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.CommandBinding;
import com.soltatro.android.mvvm.ObjectEvent;
import com.soltatro.android.mvvm.ViewEvent;

import java.util.Set;

public class ViewCommandBinding implements CommandBinding {

	@Override
	public Undoable bind(Object view, Set<ObjectEvent> events, final Command<?> command, Func<?> parameterProvider) {
		// Kept for execute, so all later triggers from this binding use the same provider.
		this.parameterProvider = parameterProvider;
		Undoable result = Undoables.empty;
		final View v = (View) view;

		// ON_CLICK is the only event handled here; any other set leaves the view alone and returns
		// Undoables.empty.
		if (events.contains(ViewEvent.ON_CLICK)) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					execute(command, null);
				}
			});

			result = new Undoable() {
				@Override
				public void undo() {
					v.setOnClickListener(null);
				}
			};
		}

		return result;
	}

	protected final void execute(Command command, Object parameterValue) {
		// A non-null provider overrides whatever parameter the caller passed, so click and
		// subclass events all get the provider's value.
		if (parameterProvider != null) {
			parameterValue = parameterProvider.run();
		}
		command.execute(parameterValue).surfaceFault();
	}

	private Func<?> parameterProvider;

}
