/*
 * A title bar that inflates its own layout into itself and binds four children: a back image
 * button, left and right text buttons, and a centre title. Each public display method picks a
 * visibility set. setTitle shows back plus the title, setTitleOnly shows only the title, and
 * setButtons shows only the two text buttons. The back button records the click with DataPicker
 * and then finishes the host when the view's context is an Activity.
 */
package com.velviria.talvavan.login.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.talvavan.login.R;

public class LoginTitleBar extends FrameLayout {

    protected ImageButton leftBackBtn;
    protected Button leftTextBtn;
    protected Button rightTextBtn;
    protected TextView centerTextTv;


    /************************ Getter/Setter **************************/
    public ImageButton getLeftBackBtn() {
        return leftBackBtn;
    }

    /**
     * The setters replace only the field, not the view in the layout. Later visibility and text
     * calls then act on the new object.
     */
    public void setLeftBackBtn(ImageButton leftBackBtn) {
        this.leftBackBtn = leftBackBtn;
    }

    public Button getLeftTextBtn() {
        return leftTextBtn;
    }

    public void setLeftTextBtn(Button leftTextBtn) {
        this.leftTextBtn = leftTextBtn;
    }

    public Button getRightTextBtn() {
        return rightTextBtn;
    }

    public void setRightTextBtn(Button rightTextBtn) {
        this.rightTextBtn = rightTextBtn;
    }

    public TextView getCenterTextTv() {
        return centerTextTv;
    }

    public void setCenterTextTv(TextView centerTextTv) {
        this.centerTextTv = centerTextTv;
    }

    /**
     * There is no Context-only constructor, so creating the bar in code needs an AttributeSet
     * argument, which may be null.
     */
    public LoginTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoginTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is attached to this view first, so bindViews can find the child ids.
        inflate(getContext(), R.layout.talvavan_title_layout, this);
        bindViews();
    }


    private void bindViews() {
        final Context ctx = getContext();
        leftBackBtn = (ImageButton) findViewById(R.id.talvavan_login_left_back_btn);
        leftBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);

                // When the context is not an Activity, such as a wrapped context, the click is
                // tracked but nothing closes.
                if (ctx != null && ctx instanceof Activity) {
                    ((Activity) ctx).finish();
                }
            }
        });

        leftTextBtn = (Button) findViewById(R.id.talvavan_login_left_text_btn);
        rightTextBtn = (Button) findViewById(R.id.talvavan_login_right_text_btn);
        centerTextTv = (TextView) findViewById(R.id.talvavan_login_center_text_tv);
    }

    /**
     * Arguments are in visual order: back, left text, centre title, right text.
     */
    private void setButtonVisibility(int leftBack, int leftText, int centerText, int rightText) {
        leftBackBtn.setVisibility(leftBack);
        leftTextBtn.setVisibility(leftText);
        centerTextTv.setVisibility(centerText);
        rightTextBtn.setVisibility(rightText);
    }


    public void setTitle(String title) {
        setButtonVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
        centerTextTv.setText(title);
    }

    /**
     * title is a string resource id.
     */
    public void setTitle(int title) {
        setButtonVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
        centerTextTv.setText(title);
    }

    public void setTitleOnly(String title) {
        setButtonVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE);
        centerTextTv.setText(title);
    }
    public void setTitleOnly(int title) {
        setButtonVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE);
        centerTextTv.setText(title);
    }

    /**
     * Replaces any earlier listeners. A null listener clears the click handling for that button.
     */
    public void setButtons(String leftText, View.OnClickListener leftListener, String rightText, View.OnClickListener rightListener) {
        setButtonVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
        leftTextBtn.setText(leftText);
        leftTextBtn.setOnClickListener(leftListener);
        rightTextBtn.setText(rightText);
        rightTextBtn.setOnClickListener(rightListener);
    }


}
