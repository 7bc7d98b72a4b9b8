/*
 * Builds the piano's sound options dialog. show fills the volume, sustain and transposition
 * controls from the piano. The octave is applied as soon as the picker changes. Volume and sustain
 * are written back only in onCancel, so they take effect when the dialog is cancelled.
 */
package net.selmevel.ppiano.free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

public class SoundOptionsDialog extends AlertDialog.Builder implements DialogInterface.OnCancelListener {
	
	protected Piano mPiano;
	protected View mView;
	protected Context mContext;
	
	public SoundOptionsDialog(Context c, Piano p) {
		super(c);
		mPiano = p;
		mContext = c;
		LayoutInflater inflater = LayoutInflater.from(c);
		setInverseBackgroundForced(true);
		mView = inflater.inflate(R.layout.soundoptionsdialog, null);
		setView(mView);
		setCancelable(true);
		setOnCancelListener(this);
	}
	
	@Override
	public AlertDialog show() {
		// Controls are refreshed from the piano each time the dialog is shown. The view leaves the
		// dialog shown before, so this one can hold it.
		if (mView.getParent() != null)
			((ViewGroup)mView.getParent()).removeView(mView);
		SeekBar volBar = (SeekBar)mView.findViewById(R.id.volumeSlider);
		volBar.setProgress(mPiano.getVolume());
		
		SeekBar sustainBar = (SeekBar)mView.findViewById(R.id.sustainSlider);
		// Sustain is a fraction shown as a percent, so 0.35 sets the bar to 35.
		sustainBar.setProgress((int)(mPiano.getSustain()*100));
		
		final NumberPicker transposition = (NumberPicker)mView.findViewById(R.id.transposeSlider);
		transposition.setValue(mPiano.getOctave());
		// Each show sets a new listener on the picker, replacing the last one.
		transposition.setChangedListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("EJTH", "FIRED");
				mPiano.setOctave(transposition.getValue());
			}
			
		});

		return super.show();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		SeekBar volBar = (SeekBar)mView.findViewById(R.id.volumeSlider);
		mPiano.setVolume(volBar.getProgress());
		SeekBar sustainBar = (SeekBar)mView.findViewById(R.id.sustainSlider);
		// This turns the bar back into a fraction: 35 becomes 0.35f.
		mPiano.setSustain((float)sustainBar.getProgress()/100);
	}
}
