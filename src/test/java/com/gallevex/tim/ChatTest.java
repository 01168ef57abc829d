/*
 * Robolectric tests cover the IM chat screens: opening a conversation with ChatActivity.startChat,
 * the conversation list tab, and putting users on and off the blacklist through the chat's more
 * menu and BlackListActivity. Each test logs in through imLogin, which signs in via Backend, logs
 * in to TUIKit, sets the APPConfigs IM flag, and returns the backend's blacklist for that user so
 * tests can seed it and watch the screens change it. Replies that come back from the backend are
 * waited for with Backend.await before asserting. setUp clears the stored user and logs out of
 * TUIKit so no test inherits a session.
 */
package com.gallevex.tim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.common.APPConfigs;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.testutil.Backend;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Before
    public void setUp() {
        // Runs before each test so neither the stored user nor an IM session carries over; each
        // test logs in itself.
        UserConfigs.getInstance().clear();
        TUIKit.logout(null);
    }

    /**
     * Takes the next recorded activity start off the application's queue, or null if none is left.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Signs in and logs in to IM the way MainViewModel.activateFamily does. */
    private static List<String> imLogin(String phone) {
        Backend.signIn(phone);
        // Sign-in starts a screen; taking it off the queue here keeps it from being read as the
        // chat launch.
        next();
        // The IM login uses the uid that sign-in stored in UserConfigs.
        TUIKit.login(UserConfigs.getInstance().getUid(), "sig", null);
        APPConfigs.getInstance().setImLogin(true);
        // This is the backend's own list for the user, not a copy: tests add to it directly and
        // later see the screens add to it or empty it.
        return Backend.get().store.blacklist(UserConfigs.getInstance().getUid());
    }

    private static ChatFragment openChat(String name, String id) {
        // startChat only records a launch, so the recorded intent is built into a real
        // ChatActivity and its fragment returned.
        ChatActivity.startChat(RuntimeEnvironment.getApplication(), name, id, false);
        return Robolectric.buildActivity(ChatActivity.class, next()).setup().get().mChatFragment;
    }

    private static TextView moreMenu(ChatFragment chat) {
        // Clicking the title bar's third child opens the more-menu dialog; the returned view reads
        // as add or remove depending on whether the other user is already blacked.
        chat.mTitleBar.getChildAt(2).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_black);
    }

    @Test
    public void startChatShowsTheConversationWhereSentMessagesStayAndWithoutImLoginGoesToTheLauncher() {
        imLogin("13800001501");
        ChatLayout layout = openChat("妈妈", "20001").mChatLayout;
        assertEquals("妈妈", layout.getTitleBar().getMiddleTitle().getText().toString());
        ((EditText) layout.getChildAt(2)).setText("晚上回家吃饭");
        layout.getChildAt(3).performClick();
        assertEquals("晚上回家吃饭", ((TextView) layout.getMessageLayout().getChildAt(1)).getText().toString());
        // Reopening the same conversation shows the message again, so sent messages outlive the
        // screen that sent them.
        View again = openChat("妈妈", "20001").mChatLayout.getMessageLayout().getChildAt(1);
        assertEquals("晚上回家吃饭", ((TextView) again).getText().toString());

        // Logging out of TUIKit alone is enough for ChatActivity to refuse the chat and hand off
        // to SplashActivity.
        TUIKit.logout(null);
        ChatActivity.startChat(RuntimeEnvironment.getApplication(), "妈妈", "20001", false);
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, next()).setup().get();
        Intent splash = next();
        assertEquals("com.gallevex.component.activity.SplashActivity", splash.getComponent().getClassName());
        // The requested chat travels to SplashActivity as a serialized ChatInfo that keeps id
        // 20001.
        assertEquals("20001", ((ChatInfo) splash.getSerializableExtra("chatInfo")).getId());
        // ChatActivity finishes itself after redirecting.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theMessagesTabListsChatsLatestFirstOpensThemAndShowsTheSystemUnreadCount() {
        imLogin("13800001506");
        // The chat with 爸爸 gets its message first and 奶奶 second, so 奶奶 must head the list.
        for (String name : new String[]{"爸爸", "奶奶"}) {
            ChatLayout layout = openChat(name, name.equals("爸爸") ? "20002" : "20003").mChatLayout;
            ((EditText) layout.getChildAt(2)).setText(name + "好");
            layout.getChildAt(3).performClick();
        }
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConversationFragment tab = ConversationFragment.getInstance();
        // The unread count is set before the fragment is attached and must still be shown once its
        // views exist.
        tab.setSysUnreadCount(3);
        // commitNow attaches the fragment at once, so its views can be read on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertEquals("3", tab.mSysUnreadTV.getText().toString());
        ViewGroup list = tab.mConversationLayout.getConversationList();
        // Each row shows the name and the last message on two lines, with the most recent chat
        // first.
        assertEquals("奶奶\n奶奶好", ((TextView) list.getChildAt(0)).getText().toString());
        // Tapping the second row, the older chat, opens ChatActivity with that chat's ChatInfo.
        list.getChildAt(1).performClick();
        ChatInfo chat = (ChatInfo) shadowOf(main).getNextStartedActivity().getSerializableExtra("chatInfo");
        assertEquals("20002", chat.getId());
        assertEquals("爸爸", chat.getChatName());
    }

    @Test
    public void blockingFromTheMoreMenuPutsTheUserOnTheBlacklistWhereRemovingDropsThem() {
        // The other user must exist in the backend; the returned uid serves as the chat id.
        String other = Backend.get().addUser("13800001503", Backend.PASSWORD, "小明");
        List<String> blacked = imLogin("13800001502");
        ChatFragment chat = openChat("小明", other);
        // The menu is read only after this, so its label reflects the real state rather than what
        // it shows before the check returns.
        Backend.await(() -> chat.chatViewModel.getCheckBlackObservable().getValue() != null); // the page's own check has answered
        TextView add = moreMenu(chat);
        assertEquals("加入黑名单", add.getText().toString());
        // Adding needs a confirm dialog; removal in the last test does not.
        add.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否将对方加入黑名单？", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        // mBlackedIt turns true once the backend has accepted the block, after which the backend
        // list holds the other user.
        Backend.await(() -> chat.mBlackedIt);
        assertEquals(other, blacked.get(0));

        // start only records the launch; next() picks it up and builds the screen.
        BlackListActivity.start(chat.getActivity());
        BlackListActivity list = Robolectric.buildActivity(BlackListActivity.class, next()).setup().get();
        Backend.await(() -> list.blackListAdapter.getItemCount() == 1);
        // The RecyclerView is given an explicit size so it creates its rows and findViewByPosition
        // can return them.
        list.mRv.measure(0, 0);
        list.mRv.layout(0, 0, 1080, 1920);
        // The wrapping adapter puts header rows first, so the first user row sits at position
        // getHeaderViewsCount().
        View row = list.mRv.getLayoutManager().findViewByPosition(list.lAdapter.getHeaderViewsCount());
        assertEquals("小明", ((TextView) row.findViewById(R.id.userNameTV)).getText().toString());
        // The remove control on the row takes the user off the backend list and out of the
        // adapter.
        row.findViewById(R.id.isMoveOutTV).performClick();
        Backend.await(() -> list.blackListAdapter.getItemCount() == 0);
        assertTrue(blacked.isEmpty());
    }

    @Test
    public void aChatWithSomeoneAlreadyBlackedOffersRemovalWhichNeedsNoConfirm() {
        String other = Backend.get().addUser("13800001505", Backend.PASSWORD, "小红");
        List<String> blacked = imLogin("13800001504");
        // Seeding the backend list before the chat opens makes the page's own check set
        // mBlackedIt.
        blacked.add(other);
        ChatFragment chat = openChat("小红", other);
        Backend.await(() -> chat.mBlackedIt);
        TextView remove = moreMenu(chat);
        assertEquals("移除黑名单", remove.getText().toString());
        // No dialog is confirmed here; removal goes straight to the backend.
        remove.performClick();
        Backend.await(() -> !chat.mBlackedIt);
        assertFalse(blacked.contains(other));
    }
}
