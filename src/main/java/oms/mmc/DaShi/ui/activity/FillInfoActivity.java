/*
 * Collects a customer's name, gender, birth time, question and up to three photos for one service,
 * then hands the order to the payment screen. onCreate reads the service JSON, master id and user
 * id, initViews fills the service header and picks a question hint, and initRecyclerView loads
 * saved profiles and builds the photo strip. Profile selection, the date picker and the radio
 * group all write the shared fields gender, birthday, isLunar and hasBirthday, which goToPay
 * reads. Submitting validates the form, optionally compresses and uploads photos first, then opens
 * payment for a result; an OK result closes this screen too.
 */
package oms.mmc.DaShi.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.HttpExecutor;
import com.velviria.base.http.error.HttpError;
import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.talvavan.login.b.UserSession;
import com.velviria.name.core.repository.network.OrderRepository;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mmc.image.ImageDownloader;
import oms.mmc.DaShi.R;
import oms.mmc.DaShi.model.data.DaShiInfoData;
import oms.mmc.DaShi.model.data.DaShiPayData;
import oms.mmc.DaShi.model.data.UserInfoData;
import oms.mmc.DaShi.ui.adapter.ImageAdapter;
import oms.mmc.DaShi.ui.adapter.PhotoViewHolder;
import oms.mmc.DaShi.ui.adapter.UserInfoAdapter;
import oms.mmc.DaShi.util.GlideImageLoader;
import oms.mmc.util.StringUtil;
import oms.mmc.analytics.OnlineConfig;
import oms.mmc.lib.ImageCompressor;
import oms.mmc.lib.callback.CompressCallback;
import oms.mmc.util.Logger;
import oms.mmc.widget.LunarDateTimePopup;
import oms.mmc.widget.LunarDateTimeView;

import org.json.JSONObject;

import rain.coder.photopicker.config.PickConfig;
import oms.mmc.util.DeviceUtils;

/**
 * 填写信息，提交订单页面
 */
