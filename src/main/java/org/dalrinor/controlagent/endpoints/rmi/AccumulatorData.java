package org.dalrinor.controlagent.endpoints.rmi;

import java.io.Serializable;
import java.util.List;

/**
 * An accumulator with its values, in the order they were taken.
 */
public record AccumulatorData(String name, List<Value> values) implements Serializable {
    /**
     * One value with the time it was taken, in milliseconds since the epoch.
     */
    public record Value(long timestamp, double value) implements Serializable {
    }
}
