/*
 * Lets the user pick one report reason for a piece of content and submit it. startSelf passes the
 * content id as the contentId extra. loadData obtains a DiscoveryViewModel, observes the reason
 * list and the submit result, then requests the reason list. The submit button reads
 * ReportAdapter.selectId and calls reportDynamic, and the result observer shows a toast, then
 * finishes the screen 200 ms after a success.
 */
package com.gallevex.component.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.gallevex.R
import com.gallevex.adapter.ReportAdapter
import com.gallevex.base.component.BaseActivity
import com.gallevex.bean.ReportBean
import com.gallevex.util.AppToast
import com.gallevex.viewmodel.DiscoveryViewModel
import com.gallevex.widget.recyclerview.LinearDivider
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter

import kotlinx.android.synthetic.main.activity_report.*

class ReportActivity : BaseActivity() {

    var adapter: ReportAdapter? = null
    // Stays null until loadData runs, so a submit click before that reaches no view model through
    // the safe call.
    var viewModel: DiscoveryViewModel? = null
    override fun initParams() {
        super.initParams()
    }

    companion object {
        fun startSelf(context: Context, content_id: String) {
            var intent = Intent(context, ReportActivity::class.java)
            intent.putExtra("contentId", content_id)
            context.startActivity(intent)
        }
    }

    override fun initViews(view: View) {
        titleBarHelper.setTitle("举报")

        adapter = ReportAdapter(this)
        reportRv.layoutManager = LinearLayoutManager(this)
        // The divider is half a scaled pixel, truncated: at scaledDensity 3.0, 1.5 becomes 1 px,
        // and below 2.0 the result is 0.
        reportRv.addItemDecoration(LinearDivider(this, LinearLayoutManager.VERTICAL, (resources.displayMetrics.scaledDensity * 0.5f).toInt(), Color.parseColor("#f3f4f8")))
        reportRv.adapter = LRecyclerViewAdapter(adapter)

        reportTv.setOnClickListener {
            var reportId = adapter?.selectId
            // selectId starts empty, so nothing is sent until a row has been tapped; until then a
            // toast asks for a choice.
            if (!TextUtils.isEmpty(reportId)) {
                var contentId = mIntent.getStringExtra("contentId")
                viewModel?.reportDynamic(this, contentId, reportId as String)
            } else {
                AppToast.showShortText(this, "请选择举报内容")
            }
        }

        reportRv.setPullRefreshEnabled(false)
        reportRv.setLoadMoreEnabled(false)
    }

    override fun layout(): Any {
        return R.layout.activity_report
    }

    override fun loadData() {
        viewModel = ViewModelProviders.of(this, DiscoveryViewModel.Factory(application)).get(DiscoveryViewModel::class.java)
        viewModel?.reportListObservable?.observe(this, object : Observer<List<ReportBean>> {
            override fun onChanged(t: List<ReportBean>?) {
                // addAll appends, so each emission adds rows after those already shown; the submit
                // button is made visible only once a list arrives.
                adapter?.addAll(t)
                reportTv.visibility = View.VISIBLE
            }
        })

        viewModel?.resultObservable?.observe(this, object : Observer<HashMap<String, Boolean>> {
            override fun onChanged(map: HashMap<String, Boolean>?) {
                // The result map is keyed by operation name, and only the reportDynamic entry
                // decides success or failure here.
                if (map?.get("reportDynamic")!!) {
                    AppToast.showCustomText(this@ReportActivity, R.mipmap.success, "举报成功")
                    // The Handler is bound to the current thread's looper and runs finish() 200 ms
                    // later, after the success toast has been shown.
                    Handler().postDelayed({
                        finish()
                    },(200).toLong())
                } else {
                    AppToast.showCustomText(this@ReportActivity, R.mipmap.failed, "举报失败")
                }
            }
        })

        // This is called after both observers are registered, so the list and any later result
        // reach them.
        viewModel?.fetchReportTypeList(this)
    }
}
