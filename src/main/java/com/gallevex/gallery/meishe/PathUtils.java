package com.gallevex.gallery.meishe;

import com.gallevex.App;
import com.gallevex.util.FileUtil;

import java.io.File;

/**
 * Where downloaded Meishe asset packages are kept, one folder per asset type.
 */
public class PathUtils {

    /**
     * One folder per type under the app's external files, e.g. type 1 gives …/Asset/1.
     */
    public static String getAssetDownloadPath(int assetType) {
        return FileUtil.getExternalFileDir(App.getContext(), "Asset/" + assetType).getAbsolutePath();
    }

    /** Deletes the folder and all it holds. */
    public static void deleteDirectoryFile(File file) {
        // A plain file lists as null and is just deleted; deletions that fail are not reported.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectoryFile(child);
            }
        }
        file.delete();
    }
}
