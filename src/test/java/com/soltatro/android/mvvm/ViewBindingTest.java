/*
 * Builds a Binder through RoboGuice with the MVVM modules, scoped to a LinearLayout root, and
 * binds views added under that root. One test binds a ScalarProperty to an EditText both ways; the
 * other routes a button click to a Command. The test idles the main looper before reading a view
 * or the run count, while the property is read straight after setText with no idling.
 */
package com.soltatro.android.mvvm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import roboguice.RoboGuice;

import com.soltatro.android.mvvm.bindings.MvvmBindingsModule;
import com.soltatro.android.mvvm.bindings.TextViewProperty;
import com.soltatro.android.threading.Task;

/**
 * A property and a command bound to real views through the library's binder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewBindingTest {

	private final LinearLayout root = new LinearLayout(RuntimeEnvironment.getApplication());
	private Binder binder;

	@Before
	public void setUp() {
		final Application application = RuntimeEnvironment.getApplication();
		// The base injector is set for the application before BinderFactory is resolved, so the
		// factory and the binder it makes for root draw on these three modules.
		binder = RoboGuice.setBaseApplicationInjector(application, RoboGuice.DEFAULT_STAGE,
				RoboGuice.newDefaultRoboModule(application), new MvvmModule(), new MvvmBindingsModule())
				.getInstance(BinderFactory.class).createForCompoundView(root);
	}

	@Test
	public void textPropertyFlowsBothWays() {
		final EditText text = new EditText(root.getContext());
		root.addView(text);
		final ScalarProperty<String> name = new ScalarProperty<String>(String.class, "name", "first");

		binder.bindScalar(text, TextViewProperty.TEXT, name, BindingDirection.TWO_WAY);
		shadowOf(Looper.getMainLooper()).idle();
		// The initial value "first" is checked only after the looper has been idled.
		assertEquals("first", text.getText().toString());

		name.setValue("second");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("second", text.getText().toString());

		// The view-to-property direction is checked without idling: the property already holds the
		// typed text when setText returns.
		text.setText("typed");
		assertEquals("typed", name.getValue());
	}

	@Test
	public void clickExecutesTheCommand() {
		final Button button = new Button(root.getContext());
		// bindCommand is given a view id rather than a view, so the button carries id 42 under
		// root before binding.
		button.setId(42);
		root.addView(button);
		final AtomicInteger runs = new AtomicInteger();
		final Command<Void> command = new Command<Void>("run", new CommandLogic<Void>() {
			@Override
			public Task<Void> execute(Void parameter) {
				runs.incrementAndGet();
				// The logic counts the run and returns an already completed task, so no work is
				// left pending for the assertion.
				return Task.getCompleted(Void.class, null);
			}
		});

		binder.bindCommand(42, ViewEvent.ON_CLICK, command, null);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// One click runs the command once.
		assertEquals(1, runs.get());
	}
}
