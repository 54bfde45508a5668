/*
 * Holds one shared ActionHandler in a public static field, which stays null until assigned.
 */
package com.velviria.core.action.messagehandle;

/**
 * 推送提示所用的动作处理器
 */
public class PushTipHelper {
    public static ActionHandler actionHandler;
}
