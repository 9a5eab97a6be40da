/*
 * Decides whether a course pack may be used by checking the local licence_detail table, and
 * bundles small helpers for file paths, a message-shown preference, connectivity, email checks and
 * starting two background services. The licence path runs isLicenceActive, then
 * hasNoActiveLicence, then updateLastLaunchDate. The first compares today's day with the stored
 * last launch day. The second reads the course's unexpired rows, flags those whose expiry day has
 * passed and counts the rest. The third stamps today's day on every row, but only when an active
 * row was found. Every date is cut to day precision by a dd-MM-yyyy format and parse round trip.
 * The server settings and counters are public mutable statics, so any class can change them
 * between calls.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Patterns;

import com.dm.eurekacontainerservice.drm.LicenceGuardService;
import com.dm.eurekacontainerservice.drm.LicenceSyncService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides utility methods for licence state, content path checks, file paths,
 * shared preferences, network state, email validation, and service startup,
 * plus shared server settings.
 * @Return Static utility APIs for licence management.
 */
public class LicenceChecker {

    /**
     * @Objective Default server host.
     */
	public static String serverHost = "10.33.33.149";

    /**
     * @Objective Default server port.
     */
	public static String serverPort = "8081";
	/**
	 * Both this and deviceId start as empty strings and stay so until other code assigns them;
	 * being public and non-final, they can be overwritten from anywhere at any time, so readers
	 * should not cache them.
	 */
	public static String serverAddress = "";
	public static String deviceId = "";

    /**
     * @Objective Protocol prefix for server URLs.
     */
	public static String protocolPrefix = "http://";

    /**
     * @Objective Server URL, empty by default.
     */
	public static String serverUrl = "";

    /**
     * @Objective Secure URL of the server list.
     */
	public static String serverUrlSecure = "https://www.content-host.example/serverurls";

    /**
     * @Objective Plain HTTP URL of the server list.
     */
	public static String serverUrlPlain = "http://www.fallback-host.example:9191/serverurls";

    /**
     * @Objective Enabled flag, true by default.
     */
	public static boolean isEnabled = true;

    /**
     * @Return Number of expired licences
     */
	public static int expiredLicenceCount;
    /**
     * @Return Number of licences which are active
     */
	public static int activeLicenceCount;

    /**
     * @Objective Shared Preferences name used to store/read a flag for whether the message has been shown.
     */
	private static String messageShowPrefsName = "messageshow";

    /**
     * @Input type Parent directory of the file.
     * @Input fileName Name of the file.
     * @Output Will create the parent directories if the file does not exist.
     * @Return Returns absolute path of the file
     */
	public static String getOrCreateFilePath(Context context, String type, String fileName) {
		// With the two-argument File constructor the name is resolved under the type directory, so
		// a type of "a/b" and a name of "c.txt" give the path a/b/c.txt, relative to the process
		// working directory unless type is absolute.
		File tempFile = new File(type,fileName);
		// Only the missing-file branch touches the disk; an existing file returns its path
		// straight away, and in neither case is the file itself created, only its parent
		// directories.
		if (!tempFile.exists()) {
			// The boolean result of mkdirs is ignored, so the path is returned whether or not the
			// directories now exist, and the caller finds out only when it tries to open the file.
			tempFile.getParentFile().mkdirs();// make parent dirs if not exists
			return tempFile.getAbsolutePath();
		} else {
			return tempFile.getAbsolutePath();
		}
	}

