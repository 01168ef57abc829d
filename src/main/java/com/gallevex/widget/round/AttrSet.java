/*
 * Holds the rounding, mask and stroke settings that RoundRectHelper reads when it builds its path
 * and paints the mask and stroke. Corner radii live in one eight-value array in the layout
 * Path.addRoundRect expects: x and y pairs for top-left, top-right, bottom-right and bottom-left.
 */
package com.gallevex.widget.round;

import android.content.res.ColorStateList;

public class AttrSet {

    public boolean clipBackground;
    public float[] radii = new float[8];
    public ColorStateList strokeColor;
    public float strokeWidth;
    public ColorStateList maskColor;

    public ColorStateList getMaskColor() {
        return maskColor;
    }

    /**
     * Returns the live array, not a copy, so values written through it reach the next path
     * rebuild.
     */
    public float[] getRadii() {
        return radii;
    }


    public float getRadiusBottomLeft() {
        // Each getter returns the x value of its pair; the per-corner setters keep x and y equal.
        return radii[6];
    }


    public float getRadiusBottomRight() {
        return radii[4];
    }

    public float getRadiusTopLeft() {
        return radii[0];
    }

    public float getRadiusTopRight() {
        return radii[2];
    }

    public ColorStateList getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public boolean isClipBackground() {
        return clipBackground;
    }

    public void setClipBackground(boolean clipBackground) {
        this.clipBackground = clipBackground;
    }

    public void setMaskColor(ColorStateList maskColor) {
        this.maskColor = maskColor;
    }

    public void setRadius(float radius) {
        // Fills all eight slots, so every corner gets the same circular radius.
        for (int i = 0; i < radii.length; i++) {
            radii[i] = radius;
        }
    }

    public void setRadiusBottomLeft(float radiusBottomLeft) {
        this.radii[6] = radiusBottomLeft;
        this.radii[7] = radiusBottomLeft;
    }

    public void setRadiusBottomRight(float radiusBottomRight) {
        this.radii[4] = radiusBottomRight;
        this.radii[5] = radiusBottomRight;
    }

    public void setRadiusTopLeft(float radiusTopLeft) {
        this.radii[0] = radiusTopLeft;
        this.radii[1] = radiusTopLeft;
    }

    public void setRadiusTopRight(float radiusTopRight) {
        this.radii[2] = radiusTopRight;
        this.radii[3] = radiusTopRight;
    }

    public void setStrokeColor(ColorStateList strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
