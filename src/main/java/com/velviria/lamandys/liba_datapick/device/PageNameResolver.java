/*
 * Derives the page and view descriptors that tracked events carry. Page titles come from
 * DataTracker's custom maps, the support ActionBar or the Activity title. Fragment names and
 * titles are stamped onto views as tags by setFragmentTags, and getViewTitle and getFragmentName
 * read them back. It also builds a slash-separated class-and-index path from below the root to a
 * view, and gathers the visible text under a view group. Combined descriptors join the Activity
 * part and the view or fragment part with "|". Most methods catch exceptions and return null or
 * what they built so far.
 */
package com.velviria.lamandys.liba_datapick.device;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.liba_datapick.R;
import com.velviria.lamandys.liba_datapick.DataTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 页面相关数据获取。
 */
public class PageNameResolver {

    /**
     * Combines the Activity's page title with the custom title that setFragmentTags placed on the
     * view: both present gives "activityTitle|viewTitle", otherwise whichever is non-empty, and
     * null when neither is.
     */
    public static String getViewTitle(Activity a, View v) {

        try {

            String activityTitle = null;

            if (a != null) {
                activityTitle = getPageTitle(a);
            }

            String vTitle = null;

            if (v != null) {
                Object tag = v.getTag(R.id.auto_track_tag_view_fragment_custom_title);
                if (tag != null) {
                    // A non-String tag makes this cast throw, which the catch turns into a null
                    // result.
                    vTitle = (String) tag;
                }
            }

            if (!TextUtils.isEmpty(vTitle) && !TextUtils.isEmpty(activityTitle)) {
                return String.format(Locale.CHINA, "%s|%s", activityTitle, vTitle);
            } else if (!TextUtils.isEmpty(vTitle)) {
                return vTitle;
            } else if (!TextUtils.isEmpty(activityTitle)) {
                return activityTitle;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same combination as getViewTitle, but the fragment part comes from DataTracker's special
     * attributes keyed by DeviceInfo.describeObject of the fragment; a missing key leaves only the
     * Activity title.
     */
    public static String getFragmentTitle(Activity a, Fragment fragment) {

        try {
            String activityTitle = getPageTitle(a);

            String fragmentTitle = null;
            Map<String, String> customTitles = DataTracker.getInstance().getSpecialAttrs();
            String fragmentKey = DeviceInfo.describeObject(fragment);
            if (customTitles.containsKey(fragmentKey)) {
                fragmentTitle = customTitles.get(fragmentKey);
            }


            if (!TextUtils.isEmpty(fragmentTitle) && !TextUtils.isEmpty(activityTitle)) {
                return String.format(Locale.CHINA, "%s|%s", activityTitle, fragmentTitle);
            } else if (!TextUtils.isEmpty(fragmentTitle)) {
                return fragmentTitle;
            } else if (!TextUtils.isEmpty(activityTitle)) {
                return activityTitle;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Resolves the title in priority order: the custom title in DataTracker's common attributes
     * under describeObject of the Activity, then the support ActionBar title for an
     * AppCompatActivity, then the Activity's own title. A null Activity gives null.
     */
    public static String getPageTitle(Activity a) {

        if (a != null) {
            try {

                String activityTitle = null;
                Map<String, String> customTitles = DataTracker.getInstance().getCommonAttrs();
                String activityKey = DeviceInfo.describeObject(a);
                if (customTitles.containsKey(activityKey)) {
                    activityTitle = customTitles.get(activityKey);
                }
                if (TextUtils.isEmpty(activityTitle) && a instanceof AppCompatActivity) {
                    ActionBar ab = ((AppCompatActivity) a).getSupportActionBar();
                    if (ab != null) {
                        if (!TextUtils.isEmpty(ab.getTitle())) {
                            activityTitle = ab.getTitle().toString();
                        }
                    }
                }

                if (TextUtils.isEmpty(activityTitle)) {
                    // If getTitle returns null, toString throws and the catch makes the method
                    // return null.
                    activityTitle = a.getTitle().toString();
                }
                return activityTitle;
            } catch (Exception e) {
                //ignore
            }
        }

        return null;

    }

    /**
     * 向上查找View所在的父级RecyclerView
     */
    public static RecyclerView findParentRecyclerView(View view) {
        // Climbs one parent per pass and returns the first RecyclerView found; it stops with null
        // once the parent is null or the next parent up is not a View.
        while (true) {
            View least = (View) view.getParent();
            if (view.getParent() instanceof RecyclerView) {
                return (RecyclerView) view.getParent();
            }
            if (least == null || !(least.getParent() instanceof View)) {
                break;
            }
            view = least;
        }
        return null;

    }

    /**
     * A null view counts as ignored; otherwise only the String "1" in the ignore tag marks a view,
     * so values such as Integer 1 or "true" do not.
     */
    public static boolean isIgnored(View view) {
        if (view == null) {
            return true;
        } else {
            Object ignored = view.getTag(R.id.auto_track_tag_view_ignored);
            if ("1".equals(ignored)) {
                return true;
            } else {
                return false;
            }
        }
    }

    //获取view路径
    public static String getViewPath(View targetView) {

        if (targetView == null) {
            return null;
        }

        try {
            List<String> paths = new ArrayList<>();

            ViewParent targetParent;
            // Each pass records the current view as "Class[index]" and then moves up while the
            // parent is a ViewGroup, so the last recorded view is the hierarchy root.
            do {
                targetParent = targetView.getParent();
                int childIndex = getChildIndex(targetParent, targetView);
                String viewClass = targetView.getClass().getCanonicalName();

                paths.add(String.format(Locale.CHINA, "%s[%d]", viewClass, childIndex));

                if (targetParent instanceof ViewGroup) {
                    targetView = (ViewGroup) targetParent;
                }
            } while (targetParent instanceof ViewGroup);

            //翻转列表
            Collections.reverse(paths);

            //跳过第一项，用 / 拼接其余路径
            StringBuilder stringBuilder = new StringBuilder();
            // Starting at 1 drops the root segment, whose index is -1 because its parent is not a
            // ViewGroup. Example: a Button with one earlier Button sibling, inside the first
            // LinearLayout under the root, yields
            // "android.widget.LinearLayout[0]/android.widget.Button[1]".
            for (int i = 1; i < paths.size(); i++) {
                stringBuilder.append(paths.get(i));
                if (i != paths.size() - 1) {
                    stringBuilder.append("/");
                }
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    //获取子view的索引
    private static int getChildIndex(ViewParent parent, View targetView) {

        // The index counts earlier siblings whose class chain includes the target's canonical
        // class name, so subclasses count too. A sibling with a different resource id also
        // advances the index, so the id does not change the result. For children TextView, Button,
        // TextView, Button with the last one as target, the result is 1. Returns -1 when the
        // parent is not a ViewGroup or the target is not found.
        try {
            if (!(parent instanceof ViewGroup)) {
                return -1;
            }

            ViewGroup parentGroup = (ViewGroup) parent;

            String targetViewResId = getViewResourceName(targetView);
            String targetViewClass = targetView.getClass().getCanonicalName();

            //当前同级别的View在ParentView中的索引位置
            int index = 0;
            for (int i = 0; i < parentGroup.getChildCount(); i++) {
                View childView = parentGroup.getChildAt(i);

                if (!isClassNamed(childView, targetViewClass)) {
                    continue;
                }

                String targetViewIdStr = getViewResourceName(childView);
                //当前View没有Id，同级别的比对 找到当前View的索引
                if (targetViewResId == null || targetViewResId.equals(targetViewIdStr)) {
                    if (childView == targetView) {
                        return index;
                    } else {
                        index += 1;
                    }
                } else {
                    index += 1;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Returns the entry name of the view's id, such as "submit_btn" for @+id/submit_btn. It gives
     * null for NO_ID or for an id with no resource entry, such as one from View.generateViewId.
     */
    public static String getViewResourceName(View view) {
        try {
            if (view.getId() != View.NO_ID) {
                Resources res = view.getContext().getResources();
                String entryName = res.getResourceEntryName(view.getId());
                return entryName;
            }
        } catch (Exception e) {
            //could throw if resources are not found for the view
        }

        return null;
    }

    /**
     * Null when the tag is unset or is not a String, since the failing cast is caught.
     */
    public static String getViewName(View view) {
        String name = null;
        try {
            Object tag = view.getTag(R.id.auto_track_tag_view_name);
            if (tag != null) {
                name = (String) tag;
            }
        } catch (Exception e) {
            //ignore
        }
        return name;
    }

    /**
     * Depth-first, appends the text of each visible leaf into sb followed by "-", for example
     * "OK-Cancel-". A hidden ViewGroup is skipped together with all its descendants. Nested calls
     * share sb, and the result is everything in sb, including text the caller put there before.
     */
    public static String collectText(StringBuilder sb, ViewGroup group) {

        try {
            if (group == null) {
                return sb.toString();
            }

            int childCount = group.getChildCount();

            for (int i = 0; i < childCount; i++) {

                View child = group.getChildAt(i);

                if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }

                if (child instanceof ViewGroup) {
                    collectText(sb, (ViewGroup) child);
                } else {

                    CharSequence t = getViewText(child);
                    if (!TextUtils.isEmpty(t)) {
                        sb.append(t.toString());
                        sb.append("-");
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Button and CheckedTextView both extend TextView, so every branch reads TextView text; empty
     * text or a non-text view gives null.
     */
    public static CharSequence getViewText(View view) {

        try {
            CharSequence text = null;
            if (view instanceof Button) {
                text = ((Button) view).getText();
            } else if (view instanceof CheckedTextView) {
                text = ((CheckedTextView) view).getText();
            } else if (view instanceof TextView) {
                text = ((TextView) view).getText();
            }
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Stamps the fragment name, and the title when it is non-empty, on each leaf view and on each
     * ListView, GridView, Spinner, RadioGroup or RecyclerView without descending into those. Other
     * ViewGroups are recursed into but not tagged themselves. An empty title leaves any earlier
     * title tag in place.
     */
    public static void setFragmentTags(String fragmentName, ViewGroup viewGroup, String fragmentTitle) {

        try {

            if (TextUtils.isEmpty(fragmentName)) {
                return;
            }

            if (viewGroup == null) {
                return;
            }

            int childCount = viewGroup.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);

                //子View列表
                if (child instanceof ListView
                        || child instanceof GridView
                        || child instanceof Spinner
                        || child instanceof RadioGroup
                        || child instanceof RecyclerView) {
                    child.setTag(R.id.auto_track_tag_view_fragment_name, fragmentName);
                    if (!TextUtils.isEmpty(fragmentTitle)) {
                        child.setTag(R.id.auto_track_tag_view_fragment_custom_title, fragmentTitle);
                    }
                } else if (child instanceof ViewGroup) {
                    setFragmentTags(fragmentName, (ViewGroup) child, fragmentTitle);
                } else {
                    //相当于给View做标记
                    child.setTag(R.id.auto_track_tag_view_fragment_name, fragmentName);
                    if (!TextUtils.isEmpty(fragmentTitle)) {
                        child.setTag(R.id.auto_track_tag_view_fragment_custom_title, fragmentTitle);
                    }
                }
            }


        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Joins the Activity's canonical class name and the fragment name tag as
     * "pkg.MainActivity|HomeFragment", falls back to whichever is non-empty, and returns null for
     * a null view.
     */
    public static String getFragmentName(Activity a, View view) {

        if (view != null) {
            Object tag = null;
            try {
                tag = view.getTag(R.id.auto_track_tag_view_fragment_name);
                String activityClazz = null;
                if (a != null) {
                    activityClazz = a.getClass().getCanonicalName();
                }
                if (!TextUtils.isEmpty((String) tag) && !TextUtils.isEmpty(activityClazz)) {
                    return String.format(Locale.CHINA, "%s|%s", activityClazz, tag);
                } else if (!TextUtils.isEmpty((String) tag)) {
                    return (String) tag;
                } else if (!TextUtils.isEmpty(activityClazz)) {
                    return activityClazz;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }


    /**
     * Walks the class and its superclasses looking for the name, so a subclass matches its
     * parent's name. A class without a canonical name, such as an anonymous class, ends the walk
     * with false.
     */
    private static boolean isClassNamed(Object obj, String canonicalClassName) {
        Class clazz = obj.getClass();
        do {
            if (clazz.getCanonicalName() == null) {
                return false;
            }
            if (clazz.getCanonicalName().equals(canonicalClassName)) {
                return true;
            }

            if (clazz == Object.class) {
                break;
            }

            clazz = clazz.getSuperclass();
        } while (true);

        return false;
    }

    /**
     * Unwraps at most one ContextWrapper: an Activity behind one ContextThemeWrapper is found, but
     * one behind two wrappers yields null. The view must be non-null.
     */
    public static Activity getActivityFromView(View view) {
        Activity activity = null;
        Context context = view.getContext();
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                activity = (Activity) baseContext;
            }
        }

        return activity;
    }

    /**
     * Same one-level unwrapping as getActivityFromView; a null context gives null because
     * instanceof fails.
     */
    public static Activity getActivityFromContext(Context context) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                activity = (Activity) baseContext;
            }
        }

        return activity;
    }

    /**
     * SimpleDateFormat holds mutable state and is not thread-safe, so every use of this shared
     * instance synchronizes on it.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    /**
     * Copies each key of one into two, overwriting keys already in two and turning Date values
     * into yyyy-MM-dd HH:mm:ss.SSS strings. An exception stops the copy and leaves the keys copied
     * so far in two.
     */
    public static void copyJsonWithDates(JSONObject one, JSONObject two) {

        try {
            Iterator<String> itr = one.keys();
            while (itr.hasNext()) {
                String key = itr.next();
                Object value = one.get(key);
                if (value instanceof Date) {
                    synchronized (dateFormat) {
                        two.put(key, dateFormat.format((Date) value));
                    }
                } else {
                    two.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
