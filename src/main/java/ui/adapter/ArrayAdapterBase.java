package ui.adapter;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import app.chart.model.CustomDialogFragment;

/**
 * Spinner adapter over a list of names. Its rows are built in the theme given by setThemeMode,
 * either an index into CustomDialogFragment.THEMES or a theme resource; the drop-down list marks
 * the selected position.
 */
public class ArrayAdapterBase extends ArrayAdapter<String> {
    final Context context;
    LayoutInflater inflater;
    /**
     * -1 means no row of the drop-down is checked.
     */
    int selectedPosition = -1;

    public ArrayAdapterBase(Context context, String[] names) {
        super(context, android.R.layout.simple_spinner_item, names);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public final void setThemeMode(int theme) {
        // Values within THEMES' range are taken as indexes. Any other value is used as a theme
        // resource directly.
        if (theme >= 0 && theme < CustomDialogFragment.THEMES.length) {
            theme = CustomDialogFragment.THEMES[theme];
        }
        // Only rows inflated after this call get the new theme.
        this.inflater = LayoutInflater.from(new ContextThemeWrapper(this.context, theme));
    }

    public final void applyTheme(int theme) {
        setThemeMode(theme);
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public final void setSelectedIndex(int position) {
        setSelectedPosition(position);
    }

    public final void setSelection(int position) {
        setSelectedPosition(position);
    }

    public final void setCheckedPosition(int position) {
        setSelectedPosition(position);
    }

    public final void select(int position) {
        setSelectedPosition(position);
    }

    /**
     * The row shown in the closed spinner; view is reused when given.
     */
    public final TextView getTextView(int position, View view, ViewGroup parent) {
        // The given view is reused only if it is a TextView; otherwise a new row is inflated.
        TextView textView = view instanceof TextView ? (TextView) view
                : (TextView) this.inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        textView.setText(getItem(position));
        return textView;
    }

    /**
     * A new row of the drop-down list, checked when it is the selected position.
     */
    public final TextView getDropDownTextView(int position) {
        // Always inflates a new row, without a parent. The cast relies on the platform layout's
        // root being a CheckedTextView.
        CheckedTextView textView = (CheckedTextView) this.inflater.inflate(android.R.layout.simple_spinner_dropdown_item, null);
        textView.setText(getItem(position));
        // Changing the selection does not refresh rows already shown; they keep their check until
        // rebuilt.
        textView.setChecked(position == this.selectedPosition);
        return textView;
    }
}
