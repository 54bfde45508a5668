/*
 * Requests only the runtime permissions not yet granted and reports back through one callback. If
 * all are already granted, onPermissionGranted fires at once without a request. Otherwise the
 * system dialog is opened from the given Activity or support Fragment. The screen must forward its
 * onRequestPermissionsResult here, where the stored request code filters out other requests. Grant
 * checks use the activity field, so setActivity or the Activity overload must run before the
 * Object overload.
 */
package oms.mmc.permissionshelper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions not yet granted and tells the callback whether all were
 * granted; the screen forwards its onRequestPermissionsResult here.
 */
public class PermissionRequester {

    private PermissionCallback callback;
    private Activity activity;
    /**
     * Stays -1 until a request is made, so results arriving before any request are ignored unless
     * their code is also -1.
     */
    private int requestCode = -1;

    public PermissionRequester setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionRequester setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void requestPermissions(Activity activity, int requestCode, String... permissions) {
        this.activity = activity;
        requestPermissions((Object) activity, requestCode, null, permissions);
    }

    /**
     * target is the Activity or support Fragment that receives the result.
     */
    public void requestPermissions(Object target, int requestCode, String[] rationale, String... permissions) {
        this.requestCode = requestCode;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onPermissionGranted();
            }
            return;
        }
        String[] asked = missing.toArray(new String[0]);
        if (target instanceof Fragment) {
            ((Fragment) target).requestPermissions(asked, requestCode);
        } else {
            ActivityCompat.requestPermissions((Activity) target, asked, requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || callback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty grantResults, as when the request is interrupted, counts as denied with an
        // empty list. For example, permissions [A, B] with results [granted, denied] report denied
        // [B].
        if (denied.isEmpty() && grantResults.length > 0) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied(denied.toArray(new String[0]));
        }
    }
}
