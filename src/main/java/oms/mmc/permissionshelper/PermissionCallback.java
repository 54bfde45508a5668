package oms.mmc.permissionshelper;

/**
 * Hears the outcome of a permission request.
 */
public interface PermissionCallback {

    void onPermissionGranted();

    /**
     * deniedPermissions can be empty when the request was cancelled and no results came back.
     */
    void onPermissionDenied(String[] deniedPermissions);
}