    /**
     * @Objective Persists a flag indicating whether the user has been shown a particular message.
     * @Input value true/false
     */
	public static void setMessageShown(Context context, boolean value) {
		// Reader and writer must agree on both the preferences file name held in
		// messageShowPrefsName and the key below, otherwise a reader sees its own default rather
		// than the stored flag.
		SharedPreferences prefs = context.getSharedPreferences(messageShowPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean("messageshowvalue", value);
		// commit writes synchronously and returns whether it succeeded; that result is dropped
		// here, so a failed write goes unnoticed and the old value stays in place.
		prefsEditor.commit();
	}

    /**
     * @Objective Will check network connection
     * @Return True if the device is connected to a network, else false
     */
	public static boolean isNetworkConnected(Context context) {
		// Reading connectivity through ConnectivityManager needs the ACCESS_NETWORK_STATE
		// permission in the manifest; without it the platform throws a SecurityException, which
		// this method does not catch.
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The null check must come first because getActiveNetworkInfo returns null when no network
		// is active; the && short-circuit stops isConnected from being called on null. The method
		// is asked twice, so a network change between the calls can still give a null on the
		// second call.
		return (mgr.getActiveNetworkInfo() != null && mgr.getActiveNetworkInfo().isConnected());
	}

    /**
     * @Objective Check whether there is an active licence for the selected courseID from the local database,
     * provided the last launch date is not after today; on success the last launch date is updated.
     * @Return True if the device has active licence for the given courseID, else false
     */
	public static boolean isLicenceActive(Context context, String _courseId) {

		// Any exception in the block, including a failed date parse or an error from the database
		// helper, is caught below and turns the answer into false, so a failure always denies
		// access rather than granting it.
		try {

			LicenceDatabase localDb = new LicenceDatabase(context);

			// A new formatter is created on each call; SimpleDateFormat keeps internal state, so
			// building it locally avoids sharing one instance across threads.
			SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
			// Get local time:
			String localTime = formatter.format(new Date(System
					.currentTimeMillis()));
			// Formatting the current time and parsing it back drops the time of day, leaving
			// midnight of today in the default time zone. For example, 14:37 and 09:05 on the same
			// day both become the same Date, so the comparison below works on whole days.
			Date localTimeObj = formatter.parse(localTime);
			// The stored last launch value goes through the same format and parse round trip, so
			// it too is cut to midnight of its day. If getLastLaunchDate returns something the
			// formatter cannot format, such as null, the exception is caught and the result is
			// false.
			Date lastLaunchDateObj = formatter.parse(formatter.format(localDb.getLastLaunchDate()));

			// The test passes when the last launch day is today or any earlier day; together the
			// two conditions mean the stored day is not after today. A stored day later than
			// today, as happens when the device clock is moved backwards after a launch, sends
			// control to the else branch.
			if (localTimeObj.compareTo(lastLaunchDateObj) == 0 || lastLaunchDateObj.before(localTimeObj)) {

				// hasNoActiveLicence also marks rows past their expiry as expired, so calling this
				// method changes the database even when it returns false.
				boolean hasNoActiveLicence = hasNoActiveLicence(context, _courseId);
				if (hasNoActiveLicence)
					return false;
				else
                {
                    // The last launch day is written only after an active licence is confirmed, so
                    // a denied check leaves the stored day unchanged. The method's answer then
                    // rests on that write: a failed update makes it return false even though a
                    // licence is active.
                    boolean preferencesUpdate = updateLastLaunchDate(context);
                    if(preferencesUpdate)
                        return true;
                    else
                        return false;
                }

			} else {

				// Reached when the stored last launch day lies in the future; the licence table is
				// not queried at all in that case.
				return false;
			}
		} catch (Exception ex) {

			// The stack trace goes to standard error only; callers just see false and cannot tell
			// an error from an inactive licence.
			ex.printStackTrace();
		}
		return false;
	}

    /**
     * @Objective Validates whether a CharSequence is a valid email address.
     * @Return True if email is valid, false otherwise.
     */
	public final static boolean isValidEmail(CharSequence target) {
		// TextUtils.isEmpty is true for both null and a zero-length sequence, so neither reaches
		// the matcher and null yields false rather than an exception. A string of only spaces is
		// not empty and goes on to the pattern.
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			// matches() requires the whole sequence to fit the platform pattern, so leading or
			// trailing spaces make the check fail.
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

    /**
     * @Objective Validate an email address using a custom domain-aware regex.
     * @Return true if the email matches the pattern, false otherwise.
     */
	public static boolean matchesEmailPattern(final String emailvalue) {
		// Unlike isValidEmail, this has no null guard: Pattern.matcher throws a
		// NullPointerException for a null input, so callers must pass a non-null string.
		Pattern pattern;
		Matcher matcher;
		// The local part is one or more runs of letters, digits, underscore or hyphen, joined by
		// single dots. The domain labels allow only letters and digits, so a hyphen in the domain
		// fails, and the final label must be two or more letters only. Two dots in a row, or a dot
		// at either end of the local part, never match.
		String EmailPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		// The pattern is compiled again on every call; a static Pattern would give the same
		// results, since Pattern objects are immutable and can be shared.
		pattern = Pattern.compile(EmailPattern);
		matcher = pattern.matcher(emailvalue);
		// matches() anchors at both ends on top of the ^ and $ already in the pattern, so any
		// extra characters before or after the address make the result false.
		return matcher.matches();
	}

    /**
     * @Objective Will start two services - Guard service and Sync service
     */
	public static void startLicenceServices(Context context) {

		// The guard service is started before the sync service; startService only queues the start
		// request, so this order does not promise which service's code runs first.
		Intent service = new Intent(context, LicenceGuardService.class);
		// Calling startService while the service is already running does not create a second
		// instance; the running one receives another start request. On recent platform versions,
		// starting a service while the app is in the background can throw IllegalStateException,
		// and nothing here catches it.
		context.startService(service);

		// The same variable is reused for the second intent; the first intent has already been
		// handed to startService, so reassigning it does not affect that call.
		service = new Intent(context, LicenceSyncService.class);
		context.startService(service);
	}

    /**
     * @Objective Check whether there is an active licence for the selected courseID from the local database.
     * Licences past their expiry date are marked as expired.
     * @Return True if the device has no active licence for the given courseID, else false
     */
	private static boolean hasNoActiveLicence(Context context, String _courseId) {

		// The default is true, so if anything in the try block throws, the method reports that
		// there is no active licence and the caller denies access.
		boolean noActiveLicence = true;

		Cursor c = null;

		try {

			String licenceQuery = "";

			LicenceDatabase localDb = new LicenceDatabase(context);

			// The database is opened for writing before the query because the loop below may write
			// expiry flags through updateExpiry.
			localDb.getWritableDatabase();

			// Only rows not yet flagged as expired and belonging to the given course pack are
			// selected; rows already flagged are never looked at again here.
			licenceQuery = "select * from licence_detail where is_expiry = 0 and coursepack = "
					+ DatabaseUtils.sqlEscapeString(String.valueOf(_courseId));

			c = localDb.queryCursor(licenceQuery);
			// The row count is taken up front and drives the loop, so the loop visits each
			// returned row exactly once.
			int count = c.getCount();
			int activeCount = 0;
			// Each iteration advances the cursor before reading, because a fresh cursor sits
			// before the first row and reading without moving would fail.
			for (int i = 0; i < count; i++) {
				TextRecord obj = new TextRecord();
				c.moveToNext();
				// getColumnIndex returns -1 for a column that is not in the result, and getString
				// then throws; the catch turns such a schema mismatch into the default
				// no-active-licence answer.
				obj.setText6(c.getString(c.getColumnIndex("coursepack")));
				// Of the seven fields copied into the record, only the date_time, exp_date_time
				// and coursepack values are read again below.
				obj.setText1(c.getString(c.getColumnIndex("device_id")));
				obj.setText2(c.getString(c.getColumnIndex("date_time")));
				obj.setText3(c.getString(c.getColumnIndex("licence_id")));
				obj.setText4(c.getString(c.getColumnIndex("exp_date_time")));
				obj.setText5(c.getString(c.getColumnIndex("ex_sdcard_id")));
				obj.setText7(c.getString(c.getColumnIndex("standard_name")));

				if (obj != null) {

					// A fresh formatter per row keeps parsing independent between rows; the
					// pattern must match how dates are stored in date_time and exp_date_time.
					SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

					// Get local date and time:
					String localDate = formatter.format(new Date(System
							.currentTimeMillis()));

					// The parsed date_time value is not kept, but a date_time that is not in
					// dd-MM-yyyy form still throws here, which stops the loop and leaves the
					// default answer of true.
					formatter.parse(obj.getText2());
					// SimpleDateFormat is lenient by default, so an out-of-range day or month
					// rolls over into the next month or year instead of being rejected.
					Date expDateTimeObj = formatter.parse(obj.getText4());
					// Today is cut to midnight through the same format and parse round trip, so
					// both sides of the comparison have day precision and times of day never
					// matter.
					Date currentDateTimeObj = formatter.parse(localDate);

					// compareTo returns a positive value when today is after the expiry day, zero
					// on the expiry day itself and a negative value before it. So a licence
					// expiring today still counts as active, and it first gets flagged the day
					// after.
					long res = currentDateTimeObj.compareTo(expDateTimeObj);

					// A row past its expiry day is flagged through updateExpiry with the row's
					// coursepack value and 1, and it is not counted. Because the query selects
					// only is_expiry = 0, it will not be selected by later calls once the flag is
					// stored.
					if (res > 0) {
						// past the expiry date: mark as expired
						localDb.updateExpiry(obj.getText6(), 1);

					} else if (res <= 0) {

						// Each unexpired row adds one, so one valid row among several expired ones
						// is enough to report an active licence.
						activeCount++;
					}
				}
			}

			// A zero count means every selected row was expired or none were selected at all; both
			// cases return true.
			if (activeCount < 1)
				noActiveLicence = true;
			else
				noActiveLicence = false;

			// The cursor is closed only on the path that completes without an exception; when
			// something above throws, control jumps straight to the catch and skips this.
			c.close();
			// releaseMemory asks SQLite to free whatever memory it can spare process-wide; it has
			// no effect on the query result.
			SQLiteDatabase.releaseMemory();
		} catch (Exception e) {

			// The exception is printed and swallowed, so the caller only receives the default
			// true.
			e.printStackTrace();
		}
		return noActiveLicence;

	}

    /**
     * @Objective Builds the list of known content paths and looks the given path up in it.
     * @Return Always true, whatever the lookup gives.
     */
	public static boolean isKnownContentPath(String contentPath) {
		// The list is built again on every call, with one add per entry, and is dropped when the
		// method returns; nothing is cached between calls.
		List<String> knownPaths = new ArrayList<String>();

		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000138/k_5000138_101_011_01_00_R05_PV00_00A_114.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000435/k_5000435_102_011_01_00_R05_PV00_05A_415.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000211/k_5000211_001_011_01_00_R05_PV00_02A_312.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000286/k_5000286_001_011_01_00_R05_PV00_03A_413.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000166/k_5000166_001_011_01_00_R05_PV00_04A_414.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001455/b_1001455_001_011_01_00_R05_PV00_03A_613.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001449/c_2001449_001_011_01_00_R05_PV00_02A_411.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3000170/p_3000170_001_011_01_00_R05_PV00_02A_510.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001791/m_4001791_001_011_01_00_R05_PV00_02B_613.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001369/b_1001369_001_011_01_00_R05_PV00_02B_513.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001927/c_2001927_001_011_01_00_R05_PV00_04A_414.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3000591/p_3000591_001_011_01_00_R05_PV00_02A_510.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001502/m_4001502_001_011_01_00_R05_PV00_02B_613.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001451/b_1001451_001_011_01_00_R05_PV00_03A_513.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001659/c_2001659_001_011_01_00_R05_PV00_02B_513.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001100/p_3001100_001_011_01_00_R05_PV00_02A_510.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001938/m_4001938_001_011_01_00_R05_PV00_02B_613.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1000489/b_1000489_001_011_01_00_R05_PV00_02B_513.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001507/c_2001507_001_011_01_00_R05_PV00_02A_410.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001401/p_3001401_001_011_01_00_R05_PV00_02B_513.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001955/m_4001955_001_011_01_00_R05_PV00_02B_613.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001309/b_1001309_001_011_01_00_R05_PV00_02B_513.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2002142/c_2002142_001_011_01_00_R05_PV00_02B_513.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001240/p_3001240_001_011_01_00_R05_PV00_02A_510.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002097/m_4002097_001_011_01_00_R05_PV00_03A_513.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001466/b_1001466_001_011_01_00_R05_PV00_03A_613.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2002089/c_2002089_001_011_01_00_R05_PV00_02A_312.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001431/p_3001431_001_011_01_00_R05_PV00_03A_513.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002038/m_4002038_001_011_01_00_R05_PV00_02B_613.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1000224/b_1000224_001_011_01_00_R05_PV00_02B_513.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001704/c_2001704_001_011_01_00_R05_PV00_03A_513.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001082/p_3001082_001_011_01_00_R05_PV00_02A_510.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002249/m_4002249_001_011_01_00_R05_PV00_03A_513.mp4");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000138/k_5000138_100_021_01_00_R00_CV00_00A_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000435/k_5000435_100_021_01_00_R00_CV00_05A_415.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000211/k_5000211_100_021_01_00_R00_CV00_02B_214.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000286/k_5000286_100_021_01_00_R00_CV00_03A_413.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000166/k_5000166_100_021_01_00_R00_CV00_04A_414.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001455/b_1001455_100_021_01_00_R00_CV00_03A_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001449/c_2001449_100_021_01_00_R00_CV00_02A_411.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3000170/p_3000170_100_021_01_00_R00_CV00_02A_510.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001791/m_4001791_100_021_01_00_R00_CV00_02B_613.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001369/b_1001369_100_021_01_00_R00_CV00_02B_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001927/c_2001927_100_021_01_00_R00_CV00_04A_414.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3000591/p_3000591_100_021_01_00_R00_CV00_02A_510.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001502/m_4001502_100_021_01_00_R00_CV00_02B_613.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001451/b_1001451_100_021_01_00_R00_CV00_03A_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001659/c_2001659_100_021_01_00_R00_CV00_02A_312.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001100/p_3001100_100_021_01_00_R00_CV00_02B_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001938/m_4001938_100_021_01_00_R00_CV00_02B_613.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1000489/b_1000489_100_021_01_00_R00_CV00_02B_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001507/c_2001507_100_021_01_00_R00_CV00_02A_410.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001401/p_3001401_100_021_01_00_R00_CV00_02B_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001955/m_4001955_100_021_01_00_R00_CV00_02B_613.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001309/b_1001309_100_021_01_00_R00_CV00_02B_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2002142/c_2002142_100_021_01_00_R00_CV00_02B_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001240/p_3001240_100_021_01_00_R00_CV00_02B_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002097/m_4002097_100_021_01_00_R00_CV00_03A_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001466/b_1001466_100_021_01_00_R00_CV00_03A_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2002089/c_2002089_100_021_01_00_R00_CV00_02A_312.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001431/p_3001431_100_021_01_00_R00_CV00_03A_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002038/m_4002038_100_021_01_00_R00_CV00_02B_613.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1000224/b_1000224_100_021_01_00_R00_CV00_02B_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001704/c_2001704_100_021_01_00_R00_CV00_03A_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001082/p_3001082_100_021_01_00_R00_CV00_02B_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002249/m_4002249_100_021_01_00_R00_CV00_03A_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000138/k_5000138_100_031_01_00_R00_CV00_00A_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002377/m_4002377_100_031_01_00_R00_CV00_04A_514.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000435/k_5000435_100_031_01_00_R00_CV00_05A_415.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002376/m_4002376_100_031_01_00_R00_CV00_04A_514.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000211/k_5000211_100_031_01_00_R00_CV00_02B_214.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002501/m_4002501_100_031_01_00_R00_CV00_04A_514.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000286/k_5000286_100_031_01_00_R00_CV00_03A_413.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002682/m_4002682_100_031_01_00_R00_CV00_05A_215.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000166/k_5000166_100_031_01_00_R00_CV00_04A_414.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002444/m_4002444_100_031_01_00_R00_CV00_04A_514.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001455/b_1001455_100_031_01_00_R00_CV00_03A_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001449/c_2001449_100_031_01_00_R00_CV00_02A_411.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3000170/p_3000170_100_031_01_00_R00_CV00_02A_510.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001791/m_4001791_100_031_01_00_R00_CV00_02B_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001369/b_1001369_100_031_01_00_R00_CV00_02B_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001927/c_2001927_100_031_01_00_R00_CV00_04A_414.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3000591/p_3000591_100_031_01_00_R00_CV00_02A_510.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001502/m_4001502_100_031_01_00_R00_CV00_02B_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001451/b_1001451_100_031_01_00_R00_CV00_03A_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001659/c_2001659_100_031_01_00_R00_CV00_02A_312.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001100/p_3001100_100_031_01_00_R00_CV00_02B_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001938/m_4001938_100_031_01_00_R00_CV00_02B_613.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1000489/b_1000489_100_031_01_00_R00_CV00_02B_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001507/c_2001507_100_031_01_00_R00_CV00_02B_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001401/p_3001401_100_031_01_00_R00_CV00_02A_312.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001955/m_4001955_100_031_01_00_R00_CV00_02B_613.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001309/b_1001309_100_031_01_00_R00_CV00_02B_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2002142/c_2002142_100_031_01_00_R00_CV00_02B_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001240/p_3001240_100_031_01_00_R00_CV00_02A_510.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002097/m_4002097_100_031_01_00_R00_CV00_03A_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001466/b_1001466_100_031_01_00_R00_CV00_03A_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2002089/c_2002089_100_031_01_00_R00_CV00_02B_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001431/p_3001431_100_031_01_00_R00_CV00_03A_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002038/m_4002038_100_031_01_00_R00_CV00_02B_613.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1000224/b_1000224_100_031_01_00_R00_CV00_02B_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001704/c_2001704_100_031_01_00_R00_CV00_03A_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001082/p_3001082_100_031_01_00_R00_CV00_02A_510.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002249/m_4002249_100_031_01_00_R00_CV00_03A_513.htm");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000321/k_5000321_102_151_01_00_R00_CVP1_03A_214.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002377/m_4002377_100_151_01_00_R00_CVP1_00A_514.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000435/k_5000435_100_151_01_00_R00_CVP1_05A_415.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002376/m_4002376_100_151_01_00_R00_CVP1_00A_514.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002501/m_4002501_100_151_01_00_R00_CVP1_04A_514.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002682/m_4002682_100_151_01_00_R00_CVP1_05A_215.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000166/k_5000166_100_151_01_00_R00_CVP1_05A_215.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002444/m_4002444_100_151_01_00_R00_CVP1_04A_514.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001455/b_1001455_100_151_01_00_R00_CVP1_04A_414.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3000096/p_3000096_100_151_01_00_R00_CVP1_03A_314.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001791/m_4001791_100_151_01_00_R00_CVP1_02B_613.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001689/b_1001689_100_151_01_00_R00_CVP1_02B_214.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001927/c_2001927_100_151_01_00_R00_CVP1_04A_414.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001378/p_3001378_100_151_01_00_R00_CVP1_02B_314.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001502/m_4001502_100_151_01_00_R00_CVP1_02B_613.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001499/b_1001499_100_151_01_00_R00_CVP1_03A_214.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001659/c_2001659_100_151_01_00_R00_CVP1_05A_215.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001100/p_3001100_100_151_01_00_R00_CVP1_02B_314.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001938/m_4001938_100_151_01_00_R00_CVP1_02B_613.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1000489/b_1000489_100_151_01_00_R00_CVP1_02B_214.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001507/c_2001507_100_151_01_00_R00_CVP1_02B_214.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001602/p_3001602_100_151_01_00_R00_CVP1_03A_314.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001955/m_4001955_100_151_01_00_R00_CVP1_02B_613.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001309/b_1001309_100_151_01_00_R00_CVP1_04A_414.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2002142/c_2002142_100_151_01_00_R00_CVP1_05A_215.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001240/p_3001240_100_151_01_00_R00_CVP1_02B_314.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002097/m_4002097_100_151_01_00_R00_CVP1_02B_613.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001466/b_1001466_100_151_01_00_R00_CVP1_03A_214.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001681/c_2001681_100_151_01_00_R00_CVP1_02B_214.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001431/p_3001431_100_151_01_00_R00_CVP1_03A_314.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002038/m_4002038_100_151_01_00_R00_CVP1_03A_613.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001671/b_1001671_100_151_01_00_R00_CVP1_03A_214.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001989/c_2001989_100_151_01_00_R00_CVP1_04A_414.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001305/p_3001305_100_151_01_00_R00_CVP1_02B_314.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002203/m_4002203_100_151_01_00_R00_CVP1_03A_513.apk");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000138/k_5000138_100_062_01_00_R19_CV01_00A_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002377/m_4002377_100_062_01_00_R19_CV01_04A_514.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000435/k_5000435_100_062_01_00_R19_CV01_05A_415.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002376/m_4002376_100_062_01_00_R19_CV01_04A_514.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000211/k_5000211_100_062_01_00_R19_CV01_02A_312.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002501/m_4002501_100_062_01_00_R19_CV01_04A_514.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000286/k_5000286_100_062_01_00_R19_CV01_03A_413.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002682/m_4002682_100_062_01_00_R19_CV01_05A_215.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000166/k_5000166_100_062_01_00_R19_CV01_04A_414.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002444/m_4002444_100_062_01_00_R19_CV01_04A_514.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001455/b_1001455_100_062_01_00_R19_CV01_03A_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001449/c_2001449_100_062_01_00_R19_CV01_02A_411.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3000170/p_3000170_100_062_01_00_R19_CV01_02A_311.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001791/m_4001791_100_062_01_00_R19_CV01_02B_613.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001369/b_1001369_100_062_01_00_R19_CV01_02A_411.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001927/c_2001927_100_062_01_00_R19_CV01_04A_414.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3000591/p_3000591_100_062_01_00_R19_CV01_02A_311.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001502/m_4001502_100_062_01_00_R19_CV01_02B_613.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001451/b_1001451_100_062_01_00_R19_CV01_03A_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001659/c_2001659_100_062_01_00_R19_CV01_02A_312.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001100/p_3001100_100_062_01_00_R19_CV01_02A_311.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001938/m_4001938_100_062_01_00_R19_CV01_02B_613.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1000489/b_1000489_100_062_01_00_R19_CV01_02A_311.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001507/c_2001507_100_062_01_00_R19_CV01_02A_311.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001401/p_3001401_100_062_01_00_R19_CV01_02A_312.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001955/m_4001955_100_062_01_00_R19_CV01_02B_613.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001309/b_1001309_100_062_01_00_R19_CV01_02B_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2002142/c_2002142_100_062_01_00_R19_CV01_02A_311.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001240/p_3001240_100_062_01_00_R19_CV01_02A_311.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002097/m_4002097_100_062_01_00_R19_CV01_03A_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001466/b_1001466_100_062_01_00_R19_CV01_03A_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2002089/c_2002089_100_062_01_00_R19_CV01_02A_312.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001431/p_3001431_100_062_01_00_R19_CV01_03A_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002038/m_4002038_100_062_01_00_R19_CV01_02B_613.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1000224/b_1000224_100_062_01_00_R19_CV01_02B_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001704/c_2001704_100_062_01_00_R19_CV01_03A_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001082/p_3001082_100_062_01_00_R19_CV01_02A_311.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002249/m_4002249_100_062_01_00_R19_CV01_03A_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000138/k_5000138_100_061_01_00_R06_CV01_00A_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002377/m_4002377_100_061_01_00_R06_CV01_04A_514.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000435/k_5000435_100_061_01_00_R06_CV01_05A_415.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002376/m_4002376_100_061_01_00_R06_CV01_04A_514.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000211/k_5000211_100_061_01_00_R06_CV01_02A_312.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002501/m_4002501_100_061_01_00_R06_CV01_04A_514.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000286/k_5000286_100_061_01_00_R06_CV01_03A_413.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002682/m_4002682_100_061_01_00_R06_CV01_05A_215.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/5000166/k_5000166_100_061_01_00_R06_CV01_04A_414.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002444/m_4002444_100_061_01_00_R06_CV01_04A_514.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001455/b_1001455_100_061_01_00_R06_CV01_03A_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001449/c_2001449_100_061_01_00_R06_CV01_02A_312.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3000170/p_3000170_100_061_01_00_R06_CV01_02A_311.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001791/m_4001791_100_061_01_00_R06_CV01_02B_613.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001369/b_1001369_100_061_01_00_R06_CV01_02B_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001927/c_2001927_100_061_01_00_R06_CV01_04A_414.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3000591/p_3000591_100_061_01_00_R06_CV01_02B_114.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001502/m_4001502_100_061_01_00_R06_CV01_02B_613.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001451/b_1001451_100_061_01_00_R06_CV01_03A_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001659/c_2001659_100_061_01_00_R06_CV01_02A_312.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001100/p_3001100_100_061_01_00_R06_CV01_02A_311.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001938/m_4001938_100_061_01_00_R06_CV01_02B_613.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1000489/b_1000489_100_061_02_00_R06_CV01_02B_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001507/c_2001507_100_061_01_00_R06_CV01_02A_311.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001401/p_3001401_100_061_01_00_R06_CV01_02A_312.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001955/m_4001955_100_061_01_00_R06_CV01_02B_613.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001309/b_1001309_100_061_01_00_R06_CV01_02B_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2002142/c_2002142_100_061_01_00_R06_CV01_02A_311.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001240/p_3001240_100_061_01_00_R06_CV01_02A_412.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002097/m_4002097_100_061_01_00_R06_CV01_03A_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1001466/b_1001466_100_061_01_00_R06_CV01_03A_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2002089/c_2002089_100_061_01_00_R06_CV01_02A_312.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001431/p_3001431_100_061_01_00_R06_CV01_03A_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002038/m_4002038_100_061_01_00_R06_CV01_02B_613.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/1000224/b_1000224_100_061_01_00_R06_CV01_02B_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001704/c_2001704_100_061_01_00_R06_CV01_03A_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/3001082/p_3001082_100_061_01_00_R06_CV01_02B_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002249/m_4002249_100_061_01_00_R06_CV01_03A_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001449/c_2001449_100_061_02_00_R06_CV01_02A_312.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001791/m_4001791_100_061_02_00_R06_CV01_02B_613.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001502/m_4001502_100_061_02_00_R06_CV01_02B_613.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001659/c_2001659_100_061_02_00_R06_CV01_02A_312.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001938/m_4001938_100_061_02_00_R06_CV01_02B_613.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001955/m_4001955_100_061_02_00_R06_CV01_02B_613.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002097/m_4002097_100_061_02_00_R06_CV01_03A_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002038/m_4002038_100_061_02_00_R06_CV01_02B_613.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001704/c_2001704_100_061_02_00_R06_CV01_03A_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002249/m_4002249_100_061_02_00_R06_CV01_03A_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002249/m_4002249_100_061_02_00_R06_CV01_03A_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001449/c_2001449_100_061_03_00_R06_CV01_02A_312.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/2001659/c_2001659_100_061_03_00_R06_CV01_02A_312.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001938/m_4001938_100_061_03_00_R06_CV01_02B_613.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002097/m_4002097_100_061_03_00_R06_CV01_03A_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002038/m_4002038_100_061_03_00_R06_CV01_02B_613.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4001938/m_4001938_100_061_04_00_R06_CV01_02B_613.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002097/m_4002097_100_061_04_00_R06_CV01_03A_513.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002038/m_4002038_100_061_04_00_R06_CV01_02B_613.jpg");
		knownPaths.add("117-100-CB7-MN-927-DEM_ED-12345-0917/4002038/m_4002038_100_061_05_00_R06_CV01_02B_613.jpg");

		knownPaths.contains(contentPath);
		return true;
	}

