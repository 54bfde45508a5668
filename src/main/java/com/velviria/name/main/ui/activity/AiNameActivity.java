/*
 * Shows two naming-result pages for one UserInfo, which arrives as the "user_info" intent extra.
 * The pages sit in a ViewPager that is kept in step with a two-button RadioGroup. initView reads
 * the user, hands it to NamePresenter through init and then fillPayFlags, and builds the pages.
 * initData asks the presenter for name data, which comes back through showNameInfo and
 * showNameForUser and is passed on to the two fragments. The page listener and the tab listener
 * both write currentPosition, and updateTabStyles reads it. Whether a tab is paid for is always
 * read from the current userInfo, which showNameForUser can replace.
 */
package com.velviria.name.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.name.core.bean.NameInfo;
import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.commom.AnalyticsHelper;
import com.velviria.name.core.commom.baserainadapter.TabPagerAdapter;
import com.velviria.name.core.commom.mvp.MvpContract;
import com.velviria.name.core.commom.mvp.BaseMvpActivity;
import com.velviria.name.core.commom.mvp.BasePresenter;
import com.velviria.name.core.ui.dialog.BaseTranslucentDialog;
import com.velviria.name.core.util.GuideHelper;
import com.velviria.name.main.R;
import com.velviria.name.main.contract.NameContract;
import com.velviria.name.main.mvp.presenter.NamePresenter;
import com.velviria.name.main.ui.fragment.NiceNameFragment;
import com.velviria.name.main.ui.fragment.RecommendNameFragment;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.lib_highlight.HighLightListener;
import oms.mmc.lib_highlight.HighLightView;

public class AiNameActivity extends BaseMvpActivity implements NameContract.NameView {

    /**
     * The user whose names are shown. It is set from the intent, from restored state or by
     * showNameForUser, and it reaches both fragments through the bundle built in setupPages.
     */
    private UserInfo userInfo;

    private ViewPager viewPager;
    private RadioGroup tabGroup;
    /**
     * After setupPages, index 0 holds a RecommendNameFragment and index 1 a NiceNameFragment.
     * showNameInfo, showGuide and showNameForUser look fragments up by these positions.
     */
    private List<TabPagerAdapter.TabInfo> pageItems = new ArrayList<>();
    /**
     * Either 0 or 1. Both listeners write it, so updateTabStyles and setupPages agree on which tab
     * is selected.
     */
    private int currentPosition = 0;

