/*
 * Groups recent photos into memory albums on a background thread. It queries images and keeps
 * those ahead of the first one not newer than a stored time. It then loads earlier-gathered images
 * from the Room records and lets GatherFactory split the sources, using a filter that keeps
 * consecutive photos together while they stay close in place and within thirty minutes. Folders
 * without a name get a random title, each file whose gather name differs from its folder's is
 * written to the database, and the folder list reaches the callback on the main thread.
 */
package app.album.scan;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.bean.AlbumFolder;
import com.gallevex.repo.RoomDb;
import com.gallevex.repo.entity.AlbumExtraEntity;

import app.media.scan.ScanCallback;
import app.media.query.ImageQuery;
import app.media.query.MediaRepository;
import com.gallevex.gallery.viewmodel.gather.GatherFactory;
import app.media.album.scan.task.group.GeoUtil;
import com.gallevex.gallery.viewmodel.gather.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 执行回忆照片采集工作
 */
public class GatherTask extends AsyncTask<Void, Void, Boolean> {
    public final Context context ;
    public ScanCallback<List<AlbumFolder>> callback;
    public List<AlbumFolder> folders;
    /**
     * Fallback names for unnamed folders, picked at random in doInBackground.
     */
    public String[] titles = new String[]{"\u4e00\u65e5\u751f\u6d3b","\u7f8e\u597d\u7684\u4e00\u5929","\u90a3\u5929\u56de\u5fc6","\u751f\u6d3b\u65e5\u8bb0","\u5f71\u50cf\u8bb0\u5f55","\u65f6\u5149\u8bb0\u5fc6","\u5386\u53f2\u56de\u60f3"};
    public final Random random;

    public GatherTask(Context context,ScanCallback<List<AlbumFolder>> callback){
        String[] suffix = new String[]{"%s\u5370\u8c61","%s\u65f6\u5149","\u8d70\u904d%s","%s\u4e4b\u65c5","%s\u98ce\u666f","\u8bb0\u5f55%s"};
        this.context = context ;
        this.callback = callback ;
        // Seeded with the clock, so titles can differ between runs.
        random = new Random(System.currentTimeMillis());
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        MediaRepository repository = new MediaRepository(context);
        List<AlbumFile> sources = repository.queryImages();
        //找到上次的  LAST_GATHER_TIME
        int index = findCutoffIndex(context , sources) ;
        if (index == 0) {
            sources.clear();
        }else if (index > 0) {
            sources = sources.subList(0 ,index) ;
        }
        folders = new ArrayList<>();
        //查询已采集过的图片
        List<AlbumExtraEntity> entities = RoomDb.getInstance(context).albumExtraDao().queryAll();
        List<AlbumFile> hadGathered = ImageQuery.queryImagesByExtras(context , entities);
        // The anonymous filter keeps the last accepted location in its fields between calls; a
        // null or empty list resets them to the item's location and accepts the item.
        folders = new GatherFactory(hadGathered , sources).getResult(new Filter<AlbumFile>() {
            public double lastLatitude;
            public double lastLongitude;
            @Override
            public boolean filter(List<AlbumFile> list, AlbumFile item) {
                double[] latlng = item.getLocation();
                if (list == null || list.isEmpty()) {
                    lastLatitude = latlng[0] ;
                    lastLongitude = latlng[1] ;
                    return true ;
                }
                // A location of exactly 0,0 counts as unknown: it skips the distance test and
                // leaves the reference location unchanged, so only the time gap decides.
                if (latlng[0] != 0 || latlng[1] != 0) {
                    float dis = GeoUtil.distance(lastLatitude , lastLongitude , latlng[0] ,latlng[1]) ;
                    if (dis > 500 ) {
                        return false ;
                    }
                    lastLatitude = latlng[0];
                    lastLongitude = latlng[1];
                }
                AlbumFile lastNode = list.get(list.size() - 1);
                // The gap runs from the list's last item back to this one and passes under
                // 1,800,000 ms, which is 30 minutes. Example: last at 10:00 and item at 09:40
                // gives 20 minutes and is accepted, while 09:20 gives 40 minutes and is rejected.
                // A negative gap also passes.
                long dur = lastNode.getDateTaken() - item.getDateTaken() ;
                boolean br = dur < 1000 * 60 * 30 ;
                return br;
            }
        }) ;
        for (AlbumFolder folder : folders) {
            if (folder.getName() == null) {
                // nextInt(700) % 7 yields an index from 0 to 6; for example, 523 % 7 = 5.
                folder.setName(titles[random.nextInt(titles.length * 100) % titles.length]);
            }
            for (AlbumFile file : folder.getAlbumFiles()) {
                // A record is written only when the file has no gather name or one that differs
                // from its folder's, so files that already match are skipped.
                if (TextUtils.isEmpty(file.getGatherName()) || !file.getGatherName().equals(folder.getName())) {
                    AlbumExtraEntity entity = new AlbumExtraEntity(file.getId(), file.getDateTaken(), file.getMediaType(), folder.getName(),
                            file.getPath());
                    RoomDb.getInstance(context).albumExtraDao().insert(entity);
                }
            }
        }
        return true;
    }

    public final int findCutoffIndex(Context context, List<AlbumFile> sources) {
        // Read from preferences; nothing in this class updates it.
        long gatehrLastTime = APPSharedUtils.getNewGatherLastDateTaken(context);
        for (int i = 0 ; i < sources.size() ; ++i) {
            // Returns the first position whose dateTaken is not after the stored time. Example:
            // stored 1000 with dates 3000, 2000, 900 gives 2.
            if (gatehrLastTime >= sources.get(i).getDateTaken()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        if (callback != null) {
            // Called on the main thread with the list built in doInBackground.
            callback.scanComplete(folders);
        }
    }
}
