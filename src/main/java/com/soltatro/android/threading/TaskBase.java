/*
 * Implements the shared state machine behind tasks: status, result value and exception live in
 * fields guarded by statusSyncRoot, and a semaphore that starts with no permits turns the single
 * call to setComplete into a signal that any number of waiters can observe. Continuations
 * registered before completion are queued in futureContinuations and started by setComplete
 * outside the lock, while those registered after completion start at once. Every fixed-value,
 * continueOnFaultWith, continueOnSuccessWith and toVoid variant is built on the two core
 * continueWith methods. Waiting on a faulted task, or completing one after surfaceFault, throws an
 * AggregateException wrapping the stored exception.
 */
package com.soltatro.android.threading;

import android.util.Log;

import com.soltatro.android.Func;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public abstract class TaskBase<T> extends Task<T> {
    /**
     * Advanced by setAwaitingActivation, setRunning and setComplete; setComplete refuses to run a
     * second time once FAULTED or SUCCESSFULLY_COMPLETED is set.
     */
    private TaskStatus status = TaskStatus.CREATED;
    private T value;
    private Exception exception;
    /**
     * Set by surfaceFault; when true, a fault stored later by setComplete is also thrown from
     * setComplete instead of only being stored.
     */
    private boolean faultSurfacingOn = false;
    
    /**
     * Package-private lock guarding status, value, exception, faultSurfacingOn and
     * futureContinuations.
     */
    final Object statusSyncRoot = new Object();
    
    /**
     * setComplete releases exactly one permit, and each waiter takes it and immediately gives it
     * back, so before completion every wait blocks and after it every wait returns at once.
     */
    private final Semaphore sem = new Semaphore(0);
    /**
     * Holds continuations registered while the task was incomplete; setComplete copies and clears
     * it so each one is started only once.
     */
    private final ArrayList<Continuation<?>> futureContinuations = new ArrayList<Continuation<?>>();

    protected TaskBase(Class<T> valueType) {
        super(valueType);
    }
    
    @Override
    public final Exception getException() {
        synchronized(statusSyncRoot) {
            return exception;
        }
    }

    @Override
    public final TaskStatus getStatus() {
        synchronized(statusSyncRoot) {
            return status;
        }
    }

    @Override
    public final boolean isCompleted() {
        synchronized(statusSyncRoot) {
            return status == TaskStatus.FAULTED ||
                   status == TaskStatus.SUCCESSFULLY_COMPLETED;
        }
    }

    @Override
    public final boolean isFaulted() {
        synchronized(statusSyncRoot) {
            return status == TaskStatus.FAULTED;
        }
    }

    @Override
    public final T getValue() {
        // Blocks until completion so the value read below is final; on a faulted task the wait
        // throws AggregateException before value is read.
        waitForCompletion();
        synchronized(statusSyncRoot) {
            return value;
        }
    }

    @Override
    public void assertNotFaulted() {
        synchronized(statusSyncRoot) {
            // Rethrows an unchecked exception as is and wraps a checked one in RuntimeException,
            // because this method declares no checked exceptions.
            if(exception != null) {
                if(exception instanceof RuntimeException) {
                    throw (RuntimeException)exception;                    
                } else {
                    throw new RuntimeException(exception);
                }
            }
        }
    }

    @Override
    public final void waitForCompletion() {
        try {
            sem.acquire();
            sem.release();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } finally {
            // doSurfaceFault when waiting
            synchronized(statusSyncRoot) {
                // Runs even if the wait was interrupted, and ignores faultSurfacingOn, so waiting
                // on a task that has faulted always ends in an AggregateException.
                if(this.exception != null)
                    doSurfaceFault(exception);
            }
        }    
    }

    @Override
    public final boolean waitForCompletion(int timeout, TimeUnit unit) {
        try {
            // On timeout the permit is never taken and false is returned; on success it is put
            // back for the next waiter, as in the untimed wait.
            if(sem.tryAcquire(timeout, unit)) {
                sem.release();
                return true;
            } else {
                return false;
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } finally {
            // doSurfaceFault when waiting
            synchronized(statusSyncRoot) {
                // Same fault check as the untimed wait, so a faulted task throws here instead of
                // returning true.
                if(this.exception != null)
                    doSurfaceFault(exception);
            }
        }
    }
    
    @Override
    void setRunning() {
        synchronized(statusSyncRoot) {
            status = TaskStatus.RUNNING;
        }
    }

    @Override
    void setAwaitingActivation() {
        synchronized(statusSyncRoot) {
            status = TaskStatus.AWAITING_ACTIVATION;
        }
    }

    @Override
    void setComplete(T value, Exception exception) {
        List<Continuation<?>> continuations;
        boolean surface = false;
        synchronized(statusSyncRoot) {
            // The check runs under the lock, so of two racing completers only one can pass it; the
            // other gets IllegalStateException.
            if(isCompleted())
                throw new IllegalStateException("This task is already completed.");
            try {
                this.value = value;
                this.exception = exception;

                // A non-null exception alone decides the outcome: setComplete(v, e) still stores
                // v, but the status becomes FAULTED.
                if(exception != null) {
                    status = TaskStatus.FAULTED;
                    // Only read under the lock; the throw is deferred until waiters are released
                    // and continuations have started.
                    surface = faultSurfacingOn;
                } else {
                    status = TaskStatus.SUCCESSFULLY_COMPLETED;
                }
                // The copy is taken under the lock, so a racing continueWith either lands in this
                // snapshot or later sees the task completed and starts its own continuation; none
                // is lost or started twice.
                continuations = (List<Continuation<?>>)futureContinuations.clone();
                futureContinuations.clear();                
            } finally {
                // signal waiters.
                sem.release();
            }            
        }
        // continuations are started outside the lock, after waiters have been signalled
        if(continuations != null)
            for(Continuation<?> continuation : continuations) { continuation.start(); }
        // Example: surfaceFault was called on a pending task, then setException(e) arrives;
        // waiters are released, queued continuations start, and only then is AggregateException(e)
        // thrown to the caller of setException.
        if(surface)
            doSurfaceFault(exception);
    }
    
    private void doSurfaceFault(Exception exception) {
        // Always throws; the stored fault reaches callers wrapped in AggregateException.
        throw new AggregateException(exception);
    }
    
    @Override
    public final <TContinuationValue> Task<TContinuationValue> continueWith(ExecutionLocale locale, Class<TContinuationValue> continuationValueType, final ContinuationLogic<T, TContinuationValue> func) {
        if(locale == null)
            throw new IllegalArgumentException("The argument locale is null.");
        if(func == null)
            throw new IllegalArgumentException("The argument func is null.");
        if(continuationValueType == null)
            throw new IllegalArgumentException("The argument continuationValueType is null.");
        try {
            // Checking completion and queueing under the same lock that setComplete holds while
            // taking its snapshot keeps the two from interleaving.
            synchronized(statusSyncRoot) {
                final TaskBase<T> self = this;
                RunnableTask<TContinuationValue> result = 
                        new RunnableTask<TContinuationValue>(locale, continuationValueType, new Func<TContinuationValue>() {
                    @Override public TContinuationValue run() {
                        return func.run(self);
                    }
                });            
                if(isCompleted()) {
                    // Already completed, so the continuation is started immediately, while
                    // statusSyncRoot is still held.
                    result.start();
                } else {
                    futureContinuations.add(new RunnableContinuation<TContinuationValue>(result));
                }
                return result;
            }
        } catch(Exception e) {
            // Null arguments throw directly above; a failure while building or starting the
            // continuation is instead returned as a faulted task.
            return getFaulted(continuationValueType, e);
        }            
    }

    @Override
    public final <TContinuationValue> Task<TContinuationValue> continueWith(Class<TContinuationValue> continuationValueType, ContinuationTaskProvider<T, TContinuationValue> taskProvider) {
        if(taskProvider == null)
            throw new IllegalArgumentException("The argument taskProvider is null.");
        if(continuationValueType == null)
            throw new IllegalArgumentException("The argument continuationValueType is required.");
        try {
            synchronized(statusSyncRoot) {
                // Uses ExecutionLocale.CURRENT_THREAD both for calling the provider and for
                // chaining on the task it returns.
                ProvidedTaskContinuation<TContinuationValue> result = 
                        new ProvidedTaskContinuation<TContinuationValue>(taskProvider, continuationValueType, ExecutionLocale.CURRENT_THREAD);
                if(isCompleted())
                    result.start();
                else
                    futureContinuations.add(result);
                // This task completes only when the provider's own task does, not when the
                // provider returns.
                return result.getTask();
            }
        } catch(Exception e) {
            return getFaulted(continuationValueType, e);
        }            
    }

    @Override
    public <TContinuationValue> Task<TContinuationValue> continueWith(
    		Class<TContinuationValue> continuationValueType, 
    		final TContinuationValue value) {
    	// assertNotFaulted throws on a faulted antecedent, so the fixed value is returned only
    	// after success.
    	return continueWith(ExecutionLocale.CURRENT_THREAD, continuationValueType, new ContinuationLogic<T, TContinuationValue>() {
			@Override public TContinuationValue run(Task<T> antecedent) {
				antecedent.assertNotFaulted();
				return value;
			}			
		});
    }

    @Override
    public Task<T> continueOnFaultWith(final ContinuationTaskProvider<T, T> taskProviderOnFault) {
        if(taskProviderOnFault == null)
            throw new IllegalArgumentException("The argument taskProviderOnFault is required.");
        
        // On success the antecedent itself serves as the provided task, so its value flows
        // unchanged into the result.
        return continueWith(valueType, new ContinuationTaskProvider<T, T>() {
            @Override public Task<T> get(Task<T> antecedent) {
                if(antecedent.isFaulted())
                    return taskProviderOnFault.get(antecedent);
                else
                    return antecedent;
            }
        });
    }
    
    @Override
    public Task<T> continueOnFaultWith(ExecutionLocale locale, final ContinuationLogic<T, T> logicOnFault) {
        if(locale == null)
            throw new IllegalArgumentException("The argument locale is required.");
        if(logicOnFault == null)
            throw new IllegalArgumentException("The argument logicOnFault is required.");
        
        return continueWith(locale, valueType, new ContinuationLogic<T, T>() {
            @Override public T run(Task<T> antecedent) {
                if(antecedent.isFaulted()) {
                    return logicOnFault.run(antecedent);
                } else {
                    // The antecedent is already complete here, so getValue returns without
                    // blocking.
                    return antecedent.getValue();
                }
            }
        });
    }

    @Override
    public <TContinuationType> Task<TContinuationType> continueOnSuccessWith(
            final Class<TContinuationType> continuationValueType,
            final ContinuationTaskProvider<T, TContinuationType> taskProviderOnSuccess) {
        if(continuationValueType == null)
            throw new IllegalArgumentException("The argument continuationValueType is required.");
        if(taskProviderOnSuccess == null)
            throw new IllegalArgumentException("The argument taskProviderOnSuccess is required.");
        
        return continueWith(continuationValueType, new ContinuationTaskProvider<T, TContinuationType>() {
            @Override public Task<TContinuationType> get(Task<T> antecedent) {
                // The fault is carried forward as a faulted task with the same exception, and
                // taskProviderOnSuccess is not called.
                if(antecedent.isFaulted())
                    return Task.getFaulted(continuationValueType, antecedent.getException());
                else
                    return taskProviderOnSuccess.get(antecedent);
            }
        });
    }

    @Override
    public <TContinuationType> Task<TContinuationType> continueOnSuccessWith(
            ExecutionLocale locale, 
            final Class<TContinuationType> continuationValueType,
            final ContinuationLogic<T, TContinuationType> logicOnSuccess) {
        if(locale == null)
            throw new IllegalArgumentException("The argument locale is required.");
        if(continuationValueType == null)
            throw new IllegalArgumentException("The argument continuationValueType is required.");
        if(logicOnSuccess == null)
            throw new IllegalArgumentException("The argument logicOnSuccess is required.");

        return continueWith(locale, continuationValueType, new ContinuationLogic<T, TContinuationType>() {
            @Override public TContinuationType run(Task<T> antecedent) {
                if(!antecedent.isFaulted()) {
                    return logicOnSuccess.run(antecedent);
                } else {
                    // Rethrows the antecedent's exception so a fault is not turned into a null
                    // result.
                    antecedent.assertNotFaulted();
                    return null;
                }
            }
        });
    }

    @Override
    public Task<Void> toVoid() {
    	// Discards the value; a fault is rethrown rather than turned into a null result.
    	return continueWith(ExecutionLocale.CURRENT_THREAD, Void.class, new ContinuationLogic<T, Void>() {
			@Override public Void run(Task<T> antecedent) {
				antecedent.assertNotFaulted();
				return null;
			}    		
    	});
    }

    @Override
    public void surfaceFault() {
        synchronized(statusSyncRoot) {
            // The flag is set before the check: a task that has already faulted is logged and
            // throws here at once, and one that faults later throws from setComplete.
            faultSurfacingOn = true;
            if(status == TaskStatus.FAULTED) {
                Log.e(this.getClass().getSimpleName(), "An unhandled exception has occurred in a Task.", exception);
                doSurfaceFault(exception);
            }
        }
    }

    /**
     * Lets futureContinuations hold both continuation kinds so setComplete can start them the same
     * way.
     */
    private interface Continuation<TNextValue> {
        public Task<TNextValue> getTask();
        public void start();
    }

    /**
     * Adapts a provider that returns a task: the task from getTask completes with whatever outcome
     * the provided task ends with.
     */
    private final class ProvidedTaskContinuation<TNextValue> implements Continuation<TNextValue> {
        private final ContinuationTaskProvider<T, TNextValue> provider;
        private final TaskCompletionSource<TNextValue> completionSource;
        private final ExecutionLocale locale;

        public ProvidedTaskContinuation(ContinuationTaskProvider<T, TNextValue> provider, Class<TNextValue> nextValueType, ExecutionLocale locale) {
            this.provider = provider;
            this.completionSource = TaskCompletionSource.create(nextValueType);
            this.locale = locale;
        }

        @Override public Task<TNextValue> getTask() {
            return completionSource.getTask();
        }

        @Override public void start() {
            // The provider call is dispatched through the Scheduler on locale instead of running
            // inline in start.
            Scheduler.getInstance().execute(new Runnable() {
                @Override public void run() {
                    try {
                        // Chains on the provided task and copies its final outcome into
                        // completionSource: its value on success, otherwise its exception.
                        provider.get(TaskBase.this).continueWith(locale, Void.class, 
                                new ContinuationLogic<TNextValue, Void>() {
                                    @Override
                                    public Void run(Task<TNextValue> antecedent) {
                                        if(antecedent.getStatus() == TaskStatus.SUCCESSFULLY_COMPLETED) {
                                            completionSource.setValue(antecedent.getValue());
                                        } else {
                                            completionSource.setException(antecedent.getException());
                                        }
                                        return null;
                                    }
                                });
                    } catch (Exception e) {
                        // A provider that throws, or one that returns null and so triggers a
                        // NullPointerException on the chaining call, faults the result instead of
                        // leaving it pending.
                        completionSource.setException(e);
                    }
                }
            }, locale);
        }
    }
    
    /**
     * Wraps a RunnableTask built by the locale-based continueWith; starting the continuation just
     * starts that task.
     */
    private final class RunnableContinuation<TNextValue> implements Continuation<TNextValue> {
        private final RunnableTask<TNextValue> task;

        public RunnableContinuation(RunnableTask<TNextValue> task) {
            this.task = task;
        }

        @Override public void start() {
            task.start();
        }

        @Override public Task<TNextValue> getTask() {
            return task;
        }        
    }
}
