// Stand-in for the MobTech SDK (com.mob.OperationCallback), which no registry serves.
package com.mob;

/**
 * Receives the outcome of an SDK operation.
 */
public abstract class OperationCallback<T> {
    /** Called when the operation succeeded. */
    public void onComplete(T result) {
    }

    /** Called when the operation failed. */
    public void onFailure(Throwable throwable) {
    }
}
