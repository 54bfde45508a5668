/*
 * Lazily creates one process-wide database session. The first getInstance call opens an encrypted
 * writable database, named by DB_NAME, through the upgrade helper and builds the DAO session that
 * the repositories take their DAOs from. Later calls return the same object and ignore their
 * context argument.
 */
package com.velviria.talvavan.plugin.talvavan_database.provider;

import android.app.Activity;
import android.content.Context;

import com.velviria.talvavan.plugin.talvavan_database.dao.TalvavanDaoMaster;
import com.velviria.talvavan.plugin.talvavan_database.dao.TalvavanDaoSession;
import com.velviria.talvavan.plugin.talvavan_database.dao.TalvavanUpgradeHelper;

public class DatabaseManager {

    private static String DB_NAME = "MMCUSER.db";
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DatabaseManager instance;
    private TalvavanDaoSession daoSession;
    private TalvavanDaoMaster daoMaster;

    private DatabaseManager(Context context) {
        Context ctx = context;
        // Uses the application context when given an activity, so the singleton does not keep that
        // activity alive.
        if (context instanceof Activity) {
            ctx = ((Activity) context).getApplicationContext();
        }
        TalvavanUpgradeHelper helper = new TalvavanUpgradeHelper(ctx, DB_NAME, null);
        daoMaster = new TalvavanDaoMaster(helper.getEncryptedWritableDb("YOUR_DATABASE_PASSWORD"));
        daoSession = daoMaster.newDaoSession();
    }

    public static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(context);
                }
            }
        }
        return instance;
    }

    public TalvavanDaoSession getDaoSession() {
        return daoSession;
    }
}
