// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// Its Realm extension: one bar per stored object, x and y read from the two named fields.
package com.github.mikephil.charting.data.realm.implementation;

import android.graphics.Color;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import io.realm.RealmObject;
import io.realm.RealmResults;

public class RealmBarDataSet<T extends RealmObject> implements IBarDataSet {
    private final List<BarEntry> entries = new ArrayList<>();
    private int[] colors = {Color.rgb(140, 234, 255)};
    private String label = "DataSet";

    public RealmBarDataSet(RealmResults<T> results, String xValuesField, String yValuesField) {
        for (T result : results) {
            entries.add(new BarEntry(read(result, xValuesField), read(result, yValuesField)));
        }
    }

    /**
     * The stub reads the field by Java reflection on the object's own class, so a field declared
     * in a superclass isn't found; the Realm extension reads values through Realm's dynamic object
     * API instead.
     */
    private static float read(Object object, String name) {
        try {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return ((Number) field.get(object)).floatValue();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No numeric field " + name, e);
        }
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
