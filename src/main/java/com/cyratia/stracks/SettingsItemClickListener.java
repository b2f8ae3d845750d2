/*
 * Opens a settings dialog when an entry in a settings list is tapped. The tapped row is mapped to
 * a NamedConfigEntry in the wrapped ArrayAdapter, and its kind picks a case. Each case builds a
 * CustomDialogFragment from widgets prefilled with sTracksConfig fields, hands those widgets and
 * the config to listener objects for its OK, cancel and change events, and shows the dialog. Kind
 * 5 delegates to confQ.showAltitudeDialog, and any kind outside 0 to 9 goes to showMapDialog. Most
 * edits reach the config through those listener objects, so the widgets passed to their
 * constructors must be the same ones added to the dialog.
 */
package com.cyratia.stracks;

import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.chart.model.CustomDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Has no fields, so nothing carries over between taps; every tap builds fresh widgets from the
 * config values current at that moment.
 */
final class SettingsItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
        // The list has header views, so the ListView hands back a HeaderViewListAdapter; the
        // settings items live in the wrapped ArrayAdapter, read at pos less the header count.
        ArrayAdapter<LabelItem> adapter = (ArrayAdapter<LabelItem>) ((HeaderViewListAdapter) adapterView.getAdapter()).getWrappedAdapter();
        // Example: with one header view, a tap at pos 0 gives -1 and is dropped, and pos 3 gives
        // item 2. Rows past the items, such as footers, give itemPos >= getCount and are dropped
        // as well.
        int itemPos = pos - ((HeaderViewListAdapter) adapterView.getAdapter()).getHeadersCount();
        if (itemPos < 0 || itemPos >= adapter.getCount())
            return;
        // Every item in the list must be a NamedConfigEntry, or this cast throws. Its config is a
        // Context, since it is passed to the LinearLayout constructors, and it serves as both the
        // context and the settings store for every dialog below.
        NamedConfigEntry item = (NamedConfigEntry) adapter.getItem(itemPos);
        sTracksConfig confQ = item.config;
        // This char is the loop counter for the language and sound loops. It widens to int for
        // indexing and is cast back when stored in id3.
        char c;
        switch (item.kind) {
            case 0: // Display
                // Both values are copied before any slider moves. TimeoutChoiceListener and
                // TimeoutCancelListener therefore receive the values from when the dialog opened,
                // not whatever the sliders later change them to.
                long it = confQ.displayTimeout;
                int id1 = confQ.displayBrightness;


                CustomDialogFragment dialog = new CustomDialogFragment(confQ, "Display");
                dialog.setAnimationStyle();
                confQ.addHelpButton(dialog, "display.html");

                TextView textTimeout = dialog.createTextView();
                textTimeout.setTextSize(18);
                // A zero timeout shows offText instead of "0 sec". Any other value is stored in
                // milliseconds and shown in seconds, so 15000 gives ":  15 sec".
                if (confQ.displayTimeout == 0)
                    textTimeout.setText(" " + confQ.displayText + ":  " + confQ.offText);
                else
                    textTimeout.setText(" " + confQ.displayText + confQ.formatText(":  %d sec", confQ.displayTimeout / 1000));
                SeekBar seekTimeout = dialog.createSeekBar();
                // The range is 0 to 60 whole seconds. The progress is truncated, so a stored 15500
                // ms places the thumb at 15.
                seekTimeout.setMax(60);
                seekTimeout.setProgress((int) (confQ.displayTimeout / 1000));
                // The last argument selects which setting the shared listener class handles. This
                // file uses 0 for the display timeout, 1 for the interaction timeout, and 4 and 5
                // for the auto-lap sliders.
                seekTimeout.setOnSeekBarChangeListener(new ConfigSeekBarListener(confQ, textTimeout, 0));
                LinearLayout distDialog = new LinearLayout(confQ);
                distDialog.setOrientation(LinearLayout.VERTICAL);
                distDialog.addView(textTimeout);
                distDialog.addView(seekTimeout);
                confQ.onSeekChanged(seekTimeout);


                TextView textVolume = dialog.createTextView();
                textVolume.setTextSize(18);
                // displayBrightness 0 is labelled "system". Any other value shows as a percentage,
                // so 70 gives ": 70 % ", because %% in the format prints a single percent sign.
                if (confQ.displayBrightness == 0)
                    textVolume.setText(" " + confQ.volumeText + ":  system");
                else
                    textVolume.setText(" " + confQ.volumeText + confQ.formatText(": %d %% ", confQ.displayBrightness));
                final SeekBar seekVolume = dialog.createSeekBar();
                // With a 0 to 100 range, progress equals the stored brightness percentage
                // directly, and 0 is the "system" setting.
                seekVolume.setMax(100);
                seekVolume.setProgress(confQ.displayBrightness);
                // This SeekBarHandler overload also receives the dialog. The acoustic dialog uses
                // a different overload that takes a spinner and a mode.
                seekVolume.setOnSeekBarChangeListener(new SeekBarHandler(confQ, textVolume, dialog));
                LinearLayout maxDialog = new LinearLayout(confQ);
                maxDialog.setOrientation(LinearLayout.VERTICAL);
                maxDialog.addView(textVolume);
                maxDialog.addView(seekVolume);
                confQ.onSeekChanged(seekVolume);

                final TextView textInteractionTimeout = dialog.createTextView();
                textInteractionTimeout.setTextSize(18);
                // The value is in whole minutes, and the slider below allows 0 to 20.
                textInteractionTimeout.setText(" Interaction Timeout" + confQ.formatText(": %d min ", confQ.interactionTimeoutMin));
                final SeekBar seekInteractionTimeout = dialog.createSeekBar();
                seekInteractionTimeout.setMax(20);
                seekInteractionTimeout.setProgress(confQ.interactionTimeoutMin);
                seekInteractionTimeout.setOnSeekBarChangeListener(new ConfigSeekBarListener(confQ, textInteractionTimeout, 1));
                LinearLayout maxIaDialog = new LinearLayout(confQ);
                maxIaDialog.setOrientation(LinearLayout.VERTICAL);
                maxIaDialog.addView(textInteractionTimeout);
                maxIaDialog.addView(seekInteractionTimeout);
                confQ.onSeekChanged(seekInteractionTimeout);

                LinearLayout layout = new LinearLayout(confQ);
                layout.setOrientation(LinearLayout.VERTICAL);
                // The brightness row is added above the timeout row, so the on-screen order
                // differs from the order the rows were built.
                layout.addView(maxDialog);
                confQ.setMarginDp(maxDialog, 15);
                confQ.setPaddingDp(maxDialog, 2);
                layout.addView(distDialog);
                confQ.setMarginDp(distDialog, 15);
                confQ.setPaddingDp(distDialog, 2);
                // The interaction timeout row is only added when sTracksRoot.developerFeatures is set; it is
                // still built either way so the listener wiring stays the same.
                if (sTracksRoot.developerFeatures) {
                    layout.addView(maxIaDialog);
                    maxIaDialog.setBackgroundColor(Color.LTGRAY);
                    confQ.setMarginDp(maxIaDialog, 15);
                    confQ.setPaddingDp(maxIaDialog, 2);
                }
                // Side padding is 5 dp and bottom padding is three times that. For example, if
                // dpToPx(5) returns 10, the padding is 10, 0, 10, 30 px.
                int paddingV = confQ.dpToPx(5);
                layout.setPadding(paddingV, 0, paddingV, paddingV * 3);
                dialog.wrapContent(layout);
                // DialogButtonListener3 is shared by several dialogs and told apart by its first
                // argument: 0 here, 2 for the Buttons OK and 6 for the Bluetooth cancel.
                dialog.setThirdButton(confQ.okLabel, new DialogButtonListener3(0, confQ));
                dialog.setFirstButton(confQ.cancelText, new TimeoutChoiceListener(confQ, it, id1));
                // The cancel listener gets the same original values as the cancel button, plus the
                // dialog itself.
                dialog.setCancelListener(new TimeoutCancelListener(confQ, it, id1, dialog));
                dialog.showDialog(false);
                break;

            case 1: // Language
                // The index found below serves as both the spinner selection and the adapter's
                // highlighted entry, so this order must match the order ItemSelectionHandler maps
                // back through.
                String[] languages = new String[] {"English", "Deutsch"};
                // strA keeps the language as it was at open time and is handed to the cancel
                // button's handler, which runs with mode 2.
                String strA = confQ.language;

                // The value stays -1 when confQ.language matches neither name. Because equals is
                // called on the array element, a null language also just leaves -1.
                int id3 = -1;
                // The loop does not break, so the last match would win. The names are distinct, so
                // at most one matches.
                for (c = 0; c < languages.length; c++) {
                    if (languages[c].equals(confQ.language))
                        id3 = (int) c;
                }

                CustomDialogFragment dialog2 = new CustomDialogFragment(confQ, confQ.languageText);
                dialog2.setAnimationStyle();
                confQ.addHelpButton(dialog2, "language.html");

                View linearLayout = dialog2.inflateContent(R.layout.language_dialog_content);

                ConfigSpinnerAdapter adapter2 = new ConfigSpinnerAdapter(confQ, confQ, languages);
                adapter2.applyTheme(confQ.dialogStyle);
                adapter2.setSelectedIndex(id3);
                Spinner spinner2 = (Spinner) linearLayout.findViewById(R.id.spinner_langauge);
                spinner2.setAdapter(adapter2);
                spinner2.setSelection(id3);
                spinner2.setPrompt(confQ.languageText);
                // The handler receives both the adapter and the names array, so a selected
                // position can be turned back into a language name.
                spinner2.setOnItemSelectedListener(new ItemSelectionHandler(confQ, adapter2, languages));

                RadioGroup group2 = (RadioGroup) linearLayout.findViewById(R.id.group_unit);
                RadioButton radioMetric = dialog2.findRadioButton(R.id.button_metric);
                radioMetric.setText("  " + confQ.metricSystemText);
                // The radio buttons get ids 2000 and 2001 so that unitSystem + 2000 selects the
                // matching one; the OK listener reads the group's checked id in the same scheme.
                radioMetric.setId(2000);
                RadioButton radioImperial = dialog2.findRadioButton(R.id.button_imperial);
                radioImperial.setText("  " + confQ.imperialSystemText);
                radioImperial.setId(2001);
                // Example: unitSystem 0 checks button 2000 (metric) and 1 checks 2001 (imperial).
                // Any other value matches no button.
                group2.check(confQ.unitSystem + 2000);

                CheckBox checkBox2 = dialog2.findCheckBox(R.id.checkBox_Language);
                checkBox2.setText("  " + confQ.helpPagesText);
                checkBox2.setChecked(confQ.showHelpButtons);
                // The help-pages box is still filled from showHelpButtons while hidden, and it is
                // passed to the OK listener below, so that listener reads the unchanged stored
                // value.
                checkBox2.setVisibility(View.GONE);


                // OK, cancel button and cancel listener use three different classes here, with
                // modes 1, 2 and 3. ConfigCancelListener's mode differs per dialog: 3, 7, 5, 10, 4
                // and 6.
                dialog2.setThirdButton(confQ.okLabel, new DialogActionListener2(confQ, group2, checkBox2, 1));
                dialog2.setFirstButton(confQ.cancelText, new DialogClickHandler(confQ, strA, 2));
                dialog2.setCancelListener(new ConfigCancelListener(confQ, 3));

                dialog2.showDialog(false);
                break;

            case 2: // Reset
                CustomDialogFragment dialog4 = new CustomDialogFragment(confQ, confQ.resetText);
                dialog4.setAnimationStyle();
                confQ.addHelpButton(dialog4, "reset.html");

                // All five boxes start unchecked. Pressing OK without ticking anything hands the
                // listener five unchecked boxes.
                final CheckBox checkTracks = dialog4.createCheckBox();
                checkTracks.setText(" " + confQ.dataPagesText);
                checkTracks.setChecked(false);

                final CheckBox checkCurrentLap = dialog4.createCheckBox();
                checkCurrentLap.setText(" " + confQ.colorsText + " / Buttons");
                checkCurrentLap.setChecked(false);

                final CheckBox checkSounds = dialog4.createCheckBox();
                checkSounds.setText(" " + confQ.acousticSignalsText);
                checkSounds.setChecked(false);

                final CheckBox checkLocation = dialog4.createCheckBox();
                checkLocation.setText(" Home Position");
                checkLocation.setChecked(false);

                final CheckBox checkSaveData = dialog4.createCheckBox();
                checkSaveData.setText(" " + confQ.allSettingsText);
                checkSaveData.setChecked(false);

                dialog4.addContentView(checkTracks);
                dialog4.addContentView(checkCurrentLap);
                dialog4.addContentView(checkSounds);
                dialog4.addContentView(checkLocation);
                dialog4.addContentView(checkSaveData);
                dialog4.setPaddingDp(8, 10, 0, 0);

                // ConfigDialogListener mode 0 receives the boxes in a fixed order: pages,
                // colours/buttons, signals, home position, all settings. Reordering them here
                // changes which reset each tick triggers. Mode 1 of the same class serves the
                // Bluetooth dialog.
                dialog4.setThirdButton(confQ.okLabel, new ConfigDialogListener(confQ, checkTracks, checkCurrentLap, checkSounds, checkLocation, checkSaveData, 0));
                dialog4.setFirstButton(confQ.cancelText, null);
                dialog4.setCancelListener(new ConfigCancelListener(confQ, 7));
                dialog4.showDialog(false);
                break;

            case 3: // Pages
                // The number of data views fixes how many page rows the dialog shows. pageTitles
                // and pageEnabled are read at the same indices.
                final View updateViews[] = confQ.dataViews;
                // Both arrays are indexed like dataViews, pageTitles and pageEnabled, so those
                // must have at least as many entries as dataViews.
                final CheckBox checkViews[] = new CheckBox[updateViews.length];
                final ImageButton buttons[] = new ImageButton[updateViews.length];

                CustomDialogFragment dialog5 = new CustomDialogFragment(confQ);
                dialog5.setAnimationStyle();
                dialog5.setTitle(confQ.dataPagesText);
                confQ.addHelpButton(dialog5, "data_pages.html");


                LinearLayout layout2 = new LinearLayout(confQ);
                layout2.setOrientation(LinearLayout.VERTICAL);

                int padding = confQ.dpToPx(10);
                layout2.setPadding(padding, padding, padding,0);

                for (int i = 0; i < confQ.dataViews.length; i++) {
                    final TextView textView = dialog5.createTextView();
                    textView.setTextSize(19);
                    textView.setText("  " + confQ.pageTitles[i]);
                    textView.setSingleLine(true);

                    // Each edit button is tagged with its page index i. Its listener is built only
                    // from confQ, the dialog and 0, so the tag is the only per-row value it
                    // carries.
                    ImageButton editButton = new ImageButton(dialog5.getContext());
                    editButton.setImageResource(R.drawable.config_30);
                    editButton.setTag(Integer.valueOf(i));
                    editButton.setOnClickListener(new ConfigClickListener2(confQ, dialog5, 0));
                    buttons[i] = editButton;

                    CheckBox checkBox = dialog5.createCheckBox();
                    checkBox.setChecked(confQ.pageEnabled[i]);
                    checkBox.setTextSize(17);
                    checkViews[i] = checkBox;

                    // The listener receives only the title view. The edit button's enabled state
                    // is set once below, from the box's initial state.
                    checkBox.setOnCheckedChangeListener(new CheckChangeListener(textView, 0));

                    LinearLayout layout3 = new LinearLayout(confQ);
                    layout3.setOrientation(LinearLayout.HORIZONTAL);
                    layout3.addView(checkBox);
                    layout3.addView(textView);
                    confQ.styleText(textView);
                    layout3.addView(editButton);
                    confQ.styleButton(editButton);
                    layout2.addView(layout3);
                    confQ.setMarginDp(layout3, 2);
                    confQ.addRow(layout3);
                    // A page that starts disabled shows a greyed title and edit button, matching
                    // its unchecked box.
                    textView.setEnabled(checkBox.isChecked());
                    editButton.setEnabled(checkBox.isChecked());
                }
                // Page 0 is forced on and locked, and pageEnabled[0] is written immediately,
                // before OK or cancel. This step needs at least one data view; with none,
                // checkViews[0] throws ArrayIndexOutOfBoundsException.
                checkViews[0].setChecked(true);
                checkViews[0].setEnabled(false);
                confQ.pageEnabled[0] = true;

                dialog5.wrapContent(layout2);
                // Only the checkboxes go to the OK handler, as mode 3. It reads the enabled pages
                // from them when OK is pressed.
                dialog5.setThirdButton(confQ.okLabel, new DialogClickHandler(confQ, checkViews, 3));
                dialog5.setFirstButton(confQ.cancelText, null);
                dialog5.setCancelListener(new ConfigCancelListener(confQ, 5));
                dialog5.showDialog(true);
                break;

            case 4: // Recording
                CustomDialogFragment dialogT = new CustomDialogFragment(confQ);
                dialogT.setAnimationStyle();
                dialogT.setTitle(confQ.recordingText);
                confQ.addHelpButton(dialogT, "recording.html");

                View linearLayoutT = dialogT.inflateContent(R.layout.recording_dialog_content);

                TextView autoStartTitle = (TextView) linearLayoutT.findViewById(R.id.item_title_0c);
                autoStartTitle.setText("Auto-Start");
                // A TextView is not focusable by default, so it needs focusableInTouchMode before
                // requestFocus can move focus to it while the screen is in touch mode.
                autoStartTitle.setFocusableInTouchMode(true);
                autoStartTitle.requestFocus();

                TextView autoStartInfo = (TextView) linearLayoutT.findViewById(R.id.item_0c);
                autoStartInfo.setText(confQ.autoStartText);

                CheckBox autoStartCheck = dialogT.findCheckBox(R.id.check_0c);
                autoStartCheck.setText("");
                autoStartCheck.setChecked(confQ.trackAutoStart);

                TextView autoStopTitle = (TextView) linearLayoutT.findViewById(R.id.item_title_1c);
                autoStopTitle.setText("Auto-Laps");
                autoStopTitle.requestFocus();

                TextView autoStopTimeText = (TextView) linearLayoutT.findViewById(R.id.item_1a);
                // %3d pads to width three, so 5 shows as "  5".
                autoStopTimeText.setText(confQ.formatText("%3d", confQ.autoLapTime));
                // autoLapMode 1 means time laps and 2 means distance laps. Each row's label,
                // slider and checkbox is enabled or checked only in its own mode, so mode 0 leaves
                // both rows greyed and unchecked.
                autoStopTimeText.setEnabled(confQ.autoLapMode == 1);

                TextView autoStopDistText = (TextView) linearLayoutT.findViewById(R.id.item_1b);
                autoStopDistText.setText(confQ.formatText("%3d", confQ.autoLapDistance));
                autoStopDistText.setEnabled(confQ.autoLapMode == 2);

                SeekBar autoStopTimeSeek = (SeekBar) linearLayoutT.findViewById(R.id.seek_1a);
                autoStopTimeSeek.setEnabled(confQ.autoLapMode == 1);
                // The time slider runs from 0 to 120, and its checkbox label says minutes. The
                // distance slider below runs from 0 to 50, labelled km.
                autoStopTimeSeek.setMax(120);
                autoStopTimeSeek.setProgress(confQ.autoLapTime);
                autoStopTimeSeek.setOnSeekBarChangeListener(new ConfigSeekBarListener(confQ, autoStopTimeText, 4));

                SeekBar autoStopDistSeek = (SeekBar) linearLayoutT.findViewById(R.id.seek_1b);
                autoStopDistSeek.setEnabled(confQ.autoLapMode == 2);
                autoStopDistSeek.setMax(50);
                autoStopDistSeek.setProgress(confQ.autoLapDistance);
                autoStopDistSeek.setOnSeekBarChangeListener(new ConfigSeekBarListener(confQ, autoStopDistText, 5));

                CheckBox checkAutoStopTime = dialogT.findCheckBox(R.id.check_1a);
                checkAutoStopTime.setText("   " + confQ.timeIntervalText + " (min)");
                checkAutoStopTime.setChecked(confQ.autoLapMode == 1);

                CheckBox checkAutoStopDist = dialogT.findCheckBox(R.id.check_1b);
                checkAutoStopDist.setText("   " + confQ.distanceIntervalText + " (km)");
                checkAutoStopDist.setChecked(confQ.autoLapMode == 2);

                // Both listeners receive the other checkbox and both rows, with the arguments
                // mirrored, so each listener gets its own row first. They use modes 0 and 1.
                checkAutoStopTime.setOnCheckedChangeListener(new ToggleEnableListener(checkAutoStopDist, autoStopTimeSeek, autoStopTimeText, autoStopDistSeek, autoStopDistText, 0));
                checkAutoStopDist.setOnCheckedChangeListener(new ToggleEnableListener(checkAutoStopTime, autoStopDistSeek, autoStopDistText, autoStopTimeSeek, autoStopTimeText, 1));

                dialogT.setCancelListener(new ConfigCancelListener(confQ, 10));
                // The OK listener reads the three checkboxes and two sliders when OK is pressed.
                // The value labels are not passed to it.
                dialogT.setThirdButton(confQ.okLabel, new DialogActionListener(confQ, autoStartCheck, checkAutoStopTime, checkAutoStopDist, autoStopTimeSeek, autoStopDistSeek, 1));
                dialogT.setFirstButton(confQ.cancelText, null);
                dialogT.showDialog(true);
                break;

            case 5:
                confQ.showAltitudeDialog();
                break;

            case 6: // Acoustic signals
                CustomDialogFragment dialogK = new CustomDialogFragment(confQ, confQ.acousticSignalsText);
                dialogK.setAnimationStyle();
                dialogK.setLogo(-1, null);
                confQ.addHelpButton(dialogK, "acoustic_signals.html");

                View linearLayoutK = dialogK.inflateContent(R.layout.acoustic_dialog_content);

                // These are parallel lists: soundNames is shown and soundValues is stored. Index i
                // in one must match index i in the other, so every add must be paired.
                final ArrayList<String> soundNames = new ArrayList<>();
                final ArrayList<String> soundValues = new ArrayList<>();
                RingtoneManager ringtoneManager = new RingtoneManager(confQ);
                ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
                // The first entry is displayed as defaultText but stored as "silent".
                soundNames.add(confQ.defaultText);
                soundValues.add("silent");
                soundNames.add(confQ.voiceOutputText);
                soundValues.add("tts");
                soundNames.add("Beep");
                soundValues.add("beep");
                soundNames.add("ECG");
                soundValues.add("ecg");

                soundNames.add("Theetone");
                soundValues.add("theetone");
                soundNames.add("Arcturus");
                soundValues.add("arcturus");
                soundNames.add("Soft Bell");
                soundValues.add("soft_bell");
                soundNames.add("Kuhglocken");
                soundValues.add("cowbell");
                soundNames.add("Adlerschrei");
                soundValues.add("hawkcall");
                soundNames.add("Jodeln");
                soundValues.add("jodel");

                // With TYPE_NOTIFICATION set, the cursor lists the system notification sounds.
                // Each row appends its title and a playable URI after the built-in entries.
                Cursor systemCursor = ringtoneManager.getCursor();
                while (systemCursor.moveToNext()) {
                    String name = systemCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                    String ringtoneURI = systemCursor.getString(RingtoneManager.URI_COLUMN_INDEX);
                    String idaa = systemCursor.getString(RingtoneManager.ID_COLUMN_INDEX);
                    soundNames.add(name);
                    int slashIndex = ringtoneURI.indexOf("/" + idaa);
                    if (slashIndex == -1)
                        ringtoneURI += "/" + idaa;
                    soundValues.add(ringtoneURI);
                }

                int len = soundNames.size();
                final String soundNameArray[] = new String[len];
                for (c = 0; c < soundNames.size(); c++)
                    soundNameArray[c] = soundNames.get(c);

                TextView ageText = (TextView) linearLayoutK.findViewById(R.id.item_0c1);
                ageText.setText(confQ.heartRateLimitText);
                EditText ageEdit = (EditText) linearLayoutK.findViewById(R.id.item_0c2);
                ageEdit.setText("" + confQ.heartRateLimit);

                TextView upTitle = (TextView) linearLayoutK.findViewById(R.id.item_upLabel1);
                upTitle.setText(confQ.ascentIntervalText);
                EditText upEdit = (EditText) linearLayoutK.findViewById(R.id.item_upValue1);
                upEdit.setText("" + confQ.ascentNotifyInterval);

                TextView downTitle = (TextView) linearLayoutK.findViewById(R.id.item_downLabel1);
                downTitle.setText(confQ.distanceIntervalText);
                EditText downEdit = (EditText) linearLayoutK.findViewById(R.id.item_downValue1);
                downEdit.setText("" + confQ.distanceNotifyInterval);

                TextView zone1Title = (TextView) linearLayoutK.findViewById(R.id.item_1c1);
                zone1Title.setText(confQ.ascentLimitText + " 1");
                EditText text1 = (EditText) linearLayoutK.findViewById(R.id.item_1c2);
                text1.setText("" + confQ.levels[0]);

                TextView zone2Title = (TextView) linearLayoutK.findViewById(R.id.item_2c1);
                zone2Title.setText(confQ.ascentLimitText + " 2");
                EditText text2 = (EditText) linearLayoutK.findViewById(R.id.item_2c2);
                text2.setText("" + confQ.levels[1]);

                TextView zone3Title = (TextView) linearLayoutK.findViewById(R.id.item_3c1);
                zone3Title.setText(confQ.ascentLimitText + " 3");
                EditText text3 = (EditText) linearLayoutK.findViewById(R.id.item_3c2);
                text3.setText("" + confQ.levels[2]);

                final Spinner spinner11 = (Spinner) linearLayoutK.findViewById(R.id.spinnerNotification);
                final Spinner spinner22 = (Spinner) linearLayoutK.findViewById(R.id.spinnerSound);
                TextView titleA = (TextView) linearLayoutK.findViewById(R.id.todoTitle);
                titleA.setText(confQ.volumeText);
                TextView valueA = (TextView) linearLayoutK.findViewById(R.id.todoValue);
                // A stored 0 shows offText. Any other value is shown and placed on the slider
                // offset by 50, so soundVolume 80 gives progress 30 and "30 %". A stored 0 gives
                // progress -50, which the SeekBar clamps to 0.
                int volTemp = confQ.soundVolume;
                if (volTemp == 0)
                    valueA.setText(confQ.offText);
                else
                    valueA.setText(confQ.formatText("%d %%", volTemp - 50));
                SeekBar seekA = (SeekBar) linearLayoutK.findViewById(R.id.todoSeek);
                seekA.setMax(50);
                seekA.setProgress(confQ.soundVolume - 50);
                seekA.setOnSeekBarChangeListener(new SeekBarHandler(confQ, spinner22, valueA, 0));

                // The events adapter takes the root's notification names together with
                // confQ.soundLabels as a second array. The sounds adapter is built from the names
                // gathered above.
                final ConfigSpinnerAdapter adapterEvents = new ConfigSpinnerAdapter(confQ, confQ, sTracksRoot.notificationNames, confQ.soundLabels);
                final ConfigSpinnerAdapter adapterSounds = new ConfigSpinnerAdapter(confQ, confQ, soundNameArray);
                final ConfigSpinnerAdapter adapterEcg =  new ConfigSpinnerAdapter(confQ, confQ, new String[] {confQ.defaultText, "ECG"});
                final ConfigSpinnerAdapter adapterTheetone =  new ConfigSpinnerAdapter(confQ, confQ, new String[] {confQ.defaultText, "Theetone"});
                // THEMES is indexed by dialogStyle, so dialogStyle must be a valid index into it.
                final int[] colors = CustomDialogFragment.THEMES;
                adapterEvents.applyTheme(colors[confQ.dialogStyle]);
                adapterEvents.textSize = 20;
                adapterEvents.setSelectedIndex(0);
                adapterSounds.applyTheme(colors[confQ.dialogStyle]);
                adapterSounds.textSize = 20;
                adapterSounds.setSelectedIndex(0);
                adapterEcg.applyTheme(colors[confQ.dialogStyle]);
                adapterEcg.textSize = 20;
                adapterEcg.setSelectedIndex(0);
                adapterTheetone.applyTheme(colors[confQ.dialogStyle]);
                adapterTheetone.setSelectedIndex(0);
                spinner11.setAdapter(adapterEvents);
                spinner11.setPrompt("Event");
                spinner22.setAdapter(adapterSounds);
                spinner22.setPrompt("Sound");
                spinner22.setGravity(Gravity.CENTER_VERTICAL);
                // The event spinner's listener gets the sound spinner, all three sound-side
                // adapters and the names. The sound spinner's listener gets the event spinner
                // back, plus soundValues, the only place the stored values list goes.
                spinner11.setOnItemSelectedListener(new SpinnerSelectionListener(confQ, adapterEvents, spinner22, adapterSounds, adapterEcg, adapterTheetone, soundNameArray));
                spinner22.setOnItemSelectedListener(new SpinnerSelectionListener(confQ, spinner11, adapterEcg, adapterTheetone, adapterSounds, soundValues, soundNameArray));

                dialogK.setCancelListener(new ConfigCancelListener(confQ, 4));
                // The OK listener receives only the six EditTexts. Spinner and slider changes go
                // through their own listeners above.
                dialogK.setThirdButton(confQ.okLabel, new SettingsClickListener(confQ, ageEdit, upEdit, downEdit, text1, text2, text3));
                dialogK.setFirstButton(confQ.cancelText, null);
                dialogK.showDialog(true);

                break;

            case 7: // Buttons
                CustomDialogFragment dialog21 = new CustomDialogFragment(confQ);
                dialog21.setAnimationStyle();
                dialog21.setTitle(confQ.buttonsText);
                dialog21.setLogo(-1, null);
                confQ.addHelpButton(dialog21, "buttons.html");

                View linearLayout21 = dialog21.inflateContent(R.layout.buttons_dialog_content);

                // Each keyChoices[i] is the action name at buttonIndexes[i]. For example,
                // buttonIndexes {0, 3} yields actionNames[0] and actionNames[3], so every entry
                // must be a valid actionNames index.
                final String keyChoices[] = new String[confQ.buttonIndexes.length];
                for (int i = 0; i < confQ.buttonIndexes.length; i++)
                    keyChoices[i] = confQ.actionNames[confQ.buttonIndexes[i]];

                // Slots 0 to 10 map to hardware or gesture keys. Slots 0 to 5 take their labels
                // from buttonLabels, which therefore needs at least six entries. Slots 6 to 10 use
                // fixed English labels.
                confQ.setupKeySpinner(0, confQ.buttonLabels[0], linearLayout21, keyChoices, R.id.spinnerHr, R.id.checkHr);
                confQ.setupKeySpinner(1, confQ.buttonLabels[1], linearLayout21, keyChoices, R.id.spinnerPower, R.id.checkPower);
                confQ.setupKeySpinner(2, confQ.buttonLabels[2], linearLayout21, keyChoices, R.id.spinnerCadence, R.id.checkCadence);
                confQ.setupKeySpinner(3, confQ.buttonLabels[3], linearLayout21, keyChoices, R.id.spinnerTemperature, R.id.checkTemperature);
                confQ.setupKeySpinner(4, confQ.buttonLabels[4], linearLayout21, keyChoices, R.id.spinnerPageList, R.id.checkPageList);
                confQ.setupKeySpinner(5, confQ.buttonLabels[5], linearLayout21, keyChoices, R.id.spinnerMap, R.id.checkMap);
                confQ.setupKeySpinner(6, "Short Click", linearLayout21, keyChoices, R.id.spinnerClick, R.id.checkClick);
                confQ.setupKeySpinner(7, "Long Click", linearLayout21, keyChoices, R.id.spinnerLongClick, R.id.checkLongClick);
                confQ.setupKeySpinner(8, "Volume +", linearLayout21, keyChoices, R.id.spinnerAcoustic, R.id.checkAcoustic);
                confQ.setupKeySpinner(9, "Volume -", linearLayout21, keyChoices, R.id.spinnerStatus, R.id.checkStatus);
                confQ.setupKeySpinner(10, "Double Click", linearLayout21, keyChoices, R.id.spinnerDoubleClick, R.id.checkDoubleClick);

                dialog21.setThirdButton(confQ.okLabel, new DialogButtonListener3(2, confQ));
                dialog21.setFirstButton(confQ.cancelText, null);
                dialog21.setCancelListener(new ConfigCancelListener(confQ, 6));
                dialog21.showDialog(true);
                break;

            case 8: // Ble
                // This dialog is built without an animation style or a help button, unlike the
                // other dialogs here.
                CustomDialogFragment dialog3 = new CustomDialogFragment(confQ);
                dialog3.setTitle("Bluetooth LE");

                TextView deviceTitle = dialog3.createTextView();
                deviceTitle.setTextSize(19);
                deviceTitle.setText(confQ.deviceModel);
                dialog3.addContentView(deviceTitle);

                CheckBox bleBox1 = dialog3.createCheckBox();
                bleBox1.setText("  HR   Auto Connect");
                bleBox1.setChecked(confQ.btHrateAutoConnect);
                dialog3.addContentView(bleBox1);

                CheckBox bleBox2 = dialog3.createCheckBox();
                bleBox2.setText("  PWR Auto Connect");
                bleBox2.setChecked(confQ.btPowerAutoConnect);
                dialog3.addContentView(bleBox2);

                CheckBox bleBox3 = dialog3.createCheckBox();
                bleBox3.setText("  CAD Auto Connect");
                bleBox3.setChecked(confQ.btCadenceAutoConnect);
                dialog3.addContentView(bleBox3);

                CheckBox bleBox4 = dialog3.createCheckBox();
                bleBox4.setText("  TMP Auto Connect");
                bleBox4.setChecked(confQ.btTempAutoConnect);
                dialog3.addContentView(bleBox4);

                CheckBox bleBox5 = dialog3.createCheckBox();
                bleBox5.setText("  FIT Auto Connect");
                bleBox5.setChecked(confQ.btFitnessAutoConnect);
                dialog3.addContentView(bleBox5);

                dialog3.setPaddingDp(10, 6, 6, 6);
                // ConfigDialogListener mode 1 receives the boxes in the order HR, power, cadence,
                // temperature, fitness. Reordering them changes which auto-connect flag each box
                // feeds.
                dialog3.setThirdButton(confQ.okLabel, new ConfigDialogListener(confQ, bleBox1, bleBox2, bleBox3, bleBox4, bleBox5, 1));
                // Unlike the other dialogs, no cancel listener is set here. Only the cancel
                // button's DialogButtonListener3, in mode 6, is attached.
                dialog3.setFirstButton(confQ.cancelText, new DialogButtonListener3(6, confQ));
                dialog3.showDialog(false);
                break;

            case 9: // User
                CustomDialogFragment dialogM = new CustomDialogFragment(confQ, confQ.userDataText);
                dialogM.setAnimationStyle();
                confQ.addHelpButton(dialogM, "user_data.html");

                View linearLayoutM = dialogM.inflateContent(R.layout.user_dialog_content);

                // One formatter both displays birthDate and goes to the OK listener. Entries are
                // therefore read as a two-digit day, two-digit month and four-digit year separated
                // by dots.
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");

                TextView birthDateText = (TextView) linearLayoutM.findViewById(R.id.item_0a);
                birthDateText.setTextSize(19);
                birthDateText.setText(confQ.birthDateTitle);
                EditText dateEdit = (EditText) linearLayoutM.findViewById(R.id.item_0b);
                dateEdit.setTextSize(19);
                dateEdit.setText(simpleDateFormat.format(confQ.birthDate));

                TextView weightText = (TextView) linearLayoutM.findViewById(R.id.weight_label);
                weightText.setTextSize(19);
                weightText.setText(confQ.bodyWeightText);
                EditText weightEdit = (EditText) linearLayoutM.findViewById(R.id.weight_value);
                weightEdit.setTextSize(19);
                // Weight and height are shown with one decimal place. Max heart rate and the limit
                // are whole numbers.
                weightEdit.setText(confQ.formatText("%.1f", confQ.bodyWeight));

                TextView heightText = (TextView) linearLayoutM.findViewById(R.id.item_2a);
                heightText.setTextSize(19);
                heightText.setText(confQ.bodyHeightText);
                EditText heightEdit = (EditText) linearLayoutM.findViewById(R.id.item_2b);
                heightEdit.setTextSize(19);
                heightEdit.setText(confQ.formatText("%.1f", confQ.bodyHeight));

                TextView maxHrText = (TextView) linearLayoutM.findViewById(R.id.item_3a);
                maxHrText.setTextSize(19);
                maxHrText.setText(confQ.maxHeartRateText);
                EditText maxHrEdit = (EditText) linearLayoutM.findViewById(R.id.item_3b);
                maxHrEdit.setTextSize(19);
                maxHrEdit.setText(confQ.formatText("%d", confQ.maxHeartRate));

                TextView ageText2 = (TextView) linearLayoutM.findViewById(R.id.item_4a);
                ageText2.setTextSize(19);
                ageText2.setText(confQ.heartRateLimitText);
                EditText ageEdit2 = (EditText) linearLayoutM.findViewById(R.id.item_4b);
                ageEdit2.setTextSize(19);
                // heartRateLimit is also editable in the acoustic dialog, so the two dialogs show
                // and edit the same field.
                ageEdit2.setText(confQ.formatText("%d", confQ.heartRateLimit));

                // ProfileSaveListener receives the five edits and the dialog, and reads them when
                // OK is pressed.
                dialogM.setThirdButton(confQ.okLabel, new ProfileSaveListener(confQ, simpleDateFormat, dateEdit, heightEdit, weightEdit, maxHrEdit, ageEdit2, dialogM));
                dialogM.setFirstButton(confQ.cancelText, new DialogButtonListener(dialogM, 2));
                // Both the cancel button and the cancel listener receive the dialog, and they use
                // modes 2 and 0 of their respective classes.
                dialogM.setCancelListener(new KeyboardHidingCancelListener(dialogM, 0));
                dialogM.showDialog(true);

                break;
            // Any kind not handled above, including negative values, opens the map dialog.
            default:
                confQ.showMapDialog();
                break;
        }
    }
}
