/*
 * Lets the user rate and review one order. The order arrives as JSON in the "data" extra, and the
 * screen shows its service name, master name and icon. A text watcher keeps a remaining-character
 * counter up to date. sumbit takes a View and rejects empty text; otherwise submitComment sends
 * the rating, text and anonymity flag to the order repository while a loading dialog is shown. On
 * success it broadcasts "update_action", returns RESULT_OK and closes. On error it only shows the
 * error message.
 */
package oms.mmc.DaShi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velviria.base.http.HttpCallback;
import com.velviria.talvavan.login.b.UserSession;
import com.velviria.name.core.repository.network.OrderRepository;
import com.umeng.analytics.MobclickAgent;

import mmc.image.ImageDownloader;

import oms.mmc.DaShi.R;
import oms.mmc.DaShi.model.data.DaShiOrderData;
import com.velviria.name.core.ui.dialog.LoadingDialog;

public class CommentDaShiActivity extends BaseActivity {


    private RatingBar ratingBar;//评分条
    private EditText commentInput;//评论输入框
    private CheckBox anonymousBox;//是否匿名
    private TextView wordCount;//剩余字数

    /**
     * Read once in onCreate from the user session, then sent with the comment.
     */
    private String userToken;//用户唯一标识
    /**
     * setupViews and submitComment call getOrder() on this without checks, so the "data" extra
     * must hold a valid order JSON.
     */
    private DaShiOrderData.ItemsBean orderItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashi_comment_activity);
        MobclickAgent.onEvent(this, "V950_dashiwenda_pingjia_click");
        Gson gson = new Gson();
        // Must run before setupViews, which reads orderItem straight away.
        orderItem = gson.fromJson(getIntent().getStringExtra("data"), DaShiOrderData.ItemsBean.class);
        userToken = UserSession.getInstance().getAccessToken2();

        // Also assigns the widget fields that submitComment and sumbit read later.
        setupViews();
    }

    /**
     * 设置标题
     */
    @Override
    protected void initTitle(TextView tv_title) {
        super.initTitle(tv_title);
        tv_title.setText(getString(R.string.dashi_comment));
    }

    /**
     * 不显示任何按钮
     */
    @Override
    protected void initRightButton(Button btn_right) {
        super.initRightButton(btn_right);
        btn_right.setVisibility(View.GONE);
    }

    /**
     * 提交评论数据
     */
    private void submitComment() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // The rating is cast to int, so 4.5 stars is sent as 4. The ask, type, service and master
        // ids all come from the parsed order.
        OrderRepository.getInstance().commentOrder(orderItem.getOrder().getAsk_id(), orderItem.getOrder().getOrder_type(), orderItem.getOrder().getService_id(), userToken, orderItem.getOrder().getMaster_id(),
                (int) ratingBar.getRating(), commentInput.getText().toString(), anonymousBox.isChecked(), new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Dismissed in both callbacks so the loading dialog never stays over the
                        // screen.
                        loadingDialog.dismiss();
                        Toast.makeText(CommentDaShiActivity.this, R.string.dashi_comment_success, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        // The broadcast tells any receiver registered for "update_action" to
                        // refresh. setResult reports success to a caller that started this screen
                        // for a result.
                        intent.setAction("update_action");
                        sendBroadcast(intent);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(com.velviria.base.http.error.HttpError error) {
                        loadingDialog.dismiss();
                        Toast.makeText(CommentDaShiActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void setupViews() {
        setViewText(R.id.tv_order_title, orderItem.getOrder().getService_name());
        setViewText(R.id.tv_order_dashi, orderItem.getOrder().getMaster_name());

        ImageView logo = (ImageView) findViewById(R.id.iv_logo);
        ImageDownloader.getInstance().displayImage(getActivity(), orderItem.getOrder().getService_icon_url(), logo,

                R.drawable.lingji_default_icon);

        anonymousBox = (CheckBox) findViewById(R.id.checkbox_niming);
        commentInput = (EditText) findViewById(R.id.edt_dashi_comment);
        wordCount = (TextView) findViewById(R.id.tv_dashi_num);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        // Defaults to five stars, so submitting without touching the bar sends 5.
        ratingBar.setRating(5);


        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows 100 minus the current length. For example, 30 typed characters
                // show "70字".
                int num = commentInput.getText().toString().length();
                wordCount.setText(100 - num + "字");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void sumbit(View v) {
        String comment = commentInput.getText().toString();
        // Only a zero-length string is rejected, so text made only of spaces is still submitted.
        if (comment.length() == 0) {
            Toast.makeText(this, R.string.dashi_qingshurupinglun, Toast.LENGTH_SHORT).show();
        } else
            submitComment();
    }


    private void setViewText(int id, String title) {
        TextView textView = (TextView) findViewById(id);
        textView.setText(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests under the shared "HTTP_TAG" tag are cancelled when the screen goes
        // away.
        com.velviria.base.http.HttpExecutor.getInstance(this).cancel("HTTP_TAG");
    }
}
