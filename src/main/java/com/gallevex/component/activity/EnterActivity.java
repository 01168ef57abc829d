/*
 * Entry screen for starting a publish flow. It shows a fading, auto-looping carousel of effect
 * pictures from MainViewModel, a pulsing album button, and a thumbnail of the first gathered album
 * folder once storage permission is granted. Each click branch records an analytics event with
 * code 3 and then opens the camera, photo picker, gathered folders, WeChat mini program or album
 * flow. A local broadcast whose action is the package name plus ".Publish" finishes the screen.
 * The receiver is registered in initParams and unregistered in onDestroy, and the pulse runs
 * between onResume and onPause.
 */
package com.gallevex.component.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.base.component.StatusBarUtil;
import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.bean.AlbumFolder;
import com.gallevex.bean.EffectEntity;
import com.gallevex.controller.AlbumController;
import com.gallevex.controller.PublishStartController;
import com.gallevex.gallery.api.recorder.ShootActivity;
import com.gallevex.gallery.ui.GatherActivity;
import com.gallevex.login.util.WXUtil;
import com.gallevex.net.glide.GlideMediaUtil;
import com.gallevex.util.AppToast;
import com.gallevex.util.ClipBoardUtil;
import com.gallevex.util.log.LogUtil;
import com.gallevex.viewmodel.MainViewModel;
import com.gallevex.widget.viewpager.VpFactory;
import com.gallevex.widget.viewpager.VpViewAdapter;
import com.gallevex.widget.viewpager.VpViewPager;
import com.gallevex.widget.viewpager.transformer.FadeTransformer;

