package com.gallevex.login.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.gallevex.R;
import com.gallevex.base.common.sp.APPSharedUtils;

/**
 * A one-time guide laid over a screen: the picture guide_&lt;key&gt; (when there is one) until a tap; the key is
 * marked as seen (APPSharedUtils.setFirstXX) so callers that check getFirstXX don't open it again.
 */
public class FirstGuideActivity extends Activity {

    public static void newInstance(Context context, String key) {
        Intent intent = new Intent(context, FirstGuideActivity.class).putExtra("key", key);
        // A context that is not an Activity can only start an activity in a new task, so the flag
        // is added for it.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_guide);
        // String.valueOf turns a missing extra into the text "null", so key is never null below.
        String key = String.valueOf(getIntent().getStringExtra("key"));
        // The key is marked as seen before anything shows, so it counts even if the user leaves
        // without tapping.
        APPSharedUtils.setFirstXX(this, key);
        ImageView guide = findViewById(R.id.guideIV);
        // getIdentifier gives 0 when no such mipmap exists; then the layout's own image stays.
        // E.g. key "Home" looks up guide_home.
        int art = getResources().getIdentifier("guide_" + key.toLowerCase(), "mipmap", getPackageName());
        if (art != 0) guide.setImageResource(art);
        guide.setOnClickListener(v -> finish());
    }
}
