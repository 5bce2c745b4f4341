/*
 * Stores per-subject feedback in a local SQLite table that SQLiteOpenHelper creates on first open.
 * Each row is keyed by sub_id and holds a subject name plus 21 text rating columns in four groups.
 * Add_Feedbacks and Update_FeedBack copy every field of a Feedback into ContentValues, for an
 * insert or for an update matched on sub_id. Get_Feedbacks and Get_AllFeedbacks read the columns
 * back by position, so the column order in onCreate, the projection and the order of the
 * constructor arguments and setters must stay aligned. Get_AllFeedbacks fills and returns one list
 * held by the handler, so each call empties the list that an earlier call returned.
 */
package com.bratafen.studentscornerpharmacy.Handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bratafen.studentscornerpharmacy.Feedback;

import java.util.ArrayList;

public class DatabaseHandlerFeedBackForm extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "FeedbackFormManager";

    // FeedBack table name
    public static final String TABLE_FEEDBACK = "FeedBack";

    // FeedBack Table Columns names
    private static final String KEY_ID = "id";
    /**
     * sub_id is the INTEGER PRIMARY KEY created in onCreate, and it is the value that both
     * Get_Feedbacks and Update_FeedBack match rows on.
     */
    private static final String KEY_SUB_ID = "sub_id";
    private static final String KEY_SUB_NAME = "sub_name";
    /**
     * Twenty-one rating columns in four groups: 1_1 to 1_5, 2_1 to 2_6, 3_1 to 3_5 and 4_1 to 4_5.
     * Group 2 is the only group with six columns.
     */
    private static final String KEY_RATING_1_1 = "rating1_1";
    private static final String KEY_RATING_1_2 = "rating1_2";
    private static final String KEY_RATING_1_3 = "rating1_3";
    private static final String KEY_RATING_1_4 = "rating1_4";
    private static final String KEY_RATING_1_5 = "rating1_5";
    private static final String KEY_RATING_2_1 = "rating2_1";
    private static final String KEY_RATING_2_2 = "rating2_2";
    private static final String KEY_RATING_2_3 = "rating2_3";
    private static final String KEY_RATING_2_4 = "rating2_4";
    private static final String KEY_RATING_2_5 = "rating2_5";
    private static final String KEY_RATING_2_6 = "rating2_6";
    private static final String KEY_RATING_3_1 = "rating3_1";
    private static final String KEY_RATING_3_2 = "rating3_2";
    private static final String KEY_RATING_3_3 = "rating3_3";
    private static final String KEY_RATING_3_4 = "rating3_4";
    private static final String KEY_RATING_3_5 = "rating3_5";
    private static final String KEY_RATING_4_1 = "rating4_1";
    private static final String KEY_RATING_4_2 = "rating4_2";
    private static final String KEY_RATING_4_3 = "rating4_3";
    private static final String KEY_RATING_4_4 = "rating4_4";
    private static final String KEY_RATING_4_5 = "rating4_5";


    /**
     * The same list instance is cleared and refilled on each Get_AllFeedbacks call and handed out
     * directly, so callers holding an earlier result see it change.
     */
    private final ArrayList<Feedback> feedback_list = new ArrayList<>();

    public DatabaseHandlerFeedBackForm(Context context) {
        // A null CursorFactory gives the default cursors. When the stored version is below
        // DATABASE_VERSION, SQLiteOpenHelper calls onUpgrade on the next open, which drops every
        // saved row and recreates the table.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {

        // The column order here fixes the positions returned by SELECT * in Get_AllFeedbacks:
        // sub_id is 0, sub_name is 1, and rating1_1 through rating4_5 are 2 to 22. The ratings are
        // declared TEXT, so stored values get text affinity.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE" + " " + TABLE_FEEDBACK + "("
                + KEY_SUB_ID + " INTEGER PRIMARY KEY," + KEY_SUB_NAME + " TEXT,"
                + KEY_RATING_1_1 + " TEXT," + KEY_RATING_1_2 + " TEXT," + KEY_RATING_1_3 + " TEXT," + KEY_RATING_1_4 + " TEXT," + KEY_RATING_1_5 + " TEXT,"

                + KEY_RATING_2_1 + " TEXT," + KEY_RATING_2_2 + " TEXT," + KEY_RATING_2_3 + " TEXT," + KEY_RATING_2_4 + " TEXT," + KEY_RATING_2_5 + " TEXT," + KEY_RATING_2_6 + " TEXT,"

                + KEY_RATING_3_1 + " TEXT," + KEY_RATING_3_2 + " TEXT," + KEY_RATING_3_3 + " TEXT," + KEY_RATING_3_4 + " TEXT," + KEY_RATING_3_5 + " TEXT,"

                + KEY_RATING_4_1 + " TEXT," + KEY_RATING_4_2 + " TEXT," + KEY_RATING_4_3 + " TEXT," + KEY_RATING_4_4 + " TEXT," + KEY_RATING_4_5 + " TEXT" + ")";


        // Runs only when the database file is first created. A schema change for existing installs
        // needs a higher DATABASE_VERSION so that onUpgrade runs.
        db.execSQL(CREATE_CONTACTS_TABLE);

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FEEDBACK);

        // Create tables again
        onCreate(db);
    }

    // Adding new feedbacks
    public void Add_Feedbacks(Feedback feedback) {

        // Because sub_id is the primary key, inserting a Feedback whose sub_id already exists
        // makes db.insert fail and return -1 without touching the stored row. Existing subjects
        // change only through Update_FeedBack.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // Each key matches a column name from onCreate. ContentValues converts the getter values
        // to SQLite values, and the TEXT columns keep the ratings as text.
        values.put(KEY_SUB_ID, feedback.get_sub_id());
        values.put(KEY_SUB_NAME, feedback.get_sub_name());
        values.put(KEY_RATING_1_1, feedback.getRat_1_1());
        values.put(KEY_RATING_1_2, feedback.getRat_1_2());
        values.put(KEY_RATING_1_3, feedback.getRat_1_3());
        values.put(KEY_RATING_1_4, feedback.getRat_1_4());
        values.put(KEY_RATING_1_5, feedback.getRat_1_5());
        values.put(KEY_RATING_2_1, feedback.getRat_2_1());
        values.put(KEY_RATING_2_2, feedback.getRat_2_2());
        values.put(KEY_RATING_2_3, feedback.getRat_2_3());
        values.put(KEY_RATING_2_4, feedback.getRat_2_4());
        values.put(KEY_RATING_2_5, feedback.getRat_2_5());
        values.put(KEY_RATING_2_6, feedback.getRat_2_6());
        values.put(KEY_RATING_3_1, feedback.getRat_3_1());
        values.put(KEY_RATING_3_2, feedback.getRat_3_2());
        values.put(KEY_RATING_3_3, feedback.getRat_3_3());
        values.put(KEY_RATING_3_4, feedback.getRat_3_4());
        values.put(KEY_RATING_3_5, feedback.getRat_3_5());
        values.put(KEY_RATING_4_1, feedback.getRat_4_1());
        values.put(KEY_RATING_4_2, feedback.getRat_4_2());
        values.put(KEY_RATING_4_3, feedback.getRat_4_3());
        values.put(KEY_RATING_4_4, feedback.getRat_4_4());
        values.put(KEY_RATING_4_5, feedback.getRat_4_5());

        // Inserting Row
        db.insert(TABLE_FEEDBACK, null, values);
        // Closing database connection
        db.close();
    }

    //  Getting feedback
    public Feedback Get_Feedbacks(String id) {

        // Stays null unless a matching row is read, so callers get null both for an unknown sub_id
        // and for any read error.
        Feedback feed = null;
        try {

            SQLiteDatabase db = this.getReadableDatabase();

            // Selects the row whose sub_id equals id through a bound ? argument. id is passed as
            // text, and SQLite applies the column's integer affinity before comparing, so "7"
            // matches sub_id 7.
            Cursor cursor = db.query(TABLE_FEEDBACK, new String[]{KEY_SUB_ID,
                            KEY_SUB_NAME, KEY_RATING_1_1, KEY_RATING_1_2, KEY_RATING_1_3, KEY_RATING_1_4, KEY_RATING_1_5,
                            KEY_RATING_2_1, KEY_RATING_2_2, KEY_RATING_2_3, KEY_RATING_2_4, KEY_RATING_2_5, KEY_RATING_2_6,
                            KEY_RATING_3_1, KEY_RATING_3_2, KEY_RATING_3_3, KEY_RATING_3_4, KEY_RATING_3_5,
                            KEY_RATING_4_1, KEY_RATING_4_2, KEY_RATING_4_3, KEY_RATING_4_4, KEY_RATING_4_5}, KEY_SUB_ID + "=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);

            // When nothing matches, moveToFirst returns false and the getString calls below throw.
            // The catch turns that into a null result.
            if (cursor != null)
                cursor.moveToFirst();

            // Argument order follows the projection above: index 0 is sub_id, parsed from its
            // decimal text to an int; 1 is the name; and 2 to 22 are the 21 ratings in column
            // order.
            feed = new Feedback(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6),
                    cursor.getString(7), cursor.getString(8), cursor.getString(9),
                    cursor.getString(10), cursor.getString(11), cursor.getString(12),
                    cursor.getString(13), cursor.getString(14), cursor.getString(15),
                    cursor.getString(16), cursor.getString(17), cursor.getString(18),
                    cursor.getString(19), cursor.getString(20), cursor.getString(21), cursor.getString(22));

            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feed;
    }

    // Getting all feedbacks
    public ArrayList<Feedback> Get_AllFeedbacks() {

        try {

            // Clearing first stops rows from an earlier call being returned twice.
            feedback_list.clear();

            // SELECT * yields the table's columns in onCreate order, and the getString indexes
            // below depend on that order.
            String selectQuery = "SELECT  * FROM " + TABLE_FEEDBACK;

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            // moveToFirst is false on an empty table, so an empty list is returned.
            if (cursor.moveToFirst()) {
                do {

                    Feedback feed = new Feedback();

                    // The integer key comes back as decimal text and is parsed back to an int.
                    // Each following index lines up with one rating column.
                    feed.set_sub_id(Integer.parseInt(cursor.getString(0)));
                    feed.set_sub_name(cursor.getString(1));
                    feed.setRat_1_1(cursor.getString(2));
                    feed.setRat_1_2(cursor.getString(3));
                    feed.setRat_1_3(cursor.getString(4));
                    feed.setRat_1_4(cursor.getString(5));
                    feed.setRat_1_5(cursor.getString(6));
                    feed.setRat_2_1(cursor.getString(7));
                    feed.setRat_2_2(cursor.getString(8));
                    feed.setRat_2_3(cursor.getString(9));
                    feed.setRat_2_4(cursor.getString(10));
                    feed.setRat_2_5(cursor.getString(11));
                    feed.setRat_2_6(cursor.getString(12));
                    feed.setRat_3_1(cursor.getString(13));
                    feed.setRat_3_2(cursor.getString(14));
                    feed.setRat_3_3(cursor.getString(15));
                    feed.setRat_3_4(cursor.getString(16));
                    feed.setRat_3_5(cursor.getString(17));
                    feed.setRat_4_1(cursor.getString(18));
                    feed.setRat_4_2(cursor.getString(19));
                    feed.setRat_4_3(cursor.getString(20));
                    feed.setRat_4_4(cursor.getString(21));
                    feed.setRat_4_5(cursor.getString(22));

                    // Adding feedback to list
                    feedback_list.add(feed);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {

            // On failure the error is only logged, and the list is returned holding whatever rows
            // were added before the exception.
            Log.e("all_subjects", "" + e);
        }

        // return feedback list
        return feedback_list;
    }


    // Updating single feedback
    public int Update_FeedBack(Feedback feedback) {

        // The update does not close this connection, unlike Add_Feedbacks. It returns the number
        // of rows changed: 1 when a row with this sub_id exists and 0 otherwise, since sub_id is
        // unique.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // Every column, sub_id included, is written again, so the update replaces the whole stored
        // row that has this sub_id.
        values.put(KEY_SUB_ID, feedback.get_sub_id());
        values.put(KEY_SUB_NAME, feedback.get_sub_name());
        values.put(KEY_RATING_1_1, feedback.getRat_1_1());
        values.put(KEY_RATING_1_2, feedback.getRat_1_2());
        values.put(KEY_RATING_1_3, feedback.getRat_1_3());
        values.put(KEY_RATING_1_4, feedback.getRat_1_4());
        values.put(KEY_RATING_1_5, feedback.getRat_1_5());
        values.put(KEY_RATING_2_1, feedback.getRat_2_1());
        values.put(KEY_RATING_2_2, feedback.getRat_2_2());
        values.put(KEY_RATING_2_3, feedback.getRat_2_3());
        values.put(KEY_RATING_2_4, feedback.getRat_2_4());
        values.put(KEY_RATING_2_5, feedback.getRat_2_5());
        values.put(KEY_RATING_2_6, feedback.getRat_2_6());
        values.put(KEY_RATING_3_1, feedback.getRat_3_1());
        values.put(KEY_RATING_3_2, feedback.getRat_3_2());
        values.put(KEY_RATING_3_3, feedback.getRat_3_3());
        values.put(KEY_RATING_3_4, feedback.getRat_3_4());
        values.put(KEY_RATING_3_5, feedback.getRat_3_5());
        values.put(KEY_RATING_4_1, feedback.getRat_4_1());
        values.put(KEY_RATING_4_2, feedback.getRat_4_2());
        values.put(KEY_RATING_4_3, feedback.getRat_4_3());
        values.put(KEY_RATING_4_4, feedback.getRat_4_4());
        values.put(KEY_RATING_4_5, feedback.getRat_4_5());

        // updating row
        return db.update(TABLE_FEEDBACK, values, KEY_SUB_ID + " = ?",
                new String[]{String.valueOf(feedback.get_sub_id())});
    }

}
