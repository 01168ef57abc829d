/*
 * Carries a gather run's source files and the first newly created memory folder, which is null
 * when no new folder was made.
 */
package app.album.scan;

import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.bean.AlbumFolder;

import java.util.List;

/**
 * 回忆扫描结果
 */
public class ScanResult {
    public List<AlbumFile> files ;
    public AlbumFolder folder ;

    public ScanResult() {
    }

    public AlbumFolder getFolder() {
        return folder;
    }

    public List<AlbumFile> getFiles() {
        return files;
    }

    public ScanResult(List<AlbumFile> files, AlbumFolder folder){
        this.files = files ;
        this.folder = folder ;
    }
}
