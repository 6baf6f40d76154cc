/*
 * Tests TextViewTextPropertyBinding for one-way updates, two-way edits flowing back from an
 * EditText, and a plain TextView under TWO_WAY staying one-way. View checks are wrapped in
 * Assertions.assertInTimeframe because the binding updates views on the main loop, not at once.
 */
package com.soltatro.android.mvvm.bindings;

import android.widget.EditText;
import android.widget.TextView;

import com.soltatro.android.Func;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;
import com.soltatro.android.threading.ExecutionLocale;
import com.soltatro.android.threading.Task;

import junit.framework.Assert;

public class TextViewTextPropertyBindingTest extends MySpaceTestCase {

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		textView = new TextView(getContext());
		editText = new EditText(getContext());
		property = new ScalarProperty<String>(String.class, "xxx");
		target = new TextViewTextPropertyBinding();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testOneWayBinding() {

		property.setValue("abc");
		// A non-null Undoable shows the binding was set up; the value "abc" was set before
		// binding, so it must appear from the initial push.
		assertNotNull(target.bind(textView, TextViewProperty.TEXT, property, BindingDirection.ONE_WAY));

		Assertions.assertInTimeframe(10, 100, new Runnable() {
			@Override
			public void run() {
				Assert.assertEquals("abc", textView.getText().toString());
			}
		});

		// A change after binding must reach the view through the observer.
		property.setValue("xyz");

		Assertions.assertInTimeframe(10, 100, new Runnable() {
			@Override
			public void run() {
				Assert.assertEquals("xyz", textView.getText().toString());
			}
		});

	}

	public void testTwoWayBinding() {
		property.setValue("abc");
		target.bind(editText, TextViewProperty.TEXT, property, BindingDirection.TWO_WAY);

		Assertions.assertInTimeframe(10, 100, new Runnable() {
			@Override
			public void run() {
				Assert.assertEquals("abc", editText.getText().toString());
			}
		});

		// The text is set on the main loop and awaited, since views are changed there and the
		// watcher then writes "xyz" back to the property.
		Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>() {
			@Override
			public Void run() {
				editText.setText("xyz");
				return null;
			}
		}).waitForCompletion();

		Assertions.assertInTimeframe(10, 100, new Runnable() {
			@Override
			public void run() {
				Assert.assertEquals("xyz", property.getValue());
			}
		});
	}

	public void testTwoWayBindingWithReadOnlyView() {
		property.setValue("abc");
		// Passes TWO_WAY with a plain TextView, which gets no watcher.
		target.bind(textView, TextViewProperty.TEXT, property, BindingDirection.TWO_WAY);

		Assertions.assertInTimeframe(10, 100, new Runnable() {
			@Override
			public void run() {
				Assert.assertEquals("abc", textView.getText().toString());
			}
		});

		Task.start(ExecutionLocale.MAIN_LOOP, Void.class, new Func<Void>() {
			@Override
			public Void run() {
				textView.setText("xyz");
				return null;
			}
		}).waitForCompletion();

		// Checked directly, because with no watcher the property keeps "abc" after the view's text
		// changes.
		assertEquals("abc", property.getValue());
	}

	private TextView textView;
	private EditText editText;
	private ScalarProperty<String> property;
	private TextViewTextPropertyBinding target;

}
