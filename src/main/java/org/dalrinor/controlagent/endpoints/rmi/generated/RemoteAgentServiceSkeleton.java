/*
 * Serves the remote agent calls on the server side. Each of the seven remote methods builds a
 * ServerSideCallContext from the caller's transported context map, runs every registered
 * server-side interceptor before the servant call, calls the matching AgentService method, and
 * runs the interceptors again afterwards. It returns a two-element list holding the result and the
 * transportable call context. A before-call interceptor can answer a call by itself, in which case
 * neither the concurrency control strategy nor the implementation is touched. Strategy
 * notifications bracket only the servant step, and the finish notification sits in a finally
 * block. Every call stamps lastAccess, while created is stamped once in the constructor.
 */
package org.dalrinor.controlagent.endpoints.rmi.generated;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.distributeme.core.Defaults;
import org.distributeme.core.ServerSideCallContext;
import org.distributeme.core.Verbosity;
import org.distributeme.core.concurrencycontrol.ConcurrencyControlStrategy;
import org.distributeme.core.interceptor.InterceptionContext;
import org.distributeme.core.interceptor.InterceptionPhase;
import org.distributeme.core.interceptor.InterceptorRegistry;
import org.distributeme.core.interceptor.InterceptorResponse;
import org.distributeme.core.interceptor.ServerSideRequestInterceptor;
import org.dalrinor.controlagent.endpoints.rmi.AgentService;
import org.dalrinor.controlagent.endpoints.rmi.AgentServiceException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This Skeleton accepts incoming requests and transforms them into calls to the implementation. It also notifies the ConcurrencyControlStrategies about incoming calls, and establishes the ServerSideCallContext based on the transportable representation that was transfered by the caller.
 *
 */

public class RemoteAgentServiceSkeleton implements RemoteAgentService {
    /**
     * Shared by every skeleton instance and used only to report AgentServiceExceptions, and only
     * when Verbosity enables server-side exception logging.
     */
    private static Logger log = LoggerFactory.getLogger(RemoteAgentServiceSkeleton.class);

    /**
    * Reference to the actual implementation.
    *
    */
    private AgentService implementation;
    /**
     * Wall-clock millis of the most recent call to any remote method. It is written as each call's
     * first step, so it moves even for calls that an interceptor aborts or that end in an
     * exception. It stays 0 until the first call arrives.
     */
    private long lastAccess;
    /**
     * Wall-clock millis taken in the constructor; no shown code writes it afterwards.
     */
    private long created;
    /**
    * Clazz-wide concurrency control strategy, shared by all methods.
    *
    */
    private ConcurrencyControlStrategy clazzWideCCStrategy = Defaults.getDefaultConcurrencyControlStrategy();

    /**
     * Each of these seven per-method strategies starts out as the very same object as
     * clazzWideCCStrategy. Field initializers run in declaration order, and these can only refer
     * to that field because it is declared above them.
     */
    private ConcurrencyControlStrategy getSystemInfoCCStrategy = clazzWideCCStrategy;
    private ConcurrencyControlStrategy getThresholdStatusCCStrategy = clazzWideCCStrategy;
    private ConcurrencyControlStrategy getThresholdsCCStrategy = clazzWideCCStrategy;
    private ConcurrencyControlStrategy getAvailableAccumulatorsCCStrategy = clazzWideCCStrategy;
    private ConcurrencyControlStrategy getAccumulatorsDataCCStrategy = clazzWideCCStrategy;
    private ConcurrencyControlStrategy getConfigCCStrategy = clazzWideCCStrategy;
    private ConcurrencyControlStrategy getNowRunningInfoCCStrategy = clazzWideCCStrategy;



    /**
     * Constructor that creates the skeleton without an existing implementation.
     */

    public RemoteAgentServiceSkeleton() {
    	// With this constructor the implementation is null, so only calls that a before-call
    	// interceptor answers avoid dereferencing it; a servant implementation has to be in place
    	// for any call to reach the servant step.
    	this(null);
    }

    /**
     * Constructor that creates the skeleton based on an existing implementation.
     */
    public RemoteAgentServiceSkeleton(AgentService anImplementation) {
    	// created is stamped here but lastAccess is left at its default, so getLastAccessTimestamp
    	// reports 0 until the first remote call.
    	created = System.currentTimeMillis();
        // The reference is kept as given, and every remote method below delegates its servant step
        // to it.
        implementation = anImplementation;
    }

