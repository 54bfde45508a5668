/*
 * Lets a user save an image from a WebView by long-pressing it. setupListeners installs two
 * listeners: a touch listener that records the last touch point, and a long-click listener that,
 * for image hits, stores the hit URL and shows a small popup at that point. Tapping the popup
 * loads the image through ImageDownloader, or decodes an inline data URI when that load fails. It
 * then asks for storage permission, writes a JPEG to external storage and asks the media scanner
 * to index it. The host must call setupListeners once and forward permission results to
 * onRequestPermissionsResult.
 */
package oms.mmc.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velviria.lamandys.liba_datapick.DataPicker;

import java.io.File;
import java.io.FileOutputStream;

import mmc.image.ImageDownloader;
import mmc.image.ImageLoadCallback;
import oms.mmc.R;
import oms.mmc.permissionshelper.PermissionCallback;
import oms.mmc.permissionshelper.PermissionRequester;

/**
 * Web长按图片处理助手
 *
 */
public class WebLongPressHelper{
    private WebView webView;
    private Activity activity;
    /**
     * Last touch position in view pixels, written on every touch event and read when the
     * long-press popup is placed.
     */
    private int touchX, touchY;
    /**
     * Shared between the long-click handler, which sets it, and the popup button, which reads it
     * when tapped, so a newer long press replaces the value an older popup would use.
     */
    private String imageUrl; // 长按图片 url
    private PermissionRequester permissionHelper;
    private Context context;

    public WebLongPressHelper(Activity activity, WebView mWebView) {
        this.webView = mWebView;
        this.activity = activity;
        permissionHelper = new PermissionRequester();
        context = mWebView.getContext();
    }

    public void setupListeners() {
        // 获取触摸位置
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the event unconsumed, so the WebView still scrolls,
                // selects text and raises the long click that follows.
                touchX = (int) motionEvent.getX();
                touchY = (int) motionEvent.getY();
                return false;
            }
        });

        // WebView长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final WebView.HitTestResult result = ((WebView) view).getHitTestResult();
                // With no hit result or an unknown type nothing under the finger can be
                // identified, so the press is left to the WebView; non-image types also fall
                // through to return false.
                if (null == result)
                    return false;
                int type = result.getType();
                if (type == WebView.HitTestResult.UNKNOWN_TYPE)
                    return false;

                // 长按类型
                switch (type) {
                    case WebView.HitTestResult.IMAGE_TYPE: // 处理长按保存图片的事件
                        // 创建弹窗
                        View inflate = View.inflate(context, R.layout.alc_web_popwindow, null);
                        // The popup is 120 by 45 dp converted to pixels for this screen, and
                        // closes when the user touches outside it.
                        final PopupWindow popupWindow = new PopupWindow(inflate, dpToPx(120), dpToPx(45));
                        popupWindow.setOutsideTouchable(true);
                        View imageViewBtn = popupWindow.getContentView().findViewById(R.id.image);
                        imageViewBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DataPicker.trackClick(view);
                                popupWindow.dismiss();
                                // The URL is read at tap time, not when the popup is built; it is
                                // assigned a few lines below, before the popup is shown.
                                if (TextUtils.isEmpty(imageUrl)) {
                                    Toast.makeText(context, R.string.lingji_web_photo_fail, Toast.LENGTH_SHORT).show();
                                } else {
                                    mmc.image.ImageDownloader.getInstance().loadBitmap(activity, imageUrl, new ImageLoadCallback() {
                                        @Override
                                        public void onSuccess(Bitmap b) {
                                            checkAndSaveImage(b);
                                        }

                                        @Override
                                        public void onFail() {
                                            // Only inline data URIs get a second try by local
                                            // decoding; for any other URL a failed load ends with
                                            // no message.
                                            if (imageUrl.startsWith("data:image")) {
                                                Bitmap bitmap = decodeBase64Image(imageUrl);
                                                checkAndSaveImage(bitmap);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        imageUrl = result.getExtra();
                        // Gravity.TOP|LEFT makes touchX and touchY offsets from the top-left
                        // corner, and the extra 10 px places the popup just below the finger.
                        popupWindow.showAtLocation(view, (Gravity.TOP | Gravity.LEFT), touchX, touchY + 10);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 将base64编码的图片解码为Bitmap对象。
     * 该函数采用Android平台的Base64编码解码机制，将base64格式的字节转换为Bitmap对象。
     * 解码后的Bitmap可以直接用于显示图片或者保存到文件中。
     *
     * @param base64Image 接收的参数是base64字符串的形式，它通常会包含一个前缀来指定图片类型，
     *                    例如"data:image/png;base64,"代表PNG编码的图片。函数会忽略这个前缀，
     *                    只使用逗号之后的Base64编码字符串。
     * @return 解码后的Bitmap对象，如果解码失败则返回null
     */
    public Bitmap decodeBase64Image(String base64Image) {
        // 分割Base64字符串，以获取实际的Base64数据
        String[] parts = base64Image.split(",");
        Bitmap bitmap = null;
        // For "data:image/png;base64,XYZ" the split gives ["data:image/png;base64", "XYZ"] and
        // only part 1 is decoded; a string with no comma makes parts[1] throw, and that or an
        // undecodable payload leaves bitmap null.
        try{
            // 解码Base64字节数组为Bitmap对象
            byte[] byteArray = Base64.decode(parts[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        }catch (Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * 检查权限并保存图片
     */
    private void checkAndSaveImage(final Bitmap bitmap) {

        // Requests WRITE_EXTERNAL_STORAGE under request code 250 and saves only in the granted
        // callback; a null bitmap still passes through here and is rejected in
        // saveBitmapToGallery.
        permissionHelper.setCallback(new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                saveBitmapToGallery(bitmap);
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions) {
                Toast.makeText(context, R.string.lingji_save_no_permission, Toast.LENGTH_SHORT).show();
            }
        }).setActivity(activity).requestPermissions(activity, 250, "android.permission.WRITE_EXTERNAL_STORAGE");
    }
    /**
     * 保存图片至本地并通知图库
     */
    private void saveBitmapToGallery(Bitmap bitmap) {
        try {
            if (bitmap == null || bitmap.equals("")) {
                Toast.makeText(context, R.string.lingji_web_photo_fail, Toast.LENGTH_SHORT).show();
                return;
            }

            // When external storage is not mounted nothing is written and no message is shown.
            if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "TalvaVanImage/";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Naming by System.currentTimeMillis() gives each save its own file unless two
                // saves land in the same millisecond.
                file = new File(path, System.currentTimeMillis() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                // JPEG quality 90 on the encoder's 0 to 100 scale.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
                Toast.makeText(activity, activity.getString(R.string.lingji_save_path), Toast.LENGTH_SHORT).show();

                // 更新图库
                Uri uri = Uri.fromFile(file);
                // The scan broadcast makes the new file visible to gallery apps without waiting
                // for a system rescan.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 权限回调
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The host activity must call this from its own onRequestPermissionsResult so the
        // requester receives the outcome of the request made in checkAndSaveImage.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 45 dp gives 123.75 + 0.5 = 124.25, truncated
     * to 124.
     */
    public int dpToPx(int dp) {
        final float density = activity.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
