package image.util;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

/**
 * Utility methods to resolve theme colors.
 */
public final class ThemeColors {

  /**
   * Gets the {@link ColorInt} for the given color attribute.
   *
   * @param themeAttr The attribute referencing the color.
   * @param def The color resource used when the resolved color is 0.
   * @return The color, or the result of {@link ContextCompat#getColor(Context, int)} for
   * {@code def} if the resolved color is 0.
   */
  @ColorInt
  public static int resolveColor(Context context, @AttrRes int themeAttr, @ColorRes int def) {
    // A theme attribute may point at a color resource or hold the color inline. Both cases are
    // handled, and a result of 0 (transparent) falls back to def.
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(themeAttr, tv, true);
    int color;
    if (tv.resourceId != 0) {
      color = ContextCompat.getColor(context, tv.resourceId);
    } else {
      color = tv.data;
    }
    return color != 0 ? color : ContextCompat.getColor(context, def);
  }

}
