package com.cyratia.stracks;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Mirrors a checkbox's state onto one view. Kind 0 enables or disables a TextView; any other kind
 * shows or collapses a LinearLayout, using GONE so the hidden layout takes no space.
 */
final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	final View view;
	public final int kind;

	public CheckChangeListener(View view, int kind) {
		this.kind = kind;
		this.view = view;
	}

	@Override public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (kind) {

		case 0:

			((TextView) view).setEnabled(isChecked);

			break;

		default:

			if (isChecked) {
				((LinearLayout) view).setVisibility(View.VISIBLE);
			} else {
				((LinearLayout) view).setVisibility(View.GONE);
			}

			break;
		}
	}
}
