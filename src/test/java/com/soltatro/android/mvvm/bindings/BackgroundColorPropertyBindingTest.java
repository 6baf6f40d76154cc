/*
 * Checks that BackgroundColorPropertyBinding gives a TextView a ColorDrawable background carrying
 * the bound ARGB color. The color is set once before binding, to test the initial push, and once
 * after binding, to test updates. Both checks run through Assertions.assertInTimeframe. The
 * drawable's class is compared exactly, so a subclass of ColorDrawable would fail.
 */
package com.soltatro.android.mvvm.bindings;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.mvvm.ViewProperty;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

public class BackgroundColorPropertyBindingTest extends MySpaceTestCase {

	private ScalarProperty<Integer> property;
	private BackgroundColorPropertyBinding target;
	private View view;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		this.view = new TextView(getContext());
		this.property = new ScalarProperty<Integer>(Integer.class, "xxx");
		this.target = new BackgroundColorPropertyBinding();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	public void testOneWayBinding(){
		// 0xFF00FF00 is opaque green as an ARGB int.
		property.setValue(0xFF00FF00);
		assertNotNull(target.bind(view, ViewProperty.BACKGROUND_COLOR, property, BindingDirection.ONE_WAY));
		Assertions.assertInTimeframe(10, 100, new Runnable() {
			@Override
			public void run() {
				assertNotNull(view.getBackground());
				// View.setBackgroundColor supplies a ColorDrawable, which is why the cast on the
				// next line is checked first.
				assertEquals(ColorDrawable.class, view.getBackground().getClass());
				assertEquals(0xFF00FF00, ((ColorDrawable)view.getBackground()).getColor());
			}
		});
		// 0xFFFF0000 is opaque red, a different color, so a stale background fails the check.
		property.setValue(0xFFFF0000);
		Assertions.assertInTimeframe(10, 100, new Runnable() {
			@Override
			public void run() {
				assertNotNull(view.getBackground());
				assertEquals(ColorDrawable.class, view.getBackground().getClass());
				assertEquals(0xFFFF0000, ((ColorDrawable)view.getBackground()).getColor());
			}
		});
	}

}
