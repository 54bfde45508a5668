/*
 * Supplies display labels and event-name strings for the naming pages, built from string
 * resources. A lazily created shared instance holds the application context, and initStrings
 * resolves every fixed label once in the constructor, so the public fields keep the text of the
 * locale in use at that moment. The tab methods build their strings on each call: each title
 * variant puts a fixed prefix before the text that its label variant returns. An unknown index
 * falls back to the number itself.
 */
package com.velviria.name.core.text;

import android.content.Context;

import com.velviria.name.core.R;
import com.velviria.name.core.bean.UserInfo;

public class NameTextProvider {

    private static NameTextProvider instance;

    private Context appContext;
    public String nextPageLabel;
    public String zixuanGeneralName;
    public String xiyongshenNextPage;
    public String ziyiNextPage;
    public String shengxiaoNextPage;
    public String baziAnalysisGo;
    public String zixuanBigName;
    public String zixuanSmallName;

    public String shengxiaoAskFor;

    public String shengxiaoLiunian;
    public String myCollectionName;
    public String myCollectionLabel;
    public String myQimingRecord;
    public String myReply;
    public String myBabyMenu;
    public String myLuckOpen;
    public String myOpinion;
    public String myFollowWechat;
    public String collectLabel;
    public String analysisLabel;
    public String shareText;
    public String submitText;
    public String myOnlineParams;
    public String myOnlineOrder;
    public String myMasterOrder;

