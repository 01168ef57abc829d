/*
 * One template page: it shows the cover image, and while resumed it plays the template's SVGA
 * animation in place of that cover and records a view event. Background music goes through a
 * static handler. playBgAudio queues message 1001 carrying the template's music URL, and the
 * handler plays it with the context stored by the last onProxyResume. The host activity calls
 * playBgAudio and stopBgAudio as pages change.
 */
package com.gallevex.gallery.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.gallery.R;
import com.gallevex.gallery.api.audio.record.SoundPlayerManager;
import com.gallevex.gallery.bean.TemplateBean;
import com.gallevex.net.glide.GlideMediaUtil;
import com.cyteno.media.base.BaseFragment;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

public class AlbumPageFragment extends BaseFragment {

    public SVGAImageView    svg;
    public TemplateBean     template;
    public ImageView        ivFolder;
    public SVGAVideoEntity  svgaEntity;
    /**
     * sContext is static and overwritten by each page that resumes; the shared handler plays audio
     * with it.
     */
    public static Context sContext;

    /**
     * The template travels as a Serializable argument under "TEMPLATE", and initParams reads it
     * back.
     */
    public static AlbumPageFragment newInstance(TemplateBean template) {
        AlbumPageFragment fragment = new AlbumPageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TEMPLATE", template);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean initParams() {
        if (getArguments() != null && getArguments().containsKey("TEMPLATE")) {
            template = (TemplateBean) getArguments().getSerializable("TEMPLATE");
        }
        return true;
    }

    @Override
    public void initViews(View contentView) {
        ivFolder = contentView.findViewById(R.id.iv_folder);
        svg = contentView.findViewById(R.id.svg);
        // The cover stays visible until an animation starts or after it stops.
        GlideMediaUtil.loadIcon(mContext, template.getCover_size_big(), 0, ivFolder);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_album_page;
    }

    @Override
    public void onProxyPause() {
        super.onProxyPause();
        // After 100 ms the animation stops and the cover is shown again.
        svg.postDelayed(new Runnable() {
            @Override
            public void run() {
                svg.stopAnimation();
                ivFolder.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    @Override
    public void onProxyResume() {
        super.onProxyResume();
        sContext = mContext;
        MobAgentUtils.addAgent(sContext, 3, "gallery_view", new Pair<>("galleryid", template.getId()));
        // The page's music URL is also published to the activity's static field.
        AlbumActivity.CURRENT_AUDIO_URL = template.getBgm_url();

        try {
            // The parsed entity is kept in svgaEntity, so only the first resume downloads and
            // parses the URL; later resumes reuse it.
            if (svgaEntity != null) {
                svg.setImageDrawable(new SVGADrawable(svgaEntity));
                svg.startAnimation();
                ivFolder.setVisibility(View.GONE);
            } else {
                SVGAParser svgaParser = new SVGAParser(mContext);
                svgaParser.parse(new URL(template.getSvga()), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                        svgaEntity = svgaVideoEntity;
                        svg.setImageDrawable(new SVGADrawable(svgaEntity));
                        svg.startAnimation();
                        ivFolder.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        ivFolder.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            ivFolder.setVisibility(View.VISIBLE);
        }
    }

    public static Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                Bundle bundle = msg.getData();
                String url = bundle.getString("audio_url");
                SoundPlayerManager.getInstance().playRemoteRecorder(sContext, url, null);
            }
        }
    };


    public void playBgAudio() {
        // Dropping any queued 1001 first means rapid calls play only the latest URL.
        sHandler.removeMessages(1001);
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("audio_url", template.getBgm_url());
        message.what = 1001;
        message.setData(bundle);
        sHandler.sendMessage(message);
    }

    /**
     * Stopping also removes a queued play message, so a pending message cannot restart audio after
     * the stop.
     */
    public void stopBgAudio() {
        SoundPlayerManager.getInstance().stopCurrentPlay();
        sHandler.removeMessages(1001);
    }
}
