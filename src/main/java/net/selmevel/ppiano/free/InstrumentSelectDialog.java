/*
 * Single-choice dialog listing instrument names in InstrumentsList order, so a clicked index goes
 * straight to getItem. A click closes the dialog, hands the instrument to the spinner on a new
 * thread, and marks that choice checked for the next dialog built from this builder.
 */
package net.selmevel.ppiano.free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class InstrumentSelectDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {

	private InstrumentsList instruments;
	final PSpinner mSpinner;
	public InstrumentSelectDialog(Context c, PSpinner spinner) {
		super(c);
		instruments = InstrumentsList.getInstance(c);
		mSpinner = spinner;

		// -1 starts with no item checked.
		setSingleChoiceItems(instruments.getCharSequenceArray(), -1, this);
	}

	public void setSelected(int selectedIndex) {
		setSingleChoiceItems(instruments.getCharSequenceArray(), selectedIndex, this);
	}

	@Override
	public void onClick(DialogInterface dialog, final int which) {
		dialog.dismiss();
		
		// The spinner call runs on its own thread, so the click handler returns without waiting on
		// it.
		new Thread(new Runnable(){
			@Override
			public void run() {
				mSpinner.onInstrumentSelected(instruments.getItem(which));
			}
		}).start();
		
		setSelected(which);
	}

	public InstrumentsList getInstrumentList() {
		return instruments;
	}

}
