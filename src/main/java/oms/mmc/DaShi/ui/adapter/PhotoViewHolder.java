/*
 * Row holder that adds nothing to BaseViewHolder; it only passes the item view through.
 */
package oms.mmc.DaShi.ui.adapter;

import android.view.View;

import com.velviria.name.core.commom.baserainadapter.BaseViewHolder;

/**
 * 一张待上传图片的视图（dashi_zhuiwen_item_photo）。
 */
public class PhotoViewHolder extends BaseViewHolder {
    public PhotoViewHolder(View itemView) {
        super(itemView);
    }
}
