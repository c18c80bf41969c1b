/*
 * Stand-in for the desugar runtime (com.google.devtools.build.android.desugar.runtime), which no
 * registry serves under these names: the one call the app makes, handed on to Throwable.
 */
package com.google.devtools.build.android.desugar.runtime;

/**
 * Throwable helpers that desugaring put in place of direct calls; here they call Throwable itself.
 */
public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
