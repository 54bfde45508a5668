/*
 * RecyclerView holder that caches child views by id so findViewById runs once per found view, with
 * typed shortcuts for text and image views.
 */
package com.velviria.name.core.commom.baserainadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class BaseViewHolder extends RecyclerView.ViewHolder {

  private Map<Integer, View> viewCache = new HashMap<>();

  public BaseViewHolder(View itemView) {
    super(itemView);
  }


  public <T extends View> T findViewCached(int id) {

    View view = viewCache.get(id);
    if (view == null) {
      view = itemView.findViewById(id);
      viewCache.put(id, view);
    }

    // Unchecked cast: a wrong requested type fails with ClassCastException in the caller.
    return (T) view;
  }

  public TextView getTextView(int id) {


    return (TextView) findViewCached(id);
  }

  public ImageView getImageView(int id) {

    return (ImageView) findViewCached(id);
  }


}
