/*
 * Starts tasks on new threads, one per call, and sleeps the calling thread. When woken early,
 * sleep restores the interrupt flag so callers up the stack still see the interruption.
 */
package com.melsatra.elecom.util;

public class ThreadKit {

    /**
     * Runs the task on a new background thread.
     */
    public static void run(Runnable runnable) {
        new Thread(runnable).start();
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void sleepOneSecond() {
        sleep(1000);
    }
}
