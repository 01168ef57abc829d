package com.bratador.analysis.abtest;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.bratador.analysis.ActivityRecorder;
import com.bratador.analysis.AnalysisUtil;
import com.bratador.analysis.AopInterceptor;
import com.bratador.analysis.DeviceInfo;
import com.bratador.analysis.GlobalConfig;

import java.util.HashMap;

/**
 * The A/B test editing state and the applying of versions to pages.
 * Editing (tool bar in A/B edit mode): a tap on a view (AopInterceptor) calls {@link #edit}, which keeps the view, its
 * element tag, its current values ({@link #savedConfig}, {@link #originalElement}) and a preview copy
 * ({@link #targetView}, {@link #copyView}) that the editors (ABTest*Activity) change; they write the chosen values into
 * {@link #config} and {@link #editElement}. The edit screen's confirm ({@link #reset}) applies them to the page and to the
 * selected version. Running (app users): {@link #checkTest} applies, on a page that has a test, the version this device
 * falls in; {@link #getValue} tells the event payload which one.
 */
public class ABTestConfig {
    public enum ViewType { TextView_TYPE, EditText_TYPE, Button_TYPE, CheckedTextView_TYPE, View_TYPE }

    /** Colours and text of the edited element. */
    public static class ViewConfig {
        private int textColor, bgColor;
        private String text;

        public int getTextColor() { return textColor; }

        public void setTextColor(int textColor) { this.textColor = textColor; }

        public int getBgColor() { return bgColor; }

        public void setBgColor(int bgColor) { this.bgColor = bgColor; }

        public String getText() { return text; }

        public void setText(String text) { this.text = text; }
    }

    /** Position, size (dp) and text size (px) / typeface name of the edited element. */
    public static class ElementLayout {
        private float x, y, textSize;
        private int width, height;
        private String textStyle = "sans-serif";

        public float getX() { return x; }

        public void setX(float x) { this.x = x; }

        public float getY() { return y; }

        public void setY(float y) { this.y = y; }

        public int getWidth() { return width; }

        public void setWidth(int width) { this.width = width; }

        public int getHeight() { return height; }

        public void setHeight(int height) { this.height = height; }

        public float getTextSize() { return textSize; }

        public void setTextSize(float textSize) { this.textSize = textSize; }

        public String getTextStyle() { return textStyle; }

        public void setTextStyle(String textStyle) { this.textStyle = textStyle; }
    }

    private static final ABTestConfig instance = new ABTestConfig();
    /**
     * edit sets both fields to the same preview copy, and reset clears both.
     */
    public static View targetView, copyView;
    public static ViewType currentType = ViewType.View_TYPE;
    public static ViewConfig config = new ViewConfig(), savedConfig = new ViewConfig();
    public static ElementLayout editElement = new ElementLayout(), originalElement = new ElementLayout();
    private static View editedView;
    private static String editedTag;
    private static VersionElement pending;
    /** page -> "testId:versionId" applied there for this device. */
    private static final HashMap<String, String> applied = new HashMap<>();

    public static ABTestConfig getInstance() { return instance; }

    /**
     * With no test version selected, this returns the origin version's id.
     */
    public String getCurrentVersionId() {
        AbTestVersion v = getSelectedVersion();
        return v == null ? GlobalConfig.originVersion.getVersionId() : v.getVersionId();
    }