    /**
     * Answers the remote getSystemInfo call. The reply is a list whose element 0 is the servant
     * result, or a value an interceptor put there, and whose element 1 is the transportable call
     * context; callers read the result at index 0. The call context carries the method name, so
     * interceptors can tell the seven methods apart.
     */
    @Override
    public List getSystemInfo(Map<?, ?> transportableCallContext) throws AgentServiceException {
        // Stamped before anything else, so aborted or failing calls also count as access.
        lastAccess = System.currentTimeMillis();
        /** Creating call context **/
        ServerSideCallContext callContext = new ServerSideCallContext("getSystemInfo", (Map) transportableCallContext);
        // Every method sets the same service id from AgentServiceConstants, so interceptors can
        // read which service a call belongs to.
        callContext.setServiceId(AgentServiceConstants.getServiceId());
        /** Setting parameters **/
        ArrayList<Object> parameters = new ArrayList<Object>();
        // This method takes no arguments, so interceptors see an empty parameter list.
        callContext.setParameters(parameters);
        /** Creating interception context **/
        InterceptionContext interceptionContext = new InterceptionContext();
        /** Getting interceptors **/
        List<ServerSideRequestInterceptor> interceptors = InterceptorRegistry.getInstance().getServerSideRequestInterceptors();
        // Raw list that becomes the reply. After the before-call loop its size decides the path:
        // empty means go on to the servant; non-empty means an interceptor already supplied the
        // value.
        ArrayList returnValues = new ArrayList();
        /** Executing pre-servant-call interceptors **/
        InterceptorResponse interceptorResponse;
        // Set once before the loop, so every before-call interceptor sees BEFORE_SERVANT_CALL in
        // the shared interceptionContext.
        interceptionContext.setCurrentPhase(InterceptionPhase.BEFORE_SERVANT_CALL);
        // Interceptors run in the order the registry's list gives. The same list reference is
        // reused for the after-call loop below.
        for (ServerSideRequestInterceptor interceptor : interceptors) {
            interceptorResponse = interceptor.beforeServantCall(callContext, interceptionContext);
            // Commands other than ABORT, RETURN and OVERWRITE_RETURN_AND_CONTINUE fall into
            // default and leave the reply untouched.
            switch (interceptorResponse.getCommand()) {
                case ABORT:
                    // The interceptor's exception is rethrown unchanged if it is unchecked or an
                    // AgentServiceException, tested in that order. Anything else is wrapped in a
                    // RuntimeException, including a null exception, which fails both instanceof
                    // tests. Since this happens before the strategy is notified, no start or
                    // finish notification is sent for an aborted call.
                    if (interceptorResponse.getException() instanceof RuntimeException)
                        throw (RuntimeException) interceptorResponse.getException();
                    if (interceptorResponse.getException() instanceof AgentServiceException)
                        throw (AgentServiceException) interceptorResponse.getException();
                    throw new RuntimeException("Interceptor exception", interceptorResponse.getException());
                // RETURN and OVERWRITE_RETURN_AND_CONTINUE are handled identically here, and
                // neither leaves the loop. Because clear() runs before add(), at most one value is
                // held and the last interceptor to set one wins: if A returns X and then B returns
                // Y, the list ends as [Y].
                case RETURN:
                    returnValues.clear();
                    returnValues.add(interceptorResponse.getReturnValue());
                    // Mirroring the value into interceptionContext lets the later before-call
                    // interceptors read the value chosen so far.
                    interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                    continue;
                case OVERWRITE_RETURN_AND_CONTINUE:
                    returnValues.clear();
                    returnValues.add(interceptorResponse.getReturnValue());
                    interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                    continue;
                default:
                    continue;
            }
        }
        // A RETURN or OVERWRITE_RETURN_AND_CONTINUE from a before-call interceptor answers the call
        // with its value, after the later before-call interceptors, without the strategy or the
        // implementation.
        if (!returnValues.isEmpty()) {
            // Appends the context as element 1, so a short-circuit reply has the same two-element
            // shape as a servant reply, for example [Y, context].
            returnValues.add(callContext.getTransportableCallContext());
            return returnValues;
        }
        /** Notify concurrency control strategy about the call start **/
        getSystemInfoCCStrategy.notifyServerSideCallStarted(callContext);
        // The start notification runs outside this try, so if notifyServerSideCallStarted throws,
        // no finish notification follows. Once it returns, the finally below guarantees the
        // matching finish.
        try {
            // This inner try covers both the servant call and the after-call interceptors, so an
            // AgentServiceException from either one reaches the logging catch below.
            try {
                /** Call the actual implementation class **/
                Object result = implementation.getSystemInfo();
                /** Save the return value **/
                returnValues.add(result);
                // Stored before the after-call phase, so after-call interceptors can read the
                // servant's result from interceptionContext.
                interceptionContext.setReturnValue(result);
                // The context is fetched after the servant has run, so element 1 reflects the call
                // context at that moment.
                returnValues.add(callContext.getTransportableCallContext());
                /** Execute post servant call interceptors **/
                interceptionContext.setCurrentPhase(InterceptionPhase.AFTER_SERVANT_CALL);
                // After-call interceptors can only replace element 0; element 1 stays as added
                // above. As in the before-call loop, both value commands continue the loop, and
                // the last value set wins.
                for (ServerSideRequestInterceptor interceptor : interceptors) {
                    interceptorResponse = interceptor.afterServantCall(callContext, interceptionContext);
                    switch (interceptorResponse.getCommand()) {
                        // An abort at this point comes after the servant has already run; the
                        // finally below still sends the finish notification.
                        case ABORT:
                            if (interceptorResponse.getException() instanceof RuntimeException)
                                throw (RuntimeException) interceptorResponse.getException();
                            if (interceptorResponse.getException() instanceof AgentServiceException)
                                throw (AgentServiceException) interceptorResponse.getException();
                            throw new RuntimeException("Interceptor exception", interceptorResponse.getException());
                        case RETURN:
                            returnValues.set(0, interceptorResponse.getReturnValue());
                            interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                            continue;
                        case OVERWRITE_RETURN_AND_CONTINUE:
                            returnValues.set(0, interceptorResponse.getReturnValue());
                            interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                            continue;
                        default:
                            continue;
                    }
                }
            } catch (AgentServiceException e) {
                // Only AgentServiceException is caught, and only to log it when Verbosity allows.
                // RuntimeExceptions, including unchecked interceptor aborts, pass through
                // unlogged.
                if (Verbosity.logServerSideExceptions())
                    log.error("getSystemInfo()", e);
                // Rethrown as is, so the caller receives the servant's or the interceptor's own
                // exception object.
                throw e;
            }
        } finally {
            // Runs on every exit after the start notification: a normal return, a thrown
            // AgentServiceException, or any RuntimeException.
            getSystemInfoCCStrategy.notifyServerSideCallFinished(callContext);
        }
        // For example [result, context], or [override, context] if an after-call interceptor
        // replaced element 0.
        return returnValues;
    }
    /**
     * Runs the same pipeline for getThresholdStatus: the call context carries this method's name
     * and an empty parameter list, and the strategy is getThresholdStatusCCStrategy, which starts
     * out as the class-wide strategy.
     */
    @Override
    public List getThresholdStatus(Map<?, ?> transportableCallContext) throws AgentServiceException {
        // Updated before the interceptors run, so an aborted call still counts as access.
        lastAccess = System.currentTimeMillis();
        /** Creating call context **/
        ServerSideCallContext callContext = new ServerSideCallContext("getThresholdStatus", (Map) transportableCallContext);
        callContext.setServiceId(AgentServiceConstants.getServiceId());
        /** Setting parameters **/
        ArrayList<Object> parameters = new ArrayList<Object>();
        callContext.setParameters(parameters);
        /** Creating interception context **/
        InterceptionContext interceptionContext = new InterceptionContext();
        /** Getting interceptors **/
        List<ServerSideRequestInterceptor> interceptors = InterceptorRegistry.getInstance().getServerSideRequestInterceptors();
        // Stays empty unless a before-call interceptor supplies a value.
        ArrayList returnValues = new ArrayList();
        /** Executing pre-servant-call interceptors **/
        InterceptorResponse interceptorResponse;
        interceptionContext.setCurrentPhase(InterceptionPhase.BEFORE_SERVANT_CALL);
        // Any before-call interceptor can answer this call without the servant running; each value
        // one of them returns replaces the one before it.
        for (ServerSideRequestInterceptor interceptor : interceptors) {
            interceptorResponse = interceptor.beforeServantCall(callContext, interceptionContext);
            switch (interceptorResponse.getCommand()) {
                case ABORT:
                    if (interceptorResponse.getException() instanceof RuntimeException)
                        throw (RuntimeException) interceptorResponse.getException();
                    if (interceptorResponse.getException() instanceof AgentServiceException)
                        throw (AgentServiceException) interceptorResponse.getException();
                    // Wrapping keeps a checked exception that is not an AgentServiceException
                    // within this method's throws clause.
                    throw new RuntimeException("Interceptor exception", interceptorResponse.getException());
                case RETURN:
                    returnValues.clear();
                    returnValues.add(interceptorResponse.getReturnValue());
                    interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                    continue;
                case OVERWRITE_RETURN_AND_CONTINUE:
                    returnValues.clear();
                    returnValues.add(interceptorResponse.getReturnValue());
                    interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                    continue;
                default:
                    continue;
            }
        }
        // A non-empty reply means an interceptor answered. Returning here skips both strategy
        // notifications and the implementation.
        if (!returnValues.isEmpty()) {
            returnValues.add(callContext.getTransportableCallContext());
            return returnValues;
        }
        /** Notify concurrency control strategy about the call start **/
        getThresholdStatusCCStrategy.notifyServerSideCallStarted(callContext);
        try {
            try {
                /** Call the actual implementation class **/
                Object result = implementation.getThresholdStatus();
                /** Save the return value **/
                returnValues.add(result);
                // Set before the after-call loop, so those interceptors see the servant's value.
                interceptionContext.setReturnValue(result);
                returnValues.add(callContext.getTransportableCallContext());
                /** Execute post servant call interceptors **/
                interceptionContext.setCurrentPhase(InterceptionPhase.AFTER_SERVANT_CALL);
                for (ServerSideRequestInterceptor interceptor : interceptors) {
                    interceptorResponse = interceptor.afterServantCall(callContext, interceptionContext);
                    switch (interceptorResponse.getCommand()) {
                        case ABORT:
                            if (interceptorResponse.getException() instanceof RuntimeException)
                                throw (RuntimeException) interceptorResponse.getException();
                            if (interceptorResponse.getException() instanceof AgentServiceException)
                                throw (AgentServiceException) interceptorResponse.getException();
                            throw new RuntimeException("Interceptor exception", interceptorResponse.getException());
                        case RETURN:
                            // set(0, ...) only replaces the result; the reply keeps its size of
                            // two.
                            returnValues.set(0, interceptorResponse.getReturnValue());
                            interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                            continue;
                        case OVERWRITE_RETURN_AND_CONTINUE:
                            returnValues.set(0, interceptorResponse.getReturnValue());
                            interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                            continue;
                        default:
                            continue;
                    }
                }
            } catch (AgentServiceException e) {
                // Logging depends on Verbosity; the exception is rethrown either way.
                if (Verbosity.logServerSideExceptions())
                    log.error("getThresholdStatus()", e);
                throw e;
            }
        } finally {
            // Pairs with the start notification above on every path that got past it.
            getThresholdStatusCCStrategy.notifyServerSideCallFinished(callContext);
        }
        return returnValues;
    }
    /**
     * Serves getThresholds through the same pipeline: the call is named "getThresholds", has no
     * parameters, and its servant result lands at element 0 of the reply.
     */
    @Override
    public List getThresholds(Map<?, ?> transportableCallContext) throws AgentServiceException {
        lastAccess = System.currentTimeMillis();
        /** Creating call context **/
        ServerSideCallContext callContext = new ServerSideCallContext("getThresholds", (Map) transportableCallContext);
        callContext.setServiceId(AgentServiceConstants.getServiceId());
        /** Setting parameters **/
        ArrayList<Object> parameters = new ArrayList<Object>();
        callContext.setParameters(parameters);
        /** Creating interception context **/
        InterceptionContext interceptionContext = new InterceptionContext();
        /** Getting interceptors **/
        List<ServerSideRequestInterceptor> interceptors = InterceptorRegistry.getInstance().getServerSideRequestInterceptors();
        // Reply for this call; its emptiness after the before-call loop decides whether the
        // servant runs.
        ArrayList returnValues = new ArrayList();
        /** Executing pre-servant-call interceptors **/
        InterceptorResponse interceptorResponse;
        interceptionContext.setCurrentPhase(InterceptionPhase.BEFORE_SERVANT_CALL);
        // The interceptor list is fetched once per call, so both phases of one call iterate over
        // the same list reference.
        for (ServerSideRequestInterceptor interceptor : interceptors) {
            interceptorResponse = interceptor.beforeServantCall(callContext, interceptionContext);
            switch (interceptorResponse.getCommand()) {
                case ABORT:
                    if (interceptorResponse.getException() instanceof RuntimeException)
                        throw (RuntimeException) interceptorResponse.getException();
                    if (interceptorResponse.getException() instanceof AgentServiceException)
                        throw (AgentServiceException) interceptorResponse.getException();
                    // Reached only when the aborting exception is neither unchecked nor an
                    // AgentServiceException, or is null.
                    throw new RuntimeException("Interceptor exception", interceptorResponse.getException());
                case RETURN:
                    returnValues.clear();
                    returnValues.add(interceptorResponse.getReturnValue());
                    interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                    continue;
                case OVERWRITE_RETURN_AND_CONTINUE:
                    returnValues.clear();
                    returnValues.add(interceptorResponse.getReturnValue());
                    interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                    continue;
                default:
                    continue;
            }
        }
        // The short-circuit path returns here without notifying getThresholdsCCStrategy, so no
        // start is left unmatched.
        if (!returnValues.isEmpty()) {
            returnValues.add(callContext.getTransportableCallContext());
            return returnValues;
        }
        /** Notify concurrency control strategy about the call start **/
        getThresholdsCCStrategy.notifyServerSideCallStarted(callContext);
        // The outer try exists only for the finally, which sends the finish notification whatever
        // happens inside.
        try {
            try {
                /** Call the actual implementation class **/
                Object result = implementation.getThresholds();
                /** Save the return value **/
                returnValues.add(result);
                interceptionContext.setReturnValue(result);
                // Element 1 is appended before the after-call interceptors run, so the reply
                // already has size two when they use set(0, ...).
                returnValues.add(callContext.getTransportableCallContext());
                /** Execute post servant call interceptors **/
                interceptionContext.setCurrentPhase(InterceptionPhase.AFTER_SERVANT_CALL);
                for (ServerSideRequestInterceptor interceptor : interceptors) {
                    interceptorResponse = interceptor.afterServantCall(callContext, interceptionContext);
                    switch (interceptorResponse.getCommand()) {
                        case ABORT:
                            if (interceptorResponse.getException() instanceof RuntimeException)
                                throw (RuntimeException) interceptorResponse.getException();
                            if (interceptorResponse.getException() instanceof AgentServiceException)
                                throw (AgentServiceException) interceptorResponse.getException();
                            throw new RuntimeException("Interceptor exception", interceptorResponse.getException());
                        case RETURN:
                            // Replacing element 0 relies on the reply already holding [result,
                            // context].
                            returnValues.set(0, interceptorResponse.getReturnValue());
                            interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                            continue;
                        case OVERWRITE_RETURN_AND_CONTINUE:
                            returnValues.set(0, interceptorResponse.getReturnValue());
                            interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                            continue;
                        default:
                            continue;
                    }
                }
            } catch (AgentServiceException e) {
                if (Verbosity.logServerSideExceptions())
                    log.error("getThresholds()", e);
                // Rethrowing inside the outer try still lets the finally notify the strategy
                // before the exception leaves the method.
                throw e;
            }
        } finally {
            getThresholdsCCStrategy.notifyServerSideCallFinished(callContext);
        }
        // A two-element list: servant or interceptor value, then transportable context.
        return returnValues;
    }
    /**
     * Serves getAvailableAccumulators through the same pipeline, with no parameters, and gates the
     * servant step on getAvailableAccumulatorsCCStrategy.
     */
    @Override
    public List getAvailableAccumulators(Map<?, ?> transportableCallContext) throws AgentServiceException {
        lastAccess = System.currentTimeMillis();
        /** Creating call context **/
        ServerSideCallContext callContext = new ServerSideCallContext("getAvailableAccumulators", (Map) transportableCallContext);
        // Same service id as the other methods; only the method name in the context differs.
        callContext.setServiceId(AgentServiceConstants.getServiceId());
        /** Setting parameters **/
        ArrayList<Object> parameters = new ArrayList<Object>();
        callContext.setParameters(parameters);
        /** Creating interception context **/
        InterceptionContext interceptionContext = new InterceptionContext();
        /** Getting interceptors **/
        List<ServerSideRequestInterceptor> interceptors = InterceptorRegistry.getInstance().getServerSideRequestInterceptors();
        ArrayList returnValues = new ArrayList();
        /** Executing pre-servant-call interceptors **/
        InterceptorResponse interceptorResponse;
        interceptionContext.setCurrentPhase(InterceptionPhase.BEFORE_SERVANT_CALL);
        // An interceptor answering here decides the reply before the servant or the strategy are
        // touched.
        for (ServerSideRequestInterceptor interceptor : interceptors) {
            interceptorResponse = interceptor.beforeServantCall(callContext, interceptionContext);
            switch (interceptorResponse.getCommand()) {
                case ABORT:
                    if (interceptorResponse.getException() instanceof RuntimeException)
                        throw (RuntimeException) interceptorResponse.getException();
                    if (interceptorResponse.getException() instanceof AgentServiceException)
                        throw (AgentServiceException) interceptorResponse.getException();
                    // Neither unchecked nor an AgentServiceException, so it is wrapped with
                    // "Interceptor exception" as the message.
                    throw new RuntimeException("Interceptor exception", interceptorResponse.getException());
                case RETURN:
                    returnValues.clear();
                    returnValues.add(interceptorResponse.getReturnValue());
                    interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                    continue;
                case OVERWRITE_RETURN_AND_CONTINUE:
                    returnValues.clear();
                    returnValues.add(interceptorResponse.getReturnValue());
                    interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                    continue;
                default:
                    continue;
            }
        }
        // An interceptor value plus the context make the reply, e.g. [value, context]; the
        // implementation is not called.
        if (!returnValues.isEmpty()) {
            returnValues.add(callContext.getTransportableCallContext());
            return returnValues;
        }
        /** Notify concurrency control strategy about the call start **/
        getAvailableAccumulatorsCCStrategy.notifyServerSideCallStarted(callContext);
        try {
            try {
                /** Call the actual implementation class **/
                Object result = implementation.getAvailableAccumulators();
                /** Save the return value **/
                returnValues.add(result);
                // The result goes both into the reply and into interceptionContext, so
                // interceptors see the same value the caller would get.
                interceptionContext.setReturnValue(result);
                returnValues.add(callContext.getTransportableCallContext());
                /** Execute post servant call interceptors **/
                interceptionContext.setCurrentPhase(InterceptionPhase.AFTER_SERVANT_CALL);
                for (ServerSideRequestInterceptor interceptor : interceptors) {
                    interceptorResponse = interceptor.afterServantCall(callContext, interceptionContext);
                    switch (interceptorResponse.getCommand()) {
                        case ABORT:
                            if (interceptorResponse.getException() instanceof RuntimeException)
                                throw (RuntimeException) interceptorResponse.getException();
                            if (interceptorResponse.getException() instanceof AgentServiceException)
                                throw (AgentServiceException) interceptorResponse.getException();
                            throw new RuntimeException("Interceptor exception", interceptorResponse.getException());
                        case RETURN:
                            // An after-call RETURN does not end the loop here; later after-call
                            // interceptors still run and may override it.
                            returnValues.set(0, interceptorResponse.getReturnValue());
                            interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                            continue;
                        case OVERWRITE_RETURN_AND_CONTINUE:
                            returnValues.set(0, interceptorResponse.getReturnValue());
                            interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                            continue;
                        default:
                            continue;
                    }
                }
            } catch (AgentServiceException e) {
                // The log message names the method with no argument list, since it takes none.
                if (Verbosity.logServerSideExceptions())
                    log.error("getAvailableAccumulators()", e);
                throw e;
            }
        } finally {
            // Runs even when an after-call interceptor aborts the call.
            getAvailableAccumulatorsCCStrategy.notifyServerSideCallFinished(callContext);
        }
        return returnValues;
    }
    /**
     * Serves getAccumulatorsData, the only remote method here that takes an argument. The names
     * list is exposed to interceptors as parameter 0 and passed on to the implementation.
     */
    @Override
    public List getAccumulatorsData(List<String> accumulatorNames, Map<?, ?> transportableCallContext) throws AgentServiceException {
        lastAccess = System.currentTimeMillis();
        /** Creating call context **/
        ServerSideCallContext callContext = new ServerSideCallContext("getAccumulatorsData", (Map) transportableCallContext);
        callContext.setServiceId(AgentServiceConstants.getServiceId());
        /** Setting parameters **/
        ArrayList<Object> parameters = new ArrayList<Object>();
        // Added as parameter 0 of the call context; a null list is added as a null element.
        parameters.add(accumulatorNames);
        callContext.setParameters(parameters);
        /** Creating interception context **/
        InterceptionContext interceptionContext = new InterceptionContext();
        /** Getting interceptors **/
        List<ServerSideRequestInterceptor> interceptors = InterceptorRegistry.getInstance().getServerSideRequestInterceptors();
        ArrayList returnValues = new ArrayList();
        /** Executing pre-servant-call interceptors **/
        InterceptorResponse interceptorResponse;
        // Before-call interceptors can already inspect the names in the call context at this
        // phase.
        interceptionContext.setCurrentPhase(InterceptionPhase.BEFORE_SERVANT_CALL);
        for (ServerSideRequestInterceptor interceptor : interceptors) {
            interceptorResponse = interceptor.beforeServantCall(callContext, interceptionContext);
            switch (interceptorResponse.getCommand()) {
                case ABORT:
                    if (interceptorResponse.getException() instanceof RuntimeException)
                        throw (RuntimeException) interceptorResponse.getException();
                    if (interceptorResponse.getException() instanceof AgentServiceException)
                        throw (AgentServiceException) interceptorResponse.getException();
                    throw new RuntimeException("Interceptor exception", interceptorResponse.getException());
                case RETURN:
                    returnValues.clear();
                    returnValues.add(interceptorResponse.getReturnValue());
                    interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                    continue;
                case OVERWRITE_RETURN_AND_CONTINUE:
                    returnValues.clear();
                    returnValues.add(interceptorResponse.getReturnValue());
                    interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                    continue;
                default:
                    continue;
            }
        }
        // A before-call interceptor can answer for any set of names without the implementation
        // being called.
        if (!returnValues.isEmpty()) {
            returnValues.add(callContext.getTransportableCallContext());
            return returnValues;
        }
        /** Notify concurrency control strategy about the call start **/
        getAccumulatorsDataCCStrategy.notifyServerSideCallStarted(callContext);
        // The servant receives this method's own accumulatorNames reference, not a value read back
        // from the call context, so replacing parameter 0 in an interceptor does not change the
        // servant's argument.
        try {
            try {
                /** Call the actual implementation class **/
                Object result = implementation.getAccumulatorsData(accumulatorNames);
                /** Save the return value **/
                returnValues.add(result);
                // The result is stored before the after-call loop, so interceptors can check it
                // against the requested names.
                interceptionContext.setReturnValue(result);
                returnValues.add(callContext.getTransportableCallContext());
                /** Execute post servant call interceptors **/
                interceptionContext.setCurrentPhase(InterceptionPhase.AFTER_SERVANT_CALL);
                for (ServerSideRequestInterceptor interceptor : interceptors) {
                    interceptorResponse = interceptor.afterServantCall(callContext, interceptionContext);
                    switch (interceptorResponse.getCommand()) {
                        case ABORT:
                            if (interceptorResponse.getException() instanceof RuntimeException)
                                throw (RuntimeException) interceptorResponse.getException();
                            if (interceptorResponse.getException() instanceof AgentServiceException)
                                throw (AgentServiceException) interceptorResponse.getException();
                            throw new RuntimeException("Interceptor exception", interceptorResponse.getException());
                        case RETURN:
                            // Replaces the data at element 0 while keeping the context at element
                            // 1.
                            returnValues.set(0, interceptorResponse.getReturnValue());
                            interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                            continue;
                        case OVERWRITE_RETURN_AND_CONTINUE:
                            returnValues.set(0, interceptorResponse.getReturnValue());
                            interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                            continue;
                        default:
                            continue;
                    }
                }
            } catch (AgentServiceException e) {
                // Only AgentServiceException is logged here; unchecked failures from the servant
                // or an interceptor pass through unlogged.
                if (Verbosity.logServerSideExceptions())
                    log.error("getAccumulatorsData()", e);
                throw e;
            }
        } finally {
            // The finish notification runs after the after-call interceptors, so the strategy sees
            // the whole interceptor round as part of the call.
            getAccumulatorsDataCCStrategy.notifyServerSideCallFinished(callContext);
        }
        // For example [data, context] when no interceptor returns a value.
        return returnValues;
    }
    /**
     * Serves getConfig through the same pipeline, with no parameters, under getConfigCCStrategy.
     */
    @Override
    public List getConfig(Map<?, ?> transportableCallContext) throws AgentServiceException {
        lastAccess = System.currentTimeMillis();
        /** Creating call context **/
        ServerSideCallContext callContext = new ServerSideCallContext("getConfig", (Map) transportableCallContext);
        callContext.setServiceId(AgentServiceConstants.getServiceId());
        /** Setting parameters **/
        ArrayList<Object> parameters = new ArrayList<Object>();
        callContext.setParameters(parameters);
        /** Creating interception context **/
        InterceptionContext interceptionContext = new InterceptionContext();
        /** Getting interceptors **/
        List<ServerSideRequestInterceptor> interceptors = InterceptorRegistry.getInstance().getServerSideRequestInterceptors();
        // Raw list; it holds the value first and then the transportable context.
        ArrayList returnValues = new ArrayList();
        /** Executing pre-servant-call interceptors **/
        InterceptorResponse interceptorResponse;
        interceptionContext.setCurrentPhase(InterceptionPhase.BEFORE_SERVANT_CALL);
        // Each interceptor's command is acted on before the next interceptor is called.
        for (ServerSideRequestInterceptor interceptor : interceptors) {
            interceptorResponse = interceptor.beforeServantCall(callContext, interceptionContext);
            switch (interceptorResponse.getCommand()) {
                case ABORT:
                    if (interceptorResponse.getException() instanceof RuntimeException)
                        throw (RuntimeException) interceptorResponse.getException();
                    if (interceptorResponse.getException() instanceof AgentServiceException)
                        throw (AgentServiceException) interceptorResponse.getException();
                    throw new RuntimeException("Interceptor exception", interceptorResponse.getException());
                case RETURN:
                    returnValues.clear();
                    returnValues.add(interceptorResponse.getReturnValue());
                    interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                    continue;
                case OVERWRITE_RETURN_AND_CONTINUE:
                    returnValues.clear();
                    returnValues.add(interceptorResponse.getReturnValue());
                    interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                    continue;
                default:
                    continue;
            }
        }
        // An interceptor value answers getConfig without the implementation being called.
        if (!returnValues.isEmpty()) {
            returnValues.add(callContext.getTransportableCallContext());
            return returnValues;
        }
        /** Notify concurrency control strategy about the call start **/
        getConfigCCStrategy.notifyServerSideCallStarted(callContext);
        // Everything from the servant call onward sits inside this try, so getConfigCCStrategy is
        // always told the call finished once it was told it started.
        try {
            try {
                /** Call the actual implementation class **/
                Object result = implementation.getConfig();
                /** Save the return value **/
                returnValues.add(result);
                interceptionContext.setReturnValue(result);
                returnValues.add(callContext.getTransportableCallContext());
                /** Execute post servant call interceptors **/
                interceptionContext.setCurrentPhase(InterceptionPhase.AFTER_SERVANT_CALL);
                for (ServerSideRequestInterceptor interceptor : interceptors) {
                    interceptorResponse = interceptor.afterServantCall(callContext, interceptionContext);
                    switch (interceptorResponse.getCommand()) {
                        case ABORT:
                            if (interceptorResponse.getException() instanceof RuntimeException)
                                throw (RuntimeException) interceptorResponse.getException();
                            if (interceptorResponse.getException() instanceof AgentServiceException)
                                throw (AgentServiceException) interceptorResponse.getException();
                            throw new RuntimeException("Interceptor exception", interceptorResponse.getException());
                        case RETURN:
                            // Overrides the config value the caller receives.
                            returnValues.set(0, interceptorResponse.getReturnValue());
                            interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                            continue;
                        case OVERWRITE_RETURN_AND_CONTINUE:
                            returnValues.set(0, interceptorResponse.getReturnValue());
                            interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                            continue;
                        default:
                            continue;
                    }
                }
            } catch (AgentServiceException e) {
                // Logs the exception only when Verbosity enables it; it is rethrown either way.
                if (Verbosity.logServerSideExceptions())
                    log.error("getConfig()", e);
                throw e;
            }
        } finally {
            getConfigCCStrategy.notifyServerSideCallFinished(callContext);
        }
        // Two-element reply: config value, then context.
        return returnValues;
    }
    /**
     * Serves getNowRunningInfo through the same pipeline, with no parameters, under
     * getNowRunningInfoCCStrategy.
     */
    @Override
    public List getNowRunningInfo(Map<?, ?> transportableCallContext) throws AgentServiceException {
        // Each call refreshes the access stamp, including calls that end with an interceptor
        // abort.
        lastAccess = System.currentTimeMillis();
        /** Creating call context **/
        ServerSideCallContext callContext = new ServerSideCallContext("getNowRunningInfo", (Map) transportableCallContext);
        callContext.setServiceId(AgentServiceConstants.getServiceId());
        /** Setting parameters **/
        ArrayList<Object> parameters = new ArrayList<Object>();
        callContext.setParameters(parameters);
        /** Creating interception context **/
        InterceptionContext interceptionContext = new InterceptionContext();
        /** Getting interceptors **/
        List<ServerSideRequestInterceptor> interceptors = InterceptorRegistry.getInstance().getServerSideRequestInterceptors();
        ArrayList returnValues = new ArrayList();
        /** Executing pre-servant-call interceptors **/
        InterceptorResponse interceptorResponse;
        interceptionContext.setCurrentPhase(InterceptionPhase.BEFORE_SERVANT_CALL);
        // Values from before-call interceptors overwrite one another; only the last one survives
        // into the reply.
        for (ServerSideRequestInterceptor interceptor : interceptors) {
            interceptorResponse = interceptor.beforeServantCall(callContext, interceptionContext);
            switch (interceptorResponse.getCommand()) {
                case ABORT:
                    if (interceptorResponse.getException() instanceof RuntimeException)
                        throw (RuntimeException) interceptorResponse.getException();
                    if (interceptorResponse.getException() instanceof AgentServiceException)
                        throw (AgentServiceException) interceptorResponse.getException();
                    throw new RuntimeException("Interceptor exception", interceptorResponse.getException());
                case RETURN:
                    returnValues.clear();
                    returnValues.add(interceptorResponse.getReturnValue());
                    interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                    continue;
                case OVERWRITE_RETURN_AND_CONTINUE:
                    returnValues.clear();
                    returnValues.add(interceptorResponse.getReturnValue());
                    interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                    continue;
                default:
                    continue;
            }
        }
        // The servant-free path: the reply is the interceptor's value plus the context.
        if (!returnValues.isEmpty()) {
            returnValues.add(callContext.getTransportableCallContext());
            return returnValues;
        }
        /** Notify concurrency control strategy about the call start **/
        getNowRunningInfoCCStrategy.notifyServerSideCallStarted(callContext);
        // The strategy's start notification above is matched by the finally at the end of this
        // try.
        try {
            try {
                /** Call the actual implementation class **/
                Object result = implementation.getNowRunningInfo();
                /** Save the return value **/
                returnValues.add(result);
                interceptionContext.setReturnValue(result);
                // The context is appended after the servant call, so it reflects the state of the
                // call context at that point.
                returnValues.add(callContext.getTransportableCallContext());
                /** Execute post servant call interceptors **/
                interceptionContext.setCurrentPhase(InterceptionPhase.AFTER_SERVANT_CALL);
                for (ServerSideRequestInterceptor interceptor : interceptors) {
                    interceptorResponse = interceptor.afterServantCall(callContext, interceptionContext);
                    switch (interceptorResponse.getCommand()) {
                        case ABORT:
                            if (interceptorResponse.getException() instanceof RuntimeException)
                                throw (RuntimeException) interceptorResponse.getException();
                            if (interceptorResponse.getException() instanceof AgentServiceException)
                                throw (AgentServiceException) interceptorResponse.getException();
                            throw new RuntimeException("Interceptor exception", interceptorResponse.getException());
                        case RETURN:
                            // The last after-call interceptor that sets a value decides element 0.
                            returnValues.set(0, interceptorResponse.getReturnValue());
                            interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                            continue;
                        case OVERWRITE_RETURN_AND_CONTINUE:
                            returnValues.set(0, interceptorResponse.getReturnValue());
                            interceptionContext.setReturnValue(interceptorResponse.getReturnValue());
                            continue;
                        default:
                            continue;
                    }
                }
            } catch (AgentServiceException e) {
                // The log call is guarded by Verbosity; the rethrow below is not.
                if (Verbosity.logServerSideExceptions())
                    log.error("getNowRunningInfo()", e);
                throw e;
            }
        } finally {
            // Sends the finish notification even when the servant or an after-call interceptor
            // throws.
            getNowRunningInfoCCStrategy.notifyServerSideCallFinished(callContext);
        }
        return returnValues;
    }

    /**
     * Returns the construction time in millis, which stays fixed for the skeleton's lifetime.
     */
    public long getCreationTimestamp() {
    	return created;
    }
    
    /**
     * Returns the millis of the latest call to any remote method, or 0 if no call has arrived; it
     * is stamped when a call starts, not when it ends.
     */
    public long getLastAccessTimestamp() {
    	return lastAccess;
    }

}
