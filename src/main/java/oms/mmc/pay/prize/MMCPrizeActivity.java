/*
 * Shows a paged, pull-to-refresh list of the user's prizes and hands a chosen one back to the
 * caller as an activity result. onCreate binds the views, then wires a load-more handler, an item
 * click listener and a refresh handler; onResume triggers a refresh that loads page 1. loadPrizes
 * asks PayOrderManager for a page, and its callback either replaces the list through showPrizes or
 * appends through appendPrizes. currentPage and totalPage are shared by these callbacks and are
 * overwritten from each parsed response.
 */
package oms.mmc.pay.prize;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.velviria.lamandys.liba_datapick.DataPicker;

import java.util.ArrayList;

import oms.mmc.R;
import oms.mmc.app.ThemedActivity;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayIntentParams;
import oms.mmc.pay.PayOrderManager;
import oms.mmc.widget.loadmore.LoadMoreContainer;
import oms.mmc.widget.loadmore.LoadMoreHandler;
import oms.mmc.widget.loadmore.LoadMoreListViewContainer;
import oms.mmc.widget.refresh.PtrClassicFrameLayout;
import oms.mmc.widget.refresh.PtrDefaultHandler;
import oms.mmc.widget.refresh.PtrFrameLayout;
import oms.mmc.widget.refresh.PtrHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼券列表Activity
 */
public class MMCPrizeActivity extends ThemedActivity implements View.OnClickListener {

