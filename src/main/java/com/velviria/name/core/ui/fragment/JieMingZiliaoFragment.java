/*
 * Shows the birth-chart analysis tab. It fills its text from two independent sources. onCreate
 * copies the user's details, and onViewCreated sends a GET request built from them. The reply is
 * decrypted and parsed into four grade/remark sections (career, study, wealth, marriage), and
 * showBaZi puts their remarks into four text views. Separately, the host calls load with a
 * JieMingBean; the fragment stores it, sets up the resource link and bottom-button label, and
 * shows the day-pillar text. setupContent wires the bottom button, which logs analytics by entry
 * source and then closes the activity.
 */
package com.velviria.name.core.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.lamandys.liba_datapick.DataTracker;
import com.velviria.name.core.R;
import com.velviria.name.core.bean.JieMingBean;
import com.velviria.name.core.bean.NameBaZiYunShi;
import com.velviria.name.core.util.ClickFilter;
import com.velviria.name.core.commom.AnalyticsHelper;
import com.velviria.name.core.commom.BaseNameApplication;
import com.velviria.name.core.commom.StatisticsHelper;
import com.velviria.name.core.repository.network.AesDecryptor;
import com.velviria.name.core.repository.network.ApiClient;
import com.velviria.name.core.repository.network.ApiUrls;
import com.velviria.name.core.text.NameTextProvider;
import com.velviria.name.core.ui.callback.PageSelectionListener;
import com.velviria.name.core.ui.callback.Refreshable;

import oms.mmc.analytics.OnlineConfig;
import oms.mmc.lifecycle.dispatch.base.LifecycleFragment;
import oms.mmc.lifecycle.dispatch.LifecycleDispatcher;
import oms.mmc.lifecycle.dispatch.LifecycleTask;

import org.json.JSONObject;

/**
 * 生辰八字详细分析
 */

public class JieMingZiliaoFragment extends BaseNameFragment implements FragmentCallbacks.FragmentLoader, FragmentCallbacks.ContentSetup, Refreshable {

    /**
     * Set only inside the task that load posts. setupViews and the day-pillar text read it, so
     * they never run before data arrives.
     */
    protected  JieMingBean jieMingBean;

    public JieMingZiliaoFragment() {
    }
    @SuppressWarnings("unused")
    public static JieMingZiliaoFragment newInstance() {
        // The Bundle is empty, and nothing in this class reads arguments back.
        Bundle args = new Bundle();
        JieMingZiliaoFragment fragment = new JieMingZiliaoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.name_fragment_jieming_new_ziliao, parent, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills copiedUserInfo, which requestData reads in onViewCreated, so this copy has to
        // happen in onCreate first.
        copyUserInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One request is sent each time the view is created. Its result reaches the views only
        // through showBaZi, which checks isAdded first.
        requestData();
    }

    @Override
    public void load(FragmentActivity activity, final Object data) {
        // If the activity has no lifecycle task, the data passed in is dropped and this tab shows
        // nothing from the bean.
        LifecycleTask lifecycleTask = LifecycleDispatcher.getInstance().get(activity, LifecycleFragment.class);
        if (lifecycleTask == null) {
            return;
        }
        lifecycleTask.post(new Runnable() {
            @Override
            public void run() {
                // If the fragment is no longer attached, the activity passed in is finished
                // instead of the data being rendered.
                if (getActivity() != null) {
                    if (isAdded()) {
                        jieMingBean = (JieMingBean) data;
                        setupViews();

                        // The day-pillar text view becomes visible only here, once bean data has
                        // been applied.
                        TextView view = (TextView) findView(R.id.tv_xiantianxingge);
                        view.setVisibility(View.VISIBLE);
                        view.setText(jieMingBean.getData().getZiLiao().getData().getRizhuxingge());
                    }
                } else {
                    activity.finish();
                }
            }
        });
    }


