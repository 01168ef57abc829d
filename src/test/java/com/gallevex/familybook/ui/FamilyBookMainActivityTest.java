/*
 * Tests the family-book home screen and provides helpers that the editor tests reuse.
 * signInWithFamily creates a family through the real create-family screen. texts flattens the
 * visible text of a view tree, and next pops the next started activity intent. The tests check the
 * category grid and pager, that the chosen mode survives a new activity, the category picker's
 * extras and the help dialog's link to the intro video.
 */
package com.gallevex.familybook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.login.app.CreateFamilyActivity;
import com.gallevex.testutil.Backend;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FamilyBookMainActivityTest {

    /** Signs a new user in and gives them a family (through the app's create-family screen). */
    static void signInWithFamily(String phone) {
        // Clears the stored user so a token or family from an earlier test does not carry over.
        UserConfigs.getInstance().clear();
        Backend.signIn(phone);
        CreateFamilyActivity create = Robolectric.buildActivity(CreateFamilyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateFamilyActivity.class).putExtra("forResult", true)).setup().get();
        create.familyNameET.setText("王家");
        create.findViewById(R.id.createBtn).performClick();
        Backend.await(create::isFinishing);
    }

    /** The texts the user sees under v, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static Intent next() {
        // Each call removes the intent it returns, so calling it twice gives the next two
        // launches.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void categoriesFromTheServerShowInGridAndPagerAndTheModeIsRemembered() {
        signInWithFamily("13900000801");
        FamilyBookMainActivity main = Robolectric.buildActivity(FamilyBookMainActivity.class).setup().get();
        Backend.await(() -> texts(main.rvSmall).contains("家风家训"));
        assertEquals(View.VISIBLE, main.rvSmall.getVisibility());
        // Index 0 is skipped, and the four entries after it are the draft box and the first
        // category, each with its empty-state line.
        assertEquals(List.of("草稿箱", "还没有草稿", "家风家训", "写下第一篇家风家训"), texts(main.rvSmall).subList(1, 5));

        // Drops any pending launch so that the intent read after the click comes from the click.
        next();
        main.rvSmall.getChildAt(2).performClick();
        // The third child is the "家风家训" card, expected to carry TAG_ID 1.
        assertEquals(1, next().getIntExtra("TAG_ID", 0));

        main.ivChangeMode.performClick();
        assertEquals(View.GONE, main.rvSmall.getVisibility());
        assertEquals(View.VISIBLE, main.llBig.getVisibility());
        // Lets the pager bind its pages before its text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(texts(main.vpBig).contains("草稿箱"));

        // A fresh activity opens in big mode, so the mode is stored outside the activity instance.
        FamilyBookMainActivity again = Robolectric.buildActivity(FamilyBookMainActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.llBig.getVisibility());
        assertEquals(View.GONE, again.rvSmall.getVisibility());
    }

    @Test
    public void writeAsksForACategoryAndHelpPlaysTheIntroVideo() {
        signInWithFamily("13900000802");
        FamilyBookMainActivity main = Robolectric.buildActivity(FamilyBookMainActivity.class).setup().get();
        // Waits for the categories from the server before opening the picker that lists them.
        Backend.await(() -> main.bookTypeList.size() == 5);
        next();
        main.findViewById(com.gallevex.familybook.R.id.iv_to_edit).performClick();
        View marks = ShadowDialog.getLatestDialog().findViewById(com.gallevex.familybook.R.id.rv);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The first six texts are the dialog title, the four category names and the cancel button.
        assertEquals(List.of("选择要写的分类", "家风家训", "成长记录", "爱的告白", "旅行足迹", "取消"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).subList(0, 6));
        ((ViewGroup) marks).getChildAt(1).performClick();
        // The second row is "成长记录", and it launches the editor with TAG_ID 2.
        Intent edit = next();
        assertEquals(FamilyBookEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("成长记录", edit.getStringExtra("TAG_NAME"));
        assertEquals(2, edit.getIntExtra("TAG_ID", 0));

        main.findViewById(com.gallevex.familybook.R.id.iv_help).performClick();
        // The help dialog's play button is polled for, because the dialog appears after the click
        // returns.
        Backend.await(() -> ShadowDialog.getLatestDialog().findViewById(com.gallevex.familybook.R.id.tv_play) != null);
        ShadowDialog.getLatestDialog().findViewById(com.gallevex.familybook.R.id.tv_play).performClick();
        assertEquals(FamilyBookIntroduceActivity.class.getName(), next().getComponent().getClassName());
    }
}
