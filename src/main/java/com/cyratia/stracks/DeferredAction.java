/*
 * Runnable that holds an action code and a target, and performs one UI step when run;
 * DelayedPostTask posts code 11 this way. The target's expected type depends on the code: code 5
 * needs an sTracksActivity and code 10 a MapGestureListener. A mismatched pair throws
 * ClassCastException at the first cast. Code 10 builds a code 9 action around itself, so code 9's
 * target is a DeferredAction.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;
import android.location.Location;
import android.view.View;
import android.widget.Spinner;

import app.chart.model.CustomDialogFragment;
import app.chart.model.ProgressDialog;

final class DeferredAction implements Runnable {
	
	final Object target;
	final public int action;
	
	public DeferredAction(int action, Object object) {
		this.action = action;
		this.target = object;
	}
		
	public final void run() {
		// Only the default branch uses this.
		long time;
		switch(action) {
		
		// Codes 0 and 1 clear the owning listener's long-press flag and restore the colors of its
		// row and column.
		case 0:
			((ValueSelectListener)((BackgroundTask)target).target).parent.longPressed = false;
			((ValueSelectListener)((BackgroundTask)target).target).parent.root.setColors(((ValueSelectListener)((BackgroundTask)target).target).parent.row, ((ValueSelectListener)((BackgroundTask)target).target).parent.column);
			break;
					
		case 1:
			((MenuTouchListener)((DialogCancelListener)((BackgroundTask)target).target).owner).longPressed = false;
			((MenuTouchListener)((DialogCancelListener)((BackgroundTask)target).target).owner).root.setColors(((MenuTouchListener)((DialogCancelListener)((BackgroundTask)target).target).owner).row, ((MenuTouchListener)((DialogCancelListener)((BackgroundTask)target).target).owner).column);
			break;
			
		// clicks returns to 0 whatever its value was.
		case 2: // reset click counter
			if (((MenuTouchListener)target).clicks == 1) {
				boolean enabled = ((MenuTouchListener)target).root.singleTapEnabled;
			}
			((MenuTouchListener)target).clicks = 0;
			break;
			
		case 3: // log in
			// The message is the user name in single quotes followed by "  logged in.". State is
			// saved, then the dialog held in the task's files field is dismissed.
			String text = "'" + ((sTracksAccount)((DialogClickHandler3)((AsyncActionTask)target).owner).dialog).userName + "'  logged in.";			
			((sTracksAccount)((DialogClickHandler3)((AsyncActionTask)target).owner).dialog).showMessage(text);
			((sTracksAccount)((DialogClickHandler3)((AsyncActionTask)target).owner).dialog).saveState();
			((DialogInterface)((AsyncActionTask)target).files).dismiss();
			break;
			
		case 4: // dismiss progress dialog
			((ProgressDialog)((BackgroundTask2)target).extra).dismiss();
			break;
						
		case 5: // set up layout
			// With no denied permissions the activity is set up, and its controls are hidden when
			// no current track file exists. Otherwise the location disclosure is shown with false.
			if (((sTracksActivity)target).deniedPermissions == 0) {
				((sTracksActivity)target).initActivity();
				((sTracksActivity)target).setupLayout();
				if (! ((sTracksActivity)target).currentTrackFile.exists()) {
					((sTracksActivity)target).controlsLayout.setVisibility(View.GONE);
				}
			} else {
				((sTracksActivity)target).showLocationDisclosure(false);
			}
			break;
			
		case 6: // refresh spinner selection
				// Reselects the position already selected.
				int position = ((Spinner)((SeekBarHandler)target).dialog).getSelectedItemPosition();
				((Spinner)((SeekBarHandler)target).dialog).setSelection(position);
			break;
			
		case 7: // refresh summary display
			long total = 0;
			// j runs from 0 through 18, covering 19 entries. Each checked, non-null box adds its
			// result. For example, boxes 2 and 7 checked with results 120 and 30 give "Selected
			// Tiles:  150".
			for (int j=0; j <= 18; j++) {
				if (((ZoomCheckBoxAdder)((CheckedChangeListener)target).target).owner.checkBoxes[j] != null) {
					if (((ZoomCheckBoxAdder)((CheckedChangeListener)target).target).owner.checkBoxes[j].isChecked()) {
						total += ((ZoomCheckBoxAdder)((CheckedChangeListener)target).target).owner.results[j];
					}
				}
			}
			((ZoomCheckBoxAdder)((CheckedChangeListener)target).target).owner.summary.setText(((ZoomCheckBoxAdder)((CheckedChangeListener)target).target).owner.dialog.formatText("Selected Tiles:  %d", total));
			break;
			
		case 8:
			((ZoomTestTask)target).tracker.dismiss();
			((ZoomTestTask)target).adapter.showDialog(true);
			break;
			
		case 9:
			((MapGestureListener)((DeferredAction)target).target).layout.mapView.rotateTo(0);
			break;
			
		case 10:
			// The live fix is preferred over the last known location. With neither, nothing
			// happens. Otherwise the code 9 action rotates the map back to 0 after the animation.
			Location location = ((MapGestureListener)target).layout.liveFix;
			if (location == null)
				location = ((MapGestureListener)target).layout.lastKnownLocation;
			if (location != null) {
				((MapGestureListener)target).layout.mapView.setAfterAnimation(new DeferredAction(9, this), 250);
				((MapGestureListener)target).layout.mapView.animateToLocation(location, -1);
			}
			break;
			
		case 11:
			// location was declared in case 10; a switch shares one scope, so it is visible here
			// and is assigned before use.
			location = ((DelayedPostTask)target).owner.layout.mapView.getLocationAt(((DelayedPostTask)target).tileX, ((DelayedPostTask)target).tileY);
			// Animates one zoom level deeper, for example from 14 to 15.
			int count = ((DelayedPostTask)target).owner.layout.mapView.getZoom();
			((DelayedPostTask)target).owner.layout.mapView.animateToLocation(location, count + 1);
			break;
			
		case 12:
			((sTracksTrack)((BackgroundTask)target).target).cacheStore.invalidate();
			break;
			
		default:
			((sTracksTrack)((AsyncActionTask)target).owner).mapView.setRotation(0);
			((sTracksTrack)((AsyncActionTask)target).owner).cacheStore.reset();
			((sTracksTrack)((AsyncActionTask)target).owner).cacheStore.invalidate();
			((sTracksTrack)((AsyncActionTask)target).owner).cacheStore.invalidate();
			((sTracksTrack)((AsyncActionTask)target).owner).mapView.postInvalidate();
			if (((sTracksTrack)((AsyncActionTask)target).owner).pageVisible[3]) {
				// position comes from case 6's declaration. Starting at the current page, it steps
				// forward until visiblePageIndex returns 3, and this runs only when pageVisible[3]
				// is set.
				position = ((sTracksTrack)((AsyncActionTask)target).owner).pager.getCurrentItem();
				// advance to the page showing view 3
				while (((sTracksTrack)((AsyncActionTask)target).owner).visiblePageIndex(position) != 3) {
					position++;
				}
				((sTracksTrack)((AsyncActionTask)target).owner).pager.setCurrentItem(position, false);
				((sTracksTrack)((AsyncActionTask)target).owner).resetCounters();
				((sTracksTrack)((AsyncActionTask)target).owner).cacheStore.invalidate();
				((sTracksTrack)((AsyncActionTask)target).owner).mapView.postInvalidate();
			}
			// A negative currentBreak is raised to 0 before state is saved.
			if (((sTracksTrack)((AsyncActionTask)target).owner).currentBreak < 0) {			
				((sTracksTrack)((AsyncActionTask)target).owner).currentBreak = 0;
			}
			((sTracksTrack)((AsyncActionTask)target).owner).saveState();
			// The running thread sleeps 1000 ms before the dialog is dismissed.
			time = 1000;
			try {
				Thread.sleep(time);
			} catch (InterruptedException e) {}
			((CustomDialogFragment)((AsyncActionTask)target).files).dismiss();
			break;
			
		}
	}
}
