/*
 * Binds the sections of a draft below one header row, so data index n is adapter row n +
 * HEADER_COUNT; each section is a photo or video with up to 300 characters of text. folderPosition
 * marks the cover section and is kept on the same section as rows are moved, deleted or chosen,
 * with changes reported through OnChangedListener. Sections that resolve to local media files show
 * upload progress on a MaskLayout, while the others load from their URLs as already finished.
 * Partial refreshes use the payload NOTIFY_TAG for arrows, tag and cover label, and
 * NOTIFY_PROGRESS for the mask only, instead of a full rebind.
 */
package com.gallevex.familybook.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.bean.AlbumFile;
import com.gallevex.familybook.MaskLayout;
import com.gallevex.familybook.R;
import com.gallevex.familybook.Util;
import com.gallevex.familybook.entity.SectionEntity;
import com.gallevex.net.glide.GlideMediaUtil;
import com.gallevex.util.AppToast;
import com.gallevex.widget.flow.ThemeEntity;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.OnClickListener;
import com.cyteno.media.preview.base.CustomJzvdStd;

import app.media.query.MediaQuery;

import java.io.File;
import java.util.List;

public class DraftEditAdapter extends ListBaseAdapter<SectionEntity> {
    /**
     * Number of rows before the first section. Every notify call adds it to a data index, so
     * section 0 is adapter row 1.
     */
    public static final int HEADER_COUNT = 1;
    /**
     * Data index of the cover section. The cover label, the delete confirmation and the move and
     * delete handlers all read or adjust it.
     */
    public int folderPosition;
    public OnChangedListener onChangedListener;
    /**
     * When false, dealTag hides every row's tag view. It is changed through setShowTag, which
     * rebinds all rows.
     */
    public boolean showTag;

    public DraftEditAdapter(Context context) {
        super(context);
        // ref is 10 dp converted to pixels and truncated to int; at a density of 3 it is 30.
        // initUpAndDown multiplies it for padding and margins.
        ref = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_edit;
    }

    /**
     * Rebinds only this row's progress mask, through the NOTIFY_PROGRESS payload.
     */
    public void notifyItemProgress(int position) {
        notifyItemChanged(position + HEADER_COUNT, "NOTIFY_PROGRESS");
    }

