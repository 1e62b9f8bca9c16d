/*
 * Handles the accept button of the license dialog. It saves the accepted flag and closes the
 * dialog, so EulaDialog.show skips the dialog on later calls.
 */
package com.melrarel;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class EulaAcceptListener implements DialogInterface.OnClickListener
{
	final EulaDialog outer;

	EulaAcceptListener(EulaDialog outer, SharedPreferences preferences)
	{
		this.outer = outer;
		prefs = preferences;
	}

	private final SharedPreferences prefs;

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		SharedPreferences.Editor e = prefs.edit();
		e.putBoolean(outer.prefKey, true);
		// commit writes synchronously, so the flag is stored before the dialog is dismissed.
		e.commit();
		dialog.dismiss();
	}
}
