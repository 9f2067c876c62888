package com.welrilix.jingdaka.weight;

/**
 * EventBus 消息：微信授权登录结果，"0" 失败，"1" 成功（code 已存入 SP "wxcode"）
 */
public class MessageWrapLogin {

    public final String message;

    public static MessageWrapLogin getInstance(String message) {
        return new MessageWrapLogin(message);
    }

    private MessageWrapLogin(String message) {
        this.message = message;
    }
}
