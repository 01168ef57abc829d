// Stand-in for the update-dialog library's settings.
package config;

public class UpdateConfig {
    public boolean alwaysShow, showNotification, force;
    public int notifyImgRes;

    public void setAlwaysShow(boolean v) { alwaysShow = v; }
    public void setShowNotification(boolean v) { showNotification = v; }
    public void setNotifyImgRes(int v) { notifyImgRes = v; }
    public void setForce(boolean v) { force = v; }
}
