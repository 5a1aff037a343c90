/*
 * Draws a list of Word items as text pairs. Each title is drawn in white, and 130 px to its right
 * the current value is drawn in a color set by the Word's level (green 0, yellow 1, orange 2, red
 * 3). Items are laid out in columns of six from the scaled origin, and positions past itemsPerRow
 * columns wrap down by rowSpacing. The list is read on every draw, so updated Words appear on the
 * next redraw.
 */
package com.brilerel.metric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

public class WordView extends View {
    float columnSpacing=0f;
    float rowSpacing=0f;
    private int originX = 60;
    private int originY = 860;
    private int chartViewSize=0;
    private  int itemsPerRow=6;
    private float scale=1f;
    List<Word> words;

    public WordView(Context context) {
        super(context);
    }

    /**
     *
     * @param horizontialSpacing 水平间距
     * @param verticalSpacing       竖直间距
     * @param fromStart    起始x坐标
     * @param fromTop      起始y坐标
     * @param selfsize     自身折线的大小
     * @param linechartItemPerRow  每行的折线个数
     */
    public WordView(Context context, float horizontialSpacing, float verticalSpacing, List<Word> data, int fromStart,  int fromTop,float drawScale,int selfsize,int linechartItemPerRow){
        // Spacings and origin are multiplied by drawScale here, while selfsize and the per-row
        // count are stored as given.
        super(context);
        columnSpacing=horizontialSpacing*drawScale;
        rowSpacing=verticalSpacing*drawScale;
        words=data;
        originX=(int)(fromStart*drawScale);
        originY=(int)(fromTop*drawScale);
        chartViewSize=selfsize;
        itemsPerRow=linechartItemPerRow;
        scale=drawScale;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint pText = new Paint();
        pText.setColor(Color.WHITE);
        pText.setTextSize(30);
        pText.setStrokeWidth(2);

        Paint pType = new Paint();
        pType.setColor(Color.BLUE);
        pType.setTextSize(30);
        pType.setStrokeWidth(2);
        // the value's color follows the metric's level
        for(int i=0;i<words.size();i++){
            // Every six consecutive items share a column: i / 6 picks the column and i % 6 the
            // row, with rows 50 px apart starting at originY + 50.
            int x=(int)(originX+columnSpacing*(i/6));
            int y=originY+50+ 50*(i%6 );
           switch (words.get(i).getLevel()){
               case 1:pType.setColor(Color.YELLOW);break;
               case 2:pType.setColor(Color.rgb(255,165,0));break;
               case 3:pType.setColor(Color.RED);break;
               default:pType.setColor(Color.GREEN);break;
           }
            // If x reaches columnSpacing * itemsPerRow, the item moves back by that amount and
            // down by rowSpacing. For example, with originX 0, columnSpacing 100 and itemsPerRow
            // 3, item 18 has x 300, so it is drawn at x 0 one rowSpacing lower.
            canvas.drawText(words.get(i).getTitle(),
                    x>=columnSpacing*itemsPerRow?x-columnSpacing*itemsPerRow:x,
                    x>=columnSpacing*itemsPerRow?y+rowSpacing:y,pText );

            // Uses the same wrap test as the title, so the value stays on the title's line.
            canvas.drawText(words.get(i).getContent(),
                    x>=columnSpacing*itemsPerRow?x-columnSpacing*itemsPerRow+130:x+130,
                    x>=columnSpacing*itemsPerRow?y+rowSpacing:y,pType );


        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setChartViewSize(int chartViewSize) {
        this.chartViewSize = chartViewSize;
    }


    /**
     * Same origin rule as ChartView.setPoint, scaled plus 30 px on x; it does not request a
     * redraw.
     */
    public void setPoint(int x, int y) {
        originX = (int) (x * scale)+30;
        originY = (int) (y * scale);
    }
}
