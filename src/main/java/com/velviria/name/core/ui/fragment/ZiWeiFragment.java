/*
 * Shows the birth-chart section of a name analysis: date and sex headers, a personality text, four
 * fortune remarks fetched over the network, and an optional tip. onCreate copies the user info and
 * starts the ad download chosen from the birth time. onViewCreated sends a GET request tagged with
 * this fragment; its decrypted answer is parsed into NameBaZiYunShi and shown if the fragment is
 * still added. load posts the host's JieMingBean through a lifecycle task, then bindViews fills
 * the headers, opens the ad gate and loads the tip. onDestroy cancels the tagged request.
 */
package com.velviria.name.core.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.velviria.name.core.R;
import com.velviria.name.core.bean.JieMingBean;
import com.velviria.name.core.bean.NameBaZiYunShi;
import com.velviria.name.core.commom.StatisticsHelper;
import com.velviria.name.core.commom.helper.ConfigManager;
import oms.mmc.analytics.OnlineConfig;
import com.velviria.name.core.repository.network.AesDecryptor;
import com.velviria.name.core.repository.network.ApiClient;
import com.velviria.name.core.repository.network.ApiUrls;
import com.velviria.name.core.ui.callback.Refreshable;

import oms.mmc.lifecycle.dispatch.base.LifecycleFragment;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.lifecycle.dispatch.LifecycleDispatcher;
import oms.mmc.lifecycle.dispatch.LifecycleTask;

import mmc.image.ImageDownloader;
import mmc.image.ImageLoadCallback;

import org.json.JSONObject;

public class ZiWeiFragment extends BaseNameFragment implements FragmentCallbacks.FragmentLoader, FragmentCallbacks.ContentSetup, Refreshable {

    /**
     * Set by load. bindViews reads the ZiLiao section through getter chains, so that section must
     * be filled first.
     */
    protected JieMingBean jieMing;

