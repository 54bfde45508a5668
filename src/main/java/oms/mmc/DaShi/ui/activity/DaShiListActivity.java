/*
 * Shows question categories as tabs. The categories arrive as a JSON list in the "kind_list"
 * extra; their names become tab titles and their ids are passed to QuestTabAdapter in the same
 * order. The "kind_id" extra selects the first tab shown, and the TabLayout is linked to the pager
 * last.
 */
package oms.mmc.DaShi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.DaShi.R;
import oms.mmc.DaShi.model.data.QuestData;
import oms.mmc.DaShi.ui.adapter.QuestTabAdapter;
import oms.mmc.DaShi.widget.FirstInCallPagerChangeViewPager;

public class DaShiListActivity extends BaseActivity {

    private TabLayout tabLayout;
    private FirstInCallPagerChangeViewPager viewPager;
    private QuestTabAdapter pagerAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashi_activity_list);

        initViews();
        loadData();
    }

    /**
     * 设置标题
     */
    @Override
    protected void initTitle(TextView tvTitle) {
        super.initTitle(tvTitle);
        tvTitle.setText(R.string.dashi_liebiao);
    }

    @Override
    protected void initViews() {
        tabLayout = (TabLayout) findView(this, R.id.dashi_list_acti_tab);
        viewPager = (FirstInCallPagerChangeViewPager) findView(this, R.id.dashi_list_viewpager);
    }


    @Override
    protected void loadData() {
        Intent intent = getIntent();
        // Used as a tab position, not a category id. The default 0 opens the first tab, and for
        // example 2 opens the third.
        int type = intent.getIntExtra("kind_id", 0);
        Gson gson = new Gson();
        // The extra must hold a JSON array, because the loops below dereference the result
        // directly.
        List<QuestData.ItemsBean> questDatas = gson.fromJson(getIntent().getStringExtra("kind_list"), new com.google.gson.reflect.TypeToken<List<QuestData.ItemsBean>>() {
        }.getType());
        // tabText and ids are built in the same order, so entry i of each describes the same
        // category.
        List<String> tabText = new ArrayList<>();
        for (int i = 0; i < questDatas.size(); i++) {
            tabText.add(questDatas.get(i).getName());
        }
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < questDatas.size(); i++) {
            ids.add(questDatas.get(i).getId());
        }
        // The adapter is created only once and reused if loadData runs again.
        if (pagerAdapter == null) {
            pagerAdapter = new QuestTabAdapter(getSupportFragmentManager(), tabText,ids);
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(type);
        // Runs after setCurrentItem, so the tabs pick up the selected page.
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests tagged "HTTP_TAG" are cancelled when this screen is destroyed.
        com.velviria.base.http.HttpExecutor.getInstance(this).cancel("HTTP_TAG");
    }
}
