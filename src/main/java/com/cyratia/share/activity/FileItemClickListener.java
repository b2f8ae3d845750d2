/*
 * Item click handler for the explorer list that reads the clicked row's File and either navigates
 * into it, if it is a directory, or opens it in the file viewer.
 */
package com.cyratia.share.activity;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class FileItemClickListener implements AdapterView.OnItemClickListener {
	
    final FileExplorerActivity activity;
	
    FileItemClickListener(FileExplorerActivity activity) {
	this.activity = activity;
    }
	
    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	// The cast requires the list view's item at each position to be a File.
	final File selectedFile = (File)activity.listView.getItemAtPosition(position);
	if(selectedFile.isDirectory()) {
	    activity.navigateTo(selectedFile);
	} else {
	    activity.openFileViewer(selectedFile);
	}
    }
}
