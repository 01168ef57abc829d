/*
 * Final result: allGranted, and a denial message that is null when all are granted.
 */
package permission.request;

public interface PermissionCallback
{
    void onComplete(boolean allGranted, String message);
}