    private void requestData(){
        // Gender is sent inverted from the stored code: sex 0 sends 1, and any other value sends
        // 0. namecount is the length of the given-name array, so a two-character given name sends
        // 2. The birthday is formatted to the hour, for example "1990-05-01 08".
        GetRequest request = (GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest)OkGo.get(ApiUrls.jixiongUrl).tag(this))
                .params("family_name",new String(copiedUserInfo.name.familyName),new boolean[0]))
                .params("given_name",new String(copiedUserInfo.name.givenName),new boolean[0]))
                .params("gender",copiedUserInfo.sex==0?1:0,new boolean[0]))
                .params("birthday",copiedUserInfo.birthDay.getSolarDataString("yyyy-MM-dd HH"),new boolean[0]))
                .params("namecount",copiedUserInfo.name.givenName.length,new boolean[0]);
        // onSuccess and onCacheSuccess both decrypt the body and parse it, while onError ignores
        // its response. A body that fails to decrypt is passed on as is, and parseBaZiJson drops it if
        // it is empty.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                parseBaZiJson(AesDecryptor.aesDecrypt(response.body(), "AES_KEY_16_BYTES", "AES_KEY_16_BYTES"));
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                parseBaZiJson(AesDecryptor.aesDecrypt(response.body(), "AES_KEY_16_BYTES", "AES_KEY_16_BYTES"));
            }
        });
    }
    /**
     * 解析
     */
    public void parseBaZiJson(String response) {
        // A null or empty body, including one passed through undecrypted as an empty string,
        // leaves the views unchanged.
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The "data" field holds JSON as a string, so it is parsed a second time. If the field
            // is missing, optString returns "" and the JSONObject constructor throws, which lands
            // in the catch below.
            String job_result = jsonObject.optString("data");
            JSONObject result = new JSONObject(job_result);
            NameBaZiYunShi nameBaZiYunShi = new NameBaZiYunShi();
            NameBaZiYunShi.ShiYe shiye = new NameBaZiYunShi.ShiYe();
            // optJSONObject returns null for a missing section, and the following getInt then
            // throws. Because showBaZi runs only after all four sections parse, one bad section
            // means none are shown.
            JSONObject shiYeObj = result.optJSONObject("shiYe");
            shiye.setGrade(shiYeObj.getInt("grade"));
            shiye.setRemark(shiYeObj.getString("remark"));
            nameBaZiYunShi.setShiYe(shiye);

            NameBaZiYunShi.XueYe xueye = new NameBaZiYunShi.XueYe();
            JSONObject xueYeObj = result.optJSONObject("xueYe");
            xueye.setGrade(xueYeObj.getInt("grade"));
            xueye.setRemark(xueYeObj.getString("remark"));
            nameBaZiYunShi.setXueYe(xueye);


            NameBaZiYunShi.CaiYun caiyun = new NameBaZiYunShi.CaiYun();
            JSONObject caiYunObj = result.optJSONObject("caiYun");
            caiyun.setGrade(caiYunObj.getInt("grade"));
            caiyun.setRemark(caiYunObj.getString("remark"));
            nameBaZiYunShi.setCaiYun(caiyun);

            NameBaZiYunShi.AiQing aiqing = new NameBaZiYunShi.AiQing();
            // Love results come from the "marriage" key and are stored as AiQing.
            JSONObject jiahanObj = result.optJSONObject("marriage");
            aiqing.setGrade(jiahanObj.getInt("grade"));
            aiqing.setRemark(jiahanObj.getString("remark"));
            nameBaZiYunShi.setAiQing(aiqing);
            showBaZi(nameBaZiYunShi);
        }catch (Exception e){
            // Parse failures are only logged, and the four text views keep whatever they held
            // before.
            e.printStackTrace();
        }
    }


    public void showBaZi(NameBaZiYunShi nameBaZiYunShi){
        // The network callback can arrive after the fragment is detached; returning avoids looking
        // up views that may no longer exist.
        if(!isAdded()){
            return;
        }
        // Only the remark strings are displayed. The grades are parsed but not used here.
        if(nameBaZiYunShi != null){
            TextView tv_gongzuoxingge = (TextView) findView(R.id.tv_gongzuoxingge);
            tv_gongzuoxingge.setText(nameBaZiYunShi.getShiYe().getRemark());
            TextView tv_xuexixingge = (TextView) findView(R.id.tv_xuexixingge);
            tv_xuexixingge.setText(nameBaZiYunShi.getXueYe().getRemark());
            TextView tv_shangyetounao = (TextView) findView(R.id.tv_shangyetounao);
            tv_shangyetounao.setText(nameBaZiYunShi.getCaiYun().getRemark());
            TextView tv_ganqingxingge = (TextView) findView(R.id.tv_ganqingxingge);
            tv_ganqingxingge.setText(nameBaZiYunShi.getAiQing().getRemark());
        }
    }


    @Override
    public void refresh() {
        // Refreshing only logs a tab-view event; no data is reloaded.
        StatisticsHelper.trackEvent(getActivity(), "100_jieming_tab_bazi", "100_解名_八字命运");
    }

    @Override
    public void onDestroy() {
        // Requests associated with this fragment are handed to ApiClient for cancellation before
        // the superclass teardown.
        ApiClient.getInstance().cancelRequest(this);
        super.onDestroy();
    }

    /**
     * Reads one online config value. Null or empty hides the resource link, any other value shows
     * it, and an exception is only logged, leaving the visibility unchanged.
     */
    private void updateResourceVisibility() {
        try {
            String key = "name_ai_jieming_xingge";
            String s = OnlineConfig.getInstance().getParam(BaseNameApplication.getInstance(), key, null);
            if (s == null) {
                findView(R.id.tv_resource).setVisibility(View.GONE);
            } else {
                if (s.isEmpty()) {
                    findView(R.id.tv_resource).setVisibility(View.GONE);
                } else {
                    findView(R.id.tv_resource).setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupViews() {

        // The click is tracked before fast taps are filtered. A host implementing
        // PageSelectionListener then receives the config key and the label.
        findView(R.id.tv_resource).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                if (ClickFilter.isFastClick(v)) {
                    return;
                }
                AnalyticsHelper.logEvent(getActivity(), "V100_xinggeziyuanwei", "V100_性格分析资源位点击");
                if (getActivity() instanceof PageSelectionListener) {
                    ((PageSelectionListener) getActivity()).onNameChosen("name_ai_jieming_xingge", getString(R.string.xiangzifenxi));
                }
            }
        });
        Button jmBtn = (Button) findView(R.id.getaituijan);
        // This is the default label for entry source 0 or any unlisted source. The switch below
        // replaces it only when the matching page is disabled.
        jmBtn.setText(getString(R.string.name_ai_return_list));
        // 按入口来源切换按钮文字
        switch (getActivity().getIntent().getExtras().getInt("comming_way", 0)) {
            // For example, comming_way 1 with page 1 disabled shows the getaituijian label, while
            // page 1 enabled keeps the return label.
            case 1:
                if (getActivity() instanceof PageSelectionListener && !((PageSelectionListener) getActivity()).isPageEnabled(1)) {
                    jmBtn.setText(getString(R.string.getaituijian));
                }
                break;
            case 2:
                if (getActivity() instanceof PageSelectionListener && !((PageSelectionListener) getActivity()).isPageEnabled(2)) {
                    jmBtn.setText(getString(R.string.name_ai_get_new_name));
                }
                break;
            default:
                break;
        }
        // Runs on every load, so the link's visibility follows the current online config value.
        updateResourceVisibility();
    }

    @Override
    public void setupContent() {
        // Only attaches the listener; the label is set by setupViews once data has loaded.
        Button jmBtn = (Button) findView(R.id.getaituijan);
        jmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                if (ClickFilter.isFastClick(v)) {
                    return;
                }
                // Reached only after the fast-click filter. The entry-source branch below mirrors
                // the label choice in setupViews, so the event logged matches the text the user
                // saw.
                StatisticsHelper.trackEvent(getActivity(), "100_jieming_tab_bazi_rootbutton", "100_解名_八字命运_底部起名按钮");
                //埋点
                DataTracker.getInstance().createUserBuilder()
                        .withModule(NameTextProvider.getInstance(getActivity()).getAnalysisTabLabel(3))
                        .withTitle(NameTextProvider.getInstance(getActivity()).baziAnalysisGo)
                        .build()
                        .send();

                // 按入口来源埋点
                switch (getActivity().getIntent().getExtras().getInt("comming_way", 0)) {
                    case 1:
                        if (getActivity() instanceof PageSelectionListener && !((PageSelectionListener) getActivity()).isPageEnabled(1)) {
                            AnalyticsHelper.logEvent(getActivity(), "V100_huoqu200Ai", "V100_获取200个Ai推荐吉名");
                        }
                        break;
                    case 2:
                        if (getActivity() instanceof PageSelectionListener && !((PageSelectionListener) getActivity()).isPageEnabled(2)) {
                            AnalyticsHelper.logEvent(getActivity(), "V100_huoqu2019", "V100_获取2019全新名字");
                        }
                        break;
                    default:
                        break;
                }
                // Every tap that passes the fast-click filter ends by closing the host activity,
                // whatever the entry source.
                getActivity().finish();
            }
        });
    }
}
