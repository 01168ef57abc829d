package com.gallevex.bean;

/**
 * What the almanac says of a date: what it suits (fitness) and what to avoid (taboo).
 */
public class LunarDateDetailEntity {
    public String fitness;
    public String taboo;

    public String getFitness() { return fitness; }
    public String getTaboo() { return taboo; }
}
