package com.gallevex.component.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.component.fragment.MessageFragment;

public class MessageActivity extends BaseActivity {

    /**
     * 启动方式
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);
    }

    /**
     * get content view
     *
     * @return layout resource id or view
     */
    @Override
    public Object layout() {
        return R.layout.acitivity_message;
    }


    /**
     * init title bar or other view
     *
     * @param root content view
     */
    @Override
    public void initViews(View root) {
        // The title bar is hidden because the page content, including any header, comes from
        // MessageFragment.
        getTitleBarHelper().hideTitleBar();
        // Replace puts the fragment into fl_content in place of whatever is already there.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, MessageFragment.getInstance())
                .commit();
    }

    /**
     * set data load trigger
     */
    @Override
    public void loadData() {
    }

    @Override
    public void onResume() {
        // The page name is recorded for statistics on every resume, not only on first creation.
        MobAgentUtils.pageStart("消息页面");
        super.onResume();
    }
}
