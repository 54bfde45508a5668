/*
 * Splits the item views supplied by an ItemDataAdapter into pages of lines × columns cells. Each
 * page is shown as a GridView inside a ViewPager, and a row of radio buttons along the bottom
 * marks the current page. Attributes are read and the child views are built at construction.
 * setAdapter then computes the page count and creates one indicator per page. After the next
 * layout pass it derives the row height from this view's own measured height and attaches the
 * pager adapter, which is why the view needs a fixed height of its own. Clicks inside a page are
 * turned back into global item positions for the OnPageItemClickListener.
 */
package oms.mmc.DaShi.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.velviria.lamandys.liba_datapick.DataPicker;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.DaShi.R;
import oms.mmc.DaShi.ui.adapter.ItemDataAdapter;

/**
 * 不依赖父控件(必须设置控件独立的高度)，根据自身高度以及指定行数、列数，自动计算后以分页形式展示，底部出现一个导航点
 *
 */

public class AutoMaticPageGridView extends RelativeLayout {
  private int lines = 0;//行数, xml属性直接在res/attrs.xml文件中定义
  private int columns = 0;//列数，xml属性直接在res/attrs.xml文件中定义
  private int pageCount = 0;//总页数
  private int itemHeight = 0;//item的高度

  private ViewPager viewPager;
  private RadioGroup radioGroup;
  private ItemDataAdapter dataAdapter;

  /**
   * When buttonVisible is false the indicator group is hidden. When buttonResId is 0 the radio
   * buttons keep their default drawable.
   */
  private boolean buttonVisible;
  private int buttonResId;

  /**
   * Receives item clicks with global positions. The grid click handler calls it without a null
   * check, so it must be set before any page item is clicked.
   */
  private OnPageItemClickListener itemClickListener;

  public AutoMaticPageGridView(Context context) {
    super(context);
    initAttributes(context, null);
  }

