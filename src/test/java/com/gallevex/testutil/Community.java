package com.gallevex.testutil;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.DiscoveryRoutes;
import backend.Store;

import com.gallevex.R;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.utils.DiscoveryCommentInputManager;
import com.gallevex.viewmodel.DiscoveryViewModel;

import org.robolectric.RuntimeEnvironment;

/** An empty community, its members on the stand-in (the signed-in one names itself through the app), the comment input, the rows of a list. */
public final class Community {
    private Community() {
    }

    /** The stand-in's community, emptied of the posts, comments, votes, reports and banners of earlier tests. */
    public static DiscoveryRoutes.State fresh() {
        // The server lives for the whole JVM, so this state carries over between tests. Users are
        // not removed.
        DiscoveryRoutes.State s = Backend.get().discovery;
        s.posts.clear();
        s.votes.clear();
        s.comments.clear();
        s.reports.clear();
        s.banners.clear();
        return s;
    }

    /** Signs phone in and gives it a discovery nickname as the nickname dialog does. */
    public static Store.User signIn(String phone, String name) {
        Backend.signIn(phone);
        // The nickname call answers asynchronously. The flag it sets is what the wait below
        // watches.
        new DiscoveryViewModel(RuntimeEnvironment.getApplication()).createLifeShowName(RuntimeEnvironment.getApplication(), name);
        Backend.await(() -> UserConfigs.getInstance().getIsEditLifeShowName());
        return Backend.get().store.byAccount(phone);
    }

    /**
     * Adds an account straight to the store, never signed in, with its discovery nickname already
     * set.
     */
    public static Store.User other(String phone, String name) {
        Store.User u = Backend.get().store.addUser(phone, Backend.PASSWORD, name);
        u.profile.put("lifeShowName", name);
        return u;
    }

    /** Opens the comment input by a click on the view and sends the text (the input opens and sends a second after the last). */
    public static void send(View open, String text) throws InterruptedException {
        DiscoveryCommentInputManager input = DiscoveryCommentInputManager.getInstance();
        // Both sleeps are one second, matching the second the input needs after its last open or
        // send.
        Thread.sleep(1000);
        open.performClick();
        Backend.await(() -> input.aDialog != null && input.aDialog.isShowing());
        Thread.sleep(1000);
        input.et_input.setText(text);
        input.aDialog.findViewById(R.id.tv_send).performClick();
    }

    /** The n-th shown row of the list that holds a view with this id, or null. */
    public static View row(RecyclerView list, int id, int n) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(id) != null && n-- == 0) return list.getChildAt(i);
        return null;
    }
}
