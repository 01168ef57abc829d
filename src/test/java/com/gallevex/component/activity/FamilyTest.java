/*
 * Tests the family screens against the shared fake backend: manager, settings, list, blessing,
 * recent news and the member page. setUp clears UserConfigs so that each test's sign-in decides
 * the current uid. Helpers create users and families directly in the Store. Screens open either
 * from explicit intents or from intents picked up through next(), and Backend.await waits for
 * their asynchronous loads. Rows are found by their visible text with row. Each check reads both
 * the views and Store fields such as family roles, blessings and urges, so every UI action is
 * matched against what the server recorded.
 */
package com.gallevex.component.activity;

import static com.gallevex.testutil.Views.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.GalleryRoutes;
import backend.Store;

import com.gallevex.R;
import com.gallevex.adapter.dataflow.holder.ContentDynamicViewHolder;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.bean.FamiliesEntity;
import com.gallevex.bean.FamilyEntity;
import com.gallevex.login.app.CreateFamilyActivity;
import com.gallevex.login.app.LoginByPwdActivity;
import com.gallevex.testutil.Backend;
import com.gallevex.viewmodel.PCardViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FamilyTest {
    /**
     * Comes from Backend.get(), the backend that the app's requests reach. Data added here is what
     * the screens load, and edits made on screen show up here, as the rename check on f.name
     * proves.
     */
    private final Store store = Backend.get().store;

    @Before
    public void setUp() {
        // Clearing before each test drops the previous test's uid and home id (one test sets a
        // home id), so getUid() after signIn belongs to this test's account.
        UserConfigs.getInstance().clear();
    }

    /**
     * Reads from the application shadow, which collects starts from every activity. Each call
     * consumes one start, so callers must drain starts they don't check.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Signs in as the first user of a new family of both (made by the server's admin side). */
    private LoginByPwdActivity signInWith(String phone, String member) {
        // The signing-in account is created here with the name "我" and put in a new family
        // together with member, before the login runs.
        store.addFamily("七家", user(phone, "我"), member);
        LoginByPwdActivity login = Backend.signIn(phone);
        // Drops the activities started by the login itself, so the next call to next() returns a
        // start made by the screen under test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return login;
    }

    /**
     * Returns the new uid. Every test user shares Backend.PASSWORD, which is what lets
     * Backend.signIn(phone) log any of them in.
     */
    private String user(String phone, String name) {
        return Backend.get().addUser(phone, Backend.PASSWORD, name);
    }

    private FamilySettingActivity settings(Store.Family f) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilySettingActivity.class).putExtra("familyId", f.id);
        FamilySettingActivity screen = Robolectric.buildActivity(FamilySettingActivity.class, intent).setup().get();
        // The awaited text is the row label of the account signed in by
        // adminRenamesPromotesRemovesAndLeavesEachOnTheServer, the only caller. The helper
        // therefore returns only once the member list has loaded.
        Backend.await(() -> row(screen, "用户13900000102") != null);
        return screen;
    }

    private static void confirm() {
        // Takes the most recent dialog, so confirm must directly follow the click that opens one;
        // otherwise it clicks an older dialog or fails on null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirmTV).performClick();
    }

    @Test
    public void managerListsMyFamiliesAndOneCreatedThereAppears() {
        Backend.signIn("13900000101");
        String me = UserConfigs.getInstance().getUid();
        // The family is added in the store before the screen opens, so the first load has to list
        // it.
        store.addFamily("赵家", me);
        FamilyManagerActivity screen = Robolectric.buildActivity(FamilyManagerActivity.class).setup().get();
        Backend.await(() -> row(screen, "赵家") != null);
        // Drains one pending start, so that the next call returns the intent from the create
        // button.
        next();

        screen.findViewById(R.id.createFamilyBtn).performClick();
        Intent create = next();
        assertEquals(CreateFamilyActivity.class.getName(), create.getComponent().getClassName());
        CreateFamilyActivity page = Robolectric.buildActivity(CreateFamilyActivity.class, create).setup().get();
        page.familyNameET.setText("钱家");
        page.findViewById(R.id.createBtn).performClick();
        Backend.await(page::isFinishing);
        // The created family reaches the manager only through this result. The test hands over the
        // page's result intent itself, and the manager must then reload and show the new family.
        shadowOf(screen).receiveResult(create, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        Backend.await(() -> row(screen, "钱家") != null);
    }

    @Test
    public void adminRenamesPromotesRemovesAndLeavesEachOnTheServer() {
        Backend.signIn("13900000102");
        String me = UserConfigs.getInstance().getUid(), b = user("13900000103", "小明"), c = user("13900000104", "小红");
        // The first uid passed to addFamily takes the admin role, as the non-admin test below
        // relies on, so the signed-in user can edit here.
        Store.Family f = store.addFamily("李家", me, b, c);
        FamilySettingActivity screen = settings(f);

        screen.findViewById(R.id.updateFamilyNameTV).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.valueET)).setText("李氏");
        confirm();
        Backend.await(() -> "李氏".equals(((TextView) screen.findViewById(R.id.familyNameTV)).getText().toString()));
        assertEquals("李氏", f.name);

        row(screen, "小明").findViewById(R.id.setAdminTV).performClick();
        // The roles map goes from uid to a role string; "2" is the value that promotion writes.
        Backend.await(() -> "2".equals(f.roles.get(b)));

        row(screen, "小红").findViewById(R.id.deleteTV).performClick();
        confirm();
        Backend.await(() -> row(screen, "小红") == null);
        assertFalse(f.roles.containsKey(c));

        screen.findViewById(R.id.exitFamilyBtn).performClick();
        confirm();
        Backend.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Roles began as the signed-in user, b and c. c was removed and the signed-in user left,
        // so only b remains.
        assertEquals(Arrays.asList(b), new ArrayList<>(f.roles.keySet()));
    }

    @Test
    public void afterARotationEachMemberIsListedOnce() {
        Backend.signIn("13900000108");
        Store.Family f = store.addFamily("孙家", UserConfigs.getInstance().getUid(), user("13900000109", "小孙"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilySettingActivity.class).putExtra("familyId", f.id);
        ActivityController<FamilySettingActivity> controller = Robolectric.buildActivity(FamilySettingActivity.class, intent).setup();
        Backend.await(() -> row(controller.get(), "小孙") != null);
        // Captures the detail value before recreation, so the wait below can tell when the
        // recreated screen's own reload has arrived.
        FamilyEntity cached = controller.get().familyViewModel.getFamilyDetailObservable().getValue();
        FamilySettingActivity rotated = controller.recreate().get();
        Backend.await(() -> rotated.familyViewModel.getFamilyDetailObservable().getValue() != cached);
        // The family has two members, so a count of four would mean the reload was appended to the
        // old list.
        assertEquals(2, rotated.familyMemberAdapter.getItemCount());
    }

    @Test
    public void memberWithoutTheAdminRoleGetsNoRenameAndNoMemberActions() {
        String admin = user("13900000105", "老周");
        Backend.signIn("13900000106");
        String me = UserConfigs.getInstance().getUid(), other = user("13900000107", "小周");
        // The admin comes first here, so the signed-in user is an ordinary member and should see
        // no admin controls.
        Store.Family f = store.addFamily("周家", admin, me, other);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilySettingActivity.class).putExtra("familyId", f.id);
        FamilySettingActivity screen = Robolectric.buildActivity(FamilySettingActivity.class, intent).setup().get();
        Backend.await(() -> row(screen, "小周") != null);
        assertEquals(View.GONE, screen.findViewById(R.id.updateFamilyNameTV).getVisibility());
        assertEquals(View.VISIBLE, row(screen, "老周").findViewById(R.id.isAdminTV).getVisibility());
        assertFalse(row(screen, "小周").findViewById(R.id.setAdminTV).isShown());
        assertFalse(row(screen, "小周").findViewById(R.id.deleteTV).isShown());
    }

    @Test
    public void familyListReturnsThePickedFamilyOrTheCreateEntry() {
        ArrayList<FamilyEntity> list = new ArrayList<>();
        for (String name : new String[]{"孙家", "吴家"}) {
            FamilyEntity e = new FamilyEntity();
            e.familyId = name;
            e.familyName = name;
            // Two empty member entries per family give the "共2人" count checked below.
            e.users = Arrays.asList(new FamiliesEntity(), new FamiliesEntity());
            list.add(e);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyListActivity.class)
                .putParcelableArrayListExtra("FAMILY_LIST", list).putExtra("FAMILY_SELECTED", list.get(0));
        FamilyListActivity screen = Robolectric.buildActivity(FamilyListActivity.class, intent).setup().get();
        assertEquals("共2人", ((TextView) row(screen, "吴家").findViewById(R.id.tv_count)).getText().toString());
        row(screen, "吴家").performClick();
        // "吴家" is the second family, so its position comes back as 1.
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("POSITION", -1));

        // A second instance is built from the same intent because the first has already set its
        // result.
        FamilyListActivity again = Robolectric.buildActivity(FamilyListActivity.class, intent).setup().get();
        // Child 2 is the row after the two families, the create entry. Its result carries FLAG and
        // no POSITION.
        again.mRv.getChildAt(2).performClick();
        assertEquals("create_family", shadowOf(again).getResultIntent().getStringExtra("FLAG"));
        assertNull(shadowOf(again).getResultIntent().getExtras().get("POSITION"));
    }
    @Test
    public void aChosenBlessingIsSentToTheMember() {
        Backend.signIn("13900000301");
        String me = UserConfigs.getInstance().getUid(), granny = user("13900000302", "外婆");
        Store.Family f = store.addFamily("六家", me, granny);
        // The home id makes the blessing belong to family f. The recorded entry is family id,
        // sender, receiver and text, in that order.
        UserConfigs.getInstance().setHomeId(f.id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlessingActivity.class).putExtra("uid", granny);
        BlessingActivity screen = Robolectric.buildActivity(BlessingActivity.class, intent).setup().get();
        Backend.await(() -> row(screen, "平安喜乐，福寿绵长") != null);
        row(screen, "平安喜乐，福寿绵长").performClick();
        Backend.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertArrayEquals(new String[]{f.id, me, granny, "平安喜乐，福寿绵长"}, store.blessings.get(store.blessings.size() - 1));
    }

    @Test
    public void recentNewsListsEachMemberAndOpensTheirPageOrCareAccountCreation() {
        String b = user("13910000402", "小华");
        LoginByPwdActivity login = signInWith("13910000401", b);
        // Only b gets a news item, so the other member's row shows the placeholder text that is
        // checked below.
        store.news(store.users.get(b), "发布了3张照片");
        // Started from the login activity, which works because signInWith already cleared the
        // starts made by the login.
        FamilyHomeActivity.newInstance(login);
        FamilyHomeActivity screen = Robolectric.buildActivity(FamilyHomeActivity.class, next()).setup().get();
        Backend.await(() -> row(screen, "发布了3张照片") != null);
        assertNotNull(row(screen, "他还没发过照片"));
        row(screen, "发布了3张照片").performClick();
        Intent member = next();
        assertEquals(UserMemberActivity.class.getName(), member.getComponent().getClassName());
        assertEquals(b, member.getStringExtra("uid"));
        row(screen, "创建关爱账号").performClick();
        assertEquals(CreateCareAccountActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void memberPageShowsPhotosAndTakesABlessingAndAnUrge() {
        String b = user("13910000404", "小丽");
        LoginByPwdActivity login = signInWith("13910000403", b);
        Store.User m = store.users.get(b);
        // The position and weather values feed both the position line and the text of the reminder
        // dialog checked at the end.
        m.profile.put("position", "杭州");
        m.profile.put("weather", "晴");
        // Adds one picture for b in b's home, which the page reports as a count of 1.
        Backend.get().gallery.addPicture(store, m.homeId, b, "http://h5.dev.apphost.example/p.jpg", null);
        UserMemberActivity.newInstance(login, b, null);
        UserMemberActivity screen = Robolectric.buildActivity(UserMemberActivity.class, next()).setup().get();
        Backend.await(() -> "照片视频: 1张".equals(screen.pictureCountTV.getText().toString()));
        assertEquals("小丽", screen.userNameTV.getText().toString());
        assertEquals("地理位置: 杭州", screen.positionTV.getText().toString());
        assertEquals(View.VISIBLE, screen.userPictureRV.getVisibility());

        screen.sendBlessingTV.performClick();
        Intent send = next();
        BlessingActivity blessing = Robolectric.buildActivity(BlessingActivity.class, send).setup().get();
        Backend.await(() -> row(blessing, "天天开心，笑口常开") != null);
        row(blessing, "天天开心，笑口常开").performClick();
        Backend.await(blessing::isFinishing);
        // The blessing screen's result is handed back by hand; the page must then reload its
        // blessing count and its sender detail.
        shadowOf(screen).receiveResult(send, Activity.RESULT_OK, null);
        Backend.await(() -> "收到祝福: 1次".equals(screen.blessingCountTV.getText().toString()));
        assertEquals("来自: 我1次", screen.blessingDetailTV.getText().toString());

        screen.weatherRemindTV.performClick();
        Backend.await(() -> screen.weatherRemindedTV.getVisibility() == View.VISIBLE);
        assertEquals("您已叮嘱小丽注意: 杭州 明天天气: 晴", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contentTV)).getText().toString());
        // The recorded reminder is home id, sender, receiver and position, in that order.
        assertArrayEquals(new String[]{m.homeId, UserConfigs.getInstance().getUid(), b, "杭州"}, store.urges.get(store.urges.size() - 1));
    }

    @Test
    public void memberPageCountsTheCheckInGoalSetForTheMember() {
        String b = user("13927000102", "小芳");
        LoginByPwdActivity login = signInWith("13927000101", b);
        Map<String, String> goal = new HashMap<>();
        goal.put("executorUid", b);
        goal.put("typeId", "4");
        goal.put("familyId", store.users.get(b).homeId);
        goal.put("rewardType", "1");
        goal.put("rewardContent", "20");
        goal.put("successCount", "7");
        PCardViewModel model = new PCardViewModel(RuntimeEnvironment.getApplication());
        model.addPCard(RuntimeEnvironment.getApplication(), goal);
        // Waits for the add to be answered, so the goal exists on the server before the member
        // page loads and counts it.
        Backend.await(() -> model.getAddPCardObservable().getValue() != null);
        UserMemberActivity.newInstance(login, b, null);
        UserMemberActivity screen = Robolectric.buildActivity(UserMemberActivity.class, next()).setup().get();
        Backend.await(() -> "开心打卡: 1次".equals(screen.pCardCountTV.getText().toString()));
        assertEquals("运动: 1次", screen.pCardDetailTV.getText().toString());
    }

    @Test
    public void aMembersPhotoPostShowsItsTextAndPictureAmongTheirPosts() {
        String b = user("13927000104", "小军");
        LoginByPwdActivity login = signInWith("13927000103", b);
        GalleryRoutes.Pic pic = Backend.get().gallery.addPicture(store, store.users.get(b).homeId, b, "http://h5.dev.apphost.example/q.jpg", null);
        // Sets the title on the stored post after it is created, so it shows as the post's text
        // and lets row find it.
        Backend.get().gallery.posts.get(pic.contentId).fields.put("title", "春游");
        UserMemberActivity.newInstance(login, b, null);
        UserMemberActivity screen = Robolectric.buildActivity(UserMemberActivity.class, next()).setup().get();
        // The details button is clicked only after the page's personal entity has loaded.
        Backend.await(() -> screen.mUserPersonalEntity != null);
        screen.checkUserDetailTV.performClick();
        UserDynamicActivity posts = Robolectric.buildActivity(UserDynamicActivity.class, next()).setup().get();
        Backend.await(() -> row(posts, "春游") != null);
        RecyclerView list = posts.findViewById(R.id.mList);
        // The row must be bound to a ContentDynamicViewHolder whose gallery shows the uploaded
        // picture's URL.
        ContentDynamicViewHolder holder = (ContentDynamicViewHolder) list.getChildViewHolder(row(posts, "春游"));
        assertEquals(View.VISIBLE, holder.rvGallery.getVisibility());
        assertEquals("http://h5.dev.apphost.example/q.jpg", holder.galleryAdapter.getDataList().get(0).getImgUrl());
    }
}
