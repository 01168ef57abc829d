package com.gallevex.testutil;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.Store;

import com.gallevex.base.common.UserConfigs;
import com.gallevex.viewmodel.DiscoveryViewModel;

import org.robolectric.RuntimeEnvironment;

/** Discovery members on the stand-in (the signed-in one names itself through the app) and the rows of a list. */
public final class Community {
    private Community() {
    }

    /** Signs phone in and gives it a discovery nickname as the nickname dialog does. */
    public static Store.User signIn(String phone, String name) {
        Backend.signIn(phone);
        new DiscoveryViewModel(RuntimeEnvironment.getApplication()).createLifeShowName(RuntimeEnvironment.getApplication(), name);
        Backend.await(() -> UserConfigs.getInstance().getIsEditLifeShowName());
        return Backend.get().store.byAccount(phone);
    }

    public static Store.User other(String phone, String name) {
        Store.User u = Backend.get().store.addUser(phone, Backend.PASSWORD, name);
        u.profile.put("lifeShowName", name);
        return u;
    }

    /** The n-th shown row of the list that holds a view with this id, or null. */
    public static View row(RecyclerView list, int id, int n) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(id) != null && n-- == 0) return list.getChildAt(i);
        return null;
    }
}
