/*
 * Base RecyclerView adapter that shows header views, then data items, then footer views, then one
 * load-more row, or only headerView when it is set, the empty view is enabled and there is no
 * data. getItemViewType maps each position to a type and records header and footer types, which
 * onCreateViewHolder needs to pick their views. onBindViewHolder wires click listeners for data
 * rows and passes the item to the subclass's bindItem. startLoadMore, failLoadMore and endLoadMore
 * set two flags that decide whether the load-more row exists and whether binding it asks for more
 * data.
 */
package com.velviria.name.core.commom.baserainadapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.lamandys.liba_datapick.DataPicker;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRainAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

  protected Context context;
  /**
   * getItemViewType appends each header type here on every call; onCreateViewHolder checks
   * membership to tell header types from data types.
   */
  private List<Integer> headerViewTypes = new ArrayList<>();
  protected List<T> data = new ArrayList<>();
  private OnItemClickListener itemClickListener;
  private OnChildClickListener childClickListener;
  private int[] childClickIds;
  private View headerView;
  private View loadMoreView;
  private List<View> headerViews = new ArrayList<>();
  private List<View> footerViews = new ArrayList<>();
  /**
   * A footer type is FOOTER_TYPE_BASE plus its adapter position, not its index, so
   * onCreateViewHolder subtracts getDataCount to reach footerViews.
   */
  private List<Integer> footerViewTypes = new ArrayList<>();
  private OnItemLongClickListener itemLongClickListener;
  private OnChildLongClickListener childLongClickListener;
  private OnLoadMoreListener loadMoreListener;
  private final int HEADER_TYPE_BASE = 8000;
  private final int FOOTER_TYPE_BASE = 9000;
  private boolean loadMoreEnabled = false;//是否允许加载更多
  private boolean loadMoreTriggerable = false;//是否可以 触发loadMore
  private boolean emptyViewEnabled = false;//是否允许 添加 空数据试图
  private int lastPosition = -1;//最后一个位置
  private Handler handler = new Handler();
  private boolean childLongClickEnabled = false;

  public BaseRainAdapter(Context context, List<T> data) {
    this.context = context;
    // A null list keeps the empty default; a given list is kept by reference, not copied.
    if (data != null) {
      this.data = data;
    }
    // With a null context loadMoreView stays null, and isLoadMoreEnabled then stays false whatever
    // startLoadMore sets.
    initLoadMoreView();
  }

  /**
   * 基于当前itemCount = 头部view+ 数据+尾部数据+加载更多view
   *
   * @return
   */
  public int getBaseItemCount() {
    // Example: 2 headers, 5 items, 1 footer and load more on give 2 + 5 + 1 + 1 = 9 rows.
    return headerViews.size() + data.size() + footerViews.size() + hasLoadMore();
  }

  private int hasLoadMore() {
    return isLoadMoreEnabled() ? 1 : 0;
  }

  /**
   * 获取当前数据itemCount 用于判断itemType
   *
   * @return
   */
  private int getDataCount() {
    // This is also the position of the first footer: with 2 headers and 5 items, footers start at
    // 7.
    return headerViews.size() + data.size();
  }


  /**
   * True only when a header view is set, the empty view is enabled and the list is null or empty;
   * the whole list then shrinks to that one header view.
   */
  private boolean isEmptyState() {
    //空数据 头加载头试图 content 是空
    if (headerView != null && emptyViewEnabled) {
      if (data != null) {
        if (data.size() == 0) {
          return true;
        }
      } else {
        return true;
      }
    }
    return false;
  }

  /**
   * 设置 是否 可以 设置 空数据空 姐views
   *
   * @param emptyViewEnabled
   */
  public void setEmptyViewEnabled(boolean emptyViewEnabled) {
    this.emptyViewEnabled = emptyViewEnabled;
  }

  public void setHeaderView(View headerView) {
    // A null argument is ignored, so a header view once set cannot be cleared here.
    if (headerView != null) {
      this.headerView = headerView;
    }
  }

  /**
   * 初始化 加载更多试图
   */
  private void initLoadMoreView() {
    if (context != null) {
      loadMoreView = new RainLoadMoreView(context);
    }
  }

  /**
   * 判断当前位置是否是 加载更多位置
   *
   * @param position
   * @return
   */
  private boolean isLoadMorePosition(int position) {
    // The load-more row is always last; >= also counts any position past the end as that row.
    return isLoadMoreEnabled() && position >= getItemCount() - 1;
  }

  /**
   * 判断是否可以 加载更多
   *
   * @return
   */
  private boolean isLoadMoreEnabled() {
    return loadMoreView != null && loadMoreEnabled;
  }

  @Override
  public int getItemCount() {
    if (isEmptyState()) {
      return 1;
    }
    return getBaseItemCount();
  }

  public int getItemViewType(int position) {
    lastPosition = position;
    if (isEmptyState()) {
      // -10000 is the empty-state type, which onCreateViewHolder maps to headerView.
      return -10000;
    }
    // Example: header position 1 gets type 8001, and onCreateViewHolder reads headerViews.get(8001
    // - 8000).
    if (position < headerViews.size()) {
      headerViewTypes.add(HEADER_TYPE_BASE + position);
      return HEADER_TYPE_BASE + position;

    } else if (position > getDataCount() - 1 && position < getBaseItemCount() - hasLoadMore()) {
      // Footers lie between the data and the load-more row; with 2 headers, 5 items and 1 footer,
      // position 7 gets type 9007, mapped back to footer index 9007 - 9000 - 7 = 0.
      footerViewTypes.add(FOOTER_TYPE_BASE + position);
      return FOOTER_TYPE_BASE + position;
    } else if (isLoadMorePosition(position)) {
      return -40000;
    }
    // Data rows fall through to RecyclerView.Adapter's default type, 0, which is the value
    // getItemLayoutId then receives.
    return super.getItemViewType(position);
  }

  protected abstract int getItemLayoutId(int viewType);

  /**
   * @param holder 创建ViewHolder被调用
   */
  private void onViewHolderCreated(BaseViewHolder holder, int viewType) {
  }

  /**
   * position is the adapter position with headers counted; the item passed is already looked up at
   * position minus the header count.
   */
  protected abstract void bindItem(BaseViewHolder holder, T t, int position);


  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    //头部滚动区域 配置
    View view;
    // Header and footer types are recognised only because getItemViewType recorded them before
    // RecyclerView asks for a holder of that type.
    if (viewType == -10000) {
      view = headerView;
    } else if (headerViewTypes.contains(viewType)) {
      view = headerViews.get(viewType - HEADER_TYPE_BASE);
    } else if (footerViewTypes.contains(viewType)) {
      view = footerViews.get(viewType - FOOTER_TYPE_BASE - getDataCount());
    } else if (viewType == -40000) {
      view = loadMoreView;
    } else {
      //正常数据 解析
      view = LayoutInflater.from(context).inflate(getItemLayoutId(viewType), parent, false);
    }
    final BaseViewHolder vh = new BaseViewHolder(view);
    onViewHolderCreated(vh, viewType);
    return vh;
  }

  @Override
  public void onBindViewHolder(BaseViewHolder holder, final int position) {
    if (isEmptyState()) {
      return;
    }
    if (position < headerViews.size()) {
      bindHeaderItem(holder, position);
    } else if (position > getDataCount() - 1 && position < getBaseItemCount() - hasLoadMore()) {
      //尾部数据 操作
      bindFooterItem(holder, position);
    } else if (isLoadMorePosition(position)) {
      //加载更多数据
      if (loadMoreView != null) {
        // Routes the load-more view's retry click to loadMoreClickListener, which calls onLoadMore
        // again.
        if (loadMoreView instanceof RainLoadMoreView) {
          ((RainLoadMoreView) loadMoreView).setAdapterLoadMoreClickListener(loadMoreClickListener);
        }
      }
      // onLoadMore is requested only while loading is triggerable, so after failLoadMore the row
      // stays without refetching until a retry; the call runs 800 ms later on the handler, not
      // inside the bind.
      if (loadMoreTriggerable && loadMoreListener != null) {
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            loadMoreListener.onLoadMore();
          }
        }, 800);

      }
    } else {
      // Example: with 2 headers, adapter position 3 is data index 1; the listeners below capture
      // this index at bind time.
      final int dataPosition = position - headerViews.size();
      holder.itemView.setOnClickListener(new View.OnClickListener() {//条目点击事件
        @Override
        public void onClick(View view) {
          DataPicker.trackClick(view);
          if (itemClickListener != null) {

            itemClickListener.onItemClick(view, dataPosition);
          }
        }
      });

      holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
          if (itemLongClickListener != null) {
            itemLongClickListener.onItemLongClick(view, dataPosition);
          }
          return false;
        }
      });

      // Child listeners go only on ids found in this row's layout; ids it lacks are skipped.
      if (childClickIds != null && childClickIds.length > 0) {
        for (Integer id : childClickIds) {
          if (holder.findViewCached(id) != null) {

            holder.findViewCached(id).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                DataPicker.trackClick(view);
                if (childClickListener != null) {

                  childClickListener.onChildClick(view, dataPosition);
                }
              }
            });
            holder.findViewCached(id).setOnLongClickListener(new View.OnLongClickListener() {
              @Override
              public boolean onLongClick(View view) {

                if (childClickListener != null) {
                  if (childLongClickEnabled)
                    childLongClickListener.onChildLongClick(view, dataPosition);
                }
                return false;
              }
            });
          }


        }
      }
      // Each bind sets fresh listeners, so a recycled holder reports the index of its new row.
      bindItem(holder, data.get(dataPosition), position);
    }
  }

  public void setChildClickListener(OnChildClickListener childClickListener, int[] childClickIds) {
    this.childClickIds = childClickIds;
    this.childClickListener = childClickListener;
  }


  public void setOnItemClickListener(OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
    this.loadMoreListener = loadMoreListener;
  }

  public void setData(List<T> data) {
    // A null list is ignored and the old data kept; otherwise the whole list is redrawn.
    if (data != null) {
      this.data = data;
      notifyDataSetChanged();
    }
  }

  /**
   * 加载更多结束
   */
  public void endLoadMore() {
    // No notify call is made here, so the load-more row leaves only when the caller refreshes the
    // adapter.
    loadMoreEnabled = false;
    loadMoreTriggerable = false;
  }

  /**
   * 开始加载数据
   */
  public void startLoadMore() {
    if (loadMoreView != null) {
      if (loadMoreView instanceof RainLoadMoreView) {
        ((RainLoadMoreView) loadMoreView).showLoading();
      }
    }
    loadMoreEnabled = true;
    loadMoreTriggerable = true;
  }

  /**
   * 加载更多失败
   */
  public void failLoadMore() {

    if (loadMoreView != null) {
      if (loadMoreView instanceof RainLoadMoreView) {
        ((RainLoadMoreView) loadMoreView).showLoadFailed();
      }
    }
    // The row stays visible showing the failure, but binding it no longer calls onLoadMore; only a
    // retry click does.
    loadMoreEnabled = true;
    loadMoreTriggerable = false;
  }

  /**
   * 点击重新加载数据
   */
  private LoadMoreStateListener loadMoreClickListener = new LoadMoreStateListener() {
    @Override
    public void onLoadMoreStart() {
    }

    @Override
    public void onLoadMoreEnd() {
    }

    @Override
    public void onLoadMoreRetry() {
      // A retry calls onLoadMore at once, without the 800 ms delay and without changing either
      // load-more flag.
      if (loadMoreListener != null) {
        loadMoreListener.onLoadMore();
      }
    }
  };

  /**
   * Package-access hooks; header and footer rows show unchanged unless a same-package subclass
   * overrides these.
   */
  void bindHeaderItem(BaseViewHolder holder, int position) {

  }

  void bindFooterItem(BaseViewHolder holder, int position) {

  }
}
