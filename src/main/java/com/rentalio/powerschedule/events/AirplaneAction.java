/*
 * Schedules airplane mode. apply writes the airplane_mode_on system setting and, only if that
 * write succeeds, broadcasts the airplane-mode intent with the new state. When turning airplane
 * mode on, it first records whether Bluetooth and Wi-Fi were on and switches them back on
 * afterwards. canMerge lets it join a data-on action.
 */
package com.rentalio.powerschedule.events;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;

import java.nio.ByteBuffer;

public final class AirplaneAction extends EventAction
{
	public AirplaneAction(int type)
	{
		super(type);
	}

	protected AirplaneAction(Parcel p)
	{
		super(p);
	}

	public AirplaneAction(ByteBuffer buff)
	{
		super(buff);
	}

	public final static Parcelable.Creator CREATOR = new AirplaneActionCreator();

	@Override
	public final boolean apply(Context context) {
		Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
		boolean ret = true;

		// The states are inverted here: STATE_OFF turns airplane mode on and STATE_ON turns it
		// off.
		switch (state) {
			case STATE_OFF: // airplane on
				BluetoothAction btAction = new BluetoothAction(EventActionFactory.EVENT_TYPE_BLUETOOTH);
				WifiAction wifiAction = new WifiAction(EventActionFactory.EVENT_TYPE_WIFI);
				// Both radios are read before the setting is written, so the later re-enable
				// reflects their state before the switch.
				boolean bt = BluetoothAction.isBluetoothOn();
				boolean wifi = WifiAction.isWifiOn(context);
				// ret stays true only if putInt succeeds; the results of the Bluetooth and Wi-Fi
				// re-enables are not folded into it.
				ret &= Settings.System.putInt(context.getContentResolver(), "airplane_mode_on", 1);
				Log.d("powerschedule", "AirplaneAction applyAction: airplane ON");
				intent.putExtra("state", true);
				// Bluetooth is switched on again if it was on before
				if (bt) {
					btAction.setState(BluetoothAction.STATE_ON);
					btAction.apply(context);
				}
				// Wifi is switched on again if it was on before
				if (wifi) {
					wifiAction.setState(WifiAction.STATE_ON);
					wifiAction.apply(context);
				}
				break;
			case STATE_ON: // airplane off
				ret &= Settings.System.putInt(context.getContentResolver(), "airplane_mode_on", 0);
				Log.d("powerschedule", "AirplaneAction applyAction: airplane OFF");
				intent.putExtra("state", false);
				break;
		}
		// For a state outside both cases, ret stays true and the intent is sent without a state
		// extra.
		if (ret) {
			context.sendBroadcast(intent);
		}
		return ret;
	}

	@Override
	public final boolean canMerge(EventAction action)
	{
		// Merges only when this action turns airplane mode on (STATE_OFF) and the other action
		// turns mobile data on. DataConnectionAction.canMerge is the mirror case.
		return state == STATE_OFF && action.type == EventActionFactory.EVENT_TYPE_DATA && action.state == STATE_ON; 
	}
}
