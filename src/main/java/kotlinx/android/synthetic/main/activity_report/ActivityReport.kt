// The view properties Kotlin Android Extensions generated for layout activity_report (the plugin no longer exists).
package kotlinx.android.synthetic.main.activity_report

import android.app.Activity
import android.widget.TextView
import com.gallevex.R
import com.github.jdsjlzx.recyclerview.LRecyclerView

/**
 * Looked up on every read; a layout without this id throws.
 */
val Activity.reportRv: LRecyclerView get() = findViewById(R.id.reportRv)!!
val Activity.reportTv: TextView get() = findViewById(R.id.reportTv)!!
