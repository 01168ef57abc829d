/*
 * Maps each Android permission name to a group label and joins the distinct labels with newlines,
 * in order of first appearance.
 */
package permission.request;

import android.Manifest;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Turns permission names into the readable list that the denial message and the settings dialog show,
 * one group a line.
 */
public final class PermissionFormatter
{
    public static String format(String... permissions)
    {
        // The LinkedHashSet drops repeats but keeps the first-seen order, so READ and
        // WRITE_EXTERNAL_STORAGE together give a single storage line.
        Set<String> names = new LinkedHashSet<>();
        for (String permission : permissions) names.add(name(permission));
        StringBuilder sb = new StringBuilder();
        // A newline goes before every name but the first, so there is no trailing break; no
        // permissions give an empty string.
        for (String name : names) sb.append(sb.length() == 0 ? "" : "\n").append(name);
        return sb.toString();
    }

    private static String name(String permission)
    {
        switch (permission)
        {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储";
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.RECORD_AUDIO:
                return "麦克风";
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "位置信息";
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                return "日历";
            case Manifest.permission.READ_PHONE_STATE:
                return "电话";
            default:
                // Unknown permissions fall back to the text after the last dot, e.g.
                // android.permission.SEND_SMS gives SEND_SMS; a name with no dot comes back whole,
                // as lastIndexOf gives -1.
                return permission.substring(permission.lastIndexOf('.') + 1);
        }
    }
}
