package org.dalrinor.controlagent.endpoints.rmi;

/**
 * Thrown by the agent service when a call can't be answered. It travels over RMI to the caller.
 */
public class AgentServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with a message.
     */
    public AgentServiceException(String message) {
        super(message);
    }
}
