package com.soltatro.android.threading;

/**
 * Represents the current stage in the lifecycle of a {@link Task}.
 */
public enum TaskStatus {
    /** 
     * The task has been initialized but has not yet been scheduled. 
     */
    CREATED, 
    /** 
     * The task is waiting to be activated and scheduled for execution. 
     */
    AWAITING_ACTIVATION, 
    /** 
     * The task is running but has not yet completed. 
     */
    RUNNING,
    /** 
     * The task completed due to an uncaught exception. 
     */
    FAULTED,
    /** 
     * The task completed execution successfully. 
     */
    SUCCESSFULLY_COMPLETED
}
