package com.velviria.name.core.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.velviria.name.core.bean.JieMingBean;
import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.bean.XiYongShenModel;
import com.velviria.name.core.repository.network.ApiClient;
import com.velviria.name.core.repository.network.ApiUrls;
import com.velviria.name.core.ui.callback.ActionCallback;
import com.velviria.name.core.ui.callback.PageSelectionListener;
import com.velviria.name.core.ui.callback.Refreshable;
import com.velviria.name.core.ui.callback.ScrollViewBinder;
import com.velviria.name.core.ui.callback.UserInfoProvider;
import com.velviria.name.core.ui.callback.ViewFactory;
import com.velviria.name.core.ui.diy.ObserveScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Test host of the four analysis tabs, doing what the app's host (JiemingDetailActivity, new version) does with them:
 * it requests the bazi and jieming answers with the same parameters, binds/loads them into every tab, lets each tab
 * set up its content, and refreshes the tab that is selected.
 */
public class AnalysisHostActivity extends FragmentActivity implements XiYongShenFragment.XiYongShenListener, ViewFactory,
        ScrollViewBinder, PageSelectionListener, ActionCallback, UserInfoProvider {

    final List<Fragment> tabs = new ArrayList<>();
    final List<Integer> selectedPages = new ArrayList<>();
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
        LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        setContentView(pages);
        tabs.add(XiYongShenFragment.newInstance());
        tabs.add(ZiXingFragment.newInstance());
        tabs.add(ZiLiaoFragment.newInstance());
        tabs.add(new ZiWeiFragment());
        for (int i = 0; i < tabs.size(); i++) {
            LinearLayout page = new LinearLayout(this);
            page.setId(View.generateViewId());
            pages.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2000));
            getSupportFragmentManager().beginTransaction().add(page.getId(), tabs.get(i)).commitNow();
        }
    }

    void loadBazi() {
        HttpParams param = new HttpParams();
        param.put("birthday", userInfo.birthDay.getSolarDataString("yyyy-MM-dd HH").trim());
        param.put("gender", userInfo.sex == 0 ? 1 : 0);
        Observable<XiYongShenModel> request = ApiClient.getInstance().requestXiYongShenModel(getClass().getName(), ApiUrls.baziUrl, param);
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<XiYongShenModel>() {
            @Override
            public void accept(XiYongShenModel model) {
                for (Fragment fragment : tabs) {
                    if (fragment instanceof FragmentCallbacks.FragmentBinder) {
                        ((FragmentCallbacks.FragmentBinder) fragment).bind(AnalysisHostActivity.this, model.getData());
                    }
                }
            }
        });
    }

    void loadJieMing() {
        long birthday = userInfo.birthDay.dateTime;
        HttpParams params = new HttpParams();
        params.put("dateType", "0");
        params.put("sex", userInfo.sex == 0 ? 1 : 0);
        params.put("birthday", new SimpleDateFormat("yyyy-MM-dd").format(birthday));
        params.put("hour", new SimpleDateFormat("HH").format(birthday));
        params.put("family_name", new String(userInfo.name.familyName));
        params.put("given_name", new String(userInfo.name.givenName));
        Observable<JieMingBean> request = ApiClient.getInstance().requestJieMing(getClass().getName(), ApiUrls.jiemingUrl, params);
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JieMingBean>() {
            @Override
            public void accept(JieMingBean result) {
                for (Fragment fragment : tabs) {
                    if (fragment instanceof FragmentCallbacks.ContentSetup) {
                        ((FragmentCallbacks.ContentSetup) fragment).setupContent();
                    }
                    if (fragment instanceof FragmentCallbacks.FragmentLoader) {
                        ((FragmentCallbacks.FragmentLoader) fragment).load(AnalysisHostActivity.this, result);
                    }
                }
            }
        });
    }

    /** What the host does when a page comes into view. */
    void onPageSelected(int position) {
        Fragment fragment = tabs.get(position);
        if (fragment instanceof Refreshable) {
            ((Refreshable) fragment).refresh();
        }
    }

    @Override
    public void onXiYongShenLoaded(XiYongShenModel.XiYongShen bean) {
        ((ZiXingFragment) tabs.get(1)).setXiYongShen(bean);
    }

    @Override
    public View createView(ViewGroup parent) {
        TextView view = new TextView(this);
        view.setText("host header");
        return view;
    }

    @Override
    public void bindScrollView(ObserveScrollView scrollView) {
    }

    @Override
    public void selectPage(int position) {
        selectedPages.add(position);
    }

    @Override
    public void onNameChosen(String name, String title) {
    }

    @Override
    public boolean isPageEnabled(int pagerType) {
        return true;
    }

    @Override
    public void perform() {
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }
}
