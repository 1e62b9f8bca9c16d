package com.rentalio.powerschedule.events;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * 
 * MobileDataToggle is a simple class that provides single static method to
 * toggle mobile data.
 * 
 */
public final class MobileDataToggle
{

	/**
	 * Sets data enabled.
	 * 
	 * @param c
	 *            The context.
	 * @param enabled
	 *            The enabled.
	 */
	public final static void setDataEnabled(Context c, boolean enabled) {
	    TelephonyManager t = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
	    // Acts only when the requested state differs from the current one. Any data state other
	    // than DATA_CONNECTED counts as off.
	    if (t != null && (t.getDataState() == TelephonyManager.DATA_CONNECTED) != enabled) {
	    	// Up to API level 8, data is toggled through the hidden telephony interface. Later
	    	// levels use ConnectivityManager.setMobileDataEnabled, and both paths go through
	    	// reflection.
	    	if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
	    		try {
					Method tele = Class.forName(t.getClass().getName()).getDeclaredMethod("getITelephony");
				    tele.setAccessible(true);
				    Object tel = tele.invoke(t);
				    Class<?> teleClass = Class.forName(tel.getClass().getName());
				    Method meth;
				    if (enabled) {
				    	meth = teleClass.getDeclaredMethod("enableDataConnectivity");
				    } else {
				    	meth = teleClass.getDeclaredMethod("disableDataConnectivity");
				    }
				    meth.setAccessible(true);
				    // Failures are swallowed, so the caller cannot tell whether data actually
				    // changed.
				    meth.invoke(tel);
	    		} catch (Exception e) {
	    			// non-public API, so catch all exceptions
	    		}
	    	} else {
		    	try
		    	{
		    		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
				    Method meth = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
				    meth.setAccessible(true);
				    meth.invoke(cm, enabled);
		    	} catch (Exception e)
			    {
			    	// non-public API, so catch all exceptions
			    }
	    	}
	    }
	}
}
