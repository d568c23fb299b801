/*
 * Stand-in for the remoting library's class of the same name, which is not served by any registry.
 */
package org.distributeme.core.interceptor;

/**
 * What the interceptors of one call share: the current phase and the return value so far.
 */
public class InterceptionContext {
    private InterceptionPhase currentPhase;
    private Object returnValue;

    /**
     * Returns the phase the call is in.
     */
    public InterceptionPhase getCurrentPhase() {
        return currentPhase;
    }

    /**
     * Sets the phase the call is in.
     */
    public void setCurrentPhase(InterceptionPhase aPhase) {
        currentPhase = aPhase;
    }

    /**
     * Returns the return value so far: the implementation's, or the last one an interceptor set.
     */
    public Object getReturnValue() {
        return returnValue;
    }

    /**
     * Sets the return value so far.
     */
    public void setReturnValue(Object aReturnValue) {
        returnValue = aReturnValue;
    }
}
