package com.bratador.analysis.abtest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The choices of the A/B test picker (ABTestPickViewActivity): text sizes 1..max, and the three typefaces in the
 * order the picker maps its positions (sans-serif, serif, monospace).
 */
public class ValueProvider {

    public static List<String> sizeValues(int max) {
        List<String> list = new ArrayList<>();
        // Starts at 1; a max below 1 gives an empty list.
        for (int i = 1; i <= max; i++) list.add(String.valueOf(i));
        return list;
    }

    public static List<String> styleValues() {
        // Positions 0, 1 and 2 of the picker map to these names in this order, and the list has a
        // fixed size.
        return Arrays.asList("sans-serif", "serif", "monospace");
    }
}
