/*
 * Drives PermissionRequest through a camera-permission request with Robolectric. setUp starts a
 * request on a fresh activity and stores the callback's flag and message in fields, and answer()
 * replays the system's reply to the last permission request. The tests cover a grant, a denial
 * with rationale, and a denial for good that shows a dialog leading to app settings; resuming the
 * activity afterwards re-checks the permission.
 */
package permission.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    /**
     * Boxed so that null means the callback has not run yet, which lets a test tell "not reported"
     * from false.
     */
    private Boolean granted;
    private String message;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        PermissionRequest.request((allGranted, msg) -> { granted = allGranted; message = msg; }, activity, Manifest.permission.CAMERA);
        // Runs pending main-looper work so the request has been made before answer() looks it up.
        ShadowLooper.idleMainLooper();
    }

    private void answer(int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Makes sure the last request is the camera one from setUp before replying to it.
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Sends the result back through the activity with the original request code, as the system
        // would, so the helper can match it to its request.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void grantedIsReportedAndTheHelperFragmentLeaves() {
        answer(PackageManager.PERMISSION_GRANTED);
        assertTrue(granted);
        assertNull(message);
        // The helper fragment under this tag must be removed once the result arrives.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PERMISSION_FTV4"));
        // Held now, so a second request answers at once without asking.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        granted = null;
        // granted was reset to null, so true can only come from this second call. The assert
        // follows without idling the looper, which shows the answer comes at once.
        PermissionRequest.request((allGranted, msg) -> granted = allGranted, activity, Manifest.permission.CAMERA);
        assertTrue(granted);
    }

    @Test
    public void deniedWithRationaleIsReportedWithTheReadableName() {
        // With rationale set to show, a denial is reported straight away as false, with a message
        // naming the permission in readable form.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        answer(PackageManager.PERMISSION_DENIED);
        assertFalse(granted);
        assertEquals("您拒绝了以下权限：\n相机", message);
    }

    @Test
    public void deniedForGoodOffersSettingsAndChecksAgainOnReturn() {
        // Rationale is left off here, so the denial is treated as final: a dialog appears and the
        // callback has not run yet.
        answer(PackageManager.PERMISSION_DENIED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(granted);
        // "去设置": the settings screen opens; the user grants there and comes back.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        // Reaches the settings button by child index inside the dialog's content view; this
        // depends on the order of views in the dialog's layout.
        View goToSettings = ((ViewGroup) ((ViewGroup) buttons).getChildAt(2)).getChildAt(2);
        goToSettings.performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Pausing and resuming stands in for returning from the settings screen. The resume
        // triggers the re-check, which now finds the permission held and reports true.
        controller.pause().resume();
        assertTrue(granted);
    }
}
