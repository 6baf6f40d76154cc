package com.soltatro.android.mvvm;

import android.content.Intent;
import android.os.Bundle;

import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

import org.mockito.MockitoAnnotations;

/**
 * Unit tests for the {@link ParameterExchange ParameterExchange} class.
 */
public class ParameterExchangeTest extends MySpaceTestCase
{
	private Intent intent;
	private ParameterExchange target;
	
	/*
	 * (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
		MockitoAnnotations.initMocks(this);
		intent = new Intent();
		target = new ParameterExchangeImpl();
	}

	/*
	 * (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}

	// Tests the sendParameter and receiveParameter methods.
	public void testSendAndReceiveParameter()
	{
		// Set a parameter
		final String VALUE = "euateohuansoheutns',h.pnutheoasuheosa";
		target.sendParameter(VALUE, intent);

		// Verify
		assertEquals(VALUE, target.receiveParameter(String.class, intent));
	}
	
	// Tests the argument checks of the sendParameter method.
	public void testSendParameterExceptions()
	{
		// Send a null parameter.
		final Intent x = intent;
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() { public void run() {
			target.sendParameter(null, x);
		}});

		// Send a parameter to a null intent.
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() { public void run() {
			target.sendParameter("xxx", null);
		}});
	}
	
	// Tests the argument checks of the receiveParameter method.
	public void testReceiveParameterExceptions()
	{
		// Receive with a null parameter type.
		final Intent x = intent;
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() { public void run() {
			target.receiveParameter(null, x);
		}});
	}
	
	// Tests the sendViewModel and receiveViewModel methods.
	public void testSendAndReceiveViewModel()
	{
		// Set a ViewModel
		final String VALUE = "euateohuansoheutns',h.pnutheoasuheosa";
		MockViewModel viewModel = new MockViewModel();
		viewModel.state = VALUE;
		target.sendViewModel(viewModel, intent);

		// Clear the state and verify it is restored.
		viewModel.state = null;
		target.receiveViewModel(viewModel, intent);
		assertEquals(VALUE, viewModel.state);
	}
	
	// Tests the argument checks of the sendViewModel method.
	public void testSendViewModelExceptions()
	{
		// Send a null ViewModel.
		final Intent x = intent;
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() { public void run() {
			target.sendViewModel((ViewModel)null, x);
		}});

		// Send a ViewModel to a null intent.
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() { public void run() {
			target.sendViewModel(new MockViewModel(), null);
		}});
	}
	
	// Tests the receiveViewModel method with a null intent.
	public void testReceiveViewModelWithNullIntent()
	{
		// Try to load the view model with a null intent.  This should do nothing.
		MockViewModel viewModel = new MockViewModel();
		target.receiveViewModel(viewModel, null);
		assertNull(viewModel.state);
	}
	
	// Tests the argument checks of the receiveViewModel method.
	public void testReceiveViewModelExceptions()
	{
		// Receive into a null ViewModel.
		final Intent x = intent;
		Assertions.assertThrows(IllegalArgumentException.class, new Runnable() { public void run() {
			target.receiveViewModel(null, x);
		}});
	}

	// May be set on an intent as a ViewModel.
	private class MockViewModel implements ViewModel
	{
		public String state; 
		
		/* (non-Javadoc)
		 * @see com.soltatro.android.mvvm.ViewModel#saveState(android.os.Bundle, java.lang.String)
		 */
		@Override
		public void saveState(Bundle bundle, String key)
		{
			bundle.putString(key, state);
		}

		/* (non-Javadoc)
		 * @see com.soltatro.android.mvvm.ViewModel#restoreState(android.os.Bundle, java.lang.String)
		 */
		@Override
		public void restoreState(Bundle bundle, String key)
		{
			state = bundle.getString(key);
		}
	}
}