    private View reloadLayout;
    private LinearLayout prizeLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView prizeListView;
    private Button reloadButton;
    private PrizeAdapter prizeAdapter;
    private PayOrderManager payController;
    /**
     * Read from the launching Intent under the key com_velviria_pay_intent_params; loadPrizes
     * dereferences it, so the Intent must carry it.
     */
    protected PayIntentParams payParams;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Set back to 1 on refresh, raised by load-more, lowered again when a later page fails, and
     * overwritten by parsePrizes from the response's current_page.
     */
    private int currentPage = 1;    //当前请求到第几页了
    /**
     * Stays 0 until a response is parsed, so before then onLoadMore never requests a page.
     */
    private int totalPage = 0;      //总页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.oms_mmc_pay_prize);
        initBars();
        initPrizeView();
    }

    private void initBars() {
        reloadLayout = findViewById(R.id.lingji_reload_lay);
        prizeLayout = (LinearLayout) findViewById(R.id.lingji_prize_linearlayout);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        prizeListView = (ListView) findViewById(R.id.lingji_prize_listview);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.lingji_prize_rotate_header);
        reloadButton = (Button) findViewById(R.id.reload_button);
    }

    /**
     * init Prize view
     */
    private void initPrizeView() {
        payController = PayOrderManager.getInstance(this);
        payParams = getIntent().getParcelableExtra("com_velviria_pay_intent_params");
        //loadmore加载更多
        loadMoreContainer.initFooter();
        loadMoreContainer.setShowLoadingForFirstPage(true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMore(LoadMoreContainer container) {
                // Only requests the next page while more pages remain; for example currentPage 2
                // with totalPage 5 loads page 3.
                if (currentPage < totalPage) {
                    currentPage += 1;
                    loadPrizes(currentPage);
                } else {
                    boolean isLoadFinish = false;
                    // The second flag passed to loadMoreFinish is false when the counters are
                    // equal (for example page 3 of 3) and true when they differ, such as
                    // currentPage 1 with totalPage still 0 before any response.
                    if (currentPage == totalPage)
                        isLoadFinish = false;
                    else
                        isLoadFinish = true;
                    loadMoreContainer.loadMoreFinish(false, isLoadFinish);
                }
            }
        });

        reloadButton.setOnClickListener(this);

        prizeAdapter = new PrizeAdapter(getActivity(), R.layout.oms_mmc_prize_listview_item);
        prizeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                DataPicker.trackItemClick(adapterView, view, position);
                PrizeEntity prize = (PrizeEntity) adapterView.getAdapter().getItem(position);
                //只有未使用或待激活的礼券才能返回
                if (prize.getPrizeStatus() == 0 || prize.getPrizeStatus() == 4) {
                    Intent resultIntent = new Intent();
                    //回传礼券id
                    resultIntent.putExtra("prize", prize.getPrizeId());
                    // The name sent back mirrors the adapter's title: price type "1" with a
                    // nonzero num appends the count and a coupon label, otherwise a discount such
                    // as num 85 becomes the name plus "85" and 折.
                    int prizeNum = (int) prize.getNum();
                    if ("1".equals(prize.getPriceType()) && prizeNum != 0) {
                        resultIntent.putExtra("prize_name", prize.getPrizeName() + prizeNum + getString(R.string.com_velviria_pay_act_time_coupon));
                    } else {
                        String discount = PrizeEntity.formatDiscount(prize.getNum());
                        if (TextUtils.isEmpty(discount)) {
                            resultIntent.putExtra("prize_name", prize.getPrizeName());
                        } else {
                            resultIntent.putExtra("prize_name", prize.getPrizeName() + discount + "折");
                        }
                    }
                    // Result code 10001 with extras prize and prize_name is what the caller reads;
                    // other statuses leave the activity open.
                    setResult(10001, resultIntent);
                    finish();
                }
            }
        });
        // Puts the screen into its loading state before the adapter is attached and before any
        // request is made.
        showPrizes(null, true, false);
        //adapter 赋值
        prizeListView.setAdapter(prizeAdapter);
        //刷新
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh always restarts from page 1 and re-enables load-more, so the response
                // replaces the list instead of appending to it.
                currentPage = 1;
                loadMoreContainer.setHasMore(true);
                loadPrizes(currentPage);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, prizeListView, header);
            }
        });
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshLayout != null) {
            // Runs on every resume, not just the first, so returning to this screen reloads page 1
            // through onRefreshBegin.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 100);
        }
    }

    /**
     * load prize
     */
    private void loadPrizes(int p) {
        payController.queryOrderPage(payParams.userid
                , payParams.serverid
                , payParams.prizeRuldid
                , p
                , payParams.channel
                , payParams.productid, new MMCPayController.OrderIdCallback() {

                    @Override
                    public void onOrderIdReady(String result, int status) {
                        // Status 1 is treated as success; any other status counts as failure.
                        if (status == 1) {
                            // A page 1 response replaces the list and ends the refresh animation,
                            // while later pages are appended.
                            if (currentPage == 1) {
                                showPrizes(result, false, false);
                                refreshLayout.refreshComplete();
                            } else {
                                appendPrizes(result);
                                // Computed after appendPrizes has updated currentPage and
                                // totalPage from the response: an empty result sets the first
                                // flag, and the second flag turns false once currentPage equals
                                // totalPage.
                                boolean isLoadFinish = TextUtils.isEmpty(result) ? true : false;
                                loadMoreContainer.loadMoreFinish(isLoadFinish, currentPage == totalPage ? false : true);
                            }
                        } else {
                            if (currentPage == 1) {
                                // A failed first page shows the reload layout.
                                showPrizes(null, false, true);
                            } else {
                                // Rolls back the increment from onLoadMore so the next load-more
                                // asks for the same page again; for example a failed page 3 leaves
                                // currentPage at 2.
                                currentPage -= 1;
                            }
                            refreshLayout.refreshComplete();
                            loadMoreContainer.loadMoreFinish(false, true);
                            Toast.makeText(getMmcApplication(), R.string.oms_mmc_web_net_no, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 显示礼券
     *
     * @param result    服务器返回的数据
     * @param isLoading 是否正在加载
     * @param isError   是否加载失败
     */
    private void showPrizes(String result, boolean isLoading, boolean isError) {
        // A result that parses to at least one prize fills the adapter and shows the list, and one
        // that parses to none shows prizeLayout. With no result, isLoading alone hides both
        // prizeLayout and reloadLayout, neither flag shows prizeLayout, and isError alone shows
        // reloadLayout.
        if (!TextUtils.isEmpty(result)) {
            ArrayList<PrizeEntity> prizes = new ArrayList<PrizeEntity>();
            // parsePrizes also updates currentPage and totalPage as a side effect.
            prizes = parsePrizes(result);
            if (prizes != null && prizes.size() > 0) {
                prizeAdapter.replaceItems(prizes);
                reloadLayout.setVisibility(View.GONE);
                prizeLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            } else {
                prizeLayout.setVisibility(View.VISIBLE);
                reloadLayout.setVisibility(View.GONE);
            }
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            if (isLoading && !isError) {
                prizeLayout.setVisibility(View.GONE);
                reloadLayout.setVisibility(View.GONE);
            } else if (!isLoading && !isError) {
                prizeLayout.setVisibility(View.VISIBLE);
                reloadLayout.setVisibility(View.GONE);
            } else if (!isLoading && isError) {
                prizeLayout.setVisibility(View.GONE);
                reloadLayout.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * 从服务器获取到的从json解析成ArrayList<PrizeEntity>
     *
     * @param web_result 服务器返回的json
     * @return ArrayList<PrizeEntity>  礼券集合
     */
    private ArrayList<PrizeEntity> parsePrizes(String web_result) {
        ArrayList<PrizeEntity> prizes = new ArrayList<PrizeEntity>();
        try {
            JSONObject jsonObject = new JSONObject(web_result);
            // optInt yields 0 when a key is missing, so a response without paging fields sets both
            // counters to 0.
            currentPage = jsonObject.optInt("current_page");
            totalPage = jsonObject.optInt("total_page");
            // A lists value that is not JSON array text throws JSONException, which is caught
            // below.
            JSONArray jsonArray = new JSONArray(jsonObject.optString("lists"));

            for (int i = 0; i < jsonArray.length(); ++i) {
                PrizeEntity prize = new PrizeEntity();
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                prize.setPrizeId(jsonObj.optString("prizeid"));
                prize.setPriceType(jsonObj.optString("price_type"));
                prize.setPrizeRuleId(jsonObj.optString("prizeruleid"));
                prize.setCurl(jsonObj.optString("curl"));
                prize.setPrizeStatus(jsonObj.optInt("prizestatus"));
                prize.setPrizeName(jsonObj.optString("prizename"));
                prize.setCode(jsonObj.optString("code"));
                // num is read as a long and stored in a float field, so any fraction in the JSON
                // value is dropped.
                prize.setNum(jsonObj.optLong("num"));
                prize.setOverTime(jsonObj.optString("overtime"));
                prize.setTotalLimit(jsonObj.optInt("totallimit"));
                prize.setCurrentLimit(jsonObj.optInt("currentlimit"));
                prize.setProductIdAndroid(jsonObj.optString("productid_android"));
                prize.setExtra(jsonObj.optString("extra"));
                prizes.add(prize);
            }
        } catch (JSONException e) {
            // On a parse error the prizes parsed before the failing entry are still returned, so
            // the result is never null.
            e.printStackTrace();
        }

        return prizes;

    }

    private void appendPrizes(String web_result) {
        ArrayList<PrizeEntity> prizes = parsePrizes(web_result);
        // Appends without clearing, so a later page's items follow those already shown.
        prizeAdapter.addItems(prizes);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        DataPicker.trackClick(v);
        /**
         * 重新加载，恢复当前页数，显示loading
         */
        if (v == reloadButton) {
            // Reload goes through the same refresh path as pull-down, restarting at page 1.
            refreshLayout.autoRefresh();
        }
    }

}