    /**
     * Rebinds only this row's arrows, spacing, tag and cover label, through the NOTIFY_TAG
     * payload.
     */
    public void notifyItemTag(int position) {
        notifyItemChanged(position + HEADER_COUNT, "NOTIFY_TAG");
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        super.onBindItemHolder(holder, position, payloads);
        String notifyType = payloads.get(0).toString();
        if ("NOTIFY_TAG".equals(notifyType)) {
            View ivUp = holder.getView(R.id.iv_up);
            View ivDown = holder.getView(R.id.iv_down);
            View llContent = holder.getView(R.id.ll_content);
            initUpAndDown(ivUp, ivDown, llContent, position);
            ivUp.setVisibility(position == 0 || mDataList.size() <= 1 ? View.INVISIBLE : View.VISIBLE);
            ivDown.setVisibility(position == mDataList.size() - 1 || mDataList.size() <= 1 ? View.INVISIBLE : View.VISIBLE);
            dealTag(holder, position);
            TextView tvSelect = (TextView) holder.getView(R.id.tv_select);
            tvSelect.setText(folderPosition == position ? "封面" : "设为封面");
            tvSelect.setOnClickListener(folderPosition == position ? null : new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dealFolder(position);
                }
            });
        } else if ("NOTIFY_PROGRESS".equals(notifyType)) {
            MaskLayout flMask = (MaskLayout) holder.getView(R.id.fl_mask);
            dealProgress(flMask, mDataList.get(position).getProgress());
        }
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        View ivUp = holder.getView(R.id.iv_up);
        View ivDown = holder.getView(R.id.iv_down);
        final EditText etContent = (EditText) holder.getView(R.id.et_content);
        final MaskLayout flMask = (MaskLayout) holder.getView(R.id.fl_mask);
        TextView tvSelect = (TextView) holder.getView(R.id.tv_select);
        ImageView ivImage = (ImageView) holder.getView(R.id.iv_image);
        CustomJzvdStd jzvdStd = (CustomJzvdStd) holder.getView(R.id.cjs);
        View llContent = holder.getView(R.id.ll_content);
        View tvReupload = flMask.findViewById(R.id.tv_reupload);
        initUpAndDown(ivUp, ivDown, llContent, position);
        final SectionEntity sectionEntity = mDataList.get(position);

        // The button is hidden before the listener is called, and the section passed is the one
        // bound at this moment.
        tvReupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE); // 点击后隐藏
                if (onChangedListener != null) {
                    onChangedListener.onReupload(sectionEntity);
                }
            }
        });
        // print stays true unless the section's unique id resolves through MediaQuery to a local
        // file that exists; in that case the URL branch below is skipped.
        boolean print = true;
        if (!TextUtils.isEmpty(sectionEntity.getUnique())) { // 本地
            final AlbumFile albumFile = MediaQuery.findById(mContext, sectionEntity.getUnique());
            if (albumFile != null && new File(albumFile.getPath()).exists()) {
                print = false;
                dealProgress(flMask, mDataList.get(position).getProgress());
                // A media type of 2 is shown in the video player; any other type is shown as an
                // image.
                if (albumFile.getMediaType() == 2) {
                    ivImage.setVisibility(View.GONE);
                    jzvdStd.setVisibility(View.VISIBLE);
                    // Posted so the player has been laid out and getWidth() returns its real
                    // width. The height keeps the source aspect ratio: width 1080 and a 1920x1080
                    // file give 1080 * 1080 / 1920 = 607. Without a size the fallback is 4:3, so
                    // 1080 * 3 / 4 = 810.
                    jzvdStd.post(new Runnable() {
                        @Override
                        public void run() {
                            int maxWidth = jzvdStd.getWidth();
                            int[] size = albumFile.getPxSize();
                            if (size[0] > 0 && size[1] > 0) { // 取宽同比例放大到 maxWidth
                                jzvdStd.setSize(maxWidth, maxWidth * size[1] / size[0]);
                            } else {
                                jzvdStd.setSize(maxWidth, maxWidth * 3 / 4);
                            }
                            GlideMediaUtil.loadIcon(mContext, new File(albumFile.getPath()),
                                    R.mipmap.default_img, jzvdStd.thumbImageView);
                            jzvdStd.setUp(albumFile.getPath(), "");
                        }
                    });
                } else {
                    ivImage.setVisibility(View.VISIBLE);
                    // The image height is set to the file's raw pixel height only when that height
                    // is known; otherwise the layout's height is left unchanged.
                    if (albumFile.getHeight() > 0) {
                        ViewGroup.LayoutParams params = ivImage.getLayoutParams();
                        params.height = albumFile.getHeight();
                        ivImage.setLayoutParams(params);
                    }
                    jzvdStd.setVisibility(View.GONE);
                    GlideMediaUtil.loadIcon(mContext, new File(albumFile.getPath()), R.mipmap.default_img, ivImage);
                }
            }
        }
        if (print) {
            // Media loaded from URLs counts as already uploaded, so the mask is hidden.
            dealProgress(flMask, 100);
            final String videoUrl = sectionEntity.getVideoUrl();
            if (TextUtils.isEmpty(videoUrl)) {
                ivImage.setVisibility(View.VISIBLE);
                // The height comes from the h query parameter of the image URL when that parameter
                // parses and is positive.
                int[] sc = parseImageSizeFromUrl(sectionEntity.getImgUrl());
                if (sc != null && sc[1] > 0) {
                    ViewGroup.LayoutParams params = ivImage.getLayoutParams();
                    params.height = sc[1];
                    ivImage.setLayoutParams(params);
                }
                jzvdStd.setVisibility(View.GONE);
                GlideMediaUtil.loadIcon(mContext, sectionEntity.getImgUrl(), R.mipmap.default_img, ivImage);
            } else {
                ivImage.setVisibility(View.GONE);
                jzvdStd.setVisibility(View.VISIBLE);
                jzvdStd.post(new Runnable() {
                    @Override
                    public void run() {
                        int maxWidth = jzvdStd.getWidth();
                        // Same sizing as the local video branch, but width and height come from
                        // the video URL through Util, and the thumbnail is loaded from the
                        // section's image URL.
                        int[] size = Util.parseImageSizeFromUrl(videoUrl);
                        if (size[0] > 0 && size[1] > 0) { // 取宽同比例放大到 maxWidth
                            jzvdStd.setSize(maxWidth, maxWidth * size[1] / size[0]);
                        } else {
                            jzvdStd.setSize(maxWidth, maxWidth * 3 / 4);
                        }
                        GlideMediaUtil.loadIcon(mContext, sectionEntity.getImgUrl(), R.mipmap.default_img,
                                jzvdStd.thumbImageView);
                        jzvdStd.setUp(videoUrl, "");
                    }
                });
            }
        }
        tvSelect.setText(folderPosition == position ? "封面" : "设为封面");

        // The EditText is reused across rows, so the watcher from its previous bind is removed
        // first; otherwise typing here would also write into the earlier section. The watcher is
        // kept in the view's tag so it can be found on the next bind.
        if (etContent.getTag() != null && etContent.getTag() instanceof CTextWatcher) {
            etContent.removeTextChangedListener((CTextWatcher) etContent.getTag());
        }
        CTextWatcher ctw = new CTextWatcher(etContent, sectionEntity);
        etContent.addTextChangedListener(ctw);
        etContent.setTag(ctw);
        // setText runs after the new watcher is attached, so it writes the same text back into
        // this section, null when empty, and touches no other section.
        etContent.setText(sectionEntity.getContent() != null ? sectionEntity.getContent() : "");
        holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobAgentUtils.addAgent(mContext, 3, "familyletter_delete_photo");
                // Deleting the cover, or a section that has written text, asks for confirmation
                // first. A section with neither is removed at once.
                if (position == folderPosition) { // 封面
                    ADialog.newBuilder().with(mContext).layoutId(R.layout.dialog_operation_confirm_f)
                            .viewText(R.id.tv_title, "此节中包含封面，是否删除")
                            .viewText(R.id.tv_confirm, "删除此节").size(0.8f, -2f)
                            .viewClickListener(R.id.tv_confirm, new OnClickListener() {
                                @Override
                                public void onClick(View dialogView, View clickedView) {
                                    deleteDeal(position);
                                }
                            }).viewClickListener(R.id.tv_cancel, null).show();
                } else if (!TextUtils.isEmpty(sectionEntity.getContent())) {
                    ADialog.newBuilder().with(mContext).layoutId(R.layout.dialog_operation_confirm_f)
                            .viewText(R.id.tv_title, "此节中有写好的照片故事，是否删除")
                            .viewText(R.id.tv_confirm, "删除此节").size(0.8f, -2f)
                            .viewClickListener(R.id.tv_confirm, new OnClickListener() {
                                @Override
                                public void onClick(View dialogView, View clickedView) {
                                    deleteDeal(position);
                                }
                            }).viewClickListener(R.id.tv_cancel, null).show();
                } else {
                    deleteDeal(position);
                }
            }
        });
        tvSelect.setOnClickListener(folderPosition == position ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dealFolder(position);
            }
        });
        dealTag(holder, position);
    }

    /**
     * Reads the integer w and h query parameters: a URL ending in ?w=800&h=600 gives {800, 600}. A
     * missing or non-numeric parameter, or an unparsable URL, makes parsing throw, and the method
     * returns null.
     */
    public int[] parseImageSizeFromUrl(String mediaUrl) {
        try {
            Uri uri = Uri.parse(mediaUrl);
            return new int[]{Integer.parseInt(uri.getQueryParameter("w")), Integer.parseInt(uri.getQueryParameter("h")),};
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Removes the section, then keeps folderPosition on the right section and refreshes the
     * affected rows before reporting the deletion.
     */
    private void deleteDeal(int position) {
        remove(position);
        if (folderPosition == position && onChangedListener != null && !mDataList.isEmpty()) {
            // Wraps by the new size. With three sections and the cover at index 2, deleting the
            // cover leaves size 2 and the cover moves to 2 % 2 = 0. Deleting a cover at index 1
            // gives 1 % 2 = 1, which is the section that slid into its place.
            folderPosition = position % mDataList.size(); //删除封面后重新设定封面
            notifyItemChanged(folderPosition + HEADER_COUNT, "NOTIFY_TAG");
            onChangedListener.onFolderChanged(folderPosition);
        } else if (position < folderPosition) {
            folderPosition = folderPosition - 1;
        }
        if (mDataList.size() == position) { // 当前去掉的是最后一项
            // The new last row is rebound with NOTIFY_TAG so its down arrow is hidden and its
            // bottom spacing shrinks.
            notifyItemChanged(position + HEADER_COUNT - 1, "NOTIFY_TAG"); // 处理当前最后的一项
        }
        if (onChangedListener != null) {
            onChangedListener.onDelete(position);
        }
    }

    // progress: -1 上传失败，0 等待上传，100 上传完成，其余为上传进度
    private void dealProgress(MaskLayout flMask, int progress) {
        View tvReupload = flMask.findViewById(R.id.tv_reupload);
        View tvWait = flMask.findViewById(R.id.tv_wait);
        // Both -1 and 0 reset the bar to 0 and show either the reupload label or the waiting
        // label. Values between 0 and 100 show the bar with both labels hidden.
        if (progress == -1) {
            flMask.setVisibility(View.VISIBLE);
            tvWait.setVisibility(View.GONE);
            tvReupload.setVisibility(View.VISIBLE);
            flMask.setProgress(0);
        } else if (progress == 0) {
            flMask.setVisibility(View.VISIBLE);
            tvWait.setVisibility(View.VISIBLE);
            tvReupload.setVisibility(View.GONE);
            flMask.setProgress(0);
        } else if (progress == 100) {
            flMask.setVisibility(View.GONE);
        } else {
            flMask.setVisibility(View.VISIBLE);
            tvWait.setVisibility(View.GONE);
            tvReupload.setVisibility(View.GONE);
            flMask.setProgress(progress);
        }
    }

    /**
     * Shows the section's category name, or empty text with a hint when there is none. A tap
     * passes the position and a ThemeEntity, built from the current category id and name, to
     * onTagSelect.
     */
    private void dealTag(SuperViewHolder holder, int position) {
        TextView tvTag = (TextView) holder.getView(R.id.tv_tag);
        if (!showTag) {
            tvTag.setVisibility(View.GONE);
            return;
        }
        tvTag.setVisibility(View.VISIBLE);
        final SectionEntity sectionEntity = mDataList.get(position);
        if (!TextUtils.isEmpty(sectionEntity.getCateName())) {
            tvTag.setHint("");
            tvTag.setText(sectionEntity.getCateName());
        } else {
            tvTag.setText("");
            tvTag.setHint("选择照片标签");
        }
        tvTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChangedListener != null) {
                    ThemeEntity te = new ThemeEntity(sectionEntity.getCateId(), sectionEntity.getCateName(), "");
                    onChangedListener.onTagSelect(position, te);
                }
            }
        });
    }

    /**
     * The old and new cover rows are both rebound with NOTIFY_TAG, so only the new one reads as
     * cover and has no select listener. The old index must be saved before folderPosition is
     * overwritten.
     */
    private void dealFolder(int position) {
        int lastFolder = folderPosition; // 先刷新设过封面的
        folderPosition = position;
        notifyItemChanged(lastFolder + HEADER_COUNT, "NOTIFY_TAG");
        notifyItemChanged(folderPosition + HEADER_COUNT, "NOTIFY_TAG");
        if (onChangedListener != null) {
            onChangedListener.onFolderChanged(folderPosition);
        }
    }

    /**
     * Base spacing unit in pixels, set once in the constructor.
     */
    public final int ref;

    /**
     * Sets arrow visibility, spacing and move handlers for one row. A row with an up arrow gets
     * top padding 3 * ref and top margin 2 * ref instead of ref and 0. A row with a down arrow
     * gets bottom padding 4 * ref and bottom margin 2 * ref instead of 2 * ref and 0.
     */
    private void initUpAndDown(View ivUp, View ivDown, View llContent, final int position) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llContent.getLayoutParams();
        if (position == 0 || mDataList.size() <= 1) { // 首项不要上移 唯一也不要上移
            ivUp.setVisibility(View.INVISIBLE);
            llContent.setPadding(llContent.getPaddingLeft(), ref, llContent.getPaddingRight(), llContent.getPaddingBottom());
            layoutParams.topMargin = 0;
        } else {
            ivUp.setVisibility(View.VISIBLE);
            llContent.setPadding(llContent.getPaddingLeft(), ref * 3, llContent.getPaddingRight(), llContent.getPaddingBottom());
            layoutParams.topMargin = ref * 2;
        }
        if (mDataList.size() <= 1 || position == mDataList.size() - 1) {
            ivDown.setVisibility(View.INVISIBLE);
            llContent.setPadding(llContent.getPaddingLeft(), llContent.getPaddingTop(), llContent.getPaddingRight(),
                    ref * 2);
            layoutParams.bottomMargin = 0;
        } else {
            ivDown.setVisibility(View.VISIBLE);
            llContent.setPadding(llContent.getPaddingLeft(), llContent.getPaddingTop(), llContent.getPaddingRight(),
                    ref * 4);
            layoutParams.bottomMargin = ref * 2;
        }
        ivUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobAgentUtils.addAgent(mContext, 3, "familyletter_move_photo");
                // Adjusts the cover index before the swap. With the cover at 1, moving row 2 up
                // leaves the cover section at 2, and moving the cover itself up puts it at
                // position - 1.
                if (position == folderPosition) { // 自己上移
                    folderPosition = folderPosition - 1;
                } else if (position - 1 == folderPosition) { // 上移目标
                    folderPosition = folderPosition + 1;
                }
                // Swaps the section with the one above. The move notification animates the change,
                // and the range change requests a rebind of both rows so their captured positions,
                // arrows and cover labels follow the new order.
                mDataList.add(position - 1, mDataList.remove(position));
                notifyItemMoved(position + HEADER_COUNT, position + HEADER_COUNT - 1);
                notifyItemRangeChanged(position + HEADER_COUNT - 1, 2);
            }
        });
        ivDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobAgentUtils.addAgent(mContext, 3, "familyletter_move_photo");
                // Mirrors the up move: with the cover at 1, moving row 0 down leaves the cover
                // section at 0.
                if (position == folderPosition) { // 自己下移
                    folderPosition = folderPosition + 1;
                } else if (position + 1 == folderPosition) { // 下移目标
                    folderPosition = folderPosition - 1;
                }
                mDataList.add(position + 1, mDataList.remove(position));
                notifyItemMoved(position + HEADER_COUNT, position + HEADER_COUNT + 1);
                notifyItemRangeChanged(position + HEADER_COUNT, 2);
            }
        });
    }

    /**
     * Rebinds every row, because the cover label and click listeners of both the old and new cover
     * rows depend on this value.
     */
    public void setFolderPosition(int folderPosition) {
        this.folderPosition = folderPosition;
        notifyDataSetChanged();
    }

    public void setOnChangedListener(OnChangedListener onChangedListener) {
        this.onChangedListener = onChangedListener;
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
        notifyDataSetChanged();
    }

    /**
     * Copies one EditText's text into one section as the user types, capped at 300 characters.
     */
    public class CTextWatcher implements TextWatcher {
        public final EditText etContent;
        public final SectionEntity sectionEntity;

        public CTextWatcher(EditText et, SectionEntity sectionEntity) {
            this.etContent = et;
            this.sectionEntity = sectionEntity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text over 300 characters is cut to the first 300 and written back. That setText
            // calls afterTextChanged again with exactly 300 characters, which takes the else
            // branch and stores the same string, so the cycle stops there. setSelection(300) then
            // puts the cursor at the end.
            if (!TextUtils.isEmpty(s) && s.length() > 300) {
                AppToast.showShortText(mContext, "超过300字，请修改后发表");
                sectionEntity.setContent(s.subSequence(0, 300).toString());
                etContent.setText(s.subSequence(0, 300));
                etContent.setSelection(300);
            } else {
                // Empty text is stored as null, not as an empty string.
                sectionEntity.setContent(TextUtils.isEmpty(s) ? null : s.toString());
            }
        }
    }

    /**
     * Callbacks for changes the adapter cannot complete by itself: a new cover index, a removed
     * data index, a reupload request, and a tag choice for a data position.
     */
    public interface OnChangedListener {
        void onFolderChanged(int folderPosition);
        void onDelete(int position);
        void onReupload(SectionEntity sectionEntity);
        void onTagSelect(int position, ThemeEntity themeEntity);
    }
}
