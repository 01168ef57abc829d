package com.gallevex.gallery.viewmodel.gather;

import android.text.TextUtils;

import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.bean.AlbumFolder;
import com.gallevex.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * gather images.
 * 500m:It is considered the same scene.
 * gather them.
 */
public class GatherFactory {

    /**
     * New files come first, then old ones, so an index below newListCount means a new file.
     */
    public List<AlbumFile> srcList = new ArrayList<>();//src list

    public int newListCount = 0;
    //将老数据(已经分组过)和新数据一起聚合
    //the old files and new files gather
    public GatherFactory(List<AlbumFile> oldList, List<AlbumFile> newList) {
        if(null != newList && newList.size() > 0){
            srcList.addAll(newList);
            newListCount = newList.size();
        }
        if(null != oldList && oldList.size() > 0){
            srcList.addAll(oldList);
        }
    }

    public List<AlbumFolder> getResult(Filter<AlbumFile> filter) {
        List<AlbumFolder> parents = new ArrayList<>();
        // Under five files in total no folder can reach the minimum, so an empty list is returned.
        if (srcList == null || srcList.size() < 5) return parents;

        parents.add(new AlbumFolder());
        nameFolder(parents.get(0), srcList.get(0));

        for (int i = 0; i < srcList.size(); i++) {
            AlbumFile curFile = srcList.get(i);
            int lastfolderPos = parents.size() - 1;
            // The first file meets the empty first folder, so the filter seeds it and it is added.
            if (filter.filter(parents.get(lastfolderPos).getAlbumFiles(), curFile)) {
                parents.get(lastfolderPos).getAlbumFiles().add(curFile);
            } else {
                if (parents.get(lastfolderPos).getAlbumFiles().size() < 5) {//a parent needs five sub-files at least.
                    parents.remove(lastfolderPos);
                }else {
                    // The folder's first index is i minus its size; it is new when that falls
                    // among the new files, e.g. i=12, size 5, newListCount 8 gives 7 < 8, so new.
                    parents.get(lastfolderPos).setNew(i - parents.get(lastfolderPos).getAlbumFiles().size() < newListCount);//true means is new created in the gather.
                }

                AlbumFolder albumFolder = new AlbumFolder();
                parents.add(albumFolder);

                nameFolder(albumFolder, curFile);

                // The new folder's first file seeds the filter (its anchor), as the first folder's did.
                filter.filter(albumFolder.getAlbumFiles(), curFile);
                albumFolder.getAlbumFiles().add(curFile);
            }
        }

        if (parents.isEmpty()) return parents;

        //deal with the last parent
        AlbumFolder lastParent = parents.get(parents.size() - 1);
        if (lastParent.getAlbumFiles().size() < 5) {
            lastParent.getAlbumFiles().clear();
            parents.remove(parents.size() - 1);
        } else {
            // Same rule as in the loop, with the index just past the end, srcList.size().
            lastParent.setNew(srcList.size() - lastParent.getAlbumFiles().size() < newListCount);//true means is new created in the gather.
        }

        return parents;
    }

    private void nameFolder(AlbumFolder albumFolder, AlbumFile child) {
        // Add dates are seconds, so they are multiplied by 1000 for Date.
        String mdate = DateUtil.convertDate(new Date(child.getAddDate() * 1000L), DateUtil.YYYY1MM2DD3);
        albumFolder.setDate(mdate);
        // A stored gather name is kept; otherwise the name stays null and GatherNameAsyncTask
        // fills it in.
        if (!TextUtils.isEmpty(child.getGatherName())) albumFolder.setName(child.getGatherName());
        albumFolder.setThumbPath(child.getPath());
    }
}
