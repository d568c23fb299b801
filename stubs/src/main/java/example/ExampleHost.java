/*
 * Example host: stands in for an application that runs the agent. It puts a little monitoring data
 * into the host monitoring stand-in, starts the agent and runs until it is stopped.
 */
package example;

import org.dalrinor.controlagent.endpoints.rmi.generated.RemoteAgentServiceStarter;

import hostmonitoring.HostMonitoring;

/**
 * Starts the agent in a host with some monitoring data.
 */
public final class ExampleHost {
    private ExampleHost() {
    }

    /**
     * Puts the data in, starts the agent and waits until the process is stopped.
     */
    public static void main(String[] args) throws Exception {
        HostMonitoring.addThreshold("heap-usage-percent", 70, 90);
        HostMonitoring.setThresholdValue("heap-usage-percent", 75);
        HostMonitoring.addThreshold("errors-per-minute", 5, 20);
        HostMonitoring.setThresholdValue("errors-per-minute", 1);
        HostMonitoring.addAccumulatorValue("requests", 120);
        HostMonitoring.addAccumulatorValue("requests", 135);
        HostMonitoring.addAccumulatorValue("response-time-ms", 42.5);
        HostMonitoring.callStarted("GET /orders");
        HostMonitoring.setConfig("interval", "60s");
        HostMonitoring.setConfig("storage", "memory");
        RemoteAgentServiceStarter.start();
        System.out.println("Agent running; stop with Ctrl-C.");
        Thread.currentThread().join();
    }
}
