/*
 * Compound view for a single user comment. Its only constructor inflates the layout into the view
 * itself and looks up the avatar, name and content views once, so the view can only be built with
 * an attribute set, as from XML.
 */
package oms.mmc.DaShi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import oms.mmc.DaShi.R;

public class DaShiCommentView extends RelativeLayout {
  private RoundImageView headImage;
  private TextView nameView;
  private TextView contentView;

  public DaShiCommentView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.dashi_user_comment_item, this, true);
    headImage = (RoundImageView) findViewById(R.id.dashi_head);
    nameView = (TextView) findViewById(R.id.dashi_pingji_name);
    contentView = (TextView) findViewById(R.id.dashi_pingji_content);
  }


}
