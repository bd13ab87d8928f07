package com.dorvelio.chat.message.dispatcher;

/**
 * Provides a basic API to implement an Asynchronous Dispatcher.
 */
public class BaseDispatcher extends Thread {

    /** Flag to detect when a thread must quit. */
    protected volatile boolean mQuit = false;

    /**
     * Set the quit flag of a Thread to "true" and interrupts it.
     */
    public void quit() {
        // Set the flag before interrupting so a thread woken from sleep sees mQuit and exits.
        mQuit = true;
        interrupt();
    }
}
