/*
 * Stand-in for AndroidX LinearLayoutManager: knows the item its RecyclerView was scrolled to.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return firstPosition;
    }
}
