/*
 * A Thread with a volatile running flag, so a close() called from another thread is seen.
 */
package com.melsatra.elecom.util;

public class ClosableThread extends Thread {
    protected volatile boolean running = true;

    public void close() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
