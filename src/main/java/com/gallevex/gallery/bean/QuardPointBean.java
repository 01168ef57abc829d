/*
 * Holds four corner points as separate x and y ints plus a validity flag, and builds an
 * android.graphics.Point array from them on request. Fields and setters store values unchecked;
 * only getPoints reads the flag.
 */
package com.gallevex.gallery.bean;

import android.graphics.Point;

public class QuardPointBean {


    public int point_1_x;
    public int point_1_y;
    public int point_2_x;
    public int point_2_y;
    public int point_3_x;
    public int point_3_y;
    public int point_4_x;
    public int point_4_y;
    /**
     * Any value above zero marks the points as usable; the default of 0 counts as invalid.
     */
    public int isQuardValid;

    public int getIsQuardValid() {
        return isQuardValid;
    }

    public int getPoint_1_x() {
        return point_1_x;
    }

    public int getPoint_1_y() {
        return point_1_y;
    }

    public int getPoint_2_x() {
        return point_2_x;
    }

    public int getPoint_2_y() {
        return point_2_y;
    }

    public int getPoint_3_x() {
        return point_3_x;
    }

    public int getPoint_3_y() {
        return point_3_y;
    }

    public int getPoint_4_x() {
        return point_4_x;
    }

    public int getPoint_4_y() {
        return point_4_y;
    }

    public void setIsQuardValid(int isQuardValid) {
        this.isQuardValid = isQuardValid;
    }

    public void setPoint_1_x(int point_1_x) {
        this.point_1_x = point_1_x;
    }

    public void setPoint_1_y(int point_1_y) {
        this.point_1_y = point_1_y;
    }

    public void setPoint_2_x(int point_2_x) {
        this.point_2_x = point_2_x;
    }

    public void setPoint_2_y(int point_2_y) {
        this.point_2_y = point_2_y;
    }

    public void setPoint_3_x(int point_3_x) {
        this.point_3_x = point_3_x;
    }

    public void setPoint_3_y(int point_3_y) {
        this.point_3_y = point_3_y;
    }

    public void setPoint_4_x(int point_4_x) {
        this.point_4_x = point_4_x;
    }

    public void setPoint_4_y(int point_4_y) {
        this.point_4_y = point_4_y;
    }

    public Point[] getPoints() {
        // Returns null for a flag of zero or less, so callers must check for null before indexing.
        // With a flag of 1 the array has exactly four entries.
        if (isQuardValid <= 0) {
            return null;
        }
        Point point1 = new Point(point_1_x,point_1_y);
        Point point2 = new Point(point_2_x,point_2_y);
        Point point3 = new Point(point_3_x,point_3_y);
        Point point4 = new Point(point_4_x,point_4_y);
        // Order follows the field numbering, point 1 first; the points are not re-sorted.
        return new Point[]{point1,point2,point3,point4};
    }
}
