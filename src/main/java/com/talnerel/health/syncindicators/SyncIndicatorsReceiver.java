/*
 * Alarm receiver that does nothing without a network. When the "alaramIndicatorsSync" extra is 1,
 * which is the default, it creates a SyncIndicatorsFactsheets without keeping the instance.
 */
package com.talnerel.health.syncindicators;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnerel.health.utils.Utility;

public class SyncIndicatorsReceiver extends BroadcastReceiver {

    public static final int REQUEST_CODE = 10101010;

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean isNetworkAvailable = Utility.isNetworkAvailable(context);
        if (!isNetworkAvailable) return;
        int alaram = 1;
        if (intent != null)
            alaram = intent.getIntExtra("alaramIndicatorsSync", 1);
        if (alaram == 1) {

            new SyncIndicatorsFactsheets(context);
        }
    }
}
