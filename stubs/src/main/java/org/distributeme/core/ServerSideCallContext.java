/*
 * Stand-in for the remoting library's class of the same name, which is not served by any registry.
 * It holds only what the generated skeleton hands it.
 */
package org.distributeme.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server side view of one remote call: the method called, the service it was called on, its
 * parameters and the call context the caller sent along.
 */
public class ServerSideCallContext {
    private String methodName;
    private Map transportableCallContext;
    private String serviceId;
    private List<?> parameters;

    /**
     * Creates the context of a call to the given method with the map the caller sent; a missing map
     * is replaced by an empty one.
     */
    public ServerSideCallContext(String aMethodName, Map aTransportableCallContext) {
        methodName = aMethodName;
        transportableCallContext = aTransportableCallContext == null ? new HashMap() : aTransportableCallContext;
    }

    /**
     * Sets the id of the service the call was made on.
     */
    public void setServiceId(String aServiceId) {
        serviceId = aServiceId;
    }

    /**
     * Sets the parameters of the call.
     */
    public void setParameters(List<?> someParameters) {
        parameters = someParameters;
    }

    /**
     * Returns the map that came with the call; it travels back to the caller with the answer.
     */
    public Map getTransportableCallContext() {
        return transportableCallContext;
    }
}
