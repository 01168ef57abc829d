/*
 * Tests the income and expense tabs of the points screen against the fake credit service. signIn
 * clears the config, logs in and keeps the resulting activity. open starts MyScoresActivity from
 * that activity and builds it from the captured intent. The tests add records with credit.record:
 * kind 1 lands in the income tab and kind 2 in the expense tab, as the assertions show. They then
 * check paging, refreshing to an empty list, the empty view and the link on an expense row.
 */
package com.gallevex.component.activity;

import static kotlinx.android.synthetic.main.fragment_my_scores.FragmentMyScoresKt.getEmptyLl;
import static kotlinx.android.synthetic.main.fragment_my_scores.FragmentMyScoresKt.getRecyclerView;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.component.fragment.MyScoresIntoFragment;
import com.gallevex.component.fragment.MyScoresOutFragment;
import com.gallevex.testutil.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyScoresActivityTest {

    /**
     * Set by signIn and used by open as the activity the screen is started from, so signIn must
     * run first in every test.
     */
    private Activity from;

    private String signIn(String phone) {
        UserConfigs.getInstance().clear();
        from = Backend.signIn(phone);
        // Returns the uid that the store holds for this account, so the test can add credit
        // records for it.
        return Backend.get().store.byAccount(phone).uid;
    }

    private MyScoresActivity open() {
        MyScoresActivity.Companion.newInstance(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(MyScoresActivity.class, intent).setup().get();
    }

    private static String score(RecyclerView list, int position) {
        // Needs the row at position to be laid out, or the view holder lookup returns null.
        // Callers therefore idle the main looper first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.scoreTv)).getText().toString();
    }

    @Test
    public void tabsShowIncomeAndExpenseRecordsPagedAndAnExpenseOpensItsPage() {
        String uid = signIn("13900001601");
        // Adds 21 income records worth 1 to 21. A first page of 20 leaves one more record to page
        // in.
        for (int i = 1; i <= 21; i++) Backend.get().credit.record(uid, 1, i, "签到" + i, "");
        Backend.get().credit.record(uid, 2, 30, "兑换相框", "http://shop.apphost.example/order/1");
        MyScoresActivity screen = open();

        MyScoresIntoFragment into = (MyScoresIntoFragment) screen.getFragments().get(0);
        Backend.await(() -> into.getAdapter().getDataList().size() == 20);
        RecyclerView list = getRecyclerView(into);
        // The top row shows "+21", the last record added, so the list is newest first and the
        // page-in adds "+1" at index 20.
        assertEquals("+21", score(list, 0));
        list.scrollToPosition(19);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the scroll and layout settle, an idle scroll state is signalled to trigger loading
        // more at the end of the list.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Backend.await(() -> into.getAdapter().getDataList().size() == 21);
        assertEquals("+1", into.getAdapter().getDataList().get(20).getIntegral());

        screen.findViewById(R.id.scoreOutTabTv).performClick();
        // Switching tabs makes the expense fragment load, and it is reached as the second
        // fragment.
        MyScoresOutFragment out = (MyScoresOutFragment) screen.getFragments().get(1);
        Backend.await(() -> out.getAdapter().getDataList().size() == 1);
        // Lets layout run, so that the row holder exists for score and for the click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView outList = getRecyclerView(out);
        assertEquals("-30", score(outList, 0));
        // An expense row with a link opens WebActivity, which receives that link in the "Web"
        // extra.
        outList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.gallevex.component.activity.WebActivity", web.getComponent().getClassName());
        assertEquals("http://shop.apphost.example/order/1", web.getStringExtra("Web"));
    }

    @Test
    public void aPullRefreshAfterTheLastRecordIsGoneClearsTheList() {
        String uid = signIn("13900001603");
        Backend.get().credit.record(uid, 1, 5, "签到", "");
        MyScoresActivity screen = open();
        MyScoresIntoFragment into = (MyScoresIntoFragment) screen.getFragments().get(0);
        Backend.await(() -> into.getAdapter().getDataList().size() == 1);
        Backend.get().credit.of(uid).records.clear();
        getRecyclerView(into).refresh();
        Backend.await(() -> getEmptyLl(into).getVisibility() == View.VISIBLE);
        assertEquals(0, into.getAdapter().getDataList().size());
    }

    @Test
    public void anExpenseListRefreshedToNoRecordsDropsItsRows() {
        String uid = signIn("13900001604");
        Backend.get().credit.record(uid, 2, 30, "兑换相框", "");
        MyScoresActivity screen = open();
        screen.findViewById(R.id.scoreOutTabTv).performClick();
        MyScoresOutFragment out = (MyScoresOutFragment) screen.getFragments().get(1);
        Backend.await(() -> out.getAdapter().getDataList().size() == 1);
        Backend.get().credit.of(uid).records.clear();
        getRecyclerView(out).refresh();
        Backend.await(() -> getEmptyLl(out).getVisibility() == View.VISIBLE);
        assertEquals(0, out.getAdapter().getDataList().size());
    }

    @Test
    public void noRecordsShowTheEmptyView() {
        signIn("13900001602");
        MyScoresActivity screen = open();
        MyScoresIntoFragment into = (MyScoresIntoFragment) screen.getFragments().get(0);
        Backend.await(() -> getEmptyLl(into).getVisibility() == View.VISIBLE);
    }
}
