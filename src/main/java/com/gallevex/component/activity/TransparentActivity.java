package com.gallevex.component.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevex.utils.APPMarketUtils;
import com.gallevex.utils.MessageUtils;

/**
 * A see-through screen over whatever is showing that presents a pushed message as a dialog: the
 * message's title and content, with its type; its button opens the message's url, if any; it closes when
 * the dialog does. Types 6 ("my rating") and 110 (after joining a family) come with no message:
 * they ask for a rating in the app store.
 */
public class TransparentActivity extends Activity {

    public static void newInstance(Context context, int type, Object item) {
        Intent intent = new Intent(context, TransparentActivity.class);
        intent.putExtra("type", type);
        // The item travels as a JSON string and is read back as a plain JSONObject, so any object
        // fastjson can write is accepted.
        if (item != null) intent.putExtra("item", JSON.toJSONString(item));
        // Android needs a new task when starting an activity from a context that is not an
        // Activity.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = getIntent().getStringExtra("item");
        JSONObject item = json == null ? new JSONObject() : JSON.parseObject(json);
        String title = item.getString("title"), content = item.getString("content");
        int type = getIntent().getIntExtra("type", 0);
        // The rating prompt shows only when no item came with the intent; types 6 and 110 with an
        // item show their message like any other type.
        if (json == null && (type == 6 || type == 110)) {
            new AlertDialog.Builder(this).setTitle("给我们评个分吧").setMessage("喜欢这个应用的话，去应用商店说说吧")
                    .setPositiveButton("去评价", (d, w) -> APPMarketUtils.launchAppDetail(this, "com.gallevex.family", ""))
                    .setNegativeButton("以后再说", null)
                    .setOnDismissListener(d -> finish()).show();
            return;
        }
        // With nothing to show, the screen closes at once rather than stay invisible on top.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            finish();
            return;
        }
        // Every dismissal finishes the screen, button or not, so it never outlives its dialog.
        new AlertDialog.Builder(this).setTitle(title).setMessage(content)
                .setPositiveButton(android.R.string.ok, (d, w) -> MessageUtils.openDetail(this, "", item.getString("url")))
                .setOnDismissListener(d -> finish()).show();
    }
}
