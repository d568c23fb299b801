/*
 * Example caller: stands in for the control server. It makes each of the agent's seven remote calls
 * once and prints the answers.
 */
package example;

import java.rmi.registry.LocateRegistry;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.dalrinor.controlagent.endpoints.rmi.generated.AgentServiceConstants;
import org.dalrinor.controlagent.endpoints.rmi.generated.RemoteAgentService;
import org.dalrinor.controlagent.endpoints.rmi.generated.RemoteAgentServiceStarter;

/**
 * Calls the agent at the host and port the agent's system properties name.
 */
public final class ControlServerCaller {
    private ControlServerCaller() {
    }

    /**
     * Makes the seven calls; the arguments are the accumulators whose data is fetched.
     */
    public static void main(String[] args) throws Exception {
        RemoteAgentService agent = (RemoteAgentService) LocateRegistry
                .getRegistry(RemoteAgentServiceStarter.getHost(), RemoteAgentServiceStarter.getPort())
                .lookup(AgentServiceConstants.getServiceId());
        print("system info", agent.getSystemInfo(new HashMap<>()));
        print("threshold status", agent.getThresholdStatus(new HashMap<>()));
        print("thresholds", agent.getThresholds(new HashMap<>()));
        print("available accumulators", agent.getAvailableAccumulators(new HashMap<>()));
        print("accumulators data", agent.getAccumulatorsData(Arrays.asList(args), new HashMap<>()));
        print("config", agent.getConfig(new HashMap<>()));
        print("now running", agent.getNowRunningInfo(new HashMap<>()));
    }

    private static void print(String label, List answer) {
        System.out.println(label + ": " + answer.get(0));
    }
}
