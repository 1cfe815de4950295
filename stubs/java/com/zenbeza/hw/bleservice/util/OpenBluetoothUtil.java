// Stand-in for the wristband maker's SDK class com.zenbeza.hw.bleservice.util.OpenBluetoothUtil:
// the phone's Bluetooth switch.
package com.zenbeza.hw.bleservice.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

public class OpenBluetoothUtil {

	public static boolean bluetoothIsOpen(Context context) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	/** Asks the user to switch Bluetooth on; a phone without Bluetooth throws NullPointerException. */
	public static void openBluetoothWithSystemDialog(Context context) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (!adapter.isEnabled()) {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}
}
