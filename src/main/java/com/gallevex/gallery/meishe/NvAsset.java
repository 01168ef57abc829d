package com.gallevex.gallery.meishe;

import android.text.TextUtils;

/**
 * One Meishe effect asset (a filter or a capture effect): what the server lists and, once downloaded, where its
 * package lies. downloadStatus: 2 downloading, 4 downloaded, 5 failed.
 */
public class NvAsset {
    public String uuid;
    public String name;
    public String coverUrl;
    public int assetType;
    public int aspectRatio;
    public int categoryId;
    /** The downloaded package's version, and the one the server offers. */
    public int version;
    public int remoteVersion;
    public String remotePackageUrl;
    public String localDirPath;
    public int downloadStatus;
    public int downloadProgress;

    public String getId() {
        return uuid;
    }

    /**
     * Usable as soon as a package path is known; downloadStatus is not consulted.
     */
    public boolean isUsable() {
        return !TextUtils.isEmpty(localDirPath);
    }

    public boolean hasRemoteAsset() {
        return !TextUtils.isEmpty(remotePackageUrl);
    }

    /**
     * Needs a local package and a server offer with a strictly higher version; equal versions
     * never count as an update.
     */
    public boolean hasUpdate() {
        return isUsable() && hasRemoteAsset() && remoteVersion > version;
    }
}
