/*
 * Stand-in: ShareSDK platform (cn.sharesdk.framework.Platform), not served. A share or a sign-in hands the request to
 * the platform's client app (an intent to its package) and waits; what the client app reports back comes in through
 * clientReturned(), which calls the listener's onComplete or onCancel. Without the client app installed it reports
 * onError.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.mob.MobSDK;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;
    private final PlatformDb db = new PlatformDb();
    private int pendingAction;

    public abstract String getName();

    /** Package of the platform's client app. */
    protected abstract String getClientPackage();

    public PlatformDb getDb() {
        return db;
    }

    public boolean isClientValid() {
        try {
            MobSDK.getContext().getPackageManager().getPackageInfo(getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    /**
     * removeCookie is ignored in this stub; in ShareSDK, passing true also clears the platform's
     * web cookies.
     */
    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    /**
     * This stub ignores its argument; in ShareSDK, SSOSetting(true) turns off sign-in through the
     * client app so that authorisation goes through a web page.
     */
    public void SSOSetting(boolean disable) {
    }

    public void share(ShareParams params) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(params.getImagePath() != null ? "image/*" : "text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, params.getUrl() != null ? params.getText() + " " + params.getUrl() : params.getText());
        handToClient(ACTION_SHARE, intent);
    }

    public void showUser(String account) {
        handToClient(ACTION_USER_INFOR, new Intent(Intent.ACTION_MAIN));
    }

    private void handToClient(int action, Intent intent) {
        if (!isClientValid()) {
            if (listener != null) {
                listener.onError(this, action, new IllegalStateException(getName() + " client not installed"));
            }
            return;
        }
        pendingAction = action;
        Context context = MobSDK.getContext();
        context.startActivity(intent.setPackage(getClientPackage()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** What the client app reports back for the request handed to it: done, or cancelled by the user. */
    public void clientReturned(boolean done) {
        int action = pendingAction;
        pendingAction = 0;
        if (listener == null || action == 0) {
            return;
        }
        if (done) {
            // The result map is always empty in this stub, unlike ShareSDK, where a user-info
            // request returns the user's fields in it.
            listener.onComplete(this, action, new HashMap<String, Object>());
        } else {
            listener.onCancel(this, action);
        }
    }

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        private String getString(String key) {
            return (String) params.get(key);
        }

        public String getTitle() {
            return getString("title");
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public String getText() {
            return getString("text");
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public String getImageUrl() {
            return getString("imageUrl");
        }

        public void setImageUrl(String url) {
            params.put("imageUrl", url);
        }

        public String getImagePath() {
            return getString("imagePath");
        }

        public void setImagePath(String path) {
            params.put("imagePath", path);
        }

        public String getUrl() {
            return getString("url");
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setAddress(String address) {
            params.put("address", address);
        }

        public void setSiteUrl(String url) {
            params.put("siteUrl", url);
        }

        public void setTitleUrl(String url) {
            params.put("titleUrl", url);
        }

        public void setShareType(int type) {
            params.put("shareType", type);
        }

        public int getShareType() {
            Object type = params.get("shareType");
            return type == null ? 0 : (Integer) type;
        }
    }
}
