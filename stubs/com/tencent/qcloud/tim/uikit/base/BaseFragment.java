// Stand-in for TUIKit's BaseFragment: the base of TUIKit screens, a support Fragment.
package com.tencent.qcloud.tim.uikit.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