    private Bitmap adBitmap;
    /**
     * Cleared by bindViews. Together with adBitmap it lets showAd run only once both the page and
     * the image are ready.
     */
    private boolean adNotReady = true;
    private String gotoUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // copyUserInfo must come first, because loadAd and the later request both read userInfo.
        copyUserInfo();
        loadAd();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fortune request starts as soon as the view exists, apart from load, so its answer
        // and the host data can arrive in either order.
        requestYunShi();
    }

    @Override
    public void onDestroy() {
        // Cancels the requests tagged with this fragment in requestYunShi before the base class
        // tears down.
        ApiClient.getInstance().cancelRequest(this);
        super.onDestroy();
    }

    public static ZiWeiFragment newInstance() {
        ZiWeiFragment fragment = new ZiWeiFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadAd() {
        String bgUrl = "";
        // Elapsed milliseconds since birth are compared with a fixed threshold to choose between
        // two config key pairs for the ad image and its link.
        if (System.currentTimeMillis() - userInfo.birthDay.dateTime > 567648000000L) {            // 成人
                bgUrl = ConfigManager.getInstance().getConfig(getActivity(), "JieMingBaZiAD_adult_bgURL");
                gotoUrl = ConfigManager.getInstance().getConfig(getActivity(), "JieMingBaZiAD_adult_gotoURL");
            } else {                                               // 未成年
                bgUrl = ConfigManager.getInstance().getConfig(getActivity(), "JieMingBaZiAD_nonage_bgURL");
                gotoUrl = ConfigManager.getInstance().getConfig(getActivity(), "JieMingBaZiAD_nonage_gotoURL");
            }
        // A failed download leaves adBitmap null, so showAd never shows the ad.
        ImageDownloader.getInstance().loadBitmap(getActivity(), bgUrl, new ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                adBitmap = bitmap;
                showAd();
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.name_fragment_jieming_ziliao, container, false);
    }

    /**
     * Colors the whole text with the given color resource. The exclusive ends mean text inserted
     * at either edge later is not coloured.
     */
    private SpannableString createColoredText(String text, int colorResId) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(colorResId)), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public void bindViews() {
        TextView tvNameDateLunar = (TextView) findView(R.id.tv_name_date_lunar);
        final String lunarValue = jieMing.getData().getZiLiao().getCommonInfo().getLunar_value();
        SpannableStringBuilder dateStringBuilder = new SpannableStringBuilder();
        dateStringBuilder.append(jieMing.getData().getZiLiao().getCommonInfo().getLunar_text());
        dateStringBuilder.append(createColoredText(lunarValue, R.color.name_style_color));
        tvNameDateLunar.setText(dateStringBuilder);

        TextView tvNameDate = (TextView) findView(R.id.tv_name_gongli);
        SpannableStringBuilder solarDate = new SpannableStringBuilder();
        solarDate.append(jieMing.getData().getZiLiao().getCommonInfo().getSolar_text());
        final String solarValue = jieMing.getData().getZiLiao().getCommonInfo().getSolar_value();
        solarDate.append(createColoredText(solarValue, R.color.name_style_color));
        tvNameDate.setText(solarDate);

        TextView tvNameSex = (TextView) findView(R.id.tv_name_sex);
        SpannableStringBuilder sex = new SpannableStringBuilder();
        sex.append(jieMing.getData().getZiLiao().getCommonInfo().getSex_text());
        String sexValue = jieMing.getData().getZiLiao().getCommonInfo().getSex_value();
        SpannableString sexSpannableString = new SpannableString(sexValue);
        sexSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.name_style_color)), 0, sexSpannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sex.append(sexSpannableString);
        tvNameSex.setText(sex);

        // Once the headers are bound, the ad gate opens and the ad is retried in case the bitmap
        // came first. Then the online tip is loaded.
        adNotReady = false;
        showAd();
        loadTips();
    }

    /**
     * Passes only when the page is bound and the bitmap exists, so whichever of bindViews or the
     * download finishes last shows the ad. An empty link leaves the image without a click
     * listener.
     */
    private void showAd() {
        if (adNotReady) {
            return;
        }
        if (adBitmap == null) {
            return;
        }
        ImageView ivShop = (ImageView) findView(R.id.iv_shop);
        ivShop.setVisibility(View.VISIBLE);
        ivShop.setImageBitmap(adBitmap);
        if (!TextUtils.isEmpty(gotoUrl)) {
            ivShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    com.velviria.lamandys.liba_datapick.DataPicker.trackClick(view);
                    WebBrowserActivity.openUrl(getActivity(), gotoUrl, "");
                }
            });
        }
    }

    @Override
    public void load(final FragmentActivity activity, final Object data) {
        // Binding waits on a lifecycle task for the given activity. Without one the data is
        // dropped.
        LifecycleTask lifecycleTask = LifecycleDispatcher.getInstance().get(activity, LifecycleFragment.class);
        if (lifecycleTask == null) {
            return;
        }
        lifecycleTask.post(new Runnable() {
            @Override
            public void run() {
                // With no activity attached, the host activity is finished. If the fragment is
                // attached but not yet added, the data is ignored.
                if (getActivity() != null) {
                    if (!isAdded()) {
                        return;
                    }

                    jieMing = (JieMingBean) data;
                    bindViews();

                    // After bindViews, the personality index and text are made visible and filled
                    // with rizhuxingge from the same bean.
                    TextView tvNameYunshiBazixinggeIndex = (TextView) findView(R.id.tv_name_yunshi_bazixingge_index);
                    tvNameYunshiBazixinggeIndex.setVisibility(View.VISIBLE);
                    TextView tvNameYunshiBazixinggeText = (TextView) findView(R.id.tv_name_yunshi_bazixingge_text);
                    tvNameYunshiBazixinggeText.setVisibility(View.VISIBLE);
                    tvNameYunshiBazixinggeText.setText(jieMing.getData().getZiLiao().getData().getRizhuxingge());
                } else {
                    activity.finish();
                }
            }
        });

    }

    /**
     * Sends the family and given names and an inverted gender flag (1 when userInfo.sex is 0,
     * otherwise 0). It also sends the solar birth time as yyyy-MM-dd HH and the given-name length,
     * e.g. 2 for a two-character name. The tag lets onDestroy cancel the request.
     */
    private void requestYunShi() {
        ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(ApiUrls.jixiongUrl)
                .tag(this))
                .params("family_name", new String(userInfo.name.familyName), new boolean[0]))
                .params("given_name", new String(userInfo.name.givenName), new boolean[0]))
                .params("gender", userInfo.sex == 0 ? 1 : 0, new boolean[0]))
                .params("birthday", userInfo.birthDay.getSolarDataString("yyyy-MM-dd HH"), new boolean[0]))
                .params("namecount", userInfo.name.givenName.length, new boolean[0]))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The body is decrypted with AesDecryptor before parsing. A cached answer
                        // goes through the same path, and onError does nothing, so the fortune
                        // block stays hidden.
                        parseYunShi(AesDecryptor.aesDecrypt(response.body(), "abcdefghijklmnop", "abcdefghijklmnop"));
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        parseYunShi(AesDecryptor.aesDecrypt(response.body(), "abcdefghijklmnop", "abcdefghijklmnop"));
                    }

                    @Override
                    public void onError(Response<String> response) {
                    }
                });
    }

    /**
     * The data field holds a JSON string that is parsed a second time. Each of shiYe, xueYe,
     * caiYun and marriage must carry an integer grade and a string remark.
     */
    public void parseYunShi(String response) {
        // An empty or null decrypted string is ignored, and nothing is shown.
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = jsonObject.optString("data");

            JSONObject dataJson = new JSONObject(data);
            NameBaZiYunShi nameBaZiYunShi = new NameBaZiYunShi();

            NameBaZiYunShi.ShiYe shiye = new NameBaZiYunShi.ShiYe();
            // optJSONObject returns null for a missing section, so the following getInt throws.
            // The catch below then drops the whole result, and no partial data is shown.
            JSONObject shiYeJson = dataJson.optJSONObject("shiYe");
            shiye.setGrade(shiYeJson.getInt("grade"));
            shiye.setRemark(shiYeJson.getString("remark"));
            nameBaZiYunShi.setShiYe(shiye);

            NameBaZiYunShi.XueYe xueyew = new NameBaZiYunShi.XueYe();
            JSONObject xueYeJson = dataJson.optJSONObject("xueYe");
            xueyew.setGrade(xueYeJson.getInt("grade"));
            xueyew.setRemark(xueYeJson.getString("remark"));
            nameBaZiYunShi.setXueYe(xueyew);

            NameBaZiYunShi.CaiYun caiYun = new NameBaZiYunShi.CaiYun();
            JSONObject caiYunJson = dataJson.optJSONObject("caiYun");
            caiYun.setGrade(caiYunJson.getInt("grade"));
            caiYun.setRemark(caiYunJson.getString("remark"));
            nameBaZiYunShi.setCaiYun(caiYun);

            NameBaZiYunShi.AiQing marriage = new NameBaZiYunShi.AiQing();
            JSONObject marriageJson = dataJson.optJSONObject("marriage");
            marriage.setGrade(marriageJson.getInt("grade"));
            marriage.setRemark(marriageJson.getString("remark"));
            nameBaZiYunShi.setAiQing(marriage);
            showYunShi(nameBaZiYunShi);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early when the fragment is not added, because the network answer can arrive after it
     * has left. Only each section's remark is displayed; the grade is not read.
     */
    public void showYunShi(NameBaZiYunShi ziWeiYunShi) {
        if (!isAdded()) {
            // 还没有被添加，Fragment还没有依赖在Activity
            return;
        }
        if (ziWeiYunShi != null) {
            LinearLayout tvNameYunshi = (LinearLayout) findView(R.id.tv_name_yunshi);
            tvNameYunshi.setVisibility(View.VISIBLE);

            TextView shiyename = (TextView) findView(R.id.tv_name_yunshi_shiye_text);
            shiyename.setText(ziWeiYunShi.getShiYe().getRemark());
            TextView tvNameYunshiXueye = (TextView) findView(R.id.tv_name_yunshi_xueye_text);
            tvNameYunshiXueye.setText(ziWeiYunShi.getXueYe().getRemark());
            TextView tvNameYunshiCaiyun = (TextView) findView(R.id.tv_name_yunshi_caiyun_text);
            tvNameYunshiCaiyun.setText(ziWeiYunShi.getCaiYun().getRemark());
            TextView tvNameYunshiAiqing = (TextView) findView(R.id.tv_name_yunshi_aiqing_text);
            tvNameYunshiAiqing.setText(ziWeiYunShi.getAiQing().getRemark());
        }
    }

    @Override
    public void refresh() {
        // Only records a view event for this tab; no data is reloaded.
        StatisticsHelper.trackEvent(getActivity(), "100_jieming_tab_bazi", "100_解名_八字命运");
    }

    @Override
    public void setupContent() {
    }

    /**
     * The tip text comes from an online parameter whose default is empty. An empty value hides the
     * view; any other value is shown as HTML.
     */
    private void loadTips() {
        TextView tvTipsTeacher = (TextView) findView(R.id.tv_tips_teacher);

        String tips1 = OnlineConfig.getInstance().getParam(getActivity(), "588_jieming_tab_bzmy_tixing", "");
        if (TextUtils.isEmpty(tips1)) {
            tvTipsTeacher.setVisibility(View.GONE);
        } else {
            tvTipsTeacher.setVisibility(View.VISIBLE);
            tvTipsTeacher.setText(Html.fromHtml(tips1));
        }
    }
}
