/*
 * Turns the parsed ShareSDK.xml entries into the platforms a user can actually share to, and
 * carries out a share through ShareSDK. getEnabledPlatforms keeps only entries that are enabled,
 * whose ShareSDK class can be loaded, and whose client app is installed. getPlatformItems wraps
 * those entries in ShareInfo items with a title and icon and caches them in a static list. share
 * maps a ShareInfo to a ShareSDK Platform through getPlatformName, adjusts the parameters for that
 * platform and starts the share. The static backupSina flag links the two: getPlatformItems sets
 * it, and share reads it to send Sina shares to the Weibo app.
 */
package com.velviria.core.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.velviria.core.share.R;
import com.velviria.core.share.constant.MMCShareConstant.PlatformType;
import com.velviria.core.share.launch.ShareInfo;
import com.velviria.core.share.launch.ShareOptions;
import com.velviria.core.share.launch.ShareParams;

import oms.mmc.analytics.StatsAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

/**
 * 分享时的平台列表的一些描述：
 * <p>
 * (1)getPlatformItems(); //用于分享行为的所有平台
 * <p>
 * (2)getEnabledPlatforms(); //ShareSDK.xml里启用、项目中有对应类并且本机已安装的平台
 */
public class ShareManager {

    /**
     * These two maps connect each PlatformType to a ShareSDK class and to an app package. A type
     * missing from platformPackageNames, such as email, needs no installed app and is kept.
     */
    private static HashMap<PlatformType, String> platformClassNames = new HashMap<>();
    /**
     * Maps each platform type to the package of its client app, which is used as an installation
     * check.
     */
    private static HashMap<PlatformType, String> platformPackageNames;
    /**
     * Cache filled by getPlatformItems and returned by later calls. Nothing in this class clears
     * it, so apps installed or removed after the first non-empty result are not seen.
     */
    private static ArrayList<ShareInfo> sharePlatforms;


    static {
        // These names are loaded with Class.forName, so a platform whose ShareSDK module is not in
        // the build is dropped instead of causing a failure.
        platformClassNames.put(PlatformType.wechat, "cn.sharesdk.wechat.friends.Wechat");
        platformClassNames.put(PlatformType.wechatMoments, "cn.sharesdk.wechat.moments.WechatMoments");
        platformClassNames.put(PlatformType.qq, "cn.sharesdk.tencent.qq.QQ");
        platformClassNames.put(PlatformType.qzone, "cn.sharesdk.tencent.qzone.QZone");
        platformClassNames.put(PlatformType.sina, "cn.sharesdk.sina.weibo.SinaWeibo");
        platformClassNames.put(PlatformType.fackBook, "cn.sharesdk.facebook.Facebook");
        platformClassNames.put(PlatformType.line, "cn.sharesdk.line.Line");
        platformClassNames.put(PlatformType.twitter, "cn.sharesdk.twitter.Twitter");
        platformClassNames.put(PlatformType.email, "cn.sharesdk.system.email.Email");

        platformPackageNames = new HashMap<>();
        // Wechat and moments share one package, as do QQ and QZone, so one installed app enables
        // both entries.
        platformPackageNames.put(PlatformType.wechat, "com.tencent.mm");
        platformPackageNames.put(PlatformType.wechatMoments, "com.tencent.mm");
        platformPackageNames.put(PlatformType.qq, "com.tencent.mobileqq");
        platformPackageNames.put(PlatformType.qzone, "com.tencent.mobileqq");
        platformPackageNames.put(PlatformType.sina, "com.sina.weibo");
        platformPackageNames.put(PlatformType.fackBook, "com.facebook.katana");
        platformPackageNames.put(PlatformType.line, "jp.naver.line.android");
        platformPackageNames.put(PlatformType.twitter, "com.twitter.android");
    }

