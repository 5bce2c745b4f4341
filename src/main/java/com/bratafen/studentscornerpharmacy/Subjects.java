/*
 * A plain data holder for one subject: its ids, name, code, paper type, credit, regulation, staff
 * and gender, all stored as text apart from the int _id. It has no behaviour; the fields are
 * public and each also has a getter and setter. One constructor takes every value including _id,
 * one takes all but _id, and one takes nothing. Because the fields are public and every setter is
 * plain, callers can change any value at any time.
 */
package com.bratafen.studentscornerpharmacy;

public class Subjects  {

    /**
     * An int field, so it is 0 unless set by the ten-argument constructor or set_id.
     */
    public int _id;
    public String _sub_id;
    public String _sub_name;
    public String _sub_code;
    public String _paper_type;
    /**
     * The credit is kept as text, so callers must parse it before doing any arithmetic.
     */
    public String _sub_credit;
    public String _regulation;
    public String _staff_id;
    public String _staff_name;
    public String _gender;

    /**
     * Leaves every String field null and _id at 0; values are expected to come from the setters or
     * direct field access.
     */
    public Subjects(){

    }

    /**
     * The arguments are assigned in order, so the positions must match: id, sub_id, sub_name,
     * sub_code, paper_type, sub_credit, regulation, staff_id, staff_name, gender.
     */
    public Subjects( int id,String sub_id, String sub_name, String sub_code, String paper_type, String sub_credit, String regulation, String staff_id, String staff_name, String gender ){
        this._id = id;
        this._sub_id = sub_id;
        this._sub_name = sub_name;
        this._sub_code = sub_code;
        this._paper_type = paper_type;
        this._sub_credit = sub_credit;
        this._regulation = regulation;
        this._staff_id = staff_id;
        this._staff_name = staff_name;
        this._gender = gender;

    }

    /**
     * Same order as the ten-argument form without the leading id, so _id stays 0 until set_id is
     * called.
     */
    public Subjects(String sub_id, String sub_name, String sub_code, String paper_type, String sub_credit, String regulation, String staff_id, String staff_name, String gender ){

        this._sub_id = sub_id;
        this._sub_name = sub_name;
        this._sub_code = sub_code;
        this._paper_type = paper_type;
        this._sub_credit = sub_credit;
        this._regulation = regulation;
        this._staff_id = staff_id;
        this._staff_name = staff_name;
        this._gender = gender;

    }

    public int get_id() {
        return _id;
    }

    /**
     * Plain setters with no checks, so null or empty values are stored as given.
     */
    public void set_id(int _id) {
        this._id = _id;
    }

    public String get_sub_id() {
        return _sub_id;
    }

    public void set_sub_id(String _sub_id) {
        this._sub_id = _sub_id;
    }

    public String get_sub_name() {
        return _sub_name;
    }

    public void set_sub_name(String _sub_name) {
        this._sub_name = _sub_name;
    }

    public String get_sub_code() {
        return _sub_code;
    }

    public void set_sub_code(String _sub_code) {
        this._sub_code = _sub_code;
    }

    public String get_paper_type() {
        return _paper_type;
    }

    public void set_paper_type(String _paper_type) {
        this._paper_type = _paper_type;
    }

    public String get_sub_credit() {
        return _sub_credit;
    }

    public void set_sub_credit(String _sub_credit) {
        this._sub_credit = _sub_credit;
    }

    public String get_regulation() {
        return _regulation;
    }

    public void set_regulation(String _regulation) {
        this._regulation = _regulation;
    }

    public String get_staff_id() {
        return _staff_id;
    }

    public void set_staff_id(String _staff_id) {
        this._staff_id = _staff_id;
    }

    public String get_staff_name() {
        return _staff_name;
    }

    public void set_staff_name(String _staff_name) {
        this._staff_name = _staff_name;
    }

    public String get_gender() {
        return _gender;
    }

    public void set_gender(String _gender) {
        this._gender = _gender;
    }
}
