/*
 * Shows a name analysis on one page: a score, up to two family-name and two given-name characters
 * with their pinyin, and AI-derived statistic lists by province, zodiac animal, constellation and
 * year. onViewCreated looks up the views, attaches adapters and wires the tab and button
 * listeners. showJieMingInfo fills the name fields from a JieMingBean, joins every character into
 * one string and asks the presenter for an AI explanation. The result arrives through the
 * showAiExplain callback, which refills four shared lists in place, sets up to five province map
 * images and refreshes both adapters. The three radio tabs swap which shared list nameAdapter
 * shows.
 */
package com.velviria.name.main.ui.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.name.core.bean.AiExplainBean;
import com.velviria.name.core.bean.JieMingBean;
import com.velviria.name.core.commom.AnalyticsHelper;
import com.velviria.name.core.commom.BaseNameApplication;
import com.velviria.name.core.commom.mvp.BaseMvpFragment;
import com.velviria.name.core.commom.mvp.BasePresenter;
import com.velviria.name.core.commom.mvp.MvpContract;
import com.velviria.name.core.util.ClickFilter;
import com.velviria.name.main.R;
import com.velviria.name.main.contract.AiExplainContract;
import com.velviria.name.main.mvp.presenter.AiExplainPresenter;
import com.velviria.name.main.ui.activity.JiemingDetailActivity;
import com.velviria.name.main.ui.adapter.AiSeekAdapter;
import oms.mmc.analytics.OnlineConfig;
import oms.mmc.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own MVP view through createView and getExplainView, and supplies an
 * AiExplainPresenter through createPresenter.
 */
public class InfoFragment extends BaseMvpFragment implements AiExplainContract.AiExplainView {
    @Override
    protected MvpContract.BaseView createView() {
        // Hands the base class this fragment as the view, so presenter callbacks such as
        // showAiExplain land here.
        return getExplainView();
    }

    /**
     * 获取 presenter
     */
    protected BasePresenter getBasePresenter() {
        // Builds a new AiExplainPresenter on every call rather than caching one.
        return createPresenter();
    }