import d.m.album.AlbumLoader;
import app.media.scan.ScanCallback;
import app.album.scan.GatherTask;
import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EnterActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Passed to AlbumLoader.loadAlbums as its count argument when the user picks photos.
   */
  public static final int MAX_PHOTO_COUNT = 20;
  public View mMakeAlbum;
  public MainViewModel viewModel;
  public VpViewAdapter vpAdapter;
  public VpViewPager vvp;
  /**
   * Backs the carousel: the VpFactory reads its size and items lazily, so its contents must match
   * the adapter installed in onChanged.
   */
  public List<EffectEntity.Pic> picList = new ArrayList();
  /**
   * Set in onDestroy and checked by the asynchronous folder scan, together with isFinishing and
   * isDestroyed, so views are not touched after teardown.
   */
  public boolean isDestroy = false;
  /**
   * Created in initViews, started in onResume and cancelled in onPause, so it only animates while
   * the screen is in front.
   */
  public ValueAnimator valueAnimator;


  public View ivTimesNew;
  public ImageView ivTimes;

  public static void startSelf(Context context) {
    Intent starter = new Intent(context, EnterActivity.class);
    // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, because there
    // is no caller task to join.
    if (!(context instanceof Activity)) {
      starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(starter);
  }

  @Override
  public Object layout() {
    return R.layout.activity_enter;
  }

  @Override
  public void initParams() {

    // The action string must match the one sent in onResume and checked in the receiver; the
    // registration is paired with the unregister call in onDestroy.
    IntentFilter intentFilter = new IntentFilter(getPackageName() + ".Publish");
    LocalBroadcastManager.getInstance(getApplicationContext())
        .registerReceiver(receiver, intentFilter);
  }

  @Override
  public void initViews(View view) {
    StatusBarUtil.hideNavigation(getWindow());
    setStatusBar(true, Color.TRANSPARENT);

    getTitleBarHelper().hideTitleBar();
    ivTimesNew = view.findViewById(R.id.iv_times_new);
    ivTimes = view.findViewById(R.id.iv_times);


    view.findViewById(R.id.iv_back).setOnClickListener(this);
    mMakeAlbum = view.findViewById(R.id.rrfl_make_album);
    mMakeAlbum.setOnClickListener(this);
    view.findViewById(R.id.ll_wx_imports).setOnClickListener(this);
    view.findViewById(R.id.ll_pick_photo).setOnClickListener(this);
    view.findViewById(R.id.ll_times).setOnClickListener(this);
    view.findViewById(R.id.iv_shoot).setOnClickListener(this);
    vvp = view.findViewById(R.id.vvp);
    vvp.setScrollTime(800);
    vvp.setPageTransformer(false, new FadeTransformer());

    // Animates 1 to 1.2 over 500 ms, repeating forever in reverse, so each cycle grows the button
    // to 120% and back in about one second.
    valueAnimator = ValueAnimator.ofFloat(1, 1.2f).setDuration(500);
    valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
    valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // The same value goes to both axes so the button scales uniformly around its pivot.
        mMakeAlbum.setScaleX(value);
        mMakeAlbum.setScaleY(value);
      }
    });

  }

  @Override
  public void loadData() {
    /*相册检查*/
    PermissionRequest.request(new PermissionCallback() {
      @Override
      public void onComplete(boolean isAllGranted, String failedPermission) {
        if (!isAllGranted) {
          AppToast.showShortText(mContext, failedPermission);
          return;
        }
        new GatherTask(mContext, new ScanCallback<List<AlbumFolder>>() {
          @Override
          public void scanComplete(List<AlbumFolder> result) {
            // The scan reports back asynchronously, so the activity may already be finishing or
            // destroyed when it does.
            if (isDestroy || isFinishing() || isDestroyed()) {
              return;
            }
            // With no folders the new badge is hidden and ivTimes keeps whatever the layout gave
            // it.
            if (result == null || result.isEmpty()) {
              ivTimesNew.setVisibility(View.GONE);
            } else {
              // The thumbnail comes from the first file of the first folder, and icon_times serves
              // as both placeholder and error image.
              AlbumFile albumFile = result.get(0).getAlbumFiles().get(0);
              GlideMediaUtil.loadIcon(mContext, new File(albumFile.getPath()), R.mipmap.icon_times, R.mipmap.icon_times, ivTimes);


              ivTimesNew.setVisibility(result.get(0).isNew() ? View.VISIBLE : View.GONE);
            }
          }
        }).execute();
      }
    }, mContext, Manifest.permission.READ_EXTERNAL_STORAGE);

    viewModel = new ViewModelProvider(this, new MainViewModel.Factory(getApplication())).get(MainViewModel.class);
    viewModel.getEffectObservable().observe(this, new Observer<EffectEntity>() {
      @Override
      public void onChanged(EffectEntity entity) {
        if (entity != null && !entity.getList().isEmpty()) {
          // picList is cleared first, so a new entity replaces the previous pictures instead of
          // appending to them.
          picList.clear();
          picList.addAll(entity.getList());
          // A fresh adapter is built on every non-empty emission, so the pager always reflects the
          // current picList.
          vpAdapter = new VpViewAdapter(new VpFactory<View>() {
            @Override
            public boolean loopInfinitly() {
              // Only more than one picture loops: with one picture the pager shows a single static
              // page, with three it wraps from the last back to the first.
              return picList.size() > 1;
            }

            @Override
            public int totalCount() {
              return picList.size();
            }

            @Override
            public View createView(int position) {
              LogUtil.d(String.format("position:%d", position));
              ImageView photo = new ImageView(mContext);
              photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
              GlideMediaUtil.loadIcon(mContext, picList.get(position).getUrl(), R.mipmap.default_img, photo);
              return photo;
            }
          });
          vvp.setAdapter(vpAdapter);
          if (picList.size() > 1) {
            // Auto-advances every 3000 ms, under the same more-than-one condition as
            // loopInfinitly, so a single picture never scrolls.
            vvp.startAutoLoop(3000, true);
          }
        }
      }
    });
    // Triggers the fetch; results arrive through the observer registered just above.
    viewModel.getEffectList(mContext);

  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.iv_back:
        finish();
        break;
      case R.id.iv_shoot:
        MobAgentUtils.addAgent(mContext, 3, "release_camera");
        ShootActivity.startSelf(mContext, true);
        break;
      case R.id.ll_pick_photo:
        MobAgentUtils.addAgent(mContext, 3, "release_photo");


        AlbumLoader.loadAlbums(mContext, "发布页", MAX_PHOTO_COUNT, new ScanCallback<List<AlbumFile>>() {
          @Override
          public void scanComplete(List<AlbumFile> files) {
            // A cancelled or empty selection returns early, so neither the confirm event nor the
            // publish flow happens.
            if (files == null || files.isEmpty()) {
              return;
            }
            MobAgentUtils.addAgent(mContext, 3, "select_confirm",
                new Pair<>("faction", "上传"),
                new Pair<>("page_name", "首页")
            );
            // The selection is copied into a new ArrayList, so the list handed to startPublish is
            // separate from the one the scan callback received.
            ArrayList<AlbumFile> tmp = new ArrayList<>();
            tmp.addAll(files);
            PublishStartController.startPublish(mContext, tmp, null, null);
          }
        });


        break;
      case R.id.ll_times:
        MobAgentUtils.addAgent(mContext, 3, "release_recommended");
        // The new badge is cleared as soon as the user opens the gathered folders.
        ivTimesNew.setVisibility(View.GONE);
        GatherActivity.startSelf(mContext);
        break;

      case R.id.ll_wx_imports:
        //微信导入
        MobAgentUtils.addAgent(mContext, 3, "import_wechat_photo");
        WXUtil.launchMiniProgram(mContext);
        break;
      case R.id.rrfl_make_album:
        MobAgentUtils.addAgent(mContext, 3, "release_gallery");
        AlbumController.startAlbum(mContext);
        break;
      default:
        break;
    }

  }

  @Override
  public void onDestroy() {
    // The flag is set first, so any scan callback that lands during teardown bails out.
    isDestroy = true;
    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    // This checks the view animation; the pulse started in onResume is cancelled separately below.
    if (mMakeAlbum.getAnimation() != null) {
      mMakeAlbum.getAnimation().cancel();
      // Cancelling leaves the scale at whatever value it had reached, so it is reset to 1 to avoid
      // freezing the button mid-pulse.
      mMakeAlbum.setScaleX(1);
      mMakeAlbum.setScaleY(1);
    }
    if (valueAnimator != null) {
      valueAnimator.cancel();
      mMakeAlbum.setScaleX(1);
      mMakeAlbum.setScaleY(1);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    int goIndex = ClipBoardUtil.getGoIndex(mContext);
    // A goIndex of zero or more is consumed once: the clipboard is cleared so it does not fire
    // again, then the Publish broadcast finishes every EnterActivity listening, including this
    // one.
    if (goIndex >= 0) {
      ClipBoardUtil.clear(mContext);
      Intent intent = new Intent(getPackageName() + ".Publish");
      LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
      finish();
    }

    if (valueAnimator != null) {
      // The scale is reset before starting, so the pulse always begins from normal size.
      mMakeAlbum.setScaleX(1);
      mMakeAlbum.setScaleY(1);
      valueAnimator.start();
    }
  }

  public BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Only the Publish action finishes the screen; any other action is ignored.
      if ((getPackageName() + ".Publish").equals(intent.getAction())) {
        finish();
      }
    }
  };
}
