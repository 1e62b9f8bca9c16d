/*
 * Turns Wi-Fi on or off through WifiManager according to the action state. isWifiOn lets
 * AirplaneAction remember the radio state before switching. This action never merges with others.
 */
package com.rentalio.powerschedule.events;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.nio.ByteBuffer;

public final class WifiAction extends EventAction
{
	public WifiAction(int type)
	{
		super(type);
	}

	protected WifiAction(Parcel p)
	{
		super(p);
	}

	public WifiAction(ByteBuffer buff)
	{
		super(buff);
	}

	public final static Parcelable.Creator CREATOR = new WifiActionCreator();

	public final static boolean isWifiOn(Context context) {
		WifiManager w = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// A missing Wi-Fi service counts as off.
		return (w != null) ? w.isWifiEnabled() : false;
	}

	@Override
	public final boolean apply(Context context) {
		// Returns the result of setWifiEnabled. It is false when there is no manager or when the
		// state is neither off nor on.
		boolean ret = false;
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			switch (state) {
				case STATE_OFF:
					ret = wifi.setWifiEnabled(false);
					Log.d("powerschedule", "AirplaneAction applyAction: data OFF");
					break;
				case STATE_ON:
					ret = wifi.setWifiEnabled(true);
					Log.d("powerschedule", "AirplaneAction applyAction: wifi ON");
					break;
			}
			return ret;
		}
		return false;
	}

	@Override
	public final boolean canMerge(EventAction action)
	{
		return false; 
	}
}
