package com.velviria.name.core.commom.baserainadapter;

/**
 * @DESC //加载更多状态监听 @eg 加载失败后需要点击的操作
 */
public interface LoadMoreStateListener {

   /**
    * 加载更多view可见
    */
   void onLoadMoreStart();

   /**
    * 加载更多结束
    */
   void onLoadMoreEnd();

   /**
    * 加载失败 重新拉取数据
    */
   void onLoadMoreRetry();
}
