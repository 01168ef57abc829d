/*
 * Shows a paged list of score records of type 2 with pull-to-refresh and load-more, and lets a
 * tapped row open that record's url. Each request goes through MyScoresViewModel, whose
 * recordScoreObservable delivers each page to updateData. The listeners and updateData share page
 * and isPullRefresh, which decide whether a result replaces the list, extends it or stops further
 * loading. loadData needs the viewModel that initViews assigns.
 */
package com.gallevex.component.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.gallevex.R
import com.gallevex.adapter.score.MyScoresOutAdapter
import com.gallevex.bean.RecordScoreEntity
import com.gallevex.utils.MessageUtils
import com.gallevex.viewmodel.MyScoresViewModel
import com.gallevex.widget.listener.OnItemClickListener
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.cyteno.media.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_my_scores.*

/**
 * @Description: 积分明细支出
 */
class MyScoresOutFragment : BaseFragment() {

    lateinit var viewModel: MyScoresViewModel
    lateinit var adapter: MyScoresOutAdapter

    var isPullRefresh = false
    // This is the next page to request. It moves forward only after a non-empty result and is
    // reset to 1 by pull-to-refresh.
    var page = 1
    val PAGE_NUM = 20
    // This record type is sent with every request and separates this list from the type 1 list.
    val TYPE = 2

    companion object {
        fun newInstance(): MyScoresOutFragment {
            return MyScoresOutFragment().apply {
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
        adapter = MyScoresOutAdapter(this.activity)
        // Any delivered result, including null or empty, first stops the refresh indicator and
        // then goes to updateData.
        viewModel.recordScoreObservable.observe(this, Observer<List<RecordScoreEntity>> {
            recyclerView.refreshComplete(0)
            updateData(it)
        })
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = LRecyclerViewAdapter(adapter)
        recyclerView.setPullRefreshEnabled(true)
        recyclerView.setLoadMoreEnabled(true)
        recyclerView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                // Starting again from page 1 with isPullRefresh set makes updateData clear the old
                // rows before it adds the new ones.
                page = 1
                isPullRefresh = true
                viewModel.getScoreRecordData(mContext, page, PAGE_NUM, TYPE)
            }
        })
        recyclerView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // No reset is needed here, because updateData has already moved page to the next
                // unloaded page.
                viewModel.getScoreRecordData(mContext, page, PAGE_NUM, TYPE)
            }
        })

        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                MessageUtils.openDetail(mContext, "app://me", (adapter.dataList[position] as RecordScoreEntity).url)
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
        if (data.isNullOrEmpty()) {
            // An empty first page always clears the rows before the empty view is shown, whether
            // or not the load came from a pull-to-refresh.
            if (page == 1) { // Empty
                adapter.dataList.clear()
                adapter.notifyDataSetChanged()
                emptyLl.visibility = View.VISIBLE
                if (isPullRefresh) {
                    isPullRefresh = false
                    recyclerView.setNoMore(true)
                } else {
                    // Refresh and load-more are switched off once the first load is empty and are
                    // never turned back on here.
                    recyclerView.setPullRefreshEnabled(false)
                    recyclerView.setLoadMoreEnabled(false)
                }
            } else { // NoMore
                // An empty result after page 1 only marks the end and keeps the rows already
                // loaded.
                recyclerView.setNoMore(true)
            }
        } else { // normal
            //刷新成功
            emptyLl.visibility = View.GONE
            // page moves forward only on data, so after this the load-more listener requests the
            // following page.
            page++
            if (isPullRefresh) adapter.dataList.clear()
            isPullRefresh = false
            adapter.dataList.addAll(data!!)
            adapter.notifyDataSetChanged()
            // A page with fewer than PAGE_NUM rows is treated as the last. For example, 7 rows
            // sets no-more, while 20 keeps load-more enabled.
            if (data.size < PAGE_NUM) {
                recyclerView.setNoMore(true)
            } else {
                recyclerView.setNoMore(false)
            }
        }
    }
}
