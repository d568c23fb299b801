package org.dalrinor.controlagent.endpoints.rmi;

import java.io.Serializable;

/**
 * Facts about the JVM the agent runs in: times in milliseconds, heap sizes in bytes.
 */
public record SystemInfo(String jvmName, String jvmVersion, long startTime, long uptime, int processors,
        long heapUsed, long heapMax) implements Serializable {
}
