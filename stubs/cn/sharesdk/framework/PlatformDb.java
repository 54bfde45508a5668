/*
 * Stand-in: ShareSDK's store of a platform's authorised account, not served. Holds what the client app returned
 * (put); empty until then.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    private final HashMap<String, String> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    public String getToken() {
        return get("token");
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserGender() {
        return get("gender");
    }

    public String getUserIcon() {
        return get("icon");
    }

    public boolean isValid() {
        return getToken() != null;
    }

    public void removeAccount() {
        values.clear();
    }
}
