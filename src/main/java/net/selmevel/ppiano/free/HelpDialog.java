/*
 * Dialog builder whose content is the inflated helpview layout; it can be cancelled and has its
 * background forced inverse.
 */
package net.selmevel.ppiano.free;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class HelpDialog extends AlertDialog.Builder {

	protected Context mContext;
	protected View mView;
	public HelpDialog(Context c) {
		super(c);
		mContext = c;
		LayoutInflater inflater = LayoutInflater.from(c);
		setInverseBackgroundForced(true);
		mView = inflater.inflate(R.layout.helpview, null);
		setView(mView);
		setCancelable(true);
	}
}
