/*
 * Traces a request's path at DEBUG level through the dispatcher and the AbstractChAL serve method.
 * It prints the request, the created context, the response, and the dispatcher's context around
 * each execute. The entry and exit advice for execute and for serve open an indentation level on
 * entry and close it on exit, so nested calls print further in. Advice that runs at a single point
 * raises and lowers the indentation within one call, so its line prints one level deeper than the
 * enclosing stage. Building each message depends on isDebugEnabled, but the indentation changes
 * run at every level, so depth stays consistent.
 */
package pt.bratevex.dif.utils.logging;

import org.aspectj.internal.lang.annotation.ajcPrivileged;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

import pt.bratevex.dif.controller.AbstractDIFDispatcher;
import pt.bratevex.dif.controller.objects.DIFContext;
import pt.bratevex.dif.controller.objects.DIFRequest;
import pt.bratevex.dif.controller.objects.DIFResponse;
import pt.bratevex.log.LogLevel;

/**
 * The advice reads the dispatcher's context through getContext(). Every advice changes the
 * shared logger indentation, so increase and decrease calls must stay balanced across each
 * entry/exit pair.
 */
@Aspect
@ajcPrivileged
public class DIFCoreDebugAspect extends DIFLogAspect {

    /**
     * Matches validate, authenticate and authorize on any dispatcher subtype. The advice logs only
     * the method signature, not the returned value.
     */
    @Pointcut("(execution(* pt.bratevex.dif.controller.AbstractDIFDispatcher+.validate(..)) || "
            + "(execution(* pt.bratevex.dif.controller.AbstractDIFDispatcher+.authenticate(..)) || " + "execution(* pt.bratevex.dif.controller.AbstractDIFDispatcher+.authorize(..))))")
    private void dispatcherMethodsWithReturn() {
    }

    @Pointcut("(execution(* pt.bratevex.dif.controller.AbstractDIFDispatcher+.createContext(..)) " + "&& " + "args(difRequest))")
    private void contextCreation(DIFRequest difRequest) {
    }

    /**
     * Binds the executing dispatcher through this(), so the advice can read its current context.
     */
    @Pointcut("(execution(* pt.bratevex.dif.controller.AbstractDIFDispatcher+.execute(..)) " + "&& " + "this(dispatcher))")
    private void stageExecution(AbstractDIFDispatcher dispatcher) {
    }

    /**
     * A call pointcut, so the advice is woven at each calling site rather than inside
     * createResponse.
     */
    @Pointcut("call(* pt.bratevex.dif.controller.AbstractDIFDispatcher+.createResponse(..))")
    private void difResponseCreation() {
    }

    /**
     * Binds all three arguments so that the exit advice can print both the request and the
     * response.
     */
    @Pointcut("(execution(* pt.bratevex.dif.controller.AbstractChAL+.serve(..)) " + "&& " + "args(request, response, restAction))")
    private void serve(Object request, Object response, Object restAction) {
    }

    @AfterReturning(
        pointcut = "dispatcherMethodsWithReturn()",
        returning = "returnValue"
    )
    public void logDispatcherMethodReturn(Object returnValue, JoinPoint.StaticPart thisJoinPointStaticPart) {
        // Raised and lowered within this one advice, so the net indentation change is zero and the
        // line prints one level deeper.
        getLogger().increaseIndentation();
        if (getLogger().isDebugEnabled()) {
            Signature signature = thisJoinPointStaticPart.getSignature();
            getLogger().log(LogLevel.DEBUG, getLogger().getIndentationString() + "Method " + signature.getDeclaringType().getName() + "." + signature.getName());
        }
        getLogger().decreaseIndentation();
    }

    @AfterReturning(
        pointcut = "contextCreation(difRequest)",
        returning = "context"
    )
    public void logContextCreation(DIFRequest difRequest,
            DIFContext context,
            JoinPoint.StaticPart thisJoinPointStaticPart) {
        getLogger().increaseIndentation();
        if (getLogger().isDebugEnabled()) {
            Signature signature = thisJoinPointStaticPart.getSignature();
            // Prints the request first and the newly returned context second, each framed by
            // dashed lines and tagged with the creating method.
            getLogger().log(LogLevel.DEBUG, getLogger().getIndentationString() + "\n------------------------" + difRequest.toString() + "\n" + "at: "
                    + signature.getDeclaringType().getName() + "." + signature.getName() + "\n------------------------");
            getLogger().log(LogLevel.DEBUG, getLogger().getIndentationString() + "\n------------------------" + context.toString() + "\n" + "at: "
                    + signature.getDeclaringType().getName() + "." + signature.getName() + "\n------------------------");
        }
        getLogger().decreaseIndentation();
    }

