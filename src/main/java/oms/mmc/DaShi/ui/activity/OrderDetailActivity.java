/*
 * Shows one question order, choosing its layout and behaviour from the "order_state" extra and the
 * order JSON in the "order_data" extra. For online orders (any order_type other than "deepness")
 * it fetches answers over HTTP into OnlineChatAdapter and lets the user send follow-up questions
 * with up to three photos. For "deepness" orders in states 2 or 3 it opens a WebSocket, binds a
 * room, pages chat history into ChatAdapter and sends text or image messages. The bottom buttons
 * are rewired per state; payment, photo-picker and comment results return through
 * onActivityResult. Changes are announced with an "update_action" broadcast.
 */
package oms.mmc.DaShi.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bluemobi.dylan.photoview.ImagePagerActivity;

import com.google.gson.Gson;
import com.koushikdutta.async.http.WebSocket;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.error.HttpError;
import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.talvavan.login.b.UserSession;
import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.commom.helper.ServiceHelper;
import com.velviria.name.core.repository.network.OrderRepository;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import oms.mmc.DaShi.R;
import oms.mmc.DaShi.model.data.ChatData;
import oms.mmc.DaShi.model.data.ChatInfoData;
import oms.mmc.DaShi.model.data.ChatListData;
import oms.mmc.DaShi.model.data.DaShiInfoData;
import oms.mmc.DaShi.model.data.DaShiOrderData;
import oms.mmc.DaShi.model.data.DaShiPayData;
import oms.mmc.DaShi.model.data.NameMsaterMsgBean;
import oms.mmc.DaShi.model.data.OnlineChatData;
import oms.mmc.DaShi.ui.adapter.ChatAdapter;
import oms.mmc.DaShi.ui.adapter.ImageAdapter;
import oms.mmc.DaShi.ui.adapter.OnlineChatAdapter;
import oms.mmc.DaShi.ui.adapter.PhotoViewHolder;
import oms.mmc.DaShi.ui.dialog.PayDialog;
import oms.mmc.DaShi.util.GlideImageLoader;
import oms.mmc.DaShi.util.KeyboardListener;
import com.velviria.name.core.util.PreferenceWriter;
import oms.mmc.DaShi.util.StatisticsHelper;
import oms.mmc.util.StringUtil;
import oms.mmc.DaShi.util.TimeFormatter;
import oms.mmc.DaShi.widget.ConfirmDialog;
import com.velviria.name.core.ui.dialog.LoadingDialog;
import oms.mmc.DaShi.widget.ServiceListPopup;
import oms.mmc.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import oms.mmc.util.DeviceUtils;

