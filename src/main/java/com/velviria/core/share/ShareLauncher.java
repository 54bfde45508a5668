/*
 * Runs the share flow: share creates a bottom sheet dialog and starts ShareTask, an AsyncTask that
 * resolves a local image path off the main thread through getShareImagePath. Back on the main
 * thread the task either shares straight to the given platform through ShareManager, forwarding
 * the SDK's results to the ShareCallback, or, when no platform is given, fills and shows the
 * bottom sheet with a "more" handler that shares the decoded image. getShareImagePath tries
 * several image sources in turn and falls back to the bundled logo.
 */
package com.velviria.core.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.velviria.core.share.callback.ShareCallback;
import com.velviria.core.share.constant.MMCShareConstant;
import com.velviria.core.share.launch.ShareInfo;
import com.velviria.core.share.launch.ShareParams;
import com.velviria.core.share.platform.ShareFileUtil;
import com.velviria.core.share.platform.ShareManager;
import com.velviria.core.share.platform.ShareUtils;
import com.velviria.core.share.ui.ShareBottomSheetDialog;
import com.velviria.lamandys.liba_datapick.DataPicker;

import java.io.File;
import java.util.HashMap;

import oms.mmc.analytics.StatsAgent;
import oms.mmc.util.ActivityUtils;

/**
 * 分享组件功能实现类
 */
public class ShareLauncher {

    public void share(Activity context, MMCShareConstant.PlatformType type, ShareCallback callback, ShareParams params) {
        // The dialog is created on the caller's thread up front but is shown only when no platform
        // type is given.
        ShareBottomSheetDialog dialog = new ShareBottomSheetDialog(context);
        // The empty varargs array is ignored; doInBackground reads the params field set by the
        // constructor.
        new ShareTask(context, type, dialog, callback, params).execute(new ShareParams[0]);
    }

    public static class ShareTask extends AsyncTask<ShareParams, ShareParams, String> {
        private Activity                      activity;
        private MMCShareConstant.PlatformType platformType;
        private ShareParams                   params;
        private ShareBottomSheetDialog        dialog;
        private ShareCallback                 listener;

        ShareTask(Activity context, MMCShareConstant.PlatformType type, ShareBottomSheetDialog dialog, ShareCallback callback, ShareParams params) {
            this.activity = context;
            this.platformType = type;
            this.params = params;
            this.dialog = dialog;
            this.listener = callback;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(ShareParams... old) {
            // Runs on a worker thread, since getting the image may download it and write files.
            return getShareImagePath(activity, params);
        }

        @Override
        protected void onPostExecute(final String imagePath) {
            // Nothing happens if the Activity finished while the image was being prepared.
            if (ActivityUtils.isActivityFinished(activity)) {
                return;
            }
            if (platformType != null) {
                ShareManager share = new ShareManager();
                ShareInfo   shareInfo;
                shareInfo = new ShareInfo();
                shareInfo.setPlatform(platformType);

                // When share hands back a Platform, listener.onStart is called after share returns
                // and the listener below is already registered.
                Platform sharePlatform = share.share(activity, shareInfo, imagePath, params, new PlatformActionListener() {

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        // Each SDK result is forwarded only when a listener was given; the int
                        // action code and the result map are dropped.
                        if (listener != null) {
                            listener.onSuccess(platform);
                        }
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        if (listener != null) {
                            listener.onError(platform, throwable);
                        }
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        if (listener != null) {
                            listener.onCancel(platform);
                        }
                    }
                });

                if (sharePlatform != null && listener != null) {
                    listener.onStart(sharePlatform);
                }
            } else {
                View.OnClickListener shareMore = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataPicker.trackClick(v);

                        // Decodes the prepared image at click time and passes it to
                        // saveToCacheAndShare as PNG at quality 90 with the params title and
                        // content; success records the share_more_click event.
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        if (ShareUtils.saveToCacheAndShare(activity, bitmap, Bitmap.CompressFormat.PNG, 90, "", params.title, params.content)) {
                            StatsAgent.trackEvent(activity, "share_more_click");
                        } else {
                            Log.i("MultiPlatformShare", "");
                        }
                    }
                };
                dialog.setShareData(imagePath, params, listener, shareMore);
                dialog.show();
            }
        }
    }

    /**
     * 获取分享的时候使用的图片（保证分享的时候一定会有图片分享，不会出现找不到图片的情况）
     */
    private static String getShareImagePath(Context context, ShareParams params) {
        // Returns null when params is null, so the task gets no image path.
        if (params == null) {
            return null;
        }
        // The bundled logo is written to a file on each call with params, so a default path is
        // always ready.
        File        logoFile         = ShareFileUtil.saveResourceToFile(context, R.drawable.logo);
        String      defaultImagePath = logoFile.getAbsolutePath();
        String      finalImagePath   = null;
        // Sources are tried in order: imagePath, imageUrl download, imageFileName, imageResId,
        // then the logo. E.g. with an empty imagePath, a null imageUrl and imageResId set, the
        // resource file's path is returned.
        if (!TextUtils.isEmpty(params.imagePath)) {
            finalImagePath = params.imagePath;
        } else if (params.imageUrl != null) {
            try {
                File file = ShareFileUtil.saveToFile(context, ShareFileUtil.download(params.imageUrl));
                if (file != null) {
                    finalImagePath = file.getAbsolutePath();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                finalImagePath = defaultImagePath;
            }

        }
        // 前一来源未得到图片时继续尝试下一来源
        if (finalImagePath == null && params.imageFileName != null) {
            File file = ShareFileUtil.saveToFile(context, params.imageFileName);
            if (file != null) {
                finalImagePath = file.getAbsolutePath();
            }
        }
        if (finalImagePath == null && params.imageResId != 0) {
            File file = ShareFileUtil.saveResourceToFile(context, params.imageResId);
            if (file != null) {
                finalImagePath = file.getAbsolutePath();
            }
        }

        if (finalImagePath == null) {
            finalImagePath = defaultImagePath;
        }
        return finalImagePath;

    }
}
