package net.selmevel.ppiano.free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Asks for one line of text, filled with a default. OK hands the text to onOkClicked; Cancel only
 * dismisses the dialog.
 */
public abstract class PromptDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {

	private EditText mInput;

	public PromptDialog(Context c, String title, String message, String defaultText) {
		super(c);
		setTitle(title);
		setMessage(message);
		mInput = new EditText(c);
		mInput.setText(defaultText);
		setView(mInput);
		setPositiveButton("OK", this);
		setNegativeButton("Cancel", null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		onOkClicked(mInput.getText().toString());
	}

	public abstract boolean onOkClicked(String input);
}
