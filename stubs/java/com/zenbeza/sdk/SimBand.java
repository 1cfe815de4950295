// Stands in for the wristband itself (the hardware behind the maker's SDK) and the transit card held
// in it. The stand-in SDK (ZenbezaSDK, the bletask and charge tasks) talks to this object instead of
// a Bluetooth radio.
//
// READINGS come from a properties file, read again whenever it changes:
//   path = system property "zenbeza.band", default "stubs/band.properties" (relative to the working
//   directory; Maven runs tests in the project folder). No file: no band is found.
// Keys (see the shipped stubs/band.properties): band.present, band.name, band.mac, band.rssi,
// band.type, band.rom, band.protocol, band.serial, band.battery, steps.per.hour (24 values),
// live.step.interval.ms, live.step.increment, sleep.blocks (start/minutes/state, state 0 deep 1 light),
// heartrate.interval.min, heartrate.values, heartrate.test.readings, bloodoxygen.interval.min,
// bloodoxygen.values, temperature.interval.min, temperature.values (tenths of a degree C),
// temperature.type, card.no (hex, at most 8 digits), card.balance (fen), product.* (DeviceProductFactory),
// presses (buttons pressed on the band while it is connected: <ms after the link is up>/<what>, what =
// find.phone or reject.call; each press happens once per link).
//
// CARD CHANNEL. The app writes frames "5a 19 00 <n> <bytes>"; an APDU longer than one frame comes in
// 16-byte chunks whose byte 3 is not the chunk length, the last one marked 0xDF. The band answers each
// complete APDU with one frame "5b 19 00 <n> <reply data><SW1 SW2>". APDUs (hex, CLA low bit ignored):
//   00A4 04 00 <Lc> <AID>        SELECT                  -> 9000
//   00B0 95 00 04                READ card number         -> <card number, 4 bytes> 9000
//   805C 00 02 04                GET BALANCE              -> <balance in fen, 4 bytes big-endian> 9000
//   8052 00 00 04 <amount 4 B>   LOAD amount (fen, big-endian) -> balance += amount;
//                                                           <new balance, 4 bytes> 9000
//   00B2 <n> C4 17               READ RECORD n (1 the newest) of the card's transactions -> <record, 23 bytes> 9000,
//                                6A83 past the last. Record: ATC(2) overdraft(3) amount(4, fen) type(1: 02 load,
//                                06 spend) terminal(6) date(4, yyyyMMdd) time(3, HHmmss). They are the loads made
//                                and the spends of card.spends (<yyyyMMddHHmmss>/<fen>, oldest first).
//   anything else                                         -> 6D00 (instruction not supported)
// A load that would pass 0x7FFFFFFF fen answers 6A80 and changes nothing. The balance starts from
// card.balance and changes only by loads until the data file changes.
package com.zenbeza.sdk;

