/*
 * Offers a three-column grid of share platforms in a bottom sheet and runs the chosen share
 * through ShareManager. The caller stores the content, parameters, result callback and an extra
 * click listener with setShareData; these fields are read only when an item is tapped, so they
 * must be set before then. Tapping a platform entry shares with platformListener, which forwards
 * completion, error and cancel to the callback; it reports the start when a platform is returned,
 * then dismisses. Taps the adapter routes to its own listener go to the extra listener instead.
 */
package com.velviria.core.share.ui;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.velviria.core.share.R;
import com.velviria.core.share.adapter.ShareItemAdapter;
import com.velviria.core.share.adapter.ShareItemList;
import com.velviria.core.share.callback.ShareCallback;
import com.velviria.core.share.dialog.BaseBottomSheetDialog;
import com.velviria.core.share.launch.ShareInfo;
import com.velviria.core.share.launch.ShareParams;
import com.velviria.core.share.platform.ShareManager;
import com.velviria.lamandys.liba_datapick.DataPicker;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bottom sheet dialog for share.
 */
public class ShareBottomSheetDialog extends BaseBottomSheetDialog {

    /**
     * Container view of platforms
     */
    private RecyclerView platformRecycler;

    /**
     * Close share dialog icon
     */
    private ImageView closeImage;

    /**
     * Activity
     */
    private Activity activity;

    private ShareParams shareParams;
    private String shareContent;
    private ShareCallback resultCallback;

    private ShareManager platformHelper;

    private View.OnClickListener extraClickListener;

    /**
     * Each callback is skipped while resultCallback is null, so a share can run without anyone
     * listening for its result.
     */
    private PlatformActionListener platformListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            if (resultCallback != null) {
                resultCallback.onSuccess(platform);
            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            if (resultCallback != null) {
                resultCallback.onError(platform, throwable);
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            if (resultCallback != null) {
                resultCallback.onCancel(platform);
            }
        }
    };

    public ShareBottomSheetDialog(Activity activity) {
        super(activity);
        this.activity = activity;

        // One ShareManager per dialog performs every share started from this sheet.
        platformHelper = new ShareManager();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.share_bottom_sheet_share_dialog;
    }

    /**
     * Both views found here are used by setupRecyclerView, so this has to run first.
     */
    @Override
    protected void initViews(View view) {
        platformRecycler = (RecyclerView) view.findViewById(R.id.platform_choose_recycler_view);
        closeImage = (ImageView) view.findViewById(R.id.close_share_dialog_iv);
    }

    @Override
    protected void setupRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        // Auto-measure lets the RecyclerView measure itself to the height of its rows.
        layoutManager.setAutoMeasureEnabled(true);
        platformRecycler.setLayoutManager(layoutManager);
        final ShareItemList shareItemList = new ShareItemList();
        ShareItemAdapter adapter = new ShareItemAdapter(getContext(), shareItemList);


        shareItemList.setClickListener(new ShareItemList.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // position indexes the list given to setItems, e.g. position 4 in the 3-column
                // grid is the middle item of the second row.
                ShareInfo info = shareItemList.getItems().get(position);
                Platform platform = platformHelper.share(activity, info, shareContent, shareParams, platformListener);
                // Like the listener above, this skips resultCallback while no callback is set.
                if (platform != null && resultCallback != null) resultCallback.onStart(platform);
                dismiss();
            }
        });

        // Taps the adapter reports through this listener go to the caller's extra listener;
        // itemType is not used here.
        adapter.setClickListener(new ShareItemAdapter.AdapterClickListener() {
            @Override
            public void onItemClick(View view, int itemType) {
                extraClickListener.onClick(view);
                dismiss();
            }
        });
        // Items are filled before the adapter is attached, so the first layout already holds every
        // platform.
        shareItemList.setItems(getPlatforms());
        platformRecycler.setAdapter(adapter);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataPicker.trackClick(view);
                dismiss();
            }
        });
    }

    private ArrayList<ShareInfo> getPlatforms() {
        return ShareManager.getPlatformItems(getContext());
    }

    public void setShareData(String shareContent, ShareParams shareParams, ShareCallback resultCallback, View.OnClickListener clickListener) {
        this.shareContent = shareContent;
        this.shareParams = shareParams;
        this.resultCallback = resultCallback;
        this.extraClickListener = clickListener;
    }

}
