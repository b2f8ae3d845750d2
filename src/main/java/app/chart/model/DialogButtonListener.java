/*
 * Click handler for CustomDialogFragment's own buttons, logo and title, chosen by kind. The three
 * button kinds call the matching stored listener, if one is set, and then dismiss the fragment
 * only when its dimEnabled flag is true. The logo and title kinds only forward the click.
 */
package app.chart.model;

import android.view.View;

final class DialogButtonListener implements View.OnClickListener {
    final CustomDialogFragment owner;
    public final int kind;
    public DialogButtonListener(CustomDialogFragment dialog, int kind) {
            this.kind = kind;owner = dialog; 
    }
    @Override
    public final void onClick(View view) {
        switch(kind) {
            case 0:
                // The which argument differs per button: 1 for the first, 0 for the second and 2
                // for the third.
                if (owner.firstButtonListener != null) {
                    owner.firstButtonListener.onClick(owner.getDialog(), 1);
                }
                if (owner.dimEnabled) {
                    owner.dismiss();
                }
                break;
            case 1:
                if (owner.secondButtonListener != null) {
                    owner.secondButtonListener.onClick(owner.getDialog(), 0);
                }
                if (owner.dimEnabled) {
                    owner.dismiss();
                }
                break;
            case 2:
                if (owner.thirdButtonListener != null) {
                    owner.thirdButtonListener.onClick(owner.getDialog(), 2);
                }
                if (owner.dimEnabled) {
                    owner.dismiss();
                }
                break;
            case 3:
            // Logo and title listeners receive a null dialog and which 1, and their clicks never
            // dismiss the fragment.
            if (owner.logoListener != null) {
                    owner.logoListener.onClick(null, 1);
                }
                break;
                default: 
                if (owner.titleButtonListener!= null) {
                            owner.titleButtonListener.onClick(null, 1);
                        }
        }
    }
}
