package com.bratador.analysis;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Uploads finished playback-video files to the FTP host (GlobalConfig.ftpHost, with the user and password that the
 * online config gave) and deletes each one once sent; files still being written (".temp") are left.
 */
public class PlaybackVideoUploader {

    /**
     * A null array throws in the loop; the catch below logs it.
     */
    public void upload(File[] files) {
        try {
            for (File file : files) {
                // Skips directories and any name that contains ".temp", not only names that end
                // with it.
                if (!file.isFile() || file.getName().contains(".temp")) continue;
                // User and password are URL-encoded so a ':' or '@' in them keeps the URL's
                // user-info part intact; ";type=i" asks for a binary transfer.
                URL url = new URL("ftp://" + UrlCodec.encode(GlobalConfig.ftpUser) + ":" + UrlCodec.encode(GlobalConfig.ftpPasswd)
                        + "@" + GlobalConfig.ftpHost + "/" + file.getName() + ";type=i");
                try (InputStream in = new FileInputStream(file); OutputStream out = url.openConnection().getOutputStream()) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                }
                // Runs only after the whole file was written and both streams closed without an
                // exception.
                boolean deleted = file.delete();
                Logger2.debug(PlaybackVideoUploader.class, file.getName() + " uploaded, deleted = " + deleted);
            }
        } catch (Exception e) {
            Logger2.errorWithThrowable(PlaybackVideoUploader.class, "upload", e);
        } finally {
            // Playback is switched off whether or not every upload succeeded.
            GlobalConfig.playbackEnabled = false;
        }
    }
}
