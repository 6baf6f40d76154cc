/*
 * Checks that a one-way rating binding pushes the property value into the RatingBar when bind
 * runs, and again after a later change. Each check waits through assertInTimeframe, because the
 * binding's observer updates the view on the main loop rather than inside setValue.
 */
package com.soltatro.android.mvvm.bindings;

import android.widget.RatingBar;

import com.soltatro.android.Undoable;
import com.soltatro.android.mvvm.BindingDirection;
import com.soltatro.android.mvvm.ScalarProperty;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

public class RatingBarRatingPropertyBindingTest extends MySpaceTestCase {

	private RatingBarRatingPropertyBinding target;
	private ScalarProperty<Float> property;
	private RatingBar view;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		view = new RatingBar(getContext(), null);
		// A five-star bar with half steps can show 4.5 exactly; a coarser step size would round
		// the rating.
		view.setMax(5);
		view.setStepSize(.5F);
		property = new ScalarProperty<Float>(Float.class, "xxx");
		target = new RatingBarRatingPropertyBinding();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testOneWayBinding() {
		// The value is set before binding, so the first assertion covers the initial push inside
		// bind.
		property.setValue(1f);
		
		Undoable subscription = target.bind(view, RatingBarProperty.RATING, property, BindingDirection.ONE_WAY);
		assertNotNull(subscription);
		Assertions.assertInTimeframe(10, 100, new Runnable() {
			@Override
			public void run() {
				assertEquals(1f, view.getRating());
			}
		});
		
		// A change made after bind reaches the view only through the observer.
		property.setValue(4.5f);
		Assertions.assertInTimeframe(10, 100, new Runnable() {
			@Override
			public void run() {
				assertEquals(4.5f, view.getRating());
			}
		});
	}
}
