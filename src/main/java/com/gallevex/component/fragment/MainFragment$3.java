/*
 * Opens HomeActivity from the fragment's context on a long press, returning true so the long press
 * is consumed and no click follows it.
 */
package com.gallevex.component.fragment;

import android.content.Intent;
import android.view.View;

import com.gallevex.component.activity.HomeActivity;

public class MainFragment$3 implements View.OnLongClickListener {
    public final MainFragment fragment;

    public MainFragment$3(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View view) {
        this.fragment.startActivity(new Intent(this.fragment.getContext(), HomeActivity.class));
        return true;
    }
}
