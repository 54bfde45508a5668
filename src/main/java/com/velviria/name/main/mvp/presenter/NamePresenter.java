/*
 * Drives name generation for one user. init stores the activity and user and creates the
 * NamingPayHelper, and other calls depend on it running first. fetchNameInfo sends the birthday,
 * gender, single-name choice and family name to the name-info endpoint on an IO thread and
 * delivers the reply to the view on the main thread. When the reply is null or fails, it reports
 * analytics that include those request parameters. Payment goes through the helper: startNaming
 * begins it, onResult forwards activity results, and onNamingPaid refreshes the three pay flags
 * from stored orders before showing names.
 */
package com.velviria.name.main.mvp.presenter;

import android.app.Activity;
import android.content.Intent;

import com.lzy.okgo.model.HttpParams;
import com.velviria.name.core.bean.NameInfo;
import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.pay.NamingPayHelper;
import com.velviria.name.core.pay.OrderChecker;
import com.velviria.name.core.commom.BaseNameApplication;
import com.velviria.name.core.commom.StatisticsHelper;
import com.velviria.name.core.repository.local.ContactRepository;
import com.velviria.name.core.repository.network.ApiClient;
import com.velviria.name.core.repository.network.ApiUrls;
import com.velviria.name.core.util.NetworkUtils;
import com.velviria.name.main.contract.NameContract;
import com.umeng.analytics.MobclickAgent;

