/*
 * Calls loadMore on each scroll callback once a linear list comes near its end, unless the
 * subclass reports that it is already loading or has reached the last page.
 */
package com.evdevia.bamboomobileui.view.epg.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 5;
    private LinearLayoutManager layoutManager;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLoading() && !isLastPage()) {
            // With 10 visible, the first at 36 and 50 in total, 46 >= 45 fires. The first-position
            // check skips the -1 returned when nothing is laid out.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount - THRESHOLD
                    && firstVisibleItemPosition >= 0) {
                loadMore();
            }
        }
    }
    protected abstract void loadMore();

    public abstract boolean isLastPage();
    public abstract boolean isLoading();
}
