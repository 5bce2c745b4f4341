/*
 * Wraps one float in a Realm model object so it can be stored as its own persisted record; Realm
 * creates instances through the empty constructor.
 */
package com.bratafen.studentscornerpharmacy;

import io.realm.RealmObject;

public class RealmFloat  extends RealmObject {
    private float floatValue;

    public float getFloatValue() {
        return floatValue;
    }

    public void setFloatValue(float floatValue) {
        this.floatValue = floatValue;
    }

    public RealmFloat() {
    }

    public RealmFloat(float floatValue) {
        this.floatValue = floatValue;
    }
}