import cn.nekocode.rxlifecycle.LifecycleEvent;
import cn.nekocode.rxlifecycle.RxLifecycle;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class NamePresenter extends NameContract.NamePresenter implements NamingPayHelper.PaySuccessListener {

    private UserInfo userInfo;
    private NamingPayHelper nameLoader;
    private Activity activity;

    /**
     * Later calls use these fields without null checks, so init has to run first; the presenter
     * itself is passed as the helper's payment-success listener.
     */
    public void init(Activity activity, UserInfo userInfo) {
        this.activity = activity;
        this.userInfo = userInfo;
        nameLoader = new NamingPayHelper(this.activity, this);
    }

    public void startNaming(UserInfo userInfo, String from) {
        nameLoader.startPayForType(userInfo, from);
    }

    /**
     * 获取动态字库
     *
     */
    public void fetchNameInfo() {
        getView().showLoading("");

        HttpParams params;
        // Any exception while building the parameters or the request is only printed, and the
        // request is not sent.
        try {
            params = new HttpParams();
            // Birth time is sent as a solar date string in yyyyMMddHH form: year, month, day and
            // hour.
            params.put("birthday", userInfo.birthDay.getSolarDataString("yyyyMMddHH").trim(), new boolean[0]);
            // Gender is inverted: sex 0 is sent as 1 and any other value as 0.
            params.put("gender", userInfo.sex == 0 ? 1 : 0, new boolean[0]);
            params.put("is_single", userInfo.isSingleName ? 1 : 0, new boolean[0]);
            // familyName is a char array and is copied into a String here.
            params.put("family_name", String.copyValueOf(userInfo.name.familyName), new boolean[0]);
            params.put("first_name", "", new boolean[0]);
            params.put("ak", "YOUR_AK", new boolean[0]);
            params.put("ar", "YOUR_AR", new boolean[0]);
            params.put("as", "YOUR_AS", new boolean[0]);

            // Passing this as the tag lets detachView cancel the call; the lifecycle binding also
            // disposes the stream when the activity reaches DESTROY.
            ApiClient.getInstance()
                    .<NameInfo>requestNameInfo(this, ApiUrls.qimingUrl, params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycle.bind(activity).<NameInfo>disposeObservableWhen(LifecycleEvent.DESTROY))
                    .subscribe(new Observer<NameInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(NameInfo nameInfo) {

                            // A null reply is only reported: the request parameters go into an
                            // analytics event and an error report, and the view is not called.
                            if(nameInfo == null){
                                String familyName = String.copyValueOf(userInfo.name.familyName);
                                String birthday = userInfo.birthDay.getSolarDataString("yyyyMMddHH");
                                int gender = userInfo.sex;
                                boolean isSingle = userInfo.isSingleName;
                                String error1 = "family_name:"+familyName;
                                String error2 = "没有名字返回的日期："+birthday;
                                String error3 = "gender："+gender;
                                String error4 = "is_single："+isSingle;
                                String errorCont = error1+";"+error2+";"+error3+";"+error4;

                                MobclickAgent.onEvent(BaseNameApplication.getInstance(), "100_nameInfo_empty", "100_字库数据解析异常具体请求参数_"+errorCont);
                                MobclickAgent.reportError(BaseNameApplication.getInstance(),error1+error2+";"+error3+";"+error4);

                                StatisticsHelper.trackEvent(BaseNameApplication.getInstance(), "100_parseError","100_字库数据解析异常_提示");
                                StatisticsHelper.trackEvent(BaseNameApplication.getInstance(), "100_parseError_onClickCommit","100_字库数据解析异常_点击我知道了");
                            } else {
                                if (getView() != null) {
                                    getView().showNameInfo(nameInfo);
                                }
                            }
                        }

                        // Failure reporting also records the network type and the throwable
                        // message, then clears the OkGo cache before hiding the loading indicator.
                        @Override
                        public void onError(Throwable t) {

                            String familyName = String.copyValueOf(userInfo.name.familyName);
                            String birthday = userInfo.birthDay.getSolarDataString("yyyyMMddHH");
                            int gender = userInfo.sex;
                            boolean isSingle = userInfo.isSingleName;
                            String error1 = "family_name:"+familyName;
                            String error2 = "没有名字返回的日期："+birthday;
                            String error3 = "gender："+gender;
                            String error4 = "is_single："+isSingle;
                            String errorCont = error1+";"+error2+";"+error3+";"+error4+",throwable:"+t.getMessage();

                            String isOns = "当前网络状态:"+NetworkUtils.getNetworkName(NetworkUtils.getNetworkType(BaseNameApplication.getInstance()));

                            MobclickAgent.onEvent(BaseNameApplication.getInstance(), "100_nameInfo_onError", "100_字库数据异常具体请求参数_"+isOns+errorCont);
                            MobclickAgent.reportError(BaseNameApplication.getInstance(),isOns+error1+error2+";"+error3+";"+error4+",throwable:"+t.getMessage());

                            com.lzy.okgo.db.CacheManager.getInstance().clear();

                            if (getView() != null) {
                                getView().hideLoading();
                            }
                        }

                        @Override
                        public void onComplete() {
                            // onComplete does not follow a failure, so onError hides loading
                            // itself.
                            getView().hideLoading();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对三种类型的命名付费标志进行填充
     */
    public void fillPayFlags() {
        // Sample users get all three flags set without any lookup; otherwise each flag comes from
        // the orders on the contact loaded by record id. A null userInfo leaves everything
        // unchanged.
        if (userInfo != null) {
            if (userInfo.isSample()) {
                userInfo.setPaySelectName(true);
                userInfo.setPayRecommend(true);
                userInfo.setPayBorn(true);
            } else {
                userInfo.setPaySelectName(hasPaySelectName());
                userInfo.setPayRecommend(hasPayRecommend());
                userInfo.setPayBorn(hasPayBorn());
            }
        }
    }

    /**
     * Forwarding activity results lets the payment helper receive them.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        nameLoader.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each of the three checks loads the contact again by record id, so fillPayFlags performs
     * three lookups.
     */
    private boolean hasPaySelectName() {
        return OrderChecker.hasZixuanOrder(ContactRepository.getContact(activity, userInfo.getRecordId(), true));
    }

    private boolean hasPayRecommend() {
        return OrderChecker.hasTuijianOrder(ContactRepository.getContact(activity, userInfo.getRecordId(), true));
    }

    private boolean hasPayBorn() {
        return OrderChecker.hasJixiangOrder(ContactRepository.getContact(activity, userInfo.getRecordId(), true));
    }

    /**
     * Cancelling by this tag stops the request started in fetchNameInfo; clearing activity drops
     * the screen reference.
     */
    @Override
    public void detachView() {
        super.detachView();
        ApiClient.getInstance().cancelRequest(this);
        this.activity = null;
    }

    @Override
    public void start() {

    }

    /**
     * Called by NamingPayHelper after a payment; flags are refilled first so the view receives a
     * userInfo that reflects the new order.
     */
    @Override
    public void onNamingPaid(String showId) {
        fillPayFlags();
        getView().showNameForUser(showId, userInfo);
    }

}
