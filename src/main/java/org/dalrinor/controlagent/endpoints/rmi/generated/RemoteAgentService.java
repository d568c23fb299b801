package org.dalrinor.controlagent.endpoints.rmi.generated;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import org.dalrinor.controlagent.endpoints.rmi.AgentServiceException;

/**
 * The remote form of the agent service. Each call takes the caller's transportable call context
 * last and answers a list: the result, then the call context.
 */
public interface RemoteAgentService extends Remote {
    /**
     * Remote form of getSystemInfo.
     */
    List getSystemInfo(Map<?, ?> transportableCallContext) throws AgentServiceException, RemoteException;

    /**
     * Remote form of getThresholdStatus.
     */
    List getThresholdStatus(Map<?, ?> transportableCallContext) throws AgentServiceException, RemoteException;

    /**
     * Remote form of getThresholds.
     */
    List getThresholds(Map<?, ?> transportableCallContext) throws AgentServiceException, RemoteException;

    /**
     * Remote form of getAvailableAccumulators.
     */
    List getAvailableAccumulators(Map<?, ?> transportableCallContext) throws AgentServiceException, RemoteException;

    /**
     * Remote form of getAccumulatorsData.
     */
    List getAccumulatorsData(List<String> accumulatorNames, Map<?, ?> transportableCallContext)
            throws AgentServiceException, RemoteException;

    /**
     * Remote form of getConfig.
     */
    List getConfig(Map<?, ?> transportableCallContext) throws AgentServiceException, RemoteException;

    /**
     * Remote form of getNowRunningInfo.
     */
    List getNowRunningInfo(Map<?, ?> transportableCallContext) throws AgentServiceException, RemoteException;
}
