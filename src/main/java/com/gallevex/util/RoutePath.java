/*
 * Route path strings for the launcher and login activities.
 */
package com.gallevex.util;

public class RoutePath {

    public static final String PATH_LAUNCHER = "/app/LauncherActivity";

    public static final String PATH_LOGIN_ACTIVITY = "/login/LoginActivity";

}
