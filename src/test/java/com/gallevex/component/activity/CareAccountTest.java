package com.gallevex.component.activity;

import static com.gallevex.testutil.Views.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.Store;

import com.gallevex.R;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.testutil.Backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CareAccountTest {
    private final Store store = Backend.get().store;
    private String me;

    @Before
    public void setUp() {
        UserConfigs.getInstance().clear();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A care account in family f, managed by the signed-in user. */
    private Store.User care(Store.Family f, String account, String name) {
        Store.User c = store.users.get(Backend.get().addUser(account, Backend.PASSWORD, name));
        c.profile.put("accountType", "2");
        f.roles.put(c.uid, "1");
        c.managers.put(f.id, new ArrayList<>(Arrays.asList(me)));
        return c;
    }

    private JoinFamilyActivity families(Store.User c, String shown) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinFamilyActivity.class).putExtra("careUid", c.uid);
        JoinFamilyActivity screen = Robolectric.buildActivity(JoinFamilyActivity.class, intent).setup().get();
        Backend.await(() -> row(screen, shown) != null);
        return screen;
    }

    @Test
    public void careAccountJoinsAnotherOfMyFamiliesAndIsTakenOutOfOne() {
        Backend.signIn("13900000201");
        me = UserConfigs.getInstance().getUid();
        Store.Family one = store.addFamily("一家", me), two = store.addFamily("二家", me);
        Store.User c = care(one, "care0201", "奶奶");
        JoinFamilyActivity screen = families(c, "一家");
        next();

        screen.addFamilyTV.performClick();
        Intent pick = next();
        SelectJoinFamilysActivity select = Robolectric.buildActivity(SelectJoinFamilysActivity.class, pick).setup().get();
        Backend.await(() -> row(select, "二家") != null);
        row(select, "二家").performClick();
        Backend.await(() -> true); // the ticked row is redrawn, which records the choice
        select.findViewById(R.id.confirmBtn).performClick();
        Backend.await(select::isFinishing);
        assertTrue(two.roles.containsKey(c.uid));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, null);
        Backend.await(() -> row(screen, "二家") != null);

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
        Store.Family f = store.addFamily("三家", me, other);
        Store.User c = care(f, "care0202", "爷爷");
        JoinFamilyActivity screen = families(c, "三家");
        next();

        row(screen, "三家").findViewById(R.id.editFamilyTV).performClick();
        CareSelectFamiliesActivity select = Robolectric.buildActivity(CareSelectFamiliesActivity.class, next()).setup().get();
        Backend.await(() -> row(select, "小刚") != null);
        row(select, "用户13900000202").performClick();
        assertEquals("不能取消自己", ShadowToast.getTextOfLatestToast());
        row(select, "小刚").performClick();
        Backend.await(() -> true);
        select.confirmBtn.performClick();
        Backend.await(select::isFinishing);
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
        screen.userPwdET.setText("12345");
        screen.findViewById(R.id.confirmBtn).performClick();
        assertEquals("账号或密码不能少于6位", ShadowToast.getTextOfLatestToast());
        screen.userPwdET.setText("newpass1");
        screen.findViewById(R.id.confirmBtn).performClick();
        Backend.await(screen::isFinishing);
        assertEquals("newpass1", c.password);
    }
}
