/*
 * Drives RemoteAgentServiceSkeleton over a dynamic-proxy AgentService that records that it ran and
 * either throws the test's set failure or answers one fixed result per method name. Each test
 * loops over all seven remote calls held in CALLS, after registering server-side interceptors in
 * the shared InterceptorRegistry singleton, which is cleared after every test so no interceptor
 * leaks into the next. The tests pin down the answer's shape, what ABORT, RETURN and
 * OVERWRITE_RETURN_AND_CONTINUE do before and after the servant call, how exceptions reach the
 * caller, and the last-access stamp.
 */
package org.dalrinor.controlagent.endpoints.rmi.generated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dalrinor.controlagent.endpoints.rmi.AccumulatorData;
import org.dalrinor.controlagent.endpoints.rmi.AgentService;
import org.dalrinor.controlagent.endpoints.rmi.AgentServiceException;
import org.dalrinor.controlagent.endpoints.rmi.NowRunningInfo;
import org.dalrinor.controlagent.endpoints.rmi.SystemInfo;
import org.dalrinor.controlagent.endpoints.rmi.ThresholdInfo;
import org.distributeme.core.ServerSideCallContext;
import org.distributeme.core.interceptor.InterceptionContext;
import org.distributeme.core.interceptor.InterceptorCommand;
import org.distributeme.core.interceptor.InterceptorRegistry;
import org.distributeme.core.interceptor.InterceptorResponse;
import org.distributeme.core.interceptor.ServerSideRequestInterceptor;
import org.junit.After;
import org.junit.Test;

/**
 * The rules the skeleton applies around each of its seven calls, checked on every call.
 */
public class RemoteAgentServiceSkeletonTest {
    /** What the test's implementation answers, by method name. */
    private static final Map<String, Object> RESULTS = Map.of(
            "getSystemInfo", new SystemInfo("vm", "1", 1, 2, 3, 4, 5),
            "getThresholdStatus", "RED",
            "getThresholds", List.of(new ThresholdInfo("t", "RED", 9)),
            "getAvailableAccumulators", List.of("a"),
            "getAccumulatorsData", List.of(new AccumulatorData("a", List.of())),
            "getConfig", Map.of("k", "v"),
            "getNowRunningInfo", List.of(new NowRunningInfo("n", 1)));
    /**
     * A neutral response: no return value and no exception, so the skeleton goes on as if the
     * interceptor were absent.
     */
    private static final InterceptorResponse CONTINUE = new InterceptorResponse(InterceptorCommand.CONTINUE, null, null);

    /** One remote call on the skeleton. */
    private interface Call {
        /**
         * Lets every test treat the seven calls alike; only AgentServiceException is declared,
         * since it is the checked exception each remote method throws besides RemoteException,
         * which a local call cannot raise.
         */
        List on(RemoteAgentServiceSkeleton skeleton, Map<?, ?> context) throws AgentServiceException;
    }

    /**
     * Insertion order keeps failures reported in the interface's order, and the keys match RESULTS
     * so RESULTS.get(call.getKey()) is the expected answer.
     */
    private static final Map<String, Call> CALLS = new LinkedHashMap<>();
    static {
        CALLS.put("getSystemInfo", (s, c) -> s.getSystemInfo(c));
        CALLS.put("getThresholdStatus", (s, c) -> s.getThresholdStatus(c));
        CALLS.put("getThresholds", (s, c) -> s.getThresholds(c));
        CALLS.put("getAvailableAccumulators", (s, c) -> s.getAvailableAccumulators(c));
        // The names are passed only because the method needs them; the proxy ignores its
        // arguments.
        CALLS.put("getAccumulatorsData", (s, c) -> s.getAccumulatorsData(List.of("a"), c));
        CALLS.put("getConfig", (s, c) -> s.getConfig(c));
        CALLS.put("getNowRunningInfo", (s, c) -> s.getNowRunningInfo(c));
    }

    /**
     * JUnit builds a new instance per test, so this starts false in each test and turns true on
     * the first call that reaches the implementation.
     */
    private boolean ran;
    private AgentServiceException failure;
    /**
     * Java's Proxy rethrows a checked exception unwrapped only when the interface method declares
     * it, and every AgentService method declares AgentServiceException, so the caller sees the
     * very instance set in failure.
     */
    private final AgentService service = (AgentService) Proxy.newProxyInstance(AgentService.class.getClassLoader(),
            new Class<?>[] {AgentService.class}, (proxy, method, args) -> {
                ran = true;
                if (failure != null)
                    throw failure;
                // Answering the same object each time is what lets the tests use assertSame on the
                // result.
                return RESULTS.get(method.getName());
            });
    private final RemoteAgentServiceSkeleton skeleton = new RemoteAgentServiceSkeleton(service);

    @After
    public void removeInterceptors() {
        InterceptorRegistry.getInstance().getServerSideRequestInterceptors().clear();
    }

    /**
     * Interceptors are appended, so they run in registration order; afterServantCall records the
     * return value it finds, which shows what earlier interceptors left behind.
     */
    private static void register(InterceptorResponse before, InterceptorResponse after, List<Object> seenAfter) {
        InterceptorRegistry.getInstance().getServerSideRequestInterceptors().add(new ServerSideRequestInterceptor() {
            @Override
            public InterceptorResponse beforeServantCall(ServerSideCallContext context, InterceptionContext iContext) {
                return before;
            }

            @Override
            public InterceptorResponse afterServantCall(ServerSideCallContext context, InterceptionContext iContext) {
                seenAfter.add(iContext.getReturnValue());
                return after;
            }
        });
    }

