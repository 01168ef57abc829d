/*
 * Gives each unnamed folder a name picked at random from a fixed list. For every file whose
 * recorded gather name differs from its folder's name, it stores the folder name. It then returns
 * the same list, now changed, to the callback on the main thread.
 */
package com.gallevex.gallery.viewmodel.gather;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.bean.AlbumFolder;
import com.gallevex.gallery.viewmodel.loader.Callback;
import com.gallevex.repo.RoomDb;
import com.gallevex.repo.entity.AlbumExtraEntity;

import java.util.List;
import java.util.Random;

public class GatherNameAsyncTask extends AsyncTask<Void, Void, List<AlbumFolder>> {

    public final RoomDb roomDb;
    public final List<AlbumFolder> fileFolders;
    public final Callback<AlbumFolder> callback;
    public String[] names = new String[]{
            "一日生活", "美好的一天", "那天回忆", "生活日记", "影像记录", "时光记忆", "历史回想"
    };
    public Random random;

    public GatherNameAsyncTask(Context context, List<AlbumFolder> fileFolders, Callback<AlbumFolder> callback) {
        roomDb = RoomDb.getInstance(context);
        this.fileFolders = fileFolders;
        this.callback = callback;
        // Seeded with the current time, so the picked names differ between runs.
        random = new Random(System.currentTimeMillis());
    }

    @Override
    public List<AlbumFolder> doInBackground(Void... voids) {
        for(AlbumFolder fileFolder : fileFolders){
            // nextInt(names.length * 100) % names.length gives an index from 0 to 6; a draw of 352
            // picks index 2.
            if(fileFolder.getName() == null) fileFolder.setName(names[random.nextInt(names.length * 100) % names.length]);
            for(AlbumFile child : fileFolder.getAlbumFiles()){
                // Files already recorded under this folder's name are skipped, so a rerun writes
                // rows only for files whose name changed.
                if(TextUtils.isEmpty(child.getGatherName()) || !child.getGatherName().equals(fileFolder.getName())){
                    AlbumExtraEntity extraEntity = new AlbumExtraEntity(
                            child.getId(), child.getAddDate(), child.getMediaType(), fileFolder.getName(), child.getPath());
                    roomDb.albumExtraDao().insert(extraEntity);
                }
            }
        }

        return fileFolders;
    }

    @Override
    public void onPostExecute(List<AlbumFolder> fileFolders) {
        if (callback != null) {
            callback.onScanCallback(fileFolders);
        }
    }
}
