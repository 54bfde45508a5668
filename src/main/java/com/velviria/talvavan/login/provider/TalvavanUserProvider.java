/*
 * Shares the logged-in user's saved token and profile with other apps through getType rather than
 * query. A URI ending in user/1 returns the token JSON, and user/2 returns the user info JSON.
 * Callers whose signature does not match this app's, and any call made while no user is logged in,
 * get null. The authority is this app's package name plus ".login.user.provider", the same form
 * UserProviderHelper builds; query, insert, delete and update return only null or 0.
 */
package com.velviria.talvavan.login.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Process;

import com.velviria.talvavan.login.b.UserSession;

/**
 * 用户信息共享
 * 通过 getType 向同签名的其他app提供当前已登录用户的口令（id 1）和用户信息（id 2）
 */

public class TalvavanUserProvider extends ContentProvider {

    /**
     * Static matcher shared by all instances, filled only in onCreate, so it matches nothing
     * before that runs.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int USER = 100;

    @Override
    public boolean onCreate() {
        String authority = getContext().getPackageName() + ".login.user.provider";
        // "#" matches only a numeric last segment, so a URI such as user/abc never reaches the
        // parse in getType.
        uriMatcher.addURI(authority, "user/#", USER);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Compares the signature of this process's uid with the caller's uid; on a mismatch it
        // returns null before any session data is read.
        if (getContext().getPackageManager().checkSignatures(Process.myUid(),
                Binder.getCallingUid()) != PackageManager.SIGNATURE_MATCH) {
            return null;
        }
        UserSession session = UserSession.getInstance();
        if (!session.isLoggedIn()) {
            return null;
        }

        switch (uriMatcher.match(uri)) {
            case USER: {
                try {
                    // A parse failure or a read exception returns null. Ids other than 1 and 2
                    // fall through to the final null.
                    int id = Integer.parseInt(uri.getLastPathSegment());
                    if (1 == id) {
                        return session.readSavedToken(getContext());
                    }

                    if (2 == id) {
                        return session.readSavedUserInfo(getContext());
                    }
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s,
            String[] strings) {
        return 0;
    }

}
