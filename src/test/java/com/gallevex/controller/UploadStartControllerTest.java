/*
 * Checks the upload path for one device photo. startUpload is expected to start UploadService, and
 * running that service must give the server one more stored upload of type image/jpeg. It must
 * also add a gallery picture owned by the signed-in user with local id "7400", after which the
 * service stops itself.
 */
package com.gallevex.controller;

import static com.gallevex.gallery.GalleryTestSupport.familyOf;
import static com.gallevex.gallery.GalleryTestSupport.me;
import static com.gallevex.gallery.GalleryTestSupport.photo;
import static com.gallevex.testutil.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import backend.GalleryRoutes;
import backend.Store;

import com.gallevex.UploadService;
import com.gallevex.testutil.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class UploadStartControllerTest {

    @Test
    public void uploadServiceSendsThePickedPhotoWhichTheServerKeepsAndServes() throws Exception {
        familyOf("13900007004");
        int before = Backend.get().store.uploads.size();
        UploadStartController.startUpload(RuntimeEnvironment.getApplication(), photo(7400));
        // Under Robolectric, starting a service only records the intent, so nothing is uploaded
        // until the service is built from it below.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadService.class.getName(), start.getComponent().getClassName());

        // Runs onCreate and then onStartCommand with flags 0 and start id 1.
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class, start).create().startCommand(0, 1);
        GalleryRoutes.Pic[] sent = new GalleryRoutes.Pic[1];
        await(() -> {
            // Reads pics while holding the gallery object's monitor, so the stream does not
            // overlap with a writer that holds the same lock.
            synchronized (Backend.get().gallery) {
                return (sent[0] = Backend.get().gallery.pics.values().stream()
                        .filter(p -> me().uid.equals(p.uid) && "7400".equals(p.localId)).findFirst().orElse(null)) != null;
            }
        });
        assertEquals(before + 1, Backend.get().store.uploads.size());
        // The upload key is the last path segment of the picture URL; for example,
        // ".../files/abc.jpg" gives "abc.jpg".
        Store.Upload kept = Backend.get().store.uploads.get(sent[0].url.substring(sent[0].url.lastIndexOf('/') + 1));
        assertEquals("image/jpeg", kept.type);
        // The service stops itself only after its work is done, so this is polled rather than
        // asserted at once.
        await(() -> shadowOf(service.get()).isStoppedBySelf());
    }
}
