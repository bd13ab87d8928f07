package com.branelin.chatclientapi.handler;

import org.apache.mina.core.service.IoHandlerAdapter;

/**
 * Base of the chat client's session handler: the MINA IoHandler callbacks, each doing nothing
 * until a subclass (MyCyouClientHandler) overrides it.
 */
public class CyouClientHandler extends IoHandlerAdapter {
}
