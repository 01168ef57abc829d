/*
 * Groups photos like GatherTask, but takes the cutoff from the first earlier-gathered image found
 * in the current query rather than from a stored time, and returns a ScanResult. After
 * GatherFactory groups the remaining sources, it names unnamed folders and writes records for
 * files whose gather name differs. It also counts folders flagged as new, stores that count in
 * preferences and keeps the first new folder. An empty source list ends the run early with a null
 * folder, without touching the database or the count.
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

import java.util.List;
import java.util.Random;

/**
 * 执行回忆照片采集工作
 */
public class NewGatherTask extends AsyncTask<Void, Void, Boolean> {
    public final Context context ;
    /**
     * Receives result on the main thread.
     */
    public ScanCallback<ScanResult> callback;
    public ScanResult result ;
    public String[] titles = new String[]{"\u4e00\u65e5\u751f\u6d3b","\u7f8e\u597d\u7684\u4e00\u5929","\u90a3\u5929\u56de\u5fc6","\u751f\u6d3b\u65e5\u8bb0","\u5f71\u50cf\u8bb0\u5f55","\u65f6\u5149\u8bb0\u5fc6","\u5386\u53f2\u56de\u60f3"};
    public final Random random;

    public NewGatherTask(Context context, ScanCallback<ScanResult> callback){
        String[] suffix = new String[]{"%s\u5370\u8c61","%s\u65f6\u5149","\u8d70\u904d%s","%s\u4e4b\u65c5","%s\u98ce\u666f","\u8bb0\u5f55%s"};
        this.context = context ;
        this.callback = callback ;
        random = new Random(System.currentTimeMillis());
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        MediaRepository repository = new MediaRepository(context);
        List<AlbumFile> sources = repository.queryImages();
        //查询已采集过的图片
        List<AlbumExtraEntity> entities = RoomDb.getInstance(context).albumExtraDao().queryAll();
        List<AlbumFile> hadGathered = ImageQuery.queryImagesByExtras(context , entities);
        //找到上次采集过的位置
        int index = findLastGatheredIndex(hadGathered , sources) ;
        if (index == 0) {
            sources.clear();
        }else if (index > 0) {
            sources = sources.subList(0 ,index) ;
        }
        // Early exit: files holds the possibly emptied list and folder is null, and the stored new
        // count stays as it was.
        if (sources == null || sources.isEmpty()) {
            result = new ScanResult(sources ,null);
            return true;
        }

        List<AlbumFolder> folders = new GatherFactory(hadGathered , sources).getResult(new Filter<AlbumFile>() {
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
                // Same rules as GatherTask: 0,0 counts as no location, a distance over 500 splits
                // the group, and otherwise the item joins when taken less than 30 minutes before
                // the list's last item.
                if (latlng[0] != 0 || latlng[1] != 0) {
                    float dis = GeoUtil.distance(lastLatitude , lastLongitude , latlng[0] ,latlng[1]) ;
                    if (dis > 500 ) {
                        return false ;
                    }
                    lastLatitude = latlng[0];
                    lastLongitude = latlng[1];
                }
                AlbumFile lastNode = list.get(list.size() - 1);
                long dur = lastNode.getDateTaken() - item.getDateTaken() ;
                boolean br = dur < 1000 * 60 * 30 ;
                return br;
            }
        }) ;

        // Counts every folder whose isNew is true; firstFolder keeps the first of them in
        // GatherFactory's order.
        int newGatherCount = 0;
        //取第一个新的回忆
        AlbumFolder firstFolder = null ;
        for (AlbumFolder folder : folders) {
            if (folder.isNew()) {
                if (firstFolder == null) {
                    firstFolder = folder ;
                }
                ++newGatherCount ;
            }
            if (folder.getName() == null) {
                // Random title index from 0 to 6, as in GatherTask.
                folder.setName(titles[random.nextInt(titles.length * 100) % titles.length]);
            }
            for (AlbumFile file : folder.getAlbumFiles()) {
                if (TextUtils.isEmpty(file.getGatherName()) || !file.getGatherName().equals(folder.getName())) {
                    AlbumExtraEntity entity = new AlbumExtraEntity(file.getId(), file.getDateTaken(), file.getMediaType(), folder.getName(),
                            file.getPath());
                    RoomDb.getInstance(context).albumExtraDao().insert(entity);
                }
            }
        }
        // Written even when zero, replacing any earlier count.
        APPSharedUtils.setNewGatherCount(context , newGatherCount);
        // files holds the trimmed sources, not the grouped folders; folder is null when no group
        // is new.
        result = new ScanResult(sources , firstFolder);
        return true;
    }

    public final int findLastGatheredIndex(List<AlbumFile> hadGathered, List<AlbumFile> all) {
        // With no earlier-gathered images there is no cutoff.
        if (hadGathered == null || hadGathered.isEmpty()) {
            return -1 ;
        }
        for (int i = 0 ; i < hadGathered.size() ; ++i) {
            // Matches through AlbumFile.equals; hadGathered is searched in its own order and the
            // first hit wins, whatever its position in all.
            int index = all.indexOf(hadGathered.get(i)) ;
            if (index >= 0) {
                return index ;
            }
        }
        return -1 ;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        if (callback != null) {
            callback.scanComplete(result);
        }
    }
}
