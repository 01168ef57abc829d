/*
 * Wraps a list of strings under the field new_bie, with a no-arg constructor and one that takes
 * the list directly.
 */
package com.gallevex.familybook.entity;

import java.util.List;

public class HelpPics {

    public List<String> new_bie;

    public HelpPics() {
    }

    public List<String> getNew_bie() {
        return new_bie;
    }

    public void setNew_bie(List<String> new_bie) {
        this.new_bie = new_bie;
    }

    public HelpPics(List<String> new_bie) {
        this.new_bie = new_bie;
    }
}
