/*
 * Drives the message screen and the main screen's message tab against the backend returned by
 * Backend.get(). Each test seeds users, a family and messages on that server, starts a screen with
 * Robolectric and polls with Backend.await until the asynchronous load appears. It then clicks
 * rows and checks both the views and the server's store. The server object held in the field is
 * used both to seed data and to check afterwards what the app's requests changed.
 */
package com.gallevex.component.activity;

import static com.gallevex.testutil.Views.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.gallevex.R;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.testutil.Backend;
import com.gallevex.tim.ConversationFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // room for every row
public class MessageActivityTest {
    /**
     * The same object seeds data before a screen starts and is read after clicks, so role and
     * message checks see what the app's requests did to it.
     */
    private final BackendServer server = Backend.get();

    /**
     * Adds a message for recipient `to` in family f with the given show type and content, then
     * puts the sender's nickname and the applicant uid on the returned object. Rows are later
     * found by "nickname:content" text, so `from` becomes the row's prefix; applyUid is null for
     * every kind but the join request.
     */
    private JSONObject send(String to, Store.Family f, String showType, String from, String content, String applyUid) {
        return server.message.add(server.store, to, f.id, showType, content).fluentPut("nickname", from).fluentPut("applyUid", applyUid);
    }

    /**
     * Casts the view with that id to TextView, so a non-text id throws ClassCastException instead
     * of returning empty text.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachKindAnswersJoinRequestsAndClearsAllAfterConfirming() {
        // Signing in first fills UserConfigs, whose uid becomes both the messages' recipient and
        // the family's owner.
        Backend.signIn("13920000001");
        String me = UserConfigs.getInstance().getUid();
        String zhang = server.addUser("13920000002", Backend.PASSWORD, "小张"), li = server.addUser("13920000003", Backend.PASSWORD, "小李");
        Store.Family f = server.store.addFamily("王家", me);
        // Makes f the user's home family before the screen opens; the final delete is checked
        // against f's id.
        UserConfigs.getInstance().setHomeId(f.id);
        // Show type "1" is the join request: each one carries the applicant's uid, so agreeing or
        // refusing can change f.roles for that user.
        send(me, f, "1", "小张", "申请加入家庭", zhang);
        send(me, f, "1", "小李", "申请加入家庭", li);
        send(me, f, "2", "小红", "照片真好看", null);
        send(me, f, "3", "小明", "赞了你的照片", null);
        send(me, f, "4", "系统", "欢迎来到家庭", null);
        // The url on the type "5" message is what a click on its row must hand to WebActivity
        // under the "Web" extra.
        send(me, f, "5", "小王", "看看新活动", null).put("url", "http://h5.apphost.example/event");
        // setup() takes the activity through create, start and resume, but the list arrives
        // asynchronously, hence the await on a row that follows.
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        Backend.await(() -> row(screen, "小张:申请加入家庭") != null);
        // Rows of types "2" and "3" carry the dynamicIV view; the type "4" row is matched by its
        // content alone, with no sender prefix.
        assertNotNull(row(screen, "小红:照片真好看").findViewById(R.id.dynamicIV));
        assertNotNull(row(screen, "小明:赞了你的照片").findViewById(R.id.dynamicIV));
        assertNotNull(row(screen, "欢迎来到家庭"));
        row(screen, "小王:看看新活动").performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.gallevex.component.activity.WebActivity", web.getComponent().getClassName());
        assertEquals("http://h5.apphost.example/event", web.getStringExtra("Web"));

        // Agreeing sends a request; the row's applyTV label changes only after the server answers,
        // so the next line waits for it.
        row(screen, "小张:申请加入家庭").findViewById(R.id.agreeTV).performClick();
        Backend.await(() -> "已通过".equals(text(row(screen, "小张:申请加入家庭"), R.id.applyTV)));
        // The server must now hold zhang as a member of f.
        assertTrue(f.roles.containsKey(zhang));
        // The row's parent is the RecyclerView, whose adapter is used to force a rebind.
        RecyclerView list = (RecyclerView) row(screen, "小张:申请加入家庭").getParent();
        list.getAdapter().notifyDataSetChanged(); // the row is bound again, as after a scroll
        // Running the main looper carries out the layout the notify posted, so the rebound row is
        // what the next check sees.
        shadowOf(Looper.getMainLooper()).idle();
        // After a rebind the agree button must stay hidden, so the handled state has to come from
        // the bound item and not only from the view it was first drawn on.
        assertEquals(View.GONE, row(screen, "小张:申请加入家庭").findViewById(R.id.agreeTV).getVisibility());
        // Refusing must also relabel the row, yet leave li outside the family's roles.
        row(screen, "小李:申请加入家庭").findViewById(R.id.refuseTV).performClick();
        Backend.await(() -> "已拒绝".equals(text(row(screen, "小李:申请加入家庭"), R.id.applyTV)));
        assertFalse(f.roles.containsKey(li));

        // The delete control is found by its "delete" tag anywhere in the window; it opens a
        // dialog whose confirmTV sends the clear.
        screen.getWindow().getDecorView().findViewWithTag("delete").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTV).performClick();
        // The list empties only after the server answers, and this is when the empty view becomes
        // visible.
        Backend.await(() -> screen.findViewById(R.id.mEmptyView).getVisibility() == View.VISIBLE);
        assertNull(row(screen, "欢迎来到家庭"));
        // The server must keep no message whose familyId is f's.
        assertTrue(server.message.messages.stream().noneMatch(m -> f.id.equals(m.getString("familyId"))));
    }

    @Test
    public void theMainScreensMessageTabShowsTheUnreadCountAndItsRowOpensTheMessages() {
        // Here the user is created before signing in, so the family can be owned by that uid
        // before the app session starts.
        String me = server.addUser("13920000201", Backend.PASSWORD, "老陈");
        Store.Family f = server.store.addFamily("陈家", me);
        Backend.signIn("13920000201");
        send(me, f, "3", "小明", "赞了你的照片", null);
        send(me, f, "2", "小红", "真好看", null);
        // The controller is kept so the main screen can be paused and resumed after the message
        // screen has been seen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Half a second of looper time lets the main screen's posted startup work run before the
        // pager's fragment is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Pager index 3 holds the ConversationFragment with the system-message badge.
        ConversationFragment messages = (ConversationFragment) controller.get().mainPagerAdapter.getAttachedFragment(3);
        // Two unread messages were seeded, so the badge text must reach "2".
        Backend.await(() -> "2".equals(messages.mSysUnreadTV.getText().toString()));
        assertEquals(View.VISIBLE, messages.mSysUnreadTV.getVisibility());

        messages.getView().findViewById(R.id.ll_sys_message).performClick();
        // MainActivityTest.started returns the intent the row click started for MessageActivity,
        // or null when none was started.
        Intent open = MainActivityTest.started(MessageActivity.class);
        assertNotNull(open);
        // Building the message screen from that intent loads both messages, which the badge check
        // below expects to count as read.
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        Backend.await(() -> row(screen, "小明:赞了你的照片") != null && row(screen, "小红:真好看") != null);
        controller.pause().resume(); // back on the main screen, both read
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The badge must fall to "0", and then it is hidden.
        Backend.await(() -> "0".equals(messages.mSysUnreadTV.getText().toString()));
        assertEquals(View.GONE, messages.mSysUnreadTV.getVisibility());
    }
}
