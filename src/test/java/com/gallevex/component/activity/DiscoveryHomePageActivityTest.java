package com.gallevex.component.activity;

import static com.gallevex.gallery.GalleryTestSupport.toast;
import static com.gallevex.testutil.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import backend.DiscoveryRoutes;
import backend.Store;

import com.gallevex.R;
import com.gallevex.login.bean.UserInfoBean;
import com.gallevex.component.fragment.FollowFragment;
import com.gallevex.testutil.Backend;
import com.gallevex.testutil.Community;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryHomePageActivityTest {

    @Test
    public void aUserPageShowsTheirWorksAndFollowsThemAndTheFollowListShowsFollowsAndFans() {
        DiscoveryRoutes.State server = Community.fresh();
        Store.User ann = Community.other("13917180022", "安安"), cat = Community.other("13917180023", "猫猫");
        server.addPost(ann.uid, "晒娃", null);
        server.addPost(ann.uid, "晒猫", null);
        server.addPost(cat.uid, "别人的", null);
        Store.User me = Community.signIn("13917180021", "小刚");
        server.follows.put(cat.uid, Set.of(me.uid));
        Activity host = Robolectric.setupActivity(Activity.class);
        DiscoveryHomePageActivity.startSelf(host, ann.uid, "安安", "", false);
        DiscoveryHomePageActivity page = Robolectric.buildActivity(DiscoveryHomePageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> page.mFragment.discoveryDynamicAdapter.getDataList().size() == 2);
        assertEquals("安安", ((TextView) page.findViewById(R.id.userNameTV)).getText().toString());
        page.followStatusIv.performClick();
        await(() -> page.isFollow);
        assertEquals("关注成功", toast());
        assertTrue(server.follows.get(me.uid).contains(ann.uid));

        FollowListActivity.start(host, 0);
        FollowListActivity list = Robolectric.buildActivity(FollowListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        FollowFragment follows = (FollowFragment) list.getSupportFragmentManager().getFragments().get(0);
        FollowFragment fans = (FollowFragment) list.getSupportFragmentManager().getFragments().get(1);
        await(() -> follows.followAdapter.getItemCount() == 1 && fans.followAdapter.getItemCount() == 1);
        assertEquals(ann.uid, ((UserInfoBean) follows.followAdapter.getItem(0)).getUid());
        assertEquals(cat.uid, ((UserInfoBean) fans.followAdapter.getItem(0)).getUid());

        page.followStatusIv.performClick();
        await(() -> !page.isFollow);
        assertTrue(server.follows.get(me.uid).isEmpty());
    }
}
