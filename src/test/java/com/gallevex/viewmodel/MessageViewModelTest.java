package com.gallevex.viewmodel;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import backend.BackendServer;
import backend.Store;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.testutil.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageViewModelTest {

    /** The count the main screen's message tab shows: MainActivity reads homeId and unreadCount from this answer. */
    @Test
    public void unreadCountIsTheFamilysUnreadMessages() {
        Backend.signIn("13920000201");
        BackendServer server = Backend.get();
        String me = UserConfigs.getInstance().getUid();
        Store.Family f = server.store.addFamily("陈家", me);
        server.message.add(server.store, me, f.id, "3", "赞了你的照片");
        server.message.add(server.store, me, f.id, "2", "真好看");
        Application app = RuntimeEnvironment.getApplication();
        MessageViewModel vm = new MessageViewModel(app);
        vm.getMessageUnreadCount(app, f.id);
        Backend.await(() -> vm.getMessageCountObservable().getValue() != null);
        JSONObject count = JSON.parseObject(vm.getMessageCountObservable().getValue());
        assertEquals(f.id, count.getString("homeId"));
        assertEquals(2, count.getIntValue("unreadCount"));
    }
}