public class FillInfoActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private TextView birthView;
    private ImageView teacherPicView;
    private TextView teacherTitleView;
    private TextView teacherNameView;
    private TextView teacherPriceView;
    private RadioButton boyRadio;
    private RadioButton girlRadio;
    /**
     * Written by the radio group and by fillUserInfo; goToPay sends 0 as "female" and any other
     * value as "male".
     */
    private int gender = 1;// 0女   1男
    private EditText nameEdit;
    private EditText questionEdit;
    private String displayName = "";
    private ImageView addPhotoView;
    private RecyclerView photoRecyclerView;
    /**
     * Stays 0 when the intent carries no MASTER_ID_KEY extra, and is sent unchanged as master_id.
     */
    private long masterId = 0;
    /**
     * Set from a profile's is_lunar ("yes" means lunar) or from the picker's lunarFlag (non-zero
     * means lunar); sent as "yes" or "no".
     */
    private boolean isLunar = false;// 确定公历还是农历
    /**
     * Gates submission in onClick; only fillUserInfo and the date picker set it to true.
     */
    private boolean hasBirthday = false;
    /**
     * Unix seconds, not milliseconds: fillUserInfo multiplies by 1000 before formatting, and
     * onDateSet divides the parsed millisecond time by 1000.
     */
    private long birthday = 1507716373L;
    private LunarDateTimePopup birthPicker;
    private final String userSpKey = "SP_KEY_USER";
    private String userId;
    private ImageAdapter photoAdapter;
    private DaShiInfoData.ServicesBean service;
    private ListView userInfoListView;
    private UserInfoAdapter userInfoAdapter;
    /**
     * Replaced wholesale by loadUserInfos when the profile list arrives.
     */
    private List<UserInfoData> userInfoList = new ArrayList<>();
    /**
     * Request code for the payment screen; onActivityResult reads it as this.requestCode because
     * its parameter has the same name.
     */
    private int requestCode = 1000;
    private TextView tipView;
    private RelativeLayout tipHeadLayout;
    private ImageView closeTipView;
    private TextView userDataTipView;
    // 附件id
    private String attachmentIds  = "";

    private LinearLayout onlineTipLayout;
    /**
     * Cleared in initViews when the intent has no STATE_KEY extra; goToPay forwards it to the
     * order.
     */
    private boolean isOnline = true;     // 是否在线服务


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashi_activity_fillinfo);

        // 不是直接弹出键盘，而是再次点击
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Must run before initViews, which reads the service's title, price and icon URL.
        service = new Gson().fromJson(getIntent().getStringExtra("DATA_KEY"), DaShiInfoData.ServicesBean.class);

        masterId = getIntent().getLongExtra("MASTER_ID_KEY", 0);
        // Used by the profile list request, profile deletion and the order itself.
        userId = UserSession.getInstance().getUserId2();

        // initViews must come first because initRecyclerView uses photoRecyclerView and
        // userInfoListView, which it looks up.
        initViews();
        initRecyclerView();
    }



    @Override
    protected void setTitle(TextView tv) {
        super.setTitle(tv);
        tv.setText(R.string.dashi_tianxiexinxi);
    }


    @Override
    protected void initViews() {
        tipView = (TextView) findView(this, R.id.tv_dashi_tip);
        teacherPicView = (ImageView) findView(this, R.id.dashi_fillinfo_teacherpic_headriv);
        teacherTitleView = (TextView) findView(this, R.id.dashi_fillinfo_teachername_headtv);
        teacherNameView = (TextView) findView(this, R.id.dashi_fillinfo_teachername_name);
        onlineTipLayout = (LinearLayout) findView(this,R.id.lay_online_tip);

        boyRadio = (RadioButton) findView(this, R.id.dashi_fillinfo_boy_headrbn);
        girlRadio = (RadioButton) findView(this, R.id.dashi_fillinfo_girl_headrbn);
        userDataTipView = (TextView) findView(this, R.id.tv_user_data);
        tipHeadLayout = (RelativeLayout) findView(this, R.id.dashi_fillinfo_tip_headtv);
        teacherPriceView = (TextView) findView(this, R.id.dashi_fillinfo_teacherprice_headtv);
        nameEdit = (EditText) findView(this, R.id.dashi_fillinfo_username_headet);
        // Looked up with findViewById and not kept, since only its change listener is needed.
        RadioGroup selSexRg = (RadioGroup) findViewById(R.id.dashi_fillinfo_selsex_headrgp);
        selSexRg.setOnCheckedChangeListener(this);

        // findClickableView registers this activity as the click listener; onClick then dispatches
        // on the view id.
        birthView = (TextView) findClickableView(this, R.id.dashi_fillinfo_birth_headtv, this);
        closeTipView = (ImageView) findClickableView(this, R.id.iv_close_tip, this);
        questionEdit = (EditText) findView(this, R.id.dashi_fillinfo_questinfo_headet);
        photoRecyclerView = (RecyclerView) findView(this, R.id.dashi_fillinfo_selpic_headrv);

        addPhotoView = (ImageView) findClickableView(this, R.id.iv_add, this);

        // No STATE_KEY hides the online tip and marks the order offline; a value of "2" hides the
        // expert badge; any other value leaves both visible.
        if (getIntent().getStringExtra("STATE_KEY")==null){
            onlineTipLayout.setVisibility(View.GONE);
            isOnline = false;
        }else {
            // 状态为2时隐藏专家标识
            if ( getIntent().getStringExtra("STATE_KEY").equals("2")){
                findViewById(R.id.tv_zhuanjia).setVisibility(View.GONE);
                findViewById(R.id.iv_zhuanjia).setVisibility(View.GONE);

            }
        }



        // displayName keeps its empty default when NAME_KEY is absent.
        if (getIntent().getStringExtra("NAME_KEY")!=null){
            displayName = getIntent().getStringExtra("NAME_KEY");
        }

        userInfoListView = (ListView) findView(this, R.id.dashi_fillinfo_lv);
        // The order button is not stored; its clicks arrive in onClick by id.
        findClickableView(this, R.id.dashi_fillinfo_order_btn, this);

        // The tip text comes from the remote config key, falling back to the bundled string.
        tipView.setText(OnlineConfig.getInstance().getParam(this, "dashi_dashiTip", getString(R.string.dashi_fangxinxiadan_tip)));

        // The service title is compared with each localized service name in turn; the first match
        // sets the hint from its own config key with a bundled default, and no match leaves the
        // layout's hint.
        if (service.getTitle().equals(getString(R.string.dashi_hunlianqinggan))) {
            questionEdit.setHint(OnlineConfig.getInstance().getParam(this, "dashi_hunlianqinggan", getString(R.string.dashi_yishengqinggan)));
        } else if (service.getTitle().equals(getString(R.string.dashi_bazihehun))) {
            questionEdit.setHint(OnlineConfig.getInstance().getParam(this, "dashi_bazihehun", getString(R.string.dashi_hunyinxiangchu)));
        } else if (service.getTitle().equals(getString(R.string.dashi_shiyecaiyun))) {
            questionEdit.setHint(OnlineConfig.getInstance().getParam(this, "dashi_shiyecaiyun", getString(R.string.dashi_shenmhangye)));
        } else if (service.getTitle().equals(getString(R.string.dashi_mingyunxiangpi))) {
            questionEdit.setHint(OnlineConfig.getInstance().getParam(this, "dashi_mingyunxiangpi", getString(R.string.dashi_xinggetedianaiqing)));
        } else if (service.getTitle().equals(getString(R.string.dashi_zhanbuwenshi))) {
            questionEdit.setHint(OnlineConfig.getInstance().getParam(this, "dashi_zhanbuwenshi", getString(R.string.dashi_yuzhishijian)));
        } else if (service.getTitle().equals(getString(R.string.dashi_shouxiangmianxiang))) {
            questionEdit.setHint(OnlineConfig.getInstance().getParam(this, "dashi_shouxiangmianxiang", getString(R.string.dashi_tongguoshouxiang)));
        } else if (service.getTitle().equals(getString(R.string.dashi_liunianyunshi))) {
            questionEdit.setHint(OnlineConfig.getInstance().getParam(this, "dashi_liunianyunshi", getString(R.string.dashi_keyitiwenzhengti)));
        } else if (service.getTitle().equals(getString(R.string.dashi_fengshuigaiyun))) {
            questionEdit.setHint(OnlineConfig.getInstance().getParam(this, "dashi_fengshuigaiyun", getString(R.string.dashi_keyitiwenwuzai)));
        } else if (service.getTitle().equals(getString(R.string.dashi_gongsimingming))) {
            questionEdit.setHint(OnlineConfig.getInstance().getParam(this, "dashi_gongsimingming", getString(R.string.dashi_keyixieshang)));
        } else if (service.getTitle().equals(getString(R.string.dashi_xuanshizeri))) {
            questionEdit.setHint(OnlineConfig.getInstance().getParam(this, "dashi_xuanshizeri", getString(R.string.dashi_keyitiwenhunjia)));
        } else if (service.getTitle().equals(getString(R.string.dashi_qiminggaiming))) {
            questionEdit.setHint(OnlineConfig.getInstance().getParam(this, "dashi_qiminggaiming", getString(R.string.dashi_keyixieshangchushengdi)));
        } else if (service.getTitle().equals(getString(R.string.dashi_zaixianzixun))) {
            questionEdit.setHint(OnlineConfig.getInstance().getParam(this, "dashi_zaixianzixun", getString(R.string.dashi_shiyecaiyunbazihueh)));
        }

        teacherTitleView.setText(service.getTitle());
        teacherNameView.setText(displayName);
        // Unit and price are joined with no separator, so a unit "￥" with price "99" shows "￥99".
        teacherPriceView.setText(service.getPrice_unit() + service.getPrice());
        // The default icon shows until the service icon loads.
        ImageDownloader.getInstance().displayImage(this, service.getService_icon_url(), teacherPicView, R.drawable.lingji_default_icon);
    }

    @Override
    protected void initRecyclerView() {

        // Asynchronous: the profile list arrives later and, when it has entries, overwrites the
        // form fields through fillUserInfo.
        loadUserInfos();

        // 初始化日期选择器
        birthPicker = new LunarDateTimePopup(getContext(), birthListener);
        // 初始化图片列表
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter holds the local file paths of picked photos; the photo strip is editable, so
        // each item has a close button.
        photoAdapter = new ImageAdapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createPhotoViewHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
                bindPhotoViewHolder((PhotoViewHolder) holder, position);
            }

            @Override
            protected boolean isEditable() {
                return true;
            }

            public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.dashi_zhuiwen_item_photo, parent, false);
                return new PhotoViewHolder(view);
            }

            public void bindPhotoViewHolder(final PhotoViewHolder holder, final int position) {
                ImageView photoView = (ImageView) holder.findViewCached(R.id.iv_photo1);
                ImageDownloader.getInstance().displayImage(getContext(), "file://" + photoAdapter.getData().get(position), photoView, R.drawable.lingji_default_icon);
                holder.findViewCached(R.id.iv_close1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataPicker.trackClick(v);

                        // getLayoutPosition is read at click time instead of the bound position,
                        // because earlier removals shift later items.
                        photoAdapter.removeData(holder.getLayoutPosition());
                        // A removal takes the count below three, so the add button is shown again.
                        addPhotoView.setVisibility(View.VISIBLE);
                    }
                });
            }
        };
        photoRecyclerView.setAdapter(photoAdapter);
    }


    // 删除用户信息
    private void deleteUserInfo(long id) {
        // Only logs the outcome; the caller has already removed the entry from the list, whether
        // or not the server delete succeeds.
        OrderRepository.getInstance().deleteUserInfo(userId, id, new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.debug("---删除成功：" + s);
            }

            @Override
            public void onError(HttpError error) {
                Logger.debug("---删除失败：" + error.getMessage());
            }
        });
    }

    // 获取用户信息列表
    private void loadUserInfos() {
        // Only onSuccess is handled here; a parse failure is caught and printed, leaving the form
        // untouched.
        OrderRepository.getInstance().getUserInfoList(userId, new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {

                try {
                    // The body must be a JSON object whose "items" field holds the profile array.
                    JSONObject jsonObject = new JSONObject(s);
                    userInfoList = new Gson().fromJson(jsonObject.getString("items"), new TypeToken<List<UserInfoData>>() {
                    }.getType());
                    // 根据网络请求的用户数填写用户信息
                    if (userInfoList.size() > 0) {
                        // 设置选中那一条用户信息
                        for (int i = 0; i < userInfoList.size(); i++) {
                            // Exactly one entry, the first, is marked checked; all others are
                            // cleared so the adapter shows a single selection.
                            if (i == 0) {
                                userInfoList.get(i).setCheck(true);  // 默认第一条被选中
                            } else {
                                userInfoList.get(i).setCheck(false);
                            }
                        }
                        // 默认填写第一条用户信息
                        fillUserInfo(userInfoList.get(0));

                        // 切换用户信息
                        userInfoAdapter = new UserInfoAdapter(getContext(), R.layout.dashi_list_item_fillinfo);
                        // The adapter is created only when profiles exist, so the long-press
                        // handler below never sees a null adapter.
                        userInfoAdapter.setData(userInfoList);
                        userInfoListView.setAdapter(userInfoAdapter);
                        // Tapping a profile refills the whole form from it, including the birthday
                        // and gender fields.
                        userInfoAdapter.setOnUserInfoClickListener(new UserInfoAdapter.OnUserInfoClickListener() {
                            @Override
                            public void onUserInfoClick(UserInfoData userInfoData) {
                                fillUserInfo(userInfoData);
                            }
                        });
                        //长按删除用户信息
                        userInfoListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                                // Long press asks for confirmation before deleting a saved
                                // profile.
                                AlertDialog.Builder builder = new AlertDialog.Builder(FillInfoActivity.this);
                                builder.setTitle(getString(R.string.dashi_tip));
                                builder.setMessage(R.string.dashi_del_userInfo);
                                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        DataPicker.trackDialogClick(dialogInterface,i);
                                        // The id is read before remove(position), since removal
                                        // shifts the entries after that position.
                                        deleteUserInfo(((UserInfoData) userInfoAdapter.getData().get(position)).getId());
                                        userInfoAdapter.remove(position);
                                    }
                                });
                                builder.setNegativeButton("否", null);
                                builder.show();
                                // Returning false reports the long press as not consumed.
                                return false;
                            }
                        });
                    } else {
                        // With no saved profiles the profile tip is hidden and the form starts
                        // empty.
                        userDataTipView.setVisibility(View.GONE);
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        });
    }

    // 填写用户信息
    private void fillUserInfo(UserInfoData data) {

        nameEdit.setText(data.getName());
        // Without a birth string, the stored seconds are turned into milliseconds and shown as a
        // solar date with a "公历 " prefix, e.g. 1507716373 becomes 1507716373000 ms before
        // formatting.
        if (StringUtil.isEmpty(data.getBirthday_str())) {
            // 如果获取不到生辰时间，则显示公历时间
            birthView.setText("公历 " + new SimpleDateFormat("yyyy年MM月dd日 HH时").format(data.getBirthday() * 1000L));
        } else {
            birthView.setText(data.getBirthday_str());
        }
        birthView.setTextColor(Color.parseColor("#3f3f3f"));
        // Stored in seconds, matching what goToPay sends.
        birthday = data.getBirthday();
        // Only the exact value "male" maps to 1; any other value maps to 0.
        if (data.getGender().equals("male")) {
            gender = 1;
        } else {
            gender = 0;
        }
        // Checking the radio fires onCheckedChanged, which sets gender to the same value again.
        if (gender == 1) {
            boyRadio.setChecked(true);
        } else {
            girlRadio.setChecked(true);
        }
        hasBirthday = true;
        // Only the exact value "yes" counts as lunar.
        isLunar = data.getIs_lunar().equals("yes");
    }

    private LunarDateTimeView.DateSetListener birthListener = new LunarDateTimeView.DateSetListener() {
        @Override
        public void onDateSet(LunarDateTimeView lunarDateTimeView, int lunarFlag, int year, int month, int day, int time, String birthStr) {
            hasBirthday = true;
            birthView.setText(birthStr);
            birthView.setTextColor(Color.parseColor("#3f3f3f"));

            // A lunarFlag of 0 means a solar date; any other value means lunar.
            if (lunarFlag == 0) {
                isLunar = false;
            } else {
                isLunar = true;
            }
            // The picker's fields become a string such as year 1990, month 5, day 3, time 14
            // giving "1990-5-3 14:00:00"; the pattern also accepts single digits, and time is used
            // as the hour.
            String dateStr = year + "-" + month + "-" + day + " " + time + ":00:00";
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                // Parsed in the device's default time zone, then divided by 1000 to get seconds.
                date = format.parse(dateStr);
                birthday = date.getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        DataPicker.trackCheckedChange(group, checkedId);
        // Any checked id other than the boy button counts as female.
        if (checkedId == R.id.dashi_fillinfo_boy_headrbn) {
            gender = 1;
        } else {
            gender = 0;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // PICK_REQUEST_CODE is the request code the photo picker is started with. Its paths are
        // appended, and the add button is hidden once the total reaches exactly three.
        if (requestCode == PickConfig.PICK_REQUEST_CODE && data != null && resultCode == Activity.RESULT_OK) {
            // Picked paths are appended to the adapter in the order the picker returns them.
            ArrayList<String> photos = data.getStringArrayListExtra(PickConfig.EXTRA_STRING_ARRAYLIST);
            int num = photos.size();
            if (num > 0) {
                for (int i = 0; i < photos.size(); i++) {
                    photoAdapter.addData(photos.get(i));
                }
                // The picker is capped at three minus the current count, so the total reaches
                // three at most and the add button is hidden at exactly three.
                if (photoAdapter.getData().size() == 3) {
                    addPhotoView.setVisibility(View.GONE);
                }
            }
        }

        // An OK result from the payment screen closes this screen too and reports OK to its
        // caller.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        DataPicker.trackClick(v);
        int vid = v.getId();
        if (vid == R.id.dashi_fillinfo_order_btn) {
            // Checks run in order (name, birthday, question), and only the first failure shows a
            // toast; the exact-empty test lets whitespace-only input through.
            if (nameEdit.getText().toString().equals("")) {
                Toast.makeText(this, R.string.dashi_qing_tianxie_name, Toast.LENGTH_SHORT).show();
            } else if (!hasBirthday) {
                Toast.makeText(this, R.string.dashi_qing_xuanze_shengri, Toast.LENGTH_SHORT).show();
            } else if (questionEdit.getText().toString().equals("")) {
                Toast.makeText(this, R.string.dashi_qing_tianxie_wenti, Toast.LENGTH_SHORT).show();
            } else {
                // With photos, submission goes compress, then upload, then goToPay; without photos
                // it goes straight to payment with attachmentIds left as is.
                if (photoAdapter.getData().size() > 0) {
                    compressAndUpload(photoAdapter.getData()); // 上传图片
                } else {
                    goToPay();
                }
            }

        } else if (vid == R.id.dashi_fillinfo_birth_headtv) {
            // The keyboard is hidden first so it does not cover the bottom popup.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            birthPicker.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else if (vid == R.id.iv_add) {
            // The picker limit is three minus the photos already chosen, e.g. 1 chosen allows 2
            // more.
            new PickConfig.Builder(this)
                    .imageLoader(new GlideImageLoader()).showCamera(true).clipPhoto(false).showGif(true).maxPickSize(3 - photoAdapter.getData().size())
                    .pickMode(PickConfig.MODE_MULTIPLE).spanCount(3).start();
        } else if (vid == R.id.iv_close_tip) {
            // The tip is only hidden for this screen instance.
            tipHeadLayout.setVisibility(View.GONE);
        }
    }


    // 压缩上传
    private void compressAndUpload(final List<String> photos) {
        // 图片压缩
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.dashi_tip));
        progressDialog.setMessage(getString(R.string.dashi_shangchuan_zhaopian));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // On success the compressed file paths go to uploadPhotos; on failure only a log line is
        // written and no order is placed.
        ImageCompressor.getInstance().load(photos)
                .compress(new CompressCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> file) {
                        // This dialog is dismissed before uploadPhotos shows its own.
                        progressDialog.dismiss();
                        uploadPhotos(file);
                    }

                    @Override
                    public void onFailure() {
                        progressDialog.dismiss();
                        Logger.debug("压缩图片失败");
                    }
                });
    }

    // 上传图片
    private void uploadPhotos(final List<String> photos) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.dashi_tip));
        progressDialog.setMessage(getString(R.string.dashi_shangchuan_zhaopian));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // On success the response body becomes attachmentIds and the compressed copies are deleted
        // before payment starts; on error a toast shows and no order is placed.
        OrderRepository.getInstance().uploadImages(photos, new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                progressDialog.dismiss();
                attachmentIds = s;
                // 删除压缩图片
                for (int i = 0; i < photos.size(); i++) {
                    File file = new File(photos.get(i));
                    // Deletes the compressed files passed in, not the originals the user picked;
                    // the result of delete is ignored.
                    file.delete();
                }
                goToPay();
            }

            @Override
            public void onError(HttpError error) {
                progressDialog.dismiss();
                Toast.makeText(FillInfoActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 跳至支付界面，提交订单
    private void goToPay() {
        // Built from the current widget text and shared fields, so it reflects the last profile
        // pick, date pick or edit.
        DaShiPayData data = new DaShiPayData();
        data.setOnline(isOnline);
        data.setUid(userId);
        data.setChannel("Android");
        // Sends whatever text the birth view shows, including the "公历 " prefix from the fallback
        // format.
        data.setBirthday_str(birthView.getText().toString());
        data.setName(nameEdit.getText().toString());
        // Mirrors the 0/1 encoding of gender: 0 becomes "female", anything else "male".
        data.setGender(gender == 0 ? "female" : "male");
        data.setBirthday(birthday);
        data.setIs_lunar(isLunar ? "yes" : "no");
        data.setContent(questionEdit.getText().toString());
        data.setPay_id(service.getPay_id());
        data.setAttachments(attachmentIds);
        data.setMaster_id(masterId);
        data.setMmc_devicesn(DeviceUtils.getDeviceId(this));
        data.setService_id(service.getId());
        Intent intent = new Intent(FillInfoActivity.this, DaShiPayActivity.class);
        // The payment screen receives the order as JSON under the "data" extra.
        intent.putExtra("data", new Gson().toJson(data));
        // Started for a result so onActivityResult can close this screen after a successful
        // payment.
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests registered under the "HTTP_TAG" tag when the screen goes away.
        HttpExecutor.getInstance(this).cancel("HTTP_TAG");
    }
}
