/*
 * Stand-in: the order migration service the home screen starts. The first commit holds no migration logic and no
 * older order store to read, so the service has nothing to move and stops when its intent is handled.
 */
package com.velviria.name.core.service;

import android.app.IntentService;
import android.content.Intent;

public class OrderMigrationService extends IntentService {

    public OrderMigrationService() {
        super("OrderMigrationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