    /**
     * The presenter's view comes from getPresenterView and the presenter itself from newPresenter,
     * so a subclass can swap either one by overriding those two methods.
     */
    @Override
    protected MvpContract.BaseView createView() {
        return getPresenterView();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The user travels as a Serializable extra under "user_info". initView, onNewIntent and
     * onRestoreInstanceState read the same key.
     */
    public static void start(Context context, UserInfo userInfo) {
        Intent intent = new Intent();
        intent.setClass(context, AiNameActivity.class);
        intent.putExtra("user_info", userInfo);
        context.startActivity(intent);
    }

    /**
     * When the incoming user has the same record id, normal new-intent handling runs. For a
     * different record, this instance finishes and a fresh one starts with the new intent, so the
     * pages are rebuilt for that record.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        UserInfo newUser = (UserInfo) intent.getSerializableExtra("user_info");
        if (newUser.getRecordId().equals(userInfo.getRecordId())) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    /**
     * Turns the title bar's right button into a transparent text button with its own colour, and a
     * tap on it opens the intro dialog.
     */
    @Override
    protected void onRightButtonReady(Button detailButton) {
        detailButton.setText(R.string.name_ai_detail);
        detailButton.setTextColor(getResources().getColor(R.color.name_9d5c18));
        detailButton.setBackgroundColor(Color.TRANSPARENT);
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                showIntroDialog();
            }
        });
    }

    /**
     * Logs an analytics event, then shows the intro layout in a translucent dialog that can only
     * be closed through its btn_know button.
     */
    private void showIntroDialog() {
        AnalyticsHelper.logEvent(getHostActivity(), "V100_aijieshao", "V100_AI介绍");
        final BaseTranslucentDialog dialog = new BaseTranslucentDialog(this);
        // Back presses and outside taps do not close the dialog; only the button below does.
        dialog.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_jieshao, null, false);
        final Button button = view.findViewById(R.id.btn_know);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.name_qimingjieming_activity_ai_name;
    }

    @Override
    protected void initView() {
        setTitle(R.string.ai_name);
        // userInfo is overwritten only when the extra is present, so without it the field keeps
        // its earlier value, possibly null.
        UserInfo ui = (UserInfo) getIntent().getSerializableExtra("user_info");

        if (ui != null) {
            userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
        }
        // The views must be found before setupPages runs, because setupPages and updateTabStyles
        // use them.
        viewPager = findViewById(R.id.vp_ai_name);
        tabGroup = findViewById(R.id.rg_ai_name);

        ((NamePresenter) getPresenter()).init(this, userInfo);
        ((NamePresenter) getPresenter()).fillPayFlags();

        setupPages();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // userInfo is saved under the intent's key so onRestoreInstanceState can read it back the
        // same way.
        outState.putSerializable("user_info", userInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // When there is no saved bundle, the intent extras are used instead. If neither exists the
        // activity finishes, because the pages cannot be shown without a user.
        if (savedInstanceState == null) {
            if (getIntent().getExtras() != null) {
                savedInstanceState = getIntent().getExtras();
            } else {
                savedInstanceState = null;
            }
        }

        if (savedInstanceState == null) {
            finish();
            return;
        }

        userInfo = (UserInfo) savedInstanceState.getSerializable("user_info");
    }

    private void setupPages() {
        // Clearing first means a repeated call still leaves exactly two items, so index 0 and
        // index 1 keep their meaning.
        pageItems.clear();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_info", userInfo);
        // Both fragments get the same bundle holding userInfo. The titles are empty because the
        // RadioGroup, not the adapter, labels the tabs.
        pageItems.add(new TabPagerAdapter.TabInfo(RecommendNameFragment.newInstance(bundle), ""));
        pageItems.add(new TabPagerAdapter.TabInfo(NiceNameFragment.newInstance(bundle), ""));

        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), pageItems));
        // Restores the previously selected tab and styles it to match.
        viewPager.setCurrentItem(currentPosition);
        updateTabStyles();
        // A limit of 2 keeps both fragments alive at once, so showNameInfo and showNameForUser can
        // reach the page that is not on screen.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initData() {
        ((NamePresenter) getPresenter()).fetchNameInfo();
    }

    @Override
    protected void bindListeners() {
        // Swiping keeps the radio buttons in step. Checking a button here also fires the tab
        // listener below, which sets the same position back on the pager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        tabGroup.check(R.id.rb_recommend);
                        break;
                    case 1:
                        tabGroup.check(R.id.rb_nice_name);
                        break;
                    default:
                        break;
                }
                // This is stored before updateTabStyles runs, because that method chooses colours
                // from this field.
                currentPosition = position;
                updateTabStyles();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A tap on a tab moves the pager, and ids other than the two known ones are ignored.
        // Styling is not done here: it follows from onPageSelected once the page really changes.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                DataPicker.trackCheckedChange(group, checkedId);
                if (checkedId == R.id.rb_recommend) {
                    currentPosition = 0;
                    viewPager.setCurrentItem(currentPosition);
                } else if (checkedId == R.id.rb_nice_name) {
                    currentPosition = 1;
                    viewPager.setCurrentItem(currentPosition);
                }
            }
        });
    }

    /**
     * Shown at most once per activity class, because the flag is keyed by the runtime class name
     * and a subclass therefore gets its own flag. When the highlight is removed, the flag is
     * stored and the recommend fragment starts its own guide.
     */
    public void showGuide() {
        boolean has = GuideHelper.getBoolean2(getHostActivity(), this.getClass().getName());
        if (has) {
            return;
        }
        HighLightView highLightView = new HighLightView(getHostActivity());
        highLightView.setTargetView(tabGroup).setAutoRemove(true).setTipView(LayoutInflater.from(this).inflate(R.layout.name_layout_guide3, tabGroup, false))
                .setLocationType(HighLightView.LOCATIONTYPE.BOTTOM).setMaskType(HighLightView.MASK_TYPE.ROUNDRECT).setHighlightPadding(0).setCornerRadius(10)
                .setHighLightListener(new HighLightListener() {
                    @Override
                    public void onRemoved(HighLightView view) {
                        GuideHelper.putBoolean2(getHostActivity(), AiNameActivity.this.getClass().getName(), true);
                        ((RecommendNameFragment) pageItems.get(0).getFragment()).highlightGuide();
                    }

                    @Override
                    public void onShown(HighLightView view) {
                    }
                }).show();
    }

    /**
     * The selected tab gets colour #9D5C18 and the tab_top drawable at its bottom, and the other
     * tab gets #999999 and no drawable. Relative compound drawables need API 17, so older devices
     * only see the colour change. Any other currentPosition leaves both tabs as they are.
     */
    private void updateTabStyles() {
        if (currentPosition == 0) {
            ((RadioButton) findViewById(R.id.rb_recommend)).setTextColor(Color.parseColor("#9D5C18"));
            ((RadioButton) findViewById(R.id.rb_nice_name)).setTextColor(Color.parseColor("#999999"));
            if (Build.VERSION.SDK_INT >= 17) {
                ((RadioButton) findViewById(R.id.rb_recommend)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        R.drawable.tab_top
                );
                ((RadioButton) findViewById(R.id.rb_nice_name)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                );
            }
        } else if (currentPosition == 1) {
            ((RadioButton) findViewById(R.id.rb_nice_name)).setTextColor(Color.parseColor("#9D5C18"));
            ((RadioButton) findViewById(R.id.rb_recommend)).setTextColor(Color.parseColor("#999999"));
            if (Build.VERSION.SDK_INT >= 17) {
                ((RadioButton) findViewById(R.id.rb_nice_name)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        R.drawable.tab_top
                );
                ((RadioButton) findViewById(R.id.rb_recommend)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                );
            }
        }
    }

    /**
     * Position 0 maps to isPayRecommend and position 1 to isPayBorn. Any other position counts as
     * unpaid.
     */
    public boolean isPaidForTab(int position) {
        if (position == 0) {
            return userInfo.isPayRecommend();
        }
        if (position == 1) {
            return userInfo.isPayBorn();
        }
        return false;
    }

    protected NamePresenter newPresenter() {
        return new NamePresenter();
    }

    /**
     * Each fragment gets the data only when the expected fragment type sits at its index. The
     * guide is tried only after the recommend page has received data.
     */
    @Override
    public void showNameInfo(NameInfo nameInfo) {
        if (pageItems.get(0).getFragment() instanceof RecommendNameFragment) {
            ((RecommendNameFragment)pageItems.get(0).getFragment()).showNameInfo(nameInfo);
            showGuide();
        }
        if (pageItems.get(1).getFragment() instanceof NiceNameFragment) {
            ((NiceNameFragment)pageItems.get(1).getFragment()).showNameInfo(nameInfo);
        }
    }

    /**
     * Passes the user and an order number straight to the presenter's startNaming.
     */
    public void fetchNames(UserInfo userInfo, String orderNo) {
        ((NamePresenter) getPresenter()).startNaming(userInfo, orderNo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter handles every result here, after the base class has seen it.
        super.onActivityResult(requestCode, resultCode, data);

        ((NamePresenter) getPresenter()).onResult(requestCode, resultCode, data);
    }

    @Override
    public void showNameForUser(String mmcId, UserInfo userInfo) {
        // The new user replaces the old one, so later isPaidForTab calls see the updated pay
        // flags. Then each fragment whose tab is paid gets onTabSelected.
        this.userInfo = userInfo;

        if (userInfo.isPayRecommend() && pageItems.get(0).getFragment() instanceof RecommendNameFragment) {
            ((RecommendNameFragment) pageItems.get(0).getFragment()).onTabSelected();
        }

        if (userInfo.isPayBorn() && pageItems.get(1).getFragment() instanceof NiceNameFragment) {
            ((NiceNameFragment) pageItems.get(1).getFragment()).onTabSelected();
        }
    }

    protected NameContract.NameView getPresenterView() {
        return this;
    }
}
