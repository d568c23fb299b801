package org.dalrinor.controlagent.endpoints.rmi;

import java.io.Serializable;

/**
 * A threshold with the name of its status and its last value.
 */
public record ThresholdInfo(String name, String status, double lastValue) implements Serializable {
}
