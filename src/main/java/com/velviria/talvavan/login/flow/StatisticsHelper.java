package com.velviria.talvavan.login.flow;

import com.velviria.lamandys.liba_datapick.DataTracker;
import com.velviria.talvavan.login.http.TalvavanUserInFo;

/**
 * 统一的数据采集调用逻辑, 无需考虑sdk是否存在,调用直接执行功能（该类已预先检测）
 */
public class StatisticsHelper {

    /**
     * Runs a class lookup on every call, so the SDK can be left out of the build and each tracking
     * call simply does nothing.
     */
    private static boolean isSdkAbsent() {
        try {
            Class.forName("com.velviria.lamandys.liba_datapick.DataTracker");
            return false;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * app-event 登录
     */
    public static void trackLogin() {
        if (isSdkAbsent()) return;
        DataTracker.getInstance().createSessionBuilder()
                .withLoginWay("phone")
                .build().send();
    }

    /**
     * session 页面push
     *
     * @param pageName 页面名称
     */
    public static void trackPage(String pageName) {
        if (isSdkAbsent()) return;
        DataTracker.getInstance().createEventBuilder("$Scan")
                .withParam("$title", pageName)
                .build().send();
    }


    /**
     * app-event 注册
     */
    public static void trackRegister() {
        if (isSdkAbsent()) return;
        DataTracker.getInstance().createSettingsBuilder().build().send();
    }

    /**
     * 用户属性
     *
     * @param info    用户信息
     * @param regTime 注册时间
     * @param regReq  注册渠道
     * @param lastReq 上次登录渠道
     * @param regName 注册的地域或者城市名
     */
    public static void trackUserProfile(TalvavanUserInFo info,String regTime, String regReq, String lastReq, String regName) {
        if (isSdkAbsent()) return;
        // The profile record has no register time, channel or region keys; those arguments are not sent.
        DataTracker.getInstance().createInfoBuilder()
                .withAppUserId(info.getUserId())
                .withAlias(info.getNickName()).withPhone(info.getPhone()).withMail(info.getEmail()).withUsername(info.getPhone())
                .build().send();
    }
    /**
     * 更新 用户属性
     *
     * @param info    用户信息
     * @param regTime 注册时间
     * @param regReq  注册渠道
     * @param lastReq 上次登录渠道
     * @param regName 注册的地域或者城市名
     */
    public static void trackUserInfo(TalvavanUserInFo info,String regTime, String regReq, String lastReq, String regName) {
        if (isSdkAbsent()) return;
        // The profile record has no register time, channel or region keys; those arguments are not sent.
        DataTracker.getInstance().createInfoUpdateBuilder()
                .withAppUserId(info.getUserId())
                .withAlias(info.getNickName()).withPhone(info.getPhone()).withMail(info.getEmail()).withUsername(info.getPhone())
                .build().send();
    }

    /**
     * app-track 跟踪记录用户id
     *
     * @param info 用户信息
     */
    public static void trackUserId(TalvavanUserInFo info) {
        if (isSdkAbsent()) return;
        DataTracker.getInstance().createTrackBuilder()
                .withAppUserId(info.getUserId()).build().send();
    }
}
