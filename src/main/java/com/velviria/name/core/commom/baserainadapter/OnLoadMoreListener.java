package com.velviria.name.core.commom.baserainadapter;

/**
 * @DESC //加载更多数据 监听
 */
public interface OnLoadMoreListener {


 //加载更多
 void onLoadMore();

}
