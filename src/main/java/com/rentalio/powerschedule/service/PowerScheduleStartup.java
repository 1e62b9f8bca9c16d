package com.rentalio.powerschedule.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Gets notified of a startup event, it starts the service
 * which is going to deal with booting up the events
 */
public final class PowerScheduleStartup extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Marks this as a boot start, so the service reschedules alarms without applying any event
        // action.
        final Intent serviceIntent = new Intent(context, PowerScheduleService.class);
        serviceIntent.putExtra("ExtraStartup", 1);
        Log.d("powerschedule", "PowerScheduleStartup onReceive");
        context.startService(serviceIntent);
    }

}
