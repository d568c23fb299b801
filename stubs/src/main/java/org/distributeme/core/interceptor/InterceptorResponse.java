/*
 * Stand-in for the remoting library's class of the same name, which is not served by any registry.
 */
package org.distributeme.core.interceptor;

/**
 * An interceptor's answer: a command and, depending on it, a return value or an exception.
 */
public class InterceptorResponse {
    private final InterceptorCommand command;
    private final Object returnValue;
    private final Exception exception;

    /**
     * Creates a response with the given command, return value and exception.
     */
    public InterceptorResponse(InterceptorCommand aCommand, Object aReturnValue, Exception anException) {
        command = aCommand;
        returnValue = aReturnValue;
        exception = anException;
    }

    /**
     * Returns what the skeleton is to do.
     */
    public InterceptorCommand getCommand() {
        return command;
    }

    /**
     * Returns the exception an ABORT throws.
     */
    public Exception getException() {
        return exception;
    }

    /**
     * Returns the value that RETURN and OVERWRITE_RETURN_AND_CONTINUE answer.
     */
    public Object getReturnValue() {
        return returnValue;
    }
}
