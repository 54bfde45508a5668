/*
 * Compound view for one answer entry. It inflates its layout directly into itself and keeps
 * references to the teacher and user images, the user name, the voice icon and the voice area.
 */
package oms.mmc.DaShi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import oms.mmc.DaShi.R;

public class DaShiJieDaView extends RelativeLayout {

  private RoundImageView teacherImage;
  private ImageView userImage;
  private ImageView voiceImage;
  private TextView userName;
  private RelativeLayout voiceLayout;
  private Context context;

  public DaShiJieDaView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    // With attachToRoot set to true, the inflated children become children of this view. initViews
    // must run after this inflate so that findViewById can locate them.
    LayoutInflater.from(context).inflate(R.layout.dashi_jieda_item, this, true);
    initViews();
  }

  private void initViews() {
    userImage = (ImageView) findViewById(R.id.dashi_iv_jieda_user);
    voiceImage = (ImageView) findViewById(R.id.dashi_iv_voice);
    userName = (TextView) findViewById(R.id.dashi_tv_jieda_user);
    teacherImage = (RoundImageView) findViewById(R.id.dashi_iv_jieda_laoshi);
    voiceLayout = (RelativeLayout) findViewById(R.id.dashi_rl_voice);
  }


}
