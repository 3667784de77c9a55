/*
 * Builds and throws argument and internal exceptions whose stack traces begin at the code that
 * asked for the check, with the helper's own frames removed.
 */
package app.util;

import app.version.InternalException;

import java.util.Arrays;
import java.util.List;

public class NullChecks {
    public static <T extends Throwable> T trimStackTrace(T err) {
        final String callerFilter = NullChecks.class.getName();
        final StackTraceElement[] trace = err.getStackTrace();

        int found = -1;
        // Records the index of the last frame whose class is NullChecks; if there is none, found
        // stays -1 and the whole trace is kept.
        for (int i = 0; i < trace.length; i++)
            if (callerFilter.equals(trace[i].getClassName())) {
                found = i;
            }

        final List<StackTraceElement> beforeFrames = Arrays.asList(trace);
        // Drops that frame and every frame above it.
        final List<StackTraceElement> afterFrames = beforeFrames.subList(found + 1, trace.length);
        err.setStackTrace(afterFrames.toArray(new StackTraceElement[afterFrames.size()]));

        return err;
    }

    public static void throwInternal() {
        throw trimStackTrace(new InternalException());
    }

    public static void throwParamNull(final String param) {
        /* obtain caller info */
        final StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        final String callerClass = caller.getClassName();
        final String callerMethod = caller.getMethodName();

        final IllegalArgumentException err = new IllegalArgumentException(
                "Parameter specified as non-null is null: method " + callerClass + "." + callerMethod + ", parameter " + param
        );

        throw trimStackTrace(err);
    }
}
