/*
 * Holds the attribute array for the RepeatEventBar widget and the index of its readOnly entry.
 */
package com.rentalio.powerschedule;

public final class Styleable
{
	public static final int[] com_rentalio_powerschedule_ui_widget_RepeatEventBar = {
		0x7f010000
	};
	public static final int com_rentalio_powerschedule_ui_widget_RepeatEventBar_readOnly = 0;
}