    /** Starts editing the tapped view: records its values and makes the preview copy the editors show. */
    public static void edit(View view) {
        editedView = view;
        // This tag is how findByPath finds the view again when a version is applied.
        editedTag = AopInterceptor.pathOf(view);
        // EditText, Button and CheckedTextView all extend TextView, so they are tested before
        // TextView.
        currentType = view instanceof EditText ? ViewType.EditText_TYPE : view instanceof Button ? ViewType.Button_TYPE
                : view instanceof CheckedTextView ? ViewType.CheckedTextView_TYPE : view instanceof TextView ? ViewType.TextView_TYPE : ViewType.View_TYPE;
        savedConfig = new ViewConfig();
        // A background that is not a plain colour drawable is recorded as 0.
        savedConfig.setBgColor(getViewBgColor(view));
        originalElement = new ElementLayout();
        // Positions and sizes are stored in dp, and apply turns them back into px; the int cast
        // drops fractional pixels.
        originalElement.setX(DeviceInfo.pxToDp((int) view.getX()));
        originalElement.setY(DeviceInfo.pxToDp((int) view.getY()));
        originalElement.setWidth(DeviceInfo.pxToDp(view.getWidth()));
        originalElement.setHeight(DeviceInfo.pxToDp(view.getHeight()));
        View copy;
        if (view instanceof TextView) {
            TextView tv = (TextView) view, c = new TextView(view.getContext());
            savedConfig.setTextColor(tv.getCurrentTextColor());
            savedConfig.setText(tv.getText().toString());
            // getTextSize returns px, so the copy and apply both set the size with
            // COMPLEX_UNIT_PX.
            originalElement.setTextSize(tv.getTextSize());
            originalElement.setTextStyle(typefaceToName(tv.getTypeface()));
            c.setText(tv.getText());
            c.setTextColor(tv.getCurrentTextColor());
            c.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize());
            c.setTypeface(tv.getTypeface());
            c.setGravity(tv.getGravity());
            copy = c;
        } else {
            copy = new View(view.getContext());
        }
        copy.setBackgroundColor(savedConfig.getBgColor());
        // A view that is not laid out yet still gives a preview of at least 1x1 px.
        copy.setLayoutParams(new ViewGroup.LayoutParams(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1)));
        targetView = copyView = copy;
        // The editable values start equal to the saved ones, so a field left alone compares equal
        // in reset and keeps its changed flag false.
        config = new ViewConfig();
        config.setTextColor(savedConfig.getTextColor());
        config.setBgColor(savedConfig.getBgColor());
        config.setText(savedConfig.getText());
        editElement = new ElementLayout();
        editElement.setX(originalElement.getX());
        editElement.setY(originalElement.getY());
        editElement.setWidth(originalElement.getWidth());
        editElement.setHeight(originalElement.getHeight());
        editElement.setTextSize(originalElement.getTextSize());
        editElement.setTextStyle(originalElement.getTextStyle());
    }

    /** Confirms the edit: puts the edited values on the page and into the selected version, and ends editing. */
    public static void reset() {
        // With nothing being edited, the confirm does nothing, so a second confirm has no effect.
        if (editedView == null) return;
        VersionElement e = new VersionElement();
        e.setElementTag(editedTag);
        // GlobalConfig.currentTest must be set while editing.
        e.setUrl(GlobalConfig.currentTest.getUrl());
        e.setText(config.getText());
        // A null text counts as unchanged.
        e.setTextChanged(config.getText() != null && !config.getText().equals(savedConfig.getText()));
        e.setColor(config.getTextColor());
        e.setColorChanged(config.getTextColor() != savedConfig.getTextColor());
        e.setBackgroundColor(config.getBgColor());
        e.setBackgroundColorChanged(config.getBgColor() != savedConfig.getBgColor());
        e.setFontSize(editElement.getTextSize());
        e.setFontSizeChanged(editElement.getTextSize() != originalElement.getTextSize());
        e.setFontFamily(editElement.getTextStyle());
        e.setFontFamilyChanged(!editElement.getTextStyle().equals(originalElement.getTextStyle()));
        e.setWidth(editElement.getWidth());
        e.setWidthChanged(editElement.getWidth() != originalElement.getWidth());
        e.setHeight(editElement.getHeight());
        e.setHeightChanged(editElement.getHeight() != originalElement.getHeight());
        e.setX(editElement.getX());
        e.setXChanged(editElement.getX() != originalElement.getX());
        e.setY(editElement.getY());
        e.setYChanged(editElement.getY() != originalElement.getY());
        // Only the first edit of a tag records the origin values; later edits keep those first
        // values.
        if (!GlobalConfig.originVersion.getElements().containsKey(editedTag)) {
            // the origin version keeps the element's values from before the first edit
            VersionElement o = new VersionElement();
            o.setElementTag(editedTag);
            o.setUrl(e.getUrl());
            o.setText(savedConfig.getText());
            o.setColor(savedConfig.getTextColor());
            o.setBackgroundColor(savedConfig.getBgColor());
            o.setFontSize(originalElement.getTextSize());
            o.setFontFamily(originalElement.getTextStyle());
            o.setWidth(originalElement.getWidth());
            o.setHeight(originalElement.getHeight());
            o.setX(originalElement.getX());
            o.setY(originalElement.getY());
            GlobalConfig.originVersion.getElements().put(editedTag, o);
        }
        // all=false writes only the fields whose changed flag is set.
        apply(editedView, e, false);
        pending = e;
        // When no test version is selected, the edit stays pending until updateVersions runs again
        // with a version selected.
        updateVersions();
        editedView = null;
        targetView = copyView = null;
    }

    /** Puts the last confirmed edit into the selected test version (the origin version is never changed). */
    public static void updateVersions() {
        AbTestVersion v = getSelectedVersion();
        if (pending != null && v != null) {
            // A later edit of the same tag replaces the earlier element entirely, flags included.
            v.getElements().put(pending.getElementTag(), pending);
            pending = null;
        }
    }

    public static AbTestVersion getSelectedVersion() {
        // Returns the first selected version found in currentTest's list.
        for (AbTestVersion v : GlobalConfig.currentTest.getVersions()) {
            if (v.isSelected()) return v;
        }
        return null;
    }

    public static void applyOriginVersion() {
        // all=true writes every value of each element, so the page returns fully to its origin
        // state.
        applyVersion(ActivityRecorder.getInstance().getTop(), GlobalConfig.originVersion, true);
    }

    public static void applyTestVersion() {
        AbTestVersion v = getSelectedVersion();
        if (v != null) applyVersion(ActivityRecorder.getInstance().getTop(), v, false);
    }

    /** The test was just loaded for editing: the origin version is the selected one. */
    public static void applyOriginTest() {
        GlobalConfig.originVersion.setSelected(true);
        applyOriginVersion();
    }

    /** A page resumed in edit mode: show the version selected in the tool bar. */
    public static void resumeTest() {
        if (GlobalConfig.originVersion.isSelected()) applyOriginVersion();
        else applyTestVersion();
    }

    /** A page resumed for an app user: apply this device's version of the test that runs on the page, if any. */
    public static void checkTest() {
        Activity top = ActivityRecorder.getInstance().getTop();
        if (top == null) return;
        String page = AnalysisUtil.getCurrentActivityPage();
        for (AbTest test : GlobalConfig.abTestGroups.getGroups()) {
            // The page must equal the test's url exactly; a test with no versions is skipped,
            // which also avoids a modulo by zero.
            if (test.getVersions().isEmpty() || !page.equals(test.getUrl())) continue;
            String device = DeviceInfo.getDeviceId(top);
            // The same device always gets the same version of a test: if (device +
            // testId).hashCode() is -7 and there are 3 versions, abs gives 7 and 7 % 3 = 1.
            int index = Math.abs((device + test.getTestId()).hashCode()) % test.getVersions().size();
            AbTestVersion v = test.getVersions().get(index);
            applyVersion(top, v, false);
            applied.put(page, test.getTestId() + ":" + v.getVersionId());
        }
    }

    /** The test and version applied on the page ("testId:versionId"), or "" when none. */
    public static String getValue(String page) {
        String v = applied.get(page);
        // Returns "" rather than null when no test ran on the page.
        return v == null ? "" : v;
    }

    public static int getViewBgColor(View view) {
        Drawable bg = view.getBackground();
        // Any drawable other than a ColorDrawable, or no background at all, gives 0.
        return bg instanceof ColorDrawable ? ((ColorDrawable) bg).getColor() : 0;
    }

    /**
     * Any unknown name falls back to sans-serif; the names match ValueProvider.styleValues.
     */
    public static Typeface nameToTypeface(String name) {
        if ("serif".equals(name)) return Typeface.SERIF;
        if ("monospace".equals(name)) return Typeface.MONOSPACE;
        return Typeface.SANS_SERIF;
    }

    public static String typefaceToName(Typeface typeface) {
        // Compares against the shared constants, so any other typeface is named "sans-serif".
        if (Typeface.SERIF.equals(typeface)) return "serif";
        if (Typeface.MONOSPACE.equals(typeface)) return "monospace";
        return "sans-serif";
    }

    private static void applyVersion(Activity activity, AbTestVersion version, boolean all) {
        // With no top activity, nothing is applied.
        if (activity == null) return;
        View root = activity.getWindow().getDecorView();
        for (VersionElement e : version.getElements().values()) {
            // Elements whose tag finds no view on this page are skipped.
            View view = AopInterceptor.findByPath(root, e.getElementTag());
            if (view != null) apply(view, e, all);
        }
    }

    private static void apply(View view, VersionElement e, boolean all) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // A view that is not a TextView only gets its background, size and position changed.
            if (all || e.isTextChanged()) tv.setText(e.getText());
            if (all || e.isColorChanged()) tv.setTextColor(e.getColor());
            if (all || e.isFontSizeChanged()) tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, e.getFontSize());
            if (all || e.isFontFamilyChanged()) tv.setTypeface(nameToTypeface(e.getFontFamily()));
        }
        if (all || e.isBackgroundColorChanged()) view.setBackgroundColor(e.getBackgroundColor());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Without layout params, width and height are left unchanged.
        if (lp != null && (all || e.isWidthChanged())) lp.width = DeviceInfo.dpToPx(e.getWidth());
        if (lp != null && (all || e.isHeightChanged())) lp.height = DeviceInfo.dpToPx(e.getHeight());
        if (all || e.isXChanged()) view.setX(DeviceInfo.dpToPx(e.getX()));
        if (all || e.isYChanged()) view.setY(DeviceInfo.dpToPx(e.getY()));
        // Needed so that the changed layout params take effect.
        view.requestLayout();
    }
}
