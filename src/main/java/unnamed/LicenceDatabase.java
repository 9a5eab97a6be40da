/*
 * SQLite helper for the "dm_epub.db" file, which holds a licence_detail table and a profile_detail
 * table. The methods store the opened database in the shared database field. Most catch
 * exceptions, print them and return null, -1 or false. Licence updates match rows by the
 * coursepack column, and updateOrInsertLicence falls back to inserting when no row matched.
 * Methods returning a Cursor leave closing it to the caller.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LicenceDatabase extends SQLiteOpenHelper {

	/**
	 * parent_id is an INTEGER primary key, which makes it an alias of SQLite's rowid. Since
	 * inserts never set it, SQLite assigns it.
	 */
	private String createLicenceTable = "CREATE TABLE licence_detail (" +
			" `coursepack` TEXT," +
			" `device_id` TEXT," +
			" `date_time` TEXT," +
			" `licence_id` TEXT," +
			" `exp_date_time` TEXT," +
			" `ex_sdcard_id` TEXT," +
			" `standard_name` TEXT," +
			" `lastlaunchdate` TEXT," +
			" `parent_id` INTEGER," +
			" `is_expiry` INTEGER," +
			" `totaldays` TEXT," +
			" PRIMARY KEY(`parent_id`)" +
			" )";

	private String createProfileTable = "CREATE TABLE profile_detail (" +
			" `first_name` TEXT," +
			" `last_name` TEXT," +
			" `display_name` TEXT," +
			" `email_id` TEXT," +
			" `password` TEXT," +
			" `contant_number` TEXT," +
			" `security_question` TEXT," +
			" `answer` TEXT," +
			" `licenceId` TEXT," +
			" `usertype` TEXT," +
			" `birth_date` TEXT" +
			" )";

	/**
	 * onCreate runs only when the database file does not exist yet, and onUpgrade changes nothing.
	 */
	public LicenceDatabase(Context context){
		super(context, "dm_epub.db", null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createLicenceTable);
		db.execSQL(createProfileTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private SQLiteDatabase database;

	/**
	 * Returns the new row's id, or -1 when the insert fails or throws.
	 */
	public long insertLicence(String coursepack,String dateTime,String licenceId,String expDate,String exSdCardId,String standardName,String deviceId,String LastLaunchDate,int isExpiry,String totalDays){
		long a=-1;
		try {
			database=getWritableDatabase();
			
			ContentValues cv=new ContentValues();
			cv.put("coursepack", coursepack);
			cv.put("device_id", deviceId);
			cv.put("date_time", dateTime);
			cv.put("licence_id", licenceId);
			cv.put("exp_date_time", expDate);
			cv.put("ex_sdcard_id", exSdCardId);
			cv.put("standard_name", standardName);
			cv.put("lastlaunchdate", LastLaunchDate);
			cv.put("is_expiry", isExpiry);
			cv.put("totaldays", totalDays);
			a=database.insert("licence_detail", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return a;
        
	}

    /**
     * Returns a cursor on its first row, or null if the query threw. The caller must close it.
     */
    public Cursor runQuery(String query) {
        Cursor c = null;
        try {
            database = getReadableDatabase();
            c = database.rawQuery(query, null);
            c.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }
	
	/**
	 * Returns licence_id from the first row of an unordered select, or null when the table is
	 * empty.
	 */
	public String getLicenceId(){
		String licenceId=null;
		database=getWritableDatabase();
		try {
			Cursor cursor =  database.rawQuery("Select * from licence_detail",null);
			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();
				licenceId=cursor.getString(cursor.getColumnIndex("licence_id"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return licenceId;
	}

	/**
	 * The standardName argument is compared against the coursepack column.
	 */
	public void updateExpiry(String standardName,int isExpiry){
		try {
			database=getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("is_expiry", isExpiry);
			database.update("licence_detail", cv, "coursepack = ?", new String[]{String.valueOf(standardName)});
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * The licenceId and usertype columns are not set, so they are null in the new row.
	 */
	public void insertProfile(ExtendedTextRecord profileitem){
		try {
			database=getWritableDatabase();
			
			ContentValues cv = new ContentValues();
			cv.put("first_name", profileitem.getText1());
			cv.put("last_name", profileitem.getText2());
			cv.put("display_name", profileitem.getText3());
			cv.put("email_id", profileitem.getText4());
			cv.put("password", profileitem.getText5());
			cv.put("contant_number", profileitem.getText6());
			cv.put("security_question", profileitem.getText7());
			cv.put("answer", profileitem.getText8());
			cv.put("birth_date", profileitem.getText11());

			database.insert("profile_detail", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The cursor is placed before the first row, so the caller can iterate with moveToNext from
	 * the start.
	 */
	public Cursor queryCursor(String query){
		Cursor c=null;
		try {
			database=getWritableDatabase();
			c = database.rawQuery(query, null);
			c.moveToPosition(-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}
	
	/**
	 * Returns null, not an empty list, when no row has is_expiry 0.
	 */
	public ArrayList<TextRecord> getUnexpiredLicences(){
		ArrayList<TextRecord> array = null;
		database=getWritableDatabase();
		try {
			Cursor licence =  database.rawQuery("select * from licence_detail where is_expiry = 0", null);
			if(licence!=null && licence.getCount()>0){
				licence.moveToFirst();
				array= new  ArrayList<TextRecord>();
				do {
					TextRecord listitem = new TextRecord();
					listitem.setText3(licence.getString(licence.getColumnIndex("licence_id")));
					listitem.setText6(licence.getString(licence.getColumnIndex("coursepack")));
					listitem.setText1(licence.getString(licence.getColumnIndex("device_id")));
					listitem.setText4(licence.getString(licence.getColumnIndex("exp_date_time")));
					listitem.setText5(licence.getString(licence.getColumnIndex("ex_sdcard_id")));
					listitem.setText7(licence.getString(licence.getColumnIndex("standard_name")));
					listitem.setText8(licence.getString(licence.getColumnIndex("totaldays")));
					array.add(listitem);
				} while (licence.moveToNext());
			}
			licence.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * Rewrites every column except coursepack, licence_id and parent_id on rows matching
	 * coursepack.
	 */
	public void updateLicence(String coursepack, String dateTime, String licenceId, String expDate, String exSdCardId, String standardName, String deviceId, String LastLaunchDate, int isExpiry, String totalDays){
		try {
			database=getWritableDatabase();
			
			ContentValues cv = new ContentValues();
			cv.put("device_id", deviceId);
			cv.put("date_time", dateTime);
			cv.put("exp_date_time", expDate);
			cv.put("ex_sdcard_id", exSdCardId);
			cv.put("standard_name", standardName);
			cv.put("lastlaunchdate", LastLaunchDate);
			cv.put("is_expiry", isExpiry);
			cv.put("totaldays", totalDays);
			database.update("licence_detail", cv, "coursepack = ?", new String[]{String.valueOf(coursepack)});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * update returns the number of rows changed. Only when that is 0 does the insert run, and its
	 * row id or -1 replaces status.
	 */
	public long updateOrInsertLicence(String coursepack, String dateTime, String licenceId, String expDate, String exSdCardId, String standardName, String deviceId, String LastLaunchDate, int isExpiry, String totalDays){
		long status = -1;
		try {
			database=getWritableDatabase();

			ContentValues cv = new ContentValues();
			cv.put("exp_date_time", expDate);
			cv.put("totaldays", totalDays);
			status = database.update("licence_detail", cv, "coursepack = ?", new String[]{String.valueOf(coursepack)});
			
			if(status == 0){
				status = insertLicence(coursepack, dateTime, licenceId, expDate, exSdCardId, standardName, deviceId, LastLaunchDate, isExpiry, totalDays);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	
	/**
	 * Starts from "00-00-0000", which lenient SimpleDateFormat parsing rolls back to a valid date.
	 * That date is returned when the table is empty or the stored text fails to parse. Otherwise
	 * the first row's lastlaunchdate is read in dd-MM-yyyy form.
	 */
	@SuppressLint("SimpleDateFormat")
	public Date getLastLaunchDate(){
		Date date = null;
		try {
			database=getWritableDatabase();
			
			SimpleDateFormat dtform = new SimpleDateFormat("dd-MM-yyyy");
			date = dtform.parse("00-00-0000");
			String testQueary = "SELECT lastlaunchdate FROM licence_detail";
			Cursor c = database.rawQuery(testQueary, null);
			if(c.getCount() > 0){
				c.moveToFirst();
				if(c.getCount() > 0){
					date = dtform.parse(c.getString(0));
				}	
			}
			c.close();
			SQLiteDatabase.releaseMemory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Returns true only if execSQL finished without throwing.
	 */
	public boolean executeSql(String query){
		boolean result = false;
		database=getWritableDatabase();
		try {
			database.execSQL(query);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
