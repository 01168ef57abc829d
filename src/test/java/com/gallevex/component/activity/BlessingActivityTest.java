package com.gallevex.component.activity;

import static com.gallevex.testutil.Views.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.Store;

import com.gallevex.base.common.UserConfigs;
import com.gallevex.testutil.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlessingActivityTest {
    @Test
    public void aChosenBlessingIsSentToTheMember() {
        UserConfigs.getInstance().clear();
        Store store = Backend.get().store;
        Backend.signIn("13900000301");
        String me = UserConfigs.getInstance().getUid(), granny = Backend.get().addUser("13900000302", Backend.PASSWORD, "外婆");
        Store.Family f = store.addFamily("六家", me, granny);
        UserConfigs.getInstance().setHomeId(f.id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlessingActivity.class).putExtra("uid", granny);
        BlessingActivity screen = Robolectric.buildActivity(BlessingActivity.class, intent).setup().get();
        Backend.await(() -> row(screen, "平安喜乐，福寿绵长") != null);
        row(screen, "平安喜乐，福寿绵长").performClick();
        Backend.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertArrayEquals(new String[]{f.id, me, granny, "平安喜乐，福寿绵长"}, store.blessings.get(store.blessings.size() - 1));
    }
}
