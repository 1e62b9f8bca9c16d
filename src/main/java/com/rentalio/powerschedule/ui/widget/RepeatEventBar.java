/*
 * Keeps a weekday bitmask in step with a row of toggle buttons inflated from a layout, each
 * toggle's tag holding its day bit as a decimal string. A click sets or clears that toggle's bit
 * and pushes the new mask into the attached Event; setDayMask goes the other way, checking toggles
 * to match a mask. setEvent must be called before any toggle is clicked.
 */
package com.rentalio.powerschedule.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.rentalio.powerschedule.R;
import com.rentalio.powerschedule.Styleable;
import com.rentalio.powerschedule.events.Event;
import com.rentalio.powerschedule.events.EventUtils;

import java.util.Calendar;

public final class RepeatEventBar extends LinearLayout implements View.OnClickListener {
	private int		dayMask = 0;
	private Event	event;
	
	public RepeatEventBar(Context ctx, AttributeSet attrs){
		super(ctx, attrs);
		
		LayoutInflater layoutInflater = (LayoutInflater)
									ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root makes the toggles direct children, and every method below
		// casts each child to ToggleButton.
		layoutInflater.inflate(R.layout.bar_repeat_event, this);
		
		if(!this.isInEditMode()){
			TypedArray typedArr = ctx.obtainStyledAttributes(attrs,
					Styleable.com_rentalio_powerschedule_ui_widget_RepeatEventBar, 0, 0);
			String readOnly = typedArr.getString(Styleable.com_rentalio_powerschedule_ui_widget_RepeatEventBar_readOnly);
			// Only the exact string "true" makes the bar read-only; any other value or no value
			// leaves the toggles enabled.
			if(readOnly != null && readOnly.equals("true")) disableToggles();
			typedArr.recycle();
	
			initDayLabels();
		}
	}
	
	private void initDayLabels(){
		for(int i=0,count=this.getChildCount();i<count;++i){
			ToggleButton toggle = (ToggleButton)this.getChildAt(i);
			// Each toggle's tag holds its day bit
			int dayBit  = Integer.parseInt((String)toggle.getTag());
			int weekday = -1;
			String label = "";
			// Bits run Sunday=1 through Saturday=64; any other tag leaves weekday at -1 and the
			// label empty.
			switch(dayBit){
				case 1: weekday = Calendar.SUNDAY; break;
				case 2: weekday = Calendar.MONDAY; break;
				case 4: weekday = Calendar.TUESDAY; break;
				case 8: weekday = Calendar.WEDNESDAY; break;
				case 16: weekday = Calendar.THURSDAY; break;
				case 32: weekday = Calendar.FRIDAY; break;
				case 64: weekday = Calendar.SATURDAY; break;
			}
			if(weekday > 0) label = EventUtils.formatWeekday(weekday);
			toggle.setTextOn(label);
			toggle.setTextOff(label);
			toggle.setOnClickListener(this);
		}
	}
	
	private void disableToggles(){
		for(int i=0,count=this.getChildCount();i<count;++i){
			ToggleButton toggle = (ToggleButton)this.getChildAt(i);
			toggle.setEnabled(false);
		}
	}
	
	@Override
	public final void onClick(View v){
		int toggleMask = Integer.parseInt(((String)v.getTag()));
		ToggleButton toggle = (ToggleButton)v;
		// Example: mask 2 and a checked toggle tagged 8 gives 10; unchecking it gives 10 & ~8 = 2.
		if(toggle.isChecked())
			this.dayMask = dayMask | toggleMask;
		else
			this.dayMask = dayMask & (~toggleMask);
		event.setDayMask(this.dayMask);
	}
	
	public final int getDayMask(){
		return dayMask;
	}
	
	public final void setDayMask(int mask){
		this.dayMask = mask;
		for(int i=0,count=this.getChildCount();i<count;++i){
			ToggleButton toggle = (ToggleButton)this.getChildAt(i);
			int buttonMask  = Integer.parseInt((String)toggle.getTag());
			// A toggle is checked only when every bit of its tag is set in the mask. setChecked
			// does not trigger onClick, so the Event is not updated here.
			if((dayMask & buttonMask) == buttonMask)
				toggle.setChecked(true);
			else
				toggle.setChecked(false);
		}
	}
	
	public final void setEvent(Event event){
		this.event = event;
	}
}
