package com.bratador.analysis.abtest;

import java.util.ArrayList;
import java.util.List;

/**
 * All A/B tests of the app (SjkAgent.postABTestGetAllTestContent), applied to the pages they name.
 */
public class AbTestGroupList {
    private final List<AbTest> groups = new ArrayList<>();

    /**
     * The live list is returned; callers fill it and read it directly.
     */
    public List<AbTest> getGroups() { return groups; }
}