    /**
     * The exception rides in the response so the skeleton can throw it in place of calling the
     * implementation.
     */
    private static InterceptorResponse abort(Exception e) {
        return new InterceptorResponse(InterceptorCommand.ABORT, null, e);
    }

    /**
     * Expects a two-element list: the implementation's own result object, then the very context
     * map the caller passed.
     */
    @Test
    public void answerIsResultThenCallContext() throws Exception {
        for (Map.Entry<String, Call> call : CALLS.entrySet()) {
            Map<String, String> context = new HashMap<>();
            List answer = call.getValue().on(skeleton, context);
            assertEquals(call.getKey(), 2, answer.size());
            assertSame(call.getKey(), RESULTS.get(call.getKey()), answer.get(0));
            assertSame(call.getKey(), context, answer.get(1));
        }
    }

    @Test
    public void abortBeforeCallStopsItAndMapsItsException() {
        // One unchecked exception, the service's declared checked exception, and an undeclared
        // checked one; the first two must reach the caller as they are, while the IOException must
        // arrive wrapped in a plain RuntimeException with it as the cause.
        Exception[] exceptions = {new IllegalStateException(), new AgentServiceException("refused"), new IOException()};
        for (Exception exception : exceptions) {
            // Clears the previous round's interceptor so only one aborting interceptor is
            // registered per exception.
            removeInterceptors();
            register(abort(exception), CONTINUE, new ArrayList<>());
            for (Map.Entry<String, Call> call : CALLS.entrySet()) {
                try {
                    call.getValue().on(skeleton, new HashMap<>());
                    fail(call.getKey() + " was not aborted");
                } catch (Exception thrown) {
                    if (exception instanceof IOException) {
                        assertEquals(call.getKey(), RuntimeException.class, thrown.getClass());
                        assertSame(call.getKey(), exception, thrown.getCause());
                    } else {
                        assertSame(call.getKey(), exception, thrown);
                    }
                }
                assertFalse(call.getKey() + " ran the implementation", ran);
            }
        }
    }

    /**
     * The first interceptor's after hook replaces the result with "first"; the second, registered
     * later, must see "first", not the original, so after hooks run in registration order and an
     * overwrite is visible to those after it.
     */
    @Test
    public void overwriteAfterCallReplacesResultForLaterInterceptors() throws Exception {
        List<Object> seenByFirst = new ArrayList<>();
        List<Object> seenBySecond = new ArrayList<>();
        register(CONTINUE, new InterceptorResponse(InterceptorCommand.OVERWRITE_RETURN_AND_CONTINUE, "first", null),
                seenByFirst);
        register(CONTINUE, CONTINUE, seenBySecond);
        for (Map.Entry<String, Call> call : CALLS.entrySet()) {
            assertEquals(call.getKey(), "first", call.getValue().on(skeleton, new HashMap<>()).get(0));
            // remove(0) drains each list per call, so every call is checked against its own entry;
            // the first interceptor must still see the implementation's result.
            assertSame(call.getKey(), RESULTS.get(call.getKey()), seenByFirst.remove(0));
            assertEquals(call.getKey(), "first", seenBySecond.remove(0));
        }
    }

    /**
     * A RETURN before the call skips the implementation, yet the second interceptor's before hook
     * still runs and its overwrite wins, giving the answer ["second", context].
     */
    @Test
    public void returnBeforeCallAnswersWithoutImplementationAndLaterInterceptorsStillRun() throws Exception {
        register(new InterceptorResponse(InterceptorCommand.RETURN, "first", null), CONTINUE, new ArrayList<>());
        register(new InterceptorResponse(InterceptorCommand.OVERWRITE_RETURN_AND_CONTINUE, "second", null), CONTINUE,
                new ArrayList<>());
        for (Map.Entry<String, Call> call : CALLS.entrySet()) {
            Map<String, String> context = new HashMap<>();
            assertEquals(call.getKey(), List.of("second", context), call.getValue().on(skeleton, context));
            assertFalse(call.getKey() + " ran the implementation", ran);
        }
    }

    @Test
    public void implementationExceptionReachesCaller() {
        // With failure set, the proxy throws on every call, and each must come out as the same
        // instance.
        failure = new AgentServiceException("broken");
        for (Map.Entry<String, Call> call : CALLS.entrySet()) {
            try {
                call.getValue().on(skeleton, new HashMap<>());
                fail(call.getKey() + " did not throw");
            } catch (AgentServiceException thrown) {
                assertSame(call.getKey(), failure, thrown);
            }
        }
    }

    /**
     * The interceptor aborts every call, so this checks that the stamp is set even when the
     * implementation never runs.
     */
    @Test
    public void lastAccessIsSetByEveryCallAbortedOnesIncluded() {
        register(abort(new IllegalStateException()), CONTINUE, new ArrayList<>());
        for (Map.Entry<String, Call> call : CALLS.entrySet()) {
            // A fresh skeleton per call starts with a stamp of 0, so a nonzero stamp can only come
            // from this call.
            RemoteAgentServiceSkeleton fresh = new RemoteAgentServiceSkeleton(service);
            assertEquals(call.getKey(), 0, fresh.getLastAccessTimestamp());
            // Taken before the call so the stamp must lie between this moment and the moment just
            // after the call.
            long before = System.currentTimeMillis();
            try {
                call.getValue().on(fresh, new HashMap<>());
            } catch (Exception aborted) {
                // expected
            }
            long stamp = fresh.getLastAccessTimestamp();
            assertTrue(call.getKey(), stamp >= before && stamp <= System.currentTimeMillis());
        }
    }
}