    /**
     * 用于分享行为的所有平台列表(手机里安装的)，结果缓存在静态变量中
     */
    public static ArrayList<ShareInfo> getPlatformItems(Context context) {

        // An empty result is never kept as a cache, so a device with no usable platforms rebuilds
        // the list on every call.
        if (sharePlatforms == null)
            sharePlatforms = new ArrayList<>();

        if (sharePlatforms.size() > 0) return sharePlatforms;

        // Entries arrive already sorted by SortId from the parser, so the items keep that order.
        ArrayList<ShareOptions> providerArrayList = getEnabledPlatforms(context);
        ArrayList<ShareInfo> pathfroms = new ArrayList<ShareInfo>();
        for (ShareOptions options : providerArrayList) {
            switch (options.getPlatform()) {
                case wechat://手机中安装微信
                    ShareInfo interwechat = new ShareInfo();
                    interwechat.setTitle(context.getResources().getString(R.string.share_platform_wechat));
                    interwechat.setPlatform(PlatformType.wechat);
                    // The content field carries the SortId as text, so SortId 3 becomes "3". The
                    // shareType field carries the icon's drawable id.
                    interwechat.setContent(String.valueOf(options.getTimeout()));//顺序sortId
                    interwechat.setShareType(R.drawable.ic_share_wechat);
                    interwechat.setOptions(options);
                    pathfroms.add(interwechat);
                    break;
                case wechatMoments: //微信朋友圈
                    ShareInfo interwechatMoments = new ShareInfo();
                    interwechatMoments.setTitle(context.getResources().getString(R.string.share_platform_moments));
                    interwechatMoments.setPlatform(PlatformType.wechatMoments);
                    interwechatMoments.setContent(String.valueOf(options.getTimeout()));
                    interwechatMoments.setShareType(R.drawable.ic_share_moments);
                    interwechatMoments.setOptions(options);
                    pathfroms.add(interwechatMoments);
                    break;
                case qq:
                    ShareInfo interqq = new ShareInfo();
                    interqq.setTitle(context.getResources().getString(R.string.share_platform_qq));
                    interqq.setPlatform(PlatformType.qq);
                    interqq.setContent(String.valueOf(options.getTimeout()));
                    interqq.setShareType(R.drawable.ic_share_qq);
                    interqq.setOptions(options);
                    pathfroms.add(interqq);
                    break;
                case qzone:
                    ShareInfo interqzone = new ShareInfo();
                    interqzone.setTitle(context.getResources().getString(R.string.share_platform_qzone));
                    interqzone.setPlatform(PlatformType.qzone);
                    interqzone.setContent(String.valueOf(options.getTimeout()));
                    interqzone.setShareType(R.drawable.ic_share_qzone);
                    interqzone.setOptions(options);
                    pathfroms.add(interqzone);
                    break;
                case sina:
                    ShareInfo intersina = new ShareInfo();
                    intersina.setTitle(context.getResources().getString(R.string.share_platform_sina));
                    intersina.setPlatform(PlatformType.sina);
                    intersina.setContent(String.valueOf(options.getTimeout()));
                    intersina.setShareType(R.drawable.ic_share_sina);
                    intersina.setOptions(options);
                    pathfroms.add(intersina);

                    //ShareSDK.xml中ShareByAppClient不为true时，改为直接调用微博客户端分享
                    if (!options.isEnabled()) {
                        // Set when the ShareByAppClient attribute is not true; share then sends
                        // Sina shares straight to the Weibo app. The flag is only ever set to true
                        // here and never back to false.
                        backupSina = true;
                    }
                    break;

                case fackBook:
                    ShareInfo interfack = new ShareInfo();
                    interfack.setTitle(context.getResources().getString(R.string.share_platform_facebook));
                    interfack.setPlatform(PlatformType.fackBook);
                    interfack.setContent(String.valueOf(options.getTimeout()));
                    interfack.setShareType(R.drawable.ssdk_oks_classic_facebook);
                    interfack.setOptions(options);
                    pathfroms.add(interfack);
                    break;

                case line:
                    ShareInfo interline = new ShareInfo();
                    interline.setTitle(context.getResources().getString(R.string.share_platform_line));
                    interline.setPlatform(PlatformType.line);
                    interline.setContent(String.valueOf(options.getTimeout()));
                    interline.setShareType(R.drawable.ssdk_oks_classic_line);
                    interline.setOptions(options);
                    pathfroms.add(interline);
                    break;

                case twitter:
                    ShareInfo intertwitter = new ShareInfo();
                    intertwitter.setTitle(context.getResources().getString(R.string.share_platform_twitter));
                    intertwitter.setPlatform(PlatformType.twitter);
                    intertwitter.setContent(String.valueOf(options.getTimeout()));
                    intertwitter.setShareType(R.drawable.ssdk_oks_classic_twitter);
                    intertwitter.setOptions(options);
                    pathfroms.add(intertwitter);
                    break;

                case email:
                    ShareInfo interemail = new ShareInfo();
                    interemail.setTitle(context.getResources().getString(R.string.share_platform_email));
                    interemail.setPlatform(PlatformType.email);
                    interemail.setContent(String.valueOf(options.getTimeout()));
                    interemail.setShareType(R.drawable.ssdk_oks_classic_email);
                    interemail.setOptions(options);
                    pathfroms.add(interemail);
                    break;

            }

        }

        // The first call returns the new local list, while the cache holds the same items. Later
        // calls return the cache list itself, so callers can get different list objects with the
        // same contents.
        sharePlatforms.addAll(pathfroms);

        return pathfroms;
    }

