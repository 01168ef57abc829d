/*
 * Shows the albums a picture can be added to in a two-column grid, lets the user select some, and
 * submits them. startSelf passes the picture id as an extra, and loadData reads it. loadData then
 * registers observers on GalleryViewModel and requests the album list. Each selection change from
 * the adapter goes to refreshConfirmBtn, which enables the confirm button and sends the chosen
 * category ids. A true push result broadcasts a refresh and closes the screen.
 */
package com.gallevex.gallery.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.ImageView
import com.gallevex.base.common.UserConfigs
import com.gallevex.base.component.BaseActivity
import com.gallevex.gallery.R
import com.gallevex.gallery.bean.SelectAlbumBean
import com.gallevex.gallery.viewmodel.GalleryViewModel
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import kotlinx.android.synthetic.main.activity_select_album.*

/**
 * Description: 选择专辑页面
 */
class SelectAlbumActivity : BaseActivity() {

    // Created on the first non-empty album list, so grid setup happens only once.
    var mAdapter: SelectAlbumAdapter? = null
    var viewModel: GalleryViewModel? = null

    // Stays empty until loadData copies the "picId" extra into it.
    var picId = ""

    /**
     * 布局
     */
    override fun layout(): Any {
        return R.layout.activity_select_album
    }

    /**
     * 初始化控件
     */
    override fun initViews(view: View) {
        titleBarHelper.hideTitleBar()
        findViewById<ImageView>(R.id.cancelIv)!!.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * 初始化数据
     */
    override fun loadData() {
        // The !! throws if the activity was started without a "picId" extra; startSelf always adds
        // it.
        picId = intent.getStringExtra("picId")!!
        viewModel = ViewModelProviders.of(this, GalleryViewModel.Factory(application)).get(GalleryViewModel::class.java)
        viewModel?.selectAlbumObservable?.observe(this, Observer {
            // A null or empty list is ignored, so the grid keeps whatever it showed before.
            if (!it.isNullOrEmpty()) {
                if (mAdapter == null) {
                    mAdapter = SelectAlbumAdapter(this)
                    selectAlbumRv.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
                    selectAlbumRv.adapter = LRecyclerViewAdapter(mAdapter)
                    mAdapter?.addListener(object : SelectAlbumAdapter.OnSelectAlbumAdapterListener {
                        override fun onSelectChange(selectList: ArrayList<SelectAlbumBean>) {
                            refreshConfirmBtn(selectList)
                        }
                    })
                    // With pull-to-refresh and load-more off, the list changes only through
                    // viewModel emissions.
                    selectAlbumRv.setPullRefreshEnabled(false)
                    selectAlbumRv.setLoadMoreEnabled(false)
                }
                mAdapter?.setDataList(it)
            }
        })
        viewModel?.pushAlbumObservable?.observe(this, Observer {
            // Only a true result acts; false or null leave the screen open.
            if (it == true) {
                // The action is the package name plus ".ForceRefresh", so package "a.b" sends
                // "a.b.ForceRefresh".
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent(packageName + ".ForceRefresh"))
                onBackPressed()
            }
        })
        // Both observers are registered before this call, so the results it triggers reach them.
        viewModel?.fetchSelectAlbumList(applicationContext, UserConfigs.getInstance().homeId, picId)
    }

    /**
     * 刷新确定按钮状态
     */
    fun refreshConfirmBtn(selectList: ArrayList<SelectAlbumBean>) {
        if (selectList.isNotEmpty()) {
            confirmTv.isClickable = true
            confirmTv.isEnabled = true
            confirmTv.setTextColor(resources.getColor(R.color.colorWhite))
            confirmTv.setBackgroundResource(R.mipmap.discover_upload)
            // Each enabling call replaces the listener, so a click sends the latest selection
            // list.
            confirmTv.setOnClickListener {
                val cateIds = ArrayList<String>()
                // Collects the cateId of every selected bean, in list order.
                selectList.forEach {
                    cateIds.add(it.cateId)
                }
                viewModel?.pushAlbum(applicationContext, UserConfigs.getInstance().homeId, picId, cateIds)
            }
        } else {
            // The old click listener stays attached, but a disabled view does not run it.
            confirmTv.isClickable = false
            confirmTv.isEnabled = false
            confirmTv.setTextColor(resources.getColor(R.color.color_808080))
            confirmTv.setBackgroundResource(R.mipmap.discover_not_upload)
        }
    }

    companion object {

        /**
         * Helper that builds the intent with the "picId" extra read by loadData.
         */
        fun startSelf(context: Context, picId: String) {
            val intent = Intent(context, SelectAlbumActivity::class.java)
            intent.putExtra("picId", picId)
            context.startActivity(intent)
        }

    }

}
