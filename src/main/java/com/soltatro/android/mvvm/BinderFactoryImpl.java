/*
 * Builds a BinderImpl for a compound view, activity or fragment around one shared BindingProvider.
 * It records every binder it hands out so that undo can reverse all of them in one call. Each
 * create method rejects null before constructing anything, and registers the new binder before
 * returning it.
 */
package com.soltatro.android.mvvm;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

final class BinderFactoryImpl implements BinderFactory
{
	private final BindingProvider bindingProvider;
    /**
     * Binders in the order they were created; undo walks this list and then empties it.
     */
    private final List<Binder> binders = new ArrayList<Binder>();

	@Inject
	public BinderFactoryImpl(BindingProvider bindingProvider)
	{
		this.bindingProvider = bindingProvider;
	}

    @Override
    public void undo() {

        for (Binder binder : this.binders) {

            binder.undo();
        }

        // Clearing after undoing means a second undo call finds nothing, so no binder is undone
        // twice and later binders start from an empty list.
        this.binders.clear();
    }

    @Override
	public Binder createForCompoundView(final View compoundView)
	{
		if (compoundView == null) throw new IllegalArgumentException("The argument compoundView is required.");

        Binder binder =  new BinderImpl(this.bindingProvider, compoundView);

        this.binders.add(binder);

        return binder;
	}

	@Override
	public Binder createForActivity(Activity activity)
	{
		if (activity == null) throw new IllegalArgumentException("The argument activity is required.");

        Binder binder = new BinderImpl(this.bindingProvider, activity);

        this.binders.add(binder);

        return binder;
	}

	@Override
	public Binder createForFragment(Fragment fragment)
	{
        if (fragment == null) throw new IllegalArgumentException("The argument fragment is required.");

        Binder binder = new BinderImpl(this.bindingProvider, fragment);

        this.binders.add(binder);

        return binder;
	}


}
