/*
 * Pages through a list of images for a ViewPager, looping endlessly when there is more than one.
 * Each page is inflated on demand, added to the container and returned as its own key, so
 * isViewFromObject compares by identity and destroyItem removes that same view. A tap opens the
 * gallery preview at the image's index; when a theme name was given, it first records an analytics
 * event carrying that theme.
 */
package com.gallevex.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.bean.infoflow.ImgEntity;
import com.gallevex.utils.GalleryUtil;

import java.util.List;

public class DiscoveryVpAdapter extends PagerAdapter {

    public final Context mContext;
    /**
     * The two-argument constructor leaves this null, which turns the analytics event off.
     */
    public final String theme;
    public List<ImgEntity> imageList;
    /**
     * Fixed at construction from the list's size; later changes to imageList don't change the page
     * count or the wrap-around.
     */
    public int dataSize;

    public DiscoveryVpAdapter(Context context, List<ImgEntity> mImageList) {
        this(context, mImageList, null);
    }

    public DiscoveryVpAdapter(Context context, List<ImgEntity> mImageList, String theme) {
        mContext = context;
        imageList = mImageList;
        dataSize = mImageList.size();
        this.theme = theme;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // more than one image: page endlessly
        if (dataSize > 1) {
            // The huge count lets the user swipe almost without end, and pages map back to images
            // through position % dataSize. With one or zero images the count is the real size, so
            // the modulo never runs with zero.
            return Integer.MAX_VALUE;
        } else {
            return dataSize;
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // For example, with 3 images, page 7 shows image 7 % 3 = 1.
        final ImgEntity imgEntity = imageList.get(position % dataSize);
        // The page is inflated with no parent and then added to the container by hand, because
        // PagerAdapter expects instantiateItem to attach the page.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_discovery_album, null, false);
        container.addView(inflate);
        View scv = inflate.findViewById(R.id.scv);
        scv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(theme)) {
                    MobAgentUtils.addAgent(mContext, 3, "discover_click_photo", new Pair<>("topic_name", theme));
                }
                // The preview gets the whole list and the real image index, not the looping page
                // position.
                GalleryUtil.toPreview(mContext, imageList, position % dataSize);
            }
        });
        View videoController = inflate.findViewById(R.id.iv_video_play);
        ImageView imageView = inflate.findViewById(R.id.iv_image);
        GalleryUtil.loadImage(mContext, imgEntity, imageView, videoController);
        return inflate;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
