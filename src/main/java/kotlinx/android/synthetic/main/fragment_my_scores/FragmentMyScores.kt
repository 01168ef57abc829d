// The view properties Kotlin Android Extensions generated for layout fragment_my_scores (the plugin no longer exists).
package kotlinx.android.synthetic.main.fragment_my_scores

import android.support.v4.app.Fragment
import android.widget.LinearLayout
import com.gallevex.R
import com.github.jdsjlzx.recyclerview.LRecyclerView

/**
 * Needs the fragment's view, so reading before onCreateView or after onDestroyView throws.
 */
val Fragment.recyclerView: LRecyclerView get() = view!!.findViewById(R.id.recyclerView)!!
val Fragment.emptyLl: LinearLayout get() = view!!.findViewById(R.id.emptyLl)!!
