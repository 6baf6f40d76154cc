package com.soltatro.android.mvvm;

import android.content.Intent;

import java.io.Serializable;

/**
 * Handles module to module parameter passing.
 */
public interface ParameterExchange
{
	/**
	 * Sends the specified view model on the specified intent.
	 * @param viewModel The view model to be sent.
	 * @param intent The intent to put the view model on.
	 */
	public void sendViewModel(ViewModel viewModel, Intent intent);
	
	/**
	 * Receives a ViewModel object on the specified intent.
	 * @param viewModel The ViewModel object that will be initialized from the intent.
	 * @param intent The intent containing the ViewModel.
	 */
	public <TViewModel extends ViewModel> void receiveViewModel(TViewModel viewModel, Intent intent);

	/**
	 * Sends the specified parameter on the specified intent.
	 * @param parameterValue The parameter to be sent with Activity startup request.
	 * @param intent The intent to put the parameter on.
	 * @throws IllegalArgumentException If any of parameterValue or intent are null.
	 */
	public void sendParameter(Serializable parameterValue, Intent intent);
	
	/**
	 * Receives a parameter previously set for a child Activity.
	 * @param paramType The type of the expected parameter
	 * @param intent The intent containing the parameter to retrieve.
	 * @return The parameter, or null if not set.
	 * @throws IllegalArgumentException if paramType is null.
	 */
	public <TParam extends Serializable> TParam receiveParameter(Class<TParam> paramType,
		Intent intent);
}
