/*
 * Queries the Android MediaStore for images and videos and turns each cursor row into an
 * AlbumFile. The scan methods filter rows by size, path or duration, sort them newest first and
 * keep only rows whose file still exists on disk, while the lookup methods fetch rows by id or
 * path. Both row mappers read columns by position, so they depend on the order of IMAGES and
 * VIDEOS. When a stored coordinate is zero they fall back to EXIF GPS tags converted by
 * convertRationalLatLonToFloat, and the video mapper also reads missing dimensions from the file
 * itself.
 */
package com.gallevex.gallery.viewmodel.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import android.support.media.ExifInterface;

import com.gallevex.gallery.api.util.CollectionUtil;
import com.gallevex.bean.AlbumFile;
import com.gallevex.repo.entity.AlbumExtraEntity;
import com.gallevex.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaReader {
    /**
     * Image columns to query.
     */
    public static final String[] IMAGES = new String[]{
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME};

    /**
     * Video columns to query.
     */
    public static final String[] VIDEOS = new String[]{
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.LATITUDE, MediaStore.Video.Media.LONGITUDE, MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DISPLAY_NAME};

    /**
     * File size 8KB.
     */
    public static final int SELECT_MIN_FILE_SIZE = 8 * 1024;

    /**
     * Max video duration.
     */
    public static final int MAX_VIDEO_DURATION = 20000;

    /**
     * Max identify video size: 20M.
     */
    public static final int MAX_VIDEO_SIZE = 1024 * 1024 * 20;

    /**
     * Taken from the context once at construction; every query in this class goes through it.
     */
    public final ContentResolver contentResolver;

    public MediaReader(Context context) {
        this.contentResolver = context.getContentResolver();
    }

    /**
     * Scan device to get list of images.
     *
     * @param uri image uri.
     * @return list of images.
     */
    public List<AlbumFile> scanImageFile(Uri uri,int funcType ) {

        Cursor c = null;
        List<AlbumFile> imageFiles = new ArrayList<>();
        try {

            String selection = null;
            String[] selectionArgs = null;
            // Function type 1 narrows the scan to paths containing /dcim/camera/, lower-cased on
            // both sides so /DCIM/Camera/ also matches; any other value applies only the size
            // filter.
            if(funcType==1)
            {
                selection = MediaStore.Images.Media.SIZE + ">?" + " AND "   //Filter out files smaller than a certain size
                        + "LOWER(" + MediaStore.MediaColumns.DATA + ") LIKE LOWER(?)"; // Filter only files under this directory
                // The size bound is strict (SIZE > 8192), so a file of exactly 8 KB is left out.
                selectionArgs = new String[]{
                        String.valueOf(SELECT_MIN_FILE_SIZE), "%/dcim/camera/%"};
            }else {
                selection = MediaStore.Images.Media.SIZE + ">?";
                selectionArgs = new String[]{String.valueOf(SELECT_MIN_FILE_SIZE)};
            }
            c = contentResolver.query(uri, IMAGES
                    , selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC," + MediaStore.Images.Media._ID + " DESC");
            // No cursor or no rows yields null rather than an empty list, and MediaReadTask passes
            // that null straight to its callback.
            if (c == null || c.getCount() == 0) return null;
            while (c.moveToNext()) {
                AlbumFile imageFile = getImageFileFrom(c);
                File file = new File(imageFile.getPath());
                // Rows still indexed but whose file is gone are skipped, so the list can be
                // shorter than the cursor count.
                if (file.exists()) {
                    imageFiles.add(imageFile);
                }
            }

            return imageFiles;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtil.close(c);
        }
        // Reached only after an exception; rows added before the failure are still returned.
        return imageFiles;
    }

    public AlbumExtraEntity getAlbumExtraEntity(int id,List<AlbumExtraEntity> albumExtraEntityList)
    {
        // A null list or a non-positive id yields null; with duplicate ids, the first match in
        // list order wins.
        if(albumExtraEntityList==null||id<=0)
            return null;

        for(AlbumExtraEntity albumExtraEntity:albumExtraEntityList)
        {
            if(albumExtraEntity.getId()==id)
                return albumExtraEntity;
        }

        return null;
    }

    public AlbumFile getAlbumFile(String sourceItemId) {
        // Images are tried first, so an id present in both tables resolves to the image; the video
        // lookup runs only when no image row matched or the image query failed.
        AlbumFile file = getImageFileById(sourceItemId);
        if(file!=null)
            return file;
       return getVideoFile(sourceItemId);
    }

    public AlbumFile getImageFileByPath(String path) {
        String selection = MediaStore.Images.Media.DATA + "=?";
        String[] selectionArgs = {path};

        Cursor c = null;
        try {
            // Matches the stored path exactly and returns the first row in newest-first order;
            // unlike the scans, it does not check that the file exists.
            c = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGES
                    , selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC," + MediaStore.Images.Media._ID + " DESC");
            if (c == null || c.getCount() == 0) return null;
            AlbumFile imageFiles = null;
            while (c.moveToNext()) {
                imageFiles = getImageFileFrom(c);
                return imageFiles;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtil.close(c);
        }
        return null;
    }

    public AlbumFile getImageFileById(String id) {
       // The id text is placed inside an IN list, so a comma-separated string such as "5,9" also
       // works and yields whichever of those rows sorts newest.
       String selection = MediaStore.Images.Media._ID+" in ("+id+")";
        Cursor c = null;
         try {
            c = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGES
                    , selection, null, MediaStore.Images.Media.DATE_ADDED + " DESC," + MediaStore.Images.Media._ID + " DESC");
            if (c == null || c.getCount() == 0) return null;
            while (c.moveToNext()) {
                return  getImageFileFrom(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtil.close(c);
        }
        return null;
    }

    public List<AlbumFile> getImageFile(List<AlbumExtraEntity> albumExtraEntityList) {
        if(albumExtraEntityList==null||albumExtraEntityList.isEmpty())
            return null;
        StringBuilder itemIds = new StringBuilder();
        for(AlbumExtraEntity albumExtraEntity:albumExtraEntityList)
        {
            itemIds.append(albumExtraEntity.getId());
            itemIds.append(",");
        }
        // Drops the trailing comma, turning "12,34," into "12,34" for the IN clause; the empty
        // check above guarantees at least one id, so a comma is always there to remove.
        itemIds.deleteCharAt(itemIds.length() - 1);
        String selection = MediaStore.Images.Media._ID+" in ("+itemIds.toString()+")";
        Cursor c=null;
        try {
             c = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGES
                    , selection, null, MediaStore.Images.Media.DATE_ADDED + " DESC," + MediaStore.Images.Media._ID + " DESC");
            // Returns null for no rows, and also returns null if any row throws, dropping rows
            // already collected.
            if (c == null || c.getCount() == 0) return null;
            List<AlbumFile> imageFiles = new ArrayList<>();
            while (c.moveToNext()) {
                AlbumFile albumFile = getImageFileFrom(c);
                File file = new File(albumFile.getPath());
                if (file.exists()) {
                    // Looks up each surviving row in the input list by a linear search and copies
                    // its gather name; a row without a matching entry is added without one.
                    AlbumExtraEntity albumExtraEntity = getAlbumExtraEntity(albumFile.getId(),albumExtraEntityList);
                    if(albumExtraEntity!=null)
                    {
                        albumFile.setGatherName(albumExtraEntity.getGatherName());
                    }
                    imageFiles.add(albumFile);
                }
            }

            return imageFiles;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            FileUtil.close(c);
        }
        return null;
    }

    /**
     * Get an image.
     *
     * @param cursor cursor.
     * @return image info.
     */
    private AlbumFile getImageFileFrom(Cursor cursor) {
        // Columns are read by position in IMAGES order: 0 id, 1 path, 2 folder, 3 MIME type, 4
        // date added, 6 latitude, 7 longitude, 8 width, 9 height, 10 byte size, 11 display name.
        // Changing IMAGES without updating these indexes reads the wrong fields.
        int fileId = cursor.getInt(0);
        String path = cursor.getString(1);
        String folderName = cursor.getString(2);
        String mimeType = cursor.getString(3);
        int addDate = cursor.getInt(4);
        float latitude = cursor.getFloat(6);
        float longitude = cursor.getFloat(7);
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // If either stored coordinate is zero, both are replaced from the EXIF GPS tags, and a
            // missing tag converts to 0. Any failure, such as an unreadable file or a malformed
            // tag, is caught here and leaves the values as they stood when it happened.
            if (latitude == 0 || longitude == 0) {

                String strLatitude = exifInterface.getAttribute("GPSLatitude");
                String strLatitudeRef = exifInterface.getAttribute("GPSLatitudeRef");
                String strLongitude = exifInterface.getAttribute("GPSLongitude");
                String strLongitudeRef = exifInterface.getAttribute("GPSLongitudeRef");


                latitude = convertRationalLatLonToFloat(strLatitude,strLatitudeRef);
                longitude = convertRationalLatLonToFloat(strLongitude,strLongitudeRef);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int width = cursor.getInt(8);
        int height = cursor.getInt(9);
        long size = cursor.getLong(10);
        String fileName = cursor.getString(11);

        AlbumFile image = new AlbumFile();
        image.setId(fileId);
        // Media type 1 marks an image, the same value MediaReadTask uses to request images.
        image.setMediaType(1);
        image.setPath(path);
        image.setFolderName(folderName);
        image.setMimeType(mimeType);
        image.setAddDate(addDate);
        image.setLatitude(latitude);
        image.setLongitude(longitude);
        image.setWidth(width);
        image.setHeight(height);
        image.setSize(size);
        image.setFileName(fileName);

        return image;
    }

    /**
     * Converts an EXIF degrees,minutes,seconds string of three rationals to decimal degrees. For
     * "40/1,26/1,4620/100" with ref "N", the result is 40 + 26/60 + 46.2/3600 ≈ 40.44617, and ref
     * "S" or "W" negates it. A null or empty string gives 0. A non-empty string needs a non-null
     * ref and three well-formed rationals, or an unchecked exception is thrown.
     */
    public static float convertRationalLatLonToFloat(String rationalString, String ref) {
        if (TextUtils.isEmpty(rationalString))
            return 0;
        String[] parts = rationalString.split(",");

        String[] pair;
        pair = parts[0].split("/");
        double degrees = Double.parseDouble(pair[0].trim())
                / Double.parseDouble(pair[1].trim());

        pair = parts[1].split("/");
        double minutes = Double.parseDouble(pair[0].trim())
                / Double.parseDouble(pair[1].trim());

        pair = parts[2].split("/");
        double seconds = Double.parseDouble(pair[0].trim())
                / Double.parseDouble(pair[1].trim());

        double result = degrees + (minutes / 60) + (seconds / 3600);
        if ((ref.equals("S") || ref.equals("W"))) {
            return (float) -result;
        }
        return (float) result;
    }

    public List<AlbumFile> scanVideoFile(Uri uri,int funcType) {
        Cursor c = null;
        try {
            // Keeps videos over 8 KB and up to 20 MB (20971520 bytes) with a duration of at most
            // 20000 ms, the unit MediaStore uses for duration. The upper bounds are inclusive and
            // the lower one is strict. The image SIZE constant names the same size column as the
            // video one.
            String selection = MediaStore.Images.Media.SIZE + ">? AND "
                    + MediaStore.Video.Media.DURATION + "<=? AND "
                    + MediaStore.Images.Media.SIZE + "<=?";
            String[] selectionArgs = new String[]{
                    String.valueOf(SELECT_MIN_FILE_SIZE),
                    String.valueOf(MAX_VIDEO_DURATION),
                    String.valueOf(MAX_VIDEO_SIZE)
            };
            c = contentResolver.query(uri, VIDEOS
                    , selection, selectionArgs, MediaStore.Video.Media.DATE_ADDED + " DESC," + MediaStore.Video.Media._ID + " DESC");

            if (c == null || c.getCount() == 0) return null;
            List<AlbumFile> videoFiles = new ArrayList<>();
            while (c.moveToNext()) {
                AlbumFile videoFile;
                // A row whose mapping throws an unchecked exception, for example when its width or
                // height cannot be read, is logged and skipped instead of ending the scan.
                try {
                    videoFile = getVideoFileFrom(c);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    continue;
                }

                File file = new File(videoFile.getPath());
                if (file.exists()) {
                    videoFiles.add(videoFile);
                }
            }

            return videoFiles;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtil.close(c);
        }
        // Unlike scanImageFile, a failure outside the per-row guard returns null and drops any
        // rows already collected.
        return null;
    }

    public AlbumFile getVideoFile(String id) {
        // As with images, the id text goes into an IN list, and the newest matching row is
        // returned without checking that the file exists.
        String selection =  MediaStore.Video.Media._ID+" in ("+id+")";
        Cursor c = null;
        try {
            c = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEOS
                    , selection, null, MediaStore.Video.Media.DATE_ADDED + " DESC," + MediaStore.Video.Media._ID + " DESC");
            if (c == null || c.getCount() == 0) return null;
            while (c.moveToNext()) {
                  return getVideoFileFrom(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtil.close(c);
        }
        return null;
    }

    /**
     * Get a video.
     *
     * @param cursor cursor.
     * @return video info.
     */
    private AlbumFile getVideoFileFrom(Cursor cursor) {
        // Columns follow VIDEOS order, which matches IMAGES up to index 10 and then has duration
        // at 11 and display name at 12.
        int fileId = cursor.getInt(0);
        String path = cursor.getString(1);
        String folderName = cursor.getString(2);
        String mimeType = cursor.getString(3);
        int addDate = cursor.getInt(4);
        float latitude = cursor.getFloat(6);
        float longitude = cursor.getFloat(7);

        // Only IOException is caught here, so a malformed GPS tag or a null ref throws an
        // unchecked exception out of this method. scanVideoFile then skips the row, and
        // getVideoFile returns null.
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            if (latitude == 0 || longitude == 0) {
                String strLatitude = exifInterface.getAttribute("GPSLatitude");
                String strLatitudeRef = exifInterface.getAttribute("GPSLatitudeRef");
                String strLongitude = exifInterface.getAttribute("GPSLongitude");
                String strLongitudeRef = exifInterface.getAttribute("GPSLongitudeRef");


                latitude = convertRationalLatLonToFloat(strLatitude,strLatitudeRef);
                longitude = convertRationalLatLonToFloat(strLongitude,strLongitudeRef);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        int width = cursor.getInt(8);
        int height = cursor.getInt(9);
        long size = cursor.getLong(10);
        long duration = cursor.getLong(11);
        String fileName = cursor.getString(12);

        AlbumFile video = new AlbumFile();
        video.setId(fileId);
        video.setMediaType(2);
        video.setPath(path);
        video.setFolderName(folderName);
        video.setMimeType(mimeType);
        video.setAddDate(addDate);
        video.setLatitude(latitude);
        video.setLongitude(longitude);

        // Zero dimensions are read from the file itself. If the retriever cannot open the path or
        // returns no value, the resulting unchecked exception leaves this method.
        if (width == 0 || height == 0) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
            if (width == 0)
                width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            if (height == 0)
                height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        }
        video.setWidth(width);
        video.setHeight(height);
        video.setSize(size);
        // Duration is narrowed to int; rows from scanVideoFile are at most 20000 ms.
        video.setDuration((int) duration);
        video.setFileName(fileName);

        return video;
    }

    /**
     * Get all images.
     */
    public List<AlbumFile> getImages(int funcType) {
        return scanImageFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,funcType);
    }

    /**
     * Get all the videos.
     */
    public List<AlbumFile> getVideos(int funcType) {
        return scanVideoFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,funcType);
    }

    /**
     * Get all images and videos.
     */
    public List<AlbumFile> getAlbums(int funcType) {
        // Images and videos are scanned separately, and either list may be null before
        // CollectionUtil.sortByInsert combines them into the returned list.
        List<AlbumFile> imageFiles = scanImageFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,funcType);
        List<AlbumFile> videoFiles = scanVideoFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,funcType);
        return CollectionUtil.sortByInsert(imageFiles, videoFiles);
    }
}
