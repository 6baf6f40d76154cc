package com.soltatro.spacerock.camera;

/**
 * Types for running shell commands.
 */
public final class ShellUtils {

    private ShellUtils() {
    }

    /**
     * Receives the output of a command, one line at a time.
     */
    public interface ShellCallback {
        /**
         * @param line One line of output, without its line break.
         */
        void shellOut(char[] line);
    }
}
