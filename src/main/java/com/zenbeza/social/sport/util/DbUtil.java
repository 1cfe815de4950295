/*
 * Stores bands, their events and a table of aliases and logos keyed by serial-number prefix in the
 * SQLite database that DeviceHelper opens, through one shared instance. Every read and write holds
 * this instance's monitor. asyncUpdate and ayncGetAllDevice hand their work to a single background
 * thread, and ayncGetAllDevice passes its result to the registered callbacks on the main thread.
 * Key columns are written through text(), so a null uid, address, serial or device id is stored
 * and looked up as the same value.
 */
package com.zenbeza.social.sport.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.bean.DeviceNameAndLogo;
import com.zenbeza.social.sport.bean.EventBean;
import com.zenbeza.social.util.Lug;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设备数据库 (DeviceHelper: tables device, events, logo). A device row belongs to a user (uid) and
 * is found by its address. Only one device is the default: isDefault is never written with the
 * other fields but only by setDefault, which clears the old default first (what DeviceHelper's
 * CREATE_TRIGGER describes).
 */
public class DbUtil {

	/**
	 * Receives the list loaded by ayncGetAllDevice, always on the main thread.
	 */
	public interface Callback {
		void onDevicesReturn(List<DeviceBean> devices);
	}

	private static final String TAG = "DbUtil";
	/**
	 * Replaced when a call passes a Context whose application context differs from the one held.
	 */
	private static DbUtil mInstance;

	private final Context mContext;
	private final DeviceHelper mHelper;
	/**
	 * One thread runs tasks in the order they were queued, so an asyncUpdate queued before
	 * ayncGetAllDevice is written before the load reads.
	 */
	private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * A copy-on-write list lets a callback add or remove itself while the main-thread loop is
	 * still running over the callbacks.
	 */
	private final List<Callback> mCallbacks = new CopyOnWriteArrayList<Callback>();

	private DbUtil(Context context) {
		mContext = context;
		mHelper = new DeviceHelper(context);
	}

	/** The first call needs a Context; later calls may pass null. */
	public static synchronized DbUtil getInstance(Context context) {
		// The comparison is against the application context because that is what the constructor
		// stores, so passing different activities of the same app keeps the instance.
		if (mInstance == null || context != null && mInstance.mContext != context.getApplicationContext()) {
			mInstance = new DbUtil(context.getApplicationContext());
		}
		return mInstance;
	}

	public void addCallback(Callback callback) {
		mCallbacks.add(callback);
	}

	public void removeCallback(Callback callback) {
		mCallbacks.remove(callback);
	}

	/**
	 * Selection arguments may not be null, and key columns are stored the same way, so lookups by
	 * a null uid or address still match what was written.
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Its arguments come from key(), with uid first and address second.
	 */
	private static final String WHERE_DEVICE = DeviceHelper.FIELD_USER_ID + "=? and " + DeviceHelper.FIELD_ADDRESS + "=?";

	private static String[] key(DeviceBean device) {
		return new String[] { text(device.getUid()), text(device.getAddress()) };
	}

