/*
 * Checks TaskCompletionSource on a String task: a null valueType is rejected, getTask keeps
 * returning the same instance, and completing by value or by exception is one-shot, with a second
 * completion throwing IllegalStateException. setUp builds a fresh source for each test and fills
 * the @Mock exceptions through Mockito, so each case starts from an incomplete task.
 */
package com.soltatro.android.threading;

import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

public class TaskCompletionSourceTest extends MySpaceTestCase {
    private TaskCompletionSource<String> completionSource;
    /**
     * Distinct mocked instances, so equality checks confirm the exact exception that was stored.
     */
    @Mock private Exception exception0;
    @Mock private Exception exception1;
    private String value0;
    private String value1;
    
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        MockitoAnnotations.initMocks(this);
        
        value0 = "euaoehunaheustao";
        value1 = "euaheousacgp.,.hp'";
        completionSource = TaskCompletionSource.create(String.class);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testCreateInvalidArguments() {
        Assertions.assertThrowsIllegalArgument("valueType", new Runnable() { @Override public void run() {
            TaskCompletionSource.create(null);                
        } });         
    }

    public void testGetTask() {
        assertSame(completionSource.getTask(), completionSource.getTask());
    }

    public void testSetValue() {
        Task<String> oldTask = completionSource.getTask();
        
        assertFalse(completionSource.getTask().isCompleted());
        completionSource.setValue(value0);
        
        assertSame(oldTask, completionSource.getTask());
        assertTrue(completionSource.getTask().isCompleted());
        // getValue returns without blocking because setValue already released the completion
        // signal.
        assertEquals(value0, completionSource.getTask().getValue());
        
        Assertions.assertThrows(IllegalStateException.class, new Runnable() { @Override public void run() {
            completionSource.setValue(value1);         
        } });
    }

    public void testSetException() {
        Task<String> oldTask = completionSource.getTask();
        
        assertFalse(completionSource.getTask().isCompleted());
        completionSource.setException(exception0);

        assertSame(oldTask, completionSource.getTask());
        assertTrue(completionSource.getTask().isCompleted());
        // getException is read rather than getValue, since waiting on a faulted task throws
        // AggregateException.
        assertEquals(exception0, completionSource.getTask().getException());

        Assertions.assertThrows(IllegalStateException.class, new Runnable() { @Override public void run() {
            // Rejected even though it differs from the first exception, because any second
            // completion fails.
            completionSource.setException(exception1);            
        } });    
    }

    public void testSetExceptionWithAdditionalMessage() {
        Task<String> oldTask = completionSource.getTask();
        
        assertFalse(completionSource.getTask().isCompleted());
        String additionalExceptionMessage = "Additional exception information";
        completionSource.setException(exception0, additionalExceptionMessage);

        assertSame(oldTask, completionSource.getTask());
        assertTrue(completionSource.getTask().isCompleted());
        // The stored exception is the wrapper new Exception(message, exception0), so its message
        // is the additional text rather than exception0's.
        assertEquals(additionalExceptionMessage, completionSource.getTask().getException().getMessage());
    }
}
