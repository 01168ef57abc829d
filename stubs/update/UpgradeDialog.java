// Stand-in for the update-dialog library (not served): show() opens UpgradeActivity, an alert with the
// update's title and text; its buttons report to the listeners (a forced update has no cancel button).
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import config.UpdateConfig;
import config.UpdateStyle;
import listener.UpdateClickListener;

public class UpgradeDialog {
    private static UpgradeDialog instance = new UpgradeDialog();
    public String apkUrl, title;
    public CharSequence content;
    public UpdateStyle style;
    public UpdateConfig config = new UpdateConfig();
    public UpdateClickListener cancelListener, updateListener;

    public static UpgradeDialog getInstance() { return instance; }

    public void reset() { instance = new UpgradeDialog(); }

    public void setApkUrl(String url) { apkUrl = url; }
    public void setUpdateTitle(String t) { title = t; }
    public void setUpdateContent(CharSequence c) { content = c; }
    public void setStyle(UpdateStyle s) { style = s; }
    public void setConfig(UpdateConfig c) { config = c; }
    public void setCancelClickListener(UpdateClickListener l) { cancelListener = l; }
    public void setUpdateClickListener(UpdateClickListener l) { updateListener = l; }

    public void show() {
        android.content.Context c = com.gallevex.App.getContext();
        c.startActivity(new Intent(c, UpgradeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static class UpgradeActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            final UpgradeDialog d = instance;
            AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(d.title).setMessage(d.content)
                    .setCancelable(!d.config.force)
                    .setPositiveButton("立即更新", (di, w) -> { if (d.updateListener != null) d.updateListener.onClick(); finish(); });
            if (!d.config.force) b.setNegativeButton("取消", (di, w) -> { if (d.cancelListener != null) d.cancelListener.onClick(); finish(); });
            b.show();
        }
    }
}
