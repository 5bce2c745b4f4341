/*
 * Pairs an exam's id with its name, both strings given to the constructor.
 */
package com.bratafen.studentscornerpharmacy;

class Exams {
    String exam_id;
    String exam_name;

    Exams(String exam_id, String exam_name) {
        this.exam_id = exam_id;
        this.exam_name = exam_name;
    }
}
