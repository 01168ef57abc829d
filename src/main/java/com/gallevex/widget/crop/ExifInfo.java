package com.gallevex.widget.crop;

/**
 * EXIF orientation of a loaded image: the raw tag, its rotation in degrees and its mirroring.
 */
public class ExifInfo {

    public final int exifOrientation;
    public final int exifDegrees;
    /**
     * All three values are fixed when the object is made.
     */
    public final int exifTranslation;

    public ExifInfo(int exifOrientation, int exifDegrees, int exifTranslation) {
        this.exifOrientation = exifOrientation;
        this.exifDegrees = exifDegrees;
        this.exifTranslation = exifTranslation;
    }
}
