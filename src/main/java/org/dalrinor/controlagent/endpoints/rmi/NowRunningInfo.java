package org.dalrinor.controlagent.endpoints.rmi;

import java.io.Serializable;

/**
 * A call running now in the host, with the time it started in milliseconds since the epoch.
 */
public record NowRunningInfo(String name, long startTime) implements Serializable {
}
