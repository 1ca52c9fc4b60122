/*
 * Answers any broadcast it is registered for by starting PsiReadService.
 */
package com.calvedor.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calvedor.service.PsiReadService;

/**
 * Receives the PSI alarm and starts PsiReadService, which reads the readings and alerts.
 */
public class TopNewsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, PsiReadService.class);
        // From Android 8.0 a receiver must use startForegroundService, and the service then has to
        // call startForeground soon after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }
}
