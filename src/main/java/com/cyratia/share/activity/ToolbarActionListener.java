/*
 * Popup menu handler shared by two screens. Mode 0 casts the activity to FileExplorerActivity and
 * handles items 0 to 3, and any other mode casts it to FileViewerActivity and handles items 1 to
 * 6. Explorer items open the system document picker, navigate to the root directory's parent,
 * build a new-file dialog wired to RenameOrCreateListener mode 1, or close the screen. Viewer
 * items build Filter and Find dialogs, scroll to the last or first line, send the file through an
 * email chooser, or return a result and close.
 */
package com.cyratia.share.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.chart.model.CustomDialogFragment;
import app.chart.model.ListPopupMenu;

import java.io.File;

final class ToolbarActionListener extends ListPopupMenu {
	
    public final int mode;
	
    final Activity activity;
		
    /**
     * The activity must match the mode, because each branch casts it to the explorer or the viewer
     * class.
     */
    public ToolbarActionListener(Activity activity, Context context, int mode) {
	super(context);
	this.mode = mode;
	this.activity = activity;
    }
	
    @Override
    public final void onItemSelected(View anchor, int pos, int which) {
	switch(mode) {
	case 0: {
	    switch(which) {
	    case 0: {
		final FileExplorerActivity a = (FileExplorerActivity)activity;
				
		final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Environment.DIRECTORY_DOWNLOADS);
		intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
		// The picked document comes back to the explorer's activity result under request code 888.
		a.startActivityForResult(intent, 888);
		break;
	    }
	    case 1: {
		final FileExplorerActivity a = (FileExplorerActivity)activity;
		final File parent = a.rootDir.getParentFile();
		a.navigateTo(parent);
				
		break;
	    }
	    case 2: {
		final FileExplorerActivity a = (FileExplorerActivity)activity;
		final CustomDialogFragment dialog = new CustomDialogFragment(a);
		dialog.setTitleSize(20);
		dialog.setTitle("New File");
		final LinearLayout layout = new LinearLayout(a);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Padding scales with the activity's density field; for example, density 3 gives 15 on
		// each side.
		final int padding = a.density * 5;
		layout.setPadding(padding, padding, padding, padding);
		final TextView nameLabel = dialog.createTextView();
		nameLabel.setText("Name");
		nameLabel.setTextSize(19.0f);
		layout.addView(nameLabel);
		final EditText nameInput = dialog.createEditText();
		nameInput.setText("");
		nameInput.setTextSize(20.0f);
		nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		layout.addView(nameInput);
		final TextView textLabel = dialog.createTextView();
		textLabel.setText("Text");
		textLabel.setTextSize(18.0f);
		layout.addView(textLabel);
		final EditText textInput = dialog.createEditText();
		textInput.setText("");
		textInput.setTextSize(20.0f);
		layout.addView(textInput);
		dialog.addContentView(layout);
		// OK passes the text EditText as target, and RenameOrCreateListener casts it back in its
		// non-zero mode to get the new file's contents.
		dialog.setThirdButton("OK", new RenameOrCreateListener(a, nameInput, textInput, 1));
		// Cancel just refreshes the explorer list.
		dialog.setFirstButton("Cancel", new CloseDialogListener(a, 2));
		dialog.showDialog(false);
		break;
	    }
	    case 3:
		((FileExplorerActivity)activity).finish();
		break;
	    }
	    break;
	}
	default: {
	    switch(which) {
	    case 4: {
		final FileViewerActivity v = (FileViewerActivity)activity;
		final CustomDialogFragment dialog = new CustomDialogFragment(v);
		dialog.setTitle("Filter");
		final EditText input = dialog.createEditText();
		input.setTextSize(20.0f);
		input.requestFocus();
		dialog.addContentView(input);
		// Filter and Find share these listener classes and differ only by mode, 0 here and 1
		// below.
		dialog.setThirdButton("OK", new SearchInputListener(v, input, 0));
		dialog.setFirstButton("Cancel", new SearchCancelListener(v, 0));
		dialog.showDialog(false);
		break;
	    }
	    case 5: {
		final FileViewerActivity v = (FileViewerActivity)activity;
		final CustomDialogFragment dialog = new CustomDialogFragment(v);
		dialog.setTitle("Find");
		final EditText input = dialog.createEditText();
		// Find starts with the viewer's previous search text, while Filter sets no initial text.
		input.setText(v.searchText);
		input.setTextSize(20.0f);
		input.requestFocus();
		dialog.addContentView(input);
		dialog.setThirdButton("OK", new SearchInputListener(v, input, 1));
		dialog.setFirstButton("Cancel", new SearchCancelListener(v, 1));
		dialog.showDialog(false);
		break;
	    }
	    case 2: {
		final FileViewerActivity v = (FileViewerActivity)activity;
		// The file is reloaded before lineCount is read, and lineCount-1 is the last zero-based
		// line.
		v.loadFile();
		v.scrollToLine(v.lineCount-1);
		break;
	    }
	    case 1:
		((FileViewerActivity)activity).scrollToLine(0);
		break;
	    case 3: {
		final FileViewerActivity v = (FileViewerActivity)activity;
		final File file = v.file;
		final String[] recipients = new String[] {"support@mail.example"};
		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
		emailIntent.putExtra(Intent.EXTRA_TEXT, file.getName());
		emailIntent.setType("message/rfc822");
		// getUriForFile needs a FileProvider declared with the package name as authority and
		// covering the file's directory; otherwise it throws IllegalArgumentException.
		final Uri uri = FileProvider.getUriForFile(v, v.getPackageName(), file);
		emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
		v.startActivity(Intent.createChooser(emailIntent, "Export"));
		break;
	    }
	    case 6: {
		final Intent intent = new Intent();
		// The calling screen receives RESULT_OK with the extra file_viewer set to ok.
		intent.putExtra("file_viewer", "ok");
		((FileViewerActivity)activity).setResult(Activity.RESULT_OK, intent);
				
		((FileViewerActivity)activity).finish();
		break;
	    }
	    }
	    break;
	}
	}
    }
    @Override
    public final void onDismissed() {
    }	
}
