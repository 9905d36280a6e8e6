/*
 * Stores a user's vehicles, their per-vehicle widget layout, cached battery and location readings,
 * and a widget catalogue with per-model-year widget lists in a SQLCipher-encrypted SQLite
 * database. getDBInstance builds one helper from the application context, and its constructor
 * loads the encryption key into Utils._DATABASE_SECURITY_SECRETE. Every getWritableDatabase call
 * in this class passes that key, so the constructor must run before any query. All methods share
 * the static db field: readers and updaters reopen it through the helper, and the insert methods
 * take it from getSqliteDB. Most rows are keyed by VIN plus user id, and many readers pick values
 * by column position in the CREATE TABLE order, so reordering columns breaks them.
 */
package com.ralrovex.android.nissan.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.ralrovex.android.nissan.Objects.BatteryRecords;
import com.ralrovex.android.nissan.Objects.BatteryStatus;
import com.ralrovex.android.nissan.Objects.LeafModels;
import com.ralrovex.android.nissan.Objects.MyCarFinder;
import com.ralrovex.android.nissan.Objects.TimeRequired;
import com.ralrovex.android.nissan.Objects.TimeRequired200;
import com.ralrovex.android.nissan.Objects.TimeRequired200_6kW;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.Objects.Widget;
import com.ralrovex.android.nissan.Security.SecurityUtil;
import com.ralrovex.android.nissan.Utilities.NissanLogger;
import com.ralrovex.android.nissan.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name of the encrypted database; a different name would open a separate file, whose
     * schema would then be built through onCreate.
     */
    public static final String DATABASE_NAME = "LeafDBnew";
    private final String TAG = "DatabaseHelper";
    /**
     * Passed to the helper on every open and compared with the stored version to decide between
     * onCreate and onUpgrade.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * Shared database handle. getSqliteDB sets it lazily and most other methods overwrite it with
     * a fresh getWritableDatabase call. It stays null until an open succeeds.
     */
    private static SQLiteDatabase db;

    /**
     * Process-wide singleton created by getDBInstance. getSqliteDB and every instance method call
     * through it, so getDBInstance must have run first.
     */
    private static DatabaseHelper databaseHelper;

    /**
     * Points to automaker/automaker_leaf under externalStorageDir and is set per instance in the
     * constructor.
     */
    public File storageDir;
    private Context dbContext;
    /**
     * Resolved once when the class loads, so every helper instance builds storageDir from the same
     * root.
     */
    public static File externalStorageDir = Environment.getExternalStorageDirectory();

    /*
     *************** CONSTRUCTOR **********************
     */
    public DatabaseHelper(Context context) {
        // Only registers the name and version; the database file is opened later, on the first
        // getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        storageDir = new File(externalStorageDir, "/automaker/automaker_leaf");
        // Loads the key before anything opens the database, because each open in this class reads
        // this static value. A second helper built later would overwrite it for every caller.
        Utils._DATABASE_SECURITY_SECRETE = SecurityUtil.getDBEncryptionKey(context);
        // getDBInstance passes the application context, so the helper does not hold on to an
        // activity.
        this.dbContext = context;
    }

    /**
     * The helper calls this only when the file has no schema yet, so tables are created once per
     * install.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        createTables(db);
    }


    // Table Names
    public static final String TABLE_VEHICLE = "vehicles";
    /**
     * Catalogue of known widgets, one row per widget id. insertInToMasterWidget fills it and
     * queryWidgetFromMaster reads it.
     */
    public static final String TABLE_MASTER_WIDGET = "master_widget";
    /**
     * Per-vehicle, per-user widget layout. It has no primary key, so every insert adds a row,
     * duplicates included.
     */
    public static final String TABLE_WIDGET = "widget";
    /**
     * Cached battery reading, one row per VIN, upserted by updateBatteryTable.
     */
    public static final String TABLE_BATTERYSTATUS = "battery_status";
    /**
     * Last known location, one row per VIN.
     */
    public static final String TABLE_MY_CAR_FINDER = "my_car_finder";
    /**
     * Widget lists per model year, filled by insertInToMasterLeafModel and read by
     * queryWidgetData.
     */
    public static final String TABLE_LEAF_MODELS = "leaf_models";




    // Master widget Table - column names
    public static final String WIDGET_ID = "widget_id";
    public static final String WIDGET_NAME = "widget_name";
    public static final String WIDGET_TYPE = "widget_type";
    public static final String WIDGET_SUBSCRIPTION = "widget_subscription";
    public static final String WIDGET_IMAGE = "widget_image";

    // leaf table - column names
    public static final String MY_MODEL_YEAR = "my_model_year";
    public static final String MY_SUBSCRIBED_WIDGETS = "my_subscribed_widgets";
    public static final String MY_UNSUBSCRIBED_WIDGETS = "my_unsubscribed_widgets";
    /**
     * Written from getNotselectedwidgets and read back through setNotselectedwidgets.
     */
    public static final String MY_DEFAULT_WIDGETS = "my_default_widgets";


    // Vehicles Table - column names
    public static final String VIN = "vehicle_vin";
    public static final String VEHICLE_NAME = "vehicle_name";
    public static final String MODEL_YEAR = "vehicle_model_year";
    public static final String VEHICLE_COLOR = "vehicle_color";
    public static final String VEHICLE_MODEL_CODE = "vehicle_model_code";
    /**
     * USER_ID and USER_ID_PK name the same column. Every table except the two catalogue tables
     * carries it.
     */
    public static final String USER_ID = "user_id";
    public static final String USER_ID_PK = "user_id";
    /**
     * insertInToVehicleTable and updateVehicleDetails write "true" or "false" here.
     * updateVehicleSubscription writes whatever status text it is given, and isVehicleSubscribed
     * returns the stored text as is.
     */
    public static final String SUBSCRIBED = "subscribed";
    public static final String TELEMATICS_ENABLED = "vehicle_telematics";
    // FKs
    public static final String FK_WIDGET_ID = "widget_id";
    public static final String FK_WIDGET_NAME = "widget_name";
    public static final String FK_WIDGET_TYPE = "widget_type";
    public static final String FK_USER_ID = "user_id";
    // BATTERY TABLE
    public static final String VIN_PK = "vin";
    public static final String CRUISINGRANGE_AC_OFF = "cruisingRangeAcOff";
    public static final String CRUISINGRANGE_AC_ON = "cruisingRangeAcON";
    /**
     * Holds either the charging status "YES" or the record's own plugin state (see
     * prepareValuesForBatteryRecords). queryBatteryRecords maps "YES" back to "CONNECTED".
     */
    public static final String PLUGIN_STATE = "plugin_state";
    /**
     * Each of the three charge times is split into an hour and a minute column. They are stored as
     * text and parsed back with Integer.parseInt.
     */
    public static final String QUICK_TIME_HOURS = "quick_time_hours";
    public static final String QUICK_TIME_MINUTES = "quick_time_minutes";
    public static final String STANDARD_TIME_HOURS = "standard_time_hours";
    public static final String STANDARD_TIME_MINUTES = "standard_time_minutes";
    public static final String TRICKLE_TIME_HOURS = "trickle_time_hours";
    public static final String TRICKLE_TIME_MINUTES = "trickle_time_minutes";
    /**
     * Written as 0 when the record has no timestamp, so it then reads back as "0".
     */
    public static final String LAST_UPDATED_TIME = "last_updated_time";
    public static final String BATTERY_CHARGING_STATUS = "battery_charging_status";
    public static final String BATTERY_CAPACITY = "battery_capacity";
    public static final String BATTERY_REM_AMOUNT = "battery_rem_amount";
    /**
     * Filled from a separate temperature argument, not from BatteryRecords, and written as 0 when
     * that argument is null.
     */
    public static final String INTERIOR_TEMPERATURE = "interior_temp";



    // widget table
    public static final String VIN_WIDGET = "vin";
    public static final String SEQUENCE_NUMBER = "sequence_number";
    public static final String IS_SUBSCRIBED = "is_subscribed";
    /**
     * Inverted flag: 0 means selected and 1 means not selected. updateChildWidgetTable writes it
     * and both widget queries match on it.
     */
    public static final String IS_SELECTED = "is_selected";

    // my car finder table
    public static final String LAST_TIME_STAMP = "last_time_stamp";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";


    /*
     ********************************* QUERY CREATIONS *************************************
     */

    private static final String CREATE_TABLE_VEHICLE = "CREATE TABLE " + TABLE_VEHICLE
            + "(" + VIN + " TEXT PRIMARY KEY,"
            + VEHICLE_NAME + " TEXT,"
            + MODEL_YEAR + " TEXT,"
            + VEHICLE_COLOR + " TEXT,"
            + VEHICLE_MODEL_CODE + " TEXT,"
            + USER_ID + " TEXT,"
            + SUBSCRIBED + " TEXT,"
            + TELEMATICS_ENABLED + " TEXT)";


    /**
     * Column order fixes the indexes queryWidgetFromMaster reads: 1 name, 2 type, 3 subscription,
     * 4 image.
     */
    private static final String CREATE_MASTER_WIDGET_TABLE = "CREATE TABLE " + TABLE_MASTER_WIDGET + "("
            + WIDGET_ID + " TEXT PRIMARY KEY,"
            + WIDGET_NAME + " TEXT,"
            + WIDGET_TYPE + " INTEGER,"
            + WIDGET_SUBSCRIPTION + " INTEGER,"
            + WIDGET_IMAGE + " TEXT)";

    /**
     * Model year is the key, so a second insert for the same year leaves the first row in place.
     * queryWidgetData reads columns 0 to 3 in this order.
     */
    private static final String CREATE_NISSAN_MODELS = "CREATE TABLE " + TABLE_LEAF_MODELS + "("
            + MY_MODEL_YEAR + " TEXT PRIMARY KEY,"
            + MY_SUBSCRIBED_WIDGETS + " TEXT,"
            + MY_UNSUBSCRIBED_WIDGETS + " TEXT,"
            + MY_DEFAULT_WIDGETS + " TEXT)";

    // WIDGET Table Creation
    private static final String CREATE_WIDGET_TABLE = "CREATE TABLE " + TABLE_WIDGET + "("
            + VIN_WIDGET + " TEXT,"
            + WIDGET_ID + " TEXT,"
            + WIDGET_NAME + " TEXT,"
            + WIDGET_TYPE + " TEXT,"
            + SEQUENCE_NUMBER + " TEXT,"
            + IS_SUBSCRIBED + " TEXT,"
            + USER_ID + " TEXT,"
            + IS_SELECTED + " BOOLEAN)";


    /**
     * queryBatteryRecords and the updateBatteryTable log read these columns by position 0 to 14.
     * For example, 11 is last_updated_time, 12 is capacity and 13 is remaining amount.
     */
    private static final String CREATE_TABLE_BATTERY = "CREATE TABLE " + TABLE_BATTERYSTATUS
            + "(" + VIN_PK+ " TEXT PRIMARY KEY,"
            + USER_ID + " TEXT,"
            + CRUISINGRANGE_AC_OFF + " TEXT,"
            + CRUISINGRANGE_AC_ON + " TEXT,"
            + PLUGIN_STATE + " TEXT,"
            + QUICK_TIME_HOURS + " TEXT,"
            + QUICK_TIME_MINUTES + " TEXT,"
            + STANDARD_TIME_HOURS + " TEXT,"
            + STANDARD_TIME_MINUTES + " TEXT,"
            + TRICKLE_TIME_HOURS + " TEXT,"
            + TRICKLE_TIME_MINUTES + " TEXT,"
            + LAST_UPDATED_TIME + " TEXT,"
            + BATTERY_CAPACITY + " TEXT,"
            + BATTERY_REM_AMOUNT + " TEXT,"
            + INTERIOR_TEMPERATURE + " TEXT)";

    /**
     * queryVehlocRecords looks columns up by name, so only the names must match it.
     */
    private static final String CREATE_TABLE_MY_CAR_FINDER = "CREATE TABLE " + TABLE_MY_CAR_FINDER
            + "(" + VIN + " TEXT PRIMARY KEY,"
            + LAST_TIME_STAMP + " TEXT,"
            + LATITUDE + " TEXT,"
            + LONGITUDE + " TEXT,"
            + USER_ID + " TEXT)";

    /**
     * Lazily creates the single helper and opens the database right away. databaseHelper must be
     * assigned before getSqliteDB runs, because getSqliteDB reads it. Being static synchronized,
     * two threads cannot both build a helper.
     */
    public static synchronized DatabaseHelper getDBInstance(Context context) {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(context.getApplicationContext());
            // Opens the encrypted database now. If the open fails, db stays null but the helper is
            // still returned.
            getSqliteDB();
        }
        return databaseHelper;
    }

    /**
     * Returns the cached handle, opening it with the stored key on first use. An SQLiteException
     * is dropped, leaving db null, and the next call tries again.
     */
    public static synchronized SQLiteDatabase getSqliteDB() {
        if (db == null) {
            try {
                db = databaseHelper.getWritableDatabase(Utils._DATABASE_SECURITY_SECRETE);
            } catch (SQLiteException e) {
                e.getMessage();
            }
        }
        return db;
    }

    /**
     * Lists every VIN in the vehicles table, across all users, in the order the database returns
     * them.
     */
    public synchronized ArrayList<String> queryVehicleList() {
        ArrayList<String> vehicleList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  " + VIN + " FROM " + TABLE_VEHICLE;
        // Reopens through the helper and overwrites the shared db field before querying; the other
        // readers follow the same pattern.
        db = databaseHelper.getWritableDatabase(Utils._DATABASE_SECURITY_SECRETE);
        Cursor cursor = db.rawQuery(selectQuery, null);
        // If iteration throws, the cursor is closed before rethrowing. On success it is closed
        // after the loop.
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    String dbVin = cursor.getString(0);
                    NissanLogger.add("DatabaseHelper", "queryVehicleList", "DB VIN " + dbVin);
                    vehicleList.add(dbVin);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }
        cursor.close();

        return vehicleList;
    }

    /**
     * Same as queryVehicleList, but filtered to one user through a bound parameter rather than
     * text spliced into the SQL.
     */
    public synchronized ArrayList<String> queryUserVehicleList(String userId) {
        ArrayList<String> vehicleList = new ArrayList<>();
        db = databaseHelper.getWritableDatabase(Utils._DATABASE_SECURITY_SECRETE);
        String selectQuery = "SELECT  " + VIN + " FROM " + TABLE_VEHICLE + " where " + USER_ID + "=?;";
        // String.valueOf turns a null userId into the text "null", so binding never receives a
        // null argument.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(userId)});
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    String dbVin = cursor.getString(0);
                    NissanLogger.add("DatabaseHelper", "queryVehicleList", "DB VIN " + dbVin);
                    vehicleList.add(dbVin);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }
        cursor.close();

        return vehicleList;
    }

    /**
     * Returns the vehicle name (column 1) for the VIN and user, or "" when no row matches. VIN is
     * the table key, so the loop sees at most one row.
     */
    public synchronized String queryVehicleNickName(String vin, String userId) {
        String vehicleNickName = "";
        db = databaseHelper.getWritableDatabase(Utils._DATABASE_SECURITY_SECRETE);
        Cursor cursor = db.query(TABLE_VEHICLE, null, VIN + "=? AND " + USER_ID + "=?", new String[]{vin, userId}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String nickName = cursor.getString(1);
                vehicleNickName = nickName;
            } while (cursor.moveToNext());
            cursor.close();
        }

        return vehicleNickName;
    }

    /**
     * Rebuilds a user's widget layout for a vehicle; a null VIN returns an empty list without
     * querying. Indexes follow CREATE_WIDGET_TABLE: 1 id, 2 name, 3 type, 4 sequence, 5
     * is_subscribed, 7 is_selected.
     */
    public synchronized ArrayList<Widget> queryUserWidgets(String vin, String userId) {
        ArrayList<Widget> widgetList = new ArrayList<>();
        db = databaseHelper.getWritableDatabase(Utils._DATABASE_SECURITY_SECRETE);
        if (vin != null) {
            Cursor cursor = db.query(TABLE_WIDGET, null, VIN_WIDGET + "=? AND " + USER_ID + "=?", new String[]{vin, userId}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    Widget aWidget = new Widget();
                    // Integer.parseInt throws NumberFormatException if a stored id or type is not
                    // numeric text.
                    aWidget.setWidgetId(Integer.parseInt(cursor.getString(1)));
                    aWidget.setWidgetName(cursor.getString(2));
                    aWidget.setWidgetType(Integer.parseInt(cursor.getString(3)));
                    aWidget.setSequenceNum(cursor.getString(4));
                    // updateChildWidgetTable does not write is_subscribed, so rows inserted that
                    // way give null here.
                    aWidget.setSubscription(cursor.getString(5));
                    // Reverses the stored flag: a stored 0 becomes selected true, and 1 becomes
                    // false.
                    aWidget.setSelected("0".equals(cursor.getString(7)));
                    widgetList.add(aWidget);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return widgetList;
    }

    /**
     * Like queryUserWidgets, but filtered by the stored selection flag. isSelected true looks for
     * 0 and false looks for 1, matching the encoding updateChildWidgetTable writes.
     */
    public synchronized ArrayList<Widget> queryUserSelectedWidgets(String vin, String userId, boolean isSelected) {
        ArrayList<Widget> widgetList = new ArrayList<>();
        db = databaseHelper.getWritableDatabase(Utils._DATABASE_SECURITY_SECRETE);
        NissanLogger.add("DatabaseHelper", "queryUserSelectedWidgets", vin + " " + userId + " " + isSelected);

        int selectedFlag = 1;
        if (isSelected) {
            selectedFlag = 0; // 0 - selected
        }
        if (vin != null) {
            // Example: vin "V1", user "U1" and isSelected true bind {"V1","U1","0"}, so only
            // selected widgets come back.
            Cursor cursor = db.query(TABLE_WIDGET, null, VIN_WIDGET + "=? AND " + USER_ID + "=? AND " + IS_SELECTED + "=?", new String[]{vin, userId, String.valueOf(selectedFlag)}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    Widget aWidget = new Widget();
                    aWidget.setWidgetId(Integer.parseInt(cursor.getString(1)));
                    aWidget.setWidgetName(cursor.getString(2));
                    aWidget.setWidgetType(Integer.parseInt(cursor.getString(3)));
                    aWidget.setSequenceNum(cursor.getString(4));
                    aWidget.setSubscription(cursor.getString(5));
                    aWidget.setSelected("0".equals(cursor.getString(7)));
                    widgetList.add(aWidget);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return widgetList;
    }

    /**
     * Reads the last known location by column name, and the loop keeps the last matching row. Any
     * exception is caught, and the method then returns null or the object as far as it was filled.
     */
    public synchronized MyCarFinder queryVehlocRecords(String vin, String userId) {
        MyCarFinder aVehLocator = null;

        try {
            db = databaseHelper.getWritableDatabase(Utils._DATABASE_SECURITY_SECRETE);
            Cursor cursor = db.query(TABLE_MY_CAR_FINDER, null, VIN
                    + "=? AND " + USER_ID + "=?", new String[]{vin, userId}, null, null, null);
            // Checking getCount first means an empty result returns null rather than an empty
            // object.
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                aVehLocator = new MyCarFinder();
                do {

                    aVehLocator.setLast_time_stamp(cursor.getString(cursor.getColumnIndex(LAST_TIME_STAMP)));
                    aVehLocator.setLatitude(cursor.getString(cursor.getColumnIndex(LATITUDE)));
                    aVehLocator.setLongitude(cursor.getString(cursor.getColumnIndex(LONGITUDE)));
                    aVehLocator.setUser_id(cursor.getString(cursor.getColumnIndex(USER_ID)));
                    aVehLocator.setVin(cursor.getString(cursor.getColumnIndex(VIN)));
                    NissanLogger.add("DatabaseHelper", "updateVehciLocTable",
                            "VehLocator from Table " + aVehLocator.toString());

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception exception) {

        }
        return aVehLocator;
    }

    /**
     * Rebuilds a BatteryRecords from the cached row. It returns null when either key is null or no
     * row matches. Numeric columns go through Integer.parseInt, so non-numeric text such as ""
     * throws NumberFormatException.
     */
    public synchronized BatteryRecords queryBatteryRecords(String vin, String userId) {
        BatteryRecords batteryRecords = null;
        db = databaseHelper.getWritableDatabase(Utils._DATABASE_SECURITY_SECRETE);
        if (vin != null && userId != null) {
            Cursor cursor = db.query(TABLE_BATTERYSTATUS, null, VIN_PK + "=? AND " + USER_ID + "=?", new String[]{vin, userId}, null, null, null);
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                batteryRecords = new BatteryRecords();
                BatteryStatus aBatteryStatus = new BatteryStatus();
                do {
                    batteryRecords.setCruisingRangeAcOff(Integer.parseInt(cursor.getString(2)));
                    batteryRecords.setCruisingRangeAcOn(Integer.parseInt(cursor.getString(3)));

                    String pluginState = cursor.getString(4);
                    // Reverses prepareValuesForBatteryRecords. A stored "YES" in any case becomes
                    // plugin state "CONNECTED", with the charging status set to the stored text.
                    // Any other value, "" included, is copied as the plugin state and the charging
                    // status stays unset.
                    if (pluginState != null && pluginState.trim().length() > 0 && pluginState.equalsIgnoreCase("YES")) {
                        batteryRecords.setPluginState("CONNECTED");
                        aBatteryStatus.setBatteryChargingStatus(cursor.getString(4));
                    } else {
                        batteryRecords.setPluginState(cursor.getString(4));
                    }
                    // quickChargeTime
                    Integer pluginQuickChargeHour = Integer.parseInt(cursor
                            .getString(5));
                    Integer pluginQuickChargeMin = Integer.parseInt(cursor
                            .getString(6));
                    // Columns 5 and 6 hold the quick-charge hours and minutes, 7 and 8 the
                    // standard charge, and 9 and 10 the trickle charge. A record saved without a
                    // time stored 0 for both, so "0","0" become a zero-hour, zero-minute time.
                    TimeRequired200_6kW pluginQuickChargeTime = new TimeRequired200_6kW();
                    pluginQuickChargeTime.setHourRequiredToFull(pluginQuickChargeHour);
                    pluginQuickChargeTime.setMinutesRequiredToFull(pluginQuickChargeMin);
                    batteryRecords.setTimeRequired200_6kW(pluginQuickChargeTime);
                    // standardChargeTime
                    Integer pluginStandardChargeHour = Integer.parseInt(cursor
                            .getString(7));
                    Integer pluginStandardChargeMinutes = Integer
                            .parseInt(cursor.getString(8));
                    TimeRequired200 pluginStandardChargeTime = new TimeRequired200();
                    pluginStandardChargeTime.setHourRequiredToFull(pluginStandardChargeHour);
                    pluginStandardChargeTime.setMinutesRequiredToFull(pluginStandardChargeMinutes);
                    batteryRecords.setTimeRequired200(pluginStandardChargeTime);
                    // trickleChargeTime
                    Integer pluginTrickleChargeHour = Integer.parseInt(cursor.getString(9));
                    Integer pluginTrickleChargeMinutes = Integer.parseInt(cursor.getString(10));
                    TimeRequired pluginTrickleChargeTime = new TimeRequired();
                    pluginTrickleChargeTime.setHourRequiredToFull(pluginTrickleChargeHour);
                    pluginTrickleChargeTime.setMinutesRequiredToFull(pluginTrickleChargeMinutes);
                    batteryRecords.setTimeRequired(pluginTrickleChargeTime);
                    // Last Updated Date and Time
                    batteryRecords.setLastUpdatedDateAndTime(cursor.getString(11));

                    // Capacity and remaining amount come from columns 12 and 13. The one
                    // BatteryStatus instance is refilled on each row, so the last row wins.
                    aBatteryStatus.setBatteryCapacity(Integer.parseInt(cursor.getString(12)));
                    aBatteryStatus.setBatteryRemainingAmount(Integer.parseInt(cursor
                            .getString(13)));

                    batteryRecords.setBatteryStatus(aBatteryStatus);
                    NissanLogger.add("DatabaseHelper", "updateBatteryTable", "BatteryRecords from Table " + batteryRecords.getLastUpdatedDateAndTime());
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return batteryRecords;
    }

    /**
     * Returns the user's vehicles with name, model year, colour, model code and telematics (column
     * 7); the user id and subscribed columns (5, 6) are not copied. An empty userId returns an
     * empty list, while a null one throws at length().
     */
    public synchronized ArrayList<Vehicles> queryVehiclesList(String userId) {
        ArrayList<Vehicles> aVehicleList = new ArrayList<>();
        if (userId.length() > 0) {
            db = databaseHelper.getWritableDatabase(Utils._DATABASE_SECURITY_SECRETE);
            Cursor cursor = db.query(TABLE_VEHICLE, null, USER_ID + "=? "
                    , new String[]{userId}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    Vehicles aVehicle = new Vehicles();
                    aVehicle.setUvi(cursor.getString(0));
                    aVehicle.setNickname(cursor.getString(1));
                    aVehicle.setModelyear(cursor.getString(2));
                    aVehicle.setExtcolor(cursor.getString(3));
                    aVehicle.setModelcode(cursor.getString(4));
                    aVehicle.setTelematicsenabled(cursor.getString(7));
                    aVehicleList.add(aVehicle);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return aVehicleList;
    }

    /**
     * Counts the user's vehicles by fetching all matching rows and reading the cursor size; the
     * result is 0 when there are none.
     */
    public synchronized int getVehicleCount(String userId) {
        db = databaseHelper.getWritableDatabase(Utils._DATABASE_SECURITY_SECRETE);
        int vehicleCount = 0;
        Cursor cursor = db.query(TABLE_VEHICLE, null, USER_ID + "=?", new String[]{userId}, null, null, null);
        if (cursor != null) {
            vehicleCount = cursor.getCount();
        }
        if (cursor != null) {
            cursor.close();
        }
        return vehicleCount;
    }

    /**
     * Returns the number of widget-layout rows for the VIN and user, so 0 means no saved layout
     * yet.
     */
    public synchronized int isWidgetAvailable(String vin, String userId) {
        int widgetAvailableCount = 0;
        LeafModels widgetData = new LeafModels();
        System.out.println("@@## vin is ==> " + vin + "\n@@## userId ==> " + userId);
        db = databaseHelper.getWritableDatabase(Utils._DATABASE_SECURITY_SECRETE);
        Cursor widgetCursor = db.query(TABLE_WIDGET, null, VIN_WIDGET + "=? AND " + USER_ID + "=?", new String[]{vin, userId}, null, null, null);

        // Scans the whole widget table only to log each row, so its cost grows with the table.
        Cursor cursor = db.query(TABLE_WIDGET, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String vin1 = cursor.getString(0);
                String userId1 = cursor.getString(6);
                String selected = cursor.getString(7);
                NissanLogger.add("databaseHelper", "isWidgetAvailable", vin1 + "::" + userId1 + "::" + selected);

            } while (cursor.moveToNext());
        }
        NissanLogger.add("DatabaseHelper", "queryWidgetData *****", cursor.getCount() + "");

        cursor.close();

        NissanLogger.add("DatabaseHelper", " queryWidgetData", VIN_WIDGET + "=? AND " + USER_ID + "=?");

        widgetAvailableCount = widgetCursor.getCount();
        widgetCursor.close();

        return widgetAvailableCount;
    }

    /**
     * Returns the subscribed text (column 6) for the VIN and user, or "false" when no row matches.
     * A second, identical query runs only to log the matching rows.
     */
    public synchronized String isVehicleSubscribed(String vin, String userId) {
        String subValue = "false";
        db = databaseHelper.getWritableDatabase(Utils._DATABASE_SECURITY_SECRETE);
        Cursor cursor = db.query(TABLE_VEHICLE, null, VIN + "=? AND "
                + USER_ID + "=?", new String[]{vin, userId}, null, null, null);

        // checking

        Cursor cursor1 = db.query(TABLE_VEHICLE, null, VIN + "=? AND "
                + USER_ID + "=?", new String[]{vin, userId}, null, null, null);
        if (cursor1 != null && cursor1.moveToFirst()) {
            do {
                String vin1 = cursor1.getString(0);
                String vehicleName = cursor1.getString(1);
                String sub = cursor1.getString(6);
                NissanLogger.add("databaseHelper", "isVehicleSubscribed", vin1 + "::" + vehicleName + "::" + sub);

            } while (cursor1.moveToNext());
        }
        if (cursor1 != null) {
            cursor1.close();
        }

        // checking ended

        if (cursor != null && cursor.moveToFirst()) {
            do {
                subValue = cursor.getString(6);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return subValue;
    }

    /**
     * The projection holds only the name column, so it sits at index 0. Returns "" when no row
     * matches.
     */
    public synchronized String queryCarName(String vin, String userId) {
        db = databaseHelper.getWritableDatabase(Utils._DATABASE_SECURITY_SECRETE);
        String carName = "";
        Cursor cursor = db.query(TABLE_VEHICLE, new String[]{VEHICLE_NAME},
                VIN + "=? AND " + USER_ID + "=?", new String[]{vin, userId}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                carName = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return carName;
    }

    /**
     * Changes the subscribed text only when a row exists for the VIN and user. The update itself
     * matches VIN alone, so every user's row for that VIN gets the new status. The
     * isVehicleSubscribed call only logs, and its result is ignored.
     */
    public synchronized void updateVehicleSubscription(String vin, String userId, String status) {
        db = databaseHelper.getWritableDatabase(Utils._DATABASE_SECURITY_SECRETE);
        Cursor cursor = db.query(TABLE_VEHICLE, null, VIN + "=? AND "
                + USER_ID + "=?", new String[]{vin, userId}, null, null, null);
        if (cursor.getCount() != 0) {
            ContentValues values = new ContentValues();
            values.put(SUBSCRIBED, status);
            db.update(TABLE_VEHICLE, values, VIN
                    + "=?", new String[]{vin});
            isVehicleSubscribed(vin, userId);
        }
        cursor.close();
    }

    /**
     * Updates an existing vehicle row for the VIN and user. Only non-empty fields are written, so
     * blank values keep what is stored. Nothing is inserted when the row is missing, and nothing
     * happens when the VIN or user id is null or empty.
     */
    public synchronized void updateVehicleDetails(com.ralrovex.android.nissan.Objects.Vehicles vehicles, String my_user_id, boolean isSubscribed) {
        db = databaseHelper.getWritableDatabase(Utils._DATABASE_SECURITY_SECRETE);
        if (vehicles.getUvi() != null && !vehicles.getUvi().isEmpty() && my_user_id != null && !my_user_id.isEmpty()) {
            Cursor cursor = db.query(TABLE_VEHICLE, null, VIN + "=? AND "
                    + USER_ID + "=?", new String[]{vehicles.getUvi(), my_user_id}, null, null, null);
            if (cursor.getCount() != 0) {
                ContentValues values = new ContentValues();
                if (vehicles.getUvi() != null && !vehicles.getUvi().isEmpty()) {
                    values.put(VIN, vehicles.getUvi());
                }
                if (vehicles.getNickname() != null && !vehicles.getNickname().isEmpty()) {
                    values.put(VEHICLE_NAME, vehicles.getNickname());
                }
                if (vehicles.getModelyear() != null && !vehicles.getModelyear().isEmpty()) {
                    values.put(MODEL_YEAR, vehicles.getModelyear());
                }
                if (vehicles.getTelematicsenabled() != null && !vehicles.getTelematicsenabled().isEmpty()) {
                    values.put(TELEMATICS_ENABLED, vehicles.getTelematicsenabled());
                }
                if (vehicles.getExtcolor() != null && !vehicles.getExtcolor().isEmpty()) {
                    values.put(VEHICLE_COLOR, vehicles.getExtcolor());
                }
                if (vehicles.getModelcode() != null && !vehicles.getModelcode().isEmpty()) {
                    values.put(VEHICLE_MODEL_CODE, vehicles.getModelcode());
                }
                if (!my_user_id.isEmpty()) {
                    values.put(USER_ID, my_user_id);
                }
                // String.valueOf on a boolean is always "true" or "false", so subscribed is
                // written on every update.
                if (String.valueOf(isSubscribed) != null && !String.valueOf(isSubscribed).isEmpty()) {
                    values.put(SUBSCRIBED, String.valueOf(isSubscribed));
                }
                db.update(TABLE_VEHICLE, values, VIN + " = ? AND " + USER_ID + " = ?",
                        new String[]{vehicles.getUvi(), my_user_id});
            }
            cursor.close();
        }
    }

    /**
     * Adds one vehicle row through the shared handle. VIN is the table key, so inserting a VIN
     * already stored for any user fails; changes to existing vehicles go through
     * updateVehicleDetails.
     */
    public synchronized void insertInToVehicleTable(Vehicles vehicleObj, String user_id, boolean subscribed) {
        SQLiteDatabase db = getSqliteDB();
        ContentValues values = new ContentValues();
        values.put(VIN, vehicleObj.getUvi());
        values.put(VEHICLE_NAME, vehicleObj.getNickname());
        values.put(MODEL_YEAR, vehicleObj.getModelyear());
        values.put(TELEMATICS_ENABLED, vehicleObj.getTelematicsenabled());
        values.put(VEHICLE_COLOR, vehicleObj.getExtcolor());
        values.put(VEHICLE_MODEL_CODE, vehicleObj.getModelcode());
        values.put(USER_ID, user_id);
        values.put(SUBSCRIBED, String.valueOf(subscribed));
        db.insert(TABLE_VEHICLE, null, values);
    }


    /**
     * Runs the six CREATE TABLE statements in order inside one try. If one fails, the later tables
     * are skipped and the exception is only printed, without reaching the helper.
     */
    private void createTables(SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_TABLE_VEHICLE); // vehicle table
            db.execSQL(CREATE_MASTER_WIDGET_TABLE); // master widget table
            db.execSQL(CREATE_NISSAN_MODELS); // leaf model table
            db.execSQL(CREATE_WIDGET_TABLE); // child widget table
            db.execSQL(CREATE_TABLE_BATTERY); // battery table
            db.execSQL(CREATE_TABLE_MY_CAR_FINDER); // car finder table

        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Removes one user's vehicle row; battery, location and widget rows for that VIN stay in their
     * tables.
     */
    public void deleteUserVins(String vin, String userId) {
        db = databaseHelper.getWritableDatabase(Utils._DATABASE_SECURITY_SECRETE);
        db.delete(TABLE_VEHICLE, VIN + "=? AND " + USER_ID + "=?", new String[]{vin, userId});
    }


    /**
     * Returns the stored last_updated_time for the VIN and user, or "" when there is no battery
     * row. A record saved without a time gives "0".
     */
    public synchronized String queryLastUpdatedDate(String vin, String userId) {
        String lastUpdatedTime = "";
        db = databaseHelper.getWritableDatabase(Utils._DATABASE_SECURITY_SECRETE);
        Cursor cursor = db.query(TABLE_BATTERYSTATUS,
                new String[]{LAST_UPDATED_TIME}, VIN_PK
                + "=? AND " + USER_ID + "=?", new String[]{vin, userId}, null, null, null);

        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                lastUpdatedTime = cursor.getString(0);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return lastUpdatedTime;
    }

    /**
     * Same lookup for interior_temp, but returns null when there is no row. A row saved without a
     * temperature gives "0".
     */
    public synchronized String queryInteriorTemperature(String vin, String userId) {
        String temperature = null;
        db = databaseHelper.getWritableDatabase(Utils._DATABASE_SECURITY_SECRETE);
        Cursor cursor = db.query(TABLE_BATTERYSTATUS,
                new String[]{INTERIOR_TEMPERATURE}, VIN_PK
                        + "=? AND " + USER_ID + "=?", new String[]{vin, userId}, null, null, null);

        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                temperature = cursor.getString(0);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return temperature;
    }

    /**
     * Inserts one location row per list entry under the given user; an empty list writes nothing.
     * VIN is the key, so an entry whose VIN is already stored fails to insert, and this method has
     * no update path.
     */
    public synchronized void insertInToMyCarfinderTable(ArrayList<MyCarFinder> aListObjectsVehlocator, String user_id) {
        SQLiteDatabase db = getSqliteDB();
        for (int i = 0; i < aListObjectsVehlocator.size(); i++) {
            ContentValues values = new ContentValues();
            MyCarFinder aMyCarFinderRecord = aListObjectsVehlocator.get(i);
            values.put(VIN, aMyCarFinderRecord.getVin());
            values.put(LAST_TIME_STAMP, aMyCarFinderRecord.getLast_time_stamp());
            values.put(LATITUDE, aMyCarFinderRecord.getLatitude());
            values.put(LONGITUDE, aMyCarFinderRecord.getLongitude());
            values.put(USER_ID, user_id);
            db.insert(TABLE_MY_CAR_FINDER, null, values);
        }
    }

    /**
     * Copies each widget into the catalogue; a widget id already present is not replaced.
     */
    public synchronized void insertInToMasterWidget(List<Widget> widgets) {
        SQLiteDatabase db = getSqliteDB();
        for (int i = 0; i < widgets.size(); i++) {
            ContentValues values = new ContentValues();
            Widget widgets1 = widgets.get(i);
            values.put(WIDGET_ID, widgets1.getWidgetId());
            values.put(WIDGET_NAME, widgets1.getWidgetName());
            values.put(WIDGET_TYPE, widgets1.getWidgetType());
            values.put(WIDGET_SUBSCRIPTION, widgets1.getSubscription());
            values.put(WIDGET_IMAGE, widgets1.getWidgetImage());
            NissanLogger.add(TAG, "insertInToMasterWidget", widgets1.getWidgetImage());
            db.insert(TABLE_MASTER_WIDGET, null, values);
        }
    }

    /**
     * Stores one model year's widget lists; a year already present keeps its old row.
     */
    public synchronized void insertInToMasterLeafModel(LeafModels leafModels) {
        SQLiteDatabase db = getSqliteDB();
        ContentValues values = new ContentValues();
        values.put(MY_MODEL_YEAR, leafModels.getModel());
        values.put(MY_SUBSCRIBED_WIDGETS, leafModels.getSubscribedwidgets());
        values.put(MY_UNSUBSCRIBED_WIDGETS, leafModels.getUnsubscribedwidgets());
        values.put(MY_DEFAULT_WIDGETS, leafModels.getNotselectedwidgets());
        db.insert(TABLE_LEAF_MODELS, null, values);
    }

    /**
     * Closes only the handle passed in. The static db field may still refer to the closed handle
     * until a method reopens it through the helper.
     */
    public synchronized void close(SQLiteDatabase sqLiteDatabase) {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }

    }

    /**
     * Builds the row with prepareValuesForBatteryRecords and inserts it. updateBatteryTable calls
     * this when no row exists yet.
     */
    public synchronized void insertInToBatteryTable(BatteryRecords object, String vin, String user_id, String temperature) {
        SQLiteDatabase db = getSqliteDB();
        ContentValues values = prepareValuesForBatteryRecords(object, vin, user_id, temperature);
        db.insert(TABLE_BATTERYSTATUS, null, values);

    }

    /**
     * Maps a BatteryRecords, its key and a temperature to a full battery_status row. It puts 0 or
     * "" wherever the charge times, timestamp, status, plugin state or temperature are missing.
     */
    private ContentValues prepareValuesForBatteryRecords(BatteryRecords object, String vin, String user_id, String temperature) {
        ContentValues values = new ContentValues();
        if (object.getLastUpdatedDateAndTime() != null) {
            values.put(LAST_UPDATED_TIME, object.getLastUpdatedDateAndTime());
        } else {
            values.put(LAST_UPDATED_TIME, 0);
        }
        values.put(CRUISINGRANGE_AC_OFF, object.getCruisingRangeAcOff());
        values.put(CRUISINGRANGE_AC_ON, object.getCruisingRangeAcOn());
        if (object.getPluginState() != null) {
            // Example: plugin state "CONNECTED" with charging status "yes" stores "yes", which
            // queryBatteryRecords turns back into "CONNECTED". With charging status "NO", the
            // plugin state itself is stored.
            if (object.getBatteryStatus() != null && object.getBatteryStatus().getBatteryChargingStatus() != null && object.getBatteryStatus().getBatteryChargingStatus().equalsIgnoreCase("YES")) {
                values.put(PLUGIN_STATE, object.getBatteryStatus()
                        .getBatteryChargingStatus());
            } else {
                values.put(PLUGIN_STATE, object.getPluginState());
            }
        } else {
            // A null plugin state stores "" even when the charging status is "YES".
            values.put(PLUGIN_STATE, "");
        }
        // quickChargeTime

        TimeRequired200_6kW quickChargeTime = object.getTimeRequired200_6kW();
        if (quickChargeTime != null) {
            values.put(QUICK_TIME_HOURS, quickChargeTime.getHourRequiredToFull());
            values.put(QUICK_TIME_MINUTES, quickChargeTime.getMinutesRequiredToFull());
        } else {
            values.put(QUICK_TIME_HOURS, 0);
            values.put(QUICK_TIME_MINUTES, 0);
        }
        // standardChargeTime

        TimeRequired200 standardChargeTime = object.getTimeRequired200();
        if (standardChargeTime != null) {
            values.put(STANDARD_TIME_HOURS, standardChargeTime.getHourRequiredToFull());
            values.put(STANDARD_TIME_MINUTES,
                    standardChargeTime.getMinutesRequiredToFull());
        } else {
            values.put(STANDARD_TIME_HOURS, 0);
            values.put(STANDARD_TIME_MINUTES, 0);
        }
        // trickleChargeTime
        TimeRequired trickleChargeTime = object.getTimeRequired();
        if (trickleChargeTime != null) {
            values.put(TRICKLE_TIME_HOURS,
                    trickleChargeTime.getHourRequiredToFull());
            values.put(TRICKLE_TIME_MINUTES,
                    trickleChargeTime.getMinutesRequiredToFull());
        } else {
            values.put(TRICKLE_TIME_HOURS, 0);
            values.put(TRICKLE_TIME_MINUTES, 0);
        }

        values.put(VIN_PK, vin);
        values.put(USER_ID, user_id);
        if (object.getBatteryStatus() != null) {
            BatteryStatus status = object.getBatteryStatus();
            if (status != null) {
                values.put(BATTERY_CAPACITY, status.getBatteryCapacity());
            } else {
                values.put(BATTERY_CAPACITY, 0);
            }
            values.put(BATTERY_REM_AMOUNT, status.getBatteryRemainingAmount());
        } else {
            values.put(BATTERY_CAPACITY, 0);
            values.put(BATTERY_REM_AMOUNT, 0);
        }
        if (temperature != null) {
            values.put(INTERIOR_TEMPERATURE, temperature);
        } else {
            // Written as 0, which queryInteriorTemperature returns as "0".
            values.put(INTERIOR_TEMPERATURE, 0);
        }
        return values;
    }

    /**
     * Always inserts a new widget row. The table has no key, so saving a layout again without
     * first calling clearChildWidgetTable leaves duplicate rows.
     */
    public synchronized void updateChildWidgetTable(String vin, String userId,
                                                    Widget widget) {
        SQLiteDatabase db = getSqliteDB();
        ContentValues values = new ContentValues();
        values.put(VIN_WIDGET, vin);
        values.put(WIDGET_ID, widget.getWidgetId());
        values.put(WIDGET_NAME, widget.getWidgetName());
        values.put(WIDGET_TYPE, widget.getWidgetType());
        values.put(SEQUENCE_NUMBER, widget.getSequenceNum());
        values.put(USER_ID, userId);
        // Writes the inverted flag read by queryUserWidgets and queryUserSelectedWidgets: 0 for
        // selected, 1 for not selected.
        if (widget.isSelected()) {
            values.put(IS_SELECTED, 0);    // selected - 0
        } else {
            values.put(IS_SELECTED, 1);    // not selected - 1
        }
        db.insert(TABLE_WIDGET, null, values);

    }

    /**
     * Deletes the whole saved layout for the VIN and user, so fresh updateChildWidgetTable inserts
     * start from empty.
     */
    public synchronized void clearChildWidgetTable(String vin, String user_id) {
        db = databaseHelper.getWritableDatabase(Utils._DATABASE_SECURITY_SECRETE);
        db.delete(TABLE_WIDGET, VIN_WIDGET + "=? AND " + USER_ID + "=?",
                new String[]{vin, user_id});

    }

    /**
     * Looks up model-year rows for a comma-separated list, binding each year as its own parameter.
     * Example: "'2018', 2019" becomes {"2018","2019"} with "IN (?,?)". Each matching row
     * overwrites the same LeafModels, so the last row wins, and no match returns an empty
     * LeafModels.
     */
    public synchronized LeafModels queryWidgetData(String modelYear) {
        LeafModels aLeafModel = new LeafModels();
        db = databaseHelper.getWritableDatabase(Utils._DATABASE_SECURITY_SECRETE);
        String[] modelYears = modelYear.split(",");
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < modelYears.length; i++) {
            // Each part is trimmed and then unquoted, so callers may pass plain or quoted years.
            modelYears[i] = unquoteSqlLiteral(modelYears[i].trim());
            placeholders.append(i == 0 ? "?" : ",?");
        }
        String selectQuery = "SELECT * FROM " + TABLE_LEAF_MODELS
                + " where " + MY_MODEL_YEAR + " IN (" + placeholders + ")";
        NissanLogger.add("DatabaseHelper", " queryWidgetData", selectQuery);
        Cursor cursor = db.rawQuery(selectQuery, modelYears);
        if (cursor.moveToFirst()) {
            do {
                aLeafModel.setModel(cursor.getString(0));
                aLeafModel.setSubscribedwidgets(cursor.getString(1));
                aLeafModel.setUnsubscribedwidgets(cursor.getString(2));
                aLeafModel.setNotselectedwidgets(cursor.getString(3));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return aLeafModel;
    }

    /**
     * Strips one matching pair of single or double quotes and collapses doubled inner quotes, so
     * 'O''Neil' becomes O'Neil. Values that are unquoted, have mismatched quotes or are shorter
     * than two characters come back unchanged.
     */
    private static String unquoteSqlLiteral(String value) {
        if (value.length() >= 2) {
            char first = value.charAt(0);
            char last = value.charAt(value.length() - 1);
            if ((first == '\'' && last == '\'') || (first == '"' && last == '"')) {
                String inner = value.substring(1, value.length() - 1);
                String doubled = String.valueOf(first) + first;
                return inner.replace(doubled, String.valueOf(first));
            }
        }
        return value;
    }

    /**
     * Builds a Widget from the catalogue row for widgetId, taking the selection from the caller.
     * The id is the key, so there is at most one row and its cursor position gives sequence "0".
     * No matching row yields an empty Widget.
     */
    public synchronized Widget queryWidgetFromMaster(String widgetId, boolean isSelected) {
        Widget aWidgetData = new Widget();
        db = databaseHelper.getWritableDatabase(Utils._DATABASE_SECURITY_SECRETE);
        Cursor cursor = db.query(TABLE_MASTER_WIDGET, null, WIDGET_ID + "=?", new String[]{widgetId}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                // Parsed from the argument rather than the row, so a non-numeric widgetId throws
                // NumberFormatException only when a row matched.
                aWidgetData.setWidgetId(Integer.parseInt(widgetId));
                aWidgetData.setWidgetName(cursor.getString(1));
                aWidgetData.setWidgetType(Integer.parseInt(cursor.getString(2)));
                aWidgetData.setSubscription(cursor.getString(3));
                aWidgetData.setWidgetImage(cursor.getString(4));
                aWidgetData.setSelected(isSelected);
                aWidgetData.setSequenceNum(String.valueOf(cursor.getPosition()));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return aWidgetData;
    }

    /**
     * Upserts the battery row for the VIN and user: it updates an existing row, otherwise inserts
     * through insertInToBatteryTable. It then logs every stored battery row.
     */
    public synchronized void updateBatteryTable(BatteryRecords batteryRecordsObj, String vin, String user_id, String temperature) {
        db = databaseHelper.getWritableDatabase(Utils._DATABASE_SECURITY_SECRETE);
        Cursor cursor = db.query(TABLE_BATTERYSTATUS, null, VIN_PK + "=? AND "
                + USER_ID + "=?", new String[]{vin, user_id}, null, null, null);
        if (cursor.getCount() != 0) {
            ContentValues values = prepareValuesForBatteryRecords(batteryRecordsObj, vin, user_id, temperature);
            db.update(TABLE_BATTERYSTATUS, values, VIN_PK
                            + "=? AND " + USER_ID + "=?",
                    new String[]{vin, user_id});
        } else {
            insertInToBatteryTable(batteryRecordsObj, vin, user_id, temperature);
        }
        cursor.close();
        String selectQuery = "SELECT  * FROM " + TABLE_BATTERYSTATUS;
        // Reads all rows, not only this VIN, and uses them only for the log.
        Cursor cursor1 = db.rawQuery(selectQuery, null);
        if (cursor1.moveToFirst()) {
            do {
                NissanLogger.add("DatabaseHelper", "updateBatteryTable", "VIN:: " + cursor1.getString(0)
                        + " :: USER ID :: " + cursor1.getString(1)
                        + " :: CRangeACOff " + cursor1.getString(2)
                        + " :: lastDate : " + cursor1.getString(11));
            } while (cursor1.moveToNext());
        }
        cursor1.close();


    }

    /**
     * Empty, so a version bump leaves the existing tables and data as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
