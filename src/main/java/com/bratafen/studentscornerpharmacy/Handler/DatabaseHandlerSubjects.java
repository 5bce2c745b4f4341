/*
 * Stores subject records in a local SQLite table and hands them back as Subjects objects. The
 * constructor registers the database name and version with SQLiteOpenHelper, which calls onCreate
 * the first time the database is opened and onUpgrade when the version rises; onClear reuses the
 * same drop-and-create step to empty the table. Add_Subjects and Update_Subject write the nine
 * Subjects fields to their columns, and the readers map them back by column position 0 to 9, so
 * the column order in CREATE TABLE must stay in step with those indexes. Get_Profiles refills one
 * list owned by the handler, so every caller shares the same list object.
 */
package com.bratafen.studentscornerpharmacy.Handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bratafen.studentscornerpharmacy.Profile;
import com.bratafen.studentscornerpharmacy.Subjects;

import java.util.ArrayList;

public class DatabaseHandlerSubjects extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade, which drops the table and every
     * stored subject.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "SubjectManager";
    public static final String TABLE_SUBJECT = "Subjects";
    private static final String KEY_ID = "id";
    private static final String KEY_SUB_ID = "sub_id";
    private static final String KEY_SUB_NAME = "sub_name";
    private static final String KEY_SUB_CODE = "sub_code";
    private static final String KEY_PAPER_TYPE = "paper_type";
    private static final String KEY_SUB_CREDIT = "sub_credit";
    private static final String KEY_REGULATION = "regulation";
    private static final String KEY_STAFF_ID = "staff_id";
    private static final String KEY_STAFF_NAME = "staff_name";
    private static final String KEY_GENDER = "gender";

    /**
     * Reused by every Get_Profiles call instead of building a new list each time.
     */
    private final ArrayList<Subjects> subject_list = new ArrayList<>();

    public DatabaseHandlerSubjects(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out; every
        // other column, credit included, is TEXT.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_SUBJECT + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_SUB_ID + " TEXT,"
                + KEY_SUB_NAME + " TEXT," + KEY_SUB_CODE + " TEXT,"
                + KEY_PAPER_TYPE + " TEXT," + KEY_SUB_CREDIT + " TEXT,"
                + KEY_REGULATION + " TEXT," + KEY_STAFF_ID + " TEXT,"
                + KEY_STAFF_NAME + " TEXT," + KEY_GENDER + " TEXT" + ")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No rows are migrated: the old table and its data are discarded before onCreate builds an
        // empty one.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBJECT);
        onCreate(db);
    }

    /**
     * Works on a database the caller has already opened and passes in, rather than opening one
     * itself.
     */
    public void onClear(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBJECT);
        onCreate(db);
    }

    /**
     * The id column is not put, so SQLite picks the new row's id and the id held in the Subjects
     * object is ignored; the row id returned by insert is not kept.
     */
    public void Add_Subjects(Subjects contact) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_SUB_ID, contact.get_sub_id());
        values.put(KEY_SUB_NAME, contact.get_sub_name());
        values.put(KEY_SUB_CODE, contact.get_sub_code());
        values.put(KEY_PAPER_TYPE, contact.get_paper_type());
        values.put(KEY_SUB_CREDIT, contact.get_sub_credit());
        values.put(KEY_REGULATION, contact.get_regulation());
        values.put(KEY_STAFF_ID, contact.get_staff_id());
        values.put(KEY_STAFF_NAME, contact.get_staff_name());
        values.put(KEY_GENDER, contact.get_gender());

        db.insert(TABLE_SUBJECT, null, values);
        db.close();
    }

    /**
     * Package-private lookup by primary key that builds the object from column positions 0 to 9,
     * parsing position 0 as an int; callers must pass an id that exists in the table.
     */
    Subjects Get_Subjects(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_SUBJECT, new String[]{KEY_ID,
                        KEY_SUB_ID, KEY_SUB_NAME, KEY_SUB_CODE, KEY_PAPER_TYPE,
                        KEY_SUB_CREDIT, KEY_REGULATION, KEY_STAFF_ID,
                        KEY_STAFF_NAME, KEY_GENDER}, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        Subjects contact = new Subjects(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getString(4), cursor.getString(5), cursor.getString(6),
                cursor.getString(7), cursor.getString(8),cursor.getString(9));
        //close cursor
        cursor.close();
        db.close();
        return contact;
    }

    /**
     * Returns all rows sorted by paper_type, which is a TEXT column, so the sort is by string
     * order.
     */
    public ArrayList<Subjects> Get_Profiles() {

        try {
            // Clearing first stops rows from an earlier call showing up twice, but lists returned
            // to earlier callers change too, because they are this same object.
            subject_list.clear();
            String selectQuery = "SELECT  * FROM " + TABLE_SUBJECT + " order by paper_type";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // moveToFirst returns false on an empty table, which leaves the list empty.
            if (cursor.moveToFirst()) {
                do {
                    Subjects sub = new Subjects();
                    sub.set_id(Integer.parseInt(cursor.getString(0)));
                    sub.set_sub_id(cursor.getString(1));
                    sub.set_sub_name(cursor.getString(2));
                    sub.set_sub_code(cursor.getString(3));
                    sub.set_paper_type(cursor.getString(4));
                    sub.set_sub_credit(cursor.getString(5));
                    sub.set_regulation(cursor.getString(6));
                    sub.set_staff_id(cursor.getString(7));
                    sub.set_staff_name(cursor.getString(8));
                    sub.set_gender(cursor.getString(9));
                    subject_list.add(sub);

                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close(); // Closing database connection
            return subject_list;
        } catch (Exception e) {
            // Any failure is logged under the "all_subjects" tag, and the list is returned holding
            // whatever rows were added before the error.
            Log.e("all_subjects", "" + e);
        }
        return subject_list;
    }

    /**
     * Overwrites all nine data columns of the row whose id matches contact.get_id() and returns
     * how many rows changed, which is 0 when no row has that id.
     */
    public int Update_Subject(Subjects contact) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_SUB_ID, contact.get_sub_id());
        values.put(KEY_SUB_NAME, contact.get_sub_name());
        values.put(KEY_SUB_CODE, contact.get_sub_code());
        values.put(KEY_PAPER_TYPE, contact.get_paper_type());
        values.put(KEY_SUB_CREDIT, contact.get_sub_credit());
        values.put(KEY_REGULATION, contact.get_regulation());
        values.put(KEY_STAFF_ID, contact.get_staff_id());
        values.put(KEY_STAFF_NAME, contact.get_staff_name());
        values.put(KEY_GENDER, contact.get_gender());

        return db.update(TABLE_SUBJECT, values, KEY_ID + " = ?",
                new String[]{String.valueOf(contact.get_id())});
    }


    /**
     * Deleting an id that is not present changes nothing and raises no error.
     */
    public void Delete_Subject(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_SUBJECT, KEY_ID + " = ?",
                new String[]{String.valueOf(id)});
        db.close();
    }


    /**
     * Gets the count by loading every row into a cursor and reading getCount; an empty table gives
     * 0.
     */
    public int Get_Total_Profile() {
        String countQuery = "SELECT  * FROM " + TABLE_SUBJECT;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

}
