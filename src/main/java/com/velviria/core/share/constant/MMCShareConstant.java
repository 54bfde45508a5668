/*
 * Share platform identifiers as enum constants, plus an isEnabled flag that always returns true.
 */
package com.velviria.core.share.constant;

/**
 * 分享组件常量
 */
public class MMCShareConstant {

    public enum PlatformType {
        wechat, wechatMoments, qq, qzone, sina, fackBook, line, twitter, email, more
    }

    /**
     * 分享面板是否带“更多”（系统分享）
     */
    public static boolean isEnabled() {
        return true;
    }
}