    @Before("stageExecution(dispatcher)")
    public void logStageEntry(AbstractDIFDispatcher dispatcher, JoinPoint.StaticPart thisJoinPointStaticPart) {
        // The matching decrease is in logStageExit; this advice leaves the level raised while
        // execute runs.
        getLogger().increaseIndentation();
        if (getLogger().isDebugEnabled()) {
            Signature signature = thisJoinPointStaticPart.getSignature();
            // The dispatcher's context, through its getContext()
            getLogger().log(
                LogLevel.DEBUG,
                getLogger().getIndentationString() + "\n------------------------" + dispatcher.getContext().toString() + "\n" + "before entering: "
                        + signature.getDeclaringType().getName() + "." + signature.getName() + "\n------------------------");
        }

    }

    @After("stageExecution(dispatcher)")
    public void logStageExit(AbstractDIFDispatcher dispatcher, JoinPoint.StaticPart thisJoinPointStaticPart) {
        if (getLogger().isDebugEnabled()) {
            Signature signature = thisJoinPointStaticPart.getSignature();
            getLogger().log(
                LogLevel.DEBUG,
                getLogger().getIndentationString() + "\n------------------------" + dispatcher.getContext().toString() + "\n" + "after exiting: "
                        + signature.getDeclaringType().getName() + "." + signature.getName() + "\n------------------------");
        }
        getLogger().decreaseIndentation();
    }

    @AfterReturning(
        pointcut = "difResponseCreation()",
        returning = "response"
    )
    public void logResponseCreation(DIFResponse response, JoinPoint.StaticPart thisJoinPointStaticPart) {
        // Net zero, as in logDispatcherMethodReturn.
        getLogger().increaseIndentation();
        if (getLogger().isDebugEnabled()) {
            Signature signature = thisJoinPointStaticPart.getSignature();
            getLogger().log(LogLevel.DEBUG, getLogger().getIndentationString() + "\n------------------------" + response.toString() + "\n" + "at: "
                    + signature.getDeclaringType().getName() + "." + signature.getName() + "\n------------------------");
        }
        getLogger().decreaseIndentation();
    }

    @Before("serve(request, response, restAction)")
    public void logServeEntry(Object request, Object response, Object restAction, JoinPoint.StaticPart thisJoinPointStaticPart) {
        // The matching decrease is in logServeExit; requests handled inside serve print one level
        // deeper.
        getLogger().increaseIndentation();
        if (getLogger().isDebugEnabled()) {
            Signature signature = thisJoinPointStaticPart.getSignature();
            getLogger().log(LogLevel.DEBUG, getLogger().getIndentationString() + "\n------------------------\n" + request.toString() + "\n" + "at: "
                    + signature.getDeclaringType().getName() + "." + signature.getName() + "\n------------------------");
        }

    }

    @After("serve(request, response, restAction)")
    public void logServeExit(Object request, Object response, Object restAction, JoinPoint.StaticPart thisJoinPointStaticPart) {
        if (getLogger().isDebugEnabled()) {
            Signature signature = thisJoinPointStaticPart.getSignature();
            getLogger().log(
                LogLevel.DEBUG,
                getLogger().getIndentationString() + "\n------------------------\n" + request.toString() + "\n" + "at: "
                        + signature.getDeclaringType().getName() + "." + signature.getName() + "\n------------------------");
            // Both the request and the response are printed on exit, after serve has had the
            // chance to fill the response.
            getLogger().log(
                LogLevel.DEBUG,
                getLogger().getIndentationString() + "\n------------------------\n" + response.toString() + "\n" + "at: "
                        + signature.getDeclaringType().getName() + "." + signature.getName() + "\n------------------------");
        }
        // Runs even when debug is off, so that it mirrors the unconditional increase in
        // logServeEntry.
        getLogger().decreaseIndentation();
    }
}
