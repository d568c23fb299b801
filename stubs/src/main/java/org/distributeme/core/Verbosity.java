/*
 * Stand-in for the remoting library's class of the same name, which is not served by any registry.
 */
package org.distributeme.core;

/**
 * Tells how much the server side reports.
 */
public final class Verbosity {
    /**
     * The system property that switches logging of server side exceptions on.
     */
    public static final String LOG_SERVER_SIDE_EXCEPTIONS = "verbosity.logServerSideExceptions";

    private Verbosity() {
    }

    /**
     * Returns true when the system property {@link #LOG_SERVER_SIDE_EXCEPTIONS} is "true".
     */
    public static boolean logServerSideExceptions() {
        return Boolean.getBoolean(LOG_SERVER_SIDE_EXCEPTIONS);
    }
}