/**
 * 问题/聊天详情页
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * Hosts OnlineChatAdapter for online orders, or ChatAdapter once a successful "roomInfo" reply
     * arrives on the socket.
     */
    private RecyclerView chatRecyclerView;
    /**
     * Stays null until the "roomInfo" reply with code "0001" is handled, so the msgList and
     * sendMsg branches check it before touching the list.
     */
    private ChatAdapter chatAdapter;
    /**
     * Holds the most recent history page from "msgList"; its prev_id is what a pull-down refresh
     * passes to requestMessageList to fetch the next older page.
     */
    private ChatListData chatList;
    /**
     * Room details parsed from the "roomInfo" reply and handed to ChatAdapter when the adapter is
     * built.
     */
    private ChatInfoData chatInfo;

    //聊天页面必须的参数
    private String fromUid = "ddaaQEh9lP39SUh44Otr4J9kzQahJHCc6OFNfSbpRwIcmMdPi40c6XGNmHG4ZD8";
    /**
     * For deepness orders in states 2 or 3, this field and fromUid above are replaced by the
     * order's chat_to_uid and chat_from_uid before connectSocket runs. Every frame sent on the
     * socket carries both values.
     */
    private String toUid = "e6e5Xe8BKrHmgUIhzNWHV0lfZ6gCgLWPXZFxP65U46dUj0GCmSJO7kgi12Ab8bQ";
    /**
     * Hidden while the soft keyboard is open in chat mode and shown again when it closes.
     */
    private LinearLayout topInfoLayout;
    /**
     * Pull-down either reloads answers or requests an older chat page; its spinner is stopped by
     * the answer callbacks or by the msgList reply.
     */
    private SwipeRefreshLayout refreshLayout;
    //聊天房间号，主要用于找到用户与大师的聊天房间
    private long roomId = 2;
    private RelativeLayout mainLayout;
    /**
     * Toggled between VISIBLE and GONE by menu(View).
     */
    private LinearLayout menuLayout;
    /**
     * Chat input box; while it holds any text the send button replaces the menu icon.
     */
    private EditText questionEditText;
    /**
     * This button and rightButton get their text and click handlers from the orderState switch in
     * initViews, and are rewired again when the follow-up count reaches 0.
     */
    private TextView leftButton;
    private TextView rightButton;
    /**
     * The picker returns both photo flows with the same request code, so this constant and
     * pickPhotoRequestCode are only stored in pickRequestCode to record which flow started it.
     */
    private final int addPhotoRequestCode = 10010;
    private final int pickPhotoRequestCode = 10086;
    /**
     * Request code used to launch CommentDaShiActivity; a RESULT_OK reply hides the left button.
     */
    private final int commentRequestCode = 123;
    /**
     * Follow-ups left on the order. It is decremented after each successful submitFollowUp, and at
     * 0 the buttons switch to album and pay-again actions.
     */
    private long remainingPressNum;
    /**
     * Cleared when a msgList page comes back empty, after which pull-down only shows a toast
     * instead of asking the server again.
     */
    private boolean hasMoreMessages = true;
    // 点击进来的订单页面需要加载的数据
    private DaShiOrderData.ItemsBean orderData;
    /**
     * Overwritten in onCreate with the session user id; used when deleting the order and when
     * submitting a follow-up.
     */
    private String userId = "4";
    //订单的状态
    private int orderState;
    //问题是在线还是离线
    private boolean online = true;
    //解签答案
    private OnlineChatAdapter onlineChatAdapter;
    /**
     * Seconds of service time left, decremented once per tick of countdownRunnable.
     */
    private int countdownSeconds = 0;
    /**
     * Created on the main thread in initViews; the runnable re-posts itself every second until the
     * time runs out, and onDestroy removes it.
     */
    private Handler countdownHandler;
    private Runnable countdownRunnable;
    //大师回复状态
    private boolean replied = false;
    /**
     * Rebuilt each time the follow-up dialog opens; holds local file paths of the chosen photos,
     * at most three.
     */
    private ImageAdapter photoAdapter;
    /**
     * Follow-up text box inside the dialog; submitFollowUp reads it after the dialog has already
     * been dismissed.
     */
    private EditText zhuiwenEditText;
    /**
     * Add-photo button in the follow-up dialog, hidden once three photos are held and shown again
     * when one is removed.
     */
    private ImageView addPhotoView;
    /**
     * Master details cached after the first successful fetch so later album taps skip the network
     * call.
     */
    private DaShiInfoData masterInfo;
    /**
     * Makes the reply-detected branch, which updates the state text and broadcasts, run at most
     * once per screen.
     */
    private boolean replyShown = false;
    /**
     * Starts true and is set false only by the socket's closed callback. While false,
     * sendChatMessage also queues each message.
     */
    private boolean socketConnected = true;
    /**
     * Messages sent while the socket was marked closed; the whole list is mirrored as JSON under
     * chatDataPrefKey.
     */
    private List<ChatData> pendingMessages = new ArrayList<>();
    private String chatDataPrefKey = "dashi_chatDataKeySp";
    /**
     * Holds addPhotoRequestCode or pickPhotoRequestCode depending on which picker flow was opened
     * last.
     */
    private int pickRequestCode;
    /**
     * Null until the WebSocket connect callback succeeds; send() skips sending while it is null.
     */
    private WebSocket socketClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 必须要在setContentView前
        orderState = getIntent().getIntExtra("order_state", 1);

        // A missing "order_state" extra defaults to 1, so it gets the second layout just like
        // state 4. Views looked up later must exist in whichever layout is set here.
        if (orderState == 1 || orderState == 4) {
            setContentView(R.layout.dashi_order_detail_activity2);
        } else {
            setContentView(R.layout.dashi_order_detail_activity);
        }

        // Keeps the keyboard hidden on entry and resizes the window when it opens, so the bottom
        // input bar stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The real user id replaces the field's initial value before any request uses it.
        userId = UserSession.getInstance().getUserId2();
        Gson gson = new Gson();
        // orderData must be parsed before initViews, which reads order and ask fields throughout.
        orderData = gson.fromJson(getIntent().getStringExtra("order_data"), DaShiOrderData.ItemsBean.class);
        // "deepness" orders use the socket chat. online is cleared before initViews because
        // initViews branches on it when choosing adapters and buttons.
        if (orderData.getOrder().getOrder_type().equals("deepness")) {
            online = false;
            initViews();
            // Only states 2 and 3 chat. roomId and both uids must be set before connectSocket,
            // because the bind and list frames it sends right after connecting read them.
            if (orderState == 2 || orderState == 3) {
                // 连接WebSocket服务器
                roomId = orderData.getOrder().getAsk_id();
                fromUid = orderData.getOrder().getChat_from_uid();
                toUid = orderData.getOrder().getChat_to_uid();
                connectSocket();
            }
        } else {
            initViews();
            // Online orders in states 2 or 3 fetch their answers; states 1 and 4 show no answer
            // list.
            if (orderState == 2 || orderState == 3) {
                loadAnswers();
            }
        }
    }

    @Override
    protected void initTitle(TextView title) {
        super.initTitle(title);
        title.setText(R.string.dashi_wode_tiwen);
    }

    @Override
    protected void initRightButton(Button rightButton) {
        super.initRightButton(rightButton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setPadding(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, getResources().getDisplayMetrics()), 0);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.lingji_default_lingji_kefu), null);
        rightButton.setBackgroundColor(Color.TRANSPARENT);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataPicker.trackClick(view);
                if (ServiceHelper.getCallback() != null) {
                    ServiceHelper.getCallback().openCustomerService(getActivity());
                }
            }
        });
    }

    /**
     * Fetches every answer for the order's ask id and replaces the online list. It serves the
     * first load, pull-down refresh and the refresh after a follow-up, so it stops the refresh
     * spinner on both success and error.
     */
    private void loadAnswers() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        OrderRepository.getInstance().getAnswers(orderData.getOrder().getAsk_id(), new HttpCallback<String>() {

            @Override
            public void onSuccess(String s) {
                refreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
                Gson gson = new Gson();

                // A TypeToken is needed so Gson builds a List of OnlineChatData rather than a list
                // of generic maps.
                Type type = new com.google.gson.reflect.TypeToken<List<OnlineChatData>>() {
                }.getType();
                List<OnlineChatData> data = gson.fromJson(s, type);
                onlineChatAdapter.setData(data);
                for (OnlineChatData resultListBean : data) {
                    // The first non-empty answer flips the order to replied, but only if the
                    // server did not already report "replied" and this screen has not done so yet.
                    // For example, answers ["", "ok"] trigger on the second entry, and later loads
                    // skip it because replyShown stays true.
                    if (!resultListBean.getAnswer().equals("") && !replyShown && !orderData.getOrder().getReply_status().equals("replied")) {
                        replyShown = true;
                        replied = true;
                        setTextById(R.id.tv_order_state, getString(R.string.dashi_order_yihuifu));
                        sendRefreshBroadcast(-1);
                    }
                }

                // Re-registered on every load. A tap marks the answer read locally at once and
                // then reports it to the server with the ask id and answer text.
                onlineChatAdapter.setOnAnswerClickListener(new OnlineChatAdapter.OnAnswerClickListener() {
                    @Override
                    public void onAnswerClick(int position) {
                        onlineChatAdapter.getData().get(position).setAnswer_is_read(true);
                        markAnswerRead(orderData.getOrder().getAsk_id(), onlineChatAdapter.getData().get(position).getAnswer());
                    }
                });
            }

            @Override
            public void onError(HttpError error) {
                refreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }
        });

    }


    //初始化页面控件
    @Override
    protected void initViews() {
        // Binds views and fills them from orderData, then sets up the bottom buttons for the
        // current orderState and online mode. The later blocks override earlier ones, so their
        // order matters.
        mainLayout = (RelativeLayout) findViewById(R.id.lay_main);
        topInfoLayout = (LinearLayout) findViewById(R.id.lay_top_info);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
        // 设置下拉进度的主题颜色
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Online mode reloads the whole answer list. Chat mode asks for the page before
                // chatList's prev_id, and only once both the adapter and a first page exist.
                if (online) {
                    loadAnswers();
                } else {
                    if (hasMoreMessages) {
                        //加载更多
                        if (chatAdapter != null && chatList != null) {
                            requestMessageList(chatList.getPrev_id());
                        }

                    } else {
                        Toast.makeText(OrderDetailActivity.this, R.string.dashi_meiyou_xiaoxi, Toast.LENGTH_SHORT).show();
                        refreshLayout.setRefreshing(false);
                    }

                }
            }
        });

        // The main layout is made visible here once it is bound.
        mainLayout.setVisibility(View.VISIBLE);
        menuLayout = (LinearLayout) findViewById(R.id.lay_menu);
        questionEditText = (EditText) findViewById(R.id.edt_tiwen_text);
        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.lay_bottom);
        RelativeLayout bottomMenuLayout = (RelativeLayout) findViewById(R.id.lay_xiang_bottom);
        leftButton = (TextView) findViewById(R.id.btn_left);
        rightButton = (TextView) findViewById(R.id.btn_right);


        // 离线提问时显示服务倒计时
        if (!online && orderState == 2) {
            TextView countTime = (TextView) findViewById(R.id.tv_count_time);
            // An answered_at of 0 means the service has not started, so no countdown is shown.
            if (orderData.getOrder().getAnswered_at() != 0) {
                countTime.setVisibility(View.VISIBLE);
                // Seconds since answering. For example, now = 1000 and answered_at = 400 give 600;
                // with service_time 1800 the countdown starts at 1200, and the first tick shows
                // 1199.
                long passSecond = System.currentTimeMillis() / 1000 - orderData.getOrder().getAnswered_at();
                // 每一秒刷新数据，一直到服务时间为0
                if (passSecond > 0) {
                    countdownSeconds = (int) (orderData.getOrder().getService_time() - passSecond);
                    countdownHandler = new Handler();
                    countdownRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // 每隔1s循环执行run方法
                            countdownSeconds--;
                            // Stops when the count reaches 0 or below. If the service time has
                            // already run out, the first tick shows 00:00 and the time-up toast
                            // right away.
                            if (countdownSeconds > 0) {
                                countTime.setText("倒计时：" + TimeFormatter.format(countdownSeconds));
                                countdownHandler.postDelayed(countdownRunnable, 1000);
                            } else {
                                countdownHandler.removeCallbacks(countdownRunnable);
                                countTime.setText("倒计时：00:00");
                                Toast.makeText(OrderDetailActivity.this, R.string.dashi_fuwushijian_dao, Toast.LENGTH_SHORT).show();
                            }
                        }
                    };

                    // A zero delay posts the first tick straight to the queue, so the label is
                    // filled without waiting a second.
                    countdownHandler.postDelayed(countdownRunnable, 0);
                }
            }

        }
        final Button sendButton = (Button) findViewById(R.id.btn_send);
        final ImageView menuIcon = (ImageView) findViewById(R.id.iv_menu);

        questionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text shows the send button and hides the menu icon; clearing the box
                // reverses it.
                if (questionEditText.getText().toString().length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                    menuIcon.setVisibility(View.GONE);
                } else {
                    sendButton.setVisibility(View.GONE);
                    menuIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Read before the switch because case 2 puts this number into the button text.
        remainingPressNum = orderData.getOrder().getRemaining_press_num();
        // An active chat order shows the chat input bar; every other case shows the two-button bar
        // configured below.
        if (orderState == 2 && !online) {
            bottomLayout.setVisibility(View.GONE);
            bottomMenuLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomMenuLayout.setVisibility(View.GONE);
            // States handled: 1 unpaid, 2 in service, 3 finished, 4 deletable. Any other value
            // leaves the buttons as the layout defines them.
            switch (orderState) {
                case 1://待付款
                    leftButton.setText(getString(R.string.dashi_del_order));
                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DataPicker.trackClick(view);
                            deleteOrder();
                        }
                    });
                    rightButton.setText(getString(R.string.dashi_fukuan));
                    rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DataPicker.trackClick(view);
                            goPay();
                        }
                    });
                    break;
                // The right button shows how many follow-ups remain and opens the follow-up
                // dialog, which first checks that the master has replied.
                case 2:
                    leftButton.setVisibility(View.GONE);
                    rightButton.setText(getString(R.string.dashi_zhuiwen_cishu, remainingPressNum));
                    rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DataPicker.trackClick(view);
                            showFollowUpDialog();
                        }
                    });
                    break;
                case 3:
                    // 在线问题左边显示相册
                    if (online) {
                        leftButton.setText(getString(R.string.dashi_xiangce));
                        leftButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DataPicker.trackClick(view);
                                openAlbum();
                            }
                        });
                    } else {
                        //未评价时左边显示评价
                        if (orderData.getOrder().getIs_commented().equals("yes")) {
                            leftButton.setVisibility(View.GONE);
                        } else {
                            leftButton.setVisibility(View.VISIBLE);
                            leftButton.setText(getString(R.string.dashi_comment));
                            leftButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DataPicker.trackClick(view);
                                    Intent intent = new Intent(OrderDetailActivity.this, CommentDaShiActivity.class);
                                    intent.putExtra("data", getIntent().getStringExtra("order_data"));
                                    startActivityForResult(intent, commentRequestCode);
                                }
                            });
                        }
                    }
                    rightButton.setText(getString(R.string.dashi_jixu_wen_laoshi));
                    rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DataPicker.trackClick(view);
                            showPayDialog();
                        }
                    });
                    break;
                // Only deletion is offered; the right button is hidden.
                case 4:
                    leftButton.setText(getString(R.string.dashi_del_order));
                    rightButton.setVisibility(View.GONE);
                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DataPicker.trackClick(view);
                            deleteOrder();
                        }
                    });
                    break;
            }
        }

        // The full URL array goes to the image pager, so swiping can reach every attachment even
        // though only three thumbnails are shown.
        final String[] imageUrls = new String[orderData.getAsk().getImg_attachs().size()];
        for (int i = 0; i < orderData.getAsk().getImg_attachs().size(); i++) {
            imageUrls[i] = orderData.getAsk().getImg_attachs().get(i).getUrl();
        }

        // Up to three thumbnails are shown, each opening the pager at its own index; further
        // attachments get no thumbnail.
        if (orderData.getAsk().getImg_attachs().size() > 0) {
            findViewById(R.id.iv_question_photo1).setVisibility(View.VISIBLE);
            mmc.image.ImageDownloader.getInstance().displayImage(this, orderData.getAsk().getImg_attachs().get(0).getUrl(), (ImageView) findViewById(R.id.iv_question_photo1), R.drawable.lingji_default_icon);
            findViewById(R.id.iv_question_photo1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataPicker.trackClick(view);
                    openImagePager(imageUrls, 0);
                }
            });
        }
        if (orderData.getAsk().getImg_attachs().size() > 1) {
            findViewById(R.id.iv_question_photo2).setVisibility(View.VISIBLE);
            mmc.image.ImageDownloader.getInstance().displayImage(this, orderData.getAsk().getImg_attachs().get(1).getUrl(), (ImageView) findViewById(R.id.iv_question_photo2), R.drawable.lingji_default_icon);
            findViewById(R.id.iv_question_photo2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataPicker.trackClick(view);
                    openImagePager(imageUrls, 1);
                }
            });
        }
        if (orderData.getAsk().getImg_attachs().size() > 2) {
            findViewById(R.id.iv_question_photo3).setVisibility(View.VISIBLE);
            mmc.image.ImageDownloader.getInstance().displayImage(this, orderData.getAsk().getImg_attachs().get(2).getUrl(), (ImageView) findViewById(R.id.iv_question_photo3), R.drawable.lingji_default_icon);
            findViewById(R.id.iv_question_photo3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataPicker.trackClick(view);
                    openImagePager(imageUrls, 2);
                }
            });
        }

        setTextById(R.id.tv_order_id, getString(R.string.dashi_orderidnum) + orderData.getOrder().getOrder_sn());
        // replied gates showFollowUpDialog, so a follow-up can only be sent after the server
        // reports "replied" or loadAnswers finds an answer.
        if (orderData.getOrder().getReply_status().equals("replied")) {
            setTextById(R.id.tv_order_state, getString(R.string.dashi_order_yihuifu));
            replied = true;
        } else {
            setTextById(R.id.tv_order_state, getString(R.string.dashi_order_dengdaihuifu));
        }

        // The order-state text is shown only for state 2.
        if (orderState == 2) {
            findViewById(R.id.tv_order_state).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_order_state).setVisibility(View.GONE);
        }

        // The master name is shown only when is_show_master_name is exactly "yes".
        if (!orderData.getOrder().is_show_master_name().equals("yes")) {
            findViewById(R.id.tv_order_dashi).setVisibility(View.GONE);
        }

        ImageView iconImageView = (ImageView) findViewById(R.id.iv_logo);
        mmc.image.ImageDownloader.getInstance().displayImage(this, orderData.getOrder().getService_icon_url(), iconImageView, R.drawable.lingji_default_icon);
        setTextById(R.id.tv_order_title, orderData.getOrder().getService_name());
        setTextById(R.id.tv_order_dashi, orderData.getOrder().getMaster_name());
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        // created_at is in seconds, and multiplying by 1000L gives Date its milliseconds as a
        // long. The result is formatted in the device's default time zone.
        String date = sdf.format(new Date(orderData.getOrder().getCreated_at() * 1000L));
        setTextById(R.id.tv_order_time, date);
        setTextById(R.id.tv_order_price, orderData.getOrder().getPrice_unit() + orderData.getOrder().getPrice());
        setTextById(R.id.tv_dashi_question, orderData.getAsk().getContent());
        // Any gender other than "male" gets the second label, both here and in the chat filter.
        setTextById(R.id.tv_dashi_message, orderData.getAsk().getName() + " " + (orderData.getAsk().getGender().equals("male") ? "男" : "女") + " " + orderData.getAsk().getBirthday_str());
        chatRecyclerView = (RecyclerView) findViewById(R.id.dashi_chat_rv);
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Unpaid and deletable orders have no conversation, so the list, its divider and the
        // refresh layout are hidden.
        if (orderState == 1 || orderState == 4) {
            findViewById(R.id.dashi_line).setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
        }

        //设置在线问题的解签消息适配器
        if (online) {
            // 隐藏聊天状态
            findViewById(R.id.tv_chat_state).setVisibility(View.GONE);
            // Chat mode sets no adapter here; ChatAdapter is attached only after the socket's
            // roomInfo reply.
            onlineChatAdapter = new OnlineChatAdapter(this);
            chatRecyclerView.setAdapter(onlineChatAdapter);
        }
        // 剩余追问次数为0，左边显示相册，右边显示继续问老师
        if (orderState == 2 && online && remainingPressNum == 0) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(getString(R.string.dashi_xiangce));
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataPicker.trackClick(view);
                    openAlbum();
                }
            });
            rightButton.setText(getString(R.string.dashi_jixu_wen_laoshi));
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataPicker.trackClick(view);
                    showPayDialog();
                }
            });
        }
        // Runs last so it overrides whatever earlier blocks set on the left button for master id
        // 7963 in states 2 and 3.
        if (orderData.getOrder().getMaster_id() == 7963 && (orderState == 2 || orderState == 3)) {
            leftButton.setVisibility(View.GONE);
        }
    }

    private void setTextById(int ids, String text) {
        ((TextView) findViewById(ids)).setText(text);
    }

    private void deleteOrder() {
        // After the user confirms, deletes by order_sn. On success it toasts, broadcasts without
        // an index and closes the screen.
        new ConfirmDialog(this, getString(R.string.dashi_order_sure_del_order), new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                OrderRepository.getInstance().deleteOrder(orderData.getOrder().getOrder_sn(), userId, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Toast.makeText(getActivity(), R.string.dashi_del_success, Toast.LENGTH_SHORT).show();
                        sendRefreshBroadcast(-1);
                        finish();
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    private void goPay() {
        // Hands the order and user id to DaShiPayActivity to pay for an unpaid order.
        DaShiPayActivity.start(this, orderData, userId);
    }

    private void showFollowUpDialog() {
        // No follow-up before the master has replied; a toast is shown instead of the dialog.
        if (!replied) {
            Toast.makeText(this, R.string.dashi_qing_zhuiwen, Toast.LENGTH_SHORT).show();
        } else {
            final Dialog dialog = new Dialog(this);
            View view = View.inflate(this, R.layout.dashi_dialog_zhuiwen, null);

            zhuiwenEditText = (EditText) view.findViewById(R.id.edt_zhuiwen_text);
            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataPicker.trackClick(v);
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.btn_sumbit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataPicker.trackClick(v);
                    // Empty text keeps the dialog open with a toast. With photos, the chain runs
                    // compress, then upload, then submitFollowUp with the upload response; without
                    // photos, it submits an empty picture string.
                    if (zhuiwenEditText.getText().toString().length() > 0) {
                        dialog.dismiss();
                        //上传图片
                        if (photoAdapter.getData().size() > 0) {
                            compressAndUpload(photoAdapter.getData());
                        } else {
                            submitFollowUp("");
                        }
                    } else {
                        Toast.makeText(OrderDetailActivity.this, R.string.dashi_edit_zhuiwen, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            addPhotoView = (ImageView) view.findViewById(R.id.iv_add);
            addPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataPicker.trackClick(v);
                    // Recorded so onActivityResult adds the picked photos to this dialog's
                    // adapter. maxPickSize keeps the total at three: with one photo held, two more
                    // may be picked.
                    pickRequestCode = addPhotoRequestCode;
                    new rain.coder.photopicker.config.PickConfig.Builder(OrderDetailActivity.this)
                            .imageLoader(new GlideImageLoader())
                            .showCamera(true)
                            .clipPhoto(false)
                            .showGif(true)
                            .maxPickSize(3 - photoAdapter.getData().size())
                            .pickMode(rain.coder.photopicker.config.PickConfig.MODE_MULTIPLE).spanCount(3)
                            .start();

                }
            });

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.listview);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            // A fresh adapter per dialog, so photos chosen in an earlier dialog are not carried
            // over.
            photoAdapter = new ImageAdapter() {

                @Override
                protected boolean isEditable() {
                    return true;
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return createPhotoViewHolder(parent, viewType);
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    bindPhotoViewHolder((PhotoViewHolder) holder, position);
                }

                public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
                    PhotoViewHolder holder;
                    holder = new PhotoViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.dashi_zhuiwen_item_photo, parent, false));
                    return holder;
                }

                public void bindPhotoViewHolder(final PhotoViewHolder holder, final int position) {
                    ImageView imageView = (ImageView) holder.findViewCached(R.id.iv_photo1);
                    mmc.image.ImageDownloader.getInstance().displayImage(getActivity(), "file://" + photoAdapter.getData().get(position), imageView, R.drawable.lingji_default_icon);
                    holder.findViewCached(R.id.iv_close1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DataPicker.trackClick(view);
                            // getLayoutPosition gives the item's current position, which stays
                            // correct after earlier removals, unlike the position captured at bind
                            // time.
                            photoAdapter.removeData(holder.getLayoutPosition());
                            addPhotoView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            };
            recyclerView.setAdapter(photoAdapter);

            dialog.setContentView(view);
            dialog.show();
            Window dialogWindow = dialog.getWindow();
            Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
            // The width is set after show() so it takes effect: 80% of the display width, e.g.
            // 864px on a 1080px screen. The height wraps its content.
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度自适应
            p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
            dialogWindow.setAttributes(p);
            // A transparent background lets only the inflated view's own drawing show around the
            // dialog.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    private void showPayDialog() {
        // Opens the pay-again dialog, prefilled with the asker's details and the order price.
        final PayDialog payDialog = new PayDialog(getActivity());

        UserInfo userInfo = new UserInfo();
        userInfo.name.familyName = orderData.getAsk().getName().toCharArray();
        // "male" maps to 0 and "female" to 1; any other value leaves sex at UserInfo's default.
        if (orderData.getAsk().getGender().equals("male")) {
            userInfo.sex = 0;
        } else if (orderData.getAsk().getGender().equals("female")) {
            userInfo.sex = 1;
        }
        // birthday comes in seconds; BirthDay.dateTime is in milliseconds
        userInfo.birthDay.dateTime = orderData.getAsk().getBirthday() * 1000L;
        // "no" maps to dateType 0 and "yes" to 1; other values leave the default.
        if (orderData.getAsk().getIs_lunar().equals("no")) {
            userInfo.birthDay.dateType = 0;
        } else if (orderData.getAsk().getIs_lunar().equals("yes")) {
            userInfo.birthDay.dateType = 1;
        }
        payDialog.setUserInfo(userInfo);

        NameMsaterMsgBean msgBean = new NameMsaterMsgBean();
        msgBean.setPrice_unit(orderData.getOrder().getPrice_unit());
        msgBean.setPrice(orderData.getOrder().getPrice());
        payDialog.setMasterMsg(msgBean);

        payDialog.setOnPayListener(new PayDialog.OnPayListener() {
            @Override
            public void onPay() {
                // The new order copies the asker's details, master, pay and service ids from this
                // order, and takes only the question text from the dialog. It carries no
                // attachments.
                DaShiPayData daShiPayData = new DaShiPayData();
                daShiPayData.setOnline(online);//问题标志，true为在线问题
                daShiPayData.setUid(UserSession.getInstance().getUserId2());//uid
                daShiPayData.setChannel("Android");//来源标志
                daShiPayData.setBirthday_str(orderData.getAsk().getBirthday_str());
                daShiPayData.setName(orderData.getAsk().getName());
                daShiPayData.setGender(orderData.getAsk().getGender());
                daShiPayData.setBirthday(orderData.getAsk().getBirthday());
                daShiPayData.setIs_lunar(orderData.getAsk().getIs_lunar());
                daShiPayData.setContent(payDialog.getContent());

                daShiPayData.setPay_id(orderData.getOrder().getPay_id());
                daShiPayData.setAttachments("");
                daShiPayData.setMaster_id(orderData.getAsk().getMaster_id());
                daShiPayData.setMmc_devicesn(DeviceUtils.getDeviceId(getActivity()));
                daShiPayData.setService_id(orderData.getOrder().getService_id());

                Intent intent = new Intent(getActivity(), DaShiPayActivity.class);
                Gson gson = new Gson();
                intent.putExtra("data", gson.toJson(daShiPayData));
                // Request code 110 is matched in onActivityResult, which shows the order dialog
                // and broadcasts index 1.
                startActivityForResult(intent, 110);
            }
        });
        payDialog.show();
    }

    private void openAlbum() {
        showAlbumServices();
    }

    private void showAlbumServices() {
        // The first call fetches and caches masterInfo; later calls reuse it. On error only the
        // loading dialog closes, so the next tap tries again.
        if (masterInfo == null) {
            final LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            OrderRepository.getInstance().getMasterInfo(orderData.getAsk().getMaster_id(), new HttpCallback<String>() {

                @Override
                public void onSuccess(String s) {
                    loadingDialog.dismiss();
                    Gson gson = new Gson();
                    masterInfo = gson.fromJson(s, DaShiInfoData.class);
                    //如果专项大于0，则显示默认弹窗
                    if (masterInfo.getServices().size() > 0) {
                        ServiceListPopup popup = new ServiceListPopup(OrderDetailActivity.this, masterInfo.getServices(), orderData.getOrder().getMaster_name(), orderData.getOrder().getMaster_id());
                        popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    } else {
                        Toast.makeText(OrderDetailActivity.this, R.string.dashi_gailaoshi_meiyou_xiangce, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(HttpError error) {
                    loadingDialog.dismiss();
                }
            });
        } else {
            //如果专项大于0，则显示默认弹窗
            if (masterInfo.getServices().size() > 0) {
                ServiceListPopup popup = new ServiceListPopup(OrderDetailActivity.this, masterInfo.getServices(), orderData.getOrder().getMaster_name(), orderData.getOrder().getMaster_id());
                popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            } else {
                Toast.makeText(OrderDetailActivity.this, R.string.dashi_gailaoshi_meiyou_xiangce, Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void menu(View view) {
        // The keyboard is hidden first so the menu panel is not covered when it opens.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
        }

    }

    public void send(View view) {
        // Empty input shows a toast. With text, it is sent and cleared only once the socket
        // exists; before that, the text stays in the box.
        if (questionEditText.getText().toString().length() == 0) {
            Toast.makeText(this, R.string.dashi_order_qingshuru_neirong, Toast.LENGTH_SHORT).show();
        } else {
            // 连接websocket成功才可以发
            if (socketClient != null) {
                sendChatMessage(1, questionEditText.getText().toString());
                questionEditText.setText("");
            }
        }
    }

    public void addPhoto(View view) {
        // Single-photo pick for the chat. The result goes through compressAndUpload and
        // uploadImages, which sends the first uploaded URL as an image message.
        pickRequestCode = pickPhotoRequestCode;
        new rain.coder.photopicker.config.PickConfig.Builder(this)
                .imageLoader(new GlideImageLoader())
                .showCamera(true)
                .clipPhoto(false)
                .showGif(true)
                .maxPickSize(1)
                .pickMode(rain.coder.photopicker.config.PickConfig.MODE_SINGLE)
                .spanCount(3)
                .start();
    }

    private void openImagePager(String[] urls, int index) {
        // Opens the pager at the tapped index over the full URL array.
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_index", index);
        intent.putExtra("image_urls", urls);
        startActivity(intent);
    }

    private void submitFollowUp(String pic) {
        // The text comes from the dialog's edit box. pic is either "" or the raw response string
        // from uploadImages.
        OrderRepository.getInstance().addFollowUp(userId, orderData.getAsk().getMaster_id(), orderData.getOrder().getAsk_id(), orderData.getOrder().getOrder_sn(), zhuiwenEditText.getText().toString(), pic, new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Toast.makeText(OrderDetailActivity.this, R.string.dashi_zhuiwen_success, Toast.LENGTH_SHORT).show();
                // Decremented only after the server accepts the follow-up. For example, 1 left
                // becomes 0, which swaps in the album and pay-again buttons below.
                remainingPressNum--;
                rightButton.setText(getString(R.string.dashi_zhuiwen_cishu, remainingPressNum));
                //如果使用次数变为0，则左下角显示相册按钮
                if (remainingPressNum == 0) {
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setText(getString(R.string.dashi_xiangce));
                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DataPicker.trackClick(view);
                            openAlbum();
                        }
                    });

                    // Repeats the master-id rule from initViews so the album button stays hidden
                    // for that master.
                    if (orderData.getOrder().getMaster_id() == 7963) {
                        leftButton.setVisibility(View.GONE);
                    }


                    rightButton.setText(getString(R.string.dashi_jixu_wen_laoshi));
                    rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DataPicker.trackClick(view);
                            showPayDialog();
                        }
                    });
                }

                // 通知刷新首页
                sendRefreshBroadcast(1);
                // 刷新聊天界面
                loadAnswers();
            }

            @Override
            public void onError(HttpError error) {
                Toast.makeText(OrderDetailActivity.this, error.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void stopOrder(View view) {
        // After confirmation, ends the service by ask id, broadcasts index 2 and offers the
        // comment prompt. A failure shows the server message.
        new ConfirmDialog(this, getString(R.string.dashi_order_finish_service), new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                //使用问题id，而不是订单id
                OrderRepository.getInstance().finishService(orderData.getOrder().getAsk_id(), new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        sendRefreshBroadcast(2);
                        showCommentDialog();
                    }

                    @Override
                    public void onError(HttpError error) {
                        Toast.makeText(OrderDetailActivity.this, error.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    private void showCommentDialog() {
        // Either answer closes this screen. Confirming first opens the comment screen with the
        // original order JSON and broadcasts index 2.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.dashi_fuwujieshu_pingjia), new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(OrderDetailActivity.this, CommentDaShiActivity.class);
                intent.putExtra("data", getIntent().getStringExtra("order_data"));
                startActivityForResult(intent, commentRequestCode);
                sendRefreshBroadcast(2);
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
        confirmDialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataPicker.trackClick(view);
                confirmDialog.dismiss();
                finish();
            }
        });
        confirmDialog.show();
    }

    /**
     * 把获取到的图片压缩后再上传
     *
     * @param selectedPhotoList
     */
    private void compressAndUpload(List<String> selectedPhotoList) {
        // The progress dialog cannot be cancelled, so the user waits for compression to finish.
        // Success passes the compressed paths to uploadImages; failure only logs and sends
        // nothing.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.dashi_tip));
        progressDialog.setMessage(getString(R.string.dashi_shangchuan_zhaopian));
        progressDialog.setCancelable(false);
        progressDialog.show();
        oms.mmc.lib.ImageCompressor.getInstance().load(selectedPhotoList).compress(new oms.mmc.lib.callback.CompressCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> compressedList) {
                progressDialog.dismiss();
                uploadImages(compressedList);
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                Logger.debug("压缩图片失败");
            }
        });
    }

    private void uploadImages(final List<String> selectedPhotoList) {
        // Online mode passes the raw upload response to submitFollowUp. Chat mode expects a JSON
        // array of objects with "url", deletes the uploaded local files and sends only the first
        // URL as an image message. For example, [{"url":"a"},{"url":"b"}] sends "a".
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.dashi_tip));
        progressDialog.setMessage(getString(R.string.dashi_shangchuan_zhaopian));
        progressDialog.setCancelable(false);
        progressDialog.show();
        OrderRepository.getInstance().uploadImages(selectedPhotoList, new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                progressDialog.dismiss();
                if (online) {
                    submitFollowUp(s);
                } else {
                    try {
                        // Any parse failure, or an empty array making url.get(0) throw, is caught
                        // by the catch below, and no message is sent.
                        JSONArray jsonArray = new JSONArray(s);
                        List<String> url = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String imageUrl = jsonArray.getJSONObject(i).getString("url");
                            url.add(imageUrl);
                        }

                        for (int i = 0; i < selectedPhotoList.size(); i++) {
                            File file = new File(selectedPhotoList.get(i));
                            file.delete();
                        }

                        sendChatMessage(2, url.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(HttpError error) {
                progressDialog.dismiss();
                Toast.makeText(OrderDetailActivity.this, error.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //判断是聊天页面还是追问的图片选择
        if (pickRequestCode == pickPhotoRequestCode && requestCode == rain.coder.photopicker.config.PickConfig.PICK_REQUEST_CODE && data != null && resultCode == RESULT_OK) {
            // 获取到选择的图片
            final List<String> photos = data.getStringArrayListExtra(rain.coder.photopicker.config.PickConfig.EXTRA_STRING_ARRAYLIST);
            if (photos.size() > 0) {
                compressAndUpload(photos);
            }
        }

        if (pickRequestCode == addPhotoRequestCode && requestCode == rain.coder.photopicker.config.PickConfig.PICK_REQUEST_CODE && data != null && resultCode == RESULT_OK) {
            // 获取到选择的图片
            final List<String> photos = data.getStringArrayListExtra(rain.coder.photopicker.config.PickConfig.EXTRA_STRING_ARRAYLIST);
            // Picked paths are appended to the dialog's adapter; the add button hides at exactly
            // three photos.
            if (photos.size() > 0) {
                for (int i = 0; i < photos.size(); i++) {
                    photoAdapter.addData(photos.get(i));
                }

                if (photoAdapter.getData().size() == 3) {
                    addPhotoView.setVisibility(View.GONE);
                }

            }
        }

        // A RESULT_OK for request code 250 deletes this order by order_sn, broadcasts index 1 and
        // closes the screen. The loading dialog cannot be cancelled meanwhile.
        if (requestCode == 250 && resultCode == RESULT_OK) {
            final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            OrderRepository.getInstance().deleteOrder(orderData.getOrder().getOrder_sn(), userId, new HttpCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    loadingDialog.dismiss();
                    sendRefreshBroadcast(1);
                    finish();
                }

                @Override
                public void onError(HttpError error) {
                    loadingDialog.dismiss();
                }
            });
        }

        // A successful payment from the pay-again dialog shows the order dialog and tells other
        // screens to refresh.
        if (requestCode == 110 && resultCode == RESULT_OK) {
            DaShiPayActivity.showOrderDialog(this);
            sendRefreshBroadcast(1);
        }

        // A submitted comment removes the comment button.
        if (requestCode == commentRequestCode && resultCode == RESULT_OK) {
            leftButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged "HTTP_TAG" and stops the countdown and the socket, so no
        // callback updates views after the screen is gone.
        com.velviria.base.http.HttpExecutor.getInstance(this).cancel("HTTP_TAG");

        // 取消更新倒计时
        if (countdownHandler != null) {
            countdownHandler.removeCallbacks(countdownRunnable);
        }

        if (socketClient != null) {
            socketClient.close();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to StatisticsHelper.
        StatisticsHelper.getInstance().pause();
    }


    /**
     * 发送广播给相应页面做更新
     *
     * @param answerState 为-1时不带index
     */
    private void sendRefreshBroadcast(int answerState) {
        // -1 leaves out the "index" extra; otherwise the value is sent as "index" (1 or 2 in this
        // screen) under action "update_action".
        Intent intent = new Intent();
        if (answerState != -1) {
            intent.putExtra("index", answerState);
        }
        intent.setAction("update_action");
        sendBroadcast(intent);
    }

    /**
     * 连接websocket服务器
     */
    private void connectSocket() {
        // Connects with protocol "9588". The callback runs on the AndroidAsync thread, so the
        // cache restore that shows toasts is posted to the UI thread. On error it only logs,
        // socketClient stays null and sending is skipped.
        com.koushikdutta.async.http.AsyncHttpClient.getDefaultInstance().websocket(com.velviria.name.core.repository.network.ApiUrls.websocketUrl, "9588", new com.koushikdutta.async.http.AsyncHttpClient.WebSocketConnectCallback() {
            @Override
            public void onCompleted(Exception e, WebSocket webSocket) {
                if (e != null) {
                    e.printStackTrace();
                    return;
                }

                // Listeners are attached before the bind and list requests go out, so their
                // replies are not missed.
                socketClient = webSocket;
                setupSocketListeners(webSocket);

                // 发送roomId，绑定fromUid,toUid，返回code为0001才是可以收发消息，其他都是连接失败，需要重连
                sendBindMessage();
                // 获取列表
                requestMessageList(0);

                // 重新发送未成功发送的消息内容
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        restoreCachedMessages();
                    }
                });
            }
        });
    }

    /**
     * Registers the close and message callbacks. Each incoming frame is a JSON object with "type",
     * "code" and "data", and "0001" marks success.
     */
    private void setupSocketListeners(WebSocket webSocket) {
        //监听连接断开状态
        webSocket.setClosedCallback(new com.koushikdutta.async.callback.CompletedCallback() {
            @Override
            public void onCompleted(Exception e) {
                // Only this callback clears socketConnected; nothing in this screen sets it back
                // to true.
                socketConnected = false;
                Log.i("---", "---socket链接断开");
            }
        });


        //接收服务器消息
        webSocket.setStringCallback(new WebSocket.StringCallback() {
            @Override
            public void onStringAvailable(String serverMessage) {
                Log.i("---", serverMessage);
                try {
                    // A frame missing any of the three keys throws and is dropped by the catch
                    // below. Valid frames are handled on the UI thread.
                    JSONObject messageRead = new JSONObject(serverMessage);
                    final String type = messageRead.getString("type");
                    final String code = messageRead.getString("code");
                    final String data = messageRead.getString("data");
                    final TextView chatState = (TextView) findViewById(R.id.tv_chat_state);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (type.equals("bind")) {
                                if (code.equals("0001")) {
                                    Logger.debug("连接成功");
                                } else {
                                    Logger.debug("连接失败");
                                }
                            } else if (type.equals("isToUserOnline")) {
                                chatState.setVisibility(View.VISIBLE);
                                if (orderState == 3) {
                                    chatState.setText(R.string.dashi_xiala_huoqu);
                                } else {
                                    if (code.equals("0001")) {
                                        chatState.setText(R.string.dashi_zaixian_tiwen);
                                    } else {
                                        chatState.setText(R.string.dashi_nikeyi_liuyan);
                                    }
                                }
                            } else if (type.equals("roomInfo")) {
                                // 获取uid关联订单的房间信息
                                if (code.equals("0001")) {
                                    Logger.debug("获取房间信息成功");
                                    Gson gson = new Gson();
                                    chatInfo = gson.fromJson(data, ChatInfoData.class);

                                    //创建聊天适配器
                                    chatAdapter = new ChatAdapter(OrderDetailActivity.this, chatInfo);
                                    // ChatAdapter reports a message id when a message should be
                                    // marked read, and markMessageRead sends that over the socket.
                                    chatAdapter.setOnMessageListener(new ChatAdapter.OnMessageListener() {
                                        @Override
                                        public void onMessage(String message) {
                                            markMessageRead(message);
                                        }
                                    });
                                    chatRecyclerView.setAdapter(chatAdapter);

                                    // Opening the keyboard hides the order header and scrolls to
                                    // the last message; closing it shows the header again.
                                    new KeyboardListener(OrderDetailActivity.this).setOnKeyboardChangeListener(new KeyboardListener.OnKeyboardChangeListener() {
                                        @Override
                                        public void onKeyboardChanged(boolean state, int height) {
                                            if (state) {
                                                topInfoLayout.setVisibility(View.GONE);
                                                chatRecyclerView.smoothScrollToPosition(chatAdapter.getData().size());
                                            } else {
                                                topInfoLayout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                } else {
                                    Logger.debug("获取房间信息失败");
                                }
                            } else if (type.equals("msgList")) {
                                // 获取房间的信息列表，然后插入到列表前面
                                if (code.equals("0001")) {
                                    Logger.debug("获取信息列表成功");
                                    //关闭刷新动画
                                    refreshLayout.setRefreshing(false);
                                    Gson gson = new Gson();
                                    // chatList is replaced by every page, even when the adapter is
                                    // not yet built, so the next pull-down uses this page's
                                    // prev_id.
                                    chatList = gson.fromJson(data, ChatListData.class);
                                    // 加载完所有消息就不去请求后台
                                    if (chatList.getList().size() == 0) {
                                        hasMoreMessages = false;
                                    }

                                    if (chatAdapter != null) {
                                        List<ChatListData.ListBean> chat = chatList.getList();
                                        // 遍历看大师是否回复过
                                        for (ChatListData.ListBean resultListBean : chat) {
                                            // is_me 0 marks a message from the other side; the
                                            // first one flips the order to replied once, unless
                                            // the server already reported "replied".
                                            if (resultListBean.getIs_me() == 0 && !replyShown && !orderData.getOrder().getReply_status().equals("replied")) {
                                                replyShown = true;
                                                setTextById(R.id.tv_order_state, getString(R.string.dashi_order_yihuifu));
                                                sendRefreshBroadcast(-1);
                                            }
                                        }
                                        // The page is reversed and then inserted at position 0, so
                                        // the loaded history sits above the messages already
                                        // shown.
                                        Collections.reverse(chat);
                                        chatAdapter.insertData(0, chat);
                                        for (ChatListData.ListBean resultListBean : chat) {
                                            // 筛选出订单内容
                                            if (resultListBean.getText().equals(orderData.getAsk().getName() + "，" + (orderData.getAsk().getGender().equals("male") ? "男" : "女") + "，" + orderData.getAsk().getBirthday_str() + "\n" + orderData.getAsk().getContent())) {
                                                chatAdapter.filterMessage(resultListBean);
                                            }
                                            // 筛选出订单图片信息
                                            if (new Gson().toJson(orderData.getAsk().getImg_attachs()).contains(resultListBean.getImg_url()) && !resultListBean.getImg_url().equals("")) {
                                                chatAdapter.filterMessage(resultListBean);
                                            }
                                            // Messages of type 4 or 5 are filtered out of the chat
                                            // list.
                                            if (resultListBean.getMsg_type() == 4 || resultListBean.getMsg_type() == 5) {
                                                chatAdapter.filterMessage(resultListBean);
                                            }
                                        }
                                        chatRecyclerView.smoothScrollToPosition(0);
                                    }
                                } else {
                                    Logger.debug("获取信息列表失败");
                                }
                            } else if (type.equals("sendMsg")) {
                                // 解析消息内容，从WebSocket中获取进行显示
                                if (code.equals("0001")) {
                                    Logger.debug("收到新消息成功");
                                    if (chatAdapter != null) {
                                        Gson gson = new Gson();
                                        ChatListData.ListBean resultListBean = gson.fromJson(data, ChatListData.ListBean.class);
                                        // Only text (1), image (2) and voice (3) messages are
                                        // appended; other types can still trigger the reply check
                                        // below.
                                        if (resultListBean.getMsg_type() == 1 || resultListBean.getMsg_type() == 2 || resultListBean.getMsg_type() == 3) {
                                            chatAdapter.appendMessage(resultListBean);
                                        }
                                        //大师回复的意思
                                        if (resultListBean.getIs_me() == 0 && !replyShown && !orderData.getOrder().getReply_status().equals("replied")) {
                                            replyShown = true;
                                            //显示发起提问
                                            chatState.setText(R.string.dashi_faqi_tiwen);
                                            setTextById(R.id.tv_order_state, getString(R.string.dashi_order_yihuifu));
                                            sendRefreshBroadcast(-1);
                                        }
                                        // 滚动列表
                                        chatRecyclerView.smoothScrollToPosition(chatAdapter.getData().size());
                                    }

                                }

                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void sendBindMessage() {
        // The bind frame carries the room and both uids with an empty data object. It is sent once
        // the socket is set in the connect callback.
        JSONObject bindJson = new JSONObject();
        JSONObject fromData = new JSONObject();

        try {
            bindJson.put("type", "bind");
            bindJson.put("room_id", roomId);
            bindJson.put("from_uid", fromUid);
            bindJson.put("to_uid", toUid);
            bindJson.put("time", System.currentTimeMillis());
            bindJson.put("data", fromData);
            socketClient.send(bindJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreCachedMessages() {
        // An empty stored string means nothing was queued.
        String chatDataStore = (String) PreferenceWriter.getValue(this, chatDataPrefKey, "");
        if (!StringUtil.isEmpty(chatDataStore)) {
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<List<ChatData>>() {}.getType();
            // The stored list is read and the in-memory queue emptied before resending, and the key
            // is cleared afterwards so a later connect does not send the same messages twice.
            List<ChatData> cachedMessages = gson.fromJson(chatDataStore, type);
            pendingMessages = new ArrayList<>();

            for (int i = 0; i < cachedMessages.size(); i++) {
                // If the socket dropped again, sendChatMessage re-queues these messages into the
                // emptied pending list, not the list being iterated.
                sendChatMessage(cachedMessages.get(i).getType(), cachedMessages.get(i).getContent());
            }
            // Stored as an empty string rather than removed, which the isEmpty check above treats
            // as nothing queued.
            PreferenceWriter.putValue(this, chatDataPrefKey, "");
        }
    }

    /**
     * 发送聊天消息
     *
     * @param type    消息类型
     * @param message 消息内容
     */
    private void sendChatMessage(int type, String message) {
        // While the socket is marked closed, the message is queued and the whole queue is saved to
        // preferences. The frame below is still built and passed to socketClient.send.
        if (!socketConnected) {
            Toast.makeText(this, R.string.dashi_send_msg_error, Toast.LENGTH_SHORT).show();
            ChatData data = new ChatData();
            data.setContent(message);
            data.setType(type);
            pendingMessages.add(data);
            PreferenceWriter.putValue(this, chatDataPrefKey, new Gson().toJson(pendingMessages));
        }

        JSONObject sendJson = new JSONObject();
        JSONObject dataJson = new JSONObject();
        try {
            sendJson.put("type", "sendMsg");
            sendJson.put("room_id", roomId);
            sendJson.put("from_uid", fromUid);
            sendJson.put("to_uid", toUid);
            sendJson.put("time", System.currentTimeMillis());

            //发送文字
            if (type == 1) {
                dataJson.put("text", message);
            } else if (type == 2) {
                //发送图片
                dataJson.put("img_url", message);
            } else if (type == 3) {
                //发送语音
                dataJson.put("media_src", message);
                dataJson.put("media_time", 20);
            }
            dataJson.put("msg_type", type);
            sendJson.put("data", dataJson);

            socketClient.send(sendJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取聊天列表
     *
     * @param prevId 0为初始加载，否则为上一页的prev_id
     */
    private void requestMessageList(int prevId) {
        // The reply arrives as a "msgList" frame. A prev_id of 0 asks for the first page and any
        // other value for the page before it.
        JSONObject getJson = new JSONObject();
        JSONObject dataJson = new JSONObject();
        try {
            getJson.put("type", "msgList");
            getJson.put("room_id", roomId);
            getJson.put("from_uid", fromUid);
            getJson.put("to_uid", toUid);
            getJson.put("time", System.currentTimeMillis());
            //首次加载列表，prev_id为0，下拉加载则为prev_id
            dataJson.put("prev_id", prevId);
            getJson.put("data", dataJson);
            socketClient.send(getJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记聊天消息已读
     *
     * @param msgId 为信息id
     */
    private void markMessageRead(String msgId) {
        // Marks a chat message read by id. The id is parsed as an int, so a non-numeric id throws,
        // is caught and no frame is sent.
        JSONObject readJson = new JSONObject();
        JSONObject readData = new JSONObject();
        try {
            readJson.put("type", "msgDoRead");
            readJson.put("room_id", roomId);
            readJson.put("from_uid", fromUid);
            readJson.put("to_uid", toUid);
            readJson.put("time", System.currentTimeMillis());
            readData.put("msg_id", Integer.parseInt(msgId));
            readJson.put("data", readData);
            socketClient.send(readJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记解签答案已读
     *
     * @param askId  问题id
     * @param answer 回复内容
     */
    private void markAnswerRead(long askId, String answer) {
        // Reports an answer as read for the ask. Both outcomes are only logged, and the local read
        // flag was already set by the caller.
        OrderRepository.getInstance().markAnswerRead(askId, answer, new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.debug("----读了成功：" + s);
            }

            @Override
            public void onError(HttpError error) {
                Logger.debug("----读了失败：" + error.getMsg());
            }
        });
    }
}
