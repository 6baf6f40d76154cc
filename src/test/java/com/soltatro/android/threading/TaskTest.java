/*
 * Exercises the task API end to end: the static factories (start, getCompleted, getFaulted,
 * delay), state queries, blocking and timed waits, the continuation family (continueWith,
 * continueOnFaultWith, continueOnSuccessWith), toVoid, the one-shot guard on setComplete, and
 * surfaceFault. setUp builds five TestTask fixtures and moves four of them into a different
 * lifecycle state, so most tests read a task in a known state without any threading. Timing checks
 * go through Assertions helpers that either bound the elapsed time of a block or confirm a call
 * stays blocked until a second action runs. Continuation tests record the antecedent into a
 * ValueHolder from inside the callback, so the test thread can tell whether the callback ran yet
 * and which task it was handed.
 */
package com.soltatro.android.threading;

import com.soltatro.android.Func;
import com.soltatro.android.testing.Assertions;
import com.soltatro.android.testing.MySpaceTestCase;

import java.util.concurrent.TimeUnit;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

/**
 * Test methods carry no annotations and are found by their test prefix; the shared fixtures are
 * assigned in setUp, and each test either reads them or drives them forward with setComplete.
 */
public class TaskTest extends MySpaceTestCase {

    /**
     * Mockito mocks serve only as distinct exception identities that tests compare with
     * assertEquals or assertSame, so no stubbing is set up; they stay null until initMocks runs in
     * setUp.
     */
    @Mock private RuntimeException exception0;
    @Mock private RuntimeException exception1;

    /**
     * Completion value given to completedTask in setUp and to the incomplete fixtures when
     * blocking tests release them.
     */
    private String value0;
    /**
     * Returned by the function passed to Task.start and stored in the getCompleted tasks, so it
     * can be told apart from value0.
     */
    private String value1;

    /**
     * One fixture per lifecycle state: created, awaiting activation, running, successfully
     * completed and faulted, in the order of the five fields.
     */
    private Task<String> createdTask;
    private Task<String> awaitingActivationTask;
    private Task<String> runningTask;
    private Task<String> completedTask;
    private Task<String> faultedTask;
    
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        
        // Has to run before the fixtures below are completed, because faultedTask is faulted with
        // exception0 and would otherwise be given a null exception.
        MockitoAnnotations.initMocks(this);
        
        value0 = "euateohusaeohucrl',.huhaoeustahoeu";
        value1 = "eouatoehus'.p's.g,p'lg";
        
        // Every fixture starts as a fresh TestTask; createdTask is left untouched, so it stays in
        // the CREATED state that testGetStatus checks.
        createdTask = new TestTask();
        awaitingActivationTask = new TestTask();
        runningTask = new TestTask();
        completedTask = new TestTask();
        faultedTask = new TestTask();
        
