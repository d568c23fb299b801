/*
 * Stand-in for the remoting library's type of the same name, which is not served by any registry.
 */
package org.distributeme.core.interceptor;

/**
 * What the skeleton does after an interceptor answered.
 */
public enum InterceptorCommand {
    /** Go on as if the interceptor had not run. */
    CONTINUE,
    /** Stop the call with the response's exception. */
    ABORT,
    /** Answer the response's return value. */
    RETURN,
    /** Answer the response's return value and run the remaining interceptors. */
    OVERWRITE_RETURN_AND_CONTINUE
}