  public AutoMaticPageGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
  }

  public AutoMaticPageGridView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public AutoMaticPageGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initAttributes(context, attrs);
  }

  public void setOnItemClickListener(OnPageItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  /**
   * Defaults are 2 lines, 4 columns, no custom indicator drawable and a visible indicator. The
   * TypedArray is recycled before the child views are created.
   */
  private void initAttributes(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoMaticPageGridView);
    lines = a.getInteger(R.styleable.AutoMaticPageGridView_auto_lines, 2);
    columns = a.getInteger(R.styleable.AutoMaticPageGridView_auto_column, 4);
    buttonResId = a.getResourceId(R.styleable.AutoMaticPageGridView_auto_button, 0);
    buttonVisible = a.getBoolean(R.styleable.AutoMaticPageGridView_auto_button_visible, true);
    a.recycle();

    viewPager = new ViewPager(context);
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    viewPager.setLayoutParams(params);
    // A bottom padding of 40 px keeps the grid pages off the strip where the indicator group is
    // aligned to the parent's bottom.
    viewPager.setPadding(0, 0, 0, 40);
    addView(viewPager);

    radioGroup = new RadioGroup(context);
    radioGroup.setOrientation(LinearLayout.HORIZONTAL);
    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    radioGroup.setLayoutParams(params);
    addView(radioGroup);

    if (!buttonVisible) {
      radioGroup.setVisibility(GONE);
    }
  }

  public void setAdapter(ItemDataAdapter adapter) {
    dataAdapter = adapter;

    // Ceiling division of the item count by cells per page. With 2 × 4 = 8 cells, 11 items give 11
    // % 8 = 3 > 0, so 11 / 8 + 1 = 2 pages, while 16 items give exactly 2. Zero items give zero
    // pages and no indicators.
    if (dataAdapter.getItemCount() % (columns * lines) > 0) {
      pageCount = dataAdapter.getItemCount() / (columns * lines) + 1;
    } else {
      pageCount = dataAdapter.getItemCount() / (columns * lines);
    }

    createIndicators(pageCount);

    // Posted so the height is read after this view has been measured. Dividing it by lines gives
    // each cell's height, e.g. 400 px over 2 lines gives 200 px per cell. A new PageAdapter is
    // made on each call, so calling setAdapter again rebuilds every page.
    post(new Runnable() {
      @Override
      public void run() {
        itemHeight = getMeasuredHeight() / lines;
        PageAdapter adapter = new PageAdapter(getContext());
        viewPager.setAdapter(adapter);
        initPageListener();
      }
    });
  }

  /**
   * 根据传入的页卡数量产生RadioButton
   */
  private void createIndicators(int count) {
    // Old indicators are removed first, so repeated setAdapter calls don't stack extra buttons.
    radioGroup.removeAllViews();
    for (int i = 0; i < count; i++) {
      RadioButton radioButton = new RadioButton(getContext());
      radioButton.setLayoutParams(new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
      radioButton.setPadding(5, 5, 5, 0);
      // The id equals the page index, which lets onPageSelected check a button directly by
      // position.
      radioButton.setId(i);
      // The indicator only reflects the pager's position; tapping it doesn't navigate.
      radioButton.setClickable(false);

      if (buttonResId != 0) {
        radioButton.setButtonDrawable(buttonResId);
      }
      radioGroup.addView(radioButton);
    }
  }

  /**
   * 获取当前页卡的数据List
   */
  private List<View> getPageItems(int pageIndex) {
    List<View> list = new ArrayList<>();
    // The last page takes whatever remains, from its first index up to the item count. Other pages
    // take exactly lines × columns items. With 11 items and 8 cells, page 1 covers indices 8 to
    // 10.
    if (pageIndex == pageCount - 1) {
      for (int i = pageIndex * (lines * columns); i < dataAdapter.getItemCount(); i++) {
        // Item views are requested from the data adapter without a recycled view each time a page
        // is instantiated.
        list.add(dataAdapter.getItemView(i, null));
      }
    } else {
      for (int i = lines * columns * pageIndex; i < lines * columns * pageIndex + lines * columns; i++) {
        list.add(dataAdapter.getItemView(i, null));
      }
    }
    return list;
  }


  /**
   * 初始化监听器和初始化当前页卡位置
   */
  private void initPageListener() {
    viewPager.setCurrentItem(0);
    // The first indicator is checked by hand to match page 0, because the change listener only
    // reports later selections.
    if (radioGroup.getChildCount() > 0) {
      radioGroup.check(radioGroup.getChildAt(0).getId());
    }
    viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        radioGroup.check(position);
      }
    });
  }

  public interface OnPageItemClickListener {
    void onItemClick2(int position, Object item);
  }

  /**
   * Builds a page's grid on demand and removes it on destroy. The grid view itself is the page
   * key, hence the identity check in isViewFromObject.
   */
  private class PageAdapter extends PagerAdapter {
    private Context context;

    public PageAdapter(Context context) {
      this.context = context;
    }

    @Override
    public int getCount() {
      return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      GridView gridView = new PageGridView(context);
      gridView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
      gridView.setNumColumns(columns);
      gridView.setColumnWidth(ViewGroup.LayoutParams.MATCH_PARENT);
      gridView.setAdapter(new GridItemAdapter(getPageItems(position), position));
      container.addView(gridView);
      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          DataPicker.trackItemClick(parent, view, position);
          GridItemAdapter adapter = (GridItemAdapter) parent.getAdapter();
          // Maps the in-page position back to the global index. On page 1 with 8 cells, position 2
          // becomes 1 × 8 + 2 = 10. The clicked view, not a data item, is passed as the second
          // argument.
          itemClickListener.onItemClick2(adapter.pageIndex * (lines * columns) + position, view);
        }
      });
      return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((GridView) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }
  }

  /**
   * Serves one page's prebuilt views. getItem and getItemId both return the in-page position, and
   * pageIndex lets the click handler recover the page.
   */
  private class GridItemAdapter extends BaseAdapter {
    private List<View> items;
    public int pageIndex;

    public GridItemAdapter(List<View> items, int pageIndex) {
      this.items = items;
      this.pageIndex = pageIndex;
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return position;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Only an empty slot takes the prebuilt view and gets its height fixed to itemHeight; a
      // recycled convertView is returned unchanged.
      if (convertView == null) {
        convertView = items.get(position);
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
      }
      return convertView;
    }
  }

  private class PageGridView extends GridView {
    public PageGridView(Context context) {
      super(context);
    }

    /**
     * 重写该方法，达到使GridView适应ScrollView的效果
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // An AT_MOST spec with a very large limit lets the grid measure to the full height of all
      // its rows instead of a scrolling window.
      int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
      super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
      // Swallowing every MOVE event keeps the grid from handling drags itself, while DOWN and UP
      // still reach it so that taps fire item clicks.
      if (ev.getAction() == MotionEvent.ACTION_MOVE) {
        return true;//返回true表示不交给子控件拦截,自己处理
      }
      return super.dispatchTouchEvent(ev);
    }

  }
}