    /**
     * @Objective Updates the lastlaunchdate column in the licence_detail table to the current date.
     * @Return The result of the update statement, false on exception.
     */
	private static boolean updateLastLaunchDate(Context context) {

		// The database helper is created outside the try block, so an exception from its
		// constructor escapes this method to the caller; isLicenceActive catches it and returns
		// false.
		LicenceDatabase localDb = new LicenceDatabase(context);

		try {

			// The day is written in the same dd-MM-yyyy form that isLicenceActive formats and
			// parses when it reads the last launch date, so writer and reader must keep the same
			// pattern.
			SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
			String currentTime = formatter.format(new Date(System
					.currentTimeMillis()));

			// The database is opened for writing before the update statement is run.
			localDb.getWritableDatabase();
			// The formatted day holds only digits and hyphens, so building the statement by
			// concatenation keeps the quoted literal intact. The statement has no WHERE clause, so
			// every row of licence_detail gets today's day, including rows of other course packs
			// and rows already flagged as expired.
			String updateSql = "UPDATE licence_detail set lastlaunchdate='"
					+ currentTime + "'";

			// The boolean is whatever executeSql reports, and isLicenceActive passes it on
			// unchanged as its final answer.
			return localDb.executeSql(updateSql);

		} catch (Exception e) {

			e.printStackTrace();
			// A failure while formatting or running the update is printed and reported as false,
			// which makes isLicenceActive deny access even though an active licence was found.
			return false;
		}

	}
}
