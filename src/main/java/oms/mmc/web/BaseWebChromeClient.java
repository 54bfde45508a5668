/*
 * Handles file uploads from web pages. The user picks camera or gallery, the chosen intent is
 * launched through an ActivityStarter, and the chosen Uri goes back to the WebView.
 * onShowFileChooser stores the page's callback and opens the dialog. The host must route its
 * activity results into handleActivityResult, which hands them to handleFileChooserResult. The
 * pending callback and the camera output Uri live in fields between these calls, and a new chooser
 * request overwrites the stored callback. The class also answers every database quota request with
 * a fixed amount.
 */
package oms.mmc.web;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.velviria.lamandys.liba_datapick.DataPicker;

import java.io.File;
import java.io.IOException;

import oms.mmc.util.ActivityUtils;

public class BaseWebChromeClient extends WebChromeClient {

    /**
     * Launches intents on the host's behalf, so results return wherever the host forwards them to
     * handleActivityResult.
     */
    public interface ActivityStarter {
        void startActivityForResult(Intent intent, int requestCode);
    }

    /**
     * Single-Uri upload callback; this class only reads and clears it.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending multi-Uri callback from onShowFileChooser, cleared once answered.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Remembered because a capture with EXTRA_OUTPUT writes to this Uri, and the result is
     * reported from here rather than from the returned intent.
     */
    private Uri cameraImageUri;
    private Activity activity;
    private ActivityStarter starter;

    public BaseWebChromeClient(Activity activity, ActivityStarter starter) {
        this.activity = activity;
        this.starter = starter;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants 5 * 1024 * 1024 = 5,242,880 bytes whatever the requested size or estimate.
        quotaUpdater.updateQuota(5 * 1024 * 1024);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        // Returning true tells the WebView that this client will answer valueCallback itself.
        this.filePathCallback = valueCallback;
        showChooserDialog();
        return true;
    }

    protected void showChooserDialog() {
        if (starter == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(new String[]{"相机", "图库"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dia, int which) {
                DataPicker.trackDialogClick(dia, which);
                // Index 0 is the camera entry and 1 the gallery entry, in the order of the items
                // array.
                if (which == 0) {
                    // Without camera permission, request code 110 asks for it and the page is
                    // answered with null at once. The dialog is not reopened, so the user has to
                    // pick again after granting.
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 110);
                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(null);
                        }

                        if (uploadMessage != null) {
                            uploadMessage = null;
                        }
                        return;
                    }
                    // The fixed name in the external cache dir means each capture replaces the
                    // last one. An existing file is deleted and recreated empty first.
                    File file = new File(activity.getExternalCacheDir(), "output_image.jpg");
                    try {
                        if (file.exists()) {
                            file.delete();
                            file.createNewFile();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    cameraImageUri = ActivityUtils.getFileUri(activity, file);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    // 1323 marks a camera result and 132 a gallery result; handleActivityResult
                    // acts only on these two codes.
                    starter.startActivityForResult(intent, 1323);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    starter.startActivityForResult(Intent.createChooser(intent, "请选择需要上传的文件"), 132);
                }

            }
        });
        // Back or an outside touch cancels the dialog. The page then gets null, so its file input
        // is not left waiting.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }

                if (uploadMessage != null) {
                    uploadMessage = null;
                }
            }
        });
        builder.show();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes pass through untouched, so the host can forward every result here.
        if (requestCode == 132 || requestCode == 1323) {
            if (uploadMessage == null && filePathCallback == null) {
                return;
            }
            // Used only on the single-Uri path; it is null when the user cancelled or no intent
            // came back.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (filePathCallback != null) {    //5.0或以上回调，用于文件上传
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }

    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (filePathCallback == null) {
            return;
        }
        Uri[] result = null;
        // A multi-selection arrives as ClipData. A non-null data string then replaces that array
        // with one Uri, so picking one image gives a one-element array.
        if (resultCode == Activity.RESULT_OK && requestCode == 132) {
            String dataString = intent == null ? null : intent.getDataString();
            ClipData clipData = intent == null ? null : intent.getClipData();
            if (clipData != null) {
                result = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    result[i] = item.getUri();
                }
            }
            if (dataString != null) {
                result = new Uri[]{Uri.parse(dataString)};
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1323) {
            result = new Uri[]{cameraImageUri};
        } else {
            // On cancel or an unknown case the page is answered with null here, and result stays
            // null, so it is not answered twice.
            filePathCallback.onReceiveValue(null);
        }

        if (result != null) {
            filePathCallback.onReceiveValue(result);
        }

        // Cleared so that a later result cannot reach a callback already answered.
        filePathCallback = null;
    }
}
