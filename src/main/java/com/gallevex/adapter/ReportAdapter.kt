/*
 * Shows a single-choice list of report reasons. Each row shows the item title and a selected or
 * unselected icon, depending on whether the row's id equals selectId. Tapping a row stores its id
 * and rebinds every row, which replaces the previous choice. ReportActivity reads selectId when
 * the user submits.
 */
package com.gallevex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.gallevex.R
import com.gallevex.bean.ReportBean
import com.gallevex.widget.recyclerview.ListBaseAdapter
import com.gallevex.widget.recyclerview.SuperViewHolder

class ReportAdapter(context: Context) : ListBaseAdapter<ReportBean>(context) {
    var context: Context = context
    var selectId = ""
        private set

    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        val data = dataList[position]
        val relItemView = holder?.getView(R.id.itemView) as RelativeLayout?
        val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // onCreateViewHolder inflates with a null parent, so the row has no root layout params of
        // its own; these params make it full width and as tall as its content.
        relItemView?.layoutParams = lp
        val selectedIv = holder?.getView(R.id.selectedIv) as ImageView?
        val contentTv = holder?.getView(R.id.contentTv) as TextView?

        if (selectId == data.id) {
            selectedIv?.setImageResource(R.mipmap.report_selected)
        } else {
            selectedIv?.setImageResource(R.mipmap.report_unselected)
        }

        contentTv?.text = data.title

        relItemView?.setOnClickListener({
            selectId = data.id
            // Rebinding all rows is what clears the selected icon on the previously chosen row.
            notifyDataSetChanged()
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        return SuperViewHolder(LayoutInflater.from(context).inflate(R.layout.item_report, null))
    }

}
