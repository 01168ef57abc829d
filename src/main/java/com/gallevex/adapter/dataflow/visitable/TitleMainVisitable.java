/*
 * Holds a title row for the main list: a fixed date string plus a mutable description and a person
 * flag.
 */
package com.gallevex.adapter.dataflow.visitable;

import com.gallevex.adapter.dataflow.typefactory.IMainFactory;

public class TitleMainVisitable implements IMainVisitable<String> {
    public final String date;
    public String des;
    public boolean isPersonDynamic;

    public TitleMainVisitable(String time, String des){
        this.date = time;
        this.des = des;
    }

    public TitleMainVisitable(String time, String des, boolean isPersonDynamic){
        this.date = time;
        this.des = des;
        this.isPersonDynamic = isPersonDynamic;
    }

    public boolean isPersonDynamic() {
        return isPersonDynamic;
    }

    @Override
    public String getData() {
        // Returns the date, not the description; getDes returns the description.
        return date;
    }

    public String getDes() {
        return des;
    }

    @Override
    public int type(IMainFactory typeFactory) {
        // Resolves to the TitleMainVisitable overload, which in MainFactory returns the title
        // layout id.
        return typeFactory.type(this);
    }
}
