/*
 * A Button whose context-menu info is supplied from outside: a caller stores it with
 * setContextMenuInfo, and the overridden getContextMenuInfo hands that object back when the
 * framework builds the context menu.
 */
package com.rentalio.powerschedule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.widget.Button;

public class ContextMenuButton extends Button {
	private ContextMenu.ContextMenuInfo	contextMenuInfo;
	
	public ContextMenuButton(Context context) {
		super(context);
	}

	public ContextMenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ContextMenuButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setContextMenuInfo(ContextMenu.ContextMenuInfo info){
		this.contextMenuInfo = info;
	}
	
	/**
	 * Returns null until setContextMenuInfo has been called.
	 */
	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo(){
		return contextMenuInfo;
	}
}
