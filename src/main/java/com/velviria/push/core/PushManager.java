/*
 * Keeps push setup for the whole process in one lazily created instance. The constructor installs
 * a default action handler and a default initializer, and init runs each registered initializer
 * with the context and resource package name. Every click and arrival path reads the handler
 * through getInstance when it builds its dispatcher, so a handler set with setActionHandler
 * applies only to messages handled after that call. init also stores the package name in a static
 * field, which those paths use as a stats event name.
 */
package com.velviria.push.core;

import android.content.Context;

import com.velviria.core.action.messagehandle.ActionHandler;
import com.velviria.core.action.messagehandle.DefaultMessageHandler;
import com.velviria.core.action.messagehandle.PushTipHelper;
import com.velviria.push.core.bizs.init.DefaultPushInitializer;
import com.velviria.push.core.bizs.init.PushInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * umeng推送对外管理类
 */
public class PushManager {
    /**
     * volatile so that the unlocked first null check in getInstance never sees a half-built
     * instance published by another thread.
     */
    private static volatile PushManager instance;
    /**
     * Zero-length array used only as the monitor in getInstance.
     */
    private static final int[] lock = new int[0];
    public static String resourcePackage = ""; // 非空时作为统计事件名上报

    private ActionHandler actionHandler;
    private PushInitializer initializer;
    /**
     * init runs these in list order. The constructor puts the default initializer first, and
     * nothing in this class adds more.
     */
    private List<PushInitializer> initializers;

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    private PushManager() {
        actionHandler = new DefaultMessageHandler();
        initializer = new DefaultPushInitializer();
        initializers = new ArrayList<>();
        initializers.add(initializer);
    }

    public void setActionHandler(ActionHandler actionHandler) {
        // A null argument is ignored and the previous handler stays. Otherwise PushTipHelper's
        // static field is pointed at the same handler.
        if (actionHandler != null) {
            this.actionHandler = actionHandler;
            PushTipHelper.actionHandler = actionHandler;
        }
    }

    public ActionHandler getActionHandler() {
        return actionHandler;
    }

    /**
     * 初始化推送，提供了默认的实现
     *
     * @param context 上下文对象
     */
    public void init(Context context, String resourcePkgName) {
        // Overwritten on every call. A null or empty name turns off the per-action stats events in
        // the click, arrival and service paths.
        resourcePackage = resourcePkgName;
        for (PushInitializer pushInitializer : initializers) {
            pushInitializer.initialize(context, resourcePkgName);
        }
    }
}
