/*
 * Merges a list of images and a list of videos into one list ordered by AlbumFile.compareTo, in
 * the way of the merge step of merge sort.
 */
package com.gallevex.gallery.api.util;

import com.gallevex.bean.AlbumFile;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtil {

    /**
     * @param images   images list file
     * @param videos    video list file
     * @return  sorted list file
     */
    public static List<AlbumFile> sortByInsert(List<AlbumFile> images, List<AlbumFile> videos) {
        // If either list is null or empty, the other list itself is returned rather than a copy,
        // so two nulls give null.
        if (images == null || images.size() == 0) return videos;
        if (videos == null || videos.size() == 0) return images;
        List<AlbumFile> sortList = new ArrayList<>();
        int j = 0, k = 0;
        while( j < images.size() && k < videos.size()){
            AlbumFile image = images.get(j);
            AlbumFile video = videos.get(k);

            // An image goes first only when it compares strictly greater, so ties go to the video;
            // both inputs must already be ordered with the greater elements first.
            if(image.compareTo(video) > 0){
                sortList.add(image);
                j++;
            }else{
                sortList.add(video);
                k++;
            }
        }

        // One list is used up, so the rest of the other is appended in its order.
        for (; j < images.size(); j++) {
            sortList.add(images.get(j));
        }

        for ( ; k < videos.size(); k++) {
            sortList.add(videos.get(k));
        }
        return sortList;
    }
}
