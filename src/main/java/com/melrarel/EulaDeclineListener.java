/*
 * Handles the decline button of the license dialog by finishing the activity that showed it.
 * Nothing is stored, so the dialog appears again next time.
 */
package com.melrarel;

import android.content.DialogInterface;

final class EulaDeclineListener implements DialogInterface.OnClickListener
{
	final EulaDialog outer;

	EulaDeclineListener(EulaDialog outer)
	{
		this.outer = outer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.outer.activity.finish();
	}
}
