/*
 * Entry points that view listeners and fragment lifecycle hooks call. Click paths resolve a View,
 * or only an Activity for a dialog without a matching button, and all end in the private
 * trackClick. That method asks PageNameResolver for the attributes and hands them to the
 * DataTracker singleton. Fragment hooks start and end a timer in DataTracker keyed by
 * DeviceInfo.describeObject(fragment); ending it sends the scan event. The same key also looks up
 * the fragment's special attributes when its view is created.
 */
package com.velviria.lamandys.liba_datapick;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.velviria.lamandys.liba_datapick.device.DeviceInfo;
import com.velviria.lamandys.liba_datapick.device.PageNameResolver;

import org.json.JSONObject;

/**
 * 自动埋点入口：控件点击记为 $Click，Fragment 可见期间记为 $Scan（带 $scan_time）。
 */
public class DataPicker {

    private DataPicker() {
    }

    public static void trackClick(View view) {
        // Null views and ignored views produce no event.
        if (view == null || PageNameResolver.isIgnored(view)) {
            return;
        }
        trackClick(PageNameResolver.getActivityFromView(view), view, null);
    }

    public static void trackItemClick(AdapterView<?> parent, View view, int position) {
        // The ignore check uses the AdapterView, so ignoring a list ignores all of its rows.
        if (view == null || PageNameResolver.isIgnored(parent)) {
            return;
        }
        trackClick(PageNameResolver.getActivityFromView(view), view, String.valueOf(position));
    }

    public static void trackCheckedChange(RadioGroup group, int checkedId) {
        // findViewById can return null, for example when clearing the check passes id -1; the null
        // guard in trackClick(View) then drops the event.
        trackClick(group.findViewById(checkedId));
    }

    public static void trackDialogClick(DialogInterface dialog, int which) {
        // getButton returns non-null only for button indices such as BUTTON_POSITIVE. A list item
        // index falls through to the Dialog branch, which logs the activity with which as the
        // position.
        if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getButton(which) != null) {
            trackClick(((AlertDialog) dialog).getButton(which));
        } else if (dialog instanceof android.support.v7.app.AlertDialog
                && ((android.support.v7.app.AlertDialog) dialog).getButton(which) != null) {
            trackClick(((android.support.v7.app.AlertDialog) dialog).getButton(which));
        } else if (dialog instanceof Dialog) {
            Activity activity = PageNameResolver.getActivityFromContext(((Dialog) dialog).getContext());
            trackClick(activity, null, String.valueOf(which));
        }
    }

    /**
     * Any exception while building or sending the event is printed and swallowed, so tracking
     * never breaks the caller's click handling.
     */
    private static void trackClick(Activity activity, View view, String position) {
        try {
            JSONObject attrs = new JSONObject();
            attrs.put("$title", PageNameResolver.getViewTitle(activity, view));
            // Without a view, the screen name is the activity's class name, or null when no
            // activity was found.
            attrs.put("$screen_name", view == null ? (activity == null ? null : activity.getClass().getCanonicalName())
                    : PageNameResolver.getFragmentName(activity, view));
            if (view != null) {
                attrs.put("$module", PageNameResolver.getViewPath(view));
                attrs.put("$element_id", PageNameResolver.getViewResourceName(view));
                attrs.put("$element_type", view.getClass().getSimpleName());
                attrs.put("$element_name", PageNameResolver.getViewName(view));
                CharSequence text = PageNameResolver.getViewText(view);
                attrs.put("$element_content", text == null ? null : text.toString());
            }
            // Only item clicks and dialog clicks set a position; plain view clicks leave it out.
            if (position != null) {
                attrs.put("$element_position", position);
            }
            DataTracker.getInstance().trackAutoEvent("$Click", attrs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onFragmentViewCreated(Fragment fragment, View view, Bundle savedInstanceState) {
        if (view instanceof ViewGroup) {
            // Only a ViewGroup root gets fragment tags.
            PageNameResolver.setFragmentTags(fragment.getClass().getCanonicalName(), (ViewGroup) view,
                    DataTracker.getInstance().getSpecialAttrs().get(DeviceInfo.describeObject(fragment)));
        }
    }

    public static void onFragmentResume(Fragment fragment) {
        // Both checks are needed, because a ViewPager page can be resumed while its user-visible
        // hint is false.
        if (fragment.isVisible() && fragment.getUserVisibleHint()) {
            startScan(fragment);
        }
    }

    public static void onFragmentHiddenChanged(Fragment fragment, boolean hidden) {
        // Hiding ends the scan; showing starts one only while the fragment is resumed.
        if (hidden) {
            endScan(fragment);
        } else if (fragment.isResumed()) {
            startScan(fragment);
        }
    }

    public static void setFragmentUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
        // Becoming invisible ends the scan; becoming visible starts one only for a fragment that
        // is resumed and not hidden.
        if (!isVisibleToUser) {
            endScan(fragment);
        } else if (fragment.isResumed() && !fragment.isHidden()) {
            startScan(fragment);
        }
    }

    public static void onFragmentDestroy(Fragment fragment) {
        endScan(fragment);
    }

    private static void startScan(Fragment fragment) {
        String key = DeviceInfo.describeObject(fragment);
        // An existing timer is kept, so repeated resume or visibility calls do not reset the start
        // time.
        if (!DataTracker.getInstance().hasTimer(key)) {
            DataTracker.getInstance().startEvent(key);
        }
    }

    /** A fragment leaving sight logs one $Scan with the time since it came into sight. */
    private static void endScan(Fragment fragment) {
        String key = DeviceInfo.describeObject(fragment);
        // With no running timer nothing is logged, for example when a fragment that never became
        // visible is destroyed.
        if (!DataTracker.getInstance().hasTimer(key)) {
            return;
        }
        try {
            JSONObject attrs = new JSONObject();
            attrs.put("$title", PageNameResolver.getFragmentTitle(fragment.getActivity(), fragment));
            attrs.put("$screen_name", fragment.getClass().getCanonicalName());
            // The key passed along identifies the timer whose elapsed time this event reports.
            DataTracker.getInstance().trackAutoEventForUser(key, "$Scan", attrs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
