package com.bratador.analysis.abtest;

import java.util.ArrayList;
import java.util.List;

/**
 * One A/B test: its id, the page (url) it runs on, and its versions.
 */
public class AbTest {
    /**
     * url defaults to "", while testId stays null until it is set; checkTest compares pages with
     * url.
     */
    private String testId, url = "";
    private final List<AbTestVersion> versions = new ArrayList<>();

    public String getTestId() { return testId; }

    public void setTestId(String testId) { this.testId = testId; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    /**
     * The live list is returned, and callers add versions through it.
     */
    public List<AbTestVersion> getVersions() { return versions; }
}
