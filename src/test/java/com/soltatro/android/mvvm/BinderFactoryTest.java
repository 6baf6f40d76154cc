/*
 * Exercises BinderFactoryImpl with Mockito mocks. Each create method must return a binder for a
 * mock root and reject null with an IllegalArgumentException tied to that argument's name, and
 * undo must tolerate repeated calls.
 */
package com.soltatro.android.mvvm;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

public class BinderFactoryTest extends MySpaceTestCase
{
	private BinderFactory target;

	@Mock
	private BindingProvider bindingProvider;

	@Mock
	private Activity activity;

	@Mock
	private Fragment fragment;

	@Mock
	private View view;

	@Override
	protected void setUp() throws Exception
	{
		super.setUp();

		// Mocks must exist before the factory is built, or it would receive a null provider.
		MockitoAnnotations.initMocks(this);

		this.target = new BinderFactoryImpl(this.bindingProvider);
	}

	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}

	public void testCreateForActivity()
	{
        // Building a binder only wraps the activity for later lookups, so an unstubbed mock is
        // enough.
        assertNotNull(this.target.createForActivity(this.activity));
	}

	public void testCreateForActivityExceptions()
	{
		Assertions.assertThrowsIllegalArgument("activity", new Runnable()
		{

			@Override
			public void run()
			{
				BinderFactoryTest.this.target.createForActivity(null);
			}
		});
	}

	public void testCreateForFragment()
	{
        // getView is only called on lookups, so the unstubbed fragment mock is never asked for its
        // view here.
        assertNotNull(this.target.createForFragment(this.fragment));
	}

	public void testCreateForFragmentExceptions()
	{
		Assertions.assertThrowsIllegalArgument("fragment", new Runnable()
		{

			@Override
			public void run()
			{
				BinderFactoryTest.this.target.createForFragment(null);
			}
		});
	}

	public void testCreateForCompoundView()
	{
        assertNotNull(this.target.createForCompoundView(this.view));
	}

	public void testCreateForCompoundViewExceptions()
	{
		Assertions.assertThrowsIllegalArgument("compoundView", new Runnable()
		{

			@Override
			public void run()
			{
				BinderFactoryTest.this.target.createForCompoundView(null);
			}
		});
	}

    /**
     * These binders hold no bindings, so undo only walks and clears the factory's list, and the
     * second call runs against an empty list.
     */
    public void testUndo()
    {
        this.target.createForActivity(this.activity);

        this.target.createForFragment(this.fragment);

        this.target.createForCompoundView(this.view);

        this.target.undo();

        this.target.undo();//Make sure there is no issue calling when there is nothing to undo.
    }
}
