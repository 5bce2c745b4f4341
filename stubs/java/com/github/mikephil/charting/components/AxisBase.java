// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase {
    protected boolean drawGridLines = true;
    protected int labelCount = 6;
    protected IAxisValueFormatter valueFormatter;
    protected Typeface typeface;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        // With no formatter this prints the raw float, whereas MPAndroidChart falls back to its
        // default formatter.
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf(value);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
