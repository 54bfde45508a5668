package com.velviria.talvavan.plugin.talvavan_database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

/**
 * Opens MMCUSER.db; on a schema change missing tables are created and the stored contacts and orders are kept.
 */
public class TalvavanUpgradeHelper extends TalvavanDaoMaster.OpenHelper {

    public TalvavanUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        TalvavanDaoMaster.createAllTables(db, true);
    }
}
