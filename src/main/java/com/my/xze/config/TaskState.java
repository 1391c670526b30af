/*
 * Holds one boolean flag in an eagerly created single instance; setFinished simply overwrites it.
 */
package com.my.xze.config;

/** Whether the last speech-to-text task of the copy remix has finished. */
public class TaskState {
    private static final TaskState INSTANCE = new TaskState();
    private boolean finished;

    public static TaskState getInstance() {
        return INSTANCE;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
