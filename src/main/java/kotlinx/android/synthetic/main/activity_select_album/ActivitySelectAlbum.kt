// The view accessors the Kotlin Android Extensions plugin generated for activity_select_album.
package kotlinx.android.synthetic.main.activity_select_album

import android.app.Activity
import android.widget.TextView
import com.gallevex.R
import com.github.jdsjlzx.recyclerview.LRecyclerView

/**
 * Valid only after setContentView with this layout; otherwise the !! throws.
 */
val Activity.selectAlbumRv: LRecyclerView get() = findViewById<LRecyclerView>(R.id.selectAlbumRv)!!
val Activity.confirmTv: TextView get() = findViewById<TextView>(R.id.confirmTv)!!
