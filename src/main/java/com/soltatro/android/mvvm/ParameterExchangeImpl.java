package com.soltatro.android.mvvm;

import android.content.Intent;
import android.os.Bundle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

/**
 * Provides an implementation of the {@link ParameterExchange ParameterExchange} interface.
 */
final class ParameterExchangeImpl implements ParameterExchange
{
	/**
	 * The key used for storing parameters in Intents.
	 */
	private static final String PARAMETER_KEY = "ViewModelParameter";

	/**
	 * Saves a savable item into an intent.
	 * @param savable The savable item to store into an intent.
	 * @param intent The intent to save the item into.
	 */
	private void saveToIntent(StateSavable savable, Intent intent)
	{
		if (savable != null)
		{
			Bundle temp = new Bundle();
			savable.saveState(temp, PARAMETER_KEY);
			intent.putExtra(PARAMETER_KEY, temp);
		}
	}

	/**
	 * Sends the specified view model on the specified intent.
	 * @param viewModel The view model to be sent.
	 * @param intent The intent to put the view model on.
	 */
	@Override
	public void sendViewModel(ViewModel viewModel, Intent intent)
	{
		if (viewModel == null)
			throw new IllegalArgumentException("The argument viewModel is required.");
		if (intent == null)
			throw new IllegalArgumentException("The argument bundle is required.");
		
		// Save the parameters.
		saveToIntent(viewModel, intent);
	}
	
	/**
	 * Receives a ViewModel object on the specified intent.
	 * @param viewModel The ViewModel object that will be initialized from the intent.
	 * @param intent The intent containing the ViewModel.
	 */
	@Override
    public <TViewModel extends ViewModel> void receiveViewModel(TViewModel viewModel, Intent intent)
	{
		if (viewModel == null)
			throw new IllegalArgumentException("The argument viewModel is required.");
		
		// Get any parameters put on this intent.
		if (intent != null)
		{
			Bundle restoredState = intent.getBundleExtra(PARAMETER_KEY);
			if (restoredState != null)
				viewModel.restoreState(restoredState, PARAMETER_KEY);
		}
	}

	/**
	 * Gets the parameter Bundle of the specified intent, creating and storing a new one if
	 * none exists.
	 * @param intent The intent to inspect.  
	 * @return The parameter bundle of the specified intent.
	 */
	private Bundle getBundle(Intent intent)
	{
		Bundle retval = intent.getBundleExtra(PARAMETER_KEY);
		if (retval == null)
		{
			retval = new Bundle();
			intent.putExtra(PARAMETER_KEY, retval);
		}
		return retval;
	}

	/**
	 * Sends the specified parameter on the specified intent.
	 * @param parameter The parameter to be sent with Activity startup request.
	 * @param intent The intent to put the parameter on.
	 * @throws IllegalArgumentException If any of parameter or intent are null.
	 */
	@Override
    public void sendParameter(Serializable parameter, Intent intent)
	{
		if (parameter == null)
			throw new IllegalArgumentException("The argument parameter is required.");
		if (intent == null)
			throw new IllegalArgumentException("The argument bundle is required.");
		
		// Save the parameters.
		ByteArrayOutputStream arrayStream = new ByteArrayOutputStream();
		ObjectOutputStream out = null;
		try { out = new ObjectOutputStream(arrayStream); }
		catch(IOException e) { throw new RuntimeException(e); }
		try { out.writeObject(parameter); }
		catch(IOException e) { throw new RuntimeException(e); }
		intent.putExtra(PARAMETER_KEY, arrayStream.toByteArray());
	}

	/**
	 * Receives a parameter previously set for a child Activity.
	 * @param paramType The type of the expected parameter
	 * @param intent The intent containing the parameter to retrieve.
	 * @return The parameter, or null if not set.
	 * @throws IllegalArgumentException if paramType is null.
	 */
	@Override
    public <TParam extends Serializable> TParam receiveParameter(Class<TParam> paramType,
		Intent intent)
	{
		if (paramType == null)
			throw new IllegalArgumentException("The argument paramType is required.");
		
		// Read the parameter array from the intent.
		byte[] byteArray = intent.getByteArrayExtra(PARAMETER_KEY);
		
		// If one was found, convert it to an object.
		TParam parameterValue = null;
		if (byteArray != null)
		{
			ByteArrayInputStream arrayStream = new ByteArrayInputStream(byteArray);
			final Class<TParam> expectedType = paramType;
			ObjectInputStream in = null;
			try
			{
				in = new ObjectInputStream(arrayStream)
				{
					private boolean rootResolved;

					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException
					{
						return checkRoot(super.resolveClass(desc), desc.getName());
					}

					@Override
					protected Class<?> resolveProxyClass(String[] interfaces)
						throws IOException, ClassNotFoundException
					{
						return checkRoot(super.resolveProxyClass(interfaces), "proxy");
					}

					private Class<?> checkRoot(Class<?> type, String name)
						throws InvalidClassException
					{
						if (!rootResolved)
						{
							rootResolved = true;
							if (!expectedType.isAssignableFrom(type))
								throw new InvalidClassException(name,
									"Parameter is not of the expected type.");
						}
						return type;
					}
				};
			}
			catch(IOException e) { throw new RuntimeException(e); } 
			try
			{
				parameterValue = paramType.cast(in.readObject());
			}
			catch(IOException e) { throw new RuntimeException(e); }
			catch (ClassNotFoundException e) { throw new RuntimeException(e); }
		}
		
		// Return whatever we found.
		return parameterValue;
	}
}
