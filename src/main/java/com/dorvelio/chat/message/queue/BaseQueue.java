/*
 * Gives subclasses an unbounded LinkedBlockingQueue that add appends to; each subclass defines
 * what start and stop do with it.
 */
package com.dorvelio.chat.message.queue;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseQueue<T> {

    /**
     * 消息队列
     */
    protected final LinkedBlockingQueue<T> linkQueue = new LinkedBlockingQueue<T>();

    public BaseQueue() {
    }

    public void add(T t) {
        linkQueue.add(t);
    }

    public abstract void start();

    public abstract void stop();
}
