/*
 * Marks an action as unsupported, either with a given reason or cause, or through throwException,
 * which builds the reason from the stack frame of whichever method called it.
 */
package pt.bratevex.dif.exception;

public class UnsupportedAction
    extends DIFException
{

    private static final long serialVersionUID = 3498527341255175277L;

    public UnsupportedAction(Exception exception)
    {
        super(exception);
    }

    public UnsupportedAction(String reason)
    {
        super(reason);
    }

    public UnsupportedAction(String reason, Exception exception)
    {
        super(reason, exception);
    }

    public static void throwException()
        throws UnsupportedAction
    {
        StackTraceElement[] currentStackTrace = Thread.currentThread().getStackTrace();
        String reason = null;

        // Frame 0 is normally getStackTrace and frame 1 is throwException, so frame 2 is its
        // caller; with fewer frames, a generic reason is used.
        if (currentStackTrace.length > 2) {
            StackTraceElement caller = currentStackTrace[2];

            reason = "Cannot call " + caller.getMethodName() + " on class " + caller.getClassName();
        } else {
            reason = "Cannot execute given action!";
        }
        throw new UnsupportedAction(reason);
    }
}
