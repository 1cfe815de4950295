/*
 * Defines the SQLite schema for saved devices: a device table holding per-device settings, an
 * events table keyed by device id text, and a logo table. The public column-name constants also
 * supply the names used in the CREATE and ALTER statements here. onCreate builds the full
 * version-14 schema in one go, while onUpgrade applies one step per version so older files reach
 * the same shape. SQLiteOpenHelper compares DB_VERSION with the version stored in the file to pick
 * onCreate, onUpgrade or onDowngrade, and a downgrade discards all rows and rebuilds the tables.
 */
package com.zenbeza.social.sport.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DeviceHelper extends SQLiteOpenHelper{

	private static final String DB_NAME = "devicelist.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion; a
	 * new column needs a bump, a matching case in onUpgrade and the same column in onCreate, or
	 * fresh and upgraded databases will differ.
	 */
	private static final int DB_VERSION = 14;
	public static final String TABLE_NAME = "device";
	public static final String EVENT_TABLE_NAME = "events";
	public static final String LOGO_TABLE_NAME = "logo";
	public static final String FIELD_USER_ID = "uid";
	
	public static final String FIELD_ADDRESS ="device_address";
	public static final String FIELD_NAME ="device_name";
	public static final String FIELD_TYPE ="type";
	public static final String FIELD_DEFAULT = "isDefault";
	public static final String FIELD_ROM_VERSION = "rom_Version";
	public static final String FIELD_DEVICE_TYPE = "device_type";
	public static final String FIELD_DEVICEID = "deviceId";
	public static final String FIELD_PROTOCOL_VERSION = "protocol_version";
	public static final String FIELD_BAND_LIGHT_COLOR = "band_light_color";
	public static final String FIELD_NEED_TO_DO_OLD_PROTOCOL = "old_Protocol";
	public static final String FIELD_BIND_CARD_NO = "bind_card_no";
	public static final String FIELD_LAST_SYNC_SPORT_TIME = "last_sync_sport_time";
	public static final String FIELD_LAST_SYNC_SLEEP_TIME = "last_sync_sleep_time";
	
	public static final String FIELD_REMIND_CALL = "remind_call";
	public static final String FIELD_REMIND_SMS = "remind_sms";
	public static final String FIELD_REMIND_KEPT = "remind_kept";
	public static final String FIELD_REMIND_MESSAGE = "remind_message";
	public static final String FIELD_REMIND_ALARM_DAY = "alarm_day";
	public static final String FIELD_REMIND_ALARM_TIME = "alarm_time";
	public static final String FIELD_REMIND_SEDENTARY_SWITCH = "sedentary_switch";
	public static final String FIELD_REMIND_SEDENTARY_START = "sedentary_start";
	public static final String FIELD_REMIND_SEDENTARY_END = "sedentary_end";
	public static final String FIELD_REMIND_SEDENTARY_INTERVAL = "sedentary_interval";
	public static final String FIELD_SLEEP_START = "sleep_start";
	public static final String FIELD_SLEEP_END = "sleep_end";
	/**
	 * Both this and FIELD_LOGO_ID are "id", the literal primary-key column written into each
	 * CREATE statement.
	 */
	public static final String FIELD_EVENT_ID = "id";
	public static final String FIELD_EVENT_NAME = "event_name";
	public static final String FIELD_EVENT_TIME = "event_time";
	public static final String FIELD_LAST_TIME = "last_time";
	public static final String FIELD_SHORT_STEP = "short_step";
	public static final String FIELD_SERIALNUMBER = "serialNumber";
	public static final String FIELD_ENGLISH_SYSTEM = "english_system";
	public static final String FIELD_HORDE_ID = "horde_id";
	
	public static final String FIELD_ALLWEATHER_HEARTRATE = "allweather_heartrate";
	
	public static final String FIELD_LOGO_ID = "id";
	public static final String FIELD_LOGO_NAME = "alias_name";
	public static final String FIELD_LOGO_LOGO = "logo";
	public static final String FIELD_LOGO_SERIALNUMBER = "logo_serial_number";
	public static final String FIELD_LOGO_MODIFYTIME = "modify_time";
	/**
	 * Before any update that touches isDefault, the trigger first resets every row whose isDefault
	 * is 1 back to 0, so marking one row as default clears the flag on the previous default.
	 */
	public static final String CREATE_TRIGGER = "create trigger setDefault before update of isDefault on "+TABLE_NAME
	+" begin "
	+"     update "+TABLE_NAME+" set isDefault = 0 where isDefault = 1; "
	+"end"; 
	
	
	public DeviceHelper(Context context)
	{
		super(context,DB_NAME,null,DB_VERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
		// The id column name is written literally rather than through a constant; AUTOINCREMENT
		// keeps ids from being reused after deletes.
		sql.append(TABLE_NAME).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		// user id, address and device type are the only NOT NULL columns here, so inserts must
		// supply all three.
		sql.append(FIELD_USER_ID).append(" TEXT NOT NULL, ");
		sql.append(FIELD_ADDRESS).append(" TEXT NOT NULL, ");
		sql.append(FIELD_NAME).append(" TEXT, ");
		sql.append(FIELD_TYPE).append(" INTEGER default 1, ");
		sql.append(FIELD_DEFAULT).append(" INTEGER default 0, ");
		sql.append(FIELD_ROM_VERSION).append(" INTEGER, ");
		sql.append(FIELD_DEVICE_TYPE).append(" TEXT NOT NULL, ");
		sql.append(FIELD_PROTOCOL_VERSION).append(" INTEGER, ");
		sql.append(FIELD_BAND_LIGHT_COLOR).append(" INTEGER default 0, ");
		sql.append(FIELD_NEED_TO_DO_OLD_PROTOCOL).append(" INTEGER default 0, ");
		sql.append(FIELD_BIND_CARD_NO).append(" TEXT, ");
		sql.append(FIELD_LAST_SYNC_SPORT_TIME).append(" INTEGER default 0, ");
		sql.append(FIELD_LAST_SYNC_SLEEP_TIME).append(" INTEGER default 0, ");
		sql.append(FIELD_REMIND_CALL).append(" INTEGER default 1, ");
		sql.append(FIELD_REMIND_SMS).append(" INTEGER default 1, ");
		sql.append(FIELD_REMIND_KEPT).append(" INTEGER default 0, ");
		sql.append(FIELD_REMIND_MESSAGE).append(" INTEGER default 0, ");
		sql.append(FIELD_REMIND_ALARM_DAY).append(" INTEGER default 0, ");
		sql.append(FIELD_REMIND_ALARM_TIME).append(" INTEGER default 0, ");
		sql.append(FIELD_REMIND_SEDENTARY_SWITCH).append(" INTEGER default 0, ");
		sql.append(FIELD_REMIND_SEDENTARY_START).append(" INTEGER default 540, ");
		sql.append(FIELD_REMIND_SEDENTARY_END).append(" INTEGER default 1260, ");
		sql.append(FIELD_REMIND_SEDENTARY_INTERVAL).append(" INTEGER default 30, ");
		// The sleep window defaults are the sedentary defaults swapped: sleep starts at 1260 and
		// ends at 540.
		sql.append(FIELD_SLEEP_START).append(" INTEGER default 1260, ");
		sql.append(FIELD_SLEEP_END).append(" INTEGER default 540, ");
		sql.append(FIELD_LAST_TIME).append(" INTEGER, ");
		sql.append(FIELD_SHORT_STEP).append(" INTEGER, ");
		sql.append(FIELD_SERIALNUMBER).append(" TEXT, ");
		sql.append(FIELD_ENGLISH_SYSTEM).append(" INTEGER, ");
		sql.append(FIELD_HORDE_ID).append(" INTEGER, ");
		// The last column closes the parenthesis, so any column added after it must move the ")"
		// along.
		sql.append(FIELD_ALLWEATHER_HEARTRATE).append(" INTEGER)");
		db.execSQL(sql.toString());
		
		

		//events
		StringBuffer sql2 = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
		sql2.append(EVENT_TABLE_NAME).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sql2.append(FIELD_EVENT_NAME).append(" TEXT NOT NULL, ");
		sql2.append(FIELD_EVENT_TIME).append(" INTEGER NOT NULL, ");
		// Events link to a device through this text deviceId column, not through the device
		// table's integer id.
		sql2.append(FIELD_DEVICEID).append(" TEXT NOT NULL");
		sql2.append(")");
		db.execSQL(sql2.toString());
		
		
		
		//logo表
		StringBuffer sql5 = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
		sql5.append(LOGO_TABLE_NAME).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sql5.append(FIELD_LOGO_NAME).append(" TEXT, ");
		sql5.append(FIELD_LOGO_LOGO).append(" TEXT, ");
		sql5.append(FIELD_LOGO_SERIALNUMBER).append(" TEXT, ");
		sql5.append(FIELD_LOGO_MODIFYTIME).append(" INTEGER)");
		db.execSQL(sql5.toString());
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Step i moves the schema from version i to i+1, so with oldVersion 10 and newVersion 14
		// the loop runs cases 10, 11, 12 and 13, adding serialNumber and english_system, creating
		// the logo table and adding horde_id. The loop order sets the order of steps; the order of
		// cases in the switch does not matter.
		for(int i = oldVersion;i<newVersion;i++){
			
			// Versions with no case, including anything below 6, fall to default and change
			// nothing.
			switch (i) {
			case 7:
				StringBuffer sql = new StringBuffer("ALTER TABLE ");
				sql.append(TABLE_NAME).append(" ADD COLUMN ");
				sql.append(FIELD_REMIND_MESSAGE).append(" INTEGER default 0");
				db.execSQL(sql.toString());
				break;
			// CREATE TABLE IF NOT EXISTS makes this step harmless if the events table already
			// exists.
			case 6:
				// 加入事件表
				StringBuffer sql2 = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
				sql2.append(EVENT_TABLE_NAME).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT, ");
				sql2.append(FIELD_EVENT_NAME).append(" TEXT NOT NULL, ");
				sql2.append(FIELD_EVENT_TIME).append(" INTEGER NOT NULL, ");
				sql2.append(FIELD_DEVICEID).append(" TEXT NOT NULL");
				sql2.append(")");
				db.execSQL(sql2.toString());
				break;
			
			case 8:
				StringBuffer sql8 = new StringBuffer("ALTER TABLE ");
				sql8.append(TABLE_NAME).append(" ADD COLUMN ");
				sql8.append(FIELD_ALLWEATHER_HEARTRATE).append(" INTEGER default 0");
				db.execSQL(sql8.toString());
				
				
				break;
				
			case 9:
				StringBuffer sql9 = new StringBuffer("ALTER TABLE ");
				sql9.append(TABLE_NAME).append(" ADD COLUMN ");
				sql9.append(FIELD_SHORT_STEP).append(" INTEGER");
				db.execSQL(sql9.toString());
				
				
				break;
			case 10:
				StringBuffer sql10 = new StringBuffer("ALTER TABLE ");
				sql10.append(TABLE_NAME).append(" ADD COLUMN ");
				sql10.append(FIELD_SERIALNUMBER).append(" TEXT");
				db.execSQL(sql10.toString());
				break;
				
			case 11:
				StringBuffer sql11 = new StringBuffer("ALTER TABLE ");
				sql11.append(TABLE_NAME).append(" ADD COLUMN ");
				sql11.append(FIELD_ENGLISH_SYSTEM).append(" INTEGER");
				db.execSQL(sql11.toString());
				break;
			case 12:
				//logo表
				StringBuffer sql12 = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
				sql12.append(LOGO_TABLE_NAME).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT, ");
				sql12.append(FIELD_LOGO_NAME).append(" TEXT, ");
				sql12.append(FIELD_LOGO_LOGO).append(" TEXT, ");
				sql12.append(FIELD_LOGO_SERIALNUMBER).append(" TEXT, ");
				sql12.append(FIELD_LOGO_MODIFYTIME).append(" INTEGER)");
				db.execSQL(sql12.toString());
				break;
			case 13:
			    // This reuses the sql variable declared under case 7, since a switch body shares
			    // one scope; it is assigned afresh here, so case 7 need not have run.
			    sql = new StringBuffer("ALTER TABLE ");
				sql.append(TABLE_NAME).append(" ADD COLUMN ");
				sql.append(FIELD_HORDE_ID).append(" INTEGER");
				db.execSQL(sql.toString());
				break;
			default:
				break;
			}
			
		}
	}


	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Drop and recreate run as one transaction, so a failure leaves the old tables in place.
		db.beginTransaction();
		try {
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS "+EVENT_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS "+LOGO_TABLE_NAME);
			// onCreate rebuilds all three tables with the current schema; every stored row is
			// lost.
			onCreate(db);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// The exception is only logged; because setTransactionSuccessful was never reached,
			// endTransaction rolls back.
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}

	
}
