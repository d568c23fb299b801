package org.dalrinor.controlagent.endpoints.rmi;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.lang.management.RuntimeMXBean;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import hostmonitoring.HostMonitoring;
import hostmonitoring.HostMonitoring.Status;
import hostmonitoring.HostMonitoring.Threshold;

/**
 * Answers the agent service's calls from this JVM and from the host application's monitoring.
 * Every answer is a serializable copy, so it can travel over RMI.
 */
public class AgentServiceImpl implements AgentService {

    /**
     * Returns this JVM's name, version, start time, uptime, processors and heap.
     */
    @Override
    public SystemInfo getSystemInfo() {
        RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
        MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
        return new SystemInfo(runtime.getVmName(), runtime.getVmVersion(), runtime.getStartTime(), runtime.getUptime(),
                Runtime.getRuntime().availableProcessors(), heap.getUsed(), heap.getMax());
    }

    /**
     * Returns the worst status over all thresholds, GREEN when there are none.
     */
    @Override
    public String getThresholdStatus() {
        return HostMonitoring.getThresholds().stream().map(Threshold::getStatus)
                .max(Comparator.naturalOrder()).orElse(Status.GREEN).name();
    }

    /**
     * Returns each threshold of the host with its status and last value.
     */
    @Override
    public List<ThresholdInfo> getThresholds() {
        return HostMonitoring.getThresholds().stream()
                .map(t -> new ThresholdInfo(t.getName(), t.getStatus().name(), t.getValue())).toList();
    }

    /**
     * Returns the names of the host's accumulators.
     */
    @Override
    public List<String> getAvailableAccumulators() {
        return new ArrayList<>(HostMonitoring.getAccumulatorNames());
    }

    /**
     * Returns the values of each named accumulator that exists; other names are left out.
     */
    @Override
    public List<AccumulatorData> getAccumulatorsData(List<String> accumulatorNames) {
        List<AccumulatorData> data = new ArrayList<>();
        for (String name : accumulatorNames) {
            List<HostMonitoring.Value> values = HostMonitoring.getAccumulatorValues(name);
            if (values != null)
                data.add(new AccumulatorData(name,
                        values.stream().map(v -> new AccumulatorData.Value(v.timestamp(), v.value())).toList()));
        }
        return data;
    }

    /**
     * Returns a copy of the host monitoring's configuration.
     */
    @Override
    public Map<String, String> getConfig() {
        return new TreeMap<>(HostMonitoring.getConfig());
    }

    /**
     * Returns the calls the host started and has not finished yet.
     */
    @Override
    public List<NowRunningInfo> getNowRunningInfo() {
        return HostMonitoring.getRunningCalls().entrySet().stream()
                .map(e -> new NowRunningInfo(e.getKey(), e.getValue())).toList();
    }
}
