/*
 * Switches mobile data through MobileDataToggle according to the action state. It can merge with
 * an airplane action that turns airplane mode on.
 */
package com.rentalio.powerschedule.events;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.nio.ByteBuffer;

public final class DataConnectionAction extends EventAction
{
	public DataConnectionAction(int type)
	{
		super(type);
	}

	protected DataConnectionAction(Parcel p)
	{
		super(p);
	}

	public DataConnectionAction(ByteBuffer buff)
	{
		super(buff);
	}

	public final static Parcelable.Creator CREATOR =  new DataConnectionActionCreator();
	@Override
	public final boolean apply(Context context) {
		// A state other than off or on changes nothing.
		switch (state) {
			case STATE_OFF:
				MobileDataToggle.setDataEnabled(context, false);
				Log.d("powerschedule", "AirplaneAction applyAction: data OFF");
				break;
			case STATE_ON:
				MobileDataToggle.setDataEnabled(context, true);
				Log.d("powerschedule", "AirplaneAction applyAction: data ON");
				break;
		}
		// MobileDataToggle reports no result, so every state returns false.
		return false;
	}

	@Override
	public final boolean canMerge(EventAction action)
	{
		// Mirror of AirplaneAction.canMerge: this action turns data on, and the other is an
		// airplane action with STATE_OFF, which turns airplane mode on.
		return state == STATE_ON && action.type == EventActionFactory.EVENT_TYPE_AIRPLANE && action.state == STATE_OFF; 
	}
}
