/*
 * Told true after the settings dialog shows, false when leaving for settings.
 */
package permission.request;

public interface DialogVisibilityListener
{
    void onVisibilityChanged(boolean visible);
}
