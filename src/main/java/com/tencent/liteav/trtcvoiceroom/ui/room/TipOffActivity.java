/*
 * Shows a report screen for a voice room. The room name and a non-scrolling list of members come
 * from the launching Intent, and tapping the name row or any member opens a bottom confirmation
 * dialog. Confirming logs an analytics event, shows a success toast and closes the screen. The
 * confirm handler does nothing beyond that. The fields filled in initParams feed the views in
 * initViews and the adapter in loadData.
 */
package com.tencent.liteav.trtcvoiceroom.ui.room;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.base.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.util.AppToast;
import com.gallevex.widget.listener.OnItemClickListener;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.OnClickListener;
import com.tencent.liteav.trtcvoiceroom.ui.adapter.OnLineTipOffAdapter;
import com.tencent.liteav.trtcvoiceroom.ui.base.TipOffUserEntity;

import java.util.ArrayList;

public class TipOffActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "TipOffActivity";
    public RecyclerView mRefreshView;
    public ArrayList<TipOffUserEntity> memberEntities;
    public OnLineTipOffAdapter adapter;
    public LinearLayout roomNameLL;
    public TextView roomNameTV;
    public String roomName;

    /**
     * This is the launch entry point. The extra keys here must match the ones read in initParams.
     * The list has to be an ArrayList of Parcelable items, which is why TipOffUserEntity
     * implements Parcelable.
     */
    public static void newInstance(Context context, String roomName, ArrayList<TipOffUserEntity> memberEntities) {
        Intent starter = new Intent(context, TipOffActivity.class);
        starter.putExtra("roomName", roomName);
        starter.putParcelableArrayListExtra("memberEntities", memberEntities);
        context.startActivity(starter);
    }

    @Override
    public void initParams() {
        memberEntities = new ArrayList<>();
        roomName = getIntent().getStringExtra("roomName");
        // This replaces the empty list created above. If the extra is absent,
        // getParcelableArrayListExtra returns null, and that null is what loadData later hands to
        // the adapter.
        memberEntities = getIntent().getParcelableArrayListExtra("memberEntities");
        super.initParams();
    }

    @Override
    public void initViews(View view) {
        getTitleBarHelper().setTitle("举报");
        roomNameTV = findViewById(com.tencent.liteav.trtcvoiceroom.R.id.roomNameTV);
        roomNameLL = findViewById(com.tencent.liteav.trtcvoiceroom.R.id.roomNameLL);
        roomNameTV.setText(roomName);
        mRefreshView = findViewById(com.tencent.liteav.trtcvoiceroom.R.id.mRecyclerView);
        roomNameLL.setOnClickListener(this);
        // A single-column grid with vertical scrolling turned off, so the RecyclerView never
        // scrolls its rows by itself.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRefreshView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public Object layout() {
        return com.tencent.liteav.trtcvoiceroom.R.layout.trtcvoiceroom_activity_tip_off;
    }

    @Override
    public void loadData() {
        adapter = new OnLineTipOffAdapter(mContext);
        mRefreshView.setAdapter(adapter);
        adapter.setDataList(memberEntities);
        // Every member row opens the same dialog. The position is ignored, so which member was
        // tapped is not kept.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showTipOffDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the room-name row is registered with this listener. It logs report_room before
        // opening the dialog, while member taps open the dialog without that event.
        if (v.getId() == com.tencent.liteav.trtcvoiceroom.R.id.roomNameLL) {
            MobAgentUtils.addAgent(mContext, 3, "report_room");
            showTipOffDialog();
        }
    }

    private void showTipOffDialog() {
        // The dialog layout and the tv_cancel and tv_confirm ids come from the base module's R,
        // not the voice-room R used elsewhere in this class.
        ADialog.ABuilder builder = ADialog.newBuilder()
                .with(mContext)
                .withShadow(true)
                .layoutId(R.layout.dialog_tip_off)
                .size(1, -2)
                .viewClickListener(R.id.tv_cancel, null)
                .viewClickListener(R.id.tv_confirm, new OnClickListener() {
                    @Override
                    public void onClick(View button, View contentView) {
                        MobAgentUtils.addAgent(mContext, 3, "report_confirm");
                        AppToast.showShortText(mContext, "举报成功!");
                        // Finishing after the toast returns the user to whichever screen launched
                        // the report page.
                        finish();
                    }
                })
                .outsideTouchable(true)
                .gravity(Gravity.BOTTOM);
        builder.create().show();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the page view under a fixed page name on every resume, so coming back to this
        // screen counts again.
        MobAgentUtils.pageStart("语音房举报页面");
    }
}
