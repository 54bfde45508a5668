/*
 * Copies the given WeChat id to the clipboard and then launches WeChat through its package's
 * launch intent. A toast with the id shows whether or not WeChat can be started.
 */
package com.velviria.name.main.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Copies a consult WeChat account to the clipboard and opens WeChat, where the user adds it.
 */
public class WechatHelper {

    public static void openWechat(Context context, String wechatId) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("wechat", wechatId));
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        // Without WeChat installed there is no launch intent, so only the copy toast appears and
        // nothing is started.
        if (intent == null) {
            Toast.makeText(context, "微信号已复制：" + wechatId, Toast.LENGTH_SHORT).show();
            return;
        }
        // NEW_TASK lets the launch work even when the context passed in is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Toast.makeText(context, "微信号已复制，请在微信中添加：" + wechatId, Toast.LENGTH_SHORT).show();
        context.startActivity(intent);
    }
}