    /**
     * Returns the first instance ever created; the context passed on later calls is ignored.
     */
    public static NameTextProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (NameTextProvider.class) {
                if (instance == null) {
                    instance = new NameTextProvider(context);
                }
            }
        }
        return instance;
    }

    public NameTextProvider(Context context) {
        // Keeping the application context rather than the caller's context means the static
        // instance never holds an Activity.
        this.appContext = context.getApplicationContext();
        initStrings();
    }

    /**
     * Indexes 0 to 3 select name_info_analy, name_zi_xuan_name, name_tui_jian_name and
     * name_tian_jiang_name. Any other index appends its number, so 5 gives the prefix followed by
     * "5".
     */
    public String getNamingTabTitle(int index) {
        String param;
        switch (index) {
            case 0:
                param = "起名页_顶部_Tab_" + appContext.getString(R.string.name_info_analy);
                break;
            case 1:
                param = "起名页_顶部_Tab_" + appContext.getString(R.string.name_zi_xuan_name);
                break;
            case 2:
                param = "起名页_顶部_Tab_" + appContext.getString(R.string.name_tui_jian_name);
                break;
            case 3:
                param = "起名页_顶部_Tab_" + appContext.getString(R.string.name_tian_jiang_name);
                break;
            default:
                param = "起名页_顶部_Tab_" + index;
                break;
        }
        return param;
    }

    /**
     * Same pattern with three tabs, 0 to 2; index 3 already falls to the numeric default.
     */
    public String getHomeTabTitle(int index) {
        String param;
        switch (index) {
            case 0:
                param = "主页_底部_Tab_" + appContext.getString(R.string.name_qi_ming);
                break;
            case 1:
                param = "主页_底部_Tab_" + appContext.getString(R.string.name_jie_ming);
                break;
            case 2:
                param = "主页_底部_Tab_" + appContext.getString(R.string.name_wo);
                break;
            default:
                param = "主页_底部_Tab_" + index;
                break;
        }
        return param;
    }

    /**
     * 获取主页tab 标题
     */
    public String getHomeTabLabel(int index) {
        // Returns the text that getHomeTabTitle puts after its prefix. An unknown index becomes
        // its decimal string, so 4 gives "4".
        String param;
        switch (index) {
            case 0:
                param = appContext.getString(R.string.name_qi_ming);
                break;
            case 1:
                param = appContext.getString(R.string.name_jie_ming);
                break;
            case 2:
                param = appContext.getString(R.string.name_wo);
                break;
            default:
                param = "" + index;
                break;
        }
        return param;
    }

    /**
     * 获取 起名页tab 标题
     */
    public String getNamingTabLabel(int index) {
        // For indexes 0 to 3, getNamingTabTitle equals its prefix plus this label, so the two
        // switches must keep the same cases.
        String param;
        switch (index) {
            case 0:
                param = appContext.getString(R.string.name_info_analy);
                break;
            case 1:
                param = appContext.getString(R.string.name_zi_xuan_name);
                break;
            case 2:
                param = appContext.getString(R.string.name_tui_jian_name);
                break;
            case 3:
                param = appContext.getString(R.string.name_tian_jiang_name);
                break;
            default:
                param = "" + index;
                break;
        }
        return param;
    }

    /**
     * 获取解名页tab 标题
     */
    public String getAnalysisTabTitle(int index) {
        // Four tabs, 0 to 3, which use the same resources as getAnalysisTabLabel below plus the
        // prefix.
        String param;
        switch (index) {
            case 0:
                param = "解名页_顶部_Tab_" + appContext.getString(R.string.name_xiyongshen_bazi);
                break;
            case 1:
                param = "解名页_顶部_Tab_" + appContext.getString(R.string.name_ziyi_yinxing);
                break;
            case 2:
                param = "解名页_顶部_Tab_" + appContext.getString(R.string.name_shengxiao_xiji);
                break;
            case 3:
                param = "解名页_顶部_Tab_" + appContext.getString(R.string.name_info_bazifenxi);
                break;

            default:
                param = "解名页_顶部_Tab_" + index;
                break;
        }
        return param;
    }

    /**
     * 获取解名页tab 标题
     */
    public String getAnalysisTabLabel(int index) {
        String param;
        switch (index) {
            case 0:
                // The leading empty string only forces string concatenation and leaves the
                // resource text unchanged.
                param = "" + appContext.getString(R.string.name_xiyongshen_bazi);
                break;
            case 1:
                param = "" + appContext.getString(R.string.name_ziyi_yinxing);
                break;
            case 2:
                param = "" + appContext.getString(R.string.name_shengxiao_xiji);
                break;
            case 3:
                param = "" + appContext.getString(R.string.name_info_bazifenxi);
                break;

            default:
                param = "" + index;
                break;
        }
        return param;
    }

    /**
     * Runs once, from the constructor. Composite fields either join resources directly or put "_"
     * between a tab name and an action. For example, xiyongshenNextPage is the
     * name_xiyongshen_bazi text, then "_", then the name_next_page text.
     */
    private void initStrings() {
        nextPageLabel = appContext.getString(R.string.name_next_page2);
        zixuanGeneralName = appContext.getString(R.string.name_zi_xuan_name) + appContext.getString(R.string.name_yibanming);
        xiyongshenNextPage =
                appContext.getString(R.string.name_xiyongshen_bazi) + "_" + appContext.getString(R.string.name_next_page);
        ziyiNextPage =
                appContext.getString(R.string.name_ziyi_yinxing) + "_" + appContext.getString(R.string.name_next_page);
        shengxiaoNextPage =
                appContext.getString(R.string.name_shengxiao_xiji) + "_" + appContext.getString(R.string.name_next_page);
        baziAnalysisGo = appContext.getString(R.string.name_info_bazifenxi) + "_" + appContext.getString(R.string.name_qiming_go_text);
        zixuanBigName = appContext.getString(R.string.name_zi_xuan_name) + appContext.getString(R.string.name_dajiming);
        zixuanSmallName = appContext.getString(R.string.name_zi_xuan_name) + appContext.getString(R.string.name_xiaojiming);

        // The tab name and "_" come first, then name_ask_for, name_shengxiao and name_fo with no
        // separators between them.
        shengxiaoAskFor = appContext.getString(R.string.name_shengxiao_xiji) + "_" + appContext.getString(R.string.name_ask_for) + appContext.getString(R.string.name_shengxiao) + appContext.getString(R.string.name_fo);

        shengxiaoLiunian = appContext.getString(R.string.name_shengxiao_xiji) + "_" + appContext.getString(R.string.name_look_liunian);
        // The bare label; myCollectionName below puts the name_wo text in front of the same
        // resource.
        myCollectionLabel = appContext.getString(R.string.name_wode_mingzishoucang);
        myCollectionName = appContext.getString(R.string.name_wo) + appContext.getString(R.string.name_wode_mingzishoucang);
        myQimingRecord = appContext.getString(R.string.name_wo) + appContext.getString(R.string.name_wode_qimingjilu);
        myReply = appContext.getString(R.string.name_wo) + appContext.getString(R.string.name_wode_huifu);
        myBabyMenu = appContext.getString(R.string.name_wo) + appContext.getString(R.string.name_wode_baobaoshipu);
        myLuckOpen = appContext.getString(R.string.name_wo) + appContext.getString(R.string.name_wode_kaiyun);
        myOpinion = appContext.getString(R.string.name_wo) + appContext.getString(R.string.name_wode_yijian);
        myFollowWechat = appContext.getString(R.string.name_wo) + appContext.getString(R.string.name_wode_follow_wechat);
        myOnlineParams = appContext.getString(R.string.name_wo) + appContext.getString(R.string.com_velviria_pay_default_online_params);
        myMasterOrder = appContext.getString(R.string.name_wo) + appContext.getString(R.string.name_wode_master_order);
        myOnlineOrder = appContext.getString(R.string.name_wo) + appContext.getString(R.string.name_wode_online_order);

        // Both labels end with an ASCII colon added to the resource text.
        collectLabel = appContext.getString(R.string.name_collect) + ":";
        analysisLabel = appContext.getString(R.string.name_analysis) + ":";
        shareText = appContext.getString(R.string.name_share);
        submitText = appContext.getString(R.string.name_submit);
    }

    /**
     * Appends every char of the family name, then every char of the given name. Empty arrays add
     * nothing, zero chars are appended as they are, and a null array throws NullPointerException.
     */
    public String getFullName(UserInfo userInfo) {
        String str = "";
        for (int i = 0; i < userInfo.name.familyName.length; i++) {
            str += userInfo.name.familyName[i];
        }
        String mingzi = "";
        for (int i = 0; i < userInfo.name.givenName.length; i++) {
            mingzi += userInfo.name.givenName[i];
        }
        return str + mingzi;
    }
}