import com.zenbeza.bracelet.bean.BloodOxygenBean;
import com.zenbeza.bracelet.bean.BluetoothDeviceBean;
import com.zenbeza.bracelet.bean.DeviceSleepData;
import com.zenbeza.bracelet.bean.DeviceSportData;
import com.zenbeza.bracelet.bean.HeartRateBean;
import com.zenbeza.bracelet.bean.ThermometerBean;
import com.zenbeza.hw.bleservice.util.Helper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class SimBand {

	public static final String DATA_PROPERTY = "zenbeza.band";
	public static final String DEFAULT_DATA = "stubs/band.properties";

	private static final SimBand INSTANCE = new SimBand();

	private String loadedPath;
	private long loadedStamp = -1;
	private Properties data = new Properties();

	/** Steps walked since the day's table was read (live steps). */
	private int liveSteps;
	private Long cardBalance;
	private String lastRecord = "";
	/** The card's transaction records (hex), newest first; null until read from the data. */
	private List<String> cardRecords;
	/** Up to when the SpO2 and temperature records were sent (a sync sends each of them once). */
	private long oxygenSent, temperatureSent;
	private final ByteArrayOutputStream chunks = new ByteArrayOutputStream();
	/** Settings and messages the band received, newest last. */
	private final List<String> received = new ArrayList<String>();

	public static SimBand get() {
		return INSTANCE;
	}

	/** The data file as it is now (empty when there is none). */
	public static Properties loadData() {
		Properties p = new Properties();
		File f = new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA));
		if (f.isFile()) {
			try {
				Reader r = new InputStreamReader(new FileInputStream(f), "UTF-8");
				try {
					p.load(r);
				} finally {
					r.close();
				}
			} catch (Exception e) {
				throw new IllegalStateException("cannot read band data " + f, e);
			}
		}
		return p;
	}

	/** Current data; a changed file (or path) resets the live steps and the card. */
	synchronized Properties data() {
		String path = System.getProperty(DATA_PROPERTY, DEFAULT_DATA);
		File f = new File(path);
		long stamp = f.isFile() ? f.lastModified() : 0;
		if (!path.equals(loadedPath) || stamp != loadedStamp) {
			data = loadData();
			loadedPath = path;
			loadedStamp = stamp;
			liveSteps = 0;
			cardBalance = null;
			lastRecord = "";
			cardRecords = null;
			oxygenSent = temperatureSent = 0;
		}
		return data;
	}

	String text(String key, String def) {
		return data().getProperty(key, def).trim();
	}

	int number(String key, int def) {
		return Integer.parseInt(text(key, "" + def));
	}

	private int[] numbers(String key) {
		String s = text(key, "");
		if (s.isEmpty()) {
			return new int[0];
		}
		String[] parts = s.split(",");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Integer.parseInt(parts[i].trim());
		}
		return values;
	}

	public boolean isPresent() {
		return !data().isEmpty() && Boolean.parseBoolean(text("band.present", "true"));
	}

	/** True when the band is here and has this address (colons and case do not matter). */
	public boolean hasAddress(String mac) {
		return isPresent() && mac != null && plain(mac).equals(plain(text("band.mac", "")));
	}

	/** What a scan sees of the band, null when the band is not here. */
	public BluetoothDeviceBean advertisement() {
		return isPresent() ? new BluetoothDeviceBean(text("band.mac", ""), text("band.name", ""), number("band.rssi", -50)) : null;
	}

	private static String plain(String mac) {
		return mac.replace(":", "").toUpperCase(Locale.US);
	}

	public synchronized void remember(String what) {
		received.add(what);
	}

	public synchronized List<String> received() {
		return new ArrayList<String>(received);
	}

	/** The buttons pressed on the band while connected: {ms after the link is up, what}, in the file's order. */
	public List<String[]> presses() {
		List<String[]> list = new ArrayList<String[]>();
		for (String press : text("presses", "").split(",")) {
			if (!press.trim().isEmpty()) {
				list.add(press.trim().split("/"));
			}
		}
		return list;
	}

	// ---- readings ----

	private static int day(Calendar c) {
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	private static Calendar startOfToday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** Steps of today's hours from the hour of since (all of today when since is earlier) up to now. */
	public List<DeviceSportData> sport(long since) {
		int[] perHour = numbers("steps.per.hour");
		Calendar c = startOfToday();
		long now = System.currentTimeMillis();
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
		List<DeviceSportData> list = new ArrayList<DeviceSportData>();
		for (int h = 0; h < perHour.length && c.getTimeInMillis() <= now; h++) {
			if (c.getTimeInMillis() + 3600000L > since) {
				list.add(new DeviceSportData(f.format(c.getTime()), perHour[h]));
			}
			c.add(Calendar.HOUR_OF_DAY, 1);
		}
		return list;
	}

	/** Today's steps so far: the hours up to now plus the live steps. */
	public synchronized int stepsToday() {
		int total = liveSteps;
		for (DeviceSportData d : sport(0)) {
			total += d.sportStep;
		}
		return total;
	}

	synchronized int walk() {
		data();
		liveSteps += number("live.step.increment", 0);
		return stepsToday();
	}

	/** Last night's sleep blocks that end after since. */
	public List<DeviceSleepData> sleep(long since) {
		List<DeviceSleepData> list = new ArrayList<DeviceSleepData>();
		String blocks = text("sleep.blocks", "");
		if (blocks.isEmpty()) {
			return list;
		}
		Calendar yesterday = startOfToday();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		for (String block : blocks.split(",")) {
			String[] p = block.trim().split("/");
			String[] hm = p[0].split(":");
			int start = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
			int minutes = Integer.parseInt(p[1]);
			// blocks from noon on lie yesterday evening, earlier ones this morning; the night is dated today
			Calendar c = start >= 720 ? (Calendar) yesterday.clone() : startOfToday();
			c.add(Calendar.MINUTE, start);
			if (c.getTimeInMillis() + minutes * 60000L > since && c.getTimeInMillis() <= System.currentTimeMillis()) {
				list.add(new DeviceSleepData(day(startOfToday()), start, minutes, Integer.parseInt(p[2])));
			}
		}
		return list;
	}

	/** One value every interval minutes of today, after since and up to now; values repeat in turn. */
	private List<int[]> series(String intervalKey, String valuesKey, long since) {
		List<int[]> list = new ArrayList<int[]>();
		int[] values = numbers(valuesKey);
		int interval = number(intervalKey, 60);
		if (values.length == 0 || interval <= 0) {
			return list;
		}
		Calendar c = startOfToday();
		int today = day(c);
		long now = System.currentTimeMillis();
		for (int minute = 0, i = 0; minute < 1440 && c.getTimeInMillis() <= now; minute += interval, i++) {
			if (c.getTimeInMillis() > since) {
				list.add(new int[] { values[i % values.length], today, minute });
			}
			c.add(Calendar.MINUTE, interval);
		}
		return list;
	}

	public List<HeartRateBean> heartRates(long since) {
		List<HeartRateBean> list = new ArrayList<HeartRateBean>();
		for (int[] v : series("heartrate.interval.min", "heartrate.values", since)) {
			list.add(new HeartRateBean(v[0], v[2], v[1]));
		}
		return list;
	}

	public List<BloodOxygenBean> bloodOxygen(long since) {
		List<BloodOxygenBean> list = new ArrayList<BloodOxygenBean>();
		for (int[] v : series("bloodoxygen.interval.min", "bloodoxygen.values", since)) {
			list.add(new BloodOxygenBean(v[0], v[1], v[2]));
		}
		return list;
	}

	/** The SpO2 records of today not sent yet, now sent. */
	public synchronized List<BloodOxygenBean> unsentBloodOxygen() {
		data();
		List<BloodOxygenBean> list = bloodOxygen(oxygenSent);
		oxygenSent = System.currentTimeMillis();
		return list;
	}

	/** The temperature records of today not sent yet, now sent. */
	public synchronized List<ThermometerBean> unsentTemperatures() {
		data();
		List<ThermometerBean> list = temperatures(temperatureSent);
		temperatureSent = System.currentTimeMillis();
		return list;
	}

	public List<ThermometerBean> temperatures(long since) {
		List<ThermometerBean> list = new ArrayList<ThermometerBean>();
		int type = number("temperature.type", 0);
		for (int[] v : series("temperature.interval.min", "temperature.values", since)) {
			list.add(new ThermometerBean(v[0], type, v[1], v[2]));
		}
		return list;
	}

	/** The i-th value of a list in the data (in turn), or def when the list is empty. */
	int valueAt(String key, int i, int def) {
		int[] values = numbers(key);
		return values.length == 0 ? def : values[i % values.length];
	}

	// ---- transit card ----

	/**
	 * Takes one frame written to the card channel. Returns the band's reply frame once an APDU is
	 * complete, null while chunks of a longer APDU are still coming (or for a frame of another kind).
	 */
	public synchronized byte[] onCardFrame(byte[] frame) {
		if (frame.length < 4 || frame[0] != (byte) 0x5a || frame[1] != (byte) 0x19 || frame[2] != 0) {
			return null;
		}
		int mark = frame[3] & 0xff;
		chunks.write(frame, 4, frame.length - 4);
		if (mark != frame.length - 4 && mark != 0xDF) {
			return null;
		}
		byte[] apdu = chunks.toByteArray();
		chunks.reset();
		byte[] reply = Helper.hexToBytesArray(apdu(apdu));
		byte[] out = new byte[reply.length + 4];
		out[0] = (byte) 0x5b;
		out[1] = (byte) 0x19;
		out[3] = (byte) reply.length;
		System.arraycopy(reply, 0, out, 4, reply.length);
		return out;
	}

	private String apdu(byte[] a) {
		if (a.length < 4) {
			return "6700";
		}
		int cla = a[0] & 0xfe;
		int ins = a[1] & 0xff;
		if (cla == 0x00 && ins == 0xA4) {
			return "9000";
		}
		if (cla == 0x00 && ins == 0xB0) {
			return String.format("%8s", text("card.no", "0")).replace(' ', '0').toUpperCase(Locale.US) + "9000";
		}
		if (cla == 0x80 && ins == 0x5C) {
			return String.format("%08X9000", balance());
		}
		if (cla == 0x80 && ins == 0x52 && a.length >= 9) {
			long amount = ((a[5] & 0xffL) << 24) | ((a[6] & 0xff) << 16) | ((a[7] & 0xff) << 8) | (a[8] & 0xff);
			if (balance() + amount > 0x7fffffffL) {
				return "6A80";
			}
			cardBalance = balance() + amount;
			lastRecord = String.format("02%08X%08X", amount, cardBalance);
			records().add(0, record(2, amount, new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())));
			return String.format("%08X9000", cardBalance);
		}
		if (cla == 0x00 && ins == 0xB2) {
			int n = a[2] & 0xff;
			return n >= 1 && n <= records().size() ? records().get(n - 1) + "9000" : "6A83";
		}
		return "6D00";
	}

	private List<String> records() {
		data();
		if (cardRecords == null) {
			cardRecords = new ArrayList<String>();
			for (String spend : text("card.spends", "").split(",")) {
				if (!spend.trim().isEmpty()) {
					String[] p = spend.trim().split("/");
					cardRecords.add(0, record(6, Long.parseLong(p[1]), p[0]));
				}
			}
		}
		return cardRecords;
	}

	private String record(int type, long fen, String time) {
		return String.format("%04X000000%08X%02X000000000000%s", cardRecords.size() + 1, fen, type, time);
	}

	/** Card balance in fen. */
	public synchronized long balance() {
		data();
		if (cardBalance == null) {
			cardBalance = Long.parseLong(text("card.balance", "0"));
		}
		return cardBalance;
	}

	/** The last load written to the card ("02" + amount + new balance, hex), "" before any. */
	public synchronized String lastRecord() {
		balance();
		return lastRecord;
	}
}
