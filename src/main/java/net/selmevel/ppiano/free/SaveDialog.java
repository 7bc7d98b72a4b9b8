/*
 * Lets the user pick where to save, building on the load dialog's directory browser. The positive
 * button asks for a filename, opens it for writing in the current folder with the extension
 * appended, and hands the stream to the static sParent's onSaveFileCreated. The negative button
 * makes a subfolder. Tapping a folder opens a child SaveDialog for it, and tapping a file opens
 * that file for writing. Whatever folder the save happens in, the stream goes to the root dialog.
 */
package net.selmevel.ppiano.free;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * It's a saving dialog. Pretty useless on it's own, override onSaveFileCreated()
 */
public class SaveDialog extends LoadDialog {
	
	private static SaveDialog sParent;
    private String mExt;
    private String mFilter;
    private SaveDialog self;
    private Context mContext;
	
	public SaveDialog(Context context, String extension, String filter, File path) {
		super(context, filter, path);
    	mExt = extension;
    	mFilter = filter;
    	mContext = context;
    	self = this;
    	// Only a dialog built with a null path becomes sParent, and child dialogs always get a
    	// folder. Because the field is static, a later root dialog replaces it for all open
    	// dialogs.
    	if (path == null) sParent = this;
    	
        setNegativeButton("New directory", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                PromptDialog p = new PromptDialog(
                		context,
                		"Make directory",
                		"Enter a new folder name",
                		"New folder") {
					@Override
					public boolean onOkClicked(String input) {
						// The folder is made inside the directory this dialog is showing.
						File f = new File(self.getPath().getAbsoluteFile()+"/"+input);
						f.mkdir();
						return false;
					}
                };
                p.show();
			}
        });
        
        setPositiveButton("Create new", new DialogInterface.OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(DialogInterface dialog, int which) {
                PromptDialog p = new PromptDialog(
                		context,
                		"Save as",
                		"Choose a filename",
                        new SimpleDateFormat("dd-MM-yyyy").format(new Date())) {
					@Override
					public boolean onOkClicked(String input) {
						try {
							// Name is input plus extension, e.g. "song" with mExt "pno" gives
							// "<dir>/song.pno". An existing file is truncated; if it cannot be
							// opened, a toast says so.
							FileOutputStream fs = new FileOutputStream(self.getPath().getAbsolutePath()+"/"+input+"."+mExt);
							sParent.onSaveFileCreated(fs);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							Toast.makeText(context, "Could not save " + input, Toast.LENGTH_LONG).show();
						}
						return false;
					}
                };
                p.show();
			}
        });
	}
	
	/**
	 * Override this.
	 * Fired when a file path is found
	 */
	public boolean onSaveFileCreated(FileOutputStream fs) {
		return false;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The index of the tapped list row selects the entry in cwd.
		File f = cwd.get(which);
		if (f.isDirectory()) {
			openChildDialog(f);
		} else {
			onOpenFile(f);
		}
	}
	
	@Override
	public void openChildDialog(File file) {
		// The child keeps the same extension and filter. Its file taps go back to this dialog's
		// onOpenFile, so nested folders chain back up.
		SaveDialog newDialog = new SaveDialog(mContext, mExt, mFilter, file) {
			@Override
			public void onOpenFile(File f) {
				SaveDialog.this.self.onOpenFile(f);
			}
		};
		newDialog.show();
	}
	
	@Override
	public void onOpenFile(File f) {
		try {
			// Opening the stream empties a file that already exists before the root dialog's
			// override gets it.
			sParent.onSaveFileCreated(new FileOutputStream(f));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(mContext, "Could not save " + f.getName(), Toast.LENGTH_LONG).show();
		}
	}
}
