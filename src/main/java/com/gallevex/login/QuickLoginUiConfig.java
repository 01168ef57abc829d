/*
 * Sets the look of a one-tap phone-number login authorization page through the quick login
 * library's UnifyUiConfig. The two-argument overload ignores its QuickLogin instance and returns
 * the builder defaults. The one-argument overload sets the status bar, navigation bar, logo,
 * masked number, slogan, login button, privacy text and protocol page, and adds a back image as a
 * custom view. Drawables in the builder are named by resource-name strings, not by ids.
 */
package com.gallevex.login;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gallevex.base.R;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;

public class QuickLoginUiConfig {

    /**
     * 默认授权页面UI配置
     */
    public static UnifyUiConfig getUiConfig(Context context, final QuickLogin quickLogin) {
        // quickLogin is not used, and every setting is left at the builder default.
        return new UnifyUiConfig.Builder().build(context);
    }

    public static UnifyUiConfig getUiConfig(Context context) {
        // A new back image view is created on each call and attached to the page through
        // addCustomView under the name close_btn.
        ImageView view = new ImageView(context);
        view.setImageResource(R.mipmap.icon_back_black);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL);
        // LayoutParams margins are in pixels, so this offset of 45 top and 50 left looks different
        // on screens of different density.
        layoutParams.topMargin = 45;
        layoutParams.leftMargin = 50;
        view.setLayoutParams(layoutParams);

        // Elements are stacked by their top offsets: the logo at 40, the masked number at 130, the
        // slogan at 155 and the 50-high login button at 200. The privacy text sits 20 from the
        // bottom, with its checkbox hidden and its state preset to checked.
        return new UnifyUiConfig.Builder()
                .setStatusBarColor(Color.WHITE)//状态栏颜色
                .setStatusBarDarkColor(true)//状态栏字体和图标黑色
                .setNavigationTitle("手机绑定")
                .setNavigationTitleColor(Color.BLACK)
                .setNavigationBackgroundColor(Color.WHITE)
                .setNavigationIcon("yd_checkbox_checked2")
                .setNavigationBackIconWidth(40)
                .setNavigationBackIconHeight(40)
                .setHideNavigation(false)
                .setLogoIconName("ic_logo")
                .setLogoWidth(70)
                .setLogoHeight(70)
                .setLogoXOffset(0)
                .setLogoTopYOffset(40)
                .setHideLogo(false)
                .setMaskNumberColor(Color.BLACK)
                .setMaskNumberSize(15)
                .setMaskNumberXOffset(0)
                .setMaskNumberTopYOffset(130)//距离屏幕上边线高度
                .setMaskNumberBottomYOffset(0)
                .setSloganSize(15)
                .setSloganColor(Color.BLACK)
                .setSloganXOffset(0)
                .setSloganTopYOffset(155)
                .setSloganBottomYOffset(0)
                .setLoginBtnText("确认一键登录")
                .setLoginBtnTextColor(Color.WHITE)
                .setLoginBtnBackgroundRes("shape_color_primary_r_")
                .setLoginBtnHeight(50)
                .setLoginBtnTextSize(17)
                .setLoginBtnXOffset(0)
                .setLoginBtnTopYOffset(200)
                .setLoginBtnWidth(300)
                .setLoginBtnBottomYOffset(0)
                .setPrivacyTextStart("登录即同意")
                .setPrivacyTextEnd(" ")
                .setPrivacyTextColor(Color.parseColor("#666666"))  //协议前文字的颜色
                .setPrivacyProtocolColor(Color.parseColor("#FF8A60")) //协议的颜色
                .setHidePrivacyCheckBox(true)
                .setPrivacyXOffset(0)
                .setPrivacyState(true)
                .setPrivacySize(12)
                .setPrivacyBottomYOffset(20)
                .setPrivacyTextGravityCenter(true)
                .setCheckedImageName("yd_checkbox_checked2")
                .setUnCheckedImageName("yd_checkbox_unchecked2")
                .setProtocolPageNavBackIconHeight(25)
                .setProtocolPageNavBackIconWidth(15)
                .setProtocolPageNavTitle("示例应用一键登录服务协议")
                .setProtocolPageNavBackIcon("icon_back_black")
                .setProtocolPageNavColor(Color.WHITE)
                .addCustomView(view, "close_btn", 1, null)
                .build(context);
    }

}
