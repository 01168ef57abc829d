// The view properties Kotlin Android Extensions generated for layout activity_my_scores (the plugin no longer exists).
package kotlinx.android.synthetic.main.activity_my_scores

import android.app.Activity
import android.support.v4.view.ViewPager
import android.widget.LinearLayout
import android.widget.TextView
import com.gallevex.R

/**
 * Nothing is cached: each read calls findViewById again, and the !! throws when the current layout
 * lacks that id.
 */
val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)!!
val Activity.scoreIntoTabLl: LinearLayout get() = findViewById(R.id.scoreIntoTabLl)!!
val Activity.scoreIntoTabTv: TextView get() = findViewById(R.id.scoreIntoTabTv)!!
val Activity.scoreOutTabTv: TextView get() = findViewById(R.id.scoreOutTabTv)!!
