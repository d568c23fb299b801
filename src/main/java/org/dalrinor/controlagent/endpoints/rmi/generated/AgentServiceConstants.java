package org.dalrinor.controlagent.endpoints.rmi.generated;

/**
 * Constants of the remote agent service.
 */
public final class AgentServiceConstants {
    private AgentServiceConstants() {
    }

    /**
     * Returns the name the service is bound under in the RMI registry, which every call context
     * carries.
     */
    public static String getServiceId() {
        return "org_dalrinor_controlagent_endpoints_rmi_AgentService";
    }
}
