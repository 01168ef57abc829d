/*
 * Asks the user for a nickname in a dialog and, on confirm, sends it trimmed to the view model to
 * create it. Cancel and confirm each log an analytics event tagged with the caller's operation
 * string. An empty field shows a toast and leaves the dialog open. A filled field hides the
 * keyboard, closes the dialog and then calls createLifeShowName.
 */
package com.gallevex.component.fragment.discovery;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.util.AppToast;
import com.gallevex.viewmodel.DiscoveryViewModel;
import com.cyteno.dialog.base.CommonUtil;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.OnClickListener;

/**
 * 昵称检测工具类
 */
public class NickNameChecker {

    /**
     * 弹窗提示创建昵称
     */
    public static void dialogToCreateNickName(final Context context, String operation, final DiscoveryViewModel discoveryViewModel) {
        // Cancel is wired through the builder. Confirm is wired after show() so its handler can
        // read the EditText and close the dialog itself.
        ADialog dialog = ADialog.newBuilder()
                .with(context)
                .size(0.8f, WRAP_CONTENT)
                .layoutId(R.layout.dialog_discovery_name_tips)
                .viewClickListener(R.id.tv_cancel, new OnClickListener() {
                    @Override
                    public void onClick(View dialog, final View counter) {
                        MobAgentUtils.addAgent(context, 3, "discover_name_cancel",
                                new Pair<>("topic_name", "无"),
                                new Pair<>("page_name", "话题页"),
                                new Pair<>("operation", operation)
                        );
                    }
                })
                .create();
        dialog.show();
        final EditText etName = (EditText) dialog.findViewById(R.id.et_name);
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobAgentUtils.addAgent(context, 3, "discover_name_finish",
                        new Pair<>("topic_name", "无"),
                        new Pair<>("page_name", "话题页"),
                        new Pair<>("operation", operation)
                );
                // Only an empty field is rejected; input made only of spaces passes here, and
                // trimming happens later in createLifeShowName.
                if (TextUtils.isEmpty(etName.getText())) {
                    AppToast.showCustomText1(context, "昵称不能为空");
                } else {
                    String trim = etName.getText().toString();
                    CommonUtil.hideSoftInput(context, etName);
                    dialog.dismiss();
                    createLifeShowName(context, trim, discoveryViewModel);
                }
            }
        });
    }

    /**
     * Trims surrounding whitespace before handing the name to the view model; for example " Tom "
     * is sent as "Tom".
     */
    public static void createLifeShowName(Context context, String name, DiscoveryViewModel viewModel) {
        viewModel.createLifeShowName(context, name.trim());
    }
}
