package com.dorvelio.chat.model;

import java.io.Serializable;

/**
 * An entry of the message list published by MessageListObservable. The code reads no member of
 * it; it only serves as the type of that list.
 */
public class MessageCenter implements Serializable {

    private static final long serialVersionUID = 1L;
}
