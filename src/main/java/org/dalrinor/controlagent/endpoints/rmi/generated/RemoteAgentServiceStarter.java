package org.dalrinor.controlagent.endpoints.rmi.generated;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.dalrinor.controlagent.endpoints.rmi.AgentServiceImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the agent inside the host application: exports a {@link RemoteAgentServiceSkeleton} over
 * the implementation and binds it in an RMI registry under
 * {@link AgentServiceConstants#getServiceId()}. The registry and the service share one port.
 */
public final class RemoteAgentServiceStarter {
    private static Logger log = LoggerFactory.getLogger(RemoteAgentServiceStarter.class);

    /**
     * System property naming the host the exported service is reached at.
     */
    public static final String HOST_PROPERTY = "controlagent.rmi.host";
    /**
     * System property naming the port of the registry and the service.
     */
    public static final String PORT_PROPERTY = "controlagent.rmi.port";
    /**
     * The port used when {@link #PORT_PROPERTY} is not set.
     */
    public static final int DEFAULT_PORT = 9250;

    /**
     * Kept here so that neither is collected while the host runs.
     */
    private static RemoteAgentServiceSkeleton skeleton;
    private static Registry registry;

    private RemoteAgentServiceStarter() {
    }

    /**
     * Returns the value of {@link #HOST_PROPERTY}, localhost when it is not set.
     */
    public static String getHost() {
        return System.getProperty(HOST_PROPERTY, "localhost");
    }

    /**
     * Returns the value of {@link #PORT_PROPERTY}, {@link #DEFAULT_PORT} when it is not set.
     */
    public static int getPort() {
        return Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
    }

    /**
     * Starts the agent. Call it once, before anything else in the JVM uses RMI, so that the
     * exported service points at {@link #getHost()}.
     */
    public static synchronized void start() throws RemoteException {
        String host = getHost();
        int port = getPort();
        System.setProperty("java.rmi.server.hostname", host);
        skeleton = new RemoteAgentServiceSkeleton(new AgentServiceImpl());
        RemoteAgentService stub = (RemoteAgentService) UnicastRemoteObject.exportObject(skeleton, port);
        registry = LocateRegistry.createRegistry(port);
        registry.rebind(AgentServiceConstants.getServiceId(), stub);
        log.info("Agent service bound as {} at {}:{}", AgentServiceConstants.getServiceId(), host, port);
    }
}
