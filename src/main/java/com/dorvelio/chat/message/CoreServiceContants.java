/*
 * Integer codes shared by the service and its clients: setAllMessage takes one as its type and
 * onCallback takes one as its msgId, and CoreService switches on them. EVENT_MESSAGE travels in
 * both directions. All values differ, so one switch can tell any two apart.
 */
package com.dorvelio.chat.message;

public class CoreServiceContants {
	/**发送消息开始*/
	public static final int SEND_START=100001;
	/**发送消息进度*/
	public static final int SEND_PROGRESS=100002;
	/**发送消息成功*/
	public static final int SEND_SUCCESS=100003;
	/**发送消息失败*/
	public static final int SEND_FAILED=100004;
	/**发送消息取消*/
	public static final int SEND_CANCELED=100005;
	/**接收消息*/
	public static final int MESSAGE_RECEIVED=100006;
	/**用户信息*/
	public static final int USER_INFORMATION=100009;
	/**接收消息*/
	public static final int RECEIVE_MESSAGE=100010;
	/**客户端开始连接*/
	public static final int CLIENT_CONNECT=100011;
	/**推送*/
	public static final int PUSH_MESSAGE=3000002;
	/** 删除用户消息*/
	public static final int DELETE_USER_MESSAGE=200001;
	/** 获取用户信息*/
	public static final int GET_USERINFO=200002;
	/** 退出登录*/
	public static final int LOGIN_OUT = 200003;
	/** UI 通知消息 */
	public static final int EVENT_MESSAGE = 3000001;
	/** 发送消息*/
	public static final int SENT_LETTER = 200005;
	/** 当前聊天udid*/
	public static final int CURRENT_CHAT_UDID = 200006;
}
