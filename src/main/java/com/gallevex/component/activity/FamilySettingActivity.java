/*
 * Shows one family's name and members and lets the user rename it, share an invite through
 * ShareUtils, leave it, and, through the member adapter's callbacks, promote or delete members.
 * The launch extras supply familyId and familyName. loadData requests the detail and then observes
 * five FamilyViewModel LiveData streams, and each stream updates the shared datas list, the name
 * fields or the activity result. The role and delete streams emit an Integer that their observers
 * use as an index into datas, so the list must keep its order between a member request and its
 * reply. Leaving by back, or after exiting the family, returns RESULT_OK.
 */
package com.gallevex.component.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;

import com.gallevex.R;
import com.gallevex.adapter.FamilyMemberAdapter;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.FamiliesEntity;
import com.gallevex.bean.FamilyEntity;
import com.gallevex.login.util.ShareUtils;
import com.gallevex.viewmodel.FamilyViewModel;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.OnViewFetcher;

import java.util.ArrayList;
import java.util.List;

public class FamilySettingActivity extends BaseActivity implements View.OnClickListener, FamilyMemberAdapter.UpdateMemberListener {
    public TextView familyNameTV, updateFamilyNameTV, inviteFamilyBtn, exitFamilyBtn;
    public LinearLayoutManager layoutManager;
    public FamilyMemberAdapter familyMemberAdapter;
    public LRecyclerView mRecyclerView = null;
    public LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    public FamilyViewModel familyViewModel;
    /**
     * These start empty, are filled from the intent extras in loadData, and are overwritten by
     * each detail emission. onClick uses the latest values for invite and exit, and the rename
     * confirm handler uses familyId.
     */
    public String familyId = "", familyName = "", shareUrl = "";
    /**
     * Backing list for the member adapter. The same instance goes to setDatas on every change and
     * is indexed by the positions that come from adapter callbacks and ViewModel streams.
     */
    public List<FamiliesEntity> datas;

    /**
     * All three launchers put the same two extras. This one starts without a request code, so no
     * result comes back to the caller.
     */
    public static void newInstance(Context context, String familyId, String familyName) {
        Intent intent = new Intent(context, FamilySettingActivity.class);
        intent.putExtra("familyId", familyId);
        intent.putExtra("familyName", familyName);
        context.startActivity(intent);
    }

    /**
     * The result goes to the given fragment under the supplied request code.
     */
    public static void newInstance(Context context, Fragment fragment, int enterFamilySettingActivity, String familyId, String familyName) {
        Intent intent = new Intent(context, FamilySettingActivity.class);
        intent.putExtra("familyId", familyId);
        intent.putExtra("familyName", familyName);
        fragment.startActivityForResult(intent, enterFamilySettingActivity);
    }

    /**
     * FamilyManagerActivity uses this variant with itself as the target, so it receives the
     * RESULT_OK set on back or exit.
     */
    public static void newInstance(Context context, Activity activity, int enterFamilySettingActivity, String familyId, String familyName) {
        Intent intent = new Intent(context, FamilySettingActivity.class);
        intent.putExtra("familyId", familyId);
        intent.putExtra("familyName", familyName);
        activity.startActivityForResult(intent, enterFamilySettingActivity);
    }

    @Override
    public void initViews(View rootView) {
        getTitleBarHelper().setTitle("家庭管理");
        mRecyclerView = rootView.findViewById(R.id.mList);
        familyNameTV = rootView.findViewById(R.id.familyNameTV);
        updateFamilyNameTV = rootView.findViewById(R.id.updateFamilyNameTV);
        inviteFamilyBtn = rootView.findViewById(R.id.inviteFamilyBtn);
        exitFamilyBtn = rootView.findViewById(R.id.exitFamilyBtn);
        updateFamilyNameTV.setOnClickListener(this);
        inviteFamilyBtn.setOnClickListener(this);
        exitFamilyBtn.setOnClickListener(this);
    }

