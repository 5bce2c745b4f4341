/*
 * Stores student profiles in one SQLite table of an on-device database, with one text column per
 * profile field and an integer row id. SQLiteOpenHelper creates the table through onCreate on
 * first open and rebuilds it empty through onUpgrade when the version constant rises. Add_Profile,
 * Update_Profile and Delete_Profile write through getWritableDatabase, while Get_Profile and
 * Get_Total_Profile read through getReadableDatabase. Callers pass and receive Profile objects,
 * whose getters and 17-argument constructor map field by field onto the columns.
 */
package com.bratafen.studentscornerpharmacy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "profileManager";

    // Profile table name
    private static final String TABLE_CONTACTS = "profile";

    // Profile Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_STUD_ID = "stud_id";
    private static final String KEY_STUD_NAME = "stud_name";
    private static final String KEY_DEPT = "department";
    private static final String KEY_YEAR = "year";
    private static final String KEY_APP_NO = "app_no";
    private static final String KEY_ANNA_UNIV = "anna_university";
    private static final String KEY_DOB = "dob";
    private static final String KEY_PH_NO = "phone_number";
    private static final String KEY_BLOOD_GP = "blood_gp";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_FATHER_NAME = "father_name";
    private static final String KEY_MOTHER_NAME = "mother_name";
    private static final String KEY_GUARDIAN_NAME = "guardian_name";
    private static final String KEY_FATHER_NO = "father_no";
    private static final String KEY_MOTHER_NO = "mother_no";
    private static final String KEY_GUARDIAN_N0 = "guardian_no";


    private final ArrayList<Profile> profile_list = new ArrayList<>();

    /**
     * Version 1 is the schema number; raising DATABASE_VERSION makes the helper call onUpgrade on
     * the next open, which drops the profile table and every stored row before recreating it.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is INTEGER PRIMARY KEY, so SQLite fills it from the rowid when an insert
        // leaves it out. The 16 other columns are TEXT, in the same order that Get_Profile reads
        // them back.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_STUD_ID + " TEXT,"
                + KEY_STUD_NAME + " TEXT," + KEY_DEPT + " TEXT,"
                + KEY_YEAR + " TEXT," + KEY_APP_NO + " TEXT,"
                + KEY_ANNA_UNIV + " TEXT," + KEY_DOB + " TEXT,"
                + KEY_PH_NO + " TEXT," + KEY_BLOOD_GP + " TEXT,"
                + KEY_ADDRESS + " TEXT," + KEY_FATHER_NAME + " TEXT,"
                + KEY_MOTHER_NAME + " TEXT,"  + KEY_GUARDIAN_NAME + " TEXT,"
                + KEY_FATHER_NO + " TEXT,"+ KEY_MOTHER_NO + " TEXT,"
                + KEY_GUARDIAN_N0 + " TEXT" + ")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);

        // Create tables again
        onCreate(db);
    }

    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */

    // Adding new profile
    public void Add_Profile(Profile profile) {
        // The id column is never put, so each insert gets a new id from SQLite, and calling this
        // twice with the same profile gives two rows. Closing afterwards means the next call opens
        // the database again.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_STUD_ID, profile.get_stud_id());
        values.put(KEY_STUD_NAME, profile.get_stud_name());
        values.put(KEY_DEPT, profile.get_department());
        values.put(KEY_YEAR, profile.get_year());
        values.put(KEY_APP_NO, profile.get_app_no());
        values.put(KEY_ANNA_UNIV, profile.get_anna_unversity());
        values.put(KEY_DOB, profile.get_dateofbirth());
        values.put(KEY_PH_NO,profile.get_phone_number());
        values.put(KEY_BLOOD_GP, profile.get_blood_group());
        values.put(KEY_ADDRESS, profile.get_address());
        values.put(KEY_FATHER_NAME, profile.get_father_name());
        values.put(KEY_MOTHER_NAME, profile.get_mother_name());
        values.put(KEY_GUARDIAN_NAME, profile.get_guardian_name());
        values.put(KEY_FATHER_NO, profile.get_father_no());
        values.put(KEY_MOTHER_NO,profile.get_mother_no());
        values.put(KEY_GUARDIAN_N0,profile.get_guardian_no());

        // Inserting Row
        db.insert(TABLE_CONTACTS, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    // Getting single profile
    Profile Get_Profile(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The projection order fixes the cursor indices: index 0 is id, 1 is stud_id, and so on
        // through 16 for guardian_no, matching the constructor arguments below. The id is bound as
        // a string for the ? placeholder, so 5 becomes "5".
        Cursor cursor = db.query(TABLE_CONTACTS, new String[] { KEY_ID,
                KEY_STUD_ID, KEY_STUD_NAME,KEY_DEPT, KEY_YEAR,KEY_APP_NO,
                KEY_ANNA_UNIV, KEY_DOB,KEY_PH_NO, KEY_BLOOD_GP,
                KEY_ADDRESS, KEY_FATHER_NAME,KEY_MOTHER_NAME,
                KEY_GUARDIAN_NAME, KEY_FATHER_NO,KEY_MOTHER_NO,
                KEY_GUARDIAN_N0 }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        // Precondition: a row with this id exists. The reads below expect the cursor to sit on a
        // row, and with no match moveToFirst leaves it off any row, so getString throws.
        if (cursor != null)
            cursor.moveToFirst();

        // The id is read back as text and parsed to an int, while the remaining 16 columns pass
        // through as strings; a NULL column gives a null string.
        Profile contact = new Profile(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getString(4), cursor.getString(5), cursor.getString(6),
                cursor.getString(7), cursor.getString(8), cursor.getString(9),
                cursor.getString(10), cursor.getString(11), cursor.getString(12),
                cursor.getString(13), cursor.getString(14), cursor.getString(15),
                cursor.getString(16));
        // return profile
        cursor.close();
        db.close();
        return contact;
    }

    // Updating single profile
    public int Update_Profile(Profile profile) {
        // Matches the row by profile.get_id() and writes all 16 fields over it. The returned count
        // is 0 when no row has that id and 1 otherwise, because id is the primary key.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_STUD_ID, profile.get_stud_id());
        values.put(KEY_STUD_NAME, profile.get_stud_name());
        values.put(KEY_DEPT, profile.get_department());
        values.put(KEY_YEAR, profile.get_year());
        values.put(KEY_APP_NO, profile.get_app_no());
        values.put(KEY_ANNA_UNIV, profile.get_anna_unversity());
        values.put(KEY_DOB, profile.get_dateofbirth());
        values.put(KEY_PH_NO,profile.get_phone_number());
        values.put(KEY_BLOOD_GP, profile.get_blood_group());
        values.put(KEY_ADDRESS, profile.get_address());
        values.put(KEY_FATHER_NAME, profile.get_father_name());
        values.put(KEY_MOTHER_NAME, profile.get_mother_name());
        values.put(KEY_GUARDIAN_NAME, profile.get_guardian_name());
        values.put(KEY_FATHER_NO, profile.get_father_no());
        values.put(KEY_MOTHER_NO,profile.get_mother_no());
        values.put(KEY_GUARDIAN_N0,profile.get_guardian_no());

        // updating row
        return db.update(TABLE_CONTACTS, values, KEY_ID + " = ?",
                new String[] { String.valueOf(profile.get_id()) });
    }

    // Deleting single profile
    public void Delete_Profile(int id) {
        // Deletes by id; an id with no row deletes nothing and raises no error.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CONTACTS, KEY_ID + " = ?",
                new String[] { String.valueOf(id) });
        db.close();
    }


    // Getting Count
    public int Get_Total_Profile() {
        // Counts by loading every row into a cursor and taking its size, so an empty table gives 0
        // and the cost grows with the table.
        String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // Returns the number of rows
        // in the Cursor
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }

}
