package oms.mmc.widget.loadmore;

/**
 * Asked to load the next page when the list is scrolled to its end.
 */
public interface LoadMoreHandler {

    /**
     * Each call must be ended with container.loadMoreFinish, or the list container asks for no
     * further page.
     */
    void onLoadMore(LoadMoreContainer container);
}
