// Stand-in for seamless-util's org.seamless.util.Exceptions (used by Cling): unwrap only.
package org.seamless.util;

public class Exceptions {

    /**
     * Follows the cause chain to its innermost throwable.
     */
    public static Throwable unwrap(Throwable throwable) {
        // A null throwable gives null here, whereas seamless's unwrap throws
        // IllegalArgumentException for it.
        Throwable result = throwable;
        while (result != null && result.getCause() != null && result.getCause() != result) {
            result = result.getCause();
        }
        return result;
    }
}
