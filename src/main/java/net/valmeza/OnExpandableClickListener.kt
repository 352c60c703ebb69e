package net.valmeza

/**
 * Listen for text expand and collapse
 */
interface OnExpandableClickListener {
    /**
     * @param view: ExpandTextView trigger expand action
     */
    fun expand (view: ExpandableTextView)

    /**
     * @param view: ExpandTextView trigger collapse action
     */
    fun collapse (view: ExpandableTextView)
}
