/*
 * Hosts two pages in a ViewPager: MyScoresIntoFragment at index 0 and MyScoresOutFragment at index
 * 1, both driven by two tab views. Each tab click logs an event through MobAgentUtils, restyles
 * the tabs with refreshTabView and jumps to its page without animation. initViews builds the
 * fragment list, the adapter and the listeners, then selects page 0. loadData does nothing.
 */
package com.gallevex.component.activity

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.view.View

import com.gallevex.R
import com.gallevex.adapter.score.MyScoresAdapter
import com.gallevex.base.common.MobAgentUtils
import com.gallevex.base.component.BaseActivity
import com.gallevex.component.fragment.MyScoresIntoFragment
import com.gallevex.component.fragment.MyScoresOutFragment

import kotlinx.android.synthetic.main.activity_my_scores.*

import java.util.ArrayList

class MyScoresActivity : BaseActivity() {

    lateinit var scoresAdapter:MyScoresAdapter
    /**
     * Insertion order fixes the page indices that the tab listeners and refreshTabView rely on:
     * the first fragment added is page 0.
     */
    var fragments :MutableList<Fragment> =ArrayList()

    companion object {
        fun newInstance(context: Context) {
            val intent = Intent(context, MyScoresActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initViews(view: View?) {
        titleBarHelper.setTitle("我的积分")
        fragments.add(MyScoresIntoFragment.newInstance())
        fragments.add(MyScoresOutFragment.newInstance())
        scoresAdapter = MyScoresAdapter(supportFragmentManager,fragments )
        viewPager.setAdapter(scoresAdapter)

        // The first tab's listener sits on its container view, while the second tab's sits on its
        // text view.
        scoreIntoTabLl.setOnClickListener {
            MobAgentUtils.addAgent(mContext, 3, "integration_Record_Gain")
            refreshTabView(0)
            viewPager.setCurrentItem(0, false)
        }

        scoreOutTabTv.setOnClickListener {
            MobAgentUtils.addAgent(mContext, 3, "integration_Record_Consume")
            refreshTabView(1)
            viewPager.setCurrentItem(1, false)
        }

        // Sets the initial state: the first tab is styled as active and the first page is shown.
        refreshTabView(0)
        viewPager.setCurrentItem(0, false)
    }

    override fun layout(): Any {
        return R.layout.activity_my_scores
    }

    override fun loadData() {

    }

    /**
     * First resets both tabs to grey text with the plain bottom drawable, then gives the chosen
     * tab dark text and the underline drawable. A value of 0 selects the first tab; any other
     * value selects the second.
     */
    fun refreshTabView(tabPostion: Int) {
        scoreIntoTabTv.setTextColor(resources.getColor(R.color.color_8F939B))
        scoreOutTabTv.setTextColor(resources.getColor(R.color.color_8F939B))
        scoreIntoTabTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, resources.getDrawable(R.drawable.tab_bottom_lint_no_bg))
        scoreOutTabTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, resources.getDrawable(R.drawable.tab_bottom_lint_no_bg))

        if (tabPostion == 0) {
            scoreIntoTabTv.setTextColor(resources.getColor(R.color.color_333333))
            scoreIntoTabTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, resources.getDrawable(R.drawable.tab_bottom_lint_bg))
        } else {
            scoreOutTabTv.setTextColor(resources.getColor(R.color.color_333333))
            scoreOutTabTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, resources.getDrawable(R.drawable.tab_bottom_lint_bg))
        }
    }
}
