/*
 * Shows a paged list of score records of type 1 in an LRecyclerView that supports pull-to-refresh
 * and load-more. Each request goes through MyScoresViewModel, and each page comes back through
 * recordScoreObservable into updateData. The listeners and updateData share page and
 * isPullRefresh, which decide whether a result replaces the list, extends it or marks its end.
 * loadData uses the viewModel that initViews assigns.
 */
package com.gallevex.component.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.gallevex.R
import com.gallevex.adapter.score.MyScoresIntoAdapter
import com.gallevex.bean.RecordScoreEntity
import com.gallevex.viewmodel.MyScoresViewModel
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.cyteno.media.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_my_scores.*

/**
 * @Description: 积分明细收入
 */
class MyScoresIntoFragment : BaseFragment() {

    lateinit var viewModel: MyScoresViewModel
    lateinit var adapter: MyScoresIntoAdapter

    var isPullRefresh = false
    // This is the next page to request. It starts at 1, moves forward only after a non-empty
    // result and goes back to 1 on pull-to-refresh.
    var page = 1
    val PAGE_NUM = 20
    val TYPE = 1

    companion object {
        fun newInstance(): MyScoresIntoFragment {
            return MyScoresIntoFragment().apply {
                arguments = Bundle().apply {

                }
            }
        }
    }

    override fun initParams(): Boolean {
        return false
    }

    override fun layoutId(): Int {
        return R.layout.fragment_my_scores
    }

    override fun initViews(view: View?) {
        viewModel = ViewModelProviders.of(this, MyScoresViewModel.Factory(activity!!.application)).get(MyScoresViewModel::class.java)
        adapter = MyScoresIntoAdapter(mContext)
        // Every result, empty or not, stops the refresh indicator before updateData handles it.
        viewModel.recordScoreObservable.observe(this, Observer {
            recyclerView.refreshComplete(0)
            updateData(it)
        })
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = LRecyclerViewAdapter(adapter)
        recyclerView.setPullRefreshEnabled(true)
        recyclerView.setLoadMoreEnabled(true)
        recyclerView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                // A refresh restarts from page 1. isPullRefresh tells updateData to replace the
                // list instead of appending to it.
                page = 1
                isPullRefresh = true
                viewModel.getScoreRecordData(mContext, page, PAGE_NUM, TYPE)
            }
        })
        recyclerView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Load-more reuses page, which updateData has already moved past the last page
                // shown.
                viewModel.getScoreRecordData(mContext, page, PAGE_NUM, TYPE)
            }
        })
    }

    override fun loadData() {
        viewModel.getScoreRecordData(mContext, page, PAGE_NUM, TYPE)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    //更新数据
    fun updateData(data: List<RecordScoreEntity>?) {
        // page is still 1 only if nothing has loaded yet, so an empty result here means there are
        // no records. An empty result on a later page means the end of the data.
        if (data.isNullOrEmpty()) {
            if (page == 1) { // Empty
                emptyLl.visibility = View.VISIBLE
                if (isPullRefresh) {
                    isPullRefresh = false
                    adapter.dataList.clear()
                    adapter.notifyDataSetChanged()
                    recyclerView.setNoMore(true)
                } else {
                    // Both gestures stay off after an empty first load, so only reopening the
                    // fragment can load again.
                    recyclerView.setPullRefreshEnabled(false)
                    recyclerView.setLoadMoreEnabled(false)
                }
            } else { // NoMore
                recyclerView.setNoMore(true)
            }
        } else { // normal
            //刷新成功
            emptyLl.visibility = View.GONE
            // page moves forward only when data arrives, so an empty page is asked for again under
            // the same number.
            page++
            if (isPullRefresh) adapter.dataList.clear()
            isPullRefresh = false
            adapter.dataList.addAll(data!!)
            adapter.notifyDataSetChanged()
            // A short page counts as the last one. With PAGE_NUM 20, a page of 13 records turns on
            // no-more, while a full page of 20 leaves load-more open.
            if (data.size < PAGE_NUM) {
                recyclerView.setNoMore(true)
            } else {
                recyclerView.setNoMore(false)
            }
        }
    }
}
