/*
 * Stand-in for the remoting library's type of the same name, which is not served by any registry.
 */
package org.distributeme.core.interceptor;

import org.distributeme.core.ServerSideCallContext;

/**
 * Runs on the server side before and after the implementation is called, and tells the skeleton
 * how to go on.
 */
public interface ServerSideRequestInterceptor {
    /**
     * Called before the implementation runs.
     */
    InterceptorResponse beforeServantCall(ServerSideCallContext context, InterceptionContext iContext);

    /**
     * Called after the implementation ran; the interception context holds its return value.
     */
    InterceptorResponse afterServantCall(ServerSideCallContext context, InterceptionContext iContext);
}
