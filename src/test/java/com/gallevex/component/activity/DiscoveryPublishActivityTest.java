package com.gallevex.component.activity;

import static com.gallevex.gallery.GalleryTestSupport.photo;
import static com.gallevex.testutil.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import backend.DiscoveryRoutes;

import com.alibaba.fastjson.JSON;
import com.gallevex.R;
import com.gallevex.UploadService;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.bean.AlbumFile;
import com.gallevex.bean.DiscoveryDynamicEntity;
import com.gallevex.component.fragment.DiscoveryFragment;
import com.gallevex.component.fragment.discovery.DiscoveryInfoFlowAbsFragment;
import com.gallevex.testutil.Backend;
import com.gallevex.testutil.Community;
import com.gallevex.util.UploadManager;
import com.gallevex.viewmodel.DiscoveryPublishViewModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryPublishActivityTest {

    @Test
    public void aFirstPostAsksForANicknameThenGoesUpWithTopicAndPhotoAndShowsInTheNewestFeed() throws Exception {
        // Community.fresh returns the discovery server state whose posts the assertions read.
        DiscoveryRoutes.State server = Community.fresh();
        Backend.signIn("13917180041");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.tab3).performClick();
        DiscoveryFragment tab = null;
        // Picks the DiscoveryFragment among the attached fragments. If none is attached, tab stays
        // null and the next line throws.
        for (Object f : main.getSupportFragmentManager().getFragments()) if (f instanceof DiscoveryFragment) tab = (DiscoveryFragment) f;
        tab.getView().findViewById(R.id.iv_publish).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_name)).setText("小美");
        ask.findViewById(R.id.tv_confirm).performClick();
        // Waits for the local flag, then checks that the server saved the name on the account's
        // profile.
        await(() -> UserConfigs.getInstance().getIsEditLifeShowName());
        assertEquals("小美", Backend.get().store.byAccount("13917180041").profile.getString("lifeShowName"));

        while (shadowOf(main).getNextStartedActivity() != null) ;
        tab.getView().findViewById(R.id.iv_publish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.publishDynamicTv).performClick();
        DiscoveryPublishActivity screen = Robolectric.buildActivity(DiscoveryPublishActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        screen.mEtInput.setText("周末野餐");
        screen.topicTitleTv.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        PublishSelectTopicActivity topics = Robolectric.buildActivity(PublishSelectTopicActivity.class, pick).setup().get();
        await(() -> topics.adapter.getDataList().size() == 3);
        // The second topic row; its title must appear on the publish screen once the result is
        // delivered.
        topics.topicRv.getChildAt(1).performClick();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(topics).getResultIntent());
        assertEquals("家的味道", screen.topicTitleTv.getText().toString());
        // The first gallery cell starts the photo picker. The test answers it with one AlbumFile
        // as JSON under RESULT.
        screen.mRvGallery.getChildAt(0).performClick();
        AlbumFile picked = photo(1801);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("RESULT", JSON.toJSONString(new AlbumFile[]{picked})));

        screen.uploadTv.performClick();
        // startCommand takes flags 0 and start id 1, running the upload the publish button queued.
        Robolectric.buildService(UploadService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        await(() -> screen.isFinishing());
        assertEquals("周末野餐", server.posts.get(0).getString("content"));
        // cateId "2" is what the server must store for the topic picked at row 1.
        assertEquals("2", server.posts.get(0).getString("cateId"));
        DiscoveryInfoFlowAbsFragment newest = (DiscoveryInfoFlowAbsFragment) tab.vpFragmentAdapter.getAttachedFragment(DiscoveryFragment.NEWEST_POS);
        assertEquals(DiscoveryFragment.NEWEST_POS, tab.vvp.getCurrentItem());
        List<DiscoveryDynamicEntity> rows = newest.discoveryDynamicAdapter.getDataList();
        // The post's row can appear before its upload ends. So the test waits for one row and no
        // uploads left, then refreshes and waits until that row carries its single picture.
        await(() -> rows.size() == 1 && UploadManager.getInstance().getUploadingCount() == 0);
        newest.refresh();
        await(() -> rows.size() == 1 && rows.get(0).getPics().size() == 1);
        assertEquals("家的味道", rows.get(0).getCates().getTitle());
    }

    @Test
    public void aPostWithoutMediaGoesUpToo() {
        DiscoveryRoutes.State server = Community.fresh();
        Community.signIn("13917180042", "小雨");
        // Empty strings, nulls and zeros for the remaining arguments make this a post with text
        // and no media.
        new DiscoveryPublishViewModel(RuntimeEnvironment.getApplication()).publish(RuntimeEnvironment.getApplication(), "", "只有文字", null, null, "", 0, null, 0, false);
        await(() -> !server.posts.isEmpty());
        assertEquals("只有文字", server.posts.get(0).getString("content"));
    }
}
