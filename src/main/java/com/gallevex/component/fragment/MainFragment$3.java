package com.gallevex.component.fragment;

import android.content.Intent;
import android.view.View;

import com.gallevex.component.activity.HomeActivity;

public class MainFragment$3 implements View.OnLongClickListener {
    public final MainFragment this$0;

    public MainFragment$3(MainFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public boolean onLongClick(View view) {
        // A long click opens HomeActivity.
        this.this$0.startActivity(new Intent(this.this$0.getContext(), HomeActivity.class));
        // Returning true consumes the long press, so no normal click follows.
        return true;
    }
}
