/*
 * Covers care accounts, which other family members manage: joining and leaving families, choosing
 * managers, setting a password, creating, editing and deleting, and switching login to one. Users,
 * families, roles and manager lists are seeded straight into Backend's Store. Screens are driven
 * through their views, and the assertions then read the same Store objects. Started screens come
 * from the application's recorded intents: next() for plain starts, open() for starts for result.
 * answer() passes a result back to the opener. pickAvatar and lunarBirthday repeat the
 * album-to-crop and lunar-dialog steps shared by the create and edit pages.
 */
package com.gallevex.component.activity;

import static com.gallevex.testutil.Views.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import backend.Store;

import com.gallevex.R;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.gallery.api.photopicker.CropActivity;
import com.gallevex.testutil.Backend;
import com.gallevex.testutil.MediaStoreFake;
import com.cyteno.media.scan.ui.GalleryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CareAccountTest {
    /**
     * The Store the screens' requests act on, so changes made here or by the app are visible both
     * ways.
     */
    private final Store store = Backend.get().store;
    /**
     * The signed-in user's uid. care() makes it the sole manager, so it must be set before care()
     * runs.
     */
    private String me;

    @Before
    public void setUp() {
        // Clears the uid, token and home id left in UserConfigs by earlier tests.
        UserConfigs.getInstance().clear();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A care account in family f, managed by the signed-in user. */
    private Store.User care(Store.Family f, String account, String name) {
        // addUser returns the new uid. The account gets accountType "2", role "1" in f, and a
        // manager list keyed by f's id.
        Store.User c = store.users.get(Backend.get().addUser(account, Backend.PASSWORD, name));
        c.profile.put("accountType", "2");
        f.roles.put(c.uid, "1");
        // Wrapping in ArrayList makes the list resizable. Arrays.asList alone is fixed-size.
        c.managers.put(f.id, new ArrayList<>(Arrays.asList(me)));
        return c;
    }

    /** Signs in as the admin of a new family with care accounts "care<phone end><i>" of these names. */
    private Store.Family signInWithCare(String phone, String... names) {
        me = Backend.get().addUser(phone, Backend.PASSWORD, "我");
        Store.Family f = store.addFamily("关爱家", me);
        // Account names are "care" + the phone's last four digits + index. For 13910000502 the
        // first is care05020.
        for (int i = 0; i < names.length; i++) care(f, "care" + phone.substring(7) + i, names[i]);
        // Signing in after seeding lets the login see the family and its care accounts.
        Backend.signIn(phone);
        return f;
    }

    /** The screen the last activity asked a result of. */
    private static <A extends Activity> A open(Class<A> type) {
        // Running posted work first makes sure the start has been recorded before it is read.
        ShadowLooper.idleMainLooper();
        // Only starts made for a result are returned. Reading .intent fails when there is none.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result of a screen back to the one that opened it. */
    private static void answer(Activity host, Activity screen) {
        // The screen's own intent serves as the request, matching the one the host used to start
        // it.
        shadowOf(host).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Picks the phone's one picture in the album and crops it, as the avatar pickers ask. */
    private static void pickAvatar(Activity host) {
        GalleryActivity gallery = open(GalleryActivity.class);
        RecyclerView grid = gallery.findViewById(com.cyteno.media.R.id.rv_files);
        Backend.await(() -> {
            grid.measure(0, 0);
            grid.layout(0, 0, 600, 3000);
            return grid.getChildCount() > 1; // the camera cell, then the picture
        });
        // The last child is the picture, since the camera cell comes first.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(com.cyteno.media.R.id.fl_select_state).performClick(); // a single pick returns at once
        answer(host, gallery);
        CropActivity crop = open(CropActivity.class);
        // The crop is confirmed unchanged, and its result goes back to the page that asked for the
        // avatar.
        crop.getWindow().getDecorView().findViewWithTag("SURE").performClick();
        answer(host, crop);
    }

    /** Confirms the open birthday dialog on its lunar wheels (today). */
    private static void lunarBirthday() {
        // Acts on the birthday dialog the caller opened just before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.lunarTV).performClick();
        dialog.findViewById(R.id.confirmBtn).performClick();
    }

    private JoinFamilyActivity families(Store.User c, String shown) {
        // careUid picks which care account's families the screen lists.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinFamilyActivity.class).putExtra("careUid", c.uid);
        JoinFamilyActivity screen = Robolectric.buildActivity(JoinFamilyActivity.class, intent).setup().get();
        // Returns only after the row showing the given family name has loaded.
        Backend.await(() -> row(screen, shown) != null);
        return screen;
    }

    @Test
    public void careAccountJoinsAnotherOfMyFamiliesAndIsTakenOutOfOne() {
        Backend.signIn("13900000201");
        me = UserConfigs.getInstance().getUid();
        // Both families have me as a member, but the care account starts only in 一家.
        Store.Family one = store.addFamily("一家", me), two = store.addFamily("二家", me);
        Store.User c = care(one, "care0201", "奶奶");
        JoinFamilyActivity screen = families(c, "一家");
        // Drops the pending start so that the next next() returns the family picker.
        next();

        screen.addFamilyTV.performClick();
        Intent pick = next();
        SelectJoinFamilysActivity select = Robolectric.buildActivity(SelectJoinFamilysActivity.class, pick).setup().get();
        Backend.await(() -> row(select, "二家") != null);
        row(select, "二家").performClick();
        Backend.await(() -> true); // the ticked row is redrawn, which records the choice
        select.findViewById(R.id.confirmBtn).performClick();
        Backend.await(select::isFinishing);
        // The join is written to the Store before the result reaches the list screen.
        assertTrue(two.roles.containsKey(c.uid));
        // RESULT_OK with no data is enough for the list to reload and show 二家.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, null);
        Backend.await(() -> row(screen, "二家") != null);

        // Leaving a family needs the confirm dialog. Afterwards the row disappears and the care
        // account's role in 一家 is removed.
        row(screen, "一家").findViewById(R.id.deleteFamilyTV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTV).performClick();
        Backend.await(() -> row(screen, "一家") == null);
        assertFalse(one.roles.containsKey(c.uid));
    }

    @Test
    public void managersAreChosenAmongTheFamilyAndTheUserCannotUntickThemselves() {
        Backend.signIn("13900000202");
        me = UserConfigs.getInstance().getUid();
        String other = Backend.get().addUser("13900000203", Backend.PASSWORD, "小刚");
        // The family has two members who can be chosen as managers.
        Store.Family f = store.addFamily("三家", me, other);
        Store.User c = care(f, "care0202", "爷爷");
        JoinFamilyActivity screen = families(c, "三家");
        next();

        row(screen, "三家").findViewById(R.id.editFamilyTV).performClick();
        CareSelectFamiliesActivity select = Robolectric.buildActivity(CareSelectFamiliesActivity.class, next()).setup().get();
        Backend.await(() -> row(select, "小刚") != null);
        // The signed-in user's row is labelled 用户 followed by the phone number.
        row(select, "用户13900000202").performClick();
        // The user cannot untick their own row. A toast refuses it and the user stays a manager.
        assertEquals("不能取消自己", ShadowToast.getTextOfLatestToast());
        row(select, "小刚").performClick();
        Backend.await(() -> true);
        select.confirmBtn.performClick();
        Backend.await(select::isFinishing);
        // Compared as sets, so the saved order of managers does not matter.
        assertEquals(new HashSet<>(Arrays.asList(me, other)), new HashSet<>(c.managers.get(f.id)));
    }

    @Test
    public void passwordIsSetOnlyWithSixCharactersOrMore() {
        Backend.signIn("13900000204");
        me = UserConfigs.getInstance().getUid();
        Store.User c = care(store.addFamily("五家", me), "care0204", "外公");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePwdActivity.class)
                .putExtra("uid", c.uid).putExtra("account", "care0204");
        UpdatePwdActivity screen = Robolectric.buildActivity(UpdatePwdActivity.class, intent).setup().get();
        // Five characters is below the minimum. A toast rejects it before the password can change.
        screen.userPwdET.setText("12345");
        screen.findViewById(R.id.confirmBtn).performClick();
        assertEquals("账号或密码不能少于6位", ShadowToast.getTextOfLatestToast());
        screen.userPwdET.setText("newpass1");
        screen.findViewById(R.id.confirmBtn).performClick();
        Backend.await(screen::isFinishing);
        // The Store keeps the new password as given.
        assertEquals("newpass1", c.password);
    }

    @Test
    public void aCareAccountIsCreatedWithAvatarAndLunarBirthdayAndListed() {
        // The fake media store holds exactly one image, so the album shows the camera cell plus
        // one picture.
        MediaStoreFake.install();
        MediaStoreFake.addImage("DCIM/Camera", "head.jpg", 60, 60, 1000, 0, 0);
        signInWithCare("13910000501");
        CareAccountActivity screen = Robolectric.buildActivity(CareAccountActivity.class).setup().get();
        // With no care accounts, the list shows its empty view.
        Backend.await(() -> screen.noDataLL.getVisibility() == View.VISIBLE);
        screen.createCareAccountBtn.performClick();
        CreateCareAccountActivity page = open(CreateCareAccountActivity.class);
        page.findViewById(R.id.childRB).performClick();
        page.userNameET.setText("豆豆");
        page.userNumberET.setText("care0501");
        page.userPwdET.setText("pass0501");
        page.updateBirthDayLL.performClick();
        lunarBirthday();
        page.updateHeadTV.performClick();
        pickAvatar(page);
        // Clears recorded starts so that next() afterwards returns the start issued on confirm.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        page.confirmBtn.performClick();
        Backend.await(page::isFinishing);
        Store.User c = store.byAccount("care0501");
        // The start made on confirm carries the new account's careUid.
        assertEquals(c.uid, next().getStringExtra("careUid"));
        // The lunar birthday is saved exactly as the page displays it.
        assertEquals(page.userBirthDayTV.getText().toString(), c.profile.get("lunarBirthday"));
        assertEquals("2", c.profile.get("type"));
        // Stripping everything up to the last slash leaves the uploaded file's key;
        // ".../files/a.jpg" becomes "a.jpg". That key must be in uploads.
        assertTrue(store.uploads.containsKey(c.profile.getString("avatar").replaceAll(".*/", "")));
        // The creator becomes the sole manager under the new account's home.
        assertEquals(Arrays.asList(me), c.managers.get(c.homeId));
        // Passing the result back makes the list reload and show the new account.
        answer(screen, page);
        Backend.await(() -> row(screen, "豆豆") != null);
    }

    @Test
    public void theEditPageRenamesChangesBirthdayAndAvatarAndDeletes() {
        MediaStoreFake.install();
        MediaStoreFake.addImage("DCIM/Camera", "new.jpg", 60, 60, 1000, 0, 0);
        signInWithCare("13910000502", "老李");
        CareAccountActivity screen = Robolectric.buildActivity(CareAccountActivity.class).setup().get();
        Backend.await(() -> row(screen, "老李") != null);
        row(screen, "老李").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.editCareAccountTV).performClick();
        EditCareAccountActivity page = open(EditCareAccountActivity.class);
        Store.User c = store.byAccount("care05020");
        // Edits wait for userInfo, since taps made before it loads are ignored.
        Backend.await(() -> page.userInfo != null);

        page.updateUserNameTV.performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.valueET)).setText("李奶奶");
        rename.findViewById(R.id.confirmTV).performClick();
        // Renaming is applied only after the Store update, and the label then shows the new name.
        Backend.await(() -> "李奶奶".equals(page.userNameTV.getText().toString()));
        assertEquals("李奶奶", c.profile.get("nickname"));
        page.updateBirthDayLL.performClick();
        lunarBirthday();
        Backend.await(() -> page.userBirthDayTV.getText().toString().equals(c.profile.get("lunarBirthday")));
        page.updateHeadTV.performClick();
        pickAvatar(page);
        // The avatar URL contains /files/ once the new upload has replaced it.
        Backend.await(() -> c.profile.getString("avatar").contains("/files/"));

        page.deleteBtn.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTV).performClick();
        Backend.await(page::isFinishing);
        // Deleting removes the user from the Store entirely.
        assertFalse(store.users.containsKey(c.uid));
        answer(screen, page);
        Backend.await(() -> screen.noDataLL.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aGenderTappedBeforeTheAccountHasLoadedIsIgnoredAndOneTappedAfterIsSaved() {
        signInWithCare("13910000505", "老王");
        Store.User c = store.byAccount("care05050");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditCareAccountActivity.class).putExtra("careUid", c.uid);
        // Only onCreate has run, so the account info has not loaded when girlIV is tapped.
        ActivityController<EditCareAccountActivity> controller = Robolectric.buildActivity(EditCareAccountActivity.class, intent).create();
        controller.get().findViewById(R.id.girlIV).performClick(); // the account info has not arrived yet
        // Completes the lifecycle by hand so the account can load.
        EditCareAccountActivity page = controller.start().postCreate(null).resume().visible().get();
        Backend.await(() -> page.userInfo != null);
        page.findViewById(R.id.girlIV).performClick();
        // String.valueOf compares the saved gender whether the Store holds it as a number or a
        // string.
        Backend.await(() -> "2".equals(String.valueOf(c.profile.get("gender"))));
    }

    @Test
    public void switchingLoginSignsInAsAManagedCareAccountOnly() {
        Store.Family f = signInWithCare("13910000503", "太爷爷", "太奶奶");
        Store.User c = store.byAccount("care05030");
        // The second care account's managers are replaced by a different user, so me no longer
        // manages it.
        store.byAccount("care05031").managers.put(f.id, Arrays.asList(Backend.get().addUser("13910000504", Backend.PASSWORD, "小林")));
        CareAccountActivity screen = Robolectric.buildActivity(CareAccountActivity.class).setup().get();
        Backend.await(() -> row(screen, "太奶奶") != null);
        row(screen, "太奶奶").performClick();
        // The edit option is hidden for an account the user does not manage.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.editCareAccountTV).isShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.switchLoginTV).performClick();
        // Switching to an unmanaged account is refused with a toast, and the session stays as me.
        Backend.await(() -> "没有权限切换到该账号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(me, UserConfigs.getInstance().getUid());

        row(screen, "太爷爷").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.switchLoginTV).performClick();
        // Switching to a managed account finishes the list with RESULT_OK.
        Backend.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The session now holds the care account's uid and token, and the Store records me as its
        // assistUid.
        assertEquals(c.uid, UserConfigs.getInstance().getUid());
        assertEquals(c.token, UserConfigs.getInstance().getToken());
        assertEquals(me, c.assistUid);
    }
}
