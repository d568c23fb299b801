/*
 * Stand-in for the remoting library's type of the same name, which is not served by any registry.
 */
package org.distributeme.core.concurrencycontrol;

import org.distributeme.core.ServerSideCallContext;

/**
 * Is told when a call starts and when it finishes, and may refuse a call by throwing at its start.
 */
public interface ConcurrencyControlStrategy {
    /**
     * Called before the implementation runs.
     */
    void notifyServerSideCallStarted(ServerSideCallContext context);

    /**
     * Called after the implementation ran, whatever its outcome, for every call that was started.
     */
    void notifyServerSideCallFinished(ServerSideCallContext context);
}
