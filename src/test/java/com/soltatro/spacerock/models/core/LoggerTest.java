/*
 * Tests LoggerImpl's two states: an instance given a consumer logs at every level, while an
 * instance never initialized rejects each logging call with IllegalStateException. Each level test
 * pairs the rejected call on the uninitialized logger with a real call on the initialized one, and
 * covers both the plain and the Throwable overloads. Output is not inspected. A test passes when
 * the expected exception occurs and the valid call returns normally.
 */
package com.soltatro.spacerock.models.core;

import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

public class LoggerTest extends MySpaceTestCase
{
    /**
     * Initialized in setUp with this test as consumer, so its tag is "LoggerTest".
     */
    private Logger logger;
    /**
     * Never initialized, so every logging call on it must throw.
     */
    private Logger uninitialized;

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        logger = new LoggerImpl();
        logger.initForConsumer(this);
        uninitialized = new LoggerImpl();
    }

    @Override
    protected void tearDown() throws Exception
    {
        super.tearDown();
    }

    /**
     * Runs on the already initialized logger. The null check comes before the tag assignment, so
     * the existing tag is left untouched.
     */
    public void testInitForConsumer()
    {
        Assertions.assertThrows
        (
            IllegalArgumentException.class,
            new Runnable()
            {
                @Override
                public void run()
                {
                    logger.initForConsumer(null);
                }
            }
        );
    }

    /**
     * The uninitialized call must throw before it reaches the Android log.
     */
    public void testI()
    {
        Assertions.assertThrows
        (
            IllegalStateException.class,
            new Runnable()
            {
                @Override
                public void run()
                {
                    uninitialized.i("xxx");
                }
            }
        );
        
        // For the initialized logger's call, the test checks only that no exception is thrown.
        String message = "euaeuaeuaeuaueauaeoua";
        logger.i(message);
    }
    
    /**
     * Same pattern for the overload that also takes a Throwable; a fresh Throwable with no message
     * serves as the cause.
     */
    public void testIThrowable()
    {
        Assertions.assertThrows
        (
            IllegalStateException.class,
            new Runnable()
            {
                @Override
                public void run()
                {
                    uninitialized.i("xxx", new Throwable());
                }
            }
        );
        
        String message = "euaeuaeuaeuaueauaeoua";
        Throwable e = new Throwable();
        logger.i(message, e);
    }
    
    /**
     * Error level, with the same two checks as testI.
     */
    public void testE()
    {
        Assertions.assertThrows
        (
            IllegalStateException.class,
            new Runnable()
            {
                @Override
                public void run()
                {
                    uninitialized.e("xxx");
                }
            }
        );
        
        String message = "euaeuaeuaeuaueauaeoua";
        logger.e(message);
    }
    
    /**
     * Error level with a Throwable; the state check runs before the Throwable is passed on.
     */
    public void testEThrowable()
    {
        Assertions.assertThrows
        (
            IllegalStateException.class,
            new Runnable()
            {
                @Override
                public void run()
                {
                    uninitialized.e("xxx", new Throwable());
                }
            }
        );
        
        String message = "euaeuaeuaeuaueauaeoua";
        Throwable e = new Throwable();
        logger.e(message, e);
    }
    
    /**
     * Warning level, with the same two checks.
     */
    public void testW()
    {
        Assertions.assertThrows
        (
            IllegalStateException.class,
            new Runnable()
            {
                @Override
                public void run()
                {
                    uninitialized.w("xxx");
                }
            }
        );
        
        String message = "euaeuaeuaeuaueauaeoua";
        logger.w(message);
    }
    
    public void testWThrowable()
    {
        Assertions.assertThrows
        (
            IllegalStateException.class,
            new Runnable()
            {
                @Override
                public void run()
                {
                    uninitialized.w("xxx", new Throwable());
                }
            }
        );
        
        String message = "euaeuaeuaeuaueauaeoua";
        Throwable w = new Throwable();
        logger.w(message, w);
    }
    
    /**
     * Debug level, with the same two checks.
     */
    public void testD()
    {
        Assertions.assertThrows
        (
            IllegalStateException.class,
            new Runnable()
            {
                @Override
                public void run()
                {
                    uninitialized.d("xxx");
                }
            }
        );
        
        String message = "euaeuaeuaeuaueauaeoua";
        logger.d(message);
    }
    
    /**
     * Debug level with a Throwable, completing the eight methods that cover four levels times two
     * overloads.
     */
    public void testDThrowable()
    {
        Assertions.assertThrows
        (
            IllegalStateException.class,
            new Runnable()
            {
                @Override
                public void run()
                {
                    uninitialized.d("xxx", new Throwable());
                }
            }
        );
        
        String message = "euaeuaeuaeuaueauaeoua";
        Throwable d = new Throwable();
        logger.d(message, d);
    }
}