    /**
     * <h2>加载ShareSDK.xml中各个平台配置信息</h2>
     * <p>
     * TODO 每次调用都是解析xml文件 耗时
     */
    public static ArrayList<ShareOptions> getEnabledPlatforms(Context context) {
        // Each call parses the asset again, so the result reflects the current file and the
        // currently installed apps.
        ArrayList<ShareOptions> options = ShareConfigParser.loadPlatformConfigs(context);
        ArrayList<ShareOptions> enablePlatforms = new ArrayList<>();
        for (ShareOptions p : options) {
            // showToast holds the Enable attribute, so only entries with Enable="true" pass.
            if (p.isShowToast()) {//Enable  设置是否可分享
                enablePlatforms.add(p);
            }
        }

        //移除掉 本地项目中没有的类
        ArrayList<ShareOptions> providers = new ArrayList<>();
        for (ShareOptions p : enablePlatforms) {

            String className = platformClassNames.get(p.getPlatform());
            try {
                // Class.forName throws rather than returning null when the class is missing, and
                // the empty catch drops that platform.
                Class<?> c = Class.forName(className);
                if (c != null) providers.add(p);
            } catch (ClassNotFoundException e) {
            }
        }

        //移除掉本机没有安装该类应用的类
        ListIterator<ShareOptions> it = providers.listIterator();
        while (it.hasNext()) {
            ShareOptions p = it.next();
            // Platforms whose client app isn't installed are removed. Email has no package entry,
            // so it needs no installed app and is kept.
            String packageName = platformPackageNames.get(p.getPlatform());
            // getPackageInfo2 returns null for a package that is not installed. The entry is
            // removed through the iterator, which is the only safe way to delete from the list
            // while looping over it.
            if (packageName != null && getPackageInfo2(context, packageName) == null)
                it.remove();
        }

        return providers;
    }

