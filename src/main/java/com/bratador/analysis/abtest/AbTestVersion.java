package com.bratador.analysis.abtest;

import android.widget.TextView;

import java.util.HashMap;

/**
 * One version of an A/B test: id, name, page, its element settings keyed by element tag, whether it is
 * selected in the tool bar and its tab there.
 */
public class AbTestVersion {
    private String versionId, versionName, url = "";
    private boolean enabled, selected;
    /**
     * The version's tab in the tool bar; it is not part of the test's settings.
     */
    private TextView view;
    /**
     * Keyed by element tag, so putting the same tag again replaces that element's settings.
     */
    private final HashMap<String, VersionElement> elements = new HashMap<>();

    public String getVersionId() { return versionId; }

    public void setVersionId(String versionId) { this.versionId = versionId; }

    public String getVersionName() { return versionName; }

    public void setVersionName(String versionName) { this.versionName = versionName; }

    /**
     * Pairs with setUrl; both use the url field, which is "" by default.
     */
    public String getVersionUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }

    public TextView getView() { return view; }

    public void setView(TextView view) { this.view = view; }

    public HashMap<String, VersionElement> getElements() { return elements; }
}
