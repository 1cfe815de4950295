// Stand-in for the wristband maker's SDK class com.zenbeza.bracelet.bletask.BleSyncNewDeviceDataTask:
// base of the jobs that exchange frames with the band's transit-card channel. work() calls onStart,
// then runs doWork() on a worker thread; frames written with sendCmdToBleDevice go to the simulated
// band (com.zenbeza.sdk.SimBand, which documents the frames and APDUs), and its replies are handed to
// parseData inside waitResponse. With no band connected the task ends in onFailed at once.
package com.zenbeza.bracelet.bletask;

import android.content.Context;

import com.zenbeza.sdk.SimBand;
import com.zenbeza.sdk.ZenbezaSDK;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class BleSyncNewDeviceDataTask extends BleTask {

	/** Set when parseData took a reply as this task's answer. */
	protected boolean mDeviceRespondOk;
	protected BraceletNewDevice braceletNewDevice = new BraceletNewDevice();
	protected BleDeviceProfile bleDeviceProfile = new BleDeviceProfile();

	private final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<byte[]>();
	private volatile boolean stopped;

	public BleSyncNewDeviceDataTask(Context context, BleCallBack callBack) {
		super(context, callBack);
	}

	@Override
	public void work() {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				mBleCallBack.onStart(null);
			}
		});
		if (!ZenbezaSDK.getInstance().isConnected()) {
			sendOnFialedMessage("band not connected");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				doWork();
			}
		}, getClass().getSimpleName()).start();
	}

	/** No callback is called after this. */
	public void stopTask() {
		stopped = true;
	}

	public abstract void doWork();

	/** Gets each frame from the band: 0 when it is this task's reply, -99 when not. */
	protected int parseData(byte[] data) {
		return -99;
	}

	protected void sendCmdToBleDevice(byte[] cmd) {
		if (stopped || !ZenbezaSDK.getInstance().isConnected()) {
			return;
		}
		byte[] reply = SimBand.get().onCardFrame(cmd);
		if (reply != null) {
			replies.add(reply);
		}
	}

	/** Waits up to ms for a reply that parseData takes (which sets mDeviceRespondOk). */
	protected void waitResponse(long ms) {
		long end = System.currentTimeMillis() + ms;
		try {
			for (long left = ms; left > 0; left = end - System.currentTimeMillis()) {
				byte[] reply = replies.poll(left, TimeUnit.MILLISECONDS);
				if (reply == null) {
					return;
				}
				if (parseData(reply) == 0) {
					mDeviceRespondOk = true;
					return;
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Waits for a reply sent in long packets; the simulated band always answers in one frame. */
	protected void longPackageTrasport(float seconds) {
	}

	protected void sendOnFinishMessage(final Object result) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!stopped) {
					mBleCallBack.onFinish(result);
				}
			}
		});
	}

	protected void sendOnFialedMessage(final Object error) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!stopped) {
					mBleCallBack.onFailed(error);
				}
			}
		});
	}

	/** Collects a reply the band sends in long packets ("5a 19 00 f0" starts one, "5a 05 n data" follow). */
	public static class BraceletNewDevice {
		public byte[] mTmpChargeDataArrayOfByte = new byte[0];
		private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		public void parseChargeData(byte[] data) {
			if (data.length >= 4 && data[1] == (byte) 0x19 && data[3] == (byte) 0xf0) {
				buffer.reset();
			} else if (data.length > 3 && data[1] == (byte) 0x05) {
				buffer.write(data, 3, data.length - 3);
			}
			mTmpChargeDataArrayOfByte = buffer.toByteArray();
		}
	}

	public static class BleDeviceProfile {
		/** CRC-16/CCITT (initial 0xFFFF, polynomial 0x1021) of the first len bytes. */
		public int crc_ccitt(byte[] data, int len) {
			int crc = 0xffff;
			for (int i = 0; i < len; i++) {
				crc ^= (data[i] & 0xff) << 8;
				for (int b = 0; b < 8; b++) {
					crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
				}
			}
			return crc & 0xffff;
		}
	}
}
