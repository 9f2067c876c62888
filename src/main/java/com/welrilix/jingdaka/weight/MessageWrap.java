/*
 * An EventBus message that carries one immutable string. Subscribers tell events apart by
 * comparing that string.
 */
package com.welrilix.jingdaka.weight;

/**
 * EventBus 消息："1" 登录状态改变，"WX_CALL_BACK" 微信分享回调
 */
public class MessageWrap {

    public final String message;

    /**
     * Creates a new instance on every call; nothing is cached or shared.
     */
    public static MessageWrap getInstance(String message) {
        return new MessageWrap(message);
    }

    private MessageWrap(String message) {
        this.message = message;
    }
}
