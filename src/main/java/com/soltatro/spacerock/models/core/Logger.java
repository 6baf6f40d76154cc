package com.soltatro.spacerock.models.core;

/**
 * Writes messages to the log under a tag named after the object it serves.
 * initForConsumer must run before any other method.
 */
public interface Logger
{
    void i(String message);
    
    void i(String message, Throwable e);
    
    void e(String message);
    
    void e(String message, Throwable e);
    
    void w(String message);
    
    void w(String message, Throwable e);
    
    void d(String message);
    
    void d(String message, Throwable e);
    
    /**
     * Sets the log tag from the consumer's class.
     * 
     * @param consumer	The object that writes through this logger; must not be null.
     */
    void initForConsumer(Object consumer);
}
