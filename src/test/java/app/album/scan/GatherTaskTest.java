/*
 * Robolectric tests of the photo gathering tasks: MediaStoreFake is filled with photos carrying
 * times and coordinates, a GatherTask or NewGatherTask runs, and the test waits on Backend.await
 * for its callback before checking the folders reported and the rows stored in the Room database.
 */
package app.album.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.bean.AlbumFolder;
import com.gallevex.repo.RoomDb;
import com.gallevex.repo.entity.AlbumExtraEntity;
import com.gallevex.testutil.Backend;
import com.gallevex.testutil.MediaStoreFake;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GatherTaskTest {
    /**
     * T0 is a fixed base time in epoch milliseconds and MIN one minute in milliseconds; every
     * photo time is built from them.
     */
    private static final long T0 = 1_700_000_000_000L, MIN = 60_000L;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Dropping the database singleton gives each test a fresh database; install puts the fake
        // media store in place.
        RoomDb.INSTANCE = null;
        MediaStoreFake.install();
    }

    /** Five photos a few minutes apart at one place, from the newest back. */
    private static void day(String tag, long start, double lat, double lng) {
        // Photo i is taken 5*i minutes before start, so the five span 20 minutes, newest first,
        // all at the same coordinates.
        for (int i = 0; i < 5; i++) MediaStoreFake.addImage("DCIM/Camera", tag + i + ".jpg", 40, 30, start - i * 5 * MIN, lat, lng);
    }

    @Test
    public void photosAreGroupedByTimeAndPlaceNamedAndStored() {
        day("home", T0, 39.90, 116.40);
        // The home day's oldest photo is at T0-20min and the park day's newest at T0-40min, so the
        // two groups are 20 minutes apart.
        day("park", T0 - 40 * MIN, 39.95, 116.40); // 40 minutes earlier and 5 km away
        List<AlbumFolder> folders = new ArrayList<>();
        GatherTask task = new GatherTask(context, folders::addAll);
        task.execute();
        // The callback arrives later, so the test polls until it has filled the list.
        Backend.await(() -> !folders.isEmpty());
        assertEquals(2, folders.size());
        // The newer group comes first and its first file is its newest photo, home0 at T0.
        assertEquals("home0.jpg", new java.io.File(folders.get(0).getAlbumFiles().get(0).getPath()).getName());
        assertEquals(5, folders.get(1).getAlbumFiles().size());
        List<AlbumExtraEntity> stored = RoomDb.getInstance(context).albumExtraDao().queryAll();
        // Each of the ten photos gets its own extra row.
        assertEquals(10, stored.size());
        for (AlbumFolder folder : folders) {
            // Every folder name must be one of the task's titles, and every stored row must carry
            // the name of the folder its file landed in.
            assertTrue(Arrays.asList(task.titles).contains(folder.getName()));
            for (AlbumFile file : folder.getAlbumFiles())
                for (AlbumExtraEntity e : stored) if (e.getId() == file.getId()) assertEquals(folder.getName(), e.getGatherName());
        }
    }

    @Test
    public void newGatherReportsOnlyTheNewMemory() {
        day("home", T0, 39.90, 116.40);
        List<AlbumFolder> first = new ArrayList<>();
        new GatherTask(context, first::addAll).execute();
        Backend.await(() -> !first.isEmpty());
        // The new day starts 24 hours after T0, far from the first in both time and place.
        day("trip", T0 + 24 * 60 * MIN, 31.23, 121.47); // a day later, elsewhere
        ScanResult[] result = new ScanResult[1];
        new NewGatherTask(context, r -> result[0] = r).execute();
        Backend.await(() -> result[0] != null);
        // Only the five new photos are reported, in a folder flagged new, newest first.
        assertEquals(5, result[0].getFiles().size());
        assertTrue(result[0].getFolder().isNew());
        assertEquals("trip0.jpg", new java.io.File(result[0].getFolder().getAlbumFiles().get(0).getPath()).getName());
        // The new-gathering count kept in shared preferences must now be 1.
        assertEquals(1, APPSharedUtils.getNewGatherCount(context));
        // The row at index 9 of queryAll must still carry the first run's folder name.
        assertEquals(first.get(0).getName(), RoomDb.getInstance(context).albumExtraDao().queryAll().get(9).getGatherName());
    }
}
