package org.dalrinor.controlagent.endpoints.rmi;

import java.util.List;
import java.util.Map;

/**
 * The calls a control server makes on the agent, each answered with the host application's
 * monitoring data.
 */
public interface AgentService {
    /**
     * Returns facts about this JVM.
     */
    SystemInfo getSystemInfo() throws AgentServiceException;

    /**
     * Returns the name of the worst status over all thresholds.
     */
    String getThresholdStatus() throws AgentServiceException;

    /**
     * Returns every threshold with its status and last value.
     */
    List<ThresholdInfo> getThresholds() throws AgentServiceException;

    /**
     * Returns the names of the accumulators.
     */
    List<String> getAvailableAccumulators() throws AgentServiceException;

    /**
     * Returns the values of each named accumulator.
     */
    List<AccumulatorData> getAccumulatorsData(List<String> accumulatorNames) throws AgentServiceException;

    /**
     * Returns the monitoring configuration as name/value pairs.
     */
    Map<String, String> getConfig() throws AgentServiceException;

    /**
     * Returns the calls running now in the host.
     */
    List<NowRunningInfo> getNowRunningInfo() throws AgentServiceException;
}
