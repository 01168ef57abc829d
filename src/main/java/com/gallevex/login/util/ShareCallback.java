/*
 * Declares a single-method listener that is given a boolean share outcome.
 */
package com.gallevex.login.util;

public interface ShareCallback {
    void callback(boolean success);
}
