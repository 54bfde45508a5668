/*
 * Shows one master order so the user can submit four star ratings and a text comment, or shows an
 * existing review read-only. The order arrives as a serializable MasterOrderBean.DataBean under
 * "master_order", from saved state or launch extras, and is written back on save. initViews fills
 * the header, then refreshReplyState picks editable or read-only mode. The submit button leads
 * through onClick to submitComment, whose successful response marks the order replied, switches to
 * read-only and broadcasts the updated order with its list position. Touches outside a focused
 * EditText hide the keyboard.
 */
package com.velviria.name.main.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.nekocode.rxlifecycle.LifecycleEvent;
import cn.nekocode.rxlifecycle.RxLifecycle;

import com.lzy.okgo.model.HttpParams;
import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.name.core.commom.StatisticsHelper;
import com.velviria.name.core.repository.network.OrderRepository;
import com.velviria.name.core.ui.dialog.LoadingDialog;
import com.velviria.name.main.R;
import com.velviria.name.main.bean.MasterOrderBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mmc.image.ImageDownloader;

import oms.mmc.app.fragment.BaseTitledActivity;
import oms.mmc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MasterPingjiaActivity extends BaseTitledActivity implements View.OnClickListener {

    ImageView packageAvatar;
    TextView packageName;
    TextView teacherName;
    TextView orderIdView;
    RatingBar satisfactionBar;
    RatingBar smoothBar;
    RatingBar timelyBar;
    RatingBar professionBar;
    EditText commentEdit;
    TextView commentCountView;
    TextView submitView;

    MasterOrderBean.DataBean order;

    @Override
    protected void onRightButtonReady(Button button) {
        super.onRightButtonReady(button);
        button.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.name_activity_master_pingjia);

        // Saved state wins over launch extras, so a recreated screen keeps the order as updated
        // after a submit (reply set to 1), not the copy it was started with.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            if (getIntent().getExtras() != null) {
                bundle = getIntent().getExtras();
            }
        }
        // With neither bundle there is no order to show, so the screen closes before any view is
        // filled.
        if (bundle == null) {
            finish();
            return;
        }

        initTitle();
        order = (MasterOrderBean.DataBean) bundle.getSerializable("master_order");
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current order, including reply state set by a successful submit, for onCreate
        // to read back.
        outState.putSerializable("master_order", order);
    }

    private void initTitle() {
        setTitle(getString(R.string.name_master_haoping));
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        packageAvatar = (ImageView) findViewById(R.id.iv_package_avator);
        packageName = (TextView) findViewById(R.id.tv_package_name);
        teacherName = (TextView) findViewById(R.id.tv_teacher_name);
        orderIdView = (TextView) findViewById(R.id.tv_order_id);
        satisfactionBar = (RatingBar) findViewById(R.id.ratingBar_satisfaction);
        smoothBar = (RatingBar) findViewById(R.id.ratingBar_smooth);
        timelyBar = (RatingBar) findViewById(R.id.ratingBar_timely);
        professionBar = (RatingBar) findViewById(R.id.ratingBar_profession);
        commentEdit = (EditText) findViewById(R.id.edt_pingjia_comment);

        // initViews needs a non-null order. The order-id label is the localized prefix followed by
        // the id.
        orderIdView.setText(getString(R.string.name_index_order_id) + order.getOrder_id());
        packageName.setText(order.getTitle());
        teacherName.setText(order.getTeacher_name());

        commentCountView = (TextView) findViewById(R.id.tv_pingjia_edt_num);
        submitView = (TextView) findViewById(R.id.tv_submit);

        ImageDownloader.getInstance().displayImage(getActivity(), order.getIcon(), packageAvatar, R.drawable.name_icon_master_package);

        // Must run after every view is bound, since both branches touch submitView, commentEdit,
        // the rating bars and commentCountView.
        refreshReplyState();
    }

    private void refreshReplyState() {
        // Editable mode is chosen when the order has no reply flag or no reply data. A review is
        // shown read-only only when reply is non-zero and reply_info exists.
        if (order.getReply() == 0 || order.getReply_info() == null) {
            initCommentInput();
        } else {
            submitView.setVisibility(View.GONE);
            // A non-focusable text field plus indicator-only bars make the shown review read-only.
            commentEdit.setFocusable(false);
            commentEdit.setText(order.getReply_info().getComment());
            satisfactionBar.setRating(order.getReply_info().getSatisfaction());
            smoothBar.setRating(order.getReply_info().getSmooth());
            timelyBar.setRating(order.getReply_info().getTimely());
            professionBar.setRating(order.getReply_info().getProfession());
            satisfactionBar.setIsIndicator(true);
            smoothBar.setIsIndicator(true);
            timelyBar.setIsIndicator(true);
            professionBar.setIsIndicator(true);
            commentCountView.setVisibility(View.GONE);
        }
    }

    private void submitComment() {
        // Ratings are cast to int, dropping fractions, so a bar showing 3.5 stars is sent as 3.
        MasterOrderBean.DataBean.ReplyInfoBean replyInfo = new MasterOrderBean.DataBean.ReplyInfoBean();
        replyInfo.setSatisfaction((int) satisfactionBar.getRating());
        replyInfo.setSmooth((int) smoothBar.getRating());
        replyInfo.setTimely((int) timelyBar.getRating());
        replyInfo.setProfession((int) professionBar.getRating());
        replyInfo.setComment(commentEdit.getText().toString());
        // The reply is attached before the request, but reply stays 0 until the server confirms. A
        // failed call therefore leaves the screen editable.
        order.setReply_info(replyInfo);

        HttpParams params = new HttpParams();
        params.put("satisfaction", order.getReply_info().getSatisfaction());
        params.put("smooth", order.getReply_info().getSmooth());
        params.put("timely", order.getReply_info().getTimely());
        params.put("profession", order.getReply_info().getProfession());
        params.put("comment", order.getReply_info().getComment());

        // The dialog is dismissed in onError or onComplete, whichever ends the stream.
        final LoadingDialog loadingDialog = new LoadingDialog(this, R.style.name_loading_dialog);
        loadingDialog.show();

        // The request runs on the io scheduler and results come back on the main thread for UI
        // work. The stream is disposed when the activity reaches DESTROY, so no callback runs on a
        // destroyed screen.
        OrderRepository.getInstance()
                .commitMasterComment(this, order.getOrder_id(), params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycle.bind(this).<String>disposeObservableWhen(LifecycleEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String s) {
                        Logger.debug("Robin result:" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // getBoolean throws JSONException when "state" is missing or not a
                            // boolean, which leads to the error toast. A false state shows nothing
                            // and leaves the form editable.
                            boolean state = jsonObject.getBoolean("state");
                            if (state) {
                                order.setReply(1);
                                // The broadcast carries the updated order and the position this
                                // screen was launched with, or 0 if the launcher passed none.
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("master_order", order);
                                intent.putExtras(bundle);
                                intent.setAction("name_master_comment");
                                intent.putExtra("pos", getIntent().getIntExtra("pos", 0));
                                // With reply now 1 and reply_info set, this switches the screen to
                                // read-only.
                                refreshReplyState();
                                sendBroadcast(intent);
                                Toast.makeText(getApplicationContext(), R.string.name_master_pingjia_success, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.name_master_pingjia_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.name_master_pingjia_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                    }
                });
    }

    private void initCommentInput() {
        submitView.setOnClickListener(this);
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the remaining count against 100 characters: 30 typed characters show
                // "70字".
                int length = 100 - commentEdit.getText().toString().length();
                commentCountView.setText(length + "字");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        DataPicker.trackClick(v);
        // Empty comments are rejected with a prompt. Whitespace-only text has a non-zero length
        // and is sent.
        if (v.getId() == R.id.tv_submit) {
            String comment = commentEdit.getText().toString();
            if (comment.length() == 0) {
                Toast.makeText(this, R.string.dashi_qingshurupinglun, Toast.LENGTH_SHORT).show();
            } else {
                StatisticsHelper.trackEvent(getActivity(), "100_wode_dashiorder_pinglun", "100_我的_大师起名订单_提交评论");

                submitComment();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the repository's requests for this activity, the same object passed to
        // commitMasterComment.
        OrderRepository.getInstance().cancelRequests(this);
    }

    //点击键盘外区域自动隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on, so hiding the keyboard
        // never consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean shouldHideInput(View v, MotionEvent ev) {
        // Only a focused EditText can trigger hiding; any other focus, or none, returns false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Bounds come from the view's position in the window, matching the window-relative
            // event coordinates, and strict comparisons count a touch exactly on an edge as
            // outside. Example: left 40, top 300, width 600 and height 200 give right 640 and
            // bottom 500, so a touch at (100, 550) is outside and hides the keyboard.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
            // A null token or an inactive input method skips the call.
            if (im.isActive()) {
                im.hideSoftInputFromWindow(token, 0);
            }
        }
    }
}