	/**
	 * FIELD_DEFAULT is left out, so addDevice's update and asyncUpdate never change which device
	 * is the default.
	 */
	private static ContentValues values(DeviceBean d) {
		ContentValues v = new ContentValues();
		v.put(DeviceHelper.FIELD_USER_ID, text(d.getUid()));
		v.put(DeviceHelper.FIELD_ADDRESS, text(d.getAddress()));
		v.put(DeviceHelper.FIELD_NAME, d.getName());
		v.put(DeviceHelper.FIELD_TYPE, d.getType());
		v.put(DeviceHelper.FIELD_ROM_VERSION, d.getRomVersion());
		v.put(DeviceHelper.FIELD_DEVICE_TYPE, text(d.getDeviceType()));
		v.put(DeviceHelper.FIELD_PROTOCOL_VERSION, d.getProtocolVersion());
		v.put(DeviceHelper.FIELD_BAND_LIGHT_COLOR, d.getBindLightColor());
		// Flags are stored as 1 or 0, and device() reads them back as "== 1".
		v.put(DeviceHelper.FIELD_NEED_TO_DO_OLD_PROTOCOL, d.isOldProtocol() ? 1 : 0);
		v.put(DeviceHelper.FIELD_BIND_CARD_NO, d.getBindCardNo());
		v.put(DeviceHelper.FIELD_LAST_SYNC_SPORT_TIME, d.getLastSyncSportTime());
		v.put(DeviceHelper.FIELD_LAST_SYNC_SLEEP_TIME, d.getLastSyncSleepTime());
		v.put(DeviceHelper.FIELD_REMIND_CALL, d.isRemindCall() ? 1 : 0);
		v.put(DeviceHelper.FIELD_REMIND_SMS, d.isRemindSMS() ? 1 : 0);
		v.put(DeviceHelper.FIELD_REMIND_KEPT, d.isRemindKept() ? 1 : 0);
		v.put(DeviceHelper.FIELD_REMIND_MESSAGE, d.isRemindMessage() ? 1 : 0);
		v.put(DeviceHelper.FIELD_REMIND_ALARM_DAY, d.getAlarmRepeatDay());
		v.put(DeviceHelper.FIELD_REMIND_ALARM_TIME, d.getAlarmTime());
		v.put(DeviceHelper.FIELD_REMIND_SEDENTARY_SWITCH, d.isRemindSedentary() ? 1 : 0);
		v.put(DeviceHelper.FIELD_REMIND_SEDENTARY_START, d.getSedentaryStartTime());
		v.put(DeviceHelper.FIELD_REMIND_SEDENTARY_END, d.getSedentaryEndTime());
		v.put(DeviceHelper.FIELD_REMIND_SEDENTARY_INTERVAL, d.getSedentaryInterval());
		v.put(DeviceHelper.FIELD_SLEEP_START, d.getSleepStartTime());
		v.put(DeviceHelper.FIELD_SLEEP_END, d.getSleepEndTime());
		v.put(DeviceHelper.FIELD_LAST_TIME, d.getLastTime());
		v.put(DeviceHelper.FIELD_SHORT_STEP, d.getShortStep());
		v.put(DeviceHelper.FIELD_SERIALNUMBER, d.getSerialNumber());
		v.put(DeviceHelper.FIELD_ENGLISH_SYSTEM, d.isEnglishSystem() ? 1 : 0);
		v.put(DeviceHelper.FIELD_HORDE_ID, d.getHordeID());
		v.put(DeviceHelper.FIELD_ALLWEATHER_HEARTRATE, d.getAllDataHearate());
		return v;
	}

