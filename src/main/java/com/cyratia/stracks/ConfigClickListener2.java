package com.cyratia.stracks;

import android.graphics.Typeface;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chart.model.CustomDialogFragment;
import app.chart.model.ProgressDialog;

/**
 * Click handler for the configuration screen, picked by kind. Kind 0 jumps the pager to a chosen
 * page, kind 1 opens the tile download dialog for the current map area, and any other kind toggles
 * password masking on an EditText. Kinds 0 and 1 both close the dialog passed as target, and also
 * the chart config dialog when one is open.
 */
final class ConfigClickListener2 implements android.view.View.OnClickListener {

	final sTracksConfig config;
	final Object target;
	public final int kind;

	public ConfigClickListener2(sTracksConfig config, Object target, int kind) {
		this.kind = kind;
		this.config = config;
		this.target = target;
	}

	@Override public final void onClick(View view) {

		switch (kind) {

		case 0:

			// The tapped view's tag holds the page index, and taps on hidden pages do nothing.
			int index = (int) view.getTag();
			boolean flags = config.pageVisible[index];

			if (flags == false) return;

			config.refreshScreen();

			int pos = config.pager.getCurrentItem();
			// Pager positions are not page indices, so this walks forward from the current item
			// until visiblePageIndex maps a position to the index. Some position at or after the
			// current one must map to it.
			while (true) { // set pager position
				int vp = config.visiblePageIndex(pos);
				if (vp == index) break;
				pos++;
			}

			config.pager.setCurrentItem(pos, false);

			config.clearDisplay();

			((CustomDialogFragment) target).dismiss();

			CustomDialogFragment builder = config.chartConfig;
			if (builder != null) builder.dismiss();

			break;

		case 1:

			sTracksConfig context = config;
			CustomDialogFragment theme = new CustomDialogFragment(context, context.mapType);

			int margin = context.dpToPx(3.0f);

			LinearLayout outerLayout = new LinearLayout(context);
			outerLayout.setOrientation(LinearLayout.VERTICAL);
			outerLayout.setPadding(margin, margin, margin, margin);

			TextView view2 = theme.createTextView();
			view2.setPadding(2 * margin, margin, 2 * margin, margin);
			outerLayout.addView(view2);

			view2.setTextSize(19);
			view2.setText("Download Tiles:  0");

			theme.wrapContent(outerLayout);

			// The 19-slot checkbox and length arrays are passed by reference to both the download
			// handler and ZoomTestTask, so all three work on the same slots.
			CheckBox[] checkBoxes = new CheckBox[19]; // array of checkboxes
			long[] fileLengths = new long[19];

			DialogClickHandler3 hd = new DialogClickHandler3(context, checkBoxes, fileLengths, theme, 3);
			theme.setThirdButton(context.downloadText, hd);
			theme.setFirstButton(context.cancelText, new DialogClickHandler2(context, 8));

			double[] range = {0.0, 0.0};
			double[] bounds = {0.0, 0.0};
			String boundInfo;

			// getBounds fills range with the latitude pair and bounds with the longitude pair, as
			// the labels in the progress message show.
			context.mapView.getBounds(range, bounds);

			boundInfo = context.formatText("Lat: %8.6f -- %8.6f\n", range[0], range[1]);
			boundInfo += context.formatText("Lng: %8.6f -- %8.6f", bounds[0], bounds[1]);

			context.resetCounters();

			ProgressDialog progress = new ProgressDialog(context);
			progress.setStyle(0);
			progress.setTitle("Preparing Download");
			progress.setMessage(boundInfo);
			progress.show();

			Typeface mono = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);

			new ZoomTestTask(context, theme, mono, outerLayout, fileLengths, checkBoxes, view2, progress).start();

			((CustomDialogFragment) target).dismiss();

			CustomDialogFragment builder2 = config.chartConfig;
			if (builder2 != null) builder2.dismiss();

			break;

		default:

			if (((EditText) target).getTransformationMethod() == null) {
				((EditText) target).setTransformationMethod(new PasswordTransformationMethod());
			} else {
				((EditText) target).setTransformationMethod(null);
			}

			break;
		}
	}
}
