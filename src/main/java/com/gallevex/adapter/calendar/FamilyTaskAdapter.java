/*
 * Binds family tasks to rows in one of two styles, chosen by the entry's source field.
 * Calendar-sourced tasks show creator, finished state and a description built from time range and
 * reminded members. Any other task shows a single action button whose label, analytics event and
 * click target come from its content type. One type also reports the task as finished to the
 * server. In both styles, visibility is set explicitly on every bound view that style uses,
 * because the item layout holds the views of both styles at once.
 */
package com.gallevex.adapter.calendar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.bean.FamilyTaskEntity;
import com.gallevex.controller.PublishStartController;
import com.gallevex.http.AppObserver;
import com.gallevex.http.IAppApi;
import com.gallevex.login.util.ShareUtils;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.http.base.BaseResultEntity;
import com.gallevex.util.AppToast;
import com.gallevex.util.log.LogUtil;
import com.gallevex.utils.MessageUtils;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 家庭任务
 */

public class FamilyTaskAdapter extends ListBaseAdapter<FamilyTaskEntity> {
    public static final String TAG = "FamilyTaskAdapter";

    public FamilyTaskAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_family_task;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        FamilyTaskEntity familyTaskEntity = mDataList.get(position);
        TextView tv_title = holder.getView(R.id.tv_title);
        TextView des = holder.getView(R.id.tv_des);
        TextView tv_btn = holder.getView(R.id.tv_btn);
        TextView tv_finished = holder.getView(R.id.tv_finished);
        ImageView icon = holder.getView(R.id.iv_icon);
        TextView creatorTV = holder.getView(R.id.creatorTV);
        TextView gotoBtn = holder.getView(R.id.gotoBtn);
        // Only the exact string "calendar" selects this style; null or any other value falls
        // through to the action-button style below.
        if ("calendar".equals(familyTaskEntity.getFrom())) {
            des.setVisibility(View.VISIBLE);
            creatorTV.setVisibility(View.VISIBLE);
            tv_finished.setVisibility(View.VISIBLE);
            tv_btn.setVisibility(View.VISIBLE);
            gotoBtn.setVisibility(View.GONE);
            creatorTV.setText(familyTaskEntity.getNickname() + "创建");
            tv_title.setText(familyTaskEntity.getContent());
            // A finished flag of "1" swaps the pending button for the finished label and uses the
            // finished icon; any other value, null included, is treated as pending.
            if ("1".equals(familyTaskEntity.getFinished())) {
                tv_finished.setVisibility(View.VISIBLE);
                tv_btn.setVisibility(View.GONE);
                icon.setImageResource(R.mipmap.icon_task_finished);
            } else {
                tv_btn.setVisibility(View.VISIBLE);
                tv_finished.setVisibility(View.GONE);
                icon.setImageResource(R.mipmap.icon_task_time);
            }
            // The description is "<time> 提醒:<who>", where the time is either the all-day marker or
            // a start–end range.
            StringBuffer desStr = new StringBuffer();
            if ("1".equals(familyTaskEntity.getIs_all_day())) {
                try {
                    desStr.append("全天");
                } catch (Exception e) {
                    LogUtil.e(TAG + e.getMessage());
                }
            } else {
                try {
                    // Start and end are expected as "yyyy-MM-dd HH:mm:ss" and shown as HH:mm, so
                    // "2020-05-01 09:00:00" to "...10:30:00" becomes "09:00—10:30".
                    Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(familyTaskEntity.getStart_date());
                    String dateStr = new SimpleDateFormat("HH:mm").format(date);
                    desStr.append(dateStr);
                    desStr.append("—");
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(familyTaskEntity.getEnd_date());
                    dateStr = new SimpleDateFormat("HH:mm").format(date);
                    desStr.append(dateStr);
                } catch (Exception e) {
                    LogUtil.e(TAG + e.getMessage());
                }
            }
            desStr.append(" 提醒:");
            if ("1".equals(familyTaskEntity.getIs_family_all())) {
                desStr.append("全家人");
            } else {
                // Nicknames are joined with "、" and no separator follows the last one, so users A,
                // B and C give "A、B、C"; an empty list leaves nothing after the colon.
                for (int i = 0; i < familyTaskEntity.getUsers().size(); i++) {
                    if (i == familyTaskEntity.getUsers().size() - 1) {
                        desStr.append(familyTaskEntity.getUsers().get(i).getNickname());
                    } else {
                        desStr.append(familyTaskEntity.getUsers().get(i).getNickname() + "、");
                    }
                }
            }
            des.setText(desStr.toString());
            // Returning here keeps the action-button setup below from overriding this style's
            // views.
            return;
        }
        // Unfinished tasks show the action button and hide the finished label; finished ones do
        // the reverse.
        if ("1".equals(familyTaskEntity.getFinished())) {
            tv_finished.setVisibility(View.VISIBLE);
            gotoBtn.setVisibility(View.GONE);
        } else {
            tv_finished.setVisibility(View.GONE);
            gotoBtn.setVisibility(View.VISIBLE);
        }
        des.setVisibility(View.GONE);
        creatorTV.setVisibility(View.GONE);
        tv_btn.setVisibility(View.GONE);
        icon.setImageResource(R.mipmap.icon_task_logo);
        tv_title.setText(familyTaskEntity.getContent());
        // Each case sets the button label and a click listener that first records an analytics
        // event (type 3 with a per-type key) and then opens the target. The "reachsteps" and
        // "exchangesteps" cases share the same event key and target type "3". The default case
        // changes neither label nor listener.
        switch (familyTaskEntity.getContent_type()) {
            case "toupload":
                gotoBtn.setText("去上传");
                gotoBtn.setOnClickListener(v -> {
                    MobAgentUtils.addAgent(mContext, 3, "familytask_recommend_upload");
                    PublishStartController.startPublish(mContext);
                });
                break;
            case "tocomment":
                gotoBtn.setText("去点评");
                gotoBtn.setOnClickListener(v -> {
                    MobAgentUtils.addAgent(mContext, 3, "familytask_photo_comments");
                    MessageUtils.openMessageDetail(mContext, "2", familyTaskEntity.getJump_link());
                });
                break;
            case "familyphoto":
                gotoBtn.setText("去加入");
                gotoBtn.setOnClickListener(v -> {
                    MobAgentUtils.addAgent(mContext, 3, "familytask_jionin_famulyphoto");
                    MessageUtils.openMessageDetail(mContext, "2", familyTaskEntity.getJump_link());
                });
                break;
            case "reachsteps":
                gotoBtn.setText("去看看");
                gotoBtn.setOnClickListener(v -> {
                    MobAgentUtils.addAgent(mContext, 3, "cal_todo_sport_goal");
                    MessageUtils.openMessageDetail(mContext, "3", familyTaskEntity.getJump_link());
                });
                break;
            case "drawfeed":
                gotoBtn.setText("去农场");
                gotoBtn.setOnClickListener(v -> {
                    MobAgentUtils.addAgent(mContext, 3, "cal_todo_game_food");
                    MessageUtils.openMessageDetail(mContext, "4", familyTaskEntity.getJump_link());
                });
                break;
            case "family_invitation":
                gotoBtn.setText("立即邀请");
                gotoBtn.setOnClickListener(v -> {
                    MobAgentUtils.addAgent(mContext, 3, "cal_todo_invite");
                    // The invitation share is opened, and the finish request is sent straight
                    // after it in the same click, without waiting on the share.
                    ShareUtils.inviteFamiliesToWechat(mContext, UserConfigs.getInstance().getHomeId(), UserConfigs.getInstance().getFamilyName());
                    // The request runs on the RxJava io scheduler and its callbacks on the main
                    // thread, so the toasts below can touch the UI.
                    RetrofitManager.getRetrofit().create(IAppApi.class).finishFamilyTask(
                            familyTaskEntity.getId(), familyTaskEntity.getStart_date(), UserConfigs.getInstance().getHomeId()
                    ).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((new AppObserver<String>(mContext, true) {
                        @Override
                        public void onSuccees(BaseResultEntity<String> t) {

                        }

                        @Override
                        public void onCodeError(BaseResultEntity<String> t) {
                            // A server-side error code shows the server's message and logs it.
                            AppToast.makeShortToast(context, t.getMessage());
                            LogUtil.e(TAG + t.getMessage());
                        }

                        @Override
                        public void onFailure(Throwable e, boolean networkError) {
                            // Only network errors produce a toast. Other failures are silent, as
                            // is success.
                            if (networkError) {
                                AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                            }
                        }
                    }));
                });
                break;
            case "exchangesteps":
                gotoBtn.setText("去兑换");
                gotoBtn.setOnClickListener(v -> {
                    MobAgentUtils.addAgent(mContext, 3, "cal_todo_sport_goal");
                    MessageUtils.openMessageDetail(mContext, "3", familyTaskEntity.getJump_link());
                });
                break;
            default:
                break;
        }
    }
}
