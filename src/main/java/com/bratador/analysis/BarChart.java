/*
 * Draws a vertical bar chart as a custom view: a Y axis with labelled ticks and shaded bands, an X
 * axis with column labels, and one bar per value that can grow upward in an animation. setData
 * stores values and labels, rounds the top of the scale up to a multiple of divisions, builds the
 * tick labels and zeroes barHeights. startBarAnimation then runs ChartAnimation, which fills
 * barHeights frame by frame and redraws. onDraw derives all layout sizes from the current view
 * size on each pass, and onTouchEvent uses the column width from the last draw to mark the touched
 * bar so its value is printed above it.
 */
package com.bratador.analysis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class BarChart extends View {
    /** 值 */
    public int[] values;
    /** 对应的标签 */
    public String[] labels;
    /** Y轴 最大值 */
    public int maxValue = 5;
    /** Y轴 等分的份数 */
    public int divisions = 5;
    /** Y轴的刻度 */
    public String[] yLabels;
    /** 当前柱子是否高亮显示 */
    public int[] highlighted;
    /** 需要显示的柱状图高度 */
    public double[] barHeights;
    /** 每根柱子宽度 */
    public int columnWidth;
    /** 柱子个数 */
    public int columnCount;
    /** 柱状图 画笔 */
    public Paint barPaint;
    /** 刻度表 坐标 文字 画笔 */
    public Paint textPaint;
    /** 刻度表 的坐标轴 画笔 */
    public Paint axisPaint;

    /** 刻度表的第一行刻度距离柱形图顶部距离 */
    public int topPadding;
    /** 刻度表的坐标的 预留空间 */
    public int leftMargin;

    /** 表格总高度 */
    public int gridHeight;
    /** 格子个数 */
    public int gridCount;
    /** 每个格子的高 */
    public int gridStep;

    /** 柱形图距离底部的距离 */
    public int bottomMargin;

    /** 是否播放动画 */
    public boolean animating;
    /** 动画类 */
    public ChartAnimation animation;
    /** 动画时长 */
    public int animationDuration = 1000;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarChart(Context context) {
        super(context);
        init();
    }

    private void init() {
        // 默认数据
        values = new int[] { 1, 2, 3, 4, 5 };
        labels = new String[] { AnalysisUtil.formatDate(System.currentTimeMillis()) };

        // 计算每个刻度的单位，向上取整
        int roundNum = maxValue % divisions;
        // Rounds the per-division step up: with maxValue 5 and divisions 5 the step is 1, so the
        // default tick labels read 0 to 5.
        int everyRound = maxValue / divisions;
        if (roundNum != 0) {
            everyRound++;
        }

        // maxValue becomes an exact multiple of divisions, so the top tick lines up with the top
        // grid line.
        maxValue = everyRound * divisions;

        // 设置左边y轴刻度
        yLabels = new String[divisions + 1];

        // 给左边y轴刻度赋值
        for (int i = 0; i < divisions + 1; i++) {
            yLabels[i] = everyRound * i + " 人";
        }

        // 设置部分常量
        topPadding = dp(8);
        // leftMargin is the strip reserved for the Y tick labels; bottomMargin holds the X labels
        // below the axis.
        leftMargin = dp(50);
        bottomMargin = dp(20);

        // 初始化高亮状态和柱子高度
        highlighted = new int[values.length];
        // highlighted and barHeights must have the same length as values, because ChartAnimation
        // and onDraw index all three together.
        barHeights = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            highlighted[i] = 0;
            barHeights[i] = 0;
        }
        // The animation object is built once and reused by every startBarAnimation call.
        animation = new ChartAnimation();
        animation.setDuration(animationDuration);
        // 初始化画笔
        axisPaint = new Paint();
        textPaint = new Paint();
        barPaint = new Paint();
        axisPaint.setColor(Color.parseColor("#999999"));
        textPaint.setColor(Color.parseColor("#666666"));
    }

    private int dp(int value) {
        // Converts dp to pixels with rounding: at density 2.0, dp(8) is 8 * 2 + 0.5 = 16.5, which
        // truncates to 16.
        return (int) ((value) * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 开始柱状图动画
     * 
     * @param animating 是否播放动画
     */
    public void startBarAnimation(boolean animating) {
        // Stored before starting because ChartAnimation reads it on every frame; false makes the
        // first frame jump straight to full heights.
        this.animating = animating;
        startAnimation(animation);
    }

    /**
     * 设置数据
     * 
     * @param values 每根柱子的值
     * @param labels 每根柱子的标签
     */
    public void setData(int[] values, String[] labels) {

        // A null or empty values or labels array replaces both with the defaults, so labels is
        // never left empty here and the column width division in onDraw has a non-zero divisor.
        if (values == null || values.length <= 0) {
            values = new int[] { 0, 2, 3, 4, 5 };
            labels = new String[] { AnalysisUtil.formatDate(System.currentTimeMillis()) };
        }

        if (labels == null || labels.length <= 0) {
            values = new int[] { 0, 2, 3, 4, 5 };
            labels = new String[] { AnalysisUtil.formatDate(System.currentTimeMillis()) };
        }

        this.values = values;
        this.labels = labels;

        // 计算最大值设置给maxValue
        int[] max = new int[values.length];

        // Copied into max so the in-place sort below leaves the order in values untouched.
        for (int index = 0; index < values.length; index++) {
            max[index] = values[index];
        }

        // 升序排列
        sortAscending(max);

        // The largest value after sorting; a zero or negative maximum falls back to 5, so the bar
        // height ratio in onDraw never divides by zero.
        maxValue = max[max.length - 1];
        if (maxValue <= 0) {
            maxValue = 5;
        }

        // Worked example: a largest value of 23 gives 23 / 5 = 4 with remainder 3, so the step
        // rounds up to 5 and maxValue becomes 25, with ticks 0, 5, 10, 15, 20, 25.
        int roundNum = maxValue % divisions;
        int everyRound = maxValue / divisions;
        if (roundNum != 0) {
            everyRound++;
        }
        maxValue = everyRound * divisions;

        // 设置左边y轴刻度
        yLabels = new String[divisions + 1];

        // 给左边y轴刻度赋值
        for (int i = 0; i < divisions + 1; i++) {

            int value = everyRound * i;
            // Large tick values switch unit and show two decimals: 30000 shows as 3.00 in the
            // ten-thousand unit, and values from 100000000 up use the hundred-million unit.
            if (value >= 100000000) {
                // 更换单位为亿
                yLabels[i] = String.format("%.2f", (float) value / 100000000) + " 亿人";
            } else if (value >= 10000) {
                // 更换单位为万
                yLabels[i] = String.format("%.2f", (float) value / 10000) + " 万人";
            } else {
                yLabels[i] = value + " 人";
            }
        }

        // 初始化高亮状态和柱子高度
        highlighted = new int[this.values.length];
        // Bar heights restart at zero, so bars stay flat until startBarAnimation runs again; any
        // highlight is cleared too.
        barHeights = new double[this.values.length];
        for (int i = 0; i < this.values.length; i++) {
            highlighted[i] = 0;
            barHeights[i] = 0;
        }
    }

    /**
     * 排序升序
     * 
     * @param numbers 待排序的数组，原地排序
     * @return 排序后的同一数组
     */
    public int[] sortAscending(int[] numbers) {
        // Exchange sort: each position i is compared with every later slot and swapped when
        // larger, so after pass i it holds the i-th smallest value; cost is quadratic in length,
        // and empty or one-element arrays come back unchanged.
        int temp = 0;
        for (int i = 0; i < numbers.length - 1; i++) {
            for (int t = i + 1; t < numbers.length; t++) {
                if (numbers[i] > numbers[t]) {
                    temp = numbers[i];
                    numbers[i] = numbers[t];
                    numbers[t] = temp;
                }
            }
        }
        return numbers;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 重要：计算布局尺寸
        int width = getWidth() - leftMargin; // 显示视图可显示的宽度
        // Sizes are recomputed on every draw so the chart follows view resizes; height here is the
        // Y position of the X axis.
        int height = getHeight() - bottomMargin; // 显示视图可显示的高度

        gridCount = yLabels.length - 1;
        // Integer division drops leftover pixels: a plot height of 400 with topPadding 16 and 5
        // grids gives steps of 76 and a grid height of 380.
        gridStep = (height - topPadding) / gridCount;
        // 表格高度
        gridHeight = gridStep * gridCount;

        columnCount = labels.length;

        // 柱子的宽度
        columnWidth = (width - topPadding) / columnCount;

        // 画坐标
        canvas.drawLine(leftMargin, height, leftMargin + width, height, axisPaint);
        canvas.drawLine(leftMargin, 0, leftMargin, height, axisPaint);

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);

        // 表格的刻度
        for (int i = 0; i < yLabels.length; i++) {
            int halfLeft = leftMargin / 2;
            int lineHeight = height - gridStep * i;

            float fontHeight = textPaint.measureText(yLabels[i]);

            // Baseline offset that centres the label vertically on its tick line: half the font's
            // full height minus the descent.
            float y = lineHeight + ((textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent) / 2
                    - textPaint.getFontMetrics().descent);
            // The anchor is the middle of the left margin, shifted left by half the measured label
            // width.
            float x = halfLeft - (fontHeight / 2);
            canvas.drawText(yLabels[i], x, y, textPaint);

            float x0 = leftMargin - dp(2);
            float y0 = height - gridStep * i;
            float stopy = height - gridStep * i;

            canvas.drawLine(x0, y0, leftMargin, stopy, axisPaint);

            // 这 段绘制 柱状图的背景长 方形
            if (i != 0 && i % 2 == 0) {
                Rect back = new Rect();
                back.left = leftMargin + 1;
                back.top = height - i * gridStep;
                back.right = leftMargin + width;
                back.bottom = height - (i - 1) * gridStep;

                Paint paintBack = new Paint();
                paintBack.setColor(Color.parseColor("#f5f5f5"));
                canvas.drawRect(back, paintBack);
            }

            // 绘制表格线条
            if (i == yLabels.length - 1) {
                // 绘制顶部的
                Paint paintLine = new Paint();
                paintLine.setColor(Color.parseColor("#f0f0f0"));
                // Only the top tick gets a full-width grid line.
                canvas.drawLine(leftMargin, height - gridStep * i, leftMargin + width, height - gridStep * i, paintLine);
            }
        }

        // X轴坐标
        for (int i = 0; i < columnCount; i++) {

            // With five or more columns only even indices (i = 0, 2, 4, ...) get a label so the
            // labels don't crowd; with fewer columns every column is labelled, centred in its
            // column just above the view's bottom edge.
            if (columnCount >= 5) {
                if ((i + 1) % 2 == 1) {
                    canvas.drawText(labels[i], leftMargin + columnWidth * (i + 1) - columnWidth / 2, height + bottomMargin
                            - dp(2), textPaint);
                }
            } else {
                canvas.drawText(labels[i], leftMargin + columnWidth * (i + 1) - columnWidth / 2, height + bottomMargin
                        - dp(2), textPaint);
            }

            // A short tick at each column's left edge; the last column also gets one at its right
            // edge.
            float x = leftMargin + columnWidth * i;
            canvas.drawLine(x, height, x, height + dp(2), axisPaint);
            if (i == columnCount - 1) {
                float lastRight = leftMargin + columnWidth * columnCount;
                canvas.drawLine(lastRight, height, lastRight, height + dp(2), axisPaint);
            }
        }

        // 绘制柱形图
        if (barHeights != null && barHeights.length > 0) {
            for (int i = 0; i < barHeights.length; i++) {
                double h = barHeights[i];
                barPaint.setAntiAlias(true);
                barPaint.setStyle(Paint.Style.FILL);
                barPaint.setTextSize(16);
                barPaint.setColor(Color.parseColor("#008eb4"));

                // 绘制柱子
                Rect bigRect = new Rect();
                // Each bar fills the middle half of its column, a quarter of the column width in
                // from each side.
                bigRect.left = leftMargin + columnWidth * i + columnWidth / 4;
                // Bar top scales h against maxValue: with h 12, maxValue 25 and gridHeight 380,
                // the bar rises about 182 px above the axis.
                bigRect.top = (int) (height - gridHeight * (h / maxValue));
                bigRect.right = leftMargin + columnWidth * (i + 1) - columnWidth / 4;
                bigRect.bottom = height;
                canvas.drawRect(bigRect, barPaint);

                // The touched bar shows its current height as an integer, centred over the bar and
                // a sixth of a grid step above its top; during animation this is the scaled value,
                // not the final one.
                if (highlighted[i] == 1) {
                    int x = leftMargin + columnWidth * (i + 1) - columnWidth / 2;
                    int y = bigRect.top - gridStep / 6;
                    float fontHeight = y - barPaint.getFontMetrics().descent - barPaint.getFontMetrics().ascent;
                    float fontWidth = x - barPaint.measureText("" + (int) h) / 2;
                    canvas.drawText("" + (int) h, fontWidth, y, barPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            boolean invalidate = false;
            // columnCount comes from the last onDraw, so touches before the first draw highlight
            // nothing; the loop also stops at the end of highlighted.
            for (int i = 0; i < columnCount && i < highlighted.length; i++) {
                // Hit test uses X only: the touched column is set to 1 and every other column to
                // 0, so at most one bar is highlighted.
                if (x >= leftMargin + columnWidth * i && x < leftMargin + columnWidth * (i + 1)) {
                    highlighted[i] = 1;
                    invalidate = true;
                } else {
                    highlighted[i] = 0;
                }
            }

            if (invalidate) {
                // invalidate must run on the main thread; postInvalidate queues the redraw from
                // any other thread.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    invalidate();
                } else {
                    postInvalidate();
                }
            }
        }

        // The return value comes from the base View, so highlighting does not consume the event
        // itself.
        return super.onTouchEvent(event);
    }

    /**
     * 动画处理
     */
    public class ChartAnimation extends Animation {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // While running with animating set, each bar grows in proportion to interpolatedTime
            // (a value of 10 at time 0.3 draws 3); the last frame, or any frame with animating
            // off, sets the exact values.
            if (interpolatedTime < 1.0f && animating) {
                for (int i = 0; i < barHeights.length; i++) {
                    barHeights[i] = values[i] * interpolatedTime;
                }
            } else {
                for (int i = 0; i < barHeights.length; i++) {
                    barHeights[i] = values[i];
                }
            }
            // Each frame triggers a redraw so onDraw picks up the new heights.
            invalidate();
        }
    }
}
