// Stand-in for the wristband maker's SDK class com.zenbeza.bracelet.bletask.BleScanDeviceTask: a 2 s
// Bluetooth scan run as an AsyncTask, reporting to a ScanDeviceListener on the main thread. It finds
// the simulated band (com.zenbeza.sdk.SimBand) when Bluetooth is on and the band is present.
package com.zenbeza.bracelet.bletask;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.AsyncTask;

import com.zenbeza.bracelet.bean.BluetoothDeviceBean;
import com.zenbeza.sdk.ScanDeviceListener;
import com.zenbeza.sdk.SimBand;

public class BleScanDeviceTask extends AsyncTask<Integer, BluetoothDeviceBean, Void> {
	private static final long SCAN_MS = 2000;
	private final ScanDeviceListener listener;
	private volatile boolean stopScan;

	public BleScanDeviceTask(Context context, ScanDeviceListener listener) {
		this.listener = listener;
	}

	/** Ends the scan early; scanFinish still follows. */
	public void stopScanTask() {
		stopScan = true;
	}

	@Override
	protected void onPreExecute() {
		listener.startScan();
	}

	@Override
	protected Void doInBackground(Integer... params) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			return null;
		}
		BluetoothDeviceBean found = SimBand.get().advertisement();
		if (found != null) {
			publishProgress(found);
		}
		long end = System.currentTimeMillis() + SCAN_MS;
		while (!stopScan && !isCancelled() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return null;
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(BluetoothDeviceBean... found) {
		listener.scanFindOneDevice(found[0]);
	}

	@Override
	protected void onPostExecute(Void result) {
		listener.scanFinish();
	}
}
