/*
 * Hosts a gallery fragment for picking photos or videos, up to 20 in total minus a count the
 * caller has already chosen. The fragment reports selection and folder changes back here, and
 * these update the "selected n/max" label, the confirm button and the folder name. Confirm, back
 * and the camera auto-jump all exit through dealSelectedResult. It finishes with RESULT_OK and,
 * when files were chosen, adds a JSON list of them under RESULT.
 */
package com.gallevex.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.bean.AlbumFolder;
import com.google.gson.Gson;
import com.cyteno.media.scan.ui.GalleryFragment;

import app.media.album.scan.listener.CameraAutoJumpListener;
import app.media.album.scan.listener.GallerySelectionListener;
import app.media.album.scan.listener.FolderChangeListener;

import java.util.ArrayList;

public class ChooseMediaActivity extends BaseActivity implements
		GallerySelectionListener,
		FolderChangeListener, View.OnClickListener {
	public static final int MAX_PHOTO_COUNT = 20;
	public int maxImageCount;
	public TextView tvName;
	public TextView tvIndex;
	public TextView tvConfirm;
	public TextView tvTips;
	public GalleryFragment galleryFragment;
	public AlbumFolder currentFolder;

	public static void startSelf(Activity activity, int hasSelectedCount, int requestCode) {
		Intent intent = new Intent(activity, ChooseMediaActivity.class);
		// The extra is written only for a positive count. Otherwise initParams falls back to 0,
		// which gives the full limit of 20.
		if (hasSelectedCount > 0) {
			intent.putExtra("HAS_SELECTED_COUNT", hasSelectedCount);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public Object layout() {
		return R.layout.acitivity_media_choose;
	}

	@Override
	public void initParams() {
		// Remaining capacity: with 5 already selected, the limit is 15. It must be set before
		// initViews, which prints it and passes it to a new fragment.
		maxImageCount = MAX_PHOTO_COUNT - getIntent().getIntExtra("HAS_SELECTED_COUNT", 0);
	}

	@Override
	public void initViews(View v) {
		getTitleBarHelper().hideTitleBar();
		tvTips = (TextView) findViewById(R.id.tv_tips);
		tvTips.setText(String.format("一次最多上传%d个照片或视频", maxImageCount));
		tvName = (TextView) findViewById(R.id.tv_name);
		tvIndex = (TextView) findViewById(R.id.tv_index);
		tvConfirm = (TextView) findViewById(R.id.tv_confirm);
		tvConfirm.setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		// getGalleryFragment reuses a fragment already registered under the "Gallery" tag. A
		// recreated activity therefore keeps the restored fragment and its selection instead of
		// creating a new one.
		galleryFragment = getGalleryFragment();
		getSupportFragmentManager()
				.beginTransaction().replace(R.id.fl_content, galleryFragment, "Gallery")
				.commit();
		tvName.setOnClickListener(this);
		galleryFragment.setCustomListener(new CameraAutoJumpListener() {
			@Override
			public boolean isCameraAutoJump() {
				return true;
			}

			@Override
			public void cameraAutoJump(ArrayList<AlbumFile> albumFiles) {
				onSelectFinishd();
			}
		});
	}

	@Override
	public void loadData() {
		updateIndex(0);
	}

	private GalleryFragment getGalleryFragment() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("Gallery");
		if (fragment instanceof GalleryFragment) {
			return (GalleryFragment) fragment;
		}
		return galleryFragment == null ? GalleryFragment.newInstance(maxImageCount, true) : galleryFragment;
	}

	@Override
	public void onChanged(ArrayList<AlbumFile> albumFiles, int index) {
		updateIndex(index);
	}

	/**
	 * The label and the button are recomputed from the fragment's current selection, so 3 of 15
	 * shows 已选择 3/15. Confirm stays disabled while nothing is selected.
	 */
	private void updateIndex(int index) {
		ArrayList<AlbumFile> selFiles = galleryFragment.getSelectedFiles();
		tvIndex.setText(String.format("已选择 %d/%d", selFiles == null ? 0 : galleryFragment.getSelectedFiles().size(), maxImageCount));
		tvConfirm.setEnabled(selFiles != null && !selFiles.isEmpty());
	}

	private void dealSelectedResult(ArrayList<AlbumFile> selFiles) {
		Intent intent = new Intent();
		// The back paths pass null. They still return RESULT_OK, but without the RESULT extra, so
		// callers must check whether it is present.
		if (selFiles != null && !selFiles.isEmpty()) {
			Gson gson = new Gson();
			String jsonVal = gson.toJson(selFiles);
			intent.putExtra("RESULT", jsonVal);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onSelectFinishd() {
		ArrayList<AlbumFile> selFiles = galleryFragment == null ? null : galleryFragment.getSelectedFiles();
		dealSelectedResult(selFiles);
	}

	@Override
	public void onFolderChanged(AlbumFolder folder) {
		// Clearing the selected state resets the folder-name toggle that onClick flips when
		// opening the folder list. The name text is rewritten only when a different folder
		// arrives.
		tvName.setSelected(false);
		if (!folder.equals(currentFolder)) {
			currentFolder = folder;
			tvName.setText(folder.getName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_confirm:
				onSelectFinishd();
				break;
			case R.id.iv_back:
				dealSelectedResult(null);
				break;
			case R.id.tv_name:
				tvName.setSelected(!tvName.isSelected());
				if (galleryFragment != null) {
					galleryFragment.toggleFolderList();
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called. dealSelectedResult does the finishing, so back also returns
		// RESULT_OK.
		dealSelectedResult(null);
	}

}
