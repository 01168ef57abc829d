/*
 * Binds each RecordScoreEntity into an item_myscores_out row, with remark as the title, integral
 * as the score and operatingTime as a yyyy.MM.dd date.
 */
package com.gallevex.adapter.score

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.gallevex.R
import com.gallevex.bean.RecordScoreEntity
import com.gallevex.widget.recyclerview.ListBaseAdapter
import com.gallevex.widget.recyclerview.SuperViewHolder

import java.text.SimpleDateFormat
import java.util.Date

class MyScoresOutAdapter : ListBaseAdapter<RecordScoreEntity> {
    var context: Context?

    constructor(context: Context?) : super(context) {
        this.context = context
    }

    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        val bean = mDataList[position]
        val titleTv = holder?.getView(R.id.titleTv) as TextView?
        val scoreTv = holder?.getView(R.id.scoreTv) as TextView?
        val timeTv = holder?.getView(R.id.timeTv) as TextView?
        titleTv?.text = bean.remark
        scoreTv?.text = bean.integral

        // A new default-locale formatter is built on every bind.
        var format = SimpleDateFormat("yyyy.MM.dd")
        // Ten digits means seconds, which are scaled by 1000 to milliseconds; for example,
        // 1500000000 becomes 1500000000000. Any other digit count is passed to Date unchanged as
        // milliseconds.
        timeTv?.text = format.format(Date(if (bean.operatingTime.toString().length == 10) bean.operatingTime*1000 else bean.operatingTime))

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder {
        return SuperViewHolder(LayoutInflater.from(context).inflate(R.layout.item_myscores_out, null))
    }
}
