/*
 * Extends the base command binding with keyboard editor actions on a TextView. bind first lets the
 * superclass attach its own events. Then, if the source is a TextView and any of the three
 * editor-action events is requested, it installs an editor action listener that matches the action
 * id against those events and runs the command. The listener's removal is aggregated into the
 * Undoable returned by the superclass, so a single undo tears down both parts.
 */
package com.soltatro.android.mvvm.bindings;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.soltatro.android.Func;
import com.soltatro.android.Undoable;
import com.soltatro.android.Undoables;
import com.soltatro.android.mvvm.Command;
import com.soltatro.android.mvvm.ObjectEvent;

import java.util.Set;

class TextViewCommandBinding extends ViewCommandBinding {

	/**
	 * Adds support for {@link TextViewEvent#ON_ENTER_KEY_PRESSED}, {@link TextViewEvent#ON_KEYBOARD_DONE} and {@link TextViewEvent#ON_KEYBOARD_SEND}
	 * through the text view's editor action listener.
	 */
	@Override
	public Undoable bind(final Object commandSource, final Set<ObjectEvent> events, final Command<?> command, Func<?> commandParameterProvider) {
		
		// The superclass binding comes first, so its Undoable is part of the aggregate returned
		// below.
		Undoable undoable = super.bind(commandSource, events, command, commandParameterProvider);
		
		if ((commandSource instanceof TextView) && (
			events.contains(TextViewEvent.ON_ENTER_KEY_PRESSED)	||
			events.contains(TextViewEvent.ON_KEYBOARD_DONE)		||
			events.contains(TextViewEvent.ON_KEYBOARD_SEND)
		)) {
			final TextView textView = (TextView) commandSource;
			// Execute the command when an editor action matches one of the bound events:
			textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView localTextView, int actionId, KeyEvent event) {
					boolean handled = false;
					// IME_NULL is the id reported for the enter key. For example, IME_ACTION_DONE
					// with only ON_KEYBOARD_SEND bound matches nothing and returns false, leaving
					// the default handling in place.
					if (
						(actionId == EditorInfo.IME_NULL		&& events.contains(TextViewEvent.ON_ENTER_KEY_PRESSED)) ||
						(actionId == EditorInfo.IME_ACTION_DONE	&& events.contains(TextViewEvent.ON_KEYBOARD_DONE)) ||
						(actionId == EditorInfo.IME_ACTION_SEND	&& events.contains(TextViewEvent.ON_KEYBOARD_SEND))
					) {
						// The command runs with a null parameter here.
						execute(command, null);
						handled = true;
					}
					// Returning true consumes the editor action; false lets the TextView handle it
					// normally.
					return handled;
				}
			});
			Undoable unbindListener = new Undoable() {
				@Override
				public void undo() {
					textView.setOnEditorActionListener(null);
				}
			};
			undoable = Undoables.aggregate(undoable, unbindListener);
		}
		return undoable;
	}
}
