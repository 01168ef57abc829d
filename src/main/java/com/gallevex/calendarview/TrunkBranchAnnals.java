package com.gallevex.calendarview;

/**
 * The sexagenary (heavenly stem + earthly branch) name of a year, e.g. 2024 → 甲辰.
 */
public final class TrunkBranchAnnals {
    private static final String TRUNK = "甲乙丙丁戊己庚辛壬癸", BRANCH = "子丑寅卯辰巳午未申酉戌亥";

    private TrunkBranchAnnals() {
    }

    public static String getTrunkBranchYear(int year) {
        // Year 4 is 甲子, index 0 in both cycles, and floorMod keeps earlier years in range.
        // Example: 2024 gives 2020, which is 0 mod 10 (甲) and 4 mod 12 (辰).
        int i = year - 4;
        return "" + TRUNK.charAt(Math.floorMod(i, 10)) + BRANCH.charAt(Math.floorMod(i, 12));
    }
}