    @Override
    public Object layout() {
        return R.layout.activity_family_setting;
    }

    @Override
    public void loadData() {
        datas = new ArrayList<>();
        // A missing extra makes getStringExtra return null, which replaces the empty-string
        // default.
        familyId = mIntent.getStringExtra("familyId");
        familyName = mIntent.getStringExtra("familyName");
        familyViewModel = ViewModelProviders.of(this, new FamilyViewModel.Factory(getApplication())).get(FamilyViewModel.class);
        familyMemberAdapter = new FamilyMemberAdapter(mContext, this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(familyMemberAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);
        // The detail request uses the id from the extras. Each emission then overwrites familyId
        // with the id carried by the entity.
        familyViewModel.getFamilyDetail(mContext, familyId);
        familyViewModel.getFamilyDetailObservable().observe(this, new Observer<FamilyEntity>() {
            @Override
            public void onChanged(@Nullable FamilyEntity familyEntity) {
                // A null detail leaves the fields and the list as they were.
                if (familyEntity == null)
                    return;
                familyId = familyEntity.getFamilyId();
                familyName = familyEntity.getFamilyName();
                shareUrl = familyEntity.getShareUrl();
                familyNameTV.setText(familyEntity.getFamilyName());
                // A current role of "2" makes the viewer an admin: the adapter is told so and the
                // rename trigger is shown. Any other value, null included, hides the rename
                // trigger.
                if ("2".equals(familyEntity.getCurrentRole())) {
                    familyMemberAdapter.setCurrentAdmin(true);
                    updateFamilyNameTV.setVisibility(View.VISIBLE);
                } else {
                    familyMemberAdapter.setCurrentAdmin(false);
                    updateFamilyNameTV.setVisibility(View.GONE);
                }
                // With no users the old rows stay on screen, because this return runs before the
                // clear below.
                if (familyEntity.getUsers() == null || familyEntity.getUsers().size() == 0)
                    return;
                // The list is cleared before addAll, so a second detail emission replaces the
                // members instead of appending them.
                datas.clear();
                datas.addAll(familyEntity.getUsers());
                familyMemberAdapter.setDatas(datas);
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }
        });
        familyViewModel.getUpdateFamilyObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String newName) {
                // newName updates both the cached name used for invites and the shown title, which
                // the next rename dialog starts from.
                showSuccessDialog("保存成功");
                familyName = newName;
                familyNameTV.setText(newName);
            }
        });
        familyViewModel.getUpdateFamilyRoleObservable().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer position) {
                showSuccessDialog("管理员已变更");
                // position indexes datas as it stood when updateMemberRole was called. That member
                // gets role "2" and the list is redrawn, while the other members' roles are left
                // as they are here.
                FamiliesEntity item = datas.get(position);
                item.setRole("2");
                datas.set(position, item);
                familyMemberAdapter.setDatas(datas);
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }
        });
        familyViewModel.getDeleteFamilyMemberObservable().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer position) {
                // The object found at position is removed, and every later member shifts down one
                // index, so positions held by pending requests move too.
                datas.remove(datas.get(position));
                familyMemberAdapter.setDatas(datas);
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }
        });
        familyViewModel.getExitFamilyObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String familyName) {
                // The caller gets RESULT_OK before this screen closes; FamilyManagerActivity
                // reloads its list on it.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK, so the family list reloads even when nothing changed
        // here.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.updateFamilyNameTV) {
            // The rename dialog is prefilled from the displayed title text, not from the
            // familyName field.
            updateName(familyNameTV.getText().toString().trim());
        } else if (id == R.id.inviteFamilyBtn) {
            ShareUtils.inviteFamiliesToWechat(mContext, shareUrl, familyId, familyName);
        } else if (id == R.id.exitFamilyBtn) {
            exitFamilyDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobAgentUtils.pageStart("家庭管理页面");
    }

    private void showSuccessDialog(String text) {
        // With the confirm and content views hidden, the dialog shows only the title, icon and a
        // cancel button that has no listener of its own.
        ADialog.newBuilder()
                .with(mContext)
                .layoutId(R.layout.dialog_success)
                .viewVisible(R.id.confirmTV, View.GONE)
                .viewVisible(R.id.contentTV, View.GONE)
                .viewText(R.id.titleTV, text)
                .size(0.8f, -2)
                .viewIcon(R.id.iconIV, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_yesup))
                .viewText(R.id.cancelTV, "好的")
                .viewClickListener(R.id.cancelTV, null)
                .outsideTouchable(false)
                .gravity(Gravity.CENTER).create().show();
    }

    /**
     * 修改家庭名称
     */
    private void updateName(final String name) {
        // The confirm handler reads the edited text from the dialog's own view and sends it to
        // updateFamily. The title changes only when the update stream emits.
        ADialog.newBuilder()
                .with(mContext)
                .layoutId(R.layout.dialog_update)
                .size(0.8f, -2)
                .viewFetcher(R.id.valueET, new OnViewFetcher() {
                    @Override
                    public void onFetcher(View dialogView, View textView) {
                        EditText valueET = (EditText) textView;
                        valueET.setText(name);
                        // Putting the cursor after the last character lets the user keep typing at
                        // the end of the current name.
                        valueET.setSelection(name.length());
                        valueET.requestFocus();
                    }
                })
                //取消
                .viewClickListener(R.id.cancelTV, null)
                //确认
                .viewClickListener(R.id.confirmTV, (view, dialog) -> familyViewModel.updateFamily(mContext, familyId, null, ((TextView) view.findViewById(R.id.valueET)).getText().toString().trim()))
                .outsideTouchable(false)
                .gravity(Gravity.CENTER)
                .create().show();
    }

    private void exitFamilyDialog() {
        // Confirming only sends the exit request; the screen closes when the exit stream emits.
        ADialog.newBuilder()
                .with(mContext)
                .layoutId(R.layout.dialog_success)
                .viewVisible(R.id.contentTV, View.GONE)
                .viewText(R.id.titleTV, "是否退出家庭")
                .size(0.8f, -2)
                .viewIcon(R.id.iconIV, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_whatup))
                .viewText(R.id.cancelTV, "我点错了")
                .viewClickListener(R.id.cancelTV, null)
                .viewText(R.id.confirmTV, "确认退出")
                .viewClickListener(R.id.confirmTV, (view, dialog) -> familyViewModel.exitFamily(mContext, familyId))
                .outsideTouchable(false)
                .gravity(Gravity.CENTER)
                .create().show();
    }

    private void deleteMemberDialog(int position) {
        // The uid is looked up in datas at confirm time, so position must still point at the same
        // member when the user confirms.
        ADialog.newBuilder()
                .with(mContext)
                .layoutId(R.layout.dialog_success)
                .viewVisible(R.id.contentTV, View.GONE)
                .viewText(R.id.titleTV, "是否删除成员")
                .size(0.8f, -2)
                .viewIcon(R.id.iconIV, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_whatup))
                .viewText(R.id.cancelTV, "我点错了")
                .viewClickListener(R.id.cancelTV, null)
                .viewText(R.id.confirmTV, "确认删除")
                .viewClickListener(R.id.confirmTV, (view, dialog) -> familyViewModel.deleteFamilyMemberRole(mContext, familyId, position, datas.get(position).getUid()))
                .outsideTouchable(false)
                .gravity(Gravity.CENTER)
                .create().show();
    }

    @Override
    public void updateMemberRole(int position) {
        // Promotion is sent at once with role "2" and the uid of the member at position. The list
        // changes only when the role stream emits that position back.
        familyViewModel.updateFamilyRole(mContext, familyId, position, datas.get(position).getUid(), "2");
    }

    @Override
    public void deleteMember(int position) {
        // Deletion asks for confirmation first, unlike promotion in updateMemberRole.
        deleteMemberDialog(position);
    }
}
