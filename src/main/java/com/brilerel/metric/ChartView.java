/*
 * Draws one line chart on a Canvas: a vertical axis with an arrowhead and evenly spaced ticks, a
 * horizontal axis, three text labels, and a green polyline through the values passed to setData.
 * The constructor scales every size by one factor and fixes the value-to-pixel ratio, and setPoint
 * moves the origin. onDraw rebuilds everything from these fields, so values set after construction
 * only show on the next draw.
 */
package com.brilerel.metric;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import java.util.List;

/**
 * Paints are allocated inside onDraw on every draw, which this lint suppression silences.
 */
@SuppressLint("DrawAllocation")
public class ChartView extends View {
    private List<Float> data;
    private int originX = 60;
    private int originY = 860;
    private float stepX = 8;
    private float stepY = 40;
    private float axisWidth =380;
    private float axisHeight = 240;
    /**
     * Data units shown by one stepY of height; for example, maxValue 100 with axisHeight 240 and
     * stepY 40 gives 100 / 6 ≈ 16.7.
     */
    private float valuePerStep = 0;

    private int tickCount = 0;
    private float scale=1f;
    private String label="none";
    private String[] labels;
    private final String tag = "ChartView";

    public ChartView(Context context, float axisWidth, float axisHeight, float stepX, float stepY, float maxValue, float scale, String label) {
        super(context);
        this.scale=scale;
        this.axisWidth = axisWidth*scale;
        this.axisHeight = axisHeight*scale;
        this.stepX = stepX*scale;
        this.stepY = stepY*scale;
        this.label=label;

        labels=new String[3];

        // The int cast drops a partial step, so with axisHeight 250 and stepY 40 the divisor is 6
        // and maxValue lands at 240 px, not 250.
        valuePerStep = maxValue / (int) (axisHeight / stepY);


        labels[0]="0";
        labels[1]=maxValue+"";
        labels[2]=label;
        // Number of whole steps on the axis; the max-value label is drawn at this tick's height.
        tickCount = (int) (this.axisHeight / this.stepY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getMaxSize() {
        return tickCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        Paint pLine = new Paint();
        pLine.setStyle(Paint.Style.STROKE);//空心矩形
        pLine.setColor(Color.WHITE);
        pLine.setStrokeWidth(2);

        Paint pText = new Paint();
        pText.setColor(Color.WHITE);
        pText.setTextSize(30);
        pText.setStrokeWidth(2);

        // draw axis
        canvas.drawLine(originX, originY - axisHeight, originX, originY, pLine);
        // draw axis arrow
        canvas.drawLine(originX, originY - axisHeight, originX - 3, originY - axisHeight + 6, pLine);
        canvas.drawLine(originX, originY - axisHeight, originX + 3, originY - axisHeight + 6, pLine);
        // draw ticks
        for (int i = 0; i * stepY < axisHeight; i++) {
            canvas.drawLine(originX, originY - i * stepY, originX + 5, originY - i * stepY, pLine);
        }

        // "0" sits left of the origin, maxValue at the top tick, and the label 100 px to the right
        // of it.
        canvas.drawText(labels[0] , originX - 20, originY ,  pText);
        canvas.drawText(labels[1] , originX - 20, originY - tickCount * stepY,  pText);
        canvas.drawText(labels[2] , originX + 100, originY - tickCount * stepY,  pText);



        // draw x axis-
        canvas.drawLine(originX, originY, originX + axisWidth, originY, pLine);


        // A null list leaves only the axes and labels on screen.
        if (data != null) {


            pLine.setColor(Color.GREEN);
            if ( data.size() > 1) {
                for (int i = 1; i < data.size(); i++) {
                    // Each segment joins points i-1 and i, spaced stepX apart; a value v rises v /
                    // valuePerStep steps, so with valuePerStep 16.7 and stepY 40 a value of 50
                    // sits about 120 px above the origin.
                    canvas.drawLine(originX + (i - 1) * stepX, originY - (data.get(i-1) / valuePerStep) * stepY,
                            originX + i * stepX, originY - (data.get(i ) / valuePerStep) * stepY, pLine);
                }
            } else {
                Log.i(tag, "y kedu  null");
            }

        }


    }


    /**
     * Keeps the caller's list reference without calling invalidate, so the line changes only when
     * the view is next drawn.
     */
    public void setData(List<Float> dataList) {
        this.data = dataList;
    }

    /**
     * Scales the given origin like the other sizes and adds a fixed 30 px to x.
     */
    public void setPoint(int x, int y) {
        originX = (int) (x * scale)+30;
        originY = (int) (y * scale);
    }


}
