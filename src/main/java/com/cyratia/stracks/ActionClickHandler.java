/*
 * Serves several popup list menus from one ListPopupMenu subclass, with the behaviour chosen by
 * kind. Kind 0 handles the menu held in the host's mainMenu, and kind 1 handles the Bluetooth
 * submenu that item 14 of that menu builds. Kind 2 is a map source menu, and any other kind is a
 * layout menu; these last two are reached through a LayoutClickListener's layout. Every selection
 * goes through onItemSelected, which casts host and then calls into it, starts an activity, opens
 * a dialog wired with further listeners, or builds the submenu. On API 30 and up, item 14 bolds
 * the tapped row's label in the host's lapLabel, and dismissing the kind-1 submenu lets
 * onDismissed restore it.
 */
package com.cyratia.stracks;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.chart.model.CustomDialogFragment;
import app.chart.model.ListPopupMenu;

import com.cyratia.activity.FilePickerActivity;
import com.cyratia.activity.WayPointListActivity;

import java.util.ArrayList;
import java.util.Timer;

final class ActionClickHandler
    extends ListPopupMenu
{
    /**
     * Fixed per instance; onItemSelected branches on it, and onDismissed does something only for
     * kind 1.
     */
    public final int kind;
    final Object host;

    /**
     * The host must match the kind: sTracksInit for kinds 0 and 1, LayoutClickListener for every
     * other kind, or the casts in the handlers throw ClassCastException.
     */
    public ActionClickHandler(Object obj, sTracksLanguage sTracksLanguage, int i)
    {
        super(sTracksLanguage);
        kind = i;
        host = obj;
    }

    /**
     * Only a kind-1 menu reacts: it returns lapLabel, which item 14 of the kind-0 menu made bold,
     * to normal style with a fixed colour, then clears the field so a later dismissal with
     * lapLabel null does nothing.
     */
    @Override
    public final void onDismissed()
    {
        switch (kind)
        {
        default:
            return;

        case 1: // '\001'
            if (((sTracksInit)host).lapLabel != null)
            {
                ((sTracksInit)host).lapLabel.setTypeface(null, 0);
                ((sTracksInit)host).lapLabel.setTextColor(-16777216);
                ((sTracksInit)host).lapLabel = null;
                return;
            }
            break;
        }
    }

    /**
     * Position i and id j both come from ListPopupMenu; most branches choose by j, but the map
     * branch reads getItem(i) and the Bluetooth item uses i as a row multiplier for its offset.
     */
    @Override
    public final void onItemSelected(View view, int i, int j)
    {
        switch (kind)
        {
        default:
            {
            sTracksLayout layout = ((LayoutClickListener)host).layout;
            // the entry after the last layout opens the layout editor
            if (j == layout.layoutCount + 1)
            {
                // The popup is left open on this path, unlike the layout selection below, which
                // closes it as its last step.
                layout.editLayouts();
            } else
            {
                // The named layout is selected before the view is invalidated, refreshed and
                // updated, so those steps run on the new choice; the choice is then saved with
                // saveConfig(true).
                String s = getItem(j);
                ((LayoutClickListener)host).layout.selectLayout(s);
                ((LayoutClickListener)host).layout.layoutView.invalidate();
                ((LayoutClickListener)host).layout.refreshLayout();
                ((LayoutClickListener)host).layout.updateLayout();
                ((LayoutClickListener)host).layout.saveConfig(true);
                dismissPopup();
            }
            return;
            }

        case 2: // the map source menu: ids 0 .. mapSourceCount-1 pick a source, the last opens the map options
            {
            sTracksLayout layout = ((LayoutClickListener)host).layout;
            // Closed before either branch, so the map dialog and a source switch both start with
            // the popup gone.
            dismissPopup();
            // For example, with mapSourceCount 3, id 4 opens the map dialog; any other id sets the
            // source named at position i and saves the config.
            if (j == layout.mapSourceCount + 1)
            {
                layout.showMapDialog();
                return;
            }
            layout.setMapType(getItem(i));
            layout.saveConfig(true);
            return;
            }

        case 0: // '\0'
            // A null view is only reported through showTitle; the item switch still runs.
            if (view == null)
            {
                ((sTracksInit)host).showTitle("view = null");
            }
            // Item 14 keeps the kind-0 menu open while its Bluetooth submenu shows; the kind-1
            // branch below closes it once a submenu item is picked.
            if (j != 14)
            {
                ((sTracksInit)host).mainMenu.dismissPopup();
            }
            switch (j)
            {
            case 18: // '\022'
                {
                // Any result comes back to the host's onActivityResult under request code 9009.
                Intent intent = new Intent(((sTracksInit)host), FilePickerActivity.class);
                intent.putExtra("select_name1", "Load Track");
                ((sTracksInit)host).startActivityForResult(intent, 9009);
                return;
                }

            case 0: // '\0'
            default:
                return;

            case 12: // '\f'
                {
                ((sTracksInit)host).logMessage2("Start Waypoint List");
                // The waypoint list receives the server host and port, the user credentials, the
                // language, the dialog style and the waypoints directory path as extras; its
                // result returns under request code 9004.
                Intent intent = new Intent(((sTracksInit)host).activity, WayPointListActivity.class);
                String path = ((sTracksInit)host).waypointsDir.getPath();
                intent.putExtra("extra_server_host", ((sTracksInit)host).serverHost);
                intent.putExtra("extra_server_port", 9667);
                intent.putExtra("extra_file_path", path);
                intent.putExtra("extra_user_name", ((sTracksInit)host).userName);
                intent.putExtra("extra_password", ((sTracksInit)host).password);
                intent.putExtra("extra_language", ((sTracksInit)host).language);
                intent.putExtra("extra_dialog_style", ((sTracksInit)host).dialogStyle);
                ((sTracksInit)host).startActivityForResult(intent, 9004);
                return;
                }

            case 17: // '\021'
                {
                // Opens the system app-details settings screen for appPackageName through a
                // "package:" URI.
                Uri uri = Uri.parse((new StringBuilder("package:")).append(((sTracksInit)host).appPackageName).toString());
                ((sTracksInit)host).startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri));
                return;
                }

            case 15: // '\017'
                {
                // Accounts dialog; besides building its content, it stores the Strava status,
                // athlete and expiry labels and the reset and start/stop buttons in host fields.
                CustomDialogFragment dialog = new CustomDialogFragment(((sTracksInit)host));
                ((sTracksInit)host).addHelpButton(dialog, "accounts.html");
                dialog.setTitle("Accounts");
                dialog.setLogo(2131099795, new DialogButtonListener(dialog, 0));
                View content = dialog.inflateContent(2131361801);
                LinearLayout liveLayout = (LinearLayout)content.findViewById(2131230999);
                // Without proFeatures, the live-tracking section is hidden and the login button
                // below is greyed out and disabled.
                if (!sTracksRoot.proFeatures)
                {
                    liveLayout.setVisibility(8);
                }
                TextView textview = (TextView)content.findViewById(2131231212);
                CheckBox liveBox = dialog.findCheckBox(2131230852);
                liveBox.setText("  Live Tracking");
                liveBox.setChecked(((sTracksInit)host).liveTracking);
                liveBox.setOnCheckedChangeListener(new CheckedChangeListener(0, ((sTracksInit)host)));
                // An empty userName counts as not logged in: the not-logged-in text shows and the
                // live-tracking box is hidden; otherwise the box shows with the current
                // liveTracking value.
                if (((sTracksInit)host).userName.equals(""))
                {
                    textview.setText(((sTracksInit)host).notLoggedInText);
                    liveBox.setVisibility(8);
                } else
                {
                    textview.setText(((sTracksInit)host).loggedInAsText);
                    liveBox.setVisibility(0);
                }
                TextView nameView = (TextView)content.findViewById(2131231211);
                nameView.setText(((sTracksInit)host).userName);
                ((sTracksInit)host).stravaStatusLabel = (TextView)content.findViewById(2131230784);
                ((sTracksInit)host).stravaStatusLabel.setText(((sTracksInit)host).loggedInAsText);
                ((sTracksInit)host).stravaAthleteLabel = (TextView)content.findViewById(2131230783);
                ((sTracksInit)host).stravaAthleteLabel.setText(" ... ");
                ((sTracksInit)host).stravaExpiryLabel = (TextView)content.findViewById(2131230782);
                ((sTracksInit)host).stravaExpiryLabel.setText("");
                ((sTracksInit)host).resetButton = (Button)content.findViewById(2131230817);
                ((sTracksInit)host).startStopButton = (Button)content.findViewById(2131230818);
                // BackgroundTask kind 4 is started with the host only after the Strava labels are
                // stored and given their placeholder text.
                if (((sTracksInit)host).stravaStatusLabel != null)
                {
                    (new BackgroundTask(4, ((sTracksInit)host))).start();
                }
                Button button = (Button)content.findViewById(2131230816);
                // With pro features on, an empty userName makes this a login button and a set name
                // makes it a logout button, each in its own colour.
                if (!sTracksRoot.proFeatures)
                {
                    button.setTextColor(0xffcccccc);
                    button.setEnabled(false);
                } else
                if (((sTracksInit)host).userName.equals(""))
                {
                    button.setText(((sTracksInit)host).loginText);
                    button.setTextColor(0xff008020);
                } else
                {
                    button.setText(((sTracksInit)host).logoutText);
                    button.setTextColor(0xffa00000);
                }
                dialog.showDialog(true);
                // The login/logout listener receives the dialog, the button and both text views;
                // all three click listeners are attached after showDialog.
                button.setOnClickListener(new ConfigButtonListener2(((sTracksInit)host), dialog, button, textview, nameView, 0));
                ((sTracksInit)host).resetButton.setOnClickListener(new ConfigClickListener(((sTracksInit)host), 0));
                ((sTracksInit)host).startStopButton.setOnClickListener(new ConfigClickListener(((sTracksInit)host), 1));
                return;
                }

            case 16: // '\020'
                ((sTracksInit)host).openCourseList(null);
                return;

            // The new waypoint is named from the current count, so waypointCount 4 gives "Waypoint
            // 5"; the Home entry below passes false where this one passes true.
            case 1: // '\001'
                ((sTracksInit)host).openWaypointMap((new StringBuilder("Waypoint ")).append(((sTracksInit)host).waypointCount + 1).toString(), true);
                return;

            case 2: // '\002'
                ((sTracksInit)host).openWaypointMap("Home", false);
                return;

            case 3: // '\003'
                ((sTracksInit)host).openUrl((new StringBuilder()).append((new StringBuilder("http://")).append(((sTracksInit)host).serverHost).append("/biking/").toString()).append(((sTracksInit)host).userName).toString() + "/create_page.cgi?cmd=prof2&trk=live");
                return;

            // Items 4 and 5 open the release notes file and the log file in the host's file
            // viewer.
            case 4: // '\004'
                ((sTracksInit)host).openFileViewer(((sTracksInit)host).releaseNotesFile);
                return;

            case 5: // '\005'
                ((sTracksInit)host).openFileViewer(((sTracksInit)host).logFile);
                return;

            case 10: // '\n'
                ((sTracksInit)host).openTrackSettings();
                return;

            case 11: // '\013'
                ((sTracksInit)host).openTrackList();
                return;

            case 8: // '\b'
                ((sTracksInit)host).showDeveloperMenu();
                return;

            case 7: // '\007'
                ((sTracksInit)host).openUrl((new StringBuilder()).append((new StringBuilder("http://")).append(((sTracksInit)host).serverHost).append("/biking/").toString()).append(((sTracksInit)host).userName).toString());
                return;

            case 6: // '\006'
                {
                // Settings list dialog; the dialog is kept in the host's chartConfig, and its
                // cancel listener is set only after showDialog.
                CustomDialogFragment dialog = new CustomDialogFragment(((sTracksInit)host));
                dialog.setTitle(((sTracksInit)host).settingsText);
                dialog.setLogo(2131099795, new DialogButtonListener(dialog, 1));
                // Each id is the SettingsItemClickListener case of the dialog the label names; the
                // ids do not follow display order.
                ArrayList arraylist = new ArrayList();
                arraylist.add(new NamedConfigEntry(((sTracksInit)host), ((sTracksInit)host).dataPagesText, 3));
                arraylist.add(new NamedConfigEntry(((sTracksInit)host), ((sTracksInit)host).displayText, 0));
                arraylist.add(new NamedConfigEntry(((sTracksInit)host), ((sTracksInit)host).recordingText, 4));
                arraylist.add(new NamedConfigEntry(((sTracksInit)host), ((sTracksInit)host).mapText, 10));
                arraylist.add(new NamedConfigEntry(((sTracksInit)host), ((sTracksInit)host).altitudeComputationText, 5));
                arraylist.add(new NamedConfigEntry(((sTracksInit)host), "Bluetooth", 8));
                arraylist.add(new NamedConfigEntry(((sTracksInit)host), ((sTracksInit)host).acousticSignalsText, 6));
                arraylist.add(new NamedConfigEntry(((sTracksInit)host), ((sTracksInit)host).buttonsText, 7));
                arraylist.add(new NamedConfigEntry(((sTracksInit)host), ((sTracksInit)host).languageText, 1));
                arraylist.add(new NamedConfigEntry(((sTracksInit)host), ((sTracksInit)host).userDataText, 9));
                arraylist.add(new NamedConfigEntry(((sTracksInit)host), ((sTracksInit)host).resetText, 2));
                // The adapter draws the NamedConfigEntry rows, and SettingsItemClickListener
                // receives the clicks on them.
                ColoredItemAdapter adapter = new ColoredItemAdapter(((sTracksInit)host), ((sTracksInit)host), arraylist);
                ListView listview = dialog.createListView();
                listview.setAdapter(adapter);
                listview.setOnItemClickListener(new SettingsItemClickListener());
                dialog.wrapContent(listview);
                ((sTracksInit)host).chartConfig = dialog;
                dialog.showDialog(true);
                dialog.setCancelListener(new ConfigCancelListener(((sTracksInit)host), 1));
                return;
                }

            // Swaps the status row for the controls: the status view, right icon and progress bar
            // become GONE, and the three buttons and controlsLayout become VISIBLE.
            case 9: // '\t'
                ((sTracksInit)host).statusView.setVisibility(8);
                ((sTracksInit)host).rightIcon.setVisibility(8);
                ((sTracksInit)host).progressBar.setVisibility(8);
                ((sTracksInit)host).leftButton.setVisibility(0);
                ((sTracksInit)host).middleButton.setVisibility(0);
                ((sTracksInit)host).rightButton.setVisibility(0);
                // i is reused as the left icon's side length: 45% of heartRateValue, truncated, so
                // 201 gives 90.
                i = (int)(((sTracksInit)host).heartRateValue * 0.45F);
                ((sTracksInit)host).leftIcon.getLayoutParams().width = i;
                ((sTracksInit)host).leftIcon.getLayoutParams().height = i;
                ((sTracksInit)host).controlsLayout.setVisibility(0);
                return;

            case 14: // '\016'
                // Without proFeatures, only a full-version notice is shown and no submenu is
                // built.
                if (!sTracksRoot.proFeatures)
                {
                    ((sTracksInit)host).showMessage("Bluetooth Support", ((sTracksInit)host).fullVersionOnlyText);
                    return;
                }
                ((sTracksInit)host).bluetoothMenu = new ActionClickHandler(((sTracksInit)host), ((sTracksInit)host), 1);
                ((sTracksInit)host).bluetoothMenu.setTextSize(17);
                ((sTracksInit)host).bluetoothMenu.setWidth(170);
                ((sTracksInit)host).bluetoothMenu.setHeight(0);
                ((sTracksInit)host).bluetoothMenu.addItem(0xff000080, 1, ((sTracksInit)host).heartRateText);
                ((sTracksInit)host).bluetoothMenu.addItem(0xff000080, 2, ((sTracksInit)host).powerText);
                ((sTracksInit)host).bluetoothMenu.addItem(0xff000080, 3, ((sTracksInit)host).cadenceText);
                ((sTracksInit)host).bluetoothMenu.addItem(0xffff0000, 5, (new StringBuilder()).append(((sTracksInit)host).disconnectText).append("/Reset").toString());
                // The ids given to addItem match the kind-1 cases below: 1 heart rate, 2 power, 3
                // cadence, 5 disconnect/reset, with 4 temperature appended last behind this check.
                if (sTracksRoot.proFeatures)
                {
                    ((sTracksInit)host).bluetoothMenu.addItem(0xff888888, 4, ((sTracksInit)host).temperatureText);
                }
                // On API 30 and up, the submenu anchors on the tapped row, which is cast to
                // LinearLayout; every TextView child is made bold, and lapLabel keeps the last one
                // so onDismissed can restore it.
                if (Build.VERSION.SDK_INT >= 30)
                {
                    ((sTracksInit)host).bluetoothMenu.setAnchorView(view);
                    view = (LinearLayout)view;
                    for (i = 0; i < ((LinearLayout) (view)).getChildCount(); i++)
                    {
                        View child = ((LinearLayout) (view)).getChildAt(i);
                        if (child instanceof TextView)
                        {
                            ((sTracksInit)host).lapLabel = (TextView)child;
                            ((sTracksInit)host).lapLabel.setTypeface(null, 1);
                        }
                    }

                    // i now holds 12 dp in pixels; its negative is passed to show along with 10
                    // and the popup style.
                    i = ((sTracksInit)host).dpToPx(12F);
                    ((sTracksInit)host).bluetoothMenu.show(10, -i, 2131623956);
                    return;
                } else
                {
                    // Older versions anchor on a fixed view and scale the offset by the row
                    // position i: position 3 passes three times dpToPx(50).
                    view = ((sTracksInit)host).findViewById(2131231018);
                    ((sTracksInit)host).bluetoothMenu.setAnchorView(view);
                    i = ((sTracksInit)host).dpToPx(50F) * i;
                    ((sTracksInit)host).bluetoothMenu.show(1, i, 2131623956);
                    return;
                }

            case 13: // '\r'
                {
                // Only one ANT+ dialog at a time: mainView is set to its content after showing, so
                // a repeat request while it is set returns here.
                if (((sTracksInit)host).mainView != null)
                {
                    return;
                }
                CustomDialogFragment dialog = new CustomDialogFragment(((sTracksInit)host));
                dialog.disableDim();
                dialog.setTitle((new StringBuilder("ANT+ ")).append(((sTracksInit)host).sensorsText).toString());
                dialog.setTitleClickListener(new ConfigClickListener(((sTracksInit)host), 2));
                // The help button is added only when showHelpButtons is set.
                if (((sTracksInit)host).showHelpButtons)
                {
                    dialog.setTitleButton(2131099825, new DialogButtonListener3(3, ((sTracksInit)host)));
                }
                View content = dialog.inflateContent(2131361812);
                TextView pluginsView = (TextView)content.findViewById(2131231126);
                pluginsView.setText("ANT+ Plugins Service  ");
                // Each service line appends the installed version, or "not installed." in a
                // warning colour when the version is null.
                if (((sTracksInit)host).antPluginsVersion != null)
                {
                    pluginsView.setTextColor(0xff111111);
                    pluginsView.append(((sTracksInit)host).antPluginsVersion);
                } else
                {
                    pluginsView.setTextColor(0xffa00000);
                    pluginsView.append("not installed.");
                }
                TextView radioView = (TextView)content.findViewById(2131231127);
                radioView.setText("ANT+ Radio Service  ");
                if (((sTracksInit)host).antRadioVersion != null)
                {
                    radioView.setTextColor(0xff111111);
                    radioView.append(((sTracksInit)host).antRadioVersion);
                } else
                {
                    radioView.setTextColor(0xffa00000);
                    radioView.append("not installed.");
                }
                TextView usbView = (TextView)content.findViewById(2131231128);
                usbView.setText("ANT+ USB Service  ");
                usbView.setTextColor(0xff111111);
                // The USB line shows the USB version if known; it shows "not installed." only when
                // both the USB and HAL versions are null, and it is hidden when only a HAL version
                // exists.
                if (((sTracksInit)host).antUsbVersion != null)
                {
                    usbView.append(((sTracksInit)host).antUsbVersion);
                } else
                if (((sTracksInit)host).antHalVersion == null)
                {
                    usbView.append("not installed.");
                } else
                {
                    usbView.setVisibility(8);
                }
                TextView heartRateNameView = (TextView)content.findViewById(2131231106);
                TextView heartRateSensorView = (TextView)content.findViewById(2131231107);
                TextView heartRateValueView = (TextView)content.findViewById(2131231105);
                TextView heartRateStatusView = (TextView)content.findViewById(2131231103);
                Button heartRateButton = (Button)content.findViewById(2131231104);
                TextView powerNameView = (TextView)content.findViewById(2131231113);
                TextView powerSensorView = (TextView)content.findViewById(2131231114);
                TextView powerValueView = (TextView)content.findViewById(2131231112);
                TextView powerStatusView = (TextView)content.findViewById(2131231108);
                Button powerButton = (Button)content.findViewById(2131231109);
                Button powerResetButton = (Button)content.findViewById(2131231110);
                Button powerCalibrateButton = (Button)content.findViewById(2131231111);
                TextView cadenceNameView = (TextView)content.findViewById(2131231118);
                TextView cadenceSensorView = (TextView)content.findViewById(2131231119);
                TextView cadenceValueView = (TextView)content.findViewById(2131231117);
                TextView cadenceStatusView = (TextView)content.findViewById(2131231115);
                Button cadenceButton = (Button)content.findViewById(2131231116);
                TextView temperatureNameView = (TextView)content.findViewById(2131231123);
                TextView temperatureSensorView = (TextView)content.findViewById(2131231124);
                TextView temperatureValueView = (TextView)content.findViewById(2131231122);
                TextView temperatureStatusView = (TextView)content.findViewById(2131231120);
                Button temperatureButton = (Button)content.findViewById(2131231121);
                // One Timer is shared by all four sensor buttons and both power calibration
                // buttons.
                Timer timer = new Timer();
                heartRateNameView.setText(((sTracksInit)host).heartRateText);
                heartRateSensorView.setText(((sTracksInit)host).heartRateSensor);
                powerNameView.setText(((sTracksInit)host).powerText);
                powerSensorView.setText(((sTracksInit)host).powerSensor);
                cadenceNameView.setText(((sTracksInit)host).cadenceText);
                cadenceSensorView.setText(((sTracksInit)host).cadenceSensor);
                temperatureNameView.setText(((sTracksInit)host).temperatureText);
                temperatureSensorView.setText(((sTracksInit)host).temperatureSensor);
                // Sensor listeners take indices 0 to 3 in the order heart rate, power, cadence,
                // temperature; the calibration listeners take 0 for reset and 1 for calibrate.
                heartRateButton.setOnClickListener(new ConfigButtonListener(((sTracksInit)host), timer, heartRateValueView, 0));
                powerButton.setOnClickListener(new ConfigButtonListener(((sTracksInit)host), timer, powerValueView, 1));
                cadenceButton.setOnClickListener(new ConfigButtonListener(((sTracksInit)host), timer, cadenceValueView, 2));
                temperatureButton.setOnClickListener(new ConfigButtonListener(((sTracksInit)host), timer, temperatureValueView, 3));
                powerResetButton.setOnClickListener(new CalibrationClickListener(((sTracksInit)host), timer, 0));
                powerCalibrateButton.setOnClickListener(new CalibrationClickListener(((sTracksInit)host), timer, 1));
                // OK and Reset run DialogButtonListener3 actions 4 and 5; the dismiss listener is
                // attached before the dialog is shown.
                dialog.setThirdButton(((sTracksInit)host).okLabel, new DialogButtonListener3(4, ((sTracksInit)host)));
                dialog.setFirstButton("Reset", new DialogButtonListener3(5, ((sTracksInit)host)));
                dialog.setDismissListener(new ConfigDismissListener(((sTracksInit)host)));
                // mainView is assigned right after showDialog and before the four panel updates
                // run.
                dialog.showDialog(true);
                ((sTracksInit)host).mainView = content;
                ((sTracksInit)host).updatePowerPanel();
                ((sTracksInit)host).updateCadencePanel();
                ((sTracksInit)host).updateHeartRatePanel();
                ((sTracksInit)host).updateTemperaturePanel();
                return;
                }
            }

        // Any pick in the Bluetooth submenu closes the kind-0 menu that item 14 left open.
        case 1: // '\001'
            ((sTracksInit)host).mainMenu.dismissPopup();
            switch (j)
            {
            // Ids 1 to 4 match the submenu entries built by item 14 (heart rate, power, cadence,
            // temperature); each passes its short sensor code to configureSensors.
            case 1: // '\001'
                ((sTracksInit)host).configureSensors("hrt");
                return;

            case 2: // '\002'
                ((sTracksInit)host).configureSensors("pwr");
                return;

            case 3: // '\003'
                ((sTracksInit)host).configureSensors("cad");
                return;

            case 4: // '\004'
                ((sTracksInit)host).configureSensors("tmp");
                return;

            case 6: // '\006'
                ((sTracksInit)host).configureSensors("fit");
                return;

            case 7: // '\007'
                ((sTracksInit)host).configureSensors("all");
                return;

            case 5: // '\005'
                {
                // Disconnect/reset dialog with three check boxes, of which only the device
                // disconnect box starts checked.
                String title = (new StringBuilder()).append(((sTracksInit)host).disconnectText).append(" / Reset").toString();
                CustomDialogFragment customdialogfragment = new CustomDialogFragment(((sTracksInit)host), title);
                customdialogfragment.disableDim();
                CheckBox sensorsBox = customdialogfragment.createCheckBox();
                sensorsBox.setTextSize(18F);
                sensorsBox.setText((new StringBuilder(" ")).append(((sTracksInit)host).disconnectDevicesText).toString());
                sensorsBox.setChecked(true);
                CheckBox serviceBox = customdialogfragment.createCheckBox();
                serviceBox.setTextSize(18F);
                serviceBox.setText((new StringBuilder(" ")).append(((sTracksInit)host).restartBtServiceText).toString());
                serviceBox.setChecked(false);
                CheckBox checkbox = customdialogfragment.createCheckBox();
                checkbox.setTextSize(18F);
                checkbox.setText((new StringBuilder(" ")).append("Bluetooth Off/On").toString());
                checkbox.setChecked(false);
                // The hint is German only when language equals "Deutsch" exactly; any other value
                // gives English.
                String message = ((sTracksInit)host).language.equals("Deutsch")
                        ? "Ein Neustart des Bluetooth\nService kann m\u00f6glicherweise\nVerbindungsprobleme beheben."
                        : "A restart of the Bluetooth\nservice might fix connection\nor scanning problems.";
                TextView textview = customdialogfragment.createTextView();
                textview.setTextSize(17F);
                textview.setTextColor(0xff333333);
                textview.setText(message);
                customdialogfragment.addContentView(sensorsBox);
                ((sTracksInit)host).setViewVisibility(sensorsBox, 5);
                customdialogfragment.addContentView(serviceBox);
                ((sTracksInit)host).setViewVisibility(serviceBox, 5);
                customdialogfragment.addContentView(checkbox);
                ((sTracksInit)host).setViewVisibility(checkbox, 5);
                customdialogfragment.addContentView(textview);
                ((sTracksInit)host).setViewColor(textview, 5);
                customdialogfragment.setPaddingDp(10, 10, 10, 10);
                // The OK listener gets the boxes in the order service, sensors, Bluetooth toggle,
                // which differs from their display order, plus the dialog; Cancel uses
                // DialogButtonListener on the same dialog.
                customdialogfragment.setThirdButton(((sTracksInit)host).okLabel, new ConfigDialogClickListener(((sTracksInit)host), serviceBox, sensorsBox, checkbox, customdialogfragment, 1));
                customdialogfragment.setFirstButton(((sTracksInit)host).cancelText, new DialogButtonListener(customdialogfragment, 1));
                customdialogfragment.showDialog(false);
                return;
                }

            default:
                return;
            }
        }
    }
}
