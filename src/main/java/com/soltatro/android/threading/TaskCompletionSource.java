package com.soltatro.android.threading;

/**
 * Represents the producer side of a {@link Task} unbound to a delegate, providing access to the consumer
 * side through the {@link #getTask()} method.  This class is thread safe.
 * @param <T> The type of the result of the produced {@link Task}
 */
public final class TaskCompletionSource<T> {
    /**
     * Created once and never replaced, so getTask always returns the same instance.
     */
    private final InternalTask task;
    
    /**
     * Create a new instance of {@link TaskCompletionSource}.
     * @param valueType The type of the result of the produced {@link Task}
     */
    public static <T> TaskCompletionSource<T> create(Class<T> valueType) {
        if(valueType == null)
            throw new IllegalArgumentException("The argument valueType is required.");
        return new TaskCompletionSource<T>(valueType);
    }
    
    /**
     * Called only after create has rejected a null valueType.
     */
    private TaskCompletionSource(Class<T> valueType) {
        task = new InternalTask(valueType);
    }

    /**
     * Gets the Task.
     */
    public Task<T> getTask() {
        return task;
    }

    /**
     * Sets the value of the underlying Task and transitions it to the {@link TaskStatus#SUCCESSFULLY_COMPLETED} state.
     * @param value The value to assign to the underlying Task.
     * @throws IllegalStateException if the task has already transitioned to any of the completed states.
     */
    public void setValue(T value) {
        // A null value is accepted and still completes the task successfully.
        task.setComplete(value, null);
    }

    /**
     * Transitions the underlying Task into the {@link TaskStatus#FAULTED} state and binds the given Exception to it.
     * @param e The exception to bind to this Task.
     * @throws IllegalStateException if the task has already transitioned to any of the completed states.
     */
    public void setException(Exception e) {
        if(e == null)
            throw new IllegalArgumentException("The argument e is required.");
        
        task.setComplete(null, e);
    }

    /**
     * Transitions the underlying Task into the {@link TaskStatus#FAULTED} state and binds the given Exception to it.
     * @param e The exception to bind to this Task.
     * @param additionalExceptionMessage Additional information to provide in the exception.
     * @throws IllegalStateException if the task has already transitioned to any of the completed states.
     */
    public void setException(Exception e, String additionalExceptionMessage) {
        if(e == null)
            throw new IllegalArgumentException("The argument e is required.");
        
        // Null or empty text adds nothing, so the exception is stored as given.
        if(additionalExceptionMessage == null || additionalExceptionMessage.isEmpty()) {
            setException(e);
        } else {
            // The stored exception is a new wrapper carrying the message, with the original
            // exception as its cause.
            setException(new Exception(additionalExceptionMessage, e));
        }
    }
    
    /**
     * Only the owning source calls setComplete here, so it is the sole producer of this task's
     * outcome.
     */
    private final class InternalTask extends TaskBase<T> {
        public InternalTask(Class<T> valueType) {
            super(valueType); 
        }
    }
}
