/*
 * Stand-in for the remoting library's class of the same name, which is not served by any registry.
 */
package org.distributeme.core.interceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the server side interceptors, in the order they run.
 */
public final class InterceptorRegistry {
    private static final InterceptorRegistry INSTANCE = new InterceptorRegistry();

    private final List<ServerSideRequestInterceptor> serverSideRequestInterceptors = new CopyOnWriteArrayList<>();

    private InterceptorRegistry() {
    }

    /**
     * Returns the one registry.
     */
    public static InterceptorRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the registry's own list: an interceptor added to it runs on every following call.
     */
    public List<ServerSideRequestInterceptor> getServerSideRequestInterceptors() {
        return serverSideRequestInterceptors;
    }
}
