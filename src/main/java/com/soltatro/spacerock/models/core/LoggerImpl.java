/*
 * Sends messages at info, error, warning and debug levels to the Android log. Every logging method
 * first checks that initForConsumer has set the tag, so that call must come before any other.
 * Calling it again just replaces the tag.
 */
package com.soltatro.spacerock.models.core;

import android.util.Log;

/**
 * Logger that writes to the Android log, tagged with the simple class name of its consumer.
 */
final class LoggerImpl implements Logger
{
    /**
     * Null until initForConsumer runs; each instance carries one consumer's tag.
     */
    private String tag;
    
    @Override
    public final void i(String message)
    {
        checkState();
        Log.i(tag, message);
    }
    
    @Override
    public final void i(String message, Throwable e)
    {
        checkState();
        Log.i(tag, message, e);
    }
    
    @Override
    public final void e(String message)
    {
        checkState();
        Log.e(tag, message);
    }
    
    @Override
    public final void e(String message, Throwable e)
    {
        checkState();
        Log.e(tag, message, e);
    }
        
    @Override
    public final void w(String message)
    {
        checkState();
        Log.w(tag, message);
    }
    
    @Override
    public final void w(String message, Throwable e)
    {
        checkState();
        Log.w(tag, message, e);
    }
        
    @Override
    public final void d(String message)
    {
        checkState();
        Log.d(tag, message);
    }
    
    @Override
    public final void d(String message, Throwable e)
    {
        checkState();
        Log.d(tag, message, e);
    }
    
    @Override
    public void initForConsumer(Object consumer)
    {
        if (consumer == null)
        {
            throw new IllegalArgumentException("The argument consumer is required.");
        }
        // A consumer of class LoggerTest yields the tag "LoggerTest", without the package name.
        this.tag = consumer.getClass().getSimpleName();
    }
    
    private void checkState()
    {
        // Throws instead of logging under an unset tag.
        if (this.tag == null)
        {
            throw new IllegalStateException("initForConsumer must be called before any other method.");
        }
    }
}
