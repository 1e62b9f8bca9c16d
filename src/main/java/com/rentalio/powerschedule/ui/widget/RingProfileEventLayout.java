/*
 * Edits a RingAction through a ringer-mode radio group and a ring-volume seek bar. The constructor
 * makes a default action, sizes the seek bar to the ring stream's maximum volume and selects
 * silent. From then on the listeners write each change into whichever action is current.
 * setRingAction swaps in another action and moves the controls to match it, and only normal mode
 * enables the volume bar.
 */
package com.rentalio.powerschedule.ui.widget;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.rentalio.powerschedule.R;
import com.rentalio.powerschedule.events.RingAction;

public final class RingProfileEventLayout extends RelativeLayout
		implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
					SeekBar.OnSeekBarChangeListener {
	private SeekBar				volumeSeekBar;
	private RadioGroup			ringModeGroup;
	private RingAction			ringAction;
	
	public RingProfileEventLayout(Context ctx, AttributeSet attrs){
		super(ctx, attrs);
		
		// Gives the listeners a target before any setRingAction call.
		this.ringAction = new RingAction(0, ctx);
		LayoutInflater	layoutInflater = (LayoutInflater)
									ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.choose_ring_event_layout, this);
		
		if(!isInEditMode()){
			volumeSeekBar = (SeekBar) findViewById(R.id.seekRingVolume);
			AudioManager audioMgr = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
			volumeSeekBar.setMax(audioMgr.getStreamMaxVolume(AudioManager.STREAM_RING));
			// The listener is attached before setProgress, so starting at full volume also reaches
			// the default action through onProgressChanged.
			volumeSeekBar.setOnSeekBarChangeListener(this);
			volumeSeekBar.setProgress(volumeSeekBar.getMax());

			ringModeGroup = (RadioGroup) findViewById(R.id.rdoChooseRinger);
			// Attached before check, so selecting silent also sets the default action's state and
			// disables the seek bar.
			ringModeGroup.setOnCheckedChangeListener(this);
			ringModeGroup.check(R.id.rdoRingSilent);
		}
	}	
	
	
	@Override
	public final void onCheckedChanged(RadioGroup aGroup, int aCheckedId){
		// Ids other than the three mode buttons leave the action and seek bar unchanged.
		switch(aCheckedId){
		case R.id.rdoRingSilent:	ringAction.setState(AudioManager.RINGER_MODE_SILENT);
									volumeSeekBar.setEnabled(false);
									break;
		case R.id.rdoRingVibrate:	ringAction.setState(AudioManager.RINGER_MODE_VIBRATE);
									volumeSeekBar.setEnabled(false);
									break;
		case R.id.rdoRingNormal:	ringAction.setState(AudioManager.RINGER_MODE_NORMAL);
									volumeSeekBar.setEnabled(true);
									break;
		}
	}
	
	public final void setRingAction(RingAction ringAction){
		this.ringAction = ringAction;
		// check can re-enter onCheckedChanged, which writes the same mode into the new action; a
		// state outside the three modes keeps the current selection.
		switch(this.ringAction.getState()){
		case AudioManager.RINGER_MODE_SILENT: ringModeGroup.check(R.id.rdoRingSilent);
												 volumeSeekBar.setEnabled(false);
												 break;
		case AudioManager.RINGER_MODE_VIBRATE: ringModeGroup.check(R.id.rdoRingVibrate);
												 volumeSeekBar.setEnabled(false);
												 break;
		case AudioManager.RINGER_MODE_NORMAL:  ringModeGroup.check(R.id.rdoRingNormal);
												 volumeSeekBar.setEnabled(true);
												 break;
		}
		// SeekBar clamps the value to its range, and onProgressChanged may then store that clamped
		// volume back into the new action.
		volumeSeekBar.setProgress(this.ringAction.getVolume());
	}
	
	@Override
	public final void onClick(View v){
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
		// fromUser is not checked, so programmatic setProgress calls also overwrite the action's
		// volume.
		ringAction.setVolume(progress);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar){	
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar){	
	}
}
