package com.soltatro.android.mvvm.errorhandling;

import com.soltatro.android.mvvm.Executable;
import com.soltatro.android.threading.Task;

/**
 * Deals with presenting errors to the user.
 * 
 */
public interface ErrorHandler
{
    /**
     * Reports an error so that we can track production exceptions.
     * @param message
     *            a helpful message to describe the context in which the error occurred.
     * @param t
     *            a throwable (exception) that can be analyzed.
     */
    public void reportError(String message, Throwable t);
    
    /**
     * Asks the user if they would like to try running a command again.
     * @param retryParameterType
     *            A class used to capture the type of the retryParam argument. For JAVA resolution of this method call,
     *            this can only be the declared type of the retryParam argument being submitted.
     * @param cancelParameterType
     *            A class used to capture the type of the cancelParam argument. For JAVA resolution of this method call,
     *            this can only be the declared type of the cancelParam argument being submitted.
     * @param titleStringId
     *            A string id of the title to show to the user.
     * @param messageStringId
     *            A string id of the message to show to the user.
     * @param retryButtonStringId
     *            A string id of the retry button's text.
     * @param cancelButtonStringId
     *            A string id of the cancel button's text.
     * @param retryCommand
     *            A command to run if the user asks to retry.
     * @param retryParam
     *            The argument to send to retryCommand.
     * @param cancelCommand
     *            A command to run if the user decides not to retry.
     * @param cancelParam
     *            The argument to send to cancelCommand.
     * @return a task that will provide a void result.
     */
    public <TRetryParam, TCancelParam> Task<Void> requestRetry(Class<TRetryParam> retryParameterType,
        Class<TCancelParam> cancelParameterType, int titleStringId, int messageStringId, int retryButtonStringId,
        int cancelButtonStringId, Executable<TRetryParam, Void> retryCommand, TRetryParam retryParam, Executable<TCancelParam, Void> cancelCommand, TCancelParam cancelParam);
    
    /**
     * Asks the user if they would like to try running a command again using default button text.
     * @param retryParameterType
     *            A class used to capture the type of the retryParam argument. For JAVA resolution of this method call,
     *            this can only be the declared type of the retryParam argument being submitted.
     * @param cancelParameterType
     *            A class used to capture the type of the cancelParam argument. For JAVA resolution of this method call,
     *            this can only be the declared type of the cancelParam argument being submitted.
     * @param titleStringId
     *            A string id of the title to show to the user.
     * @param messageStringId
     *            A string id of the message to show to the user.
     * @param retryCommand
     *            A command to run if the user asks to retry.
     * @param retryParam
     *            The argument to send to retryCommand.
     * @param cancelCommand
     *            A command to run if the user decides not to retry.
     * @param cancelParam
     *            The argument to send to cancelCommand.
     * @return a task that will provide a void result.
     */
    public <TRetryParam, TCancelParam> Task<Void> requestRetry(Class<TRetryParam> retryParameterType,
        Class<TCancelParam> cancelParameterType, int titleStringId, int messageStringId,
        Executable<TRetryParam, Void> retryCommand, TRetryParam retryParam, Executable<TCancelParam, Void> cancelCommand, TCancelParam cancelParam);
    
    /**
     * Asks the user if they would like to try running a command again using default titles and button text.
     * @param retryParameterType
     *            A class used to capture the type of the retryParam argument. For JAVA resolution of this method call,
     *            this can only be the declared type of the retryParam argument being submitted.
     * @param cancelParameterType
     *            A class used to capture the type of the cancelParam argument. For JAVA resolution of this method call,
     *            this can only be the declared type of the cancelParam argument being submitted.
     * @param messageStringId
     *            A string id of the message to show to the user.
     * @param retryCommand
     *            A command to run if the user asks to retry.
     * @param retryParam
     *            The argument to send to retryCommand.
     * @param cancelCommand
     *            A command to run if the user decides not to retry.
     * @param cancelParam
     *            The argument to send to cancelCommand.
     * @return a task that will provide a void result.
     */
    public <TRetryParam, TCancelParam> Task<Void> requestRetry(Class<TRetryParam> retryParameterType,
        Class<TCancelParam> cancelParameterType, int messageStringId, Executable<TRetryParam, Void> retryCommand, TRetryParam retryParam, Executable<TCancelParam, Void> cancelCommand, TCancelParam cancelParam);
    
    /**
     * Asks the user if they would like to try running a command again.
     * @param retryParameterType
     *            A class used to capture the type of the retryParam argument. For JAVA resolution of this method call,
     *            this can only be the declared type of the retryParam argument being submitted.
     * @param titleStringId
     *            A string id of the title to show to the user.
     * @param messageStringId
     *            A string id of the message to show to the user.
     * @param retryButtonStringId
     *            A string id of the retry button's text.
     * @param cancelButtonStringId
     *            A string id of the cancel button's text.
     * @param retryCommand
     *            A command to run if the user asks to retry.
     * @param retryParam
     *            The argument to send to retryCommand.
     * @return a task that will be null
     */
    public <TRetryParam> Task<Void> requestRetry(Class<TRetryParam> retryParameterType, int titleStringId,
        int messageStringId, int retryButtonStringId, int cancelButtonStringId, Executable<TRetryParam, Void> retryCommand, TRetryParam retryParam);
    
    /**
     * Asks the user if they would like to try running a command again using default button text.
     * @param retryParameterType
     *            A class used to capture the type of the retryParam argument. For JAVA resolution of this method call,
     *            this can only be the declared type of the retryParam argument being submitted.
     * @param titleStringId
     *            A string id of the title to show to the user.
     * @param messageStringId
     *            A string id of the message to show to the user.
     * @param retryCommand
     *            A command to run if the user asks to retry.
     * @param retryParam
     *            The argument to send to retryCommand.
     * @return a task that will be null
     */
    public <TRetryParam> Task<Void> requestRetry(Class<TRetryParam> retryParameterType, int titleStringId,
        int messageStringId, Executable<TRetryParam, Void> retryCommand, TRetryParam retryParam);
    
    /**
     * Asks the user if they would like to try running a command again using default titles and button text.
     * @param retryParameterType
     *            A class used to capture the type of the retryParam argument. For JAVA resolution of this method call,
     *            this can only be the declared type of the retryParam argument being submitted.
     * @param messageStringId
     *            A string id of the message to show to the user.
     * @param retryCommand
     *            A command to run if the user asks to retry.
     * @param retryParam
     *            The argument to send to retryCommand.
     * @return a task that will be null
     */
    public <TRetryParam> Task<Void> requestRetry(Class<TRetryParam> retryParameterType, int messageStringId,
        Executable<TRetryParam, Void> retryCommand, TRetryParam retryParam);
    
    /**
     * Shows some sort of error to the user.
     * @param titleStringId
     *            A string id for the message's title
     * @param messageStringId
     *            A string id for the message.
     * @param confirmationButtonStringId
     *            The confirmation button's text.
     * @return a task that completes when the message is closed.
     */
    public Task<Void> showError(int titleStringId, int messageStringId, int confirmationButtonStringId);
    
    /**
     * Shows some sort of error to the user using default titles and button texts.
     * @param messageStringId
     *            A string id for the message.
     * @return a task that completes when the message is closed.
     */
    public Task<Void> showError(int messageStringId);
}
