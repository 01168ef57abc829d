package app.media.album.common;

import android.os.Environment;

/**
 * Folders the gallery shows under their own names whatever the media store's bucket says.
 */
public class FolderPaths {
    /**
     * Read once when the class loads; the other folder paths are built from it.
     */
    public static final String root = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String wechatDir = root + "/tencent/MicroMsg/WeiXin";
    public static String appDir = root + "/吧吧吗吗";
    public static String cameraDir = root + "/DCIM/Camera";
}
