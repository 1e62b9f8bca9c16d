/*
 * Shows the license text until the user accepts it. show checks a stored boolean and, when it is
 * unset, builds an alert with the app name, version and HTML license text. The alert's buttons are
 * wired to listeners that either store the flag or finish the activity. Both listeners read
 * prefKey and activity back from this object.
 */
package com.melrarel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;

import com.rentalio.powerschedule.R;
import com.rentalio.powerschedule.events.EventUtils;

public final class EulaDialog
{
	/**
	 * The preference key that EulaAcceptListener sets to true on accept.
	 */
	String prefKey = "eula_shown";

	Activity activity;

	public EulaDialog(Activity activity)
	{
		this.activity = activity;
	}

	private PackageInfo getPackageInfo()
	{
		// Stays null when the package manager cannot find this package; the exception is only
		// printed.
		PackageInfo packageInfo = null;
		try {
			packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException exception) {
			exception.printStackTrace();
		}
		return packageInfo;
	}

	public final void show()
	{
		final PackageInfo packageInfo = getPackageInfo();

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// The default of false means the dialog shows on first run and again after any decline.
		if (preferences.getBoolean(prefKey, false)) {
			// Already accepted
			return;
		}
		// The title is the app name followed by " v" and the package's version name.
		String dialogTitle = activity.getString(R.string.app_name) + " v" + packageInfo.versionName;
		String dialogMessage = EventUtils.readRawResource(activity, R.raw.eula);
		Spanned messageText = Html.fromHtml(dialogMessage);

		// The positive button saves acceptance and the negative button finishes the activity.
		AlertDialog dlg = new AlertDialog.Builder(activity)
				.setTitle(dialogTitle)
				.setMessage(messageText)
				.setPositiveButton(android.R.string.ok, new EulaAcceptListener(this, preferences))
				.setNegativeButton(android.R.string.cancel, new EulaDeclineListener(this))
				.create();
		dlg.show();
	}
}
