/*
 * Holds the settings one version gives an element as value/flag pairs. Each setter changes only
 * its own field, so a caller must set the value and its flag separately. A new instance has every
 * flag false (nothing changed), numbers at 0 and strings null.
 */
package com.bratador.analysis.abtest;

/**
 * The settings of one element (by its tag) in a version; each value has a flag saying whether the version changes it.
 */
public class VersionElement {
    /**
     * Tag of the element within the page, and the page it belongs to; both are null until set.
     */
    private String elementTag, url;

    public String getElementTag() { return elementTag; }

    public void setElementTag(String elementTag) { this.elementTag = elementTag; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    /**
     * Replacement text; isTextChanged, not a null check, says whether it applies.
     */
    private String text;
    private boolean textChanged;

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    public boolean isTextChanged() { return textChanged; }

    public void setTextChanged(boolean changed) { textChanged = changed; }

    /**
     * Because 0 is also a valid colour (fully transparent), only colorChanged tells whether a
     * colour was chosen.
     */
    private int color;
    private boolean colorChanged;

    public int getColor() { return color; }

    public void setColor(int color) { this.color = color; }

    public boolean isColorChanged() { return colorChanged; }

    public void setColorChanged(boolean changed) { colorChanged = changed; }

    /**
     * Size as a float, 0f until set; fontSizeChanged says whether it applies.
     */
    private float fontSize;
    private boolean fontSizeChanged;

    public float getFontSize() { return fontSize; }

    public void setFontSize(float fontSize) { this.fontSize = fontSize; }

    public boolean isFontSizeChanged() { return fontSizeChanged; }

    public void setFontSizeChanged(boolean changed) { fontSizeChanged = changed; }

    /**
     * Typeface name, null until set.
     */
    private String fontFamily;
    private boolean fontFamilyChanged;

    public String getFontFamily() { return fontFamily; }

    public void setFontFamily(String fontFamily) { this.fontFamily = fontFamily; }

    public boolean isFontFamilyChanged() { return fontFamilyChanged; }

    public void setFontFamilyChanged(boolean changed) { fontFamilyChanged = changed; }

    /**
     * As with color, a 0 value cannot mean "unset"; backgroundColorChanged does.
     */
    private int backgroundColor;
    private boolean backgroundColorChanged;

    public int getBackgroundColor() { return backgroundColor; }

    public void setBackgroundColor(int backgroundColor) { this.backgroundColor = backgroundColor; }

    public boolean isBackgroundColorChanged() { return backgroundColorChanged; }

    public void setBackgroundColorChanged(boolean changed) { backgroundColorChanged = changed; }

    /**
     * Width as an int, independent of height; each has its own flag.
     */
    private int width;
    private boolean widthChanged;

    public int getWidth() { return width; }

    public void setWidth(int width) { this.width = width; }

    public boolean isWidthChanged() { return widthChanged; }

    public void setWidthChanged(boolean changed) { widthChanged = changed; }

    private int height;
    private boolean heightChanged;

    public int getHeight() { return height; }

    public void setHeight(int height) { this.height = height; }

    public boolean isHeightChanged() { return heightChanged; }

    public void setHeightChanged(boolean changed) { heightChanged = changed; }

    /**
     * Position values as floats, each with its own flag, so a version can move an element along
     * one axis only.
     */
    private float x;
    private boolean xChanged;

    public float getX() { return x; }

    public void setX(float x) { this.x = x; }

    public boolean isXChanged() { return xChanged; }

    public void setXChanged(boolean changed) { xChanged = changed; }

    private float y;
    private boolean yChanged;

    public float getY() { return y; }

    public void setY(float y) { this.y = y; }

    public boolean isYChanged() { return yChanged; }

    public void setYChanged(boolean changed) { yChanged = changed; }
}
