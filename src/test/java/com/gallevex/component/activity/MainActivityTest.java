/*
 * Robolectric tests that reach MainActivity the way the app does after sign-in, then check its
 * tabs: the feed and banner, likes and comments, the family cover, family switching, the daily
 * credit dialog, pinned cards with a greeting, the me tab with care accounts and sign-out, and the
 * shop. start seeds the shared BackendServer with a user, families, one feed card and share URLs.
 * It then runs SplashActivity and builds MainActivity from the intent the splash screen starts.
 * started pops queued intents until it finds the wanted class, dropping the ones before it, so the
 * order of calls matters. shown lays out the whole window before searching for text, and dialog
 * returns the newest showing dialog that holds a view.
 */
package com.gallevex.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import backend.CreditRoutes;
import backend.GalleryRoutes;
import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.cyteno.media.scan.ui.GalleryActivity;
import com.gallevex.R;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.component.fragment.MainFragment;
import com.gallevex.component.fragment.MineFragment;
import com.gallevex.gallery.api.photopicker.CropActivity;
import com.gallevex.login.app.LoginActivity;
import com.gallevex.login.app.UserAgreementActivity;
import com.gallevex.testutil.Backend;
import com.gallevex.testutil.MediaStoreFake;
import com.gallevex.testutil.Views;
import com.gallevex.tim.BlackListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The main screen as the start reaches it after sign-in: its five tabs (home feed, shop, discovery, messages, me). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * SHOP is the URL the shop tab must open; both URLs are handed to the app as share URLs.
     */
    static final String SHOP = "http://shop.apphost.example/index", HELP = "http://h5.apphost.example/help";
    /**
     * One server instance from Backend.get(); each test signs up its own phone number.
     */
    private final BackendServer server = Backend.get();
    /**
     * Families in creation order; family is the last one created, which start makes the current
     * family.
     */
    private final List<Store.Family> families = new ArrayList<>();
    private Store.Family family;
    /**
     * The card seeded in the current family's feed; its likes and comments are checked after the
     * UI acts on it.
     */
    private GalleryRoutes.Post card;
    private String me;

    /** 小王, a member of these families (the last one current, its feed holding a card), signs in; the launcher lands on MainActivity. */
    private ActivityController<MainActivity> start(String phone, String... names) {
        me = server.addUser(phone, Backend.PASSWORD, "小王");
        for (String name : names) families.add(family = server.store.addFamily(name, me));
        // The card goes into the last family, which is the one whose feed is shown first.
        card = server.feed.addCard(server.store, family.id, "", "欢迎回家", "https://h5.example/c");
        server.feed.shareUrls.fluentPut("shopIndexUrl", SHOP).fluentPut("appHelpUrl", HELP);
        Backend.signIn(phone);
        // Clears the screens queued by sign-in so that started only finds those from the splash
        // screen onward.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // MainActivity is built from the intent the splash screen started; if the splash screen
        // started none, started returns null.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
        // start returns only after the card is on screen and the shop URL has reached shared
        // preferences.
        Backend.await(() -> shown(main.get(), "欢迎回家") != null);
        Backend.await(() -> SHOP.equals(APPSharedUtils.getShareUrls(main.get()).getShopIndexUrl()));
        return main;
    }

    /** The latest dialog showing that view. */
    static Dialog dialog(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from newest to oldest and skips dialogs that are no longer showing.
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) return shown.get(i);
        return null;
    }

    /** The feed row of the card, as shown now. */
    static View cardRow(MainActivity main) {
        // The text view's direct parent is taken as the card's row.
        return (View) shown(main, "欢迎回家").getParent();
    }

    /**
     * Clicks the first child of the i-th child of the row's button bar; button 0 likes the card
     * and button 1 opens the comment box.
     */
    static void clickCardButton(MainActivity main, int i) {
        ((ViewGroup) ((ViewGroup) cardRow(main).findViewById(R.id.ll_btns)).getChildAt(i)).getChildAt(0).performClick();
    }

    /** The visible text view showing this text once the screen is laid out, or null. */
    static TextView shown(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        // Measuring and laying out the window at 1080x1920 first makes sure the views found by
        // Views.text reflect the current data.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return Views.text(root, text);
    }

    /** The next screen of that class the app started (others started before it are passed over), or null. */
    static Intent started(Class<?> screen) {
        // Each call of getNextStartedActivity removes an intent, so screens of other classes seen
        // on the way are gone for later calls; null once the queue is empty.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) return i;
        return null;
    }

    @Test
    public void theSignedInStartShowsTheFeedAndBannerTheTabsSwitchAndTheServersUpgradeIsForced() {
        // A banner whose image is empty and whose url is the one asserted when it is clicked.
        server.feed.banners.add(new com.alibaba.fastjson.JSONObject().fluentPut("key", "b1").fluentPut("image", "").fluentPut("url", "https://h5.example/banner"));
        ActivityController<MainActivity> controller = start("13914000001", "王家");
        MainActivity main = controller.get();
        // Run only for its layout, so that the banner pager has child views to click.
        shown(main, "");
        ((ViewGroup) ((com.gallevex.widget.viewpager.AutoScrollViewPager) main.findViewById(R.id.taskListVP)).getViewPager()).getChildAt(0).performClick();
        assertEquals("https://h5.example/banner", started(WebActivity.class).getStringExtra("Web")); // the banner card opens its link
        ViewPager pager = main.findViewById(R.id.vp);
        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5};
        // Visits tabs 1 to 4 and then 0, checking the pager index after each click and ending back
        // on home.
        for (int i : new int[]{1, 2, 3, 4, 0}) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
        }
        // Advances the clock one second so any delayed upgrade check runs; with latest empty, no
        // upgrade screen starts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(started(update.UpgradeDialog.UpgradeActivity.class)); // the app is current

        // Offers versionCode 99 with updateType "0".
        server.feed.latest.fluentPut("versionCode", 99).fluentPut("versionName", "9.9").fluentPut("updateType", "0")
                .fluentPut("updateTitle", "新版本9.9").fluentPut("updateContent", "更快更稳").fluentPut("url", "http://dl.example/app.apk");
        try {
            // Pausing and resuming makes the screen check again. latest is cleared in finally so
            // later tests on the shared server are not offered the upgrade.
            controller.pause().resume();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Backend.await(() -> main.viewModel.getUpGradeEntityObservable().getValue() != null);
        } finally {
            server.feed.latest.clear();
        }
        Robolectric.buildActivity(update.UpgradeDialog.UpgradeActivity.class, started(update.UpgradeDialog.UpgradeActivity.class)).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本9.9", shadowOf(dialog).getTitle());
        // With updateType "0" the dialog cannot be cancelled and hides its negative button.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHomeTabLikesCommentsChangesTheCoverAndSwitchesFamily() throws Exception {
        MediaStoreFake.install();
        // Adds one 400x300 image to the fake media store for the gallery to list.
        MediaStoreFake.addImage("DCIM/Camera", "a.jpg", 400, 300, 1000, 0, 0);
        MainActivity main = start("13914000002", "李家", "王家").get();

        clickCardButton(main, 0);
        // A like shows the liker's name in the row and adds the user to the card's likes on the
        // server.
        Backend.await(() -> Views.text(cardRow(main), "小王") != null);
        assertTrue(card.likes.contains(me));
        clickCardButton(main, 1);
        Backend.await(() -> dialog(R.id.tv_send) != null);
        Dialog input = dialog(R.id.tv_send);
        ((EditText) input.findViewById(R.id.et_input)).setText("真好");
        Thread.sleep(1100); // the box takes no send in its first second
        input.findViewById(R.id.tv_send).performClick();
        Backend.await(() -> Views.text(cardRow(main), "小王: 真好") != null);
        assertEquals("真好", card.comments.get(0).getString("content"));

        // The cover button opens a dialog whose choose-image option starts the gallery for a
        // result.
        main.findViewById(R.id.updateFamilyBgIV).performClick();
        dialog(R.id.chooseBgImgTV).findViewById(R.id.chooseBgImgTV).performClick();
        ShadowLooper.idleMainLooper();
        Intent pick = started(GalleryActivity.class);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.rv_files);
        // Waits for more than one item, because the image to pick is at position 1.
        Backend.await(() -> grid.getAdapter().getItemCount() > 1);
        // Unspecified measure specs followed by an explicit layout give the grid its bounds so the
        // holder at position 1 exists.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fl_select_state).performClick();
        // The gallery's result goes to MainActivity, which starts the cropper; the cropper's
        // result then uploads the cover.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        ShadowLooper.idleMainLooper();
        Intent crop = started(CropActivity.class);
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        cropper.getWindow().getDecorView().findViewWithTag("SURE").performClick();
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // Done when the family has a cover and the cover button is INVISIBLE.
        Backend.await(() -> family.cover != null && main.findViewById(R.id.updateFamilyBgIV).getVisibility() == View.INVISIBLE);
        // The cover URL's last path segment must be a key of the server's uploads.
        assertTrue(server.store.uploads.containsKey(family.cover.substring(family.cover.lastIndexOf('/') + 1)));

        main.findViewById(R.id.homeNameLL).performClick();
        Intent list = started(FamilyListActivity.class);
        FamilyListActivity picker = Robolectric.buildActivity(FamilyListActivity.class, list).setup().get();
        // Picks 李家, the first family created.
        Views.row(picker, "李家").performClick();
        shadowOf(main).receiveResult(list, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // After switching, the card seeded in 王家 leaves the feed and the server stores 李家 as the
        // user's homeId.
        Backend.await(() -> shown(main, "李家") != null && shown(main, "欢迎回家") == null);
        assertEquals(families.get(0).id, server.store.users.get(me).homeId);
    }

    @Test
    public void aStartOnTheDayAfterTheFirstShowsTheDailyCreditDialogAndItsButtonTakesTheCredit() {
        ActivityController<MainActivity> first = start("13928000001", "王家");
        assertNull(dialog(R.id.confirmIV)); // the first start shows its tip instead
        first.get().findViewById(R.id.xqdTipsRl).performClick();
        first.pause().stop().destroy();
        // Sets the stored credit date to one day earlier, now minus 86,400,000 ms, so the next
        // start counts as a new day.
        APPSharedUtils.setCreditDate(first.get(), new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86_400_000L)));
        // A second start through the splash screen, as in start.
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        Backend.await(() -> dialog(R.id.confirmIV) != null);
        // On this start the credit dialog replaces the tip.
        assertEquals(View.GONE, main.findViewById(R.id.xqdTipsRl).getVisibility());
        Dialog credit = dialog(R.id.confirmIV);
        ((CheckBox) credit.findViewById(R.id.selectCB)).setChecked(true);
        credit.findViewById(R.id.confirmIV).performClick();
        // Waits until the server reports status 1 for credit type "2" of this user.
        Backend.await(() -> CreditRoutes.status(server.credit.of(me), "2") == 1);
        assertFalse(APPSharedUtils.getFirstXX(main, "FIRST_CREDIT")); // "don't remind me" was ticked
    }

    @Test
    public void theHomeTabShowsThePinnedCardsAboveTheFeedAndAGreeting() {
        MainActivity main = start("13928000002", "王家").get();
        String other = server.addUser("13928000012", Backend.PASSWORD, "小李");
        // A greeting from another member of the current family, added after start so the refresh
        // below picks it up.
        server.feed.greetings.add(new JSONObject().fluentPut("familyId", family.id).fluentPut("uid", other)
                .fluentPut("nickname", "小李").fluentPut("avatar", "").fluentPut("content", "早上好"));
        for (String title : new String[]{"置顶一", "置顶二"})
            server.feed.stickyCards.add(new JSONObject().fluentPut("from", "system").fluentPut("type", "card").fluentPut("typeId", "card")
                    .fluentPut("mainId", title).fluentPut("img", "").fluentPut("titleInfo", title).fluentPut("url", "https://h5.example/s"));
        // getLocationOnScreen fills [x, y]; index 1 is compared below.
        int[] pinned = new int[2], card = new int[2];
        try {
            ((MainFragment) main.mainPagerAdapter.getAttachedFragment(0)).mRvMain.refresh();
            // The greeting reloads the feed, which empties the list for a moment: the rows are measured as one shown state.
            Backend.await(() -> {
                // Everything is checked and both positions are read in one poll, so they come from
                // the same layout.
                TextView first = shown(main, "置顶一"), row = shown(main, "欢迎回家");
                if (dialog(R.id.contentTV) == null || first == null || row == null || shown(main, "置顶二") == null) return false;
                first.getLocationOnScreen(pinned);
                ((View) row.getParent()).getLocationOnScreen(card);
                return true;
            });
        } finally {
            // Clears the pinned cards so later tests on the shared server do not get them.
            server.feed.stickyCards.clear();
        }
        assertEquals("早上好", ((TextView) dialog(R.id.contentTV).findViewById(R.id.contentTV)).getText().toString());
        // A smaller y puts the first pinned card above the feed card.
        assertTrue(pinned[1] < card[1]);
    }

    @Test
    public void theMeTabShowsMyCountsItsRowsOpenTheirScreensItSwitchesToACareAccountAndBackAndSignsOut() {
        ActivityController<MainActivity> controller = start("13914000003", "王家");
        MainActivity main = controller.get();
        // 小李 follows the user, giving 1 follower and 0 following.
        server.discovery.follows.computeIfAbsent(server.addUser("13914000013", Backend.PASSWORD, "小李"), k -> ConcurrentHashMap.newKeySet()).add(me);
        // Records 30 credits for the user, the total the me tab must show.
        server.credit.record(me, 1, 30, "每日签到", "");
        // Makes 奶奶 a care account (accountType "2") in the current family, with the user as its
        // manager.
        Store.User care = server.store.users.get(server.addUser("13914000023", Backend.PASSWORD, "奶奶"));
        care.profile.put("accountType", "2");
        family.roles.put(care.uid, "1");
        care.managers.put(family.id, new ArrayList<>(List.of(me)));
        main.findViewById(R.id.tab5).performClick();
        MineFragment mine = (MineFragment) main.mainPagerAdapter.getAttachedFragment(4);
        Backend.await(() -> "30".contentEquals(mine.tvIntegral.getText()));
        assertEquals("0", mine.tvFollowingCount.getText().toString());
        assertEquals("1", mine.tvFollowerCount.getText().toString());

        // Pairs each me-tab row with the screen its click must start.
        Object[][] rows = {{R.id.mineFamilyManagerLL, FamilyManagerActivity.class}, {R.id.mineBigDayLL, CalendarActivity.class},
                {R.id.mineFollowers, FollowListActivity.class}, {R.id.mineIntegral, CreditActivity.class}, {R.id.mineBlackLL, BlackListActivity.class},
                {R.id.mineLifeShowLL, DiscoveryHomePageActivity.class}, {R.id.mineCommentLL, TransparentActivity.class},
                {R.id.userAgreementTV, UserAgreementActivity.class}, {R.id.mineHelpLL, WebActivity.class}};
        for (Object[] row : rows) {
            mine.getView().findViewById((int) row[0]).performClick();
            // The class name is the failure message. Each lookup drops the intents before its
            // match, so every click must start its own screen.
            assertNotNull(((Class<?>) row[1]).getSimpleName(), started((Class<?>) row[1]));
        }

        mine.mineCareAccountLL.performClick();
        Intent careList = started(CareAccountActivity.class);
        CareAccountActivity screen = Robolectric.buildActivity(CareAccountActivity.class, careList).setup().get();
        Backend.await(() -> Views.row(screen, "奶奶") != null);
        Views.row(screen, "奶奶").performClick();
        // Choosing the care account and confirming the switch finishes the list, which then
        // reports RESULT_OK to the main screen with no data.
        dialog(R.id.switchLoginTV).findViewById(R.id.switchLoginTV).performClick();
        Backend.await(screen::isFinishing);
        shadowOf(main).receiveResult(careList, Activity.RESULT_OK, null);
        // The me tab now shows the care account and offers a button to switch back.
        assertEquals("奶奶", mine.userNameTV.getText().toString());
        assertEquals(View.VISIBLE, mine.switchLoginBtn.getVisibility());
        mine.switchLoginBtn.performClick();
        Backend.await(() -> "小王".contentEquals(mine.userNameTV.getText()));
        assertEquals(View.GONE, mine.switchLoginBtn.getVisibility());

        mine.mineUserInfoLL.performClick();
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class, started(UserInfoEditActivity.class)).setup().get();
        edit.logoutBtn.performClick();
        // Confirming sign-out starts the login screen.
        dialog(R.id.confirmTV).findViewById(R.id.confirmTV).performClick();
        assertNotNull(started(LoginActivity.class));
        controller.pause().resume(); // back on the main screen, signed out
        assertTrue(main.isFinishing());
    }

    @Test
    public void theShopTabOpensTheShopPage() {
        MainActivity main = start("13914000004", "王家").get();
        main.findViewById(R.id.tab2).performClick();
        // Tab 2 is pager page 1, whose shop image opens SHOP in WebActivity.
        main.mainPagerAdapter.getAttachedFragment(1).getView().findViewById(R.id.goShopIV).performClick();
        assertEquals(SHOP, started(WebActivity.class).getStringExtra("Web"));
    }
}
