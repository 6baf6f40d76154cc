/*
 * Creates Binder instances scoped to a compound view, an activity or a support fragment, and as an
 * Undoable offers an undo of its own.
 */
package com.soltatro.android.mvvm;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.soltatro.android.Undoable;

public interface BinderFactory extends Undoable
{
	Binder createForCompoundView(View compoundView);

	Binder createForActivity(Activity activity);

	Binder createForFragment(Fragment fragment);
}
