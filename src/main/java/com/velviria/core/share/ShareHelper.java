/*
 * Singleton entry point for launch ads, with every public method reached through getInstance.
 * showLaunchAd and showLaunchAdWithCallback hand the work to LaunchDataLoader.loadGuide.
 * showLaunchAdWithHandler maps type 1 or 2 to loadAndShowLaunchAd, which stores the handler, picks
 * a valid LaunchData and either shows it when its image is already cached or only downloads and
 * caches the image. showAdItem opens LaunchActivity for guideType 1 or a LaunchImageDialog for
 * guideType 2, optionally just once per image URL using default SharedPreferences. clearCache
 * releases the loader's and the manager's state.
 */
package com.velviria.core.share;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.velviria.core.action.messagehandle.ActionHandler;
import com.velviria.core.action.messagehandle.DefaultMessageHandler;
import com.velviria.core.share.launch.LaunchData;
import com.velviria.core.share.launch.LaunchDataLoader;
import com.velviria.core.share.launch.LaunchDataManager;
import com.velviria.core.share.launch.LaunchImageCache;
import com.velviria.core.share.ui.LaunchActivity;
import com.velviria.core.share.ui.LaunchImageDialog;

import oms.mmc.util.ActivityUtils;

/**
 * 分享入口帮助类
 */
public class ShareHelper {

    private static       ShareHelper instance;
    /**
     * Zero-length array used only as the monitor object for getInstance.
     */
    private static final int[]       lock = new int[0];

    private ShareHelper() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static ShareHelper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ShareHelper();
                }
            }
        }
        return instance;
    }

    public interface OnShareFinishedListener {
        void onFinished();
    }

    /**
     * Shared across calls: every loadAndShowLaunchAd call replaces it, and getMessageHandler
     * creates a DefaultMessageHandler if none is set yet.
     */
    private ActionHandler messageHandler;

    public ActionHandler getMessageHandler() {
        if (messageHandler == null) {
            messageHandler = new DefaultMessageHandler();
        }
        return messageHandler;
    }

    /**
     * 显示启动页广告（自带启动类型的回调分发，如果有回调）
     *  @param context 需要际的Activity
     * @param type    启动页广告类型（广告）
     */
    public void showLaunchAd(Activity context, int type) {
        // Passes clickOnceFlag false and no callback, so the click action may repeat and no finish
        // listener is told.
        showLaunchAdWithCallback(context, type, false, null);
    }

    /**
     * 显示启动页广告
     *  @param context       需要际的Activity
     * @param type          启动页广告类型（广告）
     * @param clickOnceFlag 点击广告之后的动作只执行一次标志
     * @param callback      启动页点击回调
     */
    public void showLaunchAdWithCallback(Activity context, int type, boolean clickOnceFlag, OnShareFinishedListener callback) {
        LaunchDataLoader.loadGuide(context, type, clickOnceFlag, callback);
    }

    /**
     * 显示启动页广告（给 handler 自行进行回调处理）
     *  @param context 需要启动的Activity
     * @param type    启动页广告类型（只能为1或2）
     * @param handler 信息广播处理器
     */
    public void showLaunchAdWithHandler(Activity context, int type, ActionHandler handler) {
        // 加载启动广告
        switch (type) {
            // Type 1 shows every time, while type 2 sets clickOnce so the ad shows only once per
            // image URL; any other type throws IllegalArgumentException.
            case 1: {
                loadAndShowLaunchAd(context, type, false, handler);
                break;
            }
            case 2: {
                loadAndShowLaunchAd(context, type, true, handler);
                break;
            }
            default: {
                throw new IllegalArgumentException("动态启动图类型只能为1或者2");
            }
        }
    }

    /**
     * 加载显示广告AD数据(给 handler 自行进行回调处理)
     * @param context   必须是Activity
     * @param type      启动页广告类型
     * @param clickOnce 是否只执行一次
     * @param handler   广播处理器
     */
    public void loadAndShowLaunchAd(final Activity context, final int type, boolean clickOnce, ActionHandler handler) {

        // A null handler falls back to a new DefaultMessageHandler, so getMessageHandler never
        // hands back a null that came from the caller.
        messageHandler = handler == null ? new DefaultMessageHandler() : handler;

        final LaunchData launchData = LaunchDataLoader.getValidGuide(context, type);

        // No valid guide for this type means nothing is shown or downloaded.
        if (launchData == null) return;

        // 如果已缓存则直接取
        if (new LaunchImageCache(context).hasBitmap(launchData.imgUrl)) {
            // 显示广告
            showAdItem(context, launchData, clickOnce);
        } else {
            // 加载网络数据
            GetRequest<Bitmap> request = OkGo.get(launchData.imgUrl);
            // The tag groups this request so OkGo can find or cancel it by that tag.
            request.tag("LoadLocalNetData");
            // On a cache miss the image is only downloaded and saved and nothing is shown in this
            // call, so the ad appears on a later call that finds it cached.
            request.execute(new BitmapCallback() {
                @Override
                public void onSuccess(Response<Bitmap> response) {
                    // Skips saving when the Activity finished while the download ran.
                    if (ActivityUtils.isActivityFinished(context)) {
                        return;
                    }
                    Bitmap temp = response.body();
                    if (temp != null) {
                        // 将图片保存本地
                        new LaunchImageCache(context).saveBitmap(launchData.imgUrl, temp);
                    }
                }
            });
        }
    }

    /**
     * 显示广告项
     *
     * @param context   广告操作所在的Activity
     * @param launch    广告数据模型
     * @param clickOnce 是否只执行一次
     */
    public void showAdItem(final Activity context, final LaunchData launch, boolean clickOnce) {
        if (launch.guideType == 1) {
            if (clickOnce) {
                String url = launch.imgUrl.replace("/", "_").replace(":", "&");
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                boolean guided = sp.getBoolean(url, false);
                // A stored true means this image was shown before, so it is skipped; otherwise the
                // flag is written before launching, so the ad counts as shown even if the launch
                // fails.
                if (guided) {
                    return;
                }
                sp.edit().putBoolean(url, true).apply();
            }
            Intent intent = new Intent(context, LaunchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Action, content, image URL and show time travel as extras for LaunchActivity to
            // read.
            intent.putExtra("action", launch.action);
            intent.putExtra("actioncontent", launch.actionContent);
            intent.putExtra("img_url", launch.imgUrl);
            intent.putExtra("show_time", launch.showTime);
            context.startActivity(intent);
            // 转场动画
            context.overridePendingTransition(com.velviria.core.launch.R.anim.fade_in, com.velviria.core.launch.R.anim.fade_out);
        } else {
            // A guideType other than 1 or 2 shows nothing; the dialog is built only while the
            // Activity isn't finishing.
            if (launch.guideType == 2) {
                // 运营页面Dialog显示
                if (!context.isFinishing()) {
                    if (clickOnce) {
                        String url = launch.imgUrl.replace("/", "_").replace(":", "&");
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        boolean guided = sp.getBoolean(url, false);
                        if (guided) {
                            return;
                        }
                        sp.edit().putBoolean(url, true).apply();
                    }
                    LaunchImageDialog temp = new LaunchImageDialog(context, launch);
                    temp.show();
                }
            }
        }
    }

    /**
     * 清理所有缓存
     */
    public void clearCache() {
        // Releases the loader's state first, then the manager's.
        LaunchDataLoader.release();
        LaunchDataManager.release();
    }
}
