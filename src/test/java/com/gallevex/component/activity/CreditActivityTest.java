/*
 * Opens CreditActivity as newInstance starts it and follows the daily check-in task from
 * unfinished, to claimable, to finished. The button helper lays out the task list and finds a row
 * by its title. Each step waits with Backend.await, because the screen fills and updates from
 * backend responses.
 */
package com.gallevex.component.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.testutil.Backend;
import com.gallevex.testutil.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreditActivityTest {

    /**
     * Measures and lays out the task list on a tall frame so its rows exist before Views.row
     * searches them. Returns null when no row with that title is found.
     */
    private static TextView button(CreditActivity screen, String task) {
        screen.everyDayTaskList.measure(0, 0);
        screen.everyDayTaskList.layout(0, 0, 1080, 5000);
        View row = Views.row(screen, task);
        return row == null ? null : row.findViewById(R.id.finishTV);
    }

    @Test
    public void pointsTasksAndGoodsShowAndReceivingAFinishedTasksRewardRaisesThePoints() {
        Backend.signIn("13910000101");
        // Discards one pending started activity, so the one read after newInstance is the credit
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CreditActivity.newInstance(Robolectric.buildActivity(Activity.class).setup().get());
        CreditActivity screen = Robolectric.buildActivity(CreditActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Backend.await(() -> button(screen, "每日签到") != null);
        assertEquals("0", screen.currentCreditCountTV.getText().toString());
        assertEquals(7, screen.everyDayTaskAdapter.getDataList().size());
        assertEquals(2, screen.creditGoodAdapter.getDataList().size());

        // The first click finishes the task, which turns the label into the claim text. The second
        // click claims the reward, which must raise the points from 0 to 10.
        button(screen, "每日签到").performClick();
        Backend.await(() -> "领取".contentEquals(button(screen, "每日签到").getText()));
        button(screen, "每日签到").performClick();
        Backend.await(() -> "10".contentEquals(screen.currentCreditCountTV.getText()));
        assertEquals("已完成", button(screen, "每日签到").getText().toString());
    }
}
