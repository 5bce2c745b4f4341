// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// The bar chart: each entry a bar at its x, as high as its y against the largest y, grown by animateY,
// with the x axis' labels under the bars and the values above them.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private boolean fitBars;
    private float phaseY = 1f;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void setFitBars(boolean enabled) {
        fitBars = enabled;
        invalidate();
    }

    public void animateY(int durationMillis, final Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = easing.getInterpolation(animation.getAnimatedFraction());
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, whereas MPAndroidChart draws its no-data text
        // instead.
        if (data == null || data.getDataSetCount() == 0) {
            return;
        }
        float maxX = 0f, maxY = 0f;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                maxX = Math.max(maxX, set.getEntryForIndex(i).getX());
                maxY = Math.max(maxY, set.getEntryForIndex(i).getY());
            }
        }
        // This stub draws no grid lines, left axis or axis label count, unlike MPAndroidChart,
        // which renders them.
        float labelSpace = 40f;
        float slot = getWidth() / (maxX + 1f);
        // Here setFitBars only widens each bar from 0.6 to 0.85 of its slot; in MPAndroidChart it
        // pads the x range so edge bars show whole, and bar width comes from BarData.
        float barWidth = fitBars ? slot * 0.85f : slot * 0.6f;
        float chartHeight = getHeight() - 2 * labelSpace;
        paint.setTextSize(24f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float centre = slot * (entry.getX() + 0.5f);
                float top = labelSpace + chartHeight * (1f - (maxY > 0 ? entry.getY() / maxY : 0f) * phaseY);
                paint.setColor(set.getColor(i));
                canvas.drawRect(centre - barWidth / 2, top, centre + barWidth / 2, labelSpace + chartHeight, paint);
                paint.setColor(Color.DKGRAY);
                paint.setTypeface(data.getValueTypeface());
                canvas.drawText(String.valueOf(entry.getY()), centre, top - 6f, paint);
                paint.setTypeface(xAxis.getTypeface());
                canvas.drawText(xAxis.getFormattedLabel(entry.getX()), centre, getHeight() - 8f, paint);
            }
        }
    }
}
