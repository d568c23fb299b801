/*
 * Stand-in for the remoting library's class of the same name, which is not served by any registry.
 */
package org.distributeme.core;

import org.distributeme.core.concurrencycontrol.ConcurrencyControlStrategy;

/**
 * The defaults a skeleton starts with.
 */
public final class Defaults {
    /**
     * Lets every call through.
     */
    private static final ConcurrencyControlStrategy UNLIMITED = new ConcurrencyControlStrategy() {
        @Override
        public void notifyServerSideCallStarted(ServerSideCallContext context) {
        }

        @Override
        public void notifyServerSideCallFinished(ServerSideCallContext context) {
        }
    };

    private Defaults() {
    }

    /**
     * Returns the strategy used where a service names none: it lets every call through.
     */
    public static ConcurrencyControlStrategy getDefaultConcurrencyControlStrategy() {
        return UNLIMITED;
    }
}
