/*
 * Shared integer constants: result codes, an initial length of 4, and the open-session message
 * type 0.
 */
package com.branelin.chatclientapi.vo;

/**
 * 消息常量类
 * 
 *
 */
public final class MessConstant {
	public static final int SUCCESS = 1, ERROR = -1;

	public static final int INITLEN = 4;

	public static final int MSGTYPE_OPENSESSION = 0;
}
