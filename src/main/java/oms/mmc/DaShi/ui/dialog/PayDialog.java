/*
 * Shows the person's name, sex and birth date with the price, and takes the text of a new
 * question. Tapping pay with an empty box shows a toast and keeps the dialog open; otherwise it
 * closes and calls OnPayListener, which can read the question through getContent.
 */
package oms.mmc.DaShi.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.name.core.bean.UserInfo;

import oms.mmc.DaShi.R;
import oms.mmc.DaShi.model.data.NameMsaterMsgBean;

/**
 * "继续问老师"：显示求测人资料与价格，填写新的问题后去付款。
 */
public class PayDialog extends Dialog {
    private final Activity activity;
    private final EditText contentEdit;
    private OnPayListener onPayListener;

    public PayDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dashi_dialog_pay);
        contentEdit = (EditText) findViewById(R.id.dashi_pay_content_et);
        findViewById(R.id.dashi_pay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                // Only zero length is refused, so a question made of spaces passes.
                if (getContent().length() == 0) {
                    Toast.makeText(PayDialog.this.activity, R.string.dashi_order_qingshuru_neirong, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Dismissing leaves the EditText's text in place for the listener to read.
                dismiss();
                if (onPayListener != null) {
                    onPayListener.onPay();
                }
            }
        });
    }

    /**
     * Sex 0 shows 男 and any other value shows 女; the family name and sex are joined with one
     * space.
     */
    public void setUserInfo(UserInfo userInfo) {
        ((TextView) findViewById(R.id.dashi_pay_name_tv)).setText(new String(userInfo.name.familyName) + " " + (userInfo.sex == 0 ? "男" : "女"));
        ((TextView) findViewById(R.id.dashi_pay_birth_tv)).setText(userInfo.birthDay.getDateString(activity));
    }

    /**
     * The price renders as the unit, the price in red, then /次.
     */
    public void setMasterMsg(NameMsaterMsgBean msgBean) {
        ((TextView) findViewById(R.id.dashi_pay_price_tv)).setText(Html.fromHtml(msgBean.getPrice_unit() + "<font color='#FF0000'>" + msgBean.getPrice() + "</font>/次"));
    }

    public void setOnPayListener(OnPayListener listener) {
        this.onPayListener = listener;
    }

    public String getContent() {
        return contentEdit.getText().toString();
    }

    public interface OnPayListener {
        void onPay();
    }
}
