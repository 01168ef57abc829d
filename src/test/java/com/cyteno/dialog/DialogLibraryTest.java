/*
 * Drives the two dialog builders inside a Robolectric FragmentActivity and inspects the dialog
 * they show through ShadowDialog.getLatestDialog(). The first test checks that the text,
 * visibility and click settings given to ADialog's builder land on the inflated layout. It also
 * checks that one click both reaches the listener and leaves the dialog closed. The second test
 * feeds ListADialog three strings and lays out its RecyclerView by hand so rows exist, then checks
 * the bound text and the position a tap reports.
 */
package com.cyteno.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.list.DataBinder;
import com.cyteno.dialog.list.ListADialog;
import com.gallevex.R;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogLibraryTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own freshly
     * set-up activity to host its dialog.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void aDialogShowsItsTextsAndItsListenerRunsAndCloses() {
        AtomicInteger clicks = new AtomicInteger();
        ADialog.newBuilder()
                .with(activity)
                .size(1f, -2f)
                .layoutId(R.layout.dialog_share)
                .viewVisible(R.id.qqZoneTv, View.GONE)
                .viewText(R.id.wechatTv, "微信")
                .viewClickListener(R.id.wechatTv, (root, view) -> clicks.incrementAndGet())
                .show();
        // The test relies on show() having displayed the dialog by the time it returns, so the
        // latest shown dialog is the one just built.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView wechat = dialog.findViewById(R.id.wechatTv);
        assertEquals("微信", wechat.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.qqZoneTv).getVisibility());
        wechat.performClick();
        assertEquals(1, clicks.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listADialogBindsItsItemsAndReportsTheTappedOne() {
        // Starts at -1 so that a listener that never fires and a tap reported at another position
        // both fail the check against 1.
        AtomicInteger tapped = new AtomicInteger(-1);
        ListADialog.newBuilder(String.class)
                .with(activity)
                .layoutId(R.layout.dialog_marks1)
                .recyclerViewId(R.id.rv)
                .fillDatas(Arrays.asList("信", "日记", "照片"))
                .bindItem(R.layout.layout_item_book_marks, new DataBinder<String>() {
                    @Override
                    public void bind(View dialogView, RecyclerView.ViewHolder holder, String datum) {
                        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(datum);
                    }
                })
                .spanCount(3)
                .withOnItemClickListener((view, position) -> tapped.set(position))
                .show();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        // A RecyclerView makes row views only during layout, so the list is measured and laid out
        // on a 1080x1920 frame, and pending main-looper work is run before rows are looked up by
        // position.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 1 holds the second datum, so its title view must show the second string of the
        // list.
        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals("日记", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        second.performClick();
        assertEquals(1, tapped.get());
    }
}
