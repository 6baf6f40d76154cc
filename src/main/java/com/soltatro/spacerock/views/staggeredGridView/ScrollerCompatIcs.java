/*
 * Wraps Scroller.getCurrVelocity, an API level 14 method, in a static helper.
 */
package com.soltatro.spacerock.views.staggeredGridView;

import android.annotation.TargetApi;
import android.widget.Scroller;

class ScrollerCompatIcs {
	@TargetApi(14)
	public static float getCurrVelocity(Scroller scroller) {
		return scroller.getCurrVelocity();
	}
}
