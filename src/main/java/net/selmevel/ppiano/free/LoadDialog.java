package net.selmevel.ppiano.free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * One dialog per directory. cwd holds the File behind each listed row, in the same order, so a
 * clicked index maps straight to its file.
 */
public class LoadDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {

	protected ArrayList<File> cwd = new ArrayList<File>();
	private String mFilter;
	private File mPath;
	private LoadDialog self;
	private Context mContext;
	public LoadDialog(Context context, String filter, File path) {
		super(context);
		mContext = context;
		self = this;
	    mFilter = filter;
	    
	    boolean mExternalStorageAvailable = false;

		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		    mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		    // We can only read the media
		    mExternalStorageAvailable = true;
		} else {
		    // Something else is wrong. It may be one of many other states, but all we need
		    //  to know is we can neither read nor write
		    mExternalStorageAvailable = false;
		}
		
		// Without readable storage the dialog has no title or items, and cwd stays empty.
		if (!mExternalStorageAvailable) return;
		
		if (path == null) path = Environment.getExternalStorageDirectory();
		
	    mPath = path;
	    setTitle(path.getAbsolutePath());
	    ArrayList<CharSequence> fileNames = new ArrayList<CharSequence>();
	    fileNames.add("../");
	    // Row 0, "../", maps to the parent directory; at the root, to the root itself.
	    cwd.add(path.getParentFile() != null ? path.getParentFile() : path);
	    File[] files = path.listFiles();
	    // listFiles() returns null for unreadable directories
	    if (files != null) {
		    for (File f : files) {
		    	// Directories are always listed, whatever the filter.
		    	if (f.isDirectory()) {
		    		fileNames.add(f.getName() + "/");
		    		cwd.add(f);
		    	} else {
		    		// The filter is a regular expression that must match the whole file name.
		    		if (f.getName().matches(filter)) {
		    			fileNames.add(f.getName());
		    			cwd.add(f);
		    		}
		    	}
		    }
	    }

	    CharSequence[] cs = fileNames.toArray(new CharSequence[fileNames.size()]);
	    setItems(cs, this);
	    
	}

	public File getPath() {
		return mPath;
	}
	
	public void onOpenFile(File f) {
		
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// which indexes cwd in the order rows were added, starting with the parent entry.
		File f = cwd.get(which);
		if (f.isDirectory()) {
			openChildDialog(f);
		} else {
			onOpenFile(f);
		}
	}
	
	public void openChildDialog(File file) {
		// The child forwards opened files through self to the dialog that created it. So an
		// onOpenFile override on the first dialog receives files picked at any depth.
		LoadDialog newDialog = new LoadDialog(mContext, mFilter, file) {
			@Override
			public void onOpenFile(File f) {
				self.onOpenFile(f);
			}
		};
		newDialog.show();
	}
}
