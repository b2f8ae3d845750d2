/*
 * OK-button handler for two dialogs. Mode 0 renames the File passed as target to the typed name in
 * the current directory. Any other mode creates a file with the typed name and writes the text of
 * the target EditText into it. Both modes end by refreshing the explorer list.
 */
package com.cyratia.share.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class RenameOrCreateListener implements DialogInterface.OnClickListener {
	
    public final int mode;
	
    final FileExplorerActivity activity;
	
    final EditText nameInput;
    final Object target;
			
    public RenameOrCreateListener(FileExplorerActivity activity, EditText nameInput, Object target, int mode) {
	this.mode = mode;
	this.activity = activity;
	this.nameInput = nameInput;
	this.target = target;
    }
	
    @Override
    public final void onClick(DialogInterface dialog, int which) {
	switch(mode) {
	case 0: {
	    final String name = nameInput.getText().toString();
	    // The name is resolved against the current directory, so a target that lies elsewhere is
	    // moved there by renameTo.
	    final File newFile = new File(activity.currentDir, name);
	    ((File)target).renameTo(newFile);
	    activity.refreshList();
	    break;
	}
	default: {
	    final String name = nameInput.getText().toString();
	    final String text = ((EditText)target).getText().toString();
	    final File file = new File(activity.currentDir, name);
						
	    try {
		// FileOutputStream creates the file, or truncates an existing one with the same name.
		final FileOutputStream stream = new FileOutputStream(file);
		// getBytes uses the platform default charset.
		final byte[] bytes = text.getBytes();
		stream.write(bytes, 0, bytes.length);
		stream.close();
	    } catch(IOException e) { }
						
	    activity.refreshList();
	    break;
	}
	}
    }
}
