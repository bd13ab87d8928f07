package com.dorvelio.chat.model;

import java.io.Serializable;

/**
 * An event passed between the screens and CoreService (1002 offline letters arrived, 1003 reload
 * the user, 1004 logged in elsewhere, 32 reload friends, 30/31 ask the socket for offline
 * letters). obj carries the event's data, e.g. the user for 1003.
 */
public class EventMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public int mEventType;

    public Object obj;

    /**
     * The body written to the chat socket for events sent there (msgtype = mEventType): obj when
     * it is JSON text, else an empty JSON object.
     */
    public String getEventMessageString() {
        if (obj instanceof String) {
            return (String) obj;
        }
        return "{}";
    }

    @Override
    public String toString() {
        return "EventMessage{mEventType=" + mEventType + ", obj=" + obj + "}";
    }
}
