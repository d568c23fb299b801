/*
 * Stand-in for the host application's monitoring library, which no registry serves. It keeps in
 * memory only what the host puts in and holds no data of its own.
 */
package hostmonitoring;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's thresholds, accumulators, running calls and configuration, each kept by name.
 */
public final class HostMonitoring {
    private static final Map<String, Threshold> thresholds = new ConcurrentSkipListMap<>();
    private static final Map<String, List<Value>> accumulators = new ConcurrentSkipListMap<>();
    private static final Map<String, Long> runningCalls = new ConcurrentSkipListMap<>();
    private static final Map<String, String> config = new ConcurrentSkipListMap<>();

    private HostMonitoring() {
    }

    /**
     * A threshold's status, from best to worst.
     */
    public enum Status {
        GREEN, YELLOW, RED
    }

    /**
     * A named threshold with a yellow and a red limit; its status follows its last value.
     */
    public static final class Threshold {
        private final String name;
        private final double yellowLimit;
        private final double redLimit;
        private volatile double value = Double.NaN;

        private Threshold(String aName, double aYellowLimit, double aRedLimit) {
            name = aName;
            yellowLimit = aYellowLimit;
            redLimit = aRedLimit;
        }

        /**
         * Returns the threshold's name.
         */
        public String getName() {
            return name;
        }

        /**
         * Returns the last value set, NaN before the first.
         */
        public double getValue() {
            return value;
        }

        /**
         * Returns RED from the red limit on, YELLOW from the yellow limit on, else GREEN.
         */
        public Status getStatus() {
            double current = value;
            if (current >= redLimit)
                return Status.RED;
            if (current >= yellowLimit)
                return Status.YELLOW;
            return Status.GREEN;
        }
    }

    /**
     * A value of an accumulator with the time it was added, in milliseconds since the epoch.
     */
    public record Value(long timestamp, double value) {
    }

    /**
     * Names a threshold with its yellow and red limit.
     */
    public static void addThreshold(String name, double yellowLimit, double redLimit) {
        thresholds.put(name, new Threshold(name, yellowLimit, redLimit));
    }

    /**
     * Sets the value of a threshold named before.
     */
    public static void setThresholdValue(String name, double value) {
        thresholds.get(name).value = value;
    }

    /**
     * Returns the thresholds, ordered by name.
     */
    public static Collection<Threshold> getThresholds() {
        return thresholds.values();
    }

    /**
     * Adds a value, taken now, to the named accumulator, which is created on its first value.
     */
    public static void addAccumulatorValue(String name, double value) {
        accumulators.computeIfAbsent(name, n -> new CopyOnWriteArrayList<>())
                .add(new Value(System.currentTimeMillis(), value));
    }

    /**
     * Returns the accumulators' names, ordered.
     */
    public static Set<String> getAccumulatorNames() {
        return accumulators.keySet();
    }

    /**
     * Returns the named accumulator's values in the order they were added, or null when there is
     * no such accumulator.
     */
    public static List<Value> getAccumulatorValues(String name) {
        return accumulators.get(name);
    }

    /**
     * Marks the named call started now.
     */
    public static void callStarted(String name) {
        runningCalls.put(name, System.currentTimeMillis());
    }

    /**
     * Marks the named call finished.
     */
    public static void callFinished(String name) {
        runningCalls.remove(name);
    }

    /**
     * Returns the start time of each call started and not yet finished, by its name.
     */
    public static Map<String, Long> getRunningCalls() {
        return runningCalls;
    }

    /**
     * Sets a configuration value.
     */
    public static void setConfig(String name, String value) {
        config.put(name, value);
    }

    /**
     * Returns the configuration, ordered by name.
     */
    public static Map<String, String> getConfig() {
        return config;
    }
}
