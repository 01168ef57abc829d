/*
 * Shows the voice live tab. loadData fetches the room categories, puts an all-categories entry at
 * index 0, and builds one LivePageFragment per entry in a view pager linked to a tab strip. The
 * create button opens a bottom grid dialog of the categories without that first entry. Confirming
 * a category and a room name calls createLive, which creates the room on the server and asks for
 * microphone permission. Once permission is granted, it opens the anchor activity with the server
 * response and the current user's profile. During a swipe, gradientListener blends the scale and
 * text colour of the two neighbouring tabs.
 */
package com.gallevex.component.fragment;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.component.BaseFragment;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.util.AppToast;
import com.gallevex.widget.listener.OnItemClickListener;
import com.gallevex.widget.recyclerview.SuperViewHolder;
import com.gallevex.widget.tablayout.GradientListener;
import com.gallevex.widget.tablayout.IndicatorAnchors;
import com.gallevex.widget.tablayout.ItemHolder;
import com.gallevex.widget.tablayout.SuperTabLayout;
import com.gallevex.widget.viewpager.VpFactory;
import com.gallevex.widget.viewpager.VpFragmentAdapter;
import com.gallevex.widget.viewpager.VpViewPager;
import com.cyteno.dialog.base.CommonUtil;
import com.cyteno.dialog.common.OnClickWithResultListener;
import com.cyteno.dialog.common.OnViewFetcher;
import com.cyteno.dialog.list.DataBinder;
import com.cyteno.dialog.list.ListADialog;
import com.tencent.liteav.trtcvoiceroom.RtcRoomManager;
import com.tencent.liteav.trtcvoiceroom.entity.CreateVoiceRoomResponse;
import com.tencent.liteav.trtcvoiceroom.entity.LiveCategoryBean;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomAnchorActivity;

import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:   语音直播 - 展示fragment
 */

public class LiveFragment extends BaseFragment {

    public String TAG = LiveFragment.class.getSimpleName();
    public TextView tvCreate;
    public SuperTabLayout stl;
    public VpViewPager vvp;
    /**
     * Holds the tabs and pages. After a successful load, index 0 is the local 全部 entry with id 0,
     * followed by the server categories; before that the list is empty.
     */
    public ArrayList<LiveCategoryBean> dataList = new ArrayList<>();
    public GradientListener gradientListener;
    /**
     * Kept in a field so the touch listener inside the dialog can dismiss it. It is assigned
     * before show, so it is set by the time any touch arrives.
     */
    public ListADialog<LiveCategoryBean> listADialog;
    /**
     * Passed unchanged to the anchor activity when a room is created. Nothing in this class sets
     * it to true.
     */
    public boolean mNeedOwnerAgree = false;

    public static LiveFragment getInstance() {
        return new LiveFragment();
    }

    @Override
    public Object layout() {
        return R.layout.fragment_live;
    }

