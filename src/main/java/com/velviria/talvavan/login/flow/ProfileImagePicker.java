/*
 * Runs the avatar selection flow from a two-item dialog through camera or gallery to a crop
 * screen, and reports the cropped path. The tapped row becomes sourceType (0 camera, 1 gallery);
 * on API 23 and up a permission is requested first and dispatchPick runs only once it is granted.
 * Camera and gallery are started from the activity with request codes 102 and 101. The host must
 * forward onActivityResult here so the image is located or copied and handed to the session
 * navigator for cropping under code 103. The "ext_uri" extra from the code 103 result is what
 * reaches ImageCallback.
 */
package com.velviria.talvavan.login.flow;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.LoginToast;
import com.velviria.talvavan.login.b.LoginNavigator;
import com.velviria.talvavan.login.b.UserSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import oms.mmc.permissionshelper.PermissionCallback;
import oms.mmc.permissionshelper.PermissionRequester;

/**
 *
 * 个人信息选择图片, 调用这个类, 统一处理图片选择和跳转剪切
 */
public class ProfileImagePicker {

    /**
     * photoUri and photoFile hold the camera target between openCamera and the 102 result; they
     * live only in this object, so the same instance must receive that result.
     */
    private Activity activity;
    private Fragment fragment;
    private String authority;
    private Uri photoUri;
    private File photoFile;
    private int sourceType;
    private ImageCallback callback;
    private PermissionRequester permissionHelper = new PermissionRequester();

    public ProfileImagePicker(Activity activity) {
        this.activity = activity;
        // The FileProvider authority is derived from the package name; FileProvider.getUriForFile
        // throws IllegalArgumentException if no provider with this authority is declared.
        this.authority = activity.getPackageName() + ".mmc.sdk.share.provider";
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public PermissionRequester getPermissionHelper() {
        return permissionHelper;
    }

    public void setCallback(ImageCallback callback) {
        this.callback = callback;
    }

    public void showPickDialog() {
        String[] items = activity.getResources().getStringArray(R.array.talvavan_profile_change_img_array);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setTitle(R.string.talvavan_profile_change_img_text)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DataPicker.trackDialogClick(dialog, which);
                        // which is the tapped row index; dispatchPick acts only on 0 and 1, so any
                        // further rows in the string array would do nothing.
                        sourceType = which;
                        if (Build.VERSION.SDK_INT >= 23) {
                            requestPermissionAndCapture();
                        } else {
                            dispatchPick();
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Android 6.0动态权限申请
     */
    private void requestPermissionAndCapture() {
        String permission;
        // Camera capture needs CAMERA; every other choice asks for WRITE_EXTERNAL_STORAGE.
        if (sourceType == 0) {
            permission = Manifest.permission.CAMERA;
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        //回调监听
        permissionHelper.setCallback(new PermissionCallback() {
            @Override
            public void onPermissionDenied(String[] deniedPermissions) {
                LoginToast.getInstance().show(activity, R.string.talvavan_profile_change_permission_text);
            }

            @Override
            public void onPermissionGranted() {
                dispatchPick();
            }
        });

        //发起权限申请
        permissionHelper.setActivity(activity);
        // When a fragment is set it becomes the permission request target instead of the activity,
        // while the camera and gallery screens are still started from the activity.
        Object object = fragment == null ? activity : fragment;
        String permissionInfo = activity.getString(R.string.talvavan_profile_change_permission_text);
        // 105 is the request code for this permission request, and the explanation text is the
        // same string shown in the denial toast.
        permissionHelper.requestPermissions(object, 105, new String[]{permissionInfo}, permission);
    }

    /**
     * Android 7.0 兼容
     */
    private Uri getUriForFile(File file) {
        if (Build.VERSION.SDK_INT >= 24)
            return FileProvider.getUriForFile(activity, authority, file);
        return Uri.fromFile(file);
    }

    /**
     * 打开系统相册
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 101);
    }

    /**
     * 打开系统相机
     */
    private void openCamera() {
        File file = ProfileUtils.createImageFile();
        photoUri = getUriForFile(file);
        photoFile = file;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the image to photoUri instead of returning it in the
        // Intent, which is why the 102 result checks photoFile on disk.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        activity.startActivityForResult(intent, 102);
    }

    private void dispatchPick() {
        if (sourceType == 0) {
            openCamera();
        } else if (sourceType == 1) {
            openGallery();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101: //相册
                // The picked content is copied into a new file under the session data directory
                // because the crop screen is opened with a file path, not a content Uri.
                if (resultCode == Activity.RESULT_OK) {
                    LoginToast toast = LoginToast.getInstance();
                    if (data.getData() != null) {
                        InputStream is = null;
                        try {
                            ContentResolver cr = activity.getContentResolver();
                            is = cr.openInputStream(data.getData());
                            File imageFile = ProfileUtils.createImageFile();
                            ProfileUtils.copyStream(is, imageFile);
                            LoginNavigator navigator = UserSession.getInstance().getNavigator();
                            if (navigator != null) {
                                //跳转裁切
                                navigator.openUriForResult(activity, imageFile.getAbsolutePath(), 103);
                            }
                        } catch (FileNotFoundException e) {
                            // Only a source that cannot be opened shows the no-image toast; errors
                            // during copying are printed inside copyStream and the crop still
                            // opens on whatever was written.
                            e.printStackTrace();
                            //文件找不到
                            toast.show(activity, R.string.talvavan_profile_change_head_noimg);
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        //相册选择的照片无效
                        toast.show(activity, R.string.talvavan_profile_change_head_noimg);
                    }
                }
                break;
            case 102: //相机
                if (resultCode == Activity.RESULT_OK) {
                    // exists() covers a capture that reported OK but left no file behind.
                    if (photoFile != null && photoFile.exists()) {
                        LoginNavigator navigator = UserSession.getInstance().getNavigator();
                        if (navigator != null) {
                            //跳转裁切
                            navigator.openUriForResult(activity, photoFile.getAbsolutePath(), 103);
                        }
                    } else {
                        //拍照文件无效
                        LoginToast.getInstance().show(activity, R.string.talvavan_profile_change_head_noimg);
                    }
                }
                break;
            case 103: //图像裁切
                if (resultCode == Activity.RESULT_OK) {
                    if (callback != null) {
                        // The crop screen returns its output path in the "ext_uri" extra; with no
                        // callback set the result is dropped.
                        callback.onSelected(data.getStringExtra("ext_uri"));
                    }
                }
                break;
        }
    }

    /**
     * Receives the cropped image path, on whatever thread the host calls onActivityResult from.
     */
    public interface ImageCallback {
        void onSelected(String filePath);
    }
}