    /**
     * The bundle is attached as fragment arguments, which the framework keeps when it recreates
     * the fragment.
     */
    public static InfoFragment newInstance(Bundle bundle) {
        InfoFragment fragment = new InfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 布局 id
     *
     * @return
     */
    @Override
    protected int getLayoutId() {
        return R.layout.name_ai_framgent_ai_explain;
    }

    /**
     * These lists are owned here and cleared and refilled in place by showAiExplain, so the
     * adapters built in initViews keep pointing at the same instances.
     */
    private List<AiExplainBean.MultipleBean> provinceList = new ArrayList<>();
    private List<AiExplainBean.MultipleBean> twelveAnimalList = new ArrayList<>();
    private List<AiExplainBean.MultipleBean> constellationList = new ArrayList<>();
    private List<AiExplainBean.MultipleBean> yearList = new ArrayList<>();
    /**
     * Slots filled in the iteration order of the province map; only the first five entries get an
     * image.
     */
    private ImageView mapImage1,mapImage2,mapImage3,mapImage4,mapImage5;
    private AiSeekAdapter provinceAdapter;
    private AiSeekAdapter nameAdapter;
    private RecyclerView provinceRecycler,nameRecycler;
    private RadioGroup radioGroup;
    private LinearLayout secondFamilyLayout,secondGivenLayout;
    private TextView firstFamilyChar ,firstGivenChar,secondFamilyChar, secondGivenChar;
    private TextView firstFamilyPinyin,firstGivenPinyin,secondFamilyPinyin,secondGivenPinyin;

    /**
     * Indexed by the province map key, so only keys 0 to 27 select an image; china_map_1 sits at
     * index 0.
     */
    private int[] chinaMapIcons = new int[]{
            R.drawable.china_map_1, R.drawable.china_map_2, R.drawable.china_map_3,
            R.drawable.china_map_4, R.drawable.china_map_5, R.drawable.china_map_6,
            R.drawable.china_map_7, R.drawable.china_map_8, R.drawable.china_map_9,
            R.drawable.china_map_10,R.drawable.china_map_11,R.drawable.china_map_12,
            R.drawable.china_map_13,R.drawable.china_map_14,R.drawable.china_map_15,
            R.drawable.china_map_16,R.drawable.china_map_17,R.drawable.china_map_18,
            R.drawable.china_map_19,R.drawable.china_map_20,R.drawable.china_map_21,
            R.drawable.china_map_22,R.drawable.china_map_23,R.drawable.china_map_24,
            R.drawable.china_map_25,R.drawable.china_map_26,R.drawable.china_map_27,
            R.drawable.china_map_28
    };
    /**
     * Indexed by the zodiac map key; keys 0 to 11 get an icon, and larger keys leave the bean's
     * icon unchanged.
     */
    private int[] twelveAnimalIcons=new int[]{
            R.drawable.name_twelve_animals_1, R.drawable.name_twelve_animals_2, R.drawable.name_twelve_animals_3,
            R.drawable.name_twelve_animals_4, R.drawable.name_twelve_animals_5, R.drawable.name_twelve_animals_6,
            R.drawable.name_twelve_animals_7, R.drawable.name_twelve_animals_8, R.drawable.name_twelve_animals_9,
            R.drawable.name_twelve_animals_10,R.drawable.name_twelve_animals_11,R.drawable.name_twelve_animals_12,
    };
    /**
     * Same key-to-icon rule as the zodiac icons, for the constellation map.
     */
    private int[] constellationIcons=new int[]{
            R.drawable.name_constellation_1,R.drawable.name_constellation_2,R.drawable.name_constellation_3,
            R.drawable.name_constellation_4,R.drawable.name_constellation_5,R.drawable.name_constellation_6,
            R.drawable.name_constellation_7,R.drawable.name_constellation_8,R.drawable.name_constellation_9,
            R.drawable.name_constellation_10,R.drawable.name_constellation_11,R.drawable.name_constellation_12,
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bars are hidden before anything else on this page is set up.
        setBarsVisible(false);
        // initViews must run before bindClickListeners, because the tab listener uses radioGroup
        // and nameAdapter, which are assigned there.
        initViews();
        initExtras();
        bindClickListeners();
    }

    /**
     * 绑定事件
     */
    private void bindClickListeners() {
        // Moves the host to page index 1, but only when the host is a JiemingDetailActivity; in
        // any other host the tap does nothing after tracking.
        findView(R.id.btn_xiayiye)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataPicker.trackClick(v);
                        Activity activity = getActivity();
                        if (activity instanceof JiemingDetailActivity) {
                            JiemingDetailActivity detailActivity = (JiemingDetailActivity) activity;
                            detailActivity.selectPage(1);
                        }
                    }
                });

        findView(R.id.iv_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                // The click is tracked first, then repeated fast taps are dropped before the
                // analytics event and navigation.
                if (ClickFilter.isFastClick(v)) return;

                AnalyticsHelper.logEvent(getActivity(), "V100_xuanfuanniu", "V100_悬浮按钮点击");
                Activity activity = getActivity();
                if (activity instanceof JiemingDetailActivity) {
                    JiemingDetailActivity detailActivity = (JiemingDetailActivity) activity;
                    // Uses the same config key that checkAdVisibility reads to decide whether this
                    // button is shown at all.
                    detailActivity.onNameChosen("name_ai_jieming_zhineng", getString(R.string.name_ai_people_name));
                }
            }
        });


        // Logged once on setup because the zodiac tab is the one shown first; later tab changes
        // log their own events.
        AnalyticsHelper.logEvent(getActivity(), "V100_dashujushengxiao", "V100_大数据生肖");

        // Each branch points nameAdapter at one shared list and moves the tab_top bottom drawable
        // to the checked button. Below API 17 the relative drawable call is skipped, so the
        // indicator does not move there.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                DataPicker.trackCheckedChange(group,checkedId);
                if (checkedId == R.id.rb_twelve_animal) {
                    AnalyticsHelper.logEvent(getActivity(), "V100_dashujushengxiao", "V100_大数据生肖");
                    nameAdapter.setData(twelveAnimalList);
                    if(Build.VERSION.SDK_INT>=17){
                        ((RadioButton)findView(R.id.rb_twelve_animal)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.tab_top);
                        ((RadioButton)findView(R.id.rb_constellation)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        ((RadioButton)findView(R.id.rb_year)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    }
                } else if (checkedId == R.id.rb_constellation) {
                    AnalyticsHelper.logEvent(getActivity(), "V100_dashujuxingzuo", "V100_大数据星座");
                    nameAdapter.setData(constellationList);
                    if(Build.VERSION.SDK_INT>=17){
                        ((RadioButton)findView(R.id.rb_constellation)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.tab_top);
                        ((RadioButton)findView(R.id.rb_twelve_animal)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        ((RadioButton)findView(R.id.rb_year)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    }
                } else if (checkedId == R.id.rb_year) {
                    AnalyticsHelper.logEvent(getActivity(), "V100_dashujuniandai", "V100_大数据年代");
                    nameAdapter.setData(yearList);
                    if(Build.VERSION.SDK_INT>=17){
                        ((RadioButton)findView(R.id.rb_year)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.tab_top);
                        ((RadioButton)findView(R.id.rb_constellation)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        ((RadioButton)findView(R.id.rb_twelve_animal)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
            }
        });
        // Starting indicator on the zodiac tab, matching nameAdapter, which starts on
        // twelveAnimalList.
        if(Build.VERSION.SDK_INT>=17){
            ((RadioButton)findView(R.id.rb_twelve_animal)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.tab_top);
            ((RadioButton)findView(R.id.rb_constellation)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            ((RadioButton)findView(R.id.rb_year)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * 初始化 视图
     */
    private void initViews() {
        // The five map image slots, filled in order by showAiExplain.
        mapImage1 = (ImageView) findView(R.id.iv_china_map_need_1);
        mapImage2 = (ImageView) findView(R.id.iv_china_map_need_2);
        mapImage3 = (ImageView) findView(R.id.iv_china_map_need_3);
        mapImage4 = (ImageView) findView(R.id.iv_china_map_need_4);
        mapImage5 = (ImageView) findView(R.id.iv_china_map_need_5);
        // Containers for the second family and second given character, hidden or shown by
        // showJieMingInfo depending on how many characters each part has.
        secondFamilyLayout = (LinearLayout) findView(R.id.lay_2);
        secondGivenLayout = (LinearLayout) findView(R.id.lay_4);
        firstFamilyChar = (TextView) findView(R.id.txv_word1);
        secondFamilyChar = (TextView) findView(R.id.txv_word2);
        firstGivenChar = (TextView) findView(R.id.txv_word3);
        secondGivenChar = (TextView) findView(R.id.txv_word4);
        firstFamilyPinyin = (TextView) findView(R.id.txv_word1_pin_yin);
        secondFamilyPinyin = (TextView) findView(R.id.txv_word2_pin_yin);
        firstGivenPinyin = (TextView) findView(R.id.txv_word3_pin_yin);
        secondGivenPinyin = (TextView) findView(R.id.txv_word4_pin_yin);

        provinceRecycler = (RecyclerView) findView(R.id.rv_province);
        nameRecycler = (RecyclerView) findView(R.id.rv_name);
        radioGroup = (RadioGroup) findView(R.id.rg_ai_name);

         // Both lists use a plain LinearLayoutManager.
         provinceRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
         nameRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        provinceAdapter = new AiSeekAdapter(getContext(), provinceList);
        // nameAdapter starts on the zodiac list to match the default tab; the tab listener later
        // replaces its data.
        nameAdapter =new AiSeekAdapter(getContext(), twelveAnimalList);
        provinceRecycler.setAdapter(provinceAdapter);
        nameRecycler.setAdapter(nameAdapter);
        // Runs last, once the views exist, because it toggles the iv_ad view.
        checkAdVisibility();
    }

    /**
     * 检测广告是否显示
     */
    private void checkAdVisibility() {
        try {
            // A null or empty online param hides the floating ad button, and any non-empty value
            // shows it. If the lookup throws, the stack trace is printed and the layout's own
            // visibility stays.
            String param = OnlineConfig.getInstance().getParam(BaseNameApplication.getInstance(), "name_ai_jieming_zhineng", null);
            if (null == param) {
                findView(R.id.iv_ad).setVisibility(View.GONE);
            } else if (param.isEmpty()) {
                findView(R.id.iv_ad).setVisibility(View.GONE);
            } else {
                findView(R.id.iv_ad).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化 其他类型变量 数据
     */
    private void initExtras() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * 创建 presenter
     */
    protected AiExplainContract.AiExplainPresenter createPresenter() {
        return new AiExplainPresenter();
    }

    /**
     * 获取到 view 接口
     */
    protected AiExplainContract.AiExplainView getExplainView() {
        return this;
    }

    /**
     * 根据解名数据填充界面，并请求 AI 解析数据
     */
    public void showJieMingInfo(JieMingBean jieMingBean) {
        // Every bean access is inside this try, so a missing element anywhere stops the fill
        // partway. Fields already set stay set, and the error toast appears only when the
        // exception has a message.
        try {
            ((TextView) findView(R.id.tv_score))
                    .setText(String.valueOf(jieMingBean.getData().getZiLiao().getScore().getScoreValue()) + getString(R.string.name_score));
            firstFamilyChar.setText(jieMingBean.getData().getZiXing().getCommonInfo().getFamilyname().get(0).getZi());
            firstFamilyPinyin.setText(jieMingBean.getData().getZiXing().getCommonInfo().getFamilyname().get(0).getWord());
            // get(0) above throws on an empty family list, which the catch handles. A size of 1
            // hides the second slot, 2 shows and fills it, and any other size leaves its
            // visibility as it was.
            if (jieMingBean.getData().getZiXing().getCommonInfo().getFamilyname().size() == 1) {
                secondFamilyLayout.setVisibility(View.GONE);
            } else if (jieMingBean.getData().getZiXing().getCommonInfo().getFamilyname().size() == 2) {
                secondFamilyLayout.setVisibility(View.VISIBLE);
                secondFamilyChar.setText(jieMingBean.getData().getZiXing().getCommonInfo().getFamilyname().get(1).getZi());
                secondFamilyPinyin.setText(jieMingBean.getData().getZiXing().getCommonInfo().getFamilyname().get(1).getWord());
            }
            // An empty given-name list is skipped, leaving the given-name views with their earlier
            // contents; sizes other than 1 or 2 leave the second slot's visibility unchanged.
            if (jieMingBean.getData().getZiXing().getCommonInfo().getGivenname().size() > 0) {
                firstGivenChar.setText(jieMingBean.getData().getZiXing().getCommonInfo().getGivenname().get(0).getZi());
                firstGivenPinyin.setText(jieMingBean.getData().getZiXing().getCommonInfo().getGivenname().get(0).getWord());
                if (jieMingBean.getData().getZiXing().getCommonInfo().getGivenname().size() == 1) {
                    secondGivenLayout.setVisibility(View.GONE);
                } else if (jieMingBean.getData().getZiXing().getCommonInfo().getGivenname().size() == 2) {
                    secondGivenLayout.setVisibility(View.VISIBLE);
                    secondGivenChar.setText(jieMingBean.getData().getZiXing().getCommonInfo().getGivenname().get(1).getZi());
                    secondGivenPinyin.setText(jieMingBean.getData().getZiXing().getCommonInfo().getGivenname().get(1).getWord());
                }
            }
            // Every family character and then every given character is appended, not just the two
            // shown; for example family [王] and given [小, 明] build 王小明, which is sent with
            // explainType.
            StringBuffer stringBuffer = new StringBuffer();
            for (JieMingBean.DataBeanXXXX.ZiXingBean.CommonInfoBean.FamilynameBean datas : jieMingBean.getData().getZiXing().getCommonInfo().getFamilyname()) {
                stringBuffer.append(datas.getZi());
            }
            for (JieMingBean.DataBeanXXXX.ZiXingBean.CommonInfoBean.GivennameBean datas : jieMingBean.getData().getZiXing().getCommonInfo().getGivenname()) {
                stringBuffer.append(datas.getZi());
            }
            ((AiExplainContract.AiExplainPresenter) getPresenter()).requestAiExplain(getActivity(), stringBuffer.toString(), explainType);
        } catch (Exception e) {
            if (null != e.getMessage()) {
                Logger.error(e.getMessage());
                Toast.makeText(getContext(), getString(R.string.error_data), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Sent as the type argument of requestAiExplain; no code in this class assigns it any value
     * other than 0.
     */
    private int explainType=0;
    /**
     * 显示在界面上的方法
     */
    @Override
    public void showAiExplain(final AiExplainBean bean) {
        // A null result is ignored and every list keeps its earlier contents.
        if(null==bean){
            return;
        }
        // Each list is rebuilt only when its map is present; a missing map keeps the previous
        // list.
        if(null!=bean.getProvinceMap()){
            provinceList.clear();
            // listPosition counts entries in the map's iteration order and picks the image slot.
            // For keys 3, 27 and 30, mapImage1 gets china_map_4, mapImage2 gets china_map_28, and
            // the third slot is left as is because 30 is out of range. All three beans still go
            // into provinceList.
            int listPosition=0;

            for (Map.Entry<Integer, AiExplainBean.MultipleBean> entry: bean.getProvinceMap().entrySet()) {
                provinceList.add(entry.getValue());
                if(chinaMapIcons.length>entry.getKey()){
                    switch (listPosition){
                        case 0:
                            mapImage1.setImageResource(chinaMapIcons[entry.getKey()]);
                            break;
                        case 1:
                            mapImage2.setImageResource(chinaMapIcons[entry.getKey()]);
                            break;
                        case 2:
                            mapImage3.setImageResource(chinaMapIcons[entry.getKey()]);
                            break;
                        case 3:
                            mapImage4.setImageResource(chinaMapIcons[entry.getKey()]);
                            break;
                        case 4:
                            mapImage5.setImageResource(chinaMapIcons[entry.getKey()]);
                            break;
                        default:
                            break;
                    }
                }
                // Advances even when the key had no icon, so a skipped key still uses up an image
                // slot.
                listPosition++;
            }
        }
        if(null!=bean.getTwelveAnimalsMap()){
            twelveAnimalList.clear();
            Iterator iterator =bean.getTwelveAnimalsMap().entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<Integer,AiExplainBean.MultipleBean> entry =(Map.Entry<Integer,AiExplainBean.MultipleBean>)iterator.next();
                AiExplainBean.MultipleBean bean1 =entry.getValue();
                // The icon is set on the response's own bean, so the same object in
                // twelveAnimalList carries it to the adapter.
                if(twelveAnimalIcons.length>entry.getKey()){
                    bean1.setShowIcon(twelveAnimalIcons[entry.getKey()]);
                }
                twelveAnimalList.add(bean1);
            }
        }
        if(null!=bean.getConstellationMap()){
            constellationList.clear();
            Iterator iterator =bean.getConstellationMap().entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<Integer,AiExplainBean.MultipleBean> entry =(Map.Entry<Integer,AiExplainBean.MultipleBean>)iterator.next();
                AiExplainBean.MultipleBean bean1 =entry.getValue();
                // Same key-range check as the zodiac loop, against the twelve constellation icons.
                if(constellationIcons.length>entry.getKey()){
                    bean1.setShowIcon(constellationIcons[entry.getKey()]);
                }
                constellationList.add(bean1);
            }
        }
        if(null!=bean.getYearMap()){
            yearList.clear();
            // Year entries are copied as they are, with no icon assigned.
            for (Map.Entry<Integer, AiExplainBean.MultipleBean> entry: bean.getYearMap().entrySet()) {
                yearList.add(entry.getValue());
            }
        }
        // Both adapters are refreshed. nameAdapter is set back to the zodiac list whichever tab is
        // checked, and the radio group and its indicators are not changed here.
        provinceAdapter.setData(provinceList);
        nameAdapter.setData(twelveAnimalList);
    }
}
