/*
 * Draws a daily area chart: a gradient-filled shape under a row of points, horizontal guide lines,
 * value labels in units of W on the left, and date labels underneath. onMeasure takes the plot
 * width from the view width minus the label column and makes the height half of that. setDataList
 * and setChartTypeWithRefresh post a task that rebuilds the layout and redraws. Every draw step
 * shares mPaint and sets the style, color and size it needs. The static baseCount is shared by all
 * instances.
 */
package com.gallevex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class ChartView extends View{
    public static final int TYPE_CHART_WEEK = 1;
    public static final int TYPE_CHART_MONTH = 2;
    public static final int DEFAULT_CHART_TYPE = TYPE_CHART_MONTH;
    public static final int DEFAULT_BASE_COUNT = 2; //默认底部横坐标辅助线 数量
    public static final int DEFAULT_BASE_VALUE = 10000;
    public static final int DEFAULT_POINT_RADIUS = 2;
    public static final int DEFAULT_LINE_WIDTH = 2; //默认折线宽度
    public static final int DEFAULT_DASH_VALUE = 7; //默认虚线长度
    public static final int DEFAULT_BASE_TEXT_RIGHT_MARGIN = 4; //默认底部左侧的文字距离右侧图形之间的距离
    public static final int DEFAULT_BASE_TEXT_MAX_WIDTH = 40; //默认底部文字的最大宽度 ~40dp
    public static final float BASE_TEXT_YDISTANCE_RATE = 1.2f; //底部几个单位(W)直接行间距的倍数
    public static final int DEFAULT_DATE_TEXT_TOP_MARGIN = 6; //底部日期文字距离图形的默认距离
    public static final int DEFAULT_MONTH_COUNT = 30;
    public static final int DEFAULT_WEEK_COUNT = 7;
    public static final int DEFAULT_WEEK_TEXT_DATE_INTERVAL = 1; //WEEK 模式每间隔几天显示一个字体
    public static final int DEFAULT_MONTH_TEXT_DATE_INTERVAL = 5; //MONTH 模式每间隔几天显示一个字体
    public static final int[] DEFALUT_BASE_TEXTSIZE = {
            16, 14, 12, 10, 9, 7, 5
    }; //适配时依次尝试的字体大小
    /**
     * Number of equal bands the plot height is split into; the top edge stands for baseCount *
     * DEFAULT_BASE_VALUE. It is static, so every ChartView shares it: init resets it to
     * DEFAULT_BASE_COUNT and setDataList only raises it.
     */
    public static int baseCount;//基数 2：底部基本单位为2万
    public static final int DEFALUT_DATE_TEXTSIZE = 16 ; //底部文字的大小

    public static final int mColorLine = Color.parseColor("#e5e5e5"); //线的颜色

    public static final int mColorPoint = Color.parseColor("#cefbe0");  // 点的颜色
    public static final int mColorTop = Color.parseColor("#c1ebff"); //图形渐变色的颜色范围 top->botton
    public static final int mColorMiddle = Color.parseColor("#c8f5ee");
    public static final int mColorBottom = Color.parseColor("#cefbe0");
    public static final int mColorDateText = Color.parseColor("#666666");
    public static final int mColorBaseText = Color.parseColor("#666666");


    public Paint mPaint;

    /**
     * mWidth is the plot width without the left label column, and mHeight, half of it, is the plot
     * height without the date row.
     */
    public float mWidth,mHeight;               //绘图区的宽度

    public int mChartType; //图表类型 TYPE_CHART_WEEK or TYPE_CHART_MONTH
    public int mBaseTextSize; //底部基准文字大小  基数之间字的大小 0,2...后面的
    public int mDateTextSize; //底部文字大小 , 图表底部的数字
    public float mDateTextTopMargin; //底部文字距离数据线的距离
    public float mDateTextHeight; //底部文字高度(预算)
    public float mBaseTextWidth; //底部0，~ n(W),最宽的文字, 为了适配不同屏幕，需要规定一个范围~40dp
    public Calendar mStartCalendar; //起始日
    public int mDayCount; //月视图 - 30天, 周视图 - 7天
    public float mBaseTextRightMargin; //底部基准文字右侧距离第一天的宽度
    public float[] mDashValue; //底部虚线长度
    public float mLineWidth;  //线的宽度
    public float mPointRadius; //点的半径
    public float mChartLeftOffset; //图表的左侧偏移
    public float mChartRightOffset; //图表的右侧偏移
    public List<Float> mValues = new ArrayList<>(); //折线的数值
    public List<Point> mPointList = new ArrayList<>(); //所有点(的表)
    public boolean mNeedInitPoint = true; //是否更换了图表类型 (周，月) or 数据(折线的高度) 需要重新刷点
    /**
     * One entry per label from 1W to (baseCount-1)W, each holding the lines that label wraps into;
     * calculateBaseTextSize rebuilds it and drawBaseText reads it.
     */
    public List<List<String>> mBaseTextList = new ArrayList<>();
    public static final String DEFAULT_BASE_UNIT = "W"; //基准单位 1w基数以内

    public ChartView(Context context) {
        super(context);
        init(context);
    }

    public ChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Sets pixel sizes once from the display metrics and keeps text sizes in sp, converting them
     * when drawn. Measures the date line height and the widest label with the paint at the date
     * size and then at the largest label size.
     */
    private void init(Context context){
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        baseCount = DEFAULT_BASE_COUNT;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mDateTextSize = DEFALUT_DATE_TEXTSIZE;
        mDateTextTopMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, dm);
        mBaseTextSize = DEFALUT_BASE_TEXTSIZE[0];

        mBaseTextRightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_BASE_TEXT_RIGHT_MARGIN, dm);
        mDashValue = new float[]{
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_DASH_VALUE, dm),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_DASH_VALUE, dm)
        };
        mLineWidth = DEFAULT_LINE_WIDTH;
        mPointRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_POINT_RADIUS, dm);
        mChartLeftOffset = mPointRadius;
        mChartRightOffset = mPointRadius;
        setChartType(Calendar.getInstance(), DEFAULT_CHART_TYPE);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,mDateTextSize, dm));
        mDateTextHeight  = -mPaint.getFontMetrics().top + mPaint.getFontMetrics().bottom;
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,mBaseTextSize, dm));
        float expW = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_BASE_TEXT_MAX_WIDTH, dm);

        float actW = getBaseTextMaxWidth(mPaint);
        mBaseTextWidth = Math.min(expW, actW);
    }

    /**
     * Returns the widest of the labels 1W to (baseCount-1)W at the paint's current size. With the
     * default baseCount of 2 only 1W is measured; when baseCount is 1 or less the result is 0.
     */
    private float getBaseTextMaxWidth(Paint paint){
        float maxWidth = 0;
        for (int i = 0; i < baseCount - 1; i++){
            maxWidth = Math.max(maxWidth, paint.measureText((i + 1) + DEFAULT_BASE_UNIT));
        }
        return maxWidth;
    }

    /**
     * 设置图表统计的类型和起始日期
     * @param startCalendar
     * @param chartType
     */
    public void setChartType(Calendar startCalendar, int chartType){
        // Only stores the settings; the points and date labels follow them on the next rebuild and
        // draw. Any type other than TYPE_CHART_MONTH gives the 7-day count.
        mChartType = chartType;
        mDayCount = chartType == TYPE_CHART_MONTH ? DEFAULT_MONTH_COUNT : DEFAULT_WEEK_COUNT;
        mStartCalendar = startCalendar;
    }

    /**
     * Posted so the rebuild runs on the UI thread after pending layout. initDrawPoint rebuilds
     * only when mValues holds at least the new day count; otherwise mPointList keeps its earlier
     * points.
     */
    public void setChartTypeWithRefresh(Calendar startCalendar, int chartType){
        setChartType(startCalendar, chartType);
        mNeedInitPoint = true;
        post(new Runnable() {
            @Override
            public void run() {
                initDrawPoint();
                postInvalidate();
            }
        });
    }

    /**
     * Uses only the size from the width spec, ignores the height spec, and reports both as
     * EXACTLY. Example: width 360, margin 8 and label column 30 give mWidth 322, mHeight 161, and
     * a height of 161 plus the date text height and its top margin.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = MeasureSpec.getSize(widthMeasureSpec) - mBaseTextRightMargin - mBaseTextWidth;
        mHeight = mWidth / 2;
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int)(mHeight + mDateTextHeight + mDateTextTopMargin),MeasureSpec.EXACTLY));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateBaseTextSize();

    }

    /**
     * The fill is drawn first so that guide lines, labels, points and dates are painted over it.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int saveId = canvas.save();
        drawChartPath(canvas);
        drawLine(canvas);
        drawBaseText(canvas);
        drawChartPoint(canvas);
        drawDate(canvas);
        canvas.restoreToCount(saveId);
    }

    /**
     * 计算底部基准文字的大小，如果不能全部显示则自动调整，始终保持比最大范围~ 小
     */
    private void calculateBaseTextSize(){
        // Tries the sizes in DEFALUT_BASE_TEXTSIZE from largest to smallest and rebuilds
        // mBaseTextList at each one. It stops at the first size whose tallest label, times 1.2
        // times baseCount, fits in mHeight, or at the last size. Example: mHeight 160, baseCount 2
        // and single-line labels 20 high give 48, which fits, so 16 sp is kept.
        int i = 0;
        float maxTextHeight;
        do {
            int textSize = DEFALUT_BASE_TEXTSIZE[i];
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm));
            maxTextHeight = 0;
            float lineHeight = mPaint.getFontMetrics().bottom - mPaint.getFontMetrics().top;
            mBaseTextList.clear();
            for (int j = 0; j < baseCount - 1; j++){
                List<String> baseTextList = new ArrayList<>();
                float baseHeight;
                String baseText = (j + 1) + DEFAULT_BASE_UNIT;
                // Wraps a label that is too wide: the substring grows one character at a time and
                // is cut just before the character that overflows. Example: if 10W is too wide but
                // 10 fits, the lines are 10 and W. A single character wider than the column ends
                // the loop, and the rest becomes one line.
                if (mPaint.measureText(baseText) > mBaseTextWidth){
                    int lastPos = 0;
                    int nextPos = 1;
                    while (nextPos <= baseText.length()){
                        if (!(mPaint.measureText(baseText.substring(lastPos, nextPos)) > mBaseTextWidth)){
                            nextPos++;
                            continue;
                        }
                        if (lastPos == nextPos - 1)
                            break;
                        baseTextList.add(baseText.substring(lastPos, nextPos - 1));
                        lastPos = nextPos - 1;
                    }
                    if (lastPos < baseText.length()){
                        baseTextList.add(baseText.substring(lastPos));
                    }
                    baseHeight = lineHeight * baseTextList.size();
                }else{
                    baseTextList.add(baseText);
                    baseHeight = lineHeight;
                }
                mBaseTextList.add(baseTextList);
                maxTextHeight = Math.max(maxTextHeight, baseHeight);
            }
            i++;
        } while (i < DEFALUT_BASE_TEXTSIZE.length && maxTextHeight * BASE_TEXT_YDISTANCE_RATE * baseCount > mHeight);
        mBaseTextSize = DEFALUT_BASE_TEXTSIZE[i - 1];
    }

    /**
     * 更新绘图的起始位置，并且初始化点
     */
    private void initDrawPoint(){
        // Needs a pending rebuild and at least mDayCount values; only the first mDayCount values
        // are used. Points are inset on both sides by the point radius, so the circles stay inside
        // the plot, and are spaced evenly across the remaining width.
        if (!(mNeedInitPoint && mValues.size() >= mDayCount)){
            return;
        }
        mPointList.clear();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mStartCalendar.getTime());
        float availableWidth = mWidth - mChartLeftOffset - mChartRightOffset;
        float startX = mBaseTextRightMargin + mBaseTextWidth + mChartLeftOffset;
        for (int i = 0; i < mDayCount; i++){
            int pX = (int)(startX + i * availableWidth / (mDayCount - 1));
            // Maps a value onto the bands, with the top edge at baseCount * 10000. Example:
            // mHeight 160, baseCount 2 and value 5000 give 160 * (1 - 0.25) = 120.
            int pY = (int)(mHeight * (1 - (mValues.get(i) / baseCount) / DEFAULT_BASE_VALUE) );
            // Keeps each point at least mLineWidth below the top edge, where the top guide line
            // lies.
            if (pY < mLineWidth)
                pY = (int)mLineWidth;
            Point p = new Point(pX, pY);
            mPointList.add(p);
        }
        // mNeedInitPoint is always true at this point, so the toggle clears it until setDataList
        // or setChartTypeWithRefresh sets it again.
        mNeedInitPoint ^= true;
    }

    /**
     * 画图形背景
     * @param canvas
     */
    private void drawChartPath(Canvas canvas){
        // Fills the closed shape that runs from the plot bottom under the first point, through
        // every point, and down to the bottom under the last point. The vertical gradient spans y
        // 0 to mHeight, and the earlier shader is put back so later steps are not tinted.
        if (mPointList.size() <= 0)
            return;
        mPaint.setStrokeWidth(2);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        float availableHeight = mHeight;
        //线性渐变
        Shader shader = new LinearGradient(0, 0, 0,availableHeight, new int[]{
                mColorTop, mColorMiddle, mColorBottom}, null, Shader.TileMode.CLAMP );
        Shader backupSahder = mPaint.getShader();
        mPaint.setShader(shader);
        float startX = mBaseTextRightMargin + mBaseTextWidth + mChartLeftOffset;
        Path path = new Path();
        path.moveTo(startX, mHeight);
        for (int i = 0; i < mPointList.size(); i++){
            path.lineTo(mPointList.get(i).x, mPointList.get(i).y);
        }
        path.lineTo(mPointList.get(mPointList.size() - 1).x, mHeight);
        path.close();
        canvas.drawPath(path, mPaint);
        mPaint.setShader(backupSahder);
    }

    /**
     * 画折线所有的点
     * @param canvas
     */
    private void drawChartPoint(Canvas canvas){
        if (mPointList.size() <= 0)
            return;
        mPaint.setColor(mColorPoint);
        mPaint.setStrokeWidth(0);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mPointList.size(); i++){
            canvas.drawCircle(mPointList.get(i).x, mPointList.get(i).y, mPointRadius, mPaint);
        }
    }

    /**
     * 画时间轴
     * @param canvas
     */
    private void drawDate(Canvas canvas){
        // Labels every 5th day in month mode and every day in week mode, each centered under its
        // x. The first label is prefixed with the month and kept from running past the left edge,
        // and the final day is drawn right-aligned at the plot's right end.
        mPaint.setStrokeWidth(0);
        mPaint.setStyle(Paint.Style.FILL);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,mDateTextSize, dm));
        mPaint.setColor(mColorDateText);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mStartCalendar.getTime());
        String monthStr = (calendar.get(Calendar.MONTH) + 1) + "月";
        int stepFlag; //步进
        if (mChartType == TYPE_CHART_MONTH){
            stepFlag = DEFAULT_MONTH_TEXT_DATE_INTERVAL;
        }else {
            stepFlag = DEFAULT_WEEK_TEXT_DATE_INTERVAL;
        }
        int i = 0;
        // Places the baseline so the top of the text sits mDateTextTopMargin below the plot,
        // because font metrics top is negative.
        float bottom = mHeight + mDateTextTopMargin - mPaint.getFontMetrics().top;
        float xDistance = mBaseTextRightMargin + mBaseTextWidth;
        while (i < mDayCount - 1){
            if (i == 0){
                String dateStr1 = monthStr + calendar.get(Calendar.DATE);
                float stepW = mPaint.measureText(dateStr1) /2;
                float firstLeft = xDistance + 0 - stepW;
                if (firstLeft < 0){
                    firstLeft = 0;
                }
                canvas.drawText(dateStr1, firstLeft, bottom, mPaint);
            }else {
                String dateStr = String.valueOf(calendar.get(Calendar.DATE));
                float mDateTextWidth = mPaint.measureText(dateStr);
                float left = xDistance + i * mWidth / (mDayCount - 1) - mDateTextWidth / 2;
                canvas.drawText(dateStr, left, bottom, mPaint);
            }
            calendar.roll(Calendar.DATE, stepFlag);
            i += stepFlag;
        }
        // Moves from the last stepped day to the final day. Example in month mode: labels are
        // drawn at 0, 5, ..., 25 and i ends at 30, so the roll is -1, which lands on day 29; in
        // week mode i ends at 6 and the roll is 0.
        calendar.roll(Calendar.DATE, mDayCount - i - 1);
        String dateStr = String.valueOf(calendar.get(Calendar.DATE));
        float mDateTextWidth = mPaint.measureText(dateStr);
        canvas.drawText(dateStr, xDistance + mWidth - mDateTextWidth, bottom, mPaint);
    }

    /**
     * 画底部基准线，虚线
     * @param canvas
     */
    private void drawLine(Canvas canvas){
        // Draws solid lines at the top and bottom of the plot and dashed lines at mHeight * i /
        // baseCount between them. Each is shifted by half the stroke width so it stays inside the
        // plot. Example: mHeight 160, baseCount 2 and stroke 2 give one dashed line at y 79.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mColorLine);
        mPaint.setStrokeWidth(mLineWidth);
        float startX = mBaseTextRightMargin + mBaseTextWidth;
        /* 画顶部实线*/
        mPaint.setPathEffect(null);
        canvas.drawLine(startX, mLineWidth / 2, startX + mWidth, mLineWidth / 2, mPaint);
        /* 画中间的虚线*/
        mPaint.setPathEffect(new DashPathEffect(mDashValue, 0));
        for (int i = 1; i < baseCount; i++){
            canvas.drawLine(startX,
                    mHeight * i / baseCount - mLineWidth / 2,
                    startX + mWidth,
                    mHeight * i / baseCount - mLineWidth / 2,
                    mPaint);
        }
        // Clearing the path effect keeps the bottom line and all later drawing, including the next
        // frame's fill, from being dashed.
        mPaint.setPathEffect(null);
        canvas.drawLine(startX, mHeight - mLineWidth / 2, startX + mWidth, mHeight - mLineWidth / 2, mPaint);
    }

    /**
     * 画基数文字
     * @param canvas
     */
    private void drawBaseText(Canvas canvas){
        // Label i, with text (i+1)W, is centered on the guide line for that value at mHeight -
        // mHeight / baseCount * (i+1), and wrapped lines stack downward. Example: mHeight 160 and
        // baseCount 2 center 1W at y 80.
        mPaint.setStrokeWidth(0);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColorBaseText);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,mBaseTextSize, dm));
        float baseHeight = mHeight / baseCount;
        float lineHeight = mPaint.getFontMetrics().bottom - mPaint.getFontMetrics().top;
        for (int i = 0; i < mBaseTextList.size(); i++){
            List<String> baseTextList = mBaseTextList.get(i);
            float bottom = mHeight - (baseHeight * (i + 1));
            for (int j = 0; j < baseTextList.size(); j++){
                canvas.drawText(baseTextList.get(j), 0, bottom + lineHeight * j - (mPaint.getFontMetrics().bottom + mPaint.getFontMetrics().top) / 2, mPaint);
            }
        }
    }

    /**
     * 刷新折线数据
     * @param values
     */
    public void setDataList(List<Float> values){
        // Copies the values and raises baseCount to ceil(max / 10000) when the maximum exceeds the
        // current range; a maximum of 35000 with baseCount 2 sets it to 4. The posted task refits
        // the labels, whose count follows baseCount, rebuilds the points and redraws.
        if (values == null){
            // With null, makes mDayCount random values below base, where base is 10000 to 150000
            // in steps of 10000.
            Random random = new Random(SystemClock.currentThreadTimeMillis());
            int base = (random.nextInt(15) + 1)  * 10000;
            values = new ArrayList<>();
            for (int i = 0; i < mDayCount; i++){
                values.add(base * random.nextFloat());
            }
        }
        mValues.clear();
        float max = 0;
        for (int i = 0; i < values.size(); i++){
            float value = values.get(i);
            max = Math.max(max, value);
            mValues.add(value);
        }
        if (max > baseCount * DEFAULT_BASE_VALUE){
            baseCount = (int) Math.ceil(max / DEFAULT_BASE_VALUE);
        }
        mNeedInitPoint = true;
        post(new Runnable() {
            @Override
            public void run() {
                calculateBaseTextSize();
                initDrawPoint();
                postInvalidate();
            }
        });
    }

    public int getChartType(){
        return mChartType;
    }
}
