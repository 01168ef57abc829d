/*
 * Builds intents for the two publish screens, addressed by class name in the app's package. Most
 * overloads fill in nulls and a type of 0, then reach the five-argument startPublish, which adds
 * each extra only when it is present. Two network-media variants and the discovery variants build
 * their own intents with separate keys. Every path sets TYPE and adds the new-task flag for
 * non-Activity contexts.
 */
package com.gallevex.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gallevex.bean.AlbumFile;
import com.gallevex.util.NetMediaBean;
import com.gallevex.widget.flow.ThemeEntity;

import java.util.ArrayList;

public class PublishStartController {

    public static void startPublish(Context context) {
        startPublish(context, null, null);
    }

    public static void startPublish(Context context, ThemeEntity entity) {
        startPublish(context, entity, null);
    }

    public static void startPublish(Context context, String content) {
        startPublish(context, null, content);
    }

    public static void startPublish(Context context, ThemeEntity entity, String content) {
        // The type defaults to 0 when the caller does not choose one.
        startPublish(context, 0, null, entity, content);
    }

    public static void startPublish(Context context, AlbumFile albumFile) {
        ArrayList<AlbumFile> fileLists = new ArrayList<>();
        fileLists.add(albumFile);
        // Wraps the single file in a one-item list, so the receiver always reads a list under the
        // same key.
        startPublish(context, fileLists, null, null);
    }

    public static void startPublish(Context context, ArrayList<AlbumFile> albumFileList, ThemeEntity entity, String content) {
        startPublish(context, 0, albumFileList, entity, content);
    }

    public static void startPublish(Context context, int type, ArrayList<AlbumFile> albumFileList, ThemeEntity entity) {
        startPublish(context, type, albumFileList, entity, null);
    }

    /**
     * Sets the extras for the publish screen. Each extra is added only when its value is present,
     * so the receiving screen may find any of them absent, except TYPE.
     */
    public static void startPublish(Context context, int type, ArrayList<AlbumFile> albumFileList, ThemeEntity entity, String content) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.gallevex.component.activity.PublishActivity");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (entity != null) {
            // Cast to Parcelable to pick the Parcelable overload of putExtra.
            intent.putExtra("TAG_ENTITY", (Parcelable) entity);
        }
        // TextUtils.isEmpty is true for both null and "", so neither adds GROUP_NAME.
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra("GROUP_NAME", content);
        }
        // A null or empty list adds no RESULT extra.
        if (albumFileList != null && !albumFileList.isEmpty()) {
            intent.putParcelableArrayListExtra("RESULT", albumFileList);
        }
        // TYPE is set on every path, even when no other extra is present.
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }

    public static void startPublish(Context context, ArrayList<NetMediaBean> netMediaBeans) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.gallevex.component.activity.PublishActivity");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Network media go under NET_LIST rather than RESULT, with TYPE fixed at 0.
        intent.putParcelableArrayListExtra("NET_LIST", netMediaBeans);
        intent.putExtra("TYPE", 0);
        context.startActivity(intent);
    }


    /****************************  发现动态相关 ********************************************/
    public static void startDiscoveryPublish(Context context, ArrayList<NetMediaBean> netMediaBeans) {
        // Opens the discovery publish screen instead, with the same NET_LIST and TYPE keys as the
        // network-media startPublish.
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.gallevex.component.activity.DiscoveryPublishActivity");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putParcelableArrayListExtra("NET_LIST", netMediaBeans);
        intent.putExtra("TYPE", 0);
        context.startActivity(intent);
    }

    public static void startDiscoveryPublish(Context context, String content, ArrayList<AlbumFile> albumFileList) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.gallevex.component.activity.DiscoveryPublishActivity");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The discovery screen reads files under LIST and text under CONTENT, not under RESULT and
        // GROUP_NAME.
        if (albumFileList != null && !albumFileList.isEmpty()) {
            intent.putParcelableArrayListExtra("LIST", albumFileList);
        }
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra("CONTENT", content);
        }
        intent.putExtra("TYPE", 0);
        context.startActivity(intent);
    }


}
