/*
 * Forwards a tap on a child row of an expandable list to the activity. It picks the characteristic
 * at the tapped group and child position from the activity's nested per-group lists of
 * characteristics.
 */
package com.cyratia.activity;

import android.bluetooth.BluetoothGattCharacteristic;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;

final class BluetoothChildClickListener implements ExpandableListView.OnChildClickListener {
    final BluetoothControlActivity activity;

    BluetoothChildClickListener(BluetoothControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
        // With no characteristics loaded, the click is reported as not handled and nothing is
        // selected.
        if (activity.gattCharacteristics == null) return false;

        BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) ((ArrayList) activity.gattCharacteristics.get(group)).get(child);
        activity.selectCharacteristic(characteristic);

        return true;
    }
}