        awaitingActivationTask.setAwaitingActivation();
        runningTask.setRunning();
        // setComplete takes a value and an exception: a null exception gives
        // SUCCESSFULLY_COMPLETED with the value, while a null value with an exception gives
        // FAULTED, as testGetStatus confirms for these two fixtures.
        completedTask.setComplete(value0, null);
        faultedTask.setComplete(null, exception0);
    }

    /**
     * Only delegates to the base class; no fixture needs releasing.
     */
    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }
    
    /**
     * Starts work on a background thread and checks three things in order: start returns a
     * RunnableTask, the task reports RUNNING right away, and getValue then blocks until the
     * function returns value1.
     */
    public void testStart() {

        // Held in a typed local so assertEquals compares Class objects against task.getClass().
        Class<RunnableTask> c = RunnableTask.class;
        
        Task<String> task =
            Task.start(
                ExecutionLocale.BACKGROUND_THREAD,
                String.class,
                new Func<String>() {
                    @Override
                    public String run() {
                        try {
                            // The sleep keeps the function busy while the status is read just
                            // after start returns; without it the task could already be complete
                            // and the RUNNING assertion would be racy.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            // run() declares no checked exceptions, so the InterruptedException
                            // must be wrapped before it can leave the function.
                            throw new RuntimeException(e);
                        }
                            
                        return value1;
                    }
                });

        assertEquals(c, task.getClass());
        assertEquals(TaskStatus.RUNNING, task.getStatus());
        // getValue on an unfinished task blocks, as testGetValueForIncomplete shows, so this
        // assertion waits out the 100 ms sleep instead of reading a missing value.
        assertEquals(value1, task.getValue());
    }
    
    /**
     * Each null argument sits in its own block, because the first IllegalArgumentException would
     * end a shared block and leave the later checks unrun.
     */
    public void testStartExceptions() {
        
        Assertions.assertThrows(
                
                IllegalArgumentException.class,
                new Runnable() {
                    @Override
                    public void run() {
                        Task.start(null, String.class, new Func<String>(){
                            @Override public String run() { return null; }
                        });
                    }});
        
        Assertions.assertThrows(
                
                IllegalArgumentException.class,
                new Runnable() {
                    @Override
                    public void run() {
                        Task.start(ExecutionLocale.CURRENT_THREAD, null, new Func<String>(){
                            @Override public String run() { return null; }
                        });
                    }});
        
        Assertions.assertThrows(
                
                IllegalArgumentException.class,
                new Runnable() {
                    @Override
                    public void run() {
                        Task.start(ExecutionLocale.CURRENT_THREAD, String.class, (Func<String>)null);
                    }});
    }

    /**
     * Two calls with the same value must give two distinct task objects, so no task is cached or
     * shared per value, yet every one of them is complete and returns the value it was built with.
     */
    public void testGetCompleted() {
        
        Task<String> task0a = Task.getCompleted(String.class, value0);
        Task<String> task0b = Task.getCompleted(String.class, value0);

        Task<String> task1a = Task.getCompleted(String.class, value1);
        Task<String> task1b = Task.getCompleted(String.class, value1);

        // Compares neighbouring pairs only: a with b for each value, and the second value-0 task
        // against the first value-1 task.
        assertNotSame(task0a, task0b);
        assertNotSame(task0b, task1a);
        assertNotSame(task1a, task1b);
        
        assertTrue(task0a.isCompleted());
        assertTrue(task0b.isCompleted());
        assertTrue(task1a.isCompleted());
        assertTrue(task1b.isCompleted());
        
        assertEquals(value0, task0a.getValue());
        assertEquals(value0, task0b.getValue());
        assertEquals(value1, task1a.getValue());
        assertEquals(value1, task1b.getValue());
    }
    
    /**
     * Only a null value type is rejected here; the helper also receives the parameter name
     * "valueType" alongside the call.
     */
    public void testGetCompletedInvalidArguments() {
        
        Assertions.assertThrowsIllegalArgument(
                
                "valueType",
                new Runnable() {
                    @Override
                    public void run() {
                        Task.getCompleted(null, "xxx");
                    }});
    }
    
    /**
     * Mirrors testGetCompleted for faults: each call builds a new completed task, and getException
     * returns the exact exception passed in.
     */
    public void testGetFaulted() {
        
        Task<String> task0a = Task.getFaulted(String.class, exception0);
        Task<String> task0b = Task.getFaulted(String.class, exception0);

        Task<String> task1a = Task.getFaulted(String.class, exception1);
        Task<String> task1b = Task.getFaulted(String.class, exception1);

        assertNotSame(task0a, task0b);
        assertNotSame(task0b, task1a);
        assertNotSame(task1a, task1b);
        
        assertTrue(task0a.isCompleted());
        assertTrue(task0b.isCompleted());
        assertTrue(task1a.isCompleted());
        assertTrue(task1b.isCompleted());
        
        assertEquals(exception0, task0a.getException());
        assertEquals(exception0, task0b.getException());
        assertEquals(exception1, task1a.getException());
        assertEquals(exception1, task1b.getException());
    }
    
    /**
     * A null value type and a null exception are each rejected with IllegalArgumentException.
     */
    public void testGetFaultedExceptions() {

        Assertions.assertThrows(
                
                IllegalArgumentException.class,
                new Runnable() {
                    @Override
                    public void run() {
                        Task.getFaulted(null, exception0);
                    }});
        
        Assertions.assertThrows(
                
                IllegalArgumentException.class,
                new Runnable() {
                    @Override
                    public void run() {
                        Task.getFaulted(String.class, null);
                    }});
    }
    
    /**
     * Confirms that each fixture reports the state setUp gave it, which the other tests rely on.
     */
    public void testGetStatus() {
        
        assertEquals(TaskStatus.CREATED, createdTask.getStatus());
        assertEquals(TaskStatus.AWAITING_ACTIVATION, awaitingActivationTask.getStatus());
        assertEquals(TaskStatus.RUNNING, runningTask.getStatus());
        assertEquals(TaskStatus.SUCCESSFULLY_COMPLETED, completedTask.getStatus());
        assertEquals(TaskStatus.FAULTED, faultedTask.getStatus());
    }
    
    public void testGetValueForCompleted() {
        
        assertEquals(value0, completedTask.getValue());
    }
    
    /**
     * getValue on a faulted task throws instead of returning a value; only the RuntimeException
     * base type is required here.
     */
    public void testGetValueForFaulted() {
        
        Assertions.assertThrows(
                
                RuntimeException.class,
                new Runnable() {
                    @Override
                    public void run() {
                        faultedTask.getValue();
                    }});
    }
    
    /**
     * The three incomplete states share one helper, since getValue has to block in each of them.
     */
    public void testGetValueForCreated() {
        
        testGetValueForIncomplete(createdTask);
    }
    
    public void testGetValueForAwaitingActivation() {
        
        testGetValueForIncomplete(awaitingActivationTask);
    }
    
    public void testGetValueForRunning() {
        
        testGetValueForIncomplete(runningTask);
    }
    
    /**
     * assertBlockingUntilActionTaken runs the first block, which has to stay inside getValue until
     * the second block completes the task. The holder carries the returned value out, because an
     * anonymous class can only capture final locals.
     */
    private void testGetValueForIncomplete(final Task<String> task) {
        final ValueHolder<String> valueHolder = new ValueHolder<String>();
        
        Assertions.assertBlockingUntilActionTaken(

                new Runnable() {
                    @Override
                    public void run() {
                        valueHolder.value = task.getValue();
                    }},
                
                new Runnable() {
                    @Override
                    public void run() {
                        // Completing with value0 and no exception is the action that releases the
                        // blocked getValue.
                        task.setComplete(value0, null);
                    }});
    
        // Shows the released call returned the value supplied at completion, not something read
        // before it.
        assertEquals(value0, valueHolder.value);
    }
    
    /**
     * getException stays null in every state but faulted, including success; assertSame demands
     * the very mock instance given to setComplete.
     */
    public void testGetException() {
        
        assertNull(createdTask.getException());   
        assertNull(awaitingActivationTask.getException());   
        assertNull(runningTask.getException());   
        assertNull(completedTask.getException());   
        assertSame(exception0, faultedTask.getException());   
    }
    
    /**
     * A fault counts as completion: isCompleted is true for both the successful and the faulted
     * fixture.
     */
    public void testIsCompleted() {
            
        assertFalse(createdTask.isCompleted());
        assertFalse(awaitingActivationTask.isCompleted());
        assertFalse(runningTask.isCompleted());
        assertTrue(completedTask.isCompleted());
        assertTrue(faultedTask.isCompleted());
    }

    /**
     * isFaulted is true only for the faulted fixture; incomplete and successful tasks both report
     * false.
     */
    public void testIsFaulted() {
              
        assertFalse(createdTask.isFaulted());
        assertFalse(awaitingActivationTask.isFaulted());
        assertFalse(runningTask.isFaulted());
        assertFalse(completedTask.isFaulted());
        assertTrue(faultedTask.isFaulted());
    }
    
    /**
     * assertNotFaulted returns normally for the four non-faulted states, including unfinished
     * ones, so it does not wait or demand completion; only the faulted fixture makes it throw.
     */
    public void testAssertNotFaulted() {
        
        createdTask.assertNotFaulted();
        awaitingActivationTask.assertNotFaulted();
        runningTask.assertNotFaulted();
        completedTask.assertNotFaulted();
     
        Assertions.assertThrows(
                
                RuntimeException.class,
                new Runnable() {
                    @Override
                    public void run() {
                        faultedTask.assertNotFaulted();
                    }});
    }
    
    /**
     * The three incomplete states share doTestWaitForCompletion, which checks that the untimed
     * wait blocks until completion.
     */
    public void testWaitForCompletionForCreated() {

        doTestWaitForCompletion(createdTask);
    }

    public void testWaitForCompletionForAwaitingActivation() {

        doTestWaitForCompletion(awaitingActivationTask);
    }
    
    public void testWaitForCompletionForRunning() {

        doTestWaitForCompletion(runningTask);
    }
    
    /**
     * The tight 0 to 10 window asserts that waiting on an already completed task returns without
     * blocking.
     */
    public void testWaitForCompletionForCompleted() {

        Assertions.assertElapsed(
                0,
                10,
                new Runnable() {
                    @Override
                    public void run() {
                        completedTask.waitForCompletion();
                    }});
    }
    
    /**
     * An untimed wait on a faulted task does not return quietly; it throws AggregateException,
     * which is why assertCompleted has to catch that type.
     */
    public void testWaitForCompletionForFaulted() {
        
        Assertions.assertThrows(
                
                AggregateException.class,
                new Runnable() {
                    @Override
                    public void run() {
                        faultedTask.waitForCompletion();
                    }});
    }
    
    /**
     * Same blocking pattern as testGetValueForIncomplete, but through the void waitForCompletion;
     * the final call confirms that later waits on the completed task return.
     */
    private void doTestWaitForCompletion(final Task<String> task) {
        
        Assertions.assertBlockingUntilActionTaken(

                new Runnable() {
                    @Override
                    public void run() {
                        task.waitForCompletion();
                    }},
                
                new Runnable() {
                    @Override
                    public void run() {
                        // Completes the task, which is the action expected to end the blocked wait
                        // in the first block.
                        task.setComplete(value0, null);
                    }});
        
        // After completion waitForCompletion returns immediately.
        task.waitForCompletion();
    }
    
    /**
     * The three incomplete states share doTestWaitForCompletionWithTimeout, which checks that a
     * timed wait runs out its full timeout.
     */
    public void testWaitForCompletionWithTimeoutForCreated() {

        doTestWaitForCompletionWithTimeout(createdTask);
    }

    public void testWaitForCompletionWithTimeoutForAwaitingActivation() {

        doTestWaitForCompletionWithTimeout(awaitingActivationTask);
    }
    
    public void testWaitForCompletionWithTimeoutForRunning() {

        doTestWaitForCompletionWithTimeout(runningTask);
    }
    
    /**
     * A 1000 ms timeout on a completed task has to return within the 0 to 10 window, so the
     * timeout is never waited out.
     */
    public void testWaitForCompletionWithTimeoutForCompleted() {

        Assertions.assertElapsed(
                0,
                10,
                new Runnable() {
                    @Override
                    public void run() {
                        completedTask.waitForCompletion(1000, TimeUnit.MILLISECONDS);
                    }});
    }
    
    /**
     * Nesting assertThrows inside assertElapsed checks two things at once: the timed wait on a
     * faulted task throws AggregateException, and it does so at once rather than after the 1000 ms
     * timeout.
     */
    public void testWaitForCompletionWithTimeoutForFaulted() {
        
        Assertions.assertElapsed(
                
                0,
                10,
                new Runnable() {
                    @Override
                    public void run() {
                
                        Assertions.assertThrows(
                                
                                AggregateException.class,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        faultedTask.waitForCompletion(1000, TimeUnit.MILLISECONDS);
                                    }});
                    }});
    }
    
    /**
     * Nothing completes the task here, so the wait has to last about the whole 100 ms timeout; the
     * 90 to 120 window allows for timer and scheduling slack, and the boolean result is ignored.
     */
    private void doTestWaitForCompletionWithTimeout(final Task<String> task) {
                
        Assertions.assertElapsed(

                90,
                120,
                new Runnable() {
                    @Override
                    public void run() {
                        task.waitForCompletion(100, TimeUnit.MILLISECONDS);
                    }});
    }
    
    /**
     * A continuation chained to an unfinished task must not run its logic early: after a 100 ms
     * wait it is still incomplete and the holder is still null. Once the antecedent completes, the
     * logic runs, the continuation takes the logic's return value, and the antecedent passed in is
     * createdTask itself.
     */
    public void testContinueWithFromIncompleteTaskToLogic() {
        
        // Arbitrary marker returned by the logic so the continuation's value can be traced back to
        // it.
        final Integer value = 8734927;
        
        // Written only from inside the logic, so a null here means the logic has not run yet.
        final ValueHolder<Task<String>> originalTaskHolder = new ValueHolder<Task<String>>();

        Task<Integer> continuation = createdTask.continueWith(
                ExecutionLocale.BACKGROUND_THREAD,
                Integer.class,
                new ContinuationLogic<String, Integer>() {
                    @Override
                    public Integer run(Task<String> antecedent) {

                        originalTaskHolder.value = antecedent;
                        return value;
                    }});
        
        // A false result from the timed wait means the 100 ms ran out with the continuation still
        // incomplete.
        assertFalse(continuation.waitForCompletion(100, TimeUnit.MILLISECONDS));
        assertNull(originalTaskHolder.value);

        // The antecedent's value is irrelevant, since the logic ignores it; completing the task is
        // what lets the continuation run.
        createdTask.setComplete("xxx", null);
        assertCompleted(continuation);
        
        assertEquals(value, continuation.getValue());
        // assertSame proves the logic got the very task continueWith was called on, not a copy or
        // a wrapper.
        assertSame(createdTask, originalTaskHolder.value);
    }
    
    /**
     * With an antecedent that is already complete, the continuation runs without any further
     * trigger and ends with the logic's value.
     */
    public void testContinueWithFromCompleteTaskToLogic() {

        final Integer value = 122334;

        final ValueHolder<Task<String>> originalTaskHolder = new ValueHolder<Task<String>>();

        Task<Integer> continuation = completedTask.continueWith(
                ExecutionLocale.BACKGROUND_THREAD,
                Integer.class,
                new ContinuationLogic<String, Integer>() {
                    @Override
                    public Integer run(Task<String> antecedent) {

                        originalTaskHolder.value = antecedent;
                        return value;
                    }});

        assertCompleted(continuation);

        assertEquals(value, continuation.getValue());
        assertSame(completedTask, originalTaskHolder.value);
    }

    /**
     * Plain continueWith runs its logic after a fault too: the continuation succeeds with the
     * logic's value and does not inherit the antecedent's exception, unlike continueOnSuccessWith.
     */
    public void testContinueWithFaultedTaskToLogic() {

        final Integer value = 8098090;

        final ValueHolder<Task<String>> originalTaskHolder = new ValueHolder<Task<String>>();

        Task<Integer> continuation = faultedTask.continueWith(
                ExecutionLocale.BACKGROUND_THREAD,
                Integer.class,
                new ContinuationLogic<String, Integer>() {
                    @Override
                    public Integer run(Task<String> antecedent) {

                        originalTaskHolder.value = antecedent;
                        return value;
                    }});

        assertCompleted(continuation);

        assertEquals(value, continuation.getValue());
        assertSame(faultedTask, originalTaskHolder.value);
    }

    /**
     * Null locale, null value type and null logic are each rejected, checked here on an already
     * completed antecedent.
     */
    public void testContinueWithToLogicExceptions() {

        Assertions.assertThrows(
                
                IllegalArgumentException.class,
                new Runnable() {
                    @Override
                    public void run() {
                        completedTask.continueWith(
                                null,
                                Integer.class,
                                new ContinuationLogic<String, Integer>() {
                                    @Override
                                    public Integer run(Task<String> antecedent) {
                                        return null;
                                    }});
                    }});
        
        Assertions.assertThrows(
                
                IllegalArgumentException.class,
                new Runnable() {
                    @Override
                    public void run() {
                        completedTask.continueWith(
                                ExecutionLocale.BACKGROUND_THREAD,
                                null,
                                new ContinuationLogic<String, Integer>() {
                                    @Override
                                    public Integer run(Task<String> antecedent) {
                                        return null;
                                    }});
                    }});
        
        Assertions.assertThrows(
                
                IllegalArgumentException.class,
                new Runnable() {
                    @Override
                    public void run() {
                        completedTask.continueWith(
                                ExecutionLocale.BACKGROUND_THREAD,
                                Integer.class,
                                (ContinuationLogic<String, Integer>)null);
                    }});
    }
    
    /**
     * The provider form takes no locale and returns a Task; the continuation takes on the result
     * of that returned task, so a task that is already complete lets the continuation finish as
     * soon as the provider returns.
     */
    public void testContinueWithFromIncompleteTaskToProvidedTask() {
        
        final Integer value = 8734927;
        
        final ValueHolder<Task<String>> originalTaskHolder = new ValueHolder<Task<String>>();

        Task<Integer> continuation = createdTask.continueWith(
                Integer.class,
                new ContinuationTaskProvider<String, Integer>() {
                    @Override
                    public Task<Integer> get(Task<String> antecedent) {

                        originalTaskHolder.value = antecedent;
                        // The returned task is already complete with the marker value, which then
                        // becomes the continuation's value.
                        return Task.getCompleted(Integer.class, value);
                    }});
        
        assertFalse(continuation.waitForCompletion(100, TimeUnit.MILLISECONDS));
        assertNull(originalTaskHolder.value);

        createdTask.setComplete("xxx", null);
        assertCompleted(continuation);
        
        assertEquals(value, continuation.getValue());
        assertSame(createdTask, originalTaskHolder.value);
    }
    
    /**
     * Provider form with a completed antecedent: it runs at once and the continuation ends with
     * the provided task's value.
     */
    public void testContinueWithFromCompleteTaskToProvidedTask() {

        final Integer value = 122334;

        final ValueHolder<Task<String>> originalTaskHolder = new ValueHolder<Task<String>>();

        Task<Integer> continuation = completedTask.continueWith(
                Integer.class,
                new ContinuationTaskProvider<String, Integer>() {
                    @Override
                    public Task<Integer> get(Task<String> antecedent) {

                        originalTaskHolder.value = antecedent;
                        return Task.getCompleted(Integer.class, value);
                    }});

        assertCompleted(continuation);

        assertEquals(value, continuation.getValue());
        assertSame(completedTask, originalTaskHolder.value);
    }

    /**
     * As with the logic form, the provider runs for a faulted antecedent too, and the continuation
     * succeeds with the provided value.
     */
    public void testContinueWithFaultedTaskToProvidedTask() {

        final Integer value = 8098090;

        final ValueHolder<Task<String>> originalTaskHolder = new ValueHolder<Task<String>>();

        Task<Integer> continuation = faultedTask.continueWith(
                Integer.class,
                new ContinuationTaskProvider<String, Integer>() {
                    @Override
                    public Task<Integer> get(Task<String> antecedent) {

                        originalTaskHolder.value = antecedent;
                        return Task.getCompleted(Integer.class, value);
                    }});

        assertCompleted(continuation);

        assertEquals(value, continuation.getValue());
        assertSame(faultedTask, originalTaskHolder.value);
    }
    
    /**
     * When the provider returns a faulted task, the continuation becomes faulted with that same
     * exception, so faults come through from the returned task.
     */
    public void testContinueWithCompletedTaskToFaultingProvidedTask() {
        
        Integer value = 8098090;
        
        final ValueHolder<Task<String>> originalTaskHolder = new ValueHolder<Task<String>>();

        Task<Integer> continuation = completedTask.continueWith(
                Integer.class,
                new ContinuationTaskProvider<String, Integer>() {
                    @Override
                    public Task<Integer> get(Task<String> antecedent) {

                        originalTaskHolder.value = antecedent;
                        return Task.getFaulted(Integer.class, exception0);
                    }});

        assertCompleted(continuation);

        assertTrue(continuation.isFaulted());
        assertEquals(exception0, continuation.getException());
        assertSame(completedTask, originalTaskHolder.value);
    }
    
    /**
     * The provider throws instead of returning a task; continueWith must not let the exception
     * escape, and the continuation ends up faulted with the thrown exception.
     */
    public void testContinueWithCompletedTaskToExceptionThrowingProvidedTask() {
        
        Task<Integer> continuation = completedTask.continueWith(
                Integer.class,
                new ContinuationTaskProvider<String, Integer>() {
                    @Override
                    public Task<Integer> get(Task<String> antecedent) {

                        throw exception0;
                    }});

        assertCompleted(continuation);

        assertTrue(continuation.isFaulted());
        assertEquals(exception0, continuation.getException());
    }
    
    /**
     * Same faulted provided task, but the antecedent is still running: nothing happens within 100
     * ms, and the fault appears only after the antecedent completes.
     */
    public void testContinueWithRunningTaskToFaultingProvidedTask() {
        
        Integer value = 8098090;
        
        final ValueHolder<Task<String>> originalTaskHolder = new ValueHolder<Task<String>>();

        Task<Integer> continuation = runningTask.continueWith(
                Integer.class,
                new ContinuationTaskProvider<String, Integer>() {
                    @Override
                    public Task<Integer> get(Task<String> antecedent) {

                        originalTaskHolder.value = antecedent;
                        return Task.getFaulted(Integer.class, exception0);
                    }});

        assertFalse(continuation.waitForCompletion(100, TimeUnit.MILLISECONDS));

        runningTask.setComplete("xxx", null);
        
        assertCompleted(continuation);

        assertTrue(continuation.isFaulted());
        assertEquals(exception0, continuation.getException());
        assertSame(runningTask, originalTaskHolder.value);
    }
    
    /**
     * With a running antecedent, the provider's throw is deferred until setComplete; the exception
     * then lands in the continuation as its fault.
     */
    public void testContinueWithRunningTaskToExceptionThrowingProvidedTask() {
        
        Task<Integer> continuation = runningTask.continueWith(
                Integer.class,
                new ContinuationTaskProvider<String, Integer>() {
                    @Override
                    public Task<Integer> get(Task<String> antecedent) {

                        throw exception0;
                    }});

        assertFalse(continuation.waitForCompletion(100, TimeUnit.MILLISECONDS));
                
        // Completing the antecedent runs the throwing provider; the test expects setComplete
        // itself to return normally.
        runningTask.setComplete("xxx", null);
        
        assertCompleted(continuation);

        assertTrue(continuation.isFaulted());
        assertEquals(exception0, continuation.getException());
    }
    
    /**
     * A throwing logic run with CURRENT_THREAD faults the continuation with the thrown exception,
     * not the caller.
     */
    public void testContinueWithCompletedTaskToExceptionThrowingLogic() {
        
        Task<Integer> continuation = completedTask.continueWith(
                
                ExecutionLocale.CURRENT_THREAD,
                Integer.class,
                new ContinuationLogic<String, Integer>() {
                    @Override
                    public Integer run(Task<String> antecedent) {

                        throw exception0;
                    }});

        assertCompleted(continuation);

        assertTrue(continuation.isFaulted());
        assertEquals(exception0, continuation.getException());
    }
    
    /**
     * With a running antecedent, the logic throws only once setComplete is called; setComplete is
     * expected to return normally, and the exception ends up in the continuation.
     */
    public void testContinueWithRunningTaskToExceptionThrowingLogic() {
        
        Task<Integer> continuation = runningTask.continueWith(
                
                ExecutionLocale.CURRENT_THREAD,
                Integer.class,
                new ContinuationLogic<String, Integer>() {
                    @Override
                    public Integer run(Task<String> antecedent) {

                        throw exception0;
                    }});

        assertFalse(continuation.waitForCompletion(100, TimeUnit.MILLISECONDS));
        
        runningTask.setComplete("xxx", null);
        
        assertCompleted(continuation);
        assertTrue(continuation.isFaulted());
        assertEquals(exception0, continuation.getException());
    }
    
    /**
     * The value form continues with a fixed value, but only once the antecedent finishes; while
     * createdTask is unfinished the continuation is too.
     */
    public void testContinueWithFromIncompleteTaskToValue() {
        
        Task<Integer> task = createdTask.continueWith(Integer.class, 123);
        assertFalse(task.isCompleted());
    }
    
    /**
     * Antecedent already done, so the fixed value 123 is available at once.
     */
    public void testContinueWithFromCompletedTaskToValue() {

        Task<Integer> task = completedTask.continueWith(Integer.class, 123);
        assertTrue(task.isCompleted());
        assertEquals(123, task.getValue().intValue());
    }

    /**
     * Unlike the logic and provider forms, the fixed-value form passes the antecedent's fault on
     * instead of replacing it with the value.
     */
    public void testContinueWithFromFaultedTaskToValue() {

        Task<Integer> task = faultedTask.continueWith(Integer.class, 123);
        assertTrue(task.isCompleted());
        assertTrue(task.isFaulted());
    }
    
    /**
     * On success, continueOnFaultWith must skip the provider: the completion source's task stays
     * incomplete because setValue is never reached, and the continuation carries the antecedent's
     * own value instead of the provider's string.
     */
    public void testContinueOnFaultWithTaskOnSuccess() {
        
        // Serves as a flag: its task completes only if the provider's body runs.
        final TaskCompletionSource<Integer> completionSource = TaskCompletionSource.create(Integer.class);
                
        Task<String> continuation = completedTask.continueOnFaultWith(
            
            new ContinuationTaskProvider<String, String>() {
                @Override
                public Task<String> get(Task<String> antecedent) {
                    completionSource.setValue(1);
                    return Task.getCompleted(String.class, "euateohuatnehuaseh");
                }});
        
        assertCompleted(continuation);      
        assertEquals(completedTask.getValue(), continuation.getValue());
        
        assertFalse(continuation.isFaulted());
        
        assertFalse(completionSource.getTask().isCompleted());
    }

    /**
     * On a fault the provider runs, so the source completes, and its task's value replaces the
     * fault: the continuation succeeds with the provided string.
     */
    public void testContinueOnFaultWithTaskOnFaulted() {
        
        final TaskCompletionSource<Integer> completionSource = TaskCompletionSource.create(Integer.class);
                
        Task<String> continuation = faultedTask.continueOnFaultWith(
            
            new ContinuationTaskProvider<String, String>() {
                @Override
                public Task<String> get(Task<String> antecedent) {
                    completionSource.setValue(1);
                    return Task.getCompleted(String.class, "euateohuasntoehuas");
                }});
        
        assertCompleted(continuation);        
        assertEquals("euateohuasntoehuas", continuation.getValue());

        assertFalse(continuation.isFaulted());
        
        assertTrue(completionSource.getTask().isCompleted());
    }
    
    /**
     * A null provider is rejected with IllegalArgumentException even though the completed
     * antecedent would never call it.
     */
    public void testContinueOnFaultWithTaskInvalidArguments() {

        Assertions.assertThrows(
                
                IllegalArgumentException.class,
                new Runnable() {
                    @Override
                    public void run() {
                        completedTask.continueOnFaultWith(
                            null);
                    }});
    }
    
    /**
     * Logic form on success: the logic's return value is discarded, and the antecedent's value
     * passes through unchanged.
     */
    public void testContinueOnFaultWithLogicOnSuccess() {
        
        Task<String> continuation = completedTask.continueOnFaultWith(
            ExecutionLocale.BACKGROUND_THREAD,
            new ContinuationLogic<String, String>() {
                @Override
                public String run(Task<String> antecedent) {
                    return "eauteuaehua";
                }});

        assertCompleted(continuation);        
        assertEquals(completedTask.getValue(), continuation.getValue());
        assertFalse(continuation.isFaulted());
    }
    
    /**
     * Logic form on fault: the logic's return value replaces the fault, so the continuation
     * succeeds.
     */
    public void testContinueOnFaultWithLogicOnFaulted() {

        Task<String> continuation = faultedTask.continueOnFaultWith(
            ExecutionLocale.BACKGROUND_THREAD,
            new ContinuationLogic<String, String>() {
                @Override
                public String run(Task<String> antecedent) {
                    return "euateohuasntoehuas";
                }});

        assertCompleted(continuation);
        assertEquals("euateohuasntoehuas", continuation.getValue());
        assertFalse(continuation.isFaulted());
    }
    
    /**
     * Each null argument is rejected, and the helper receives the matching parameter name,
     * "locale" or "logicOnFault".
     */
    public void testContinueOnFaultWithLogicInvalidArguments() {

        Assertions.assertThrowsIllegalArgument(
                
                "locale",
                new Runnable() {
                    @Override
                    public void run() {
                        completedTask.continueOnFaultWith(
                            null,
                            new ContinuationLogic<String, String>() {
                                @Override
                                public String run(Task<String> antecedent) {
                                    return "abc";
                                }});
                    }});

        Assertions.assertThrowsIllegalArgument(
                
                "logicOnFault",
                new Runnable() {
                    @Override
                    public void run() {
                        completedTask.continueOnFaultWith(
                            ExecutionLocale.BACKGROUND_THREAD,
                            null);
                    }});
    }
    
    /**
     * On success, continueOnSuccessWith runs the provider, which sets the source to 1; the
     * continuation follows the provided Void task, which completes with null.
     */
    public void testContinueOnSuccessWithTaskOnSuccess() {
        
        final TaskCompletionSource<Integer> completionSource = TaskCompletionSource.create(Integer.class);
                
        Task<Void> continuation = completedTask.continueOnSuccessWith(
            Void.class,
            new ContinuationTaskProvider<String, Void>() {
                @Override
                public Task<Void> get(Task<String> antecedent) {
                    completionSource.setValue(1);
                    return Task.getCompleted(Void.class, null);
                }});
        
        assertCompleted(continuation);

        assertFalse(continuation.isFaulted());
        
        // Reading 1 back from the source's task proves the provider body ran.
        assertEquals(1, completionSource.getTask().getValue().intValue());
    }

    /**
     * On a fault the provider is skipped, so the source never completes, and the continuation
     * becomes faulted with the antecedent's own exception object.
     */
    public void testContinueOnSuccessWithTaskOnFault() {
        
        final TaskCompletionSource<Integer> completionSource = TaskCompletionSource.create(Integer.class);
                
        Task<Void> continuation = faultedTask.continueOnSuccessWith(
            Void.class,
            new ContinuationTaskProvider<String, Void>() {
                @Override
                public Task<Void> get(Task<String> antecedent) {
                    completionSource.setValue(1);
                    return Task.getCompleted(Void.class, null);
                }});
        
        assertCompleted(continuation);

        assertTrue(continuation.isFaulted());   
        assertSame(faultedTask.getException(), continuation.getException());
        
        assertFalse(completionSource.getTask().isCompleted());
    }
    
    /**
     * Null value type and null provider are each rejected, and the helper receives the names
     * "continuationValueType" and "taskProviderOnSuccess".
     */
    public void testContinueOnSuccessWithTaskInvalidArguments() {

        Assertions.assertThrowsIllegalArgument(
                
                "continuationValueType",
                new Runnable() {
                    @Override
                    public void run() {
                        faultedTask.continueOnSuccessWith(
                                null,
                                new ContinuationTaskProvider<String, Void>() {
                                    @Override
                                    public Task<Void> get(Task<String> antecedent) {
                                        return Task.getCompleted(Void.class, null);
                                    }});
                    }});

        Assertions.assertThrowsIllegalArgument(
                
                "taskProviderOnSuccess",
                new Runnable() {
                    @Override
                    public void run() {
                        faultedTask.continueOnSuccessWith(
                            Void.class,
                            null);
                    }});
    }
    
    /**
     * Logic form on success: the logic runs and the continuation completes with its 123.
     */
    public void testContinueOnSuccessWithLogicOnSuccess() {
                
        Task<Integer> continuation = completedTask.continueOnSuccessWith(
            ExecutionLocale.BACKGROUND_THREAD,
            Integer.class,
            new ContinuationLogic<String, Integer>() {
                @Override
                public Integer run(Task<String> antecedent) {
                    return 123;
                }});
        
        assertCompleted(continuation);

        assertFalse(continuation.isFaulted());

        assertEquals(123, continuation.getValue().intValue());
    }

    /**
     * Logic form on fault: the logic's 123 is never used, and the continuation carries the
     * antecedent's exception object unchanged.
     */
    public void testContinueOnSuccessWithLogicOnFault() {
                
        Task<Integer> continuation = faultedTask.continueOnSuccessWith(
            ExecutionLocale.BACKGROUND_THREAD,
            Integer.class,
            new ContinuationLogic<String, Integer>() {
                @Override
                public Integer run(Task<String> antecedent) {
                    return 123;
                }});
        
        assertCompleted(continuation);

        assertTrue(continuation.isFaulted());   
        assertSame(faultedTask.getException(), continuation.getException());
    }
    
    /**
     * Checks each of the three arguments on its own; the helper receives the names "locale",
     * "continuationValueType" and "logicOnSuccess".
     */
    public void testContinueOnSuccessWithLogicInvalidArguments() {

        Assertions.assertThrowsIllegalArgument(
                
                "locale",
                new Runnable() {
                    @Override
                    public void run() {
                        faultedTask.continueOnSuccessWith(
                                null,
                                Integer.class,
                                new ContinuationLogic<String, Integer>() {
                                    @Override
                                    public Integer run(Task<String> antecedent) {
                                        return 123;
                                    }});
                    }});

        Assertions.assertThrowsIllegalArgument(
                
                "continuationValueType",
                new Runnable() {
                    @Override
                    public void run() {
                        faultedTask.continueOnSuccessWith(
                                ExecutionLocale.BACKGROUND_THREAD,
                                null,
                                new ContinuationLogic<String, Integer>() {
                                    @Override
                                    public Integer run(Task<String> antecedent) {
                                        return 123;
                                    }});
                    }});

        Assertions.assertThrowsIllegalArgument(
                
                "logicOnSuccess",
                new Runnable() {
                    @Override
                    public void run() {
                        faultedTask.continueOnSuccessWith(
                                ExecutionLocale.BACKGROUND_THREAD,
                                Integer.class,
                                null);
                    }});
    }
    
    /**
     * toVoid keeps the antecedent's completion state but drops its value type: a finished
     * successful task gives a completed, non-faulted task, and unfinished ones give unfinished
     * tasks.
     */
    public void testToVoidFromSuccessfulTask() {
        
        assertTrue(completedTask.toVoid().isCompleted());
        assertFalse(completedTask.toVoid().isFaulted());
        assertFalse(runningTask.toVoid().isCompleted());
        assertFalse(awaitingActivationTask.toVoid().isCompleted());
    }
    
    /**
     * A fault carries through toVoid rather than being discarded with the value.
     */
    public void testToVoidFromFailedTask() {

        assertTrue(faultedTask.toVoid().isFaulted());
    }
    
    /**
     * Completion is one-shot: a second setComplete throws IllegalStateException whether it
     * supplies a value or an exception.
     */
    public void testSetCompleteOnAlreadyCompleted() {
        
        Assertions.assertThrows(
                
                IllegalStateException.class,
                new Runnable() {
                    @Override
                    public void run() {
                        completedTask.setComplete(value0, null);
                    }});
        
        Assertions.assertThrows(
                
                IllegalStateException.class,
                new Runnable() {
                    @Override
                    public void run() {
                        completedTask.setComplete(null, exception0);
                    }});
    }
    
    /**
     * The same guard holds after a fault: neither a value nor a new exception may overwrite it.
     */
    public void testSetCompleteOnAlreadyFaulted() {
        
        Assertions.assertThrows(
                
                IllegalStateException.class,
                new Runnable() {
                    @Override
                    public void run() {
                        faultedTask.setComplete(value0, null);
                    }});
        
        
        Assertions.assertThrows(
                
                IllegalStateException.class,
                new Runnable() {
                    @Override
                    public void run() {
                        faultedTask.setComplete(null, exception0);
                    }});
    }

    /**
     * surfaceFault is called while the task is still incomplete, and the task is then faulted
     * through its completion source; the block as a whole is expected to throw AggregateException.
     */
    public void testSurfaceFaultOnFutureException() {
        
        Assertions.assertThrows(
                
                AggregateException.class,
                new Runnable() {
                    @Override
                    public void run() {
                        
                        TaskCompletionSource<Void> completionSource =  TaskCompletionSource.create(Void.class);
                        completionSource.getTask().surfaceFault();
                        completionSource.setException(new RuntimeException());
                    }});
    }
    
    /**
     * With the task already faulted through its source before the call, surfaceFault itself throws
     * AggregateException.
     */
    public void testSurfaceFaultOnAlreadyFaulted() {
        
        final TaskCompletionSource<Void> completionSource =  TaskCompletionSource.create(Void.class);
        completionSource.setException(new RuntimeException());
        
        Assertions.assertThrows(
                
                AggregateException.class,
                new Runnable() {
                    @Override
                    public void run() {
                        completionSource.getTask().surfaceFault();
                    }});
    }
    
    /**
     * Waiting on a 100 ms delay task has to fall within the 80 to 130 window, a margin on both
     * sides of the requested delay for timer slack.
     */
    public void testDelay() {
        Assertions.assertElapsed(
                80,
                130,
                new Runnable() {
                    @Override
                    public void run() {
                        Task.delay(100, TimeUnit.MILLISECONDS).waitForCompletion();
                    }});
    }
    
    /**
     * A negative duration and a null time unit are each rejected with IllegalArgumentException.
     */
    public void testDelayExceptions() {
        
        Assertions.assertThrows(
                
                IllegalArgumentException.class,
                new Runnable() {
                    @Override
                    public void run() {
                        Task.delay(-1, TimeUnit.SECONDS);
                    }});
        
        Assertions.assertThrows(
                
                IllegalArgumentException.class,
                new Runnable() {
                    @Override
                    public void run() {
                        Task.delay(100, null);
                    }});
    }
    
    /**
     * Shared by the continuation tests to wait until a task finishes, successfully or not; callers
     * then check isFaulted and the value or exception themselves.
     */
    private void assertCompleted(Task<?> task) {
        
        // We shouldn't have to wait for completion, so our wait time for this should be fairly long.
        // If it failed we want to know via test failure rather than timing out the unit test.
        try {
            // A true result means the task finished before the 10 second limit ran out; false
            // fails the test.
            assertTrue(task.waitForCompletion(10, TimeUnit.SECONDS));
        }
        catch (AggregateException e) {
            // Task is faulted rather than incomplete.
        }
    }
    
    /**
     * Minimal concrete TaskBase with String as the value type, letting setUp and the tests call
     * setAwaitingActivation, setRunning and setComplete directly, with no thread running the task.
     */
    private final class TestTask extends TaskBase<String> {
        
        public TestTask() {
            super(String.class);
        }
    }
    
    /**
     * Mutable box that anonymous callbacks write into, since they can capture only final locals;
     * its value field starts null, which tests read as the callback not having run.
     */
    private class ValueHolder<T> {
        
        public T value;
    }
}
