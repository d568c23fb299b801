/*
 * Stand-in for the remoting library's type of the same name, which is not served by any registry.
 */
package org.distributeme.core.interceptor;

/**
 * The side of the implementation call an interceptor runs on.
 */
public enum InterceptionPhase {
    /** Before the implementation runs. */
    BEFORE_SERVANT_CALL,
    /** After the implementation ran. */
    AFTER_SERVANT_CALL
}
