// Stand-in for JD Kepler's listener holder.
package com.kepler.jd;

public interface Listener {
    interface OpenAppAction {
        void onStatus(int status, String url);
    }
}
