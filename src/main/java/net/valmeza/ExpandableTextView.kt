package net.valmeza

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

/**
 * A TextView that shows its first lines (android:maxLines, else 3) collapsed and all of its
 * text expanded.
 */
class ExpandableTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    private val collapsedLines = if (maxLines in 1 until Int.MAX_VALUE) maxLines else 3

    // The list screens' toggle: false while expanded, kept in step by setExpand.
    var expandEnabled: Boolean = true

    var onExpandableClickListener: OnExpandableClickListener? = null

    init {
        ellipsize = TextUtils.TruncateAt.END
        maxLines = collapsedLines
    }

    fun setExpand(expand: Boolean) {
        maxLines = if (expand) Int.MAX_VALUE else collapsedLines
        expandEnabled = !expand
        if (expand) onExpandableClickListener?.expand(this) else onExpandableClickListener?.collapse(this)
    }
}