	/** Saves the device (a row with its uid and address is replaced); a default device becomes the only default. */
	public synchronized void addDevice(DeviceBean device) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Update first and insert only when no row changed; saving the same uid and address twice
		// leaves one row.
		if (db.update(DeviceHelper.TABLE_NAME, values(device), WHERE_DEVICE, key(device)) == 0) {
			db.insert(DeviceHelper.TABLE_NAME, null, values(device));
		}
		// This runs after the row exists, because setDefault only updates rows and would find
		// nothing to mark.
		if (device.isDefault()) {
			setDefault(device);
		}
	}

	/** Makes this device the only default. */
	public synchronized void setDefault(DeviceBean device) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Both updates commit together, so a failure in the second one can't leave the table with
		// no default.
		db.beginTransaction();
		try {
			ContentValues v = new ContentValues();
			v.put(DeviceHelper.FIELD_DEFAULT, 0);
			// Clears the flag on every row that has it, for all users, since this filter has no
			// uid.
			db.update(DeviceHelper.TABLE_NAME, v, DeviceHelper.FIELD_DEFAULT + "=1", null);
			// put replaces the 0 in the same ContentValues, so only the flag is written.
			v.put(DeviceHelper.FIELD_DEFAULT, 1);
			db.update(DeviceHelper.TABLE_NAME, v, WHERE_DEVICE, key(device));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized void deleteDevice(DeviceBean device) {
		mHelper.getWritableDatabase().delete(DeviceHelper.TABLE_NAME, WHERE_DEVICE, key(device));
	}

	/** Saves the device's fields (not its default flag) in the background. */
	public void asyncUpdate(final DeviceBean device) {
		// The values are read from the bean now on the caller's thread; changes made to the bean
		// after this call are not part of the write.
		final ContentValues v = values(device);
		final String[] key = key(device);
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				// Takes the same monitor as the synchronized methods, so this write can't
				// interleave with their reads or writes.
				synchronized (DbUtil.this) {
					// Only an update is run here: a device with no row yet is not inserted.
					mHelper.getWritableDatabase().update(DeviceHelper.TABLE_NAME, v, WHERE_DEVICE, key);
				}
			}
		});
	}

	public void updateLastSyncSportTime(DeviceBean device) {
		// Sets the time on the bean itself, then writes all its fields.
		device.setLastSyncSportTime(System.currentTimeMillis());
		asyncUpdate(device);
	}

	public void updateLastSyncSleepTime(DeviceBean device) {
		device.setLastSyncSleepTime(System.currentTimeMillis());
		asyncUpdate(device);
	}

	/** Loads the user's devices (default first, then the latest bound) in the background; the callbacks get them on the main thread. */
	public void ayncGetAllDevice(final String uid) {
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread; every callback then gets this same list instance.
				final List<DeviceBean> devices = getAllDevice(uid);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						for (Callback callback : mCallbacks) {
							callback.onDevicesReturn(devices);
						}
					}
				});
			}
		});
	}

	private synchronized List<DeviceBean> getAllDevice(String uid) {
		List<DeviceBean> list = new ArrayList<DeviceBean>();
		SQLiteDatabase db = mHelper.getReadableDatabase();
		// Default rows sort first because the flag is 1, and the remaining rows sort by last time,
		// newest first.
		Cursor c = db.query(DeviceHelper.TABLE_NAME, null, DeviceHelper.FIELD_USER_ID + "=?", new String[] { text(uid) },
				null, null, DeviceHelper.FIELD_DEFAULT + " desc, " + DeviceHelper.FIELD_LAST_TIME + " desc");
		try {
			while (c.moveToNext()) {
				list.add(device(c));
			}
		} finally {
			c.close();
		}
		// The lookups run after the cursor is closed, on the same database handle.
		for (DeviceBean device : list) {
			addNameAndLogo(db, device);
		}
		return list;
	}

	/**
	 * Builds a bean from the current cursor row, reading each column by its name.
	 */
	private static DeviceBean device(Cursor c) {
		DeviceBean d = new DeviceBean(str(c, DeviceHelper.FIELD_ADDRESS), str(c, DeviceHelper.FIELD_NAME),
				num(c, DeviceHelper.FIELD_TYPE), num(c, DeviceHelper.FIELD_DEFAULT) == 1);
		d.setUid(str(c, DeviceHelper.FIELD_USER_ID));
		d.setRomVersion(num(c, DeviceHelper.FIELD_ROM_VERSION));
		d.setDeviceType(str(c, DeviceHelper.FIELD_DEVICE_TYPE));
		d.setProtocolVersion(num(c, DeviceHelper.FIELD_PROTOCOL_VERSION));
		d.setBindLightColor(num(c, DeviceHelper.FIELD_BAND_LIGHT_COLOR));
		d.setOldProtocol(num(c, DeviceHelper.FIELD_NEED_TO_DO_OLD_PROTOCOL) == 1);
		d.setBindCardNo(str(c, DeviceHelper.FIELD_BIND_CARD_NO));
		d.setLastSyncSportTime(c.getLong(c.getColumnIndex(DeviceHelper.FIELD_LAST_SYNC_SPORT_TIME)));
		d.setLastSyncSleepTime(c.getLong(c.getColumnIndex(DeviceHelper.FIELD_LAST_SYNC_SLEEP_TIME)));
		d.setIsRemindCall(num(c, DeviceHelper.FIELD_REMIND_CALL) == 1);
		d.setIsRemindSMS(num(c, DeviceHelper.FIELD_REMIND_SMS) == 1);
		d.setIsRemindKept(num(c, DeviceHelper.FIELD_REMIND_KEPT) == 1);
		d.setIsRemindMessage(num(c, DeviceHelper.FIELD_REMIND_MESSAGE) == 1);
		d.setAlarmRepeatDay(num(c, DeviceHelper.FIELD_REMIND_ALARM_DAY));
		d.setAlarmTime(num(c, DeviceHelper.FIELD_REMIND_ALARM_TIME));
		d.setIsRemindSedentary(num(c, DeviceHelper.FIELD_REMIND_SEDENTARY_SWITCH) == 1);
		d.setSedentaryStartTime(num(c, DeviceHelper.FIELD_REMIND_SEDENTARY_START));
		d.setSedentaryEndTime(num(c, DeviceHelper.FIELD_REMIND_SEDENTARY_END));
		d.setSedentaryInterval(num(c, DeviceHelper.FIELD_REMIND_SEDENTARY_INTERVAL));
		d.setSleepStartTime(num(c, DeviceHelper.FIELD_SLEEP_START));
		d.setSleepEndTime(num(c, DeviceHelper.FIELD_SLEEP_END));
		d.setLastTime(c.getLong(c.getColumnIndex(DeviceHelper.FIELD_LAST_TIME)));
		d.setShortStep(num(c, DeviceHelper.FIELD_SHORT_STEP));
		d.setSerialNumber(str(c, DeviceHelper.FIELD_SERIALNUMBER));
		d.setEnglishSystem(num(c, DeviceHelper.FIELD_ENGLISH_SYSTEM) == 1);
		d.setHordeID(num(c, DeviceHelper.FIELD_HORDE_ID));
		d.setAllDataHearate(num(c, DeviceHelper.FIELD_ALLWEATHER_HEARTRATE));
		return d;
	}

	private static String str(Cursor c, String column) {
		return c.getString(c.getColumnIndex(column));
	}

	private static int num(Cursor c, String column) {
		return c.getInt(c.getColumnIndex(column));
	}

	/** The alias and logo of the longest serial-number prefix in the logo table that the device's serial starts with. */
	private static void addNameAndLogo(SQLiteDatabase db, DeviceBean device) {
		String serial = device.getSerialNumber();
		// Without a serial there is nothing to match, so the alias and logo stay as they were on
		// the bean.
		if (serial == null || serial.isEmpty()) {
			return;
		}
		// The device's serial is the text being matched, and each stored serial plus '%' is the
		// pattern, so a row matches when it is a prefix. For example, serial "AB123" matches rows
		// "AB" and "AB1", and ordering by length with a limit of 1 picks "AB1". An empty prefix
		// would match every serial and is excluded. LIKE in SQLite ignores ASCII case, and '%' or
		// '_' inside a stored serial act as wildcards.
		Cursor c = db.query(DeviceHelper.LOGO_TABLE_NAME, null,
				"? like " + DeviceHelper.FIELD_LOGO_SERIALNUMBER + " || '%' and " + DeviceHelper.FIELD_LOGO_SERIALNUMBER + " <> ''",
				new String[] { serial }, null, null, "length(" + DeviceHelper.FIELD_LOGO_SERIALNUMBER + ") desc", "1");
		try {
			if (c.moveToFirst()) {
				device.setAliasName(str(c, DeviceHelper.FIELD_LOGO_NAME));
				device.setLogo(str(c, DeviceHelper.FIELD_LOGO_LOGO));
			}
		} finally {
			c.close();
		}
	}

	/** Stores the aliases and logos; an entry replaces the one with the same serial number. */
	public synchronized void syncDeviceNameAndLogo(List<DeviceNameAndLogo> list) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// The pattern is fixed, with Locale.US, so the digits parse the same on any device
		// language.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		db.beginTransaction();
		try {
			for (DeviceNameAndLogo item : list) {
				// Deleting and then inserting replaces any earlier entry with this serial number.
				db.delete(DeviceHelper.LOGO_TABLE_NAME, DeviceHelper.FIELD_LOGO_SERIALNUMBER + "=?",
						new String[] { text(item.getSerialNumber()) });
				ContentValues v = new ContentValues();
				v.put(DeviceHelper.FIELD_LOGO_NAME, item.getAliasName());
				v.put(DeviceHelper.FIELD_LOGO_LOGO, item.getLogo());
				v.put(DeviceHelper.FIELD_LOGO_SERIALNUMBER, text(item.getSerialNumber()));
				try {
					// Stored in seconds. If the time is missing or unparsable, the error is logged
					// and the row is still inserted without a modify time.
					v.put(DeviceHelper.FIELD_LOGO_MODIFYTIME, df.parse(item.getModifyTime()).getTime() / 1000);
				} catch (Exception e) {
					Lug.e(TAG, "modifyTime " + item.getModifyTime());
				}
				db.insert(DeviceHelper.LOGO_TABLE_NAME, null, v);
			}
			// The whole list commits as one transaction, so an exception thrown partway through
			// saves none of it.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Events matching the selection on the events table (e.g. "deviceId =?"), by time of day. */
	public synchronized List<EventBean> getEvents(String selection, String[] args) {
		List<EventBean> list = new ArrayList<EventBean>();
		// The caller's selection and arguments are passed on unchanged; a null selection returns
		// every event.
		Cursor c = mHelper.getReadableDatabase().query(DeviceHelper.EVENT_TABLE_NAME, null, selection, args, null, null,
				DeviceHelper.FIELD_EVENT_TIME);
		try {
			while (c.moveToNext()) {
				list.add(new EventBean(str(c, DeviceHelper.FIELD_EVENT_NAME), num(c, DeviceHelper.FIELD_EVENT_TIME),
						str(c, DeviceHelper.FIELD_DEVICEID)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public synchronized void addEvent(EventBean event) {
		ContentValues v = new ContentValues();
		v.put(DeviceHelper.FIELD_EVENT_NAME, event.getEventName());
		v.put(DeviceHelper.FIELD_EVENT_TIME, event.getEventTime());
		// Stored through text() so that deleteEvent, which uses the same conversion, matches the
		// row.
		v.put(DeviceHelper.FIELD_DEVICEID, text(event.getDeviceId()));
		mHelper.getWritableDatabase().insert(DeviceHelper.EVENT_TABLE_NAME, null, v);
	}

	public synchronized void deleteEvent(EventBean event) {
		// Every row with the same name, time and device id is deleted, so duplicates go together;
		// the time is compared in its string form.
		mHelper.getWritableDatabase().delete(DeviceHelper.EVENT_TABLE_NAME,
				DeviceHelper.FIELD_EVENT_NAME + "=? and " + DeviceHelper.FIELD_EVENT_TIME + "=? and " + DeviceHelper.FIELD_DEVICEID + "=?",
				new String[] { event.getEventName(), "" + event.getEventTime(), text(event.getDeviceId()) });
	}
}