    /**
     * Asks the package manager for the package with no extra flags, and returns null when the name
     * is not installed.
     */
    public static PackageInfo getPackageInfo2(Context context, String packageName) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pi;
    }


    /**
     * 平台名称
     */
    public static String getPlatformName(PlatformType platform) {
        // Resolves the ShareSDK platform name by reflection: it loads the mapped class and reads
        // its public static NAME field. It returns null for a type with no mapped class, a class
        // missing from the classpath, or a missing or inaccessible field.
        String className = platformClassNames.get(platform);

        if (TextUtils.isEmpty(className)) return null;

        try {
            Class<?> e = Class.forName(className);
            Field f = e.getField("NAME");
            if (f == null) return null;

            // NAME is static, so the object passed to get is ignored, and the value is cast to
            // String.
            Object pname = f.get(e);
            return (String) pname;
        } catch (ClassNotFoundException e) {
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }


    public ShareManager() {

    }


    /**
     * Written by the static getPlatformItems and read by the instance method share, so its value
     * is shared by every ShareManager instance.
     */
    private static boolean backupSina = false;//WebWeibo微博  是否需要使用手机中安装的微博客户端

    /**
     * 分享
     *
     * @param imgPath 没有网络图片时使用的本地图片路径
     */
    public Platform share(Activity activity, ShareInfo shareInfo, String imgPath, ShareParams shareParams, PlatformActionListener listener) {
        // notInstall gets a not-installed message only for platforms that need their client app.
        // While it stays null, the client check below is skipped.
        String notInstall = null;
        Platform platform = null;
        PlatformType platformType = shareInfo.getPlatform();
        // Only non-empty fields are copied. When no image URL is given, the local imgPath is used
        // instead.
        Platform.ShareParams shareParams1 = buildShareParams(shareParams);
        //没有网络图片时使用本地图片
        if (TextUtils.isEmpty(shareParams.imageUrl))
            shareParams1.setImagePath(imgPath);

        switch (platformType) {
            case wechat:
                platform = ShareSDK.getPlatform(getPlatformName(PlatformType.wechat));
                notInstall = activity.getString(R.string.ssdk_wechat_client_inavailable);
                // For wechat, moments, sina, qq and qzone, text without a title is dropped. Title
                // empty and text "hi" leaves neither field set, while title "t" with text "hi"
                // keeps both.
                if (!TextUtils.isEmpty(shareParams1.getText())) {
                    if (TextUtils.isEmpty(shareParams1.getTitle())) {
                        shareParams1.setText(null);
                    }
                }
                //若无url 则分享图片  否则分享WebPage
                if (shareParams1.getUrl() == null) {
                    // The url is set only when it is non-empty in buildShareParams. So an empty or
                    // missing url gives an image share, and any other url gives a web page share.
                    shareParams1.setShareType(Platform.SHARE_IMAGE);
                } else {
                    shareParams1.setShareType(Platform.SHARE_WEBPAGE);
                }

                // Each branch records a click event before the share is tried, even if the share
                // later fails or the client is missing.
                StatsAgent.trackEvent(activity, "share_weixin_click");
                break;
            case wechatMoments:
                platform = ShareSDK.getPlatform(getPlatformName(PlatformType.wechatMoments));
                notInstall = activity.getString(R.string.ssdk_wechat_client_inavailable);
                if (!TextUtils.isEmpty(shareParams1.getText())) {
                    if (TextUtils.isEmpty(shareParams1.getTitle())) {
                        shareParams1.setText(null);
                    }
                }
                //若无url 则分享图片  否则分享WebPage
                if (shareParams1.getUrl() == null) {
                    shareParams1.setShareType(Platform.SHARE_IMAGE);
                } else {
                    shareParams1.setShareType(Platform.SHARE_WEBPAGE);
                }
                StatsAgent.trackEvent(activity, "share_weixin_moments_click");
                break;
            case sina:
                platform = ShareSDK.getPlatform(getPlatformName(PlatformType.sina));
                if (!TextUtils.isEmpty(shareParams1.getText())) {
                    if (TextUtils.isEmpty(shareParams1.getTitle())) {
                        shareParams1.setText(null);
                    }
                }

                StatsAgent.trackEvent(activity, "share_sina_click");
                break;
            case qq:
                // No notInstall message is set for qq, sina, twitter or email, so their share goes
                // ahead whatever isClientValid reports.
                platform = ShareSDK.getPlatform(getPlatformName(PlatformType.qq));
                if (!TextUtils.isEmpty(shareParams1.getText())) {
                    if (TextUtils.isEmpty(shareParams1.getTitle())) {
                        shareParams1.setText(null);
                    }
                }

                StatsAgent.trackEvent(activity, "share_qq_click");
                break;
            case qzone:
                platform = ShareSDK.getPlatform(getPlatformName(PlatformType.qzone));
                notInstall = activity.getString(R.string.ssdk_qq_client_inavailable);
                if (!TextUtils.isEmpty(shareParams1.getText())) {
                    if (TextUtils.isEmpty(shareParams1.getTitle())) {
                        shareParams1.setText(null);
                    }
                }

                StatsAgent.trackEvent(activity, "share_qq_zone_click");
                break;
            case fackBook:
                platform = ShareSDK.getPlatform(getPlatformName(PlatformType.fackBook));
                notInstall = activity.getString(R.string.ssdk_facebookmessenger_client_inavailable);

                StatsAgent.trackEvent(activity, "share_facebook_click");
                break;

            case line:
                platform = ShareSDK.getPlatform(getPlatformName(PlatformType.line));
                notInstall = activity.getString(R.string.ssdk_line_client_inavailable);

                StatsAgent.trackEvent(activity, "share_line_click");
                break;
            case twitter:
                platform = ShareSDK.getPlatform(getPlatformName(PlatformType.twitter));

                StatsAgent.trackEvent(activity, "share_twitter_click");
                break;
            case email:
                platform = ShareSDK.getPlatform(getPlatformName(PlatformType.email));

                StatsAgent.trackEvent(activity, "share_email_click");
                break;
        }

        // A type not handled by the switch, or one for which ShareSDK gives no platform, ends here
        // with null and no toast.
        if (platform == null) {
            return null;
        }

        //装了app就是true
        if (platform.isClientValid() || TextUtils.isEmpty(notInstall)) {
            //新浪微博需要使用客户端时，直接调用微博客户端分享
            if (platformType == PlatformType.sina && backupSina) {
                // This path skips ShareSDK's share call, so the listener is not attached and gets
                // no callbacks; the platform object is still returned.
                shareViaWeiboApp(activity, shareParams1);
                return platform;
            } else {
                platform.setPlatformActionListener(listener);
                platform.share(shareParams1);
                return platform;
            }
        } else {
            // A required client app is missing, so the user sees the message and the method
            // returns null.
            Toast.makeText(activity, notInstall, Toast.LENGTH_SHORT).show();
        }
        return null;
    }


    /**
     * 用微博客户端分享
     */
    private void shareViaWeiboApp(Activity activity, Platform.ShareParams shareParams) {
        // Uses the remote image URL first, and falls back to the local image path that share set
        // when no URL was given.
        ShareUtils.shareToWeibo(activity,
                !TextUtils.isEmpty(shareParams.getImageUrl()) ? shareParams.getImageUrl() : shareParams.getImagePath(),
                shareParams.getTitle(),
                shareParams.getText()
        );
    }


    /**
     * Copies only non-empty fields from the caller's parameters into a new ShareSDK object. The
     * one url is written to url, siteUrl and titleUrl alike.
     */
    private static Platform.ShareParams buildShareParams(ShareParams shareParams) {
        Platform.ShareParams sp = new Platform.ShareParams();
        if (!TextUtils.isEmpty(shareParams.title)) {
            sp.setTitle(shareParams.title);
        }
        if (!TextUtils.isEmpty(shareParams.text)) {
            sp.setText(shareParams.text);
        }
        if (!TextUtils.isEmpty(shareParams.address)) {
            sp.setAddress(shareParams.address);
        }
        if (!TextUtils.isEmpty(shareParams.imageUrl)) {
            sp.setImageUrl(shareParams.imageUrl);
        }
        if (!TextUtils.isEmpty(shareParams.url)) {
            sp.setUrl(shareParams.url);
        }

        if (!TextUtils.isEmpty(shareParams.url)) {
            sp.setSiteUrl(shareParams.url);
        }

        if (!TextUtils.isEmpty(shareParams.url)) {
            sp.setTitleUrl(shareParams.url);
        }
        return sp;
    }


}