    @Override
    public void initViews(View view) {
        getTitleBarHelper().hideTitleBar();

        tvCreate = (TextView) view.findViewById(R.id.tv_confirm);
        tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobAgentUtils.addAgent(mContext, 3, "chat_createroom");
                // Copies the categories and drops index 0, the 全部 entry, which is not a room type.
                // If the categories have not loaded yet, the dialog shows no items.
                List<LiveCategoryBean> list = new ArrayList<>(dataList);
                if (!dataList.isEmpty()) {
                    list.remove(0);
                }

                listADialog = ListADialog.newBuilder(LiveCategoryBean.class)
                        .with(mContext)
                        .recyclerViewId(R.id.rv)
                        .viewFetcher(R.id.sv, new OnViewFetcher() {
                            @Override
                            public void onFetcher(final View rootView, View view) {
                                // A press on this view hides the soft keyboard if it is open,
                                // closes the dialog and consumes the event. Other touch actions
                                // are not consumed.
                                view.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        if (event.getAction() == MotionEvent.ACTION_DOWN) {//点击空白处，dialog消失
                                            if (CommonUtil.isShowSoftInput(mContext)) {
                                                CommonUtil.hideSoftInput(mContext, rootView);
                                            }
                                            listADialog.dismissDialog();
                                            return true;
                                        }
                                        return false;
                                    }
                                });
                            }
                        })
                        .fillDatas(list)
                        .bindItem(R.layout.layout_item_category, new DataBinder<LiveCategoryBean>() {
                            @Override
                            public void bind(View view, RecyclerView.ViewHolder holder, LiveCategoryBean liveCategoryBean) {
                                ((TextView)holder.itemView.findViewById(R.id.tv_title)).setText(liveCategoryBean.getName());
                            }
                        })
                        .maxRowsShow(2)
                        .layoutId(R.layout.dialog_create_live)
                        .size(1.0f, -1f)
                        .spanCount(3)
                        .viewClickWithResultListener(R.id.tv_confirm, new OnClickWithResultListener<LiveCategoryBean>() {
                            @Override
                            public boolean onClick(View holderView, View view, List<LiveCategoryBean> selectedDatas) {
                                // The first selected category and a non-empty room name are
                                // required. Each validation failure shows a toast and returns
                                // true; false is returned only after createLive has been started.
                                if (selectedDatas != null && !selectedDatas.isEmpty()) {
                                    EditText etInput = ((EditText)holderView.findViewById(R.id.et_input));
                                    if (TextUtils.isEmpty(etInput.getText())) {
                                        AppToast.showShortText(mContext, "输入房间名称");
                                        return true;
                                    }
                                    String title = etInput.getText().toString();
                                    LiveCategoryBean bean = selectedDatas.get(0);
                                    //埋点统计
                                    MobAgentUtils.addAgent(mContext, 3, "createroom_complete");
                                    createLive(bean.getId(), bean.getName(), title);
                                    return false;
                                } else {
                                    AppToast.showShortText(mContext, "选择房间类型");
                                    return true;
                                }
                            }
                        })
                        .gravity(Gravity.BOTTOM)
                        .create();
                listADialog.show();
            }
        });
        stl = (SuperTabLayout) view.findViewById(R.id.stl);
        stl.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                //埋点统计
                MobAgentUtils.addAgent(mContext, 3, "roomtype", new Pair<>("typename", dataList.size() > pos ? dataList.get(pos).getName() : ""));
            }
        });

        vvp = (VpViewPager) view.findViewById(R.id.vvp);
        vvp.setOffscreenPageLimit(2);

        gradientListener = new GradientListener() {
            @Override
            public void onItemGradient(View left, View right, float leftRatio, IndicatorAnchors anchorSlider) {
                TextView old = null;
                TextView now = null;
                if (left != null) {
                    old = (TextView) left.findViewById(R.id.tv);
                    // left scales as 0.78 + 0.22*(1-leftRatio) and right as 0.78 + 0.22*leftRatio.
                    // At leftRatio 0, left is 1.0 and right is 0.78; at 0.5, both are 0.89.
                    float obs = 0.78f + 0.22f * (1 - leftRatio);
                    old.setScaleX(obs);
                    old.setScaleY(obs);
                    // Each RGB channel moves by (113, 117, 125) times (1-leftRatio). #8F939B minus
                    // the full amounts is #1E1E1E, so at leftRatio 0 left takes the selected
                    // colour and right, #1E1E1E plus the same amounts, takes #8F939B. At leftRatio
                    // 1 the colours are reversed. No channel borrows, since each amount is at most
                    // the channel it is taken from.
                    old.setTextColor(Color.parseColor("#8F939B") - ((((int) (113 * (1 - leftRatio))) << 16) + (((int) (117 * (1 - leftRatio))) << 8) + (int) (125 * (1 - leftRatio))));
                }
                if (right != null) {
                    now = (TextView) right.findViewById(R.id.tv);
                    float obs = 0.78f + 0.22f * leftRatio;
                    now.setScaleX(obs);
                    now.setScaleY(obs);
                    now.setTextColor(Color.parseColor("#1E1E1E") + ((((int) (113 * (1 - leftRatio))) << 16) + (((int) (117 * (1 - leftRatio))) << 8) + (int) (125 * (1 - leftRatio))));
                }
                // old or now stays null when that side has no view, and both are still handed to
                // the indicator.
                anchorSlider.onItemGradient(old, now);
            }
        };
    }

    @Override
    public void loadData() {
        // Results arrive on the main thread. This relies on stl, vvp and gradientListener having
        // been set in initViews.
        RtcRoomManager.getInstance().getLiveRoomCategory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<LiveCategoryBean>(getActivity()) {
                    @Override
                    public void onSuccess(List<LiveCategoryBean> list) throws Exception {
                        super.onSuccess(list);
                        // The list is rebuilt on every success, so a repeated load does not
                        // duplicate entries. A null or empty server list still leaves the single
                        // 全部 tab.
                        dataList.clear();
                        dataList.add(new LiveCategoryBean(0, "全部"));
                        if (list != null && !list.isEmpty()) {
                            dataList.addAll(list);
                        }
                        // The page count follows dataList, and each page receives the whole list
                        // plus its own position.
                        vvp.setAdapter(new VpFragmentAdapter(getChildFragmentManager(), new VpFactory<Fragment>() {
                            @Override
                            public int totalCount() {
                                return dataList.size();
                            }

                            @Override
                            public Fragment createView(int pos) {
                                return LivePageFragment.newInstance(dataList, pos);
                            }
                        }));
                        stl.bindData(R.layout.layout_tab1, dataList, new ItemHolder<LiveCategoryBean>() {
                            @Override
                            public int refreshItem(SuperViewHolder holder, int pos, boolean selected) {
                                TextView tv = holder.getView(R.id.tv);
                                if (selected) {
                                    tv.setTextColor(Color.parseColor("#1E1E1E"));
                                    tv.setScaleX(1);
                                    tv.setScaleY(1);
                                } else {
                                    tv.setTextColor(Color.parseColor("#8F939B"));
                                    tv.setScaleX(0.78f);
                                    tv.setScaleY(0.78f);
                                }
                                return R.id.tv;
                            }

                            @Override
                            public void bindItem(SuperViewHolder holder, int pos, LiveCategoryBean liveCategoryBean) {
                                ((TextView) holder.getView(R.id.tv)).setText(liveCategoryBean.getName());
                            }
                        });
                        // Tabs and pager are linked only after both have data, with
                        // gradientListener driving the swipe transitions.
                        stl.setUpWithViewPager(vvp, gradientListener);
                    }
                }, new ThrowableConsumer(getActivity()) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {
                        return super.onErrorAll(code, msg);
                    }
                });
    }

    private void createLive(int roomType, String roomTypeName, String title) {
        // The category id is sent as a string together with the typed title.
        RtcRoomManager.getInstance().createRtcRoom(String.valueOf(roomType), title).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<CreateVoiceRoomResponse>(getActivity()) {
                    @Override
                    public void onSuccess(CreateVoiceRoomResponse response) throws Exception {
                        // Audio recording permission is requested only after the room exists on
                        // the server. If it is refused, the refused permission is shown in a toast
                        // and no activity opens.
                        PermissionRequest.request(new PermissionCallback() {
                            @Override
                            public void onComplete(boolean success, String failPermission) {
                                if (!success) {
                                    AppToast.showShortText(mContext, failPermission);
                                } else {
                                    String roomName = response.title;
                                    String ownerId = UserConfigs.getInstance().getUid();
                                    String ownerName = UserConfigs.getInstance().getNickname();
                                    String ownerCover = UserConfigs.getInstance().getAvatar();
                                    String roomCover = response.coverImg;
                                    // The room title, id, cover, background and share link come
                                    // from the server response. The owner id, name and avatar come
                                    // from the stored user config.
                                    VoiceRoomAnchorActivity.createRoom(getActivity(),
                                            roomTypeName,
                                            roomName,
                                            response.id,
                                            ownerId,
                                            ownerName,
                                            ownerCover,
                                            roomCover,
                                            response.bgImg,
                                            response.shareUrl,
                                            3,
                                            mNeedOwnerAgree,
                                            false);
                                }
                            }
                        }, mContext, Manifest.permission.RECORD_AUDIO);
                    }
                }, new ThrowableConsumer(getActivity()) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {
                        // A positive code shows the server message and returns true. A zero or
                        // negative code returns false.
                        if (code > 0) {
                            AppToast.showShortText(getContext(), msg);
                            return true;
                        }
                        return false;
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
