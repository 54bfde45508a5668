package oms.mmc.widget.loadmore;

/**
 * A list holder that loads more items at the end of the list.
 */
public interface LoadMoreContainer {

    void setShowLoadingForFirstPage(boolean showLoading);

    void setLoadMoreHandler(LoadMoreHandler handler);

    /**
     * Sets whether another page may be asked for. The list container also treats the next load as
     * a first page again.
     */
    void setHasMore(boolean hasMore);

    /**
     * Ends a load: emptyResult when the page brought no items, hasMore when another page may follow.
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);
}
