/*
 * Builds and shows the account login dialog. It prepares a report sender for the account server,
 * inflates the account layout, prefills the name field from the argument or userName, and leaves
 * the password field empty and masked. The login button receives both fields and the sender
 * through DialogClickHandler3, while the second button passes only the name field to
 * DialogClickHandler with mode 1. The image view gets a listener tied to the password field, and
 * cancelling goes to KeyboardHidingCancelListener.
 */
package com.cyratia.stracks;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.chart.model.CustomDialogFragment;

import report.ReportSender;

public abstract class sTracksAccount extends sTracksConfig
{
    @Override
    public final void showSubtitle(String name)
    {
        // A null name falls back to userName, which must itself be non-null for setSelection below.
        if (name == null)
        {
            name = this.userName;
        }

        // The sender connects to serverHost on port 9667 with a 10000 ms timeout.
        ReportSender sender = new AccountCallback(this, this, this.versionNumber, 1);
        sender.setHost(this.serverHost);
        sender.setPort(9667);
        sender.setTimeout(10000);
        CustomDialogFragment accountDialog = new CustomDialogFragment(this, "sTracks");
        accountDialog.setAnimationStyle();
        accountDialog.disableDim();
        View content = accountDialog.inflateContent(R.layout.account_name);

        TextView textView = (TextView) content.findViewById(R.id.userview1);
        textView.setText(this.userNameText);

        // Benutzernamen
        EditText nameText = (EditText) content.findViewById(R.id.entry1);
        // The email-address variation selects a keyboard suited to entering a mail address as the
        // user name.
        nameText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        nameText.setText(name);
        nameText.requestFocus();
        // Places the cursor after the prefilled name, e.g. a 5-character name puts it at index 5.
        nameText.setSelection(name.length());


        // Passwort
        textView = (TextView) content.findViewById(R.id.userview2);
        textView.setText(this.passwordText);

        EditText editText = (EditText) content.findViewById(R.id.entry2);
        editText.setText("");
        // The transformation masks the typed characters while the field still holds the plain text
        // for the handlers.
        editText.setTransformationMethod(new PasswordTransformationMethod());

        ImageView imageView = (ImageView) content.findViewById(R.id.view_image);
        imageView.setClickable(true);
        imageView.setOnClickListener(new ConfigClickListener2(this, editText, 2));

        // Only with developer features enabled does the dialog title react to clicks, with access
        // to both input fields.
        if (sTracksRoot.developerFeatures) {
            accountDialog.setTitleClickListener(new ClickHandler(this, nameText, editText, 0));
        }

        // Dialog abgebrochen
        accountDialog.setCancelListener(new KeyboardHidingCancelListener(accountDialog, 1));

        accountDialog.setThirdButton(this.loginText, new DialogClickHandler3(this, nameText, editText, sender, 0));

        accountDialog.setFirstButton(this.passwordText + " ?", new DialogClickHandler(this, nameText, 1));
        accountDialog.showDialog(false);
    }
}
