/*
 * Scroll listener that reports which item has become the first completely visible one once a
 * RecyclerView comes to rest. It calls the lambda only when that position changes.
 */
package games.my.mrgs.showcase.internal.data

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class OnBannerPositionChangedListener(
        private val onFirstVisibleItemPositionChangedListener: (position: Int) -> Unit
) : RecyclerView.OnScrollListener() {

    /**
     * Starts at 0, so settling on item 0 first reports nothing. For example, scrolling from 0 to 2
     * reports 2, and settling on 2 again reports nothing.
     */
    private var lastKnownPosition = 0

    /**
     * Setting this to false ignores scroll events without resetting lastKnownPosition.
     */
    var isEnabled = true

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (!isEnabled || newState != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }

        val itemPosition: Int
        // Only a LinearLayoutManager or a subclass can produce a report. With any other layout
        // manager this listener stays silent.
        val linearLayoutManager = recyclerView.layoutManager as? LinearLayoutManager

        // We need to know which position is currently active
        if (linearLayoutManager != null) {
            // It should be completed item position
            if (linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                    .also { itemPosition = it } != RecyclerView.NO_POSITION) {
                // Reached only when some item is fully visible, since NO_POSITION is skipped
                // above.
                if (lastKnownPosition != itemPosition) {
                    lastKnownPosition = itemPosition
                    onFirstVisibleItemPositionChangedListener.invoke(itemPosition)
                }
            }
        }
    }
}
