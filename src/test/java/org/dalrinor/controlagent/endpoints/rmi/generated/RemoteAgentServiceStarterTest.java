package org.dalrinor.controlagent.endpoints.rmi.generated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dalrinor.controlagent.endpoints.rmi.AccumulatorData;
import org.dalrinor.controlagent.endpoints.rmi.NowRunningInfo;
import org.dalrinor.controlagent.endpoints.rmi.SystemInfo;
import org.dalrinor.controlagent.endpoints.rmi.ThresholdInfo;
import org.junit.BeforeClass;
import org.junit.Test;

import hostmonitoring.HostMonitoring;

/**
 * Starts the agent as a host does and makes each of the seven calls over RMI.
 */
public class RemoteAgentServiceStarterTest {
    private static RemoteAgentService agent;
    private static long putIn;

    @BeforeClass
    public static void startAgent() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed so the agent can bind that
        // port itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty(RemoteAgentServiceStarter.PORT_PROPERTY, String.valueOf(socket.getLocalPort()));
        }
        // Taken before any data goes in, so every stored timestamp must be at least this.
        putIn = System.currentTimeMillis();
        // With limits 50 and 80, 49.5 is below yellow and gives GREEN, while 50 meets the yellow
        // limit (>=) and gives YELLOW, so the worst status is YELLOW.
        HostMonitoring.addThreshold("calm", 50, 80);
        HostMonitoring.setThresholdValue("calm", 49.5);
        HostMonitoring.addThreshold("warm", 50, 80);
        HostMonitoring.setThresholdValue("warm", 50);
        // Names are kept sorted, so the available accumulators come back as latency, then
        // requests.
        HostMonitoring.addAccumulatorValue("requests", 5);
        HostMonitoring.addAccumulatorValue("requests", 7);
        HostMonitoring.addAccumulatorValue("latency", 12);
        // "done" is started then finished, leaving only "busy" running.
        HostMonitoring.callStarted("done");
        HostMonitoring.callStarted("busy");
        HostMonitoring.callFinished("done");
        HostMonitoring.setConfig("interval", "60s");
        RemoteAgentServiceStarter.start();
        agent = (RemoteAgentService) LocateRegistry.getRegistry("localhost", RemoteAgentServiceStarter.getPort())
                .lookup(AgentServiceConstants.getServiceId());
    }

    /**
     * Each call gets its own empty context; only the result is checked here.
     */
    private static Map<String, String> context() {
        return new HashMap<>();
    }

    @Test
    public void systemInfoDescribesThisJvm() throws Exception {
        SystemInfo info = (SystemInfo) agent.getSystemInfo(context()).get(0);
        assertEquals(ManagementFactory.getRuntimeMXBean().getVmName(), info.jvmName());
        assertEquals(ManagementFactory.getRuntimeMXBean().getStartTime(), info.startTime());
        assertEquals(Runtime.getRuntime().availableProcessors(), info.processors());
        assertEquals(ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getMax(), info.heapMax());
        // Uptime and used heap change between calls, so they are only required to be positive.
        assertTrue(info.uptime() > 0 && info.heapUsed() > 0);
    }

    @Test
    public void thresholdStatusIsTheWorst() throws Exception {
        assertEquals("YELLOW", agent.getThresholdStatus(context()).get(0));
    }

    @Test
    public void thresholdsCarryStatusAndLastValue() throws Exception {
        assertEquals(List.of(new ThresholdInfo("calm", "GREEN", 49.5), new ThresholdInfo("warm", "YELLOW", 50)),
                agent.getThresholds(context()).get(0));
    }

    @Test
    public void availableAccumulatorsAreNamed() throws Exception {
        assertEquals(List.of("latency", "requests"), agent.getAvailableAccumulators(context()).get(0));
    }

    @Test
    public void accumulatorsDataLeavesUnknownNamesOut() throws Exception {
        // "nosuch" has no accumulator and must be left out, leaving only requests with 5 then 7 in
        // the order added.
        List<AccumulatorData> data = (List<AccumulatorData>) agent
                .getAccumulatorsData(List.of("nosuch", "requests"), context()).get(0);
        assertEquals(1, data.size());
        assertEquals("requests", data.get(0).name());
        List<AccumulatorData.Value> values = data.get(0).values();
        assertEquals(List.of(5.0, 7.0), values.stream().map(AccumulatorData.Value::value).toList());
        assertTrue(values.get(0).timestamp() >= putIn && values.get(1).timestamp() >= values.get(0).timestamp());
    }

    @Test
    public void configIsTheHostsSettings() throws Exception {
        assertEquals(Map.of("interval", "60s"), agent.getConfig(context()).get(0));
    }

    @Test
    public void nowRunningHoldsOnlyUnfinishedCalls() throws Exception {
        List<NowRunningInfo> running = (List<NowRunningInfo>) agent.getNowRunningInfo(context()).get(0);
        assertEquals(1, running.size());
        assertEquals("busy", running.get(0).name());
        assertTrue(running.get(0).startTime() >= putIn);
    }
}
