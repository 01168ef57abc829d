/*
 * Tests the user home page end to end under Robolectric against an in-process fake server. Each
 * test seeds users and posts in the state returned by Community.fresh() and signs in. It then
 * launches DiscoveryHomePageActivity from the intent that startSelf fires on a host activity, and
 * polls with await until the page's fragment adapter has loaded. Actions go through real views:
 * the follow button, a row menu with its confirm dialog, and the avatar. Every check pairs the
 * screen state with the server's follows or posts, so a UI step is proven to have reached the
 * server.
 */
package com.gallevex.component.activity;

import static com.gallevex.gallery.GalleryTestSupport.toast;
import static com.gallevex.gallery.GalleryTestSupport.served;
import static com.gallevex.testutil.Backend.await;
import static com.gallevex.testutil.Community.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import backend.DiscoveryRoutes;
import backend.Store;

import com.gallevex.R;
import com.gallevex.login.bean.UserInfoBean;
import com.gallevex.component.fragment.FollowFragment;
import com.gallevex.testutil.Backend;
import com.gallevex.testutil.Community;

import java.io.ByteArrayOutputStream;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryHomePageActivityTest {

    @Test
    public void aUserPageShowsTheirWorksAndFollowsThemAndTheFollowListShowsFollowsAndFans() {
        DiscoveryRoutes.State server = Community.fresh();
        Store.User ann = Community.other("13917180022", "安安"), cat = Community.other("13917180023", "猫猫");
        server.addPost(ann.uid, "晒娃", null);
        server.addPost(ann.uid, "晒猫", null);
        // The other user's post must not show on this page; the later wait for exactly two items
        // relies on the page listing only the viewed user's works.
        server.addPost(cat.uid, "别人的", null);
        Store.User me = Community.signIn("13917180021", "小刚");
        // Seeds the other user as following the signed-in user, so the fans tab later has exactly
        // one entry, while the signed-in user starts by following nobody.
        server.follows.put(cat.uid, Set.of(me.uid));
        Activity host = Robolectric.setupActivity(Activity.class);
        DiscoveryHomePageActivity.startSelf(host, ann.uid, "安安", "", false);
        // startSelf starts the page from host; reading that intent back and building from it gives
        // the page exactly the extras passed above, here an empty avatar and false.
        DiscoveryHomePageActivity page = Robolectric.buildActivity(DiscoveryHomePageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Loading is asynchronous, so the test polls until the adapter holds both of this user's
        // posts before it reads any view.
        await(() -> page.mFragment.discoveryDynamicAdapter.getDataList().size() == 2);
        assertEquals("安安", ((TextView) page.findViewById(R.id.userNameTV)).getText().toString());
        page.followStatusIv.performClick();
        // isFollow flips only after the server answers, so the toast and the follows map are
        // checked after this wait.
        await(() -> page.isFollow);
        assertEquals("关注成功", toast());
        assertTrue(server.follows.get(me.uid).contains(ann.uid));

        FollowListActivity.start(host, 0);
        FollowListActivity list = Robolectric.buildActivity(FollowListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Fragments 0 and 1 of the list screen are used as the follows tab and the fans tab.
        FollowFragment follows = (FollowFragment) list.getSupportFragmentManager().getFragments().get(0);
        FollowFragment fans = (FollowFragment) list.getSupportFragmentManager().getFragments().get(1);
        // The two tabs load independently, so the wait needs both counts before either item is
        // read: the user just followed, and the seeded fan.
        await(() -> follows.followAdapter.getItemCount() == 1 && fans.followAdapter.getItemCount() == 1);
        assertEquals(ann.uid, ((UserInfoBean) follows.followAdapter.getItem(0)).getUid());
        assertEquals(cat.uid, ((UserInfoBean) fans.followAdapter.getItem(0)).getUid());

        // A second click on the same page unfollows, because the button acts on the current
        // isFollow. The server must leave an entry for this user in place, since isEmpty is called
        // on it.
        page.followStatusIv.performClick();
        await(() -> !page.isFollow);
        assertTrue(server.follows.get(me.uid).isEmpty());
    }

    @Test
    public void aUserPageOpenedAgainListsEachWorkOnce() {
        DiscoveryRoutes.State server = Community.fresh();
        Store.User ann = Community.other("13917180024", "安安");
        server.addPost(ann.uid, "晒娃", null);
        server.addPost(ann.uid, "晒猫", null);
        Community.signIn("13917180025", "小刚");
        Activity host = Robolectric.setupActivity(Activity.class);
        DiscoveryHomePageActivity.startSelf(host, ann.uid, "安安", "", false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<DiscoveryHomePageActivity> controller = Robolectric.buildActivity(DiscoveryHomePageActivity.class, intent).setup();
        DiscoveryHomePageActivity page = controller.get();
        await(() -> page.mFragment.discoveryDynamicAdapter.getDataList().size() == 2);
        server.addPost(ann.uid, "晒花", null);
        controller.newIntent(intent);
        // The wait accepts three or more, so a reload that appends (2 + 3 = 5) still ends the wait
        // and then fails the exact check instead of hanging.
        await(() -> page.mFragment.discoveryDynamicAdapter.getDataList().size() >= 3);
        assertEquals(3, page.mFragment.discoveryDynamicAdapter.getDataList().size());
    }

    @Test
    public void myPageDeletesMyPostAndShowsMyAvatarLarge() throws Exception {
        DiscoveryRoutes.State server = Community.fresh();
        Store.User me = Community.signIn("13916180111", "小丽");
        server.addPost(me.uid, "留着", null);
        server.addPost(me.uid, "删掉", null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 40x40 JPEG is encoded and served, so the avatar URL given to startSelf returns
        // bytes that can be decoded.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        String avatar = served("me.jpg", jpeg.toByteArray());
        Activity host = Robolectric.setupActivity(Activity.class);
        DiscoveryHomePageActivity.startSelf(host, me.uid, "小丽", avatar, false);
        DiscoveryHomePageActivity page = Robolectric.buildActivity(DiscoveryHomePageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> page.mFragment.discoveryDynamicAdapter.getDataList().size() == 2);
        // Clicks the menu on the row at adapter position 0 and then confirms the dialog. Because
        // the post that survives is "留着", position 0 held the later-added post.
        row(page.mFragment.rvInfoFlow, R.id.rightMenuTv, 0).findViewById(R.id.rightMenuTv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> page.mFragment.discoveryDynamicAdapter.getDataList().size() == 1);
        assertEquals("留着", page.mFragment.discoveryDynamicAdapter.getDataList().get(0).getContent());
        // The post count on the server confirms that the delete reached the backend and not only
        // the adapter.
        assertEquals(1, server.posts.size());

        page.findViewById(R.id.headIV).performClick();
        // The viewer is started from the page, not from host, so its intent is read from the
        // page's shadow.
        HeaderLargeActivity large = Robolectric.buildActivity(HeaderLargeActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        await(() -> large.photoViewIv.getDrawable() != null);
        assertEquals(320, large.photoViewIv.getDrawable().getIntrinsicWidth()); // the avatar fitted to the screen, not the 8 px fallback
        // Tapping the photo closes the viewer, which the finishing check confirms.
        large.photoViewIv.performClick();
        assertTrue(large.isFinishing());
    }
}
