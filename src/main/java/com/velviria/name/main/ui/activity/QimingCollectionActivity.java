/*
 * Lists the names the user has saved in NameCollectProvider and keeps the list in sync with that
 * provider. onCreate loads the collection into the shared infos field before attaching the
 * adapter, because the adapter reads that field for its count and items. A ContentObserver on the
 * provider's CONTENT_URI reloads infos and refreshes the adapter whenever a change is reported,
 * and onDestroy unregisters it. Tapping a row opens JiemingDetailActivity with the chosen
 * UserInfo. Tapping a row's collect button deletes that entry from the provider, and any refresh
 * after that comes through the observer.
 */
package com.velviria.name.main.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.provider.NameCollectProvider;
import com.velviria.name.main.R;

import java.util.List;

import oms.mmc.app.fragment.BaseTitledActivity;

public class QimingCollectionActivity extends BaseTitledActivity {

    private NameCollectProvider provider;
    /**
     * Replaced by every reloadCollection call. It can be null when the provider query returns
     * null.
     */
    private List<UserInfo> infos;
    private ListView listView;
    private CollectionAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.name_activity_qiming_collection);
        initTitle();
        // The provider must exist before reloadCollection queries it.
        provider = new NameCollectProvider(getActivity());
        reloadCollection();
        // With notifyForDescendants set to true, changes reported on URIs below CONTENT_URI also
        // trigger a reload.
        getActivity().getContentResolver().
                registerContentObserver(NameCollectProvider.CONTENT_URI, true, observer);
        listView = (ListView) findViewById(R.id.lsv_history);
        // Created after reloadCollection so that getCount finds infos already set.
        adapter = new CollectionAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataPicker.trackItemClick(parent, view, position);
                // The position indexes infos directly, which matches the adapter because getItem
                // uses the same list.
                UserInfo info = infos.get(position);
                Bundle b = new Bundle();
                b.putSerializable("user_info", info);
                Intent intent = new Intent(getActivity(), JiemingDetailActivity.class);
                // The detail screen is told the entry came from the collection only when pinyin or
                // five-element data is missing from it.
                if (info.getPingyins() == null || info.getWuxings() == null) {
                    intent.putExtra("fromCollectionKey", true);
                }
                intent.putExtras(b);
                QimingCollectionActivity.this.startActivity(intent);
            }
        });
    }

    private void initTitle() {
        setTitle(R.string.name_collect);
    }

    @Override
    protected void onRightButtonReady(Button rightButton) {
        rightButton.setVisibility(View.GONE);
    }

    /**
     * Reads every saved entry from the provider and shows the empty text when the result is null
     * or empty. It does not notify the adapter itself; the observer does that after calling it.
     */
    public void reloadCollection() {
        infos = provider.queryAllUserInfo();
        if (infos == null || infos.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    private void showEmptyView(boolean show) {
        LinearLayout lly = (LinearLayout) findViewById(R.id.lly_content);
        if (emptyView == null) {
            emptyView = new TextView(QimingCollectionActivity.this);
            emptyView.setText(R.string.name_tips_collect_empty);
            emptyView.setGravity(Gravity.CENTER);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        if (show) {
            // Android rejects adding a view that already has a parent, so repeated show calls
            // leave the single empty view where it is.
            if (emptyView.getParent() == null) {
                lly.addView(emptyView, 0, params);
            }
        } else {
            lly.removeView(emptyView);
        }
    }

    /**
     * A Handler built with no arguments uses the looper of the thread that creates the activity,
     * so onChange runs there and can touch views.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            reloadCollection();
            // The adapter has no copy of the data, so the notify call makes it read the newly
            // loaded infos.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onDestroy() {
        // Unregistered before the superclass teardown so that no reload reaches the activity once
        // it is destroyed.
        getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }


    public class CollectionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through a tagged ItemHolder and fills in up to four name characters with
         * their pinyin and five-element labels, the birthday, and the uncollect click.
         */
        @Override
        @SuppressLint("SetTextI18n")
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            if (convertView == null) {
                holder = new ItemHolder();
                // Inflated with a null parent, so the item layout's root layout parameters are not
                // applied.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.name_item_collection, null);
                holder.rootView = convertView;

                holder.familyLayout = (LinearLayout) holder.rootView.findViewById(R.id.lay_2);
                holder.givenLayout = (LinearLayout) holder.rootView.findViewById(R.id.lay_4);
                holder.birthdayView = (TextView) holder.rootView.findViewById(R.id.tv_birthday);
                holder.familyChar1 = (TextView) holder.rootView.findViewById(R.id.txv_word1);
                holder.familyChar2 = (TextView) holder.rootView.findViewById(R.id.txv_word2);
                holder.givenChar1 = (TextView) holder.rootView.findViewById(R.id.txv_word3);
                holder.givenChar2 = (TextView) holder.rootView.findViewById(R.id.txv_word4);
                holder.familyPinyin1 = (TextView) holder.rootView.findViewById(R.id.txv_word1_pin_yin);
                holder.familyPinyin2 = (TextView) holder.rootView.findViewById(R.id.txv_word2_pin_yin);
                holder.givenPinyin1 = (TextView) holder.rootView.findViewById(R.id.txv_word3_pin_yin);
                holder.givenPinyin2 = (TextView) holder.rootView.findViewById(R.id.txv_word4_pin_yin);
                holder.familyWuxing1 = (TextView) holder.rootView.findViewById(R.id.txv_word1_wu_xing);
                holder.familyWuxing2 = (TextView) holder.rootView.findViewById(R.id.txv_word2_wu_xing);
                holder.givenWuxing1 = (TextView) holder.rootView.findViewById(R.id.txv_word3_wu_xing);
                holder.givenWuxing2 = (TextView) holder.rootView.findViewById(R.id.txv_word4_wu_xing);
                holder.collectButton = (TextView) holder.rootView.findViewById(R.id.naming_cellection);
                holder.analysisView = (TextView) holder.rootView.findViewById(R.id.tv_jiexi);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            final UserInfo info = (UserInfo) getItem(position);

            char[] familyFullName = info.name.familyName;
            char[] givenFullName = info.name.givenName;

            String[] pingyins = info.getPingyins();
            String[] wuxings = info.getWuxings();

            // When pinyin or five-element data is missing, four empty strings are used instead,
            // which covers names of up to two family and two given characters.
            if (pingyins == null) {
                pingyins = new String[]{"", "", "", ""};
            }
            if (wuxings == null) {
                wuxings = new String[]{"", "", "", ""};
            } else {
                // Each element label is wrapped in brackets unless it already has one, so "x"
                // becomes "[x]" while "[x]" is left as it is.
                for (int i = 0; i < wuxings.length; i++) {
                    if (!wuxings[i].contains("[")) {
                        wuxings[i] = "[" + wuxings[i] + "]";
                    }
                }
            }

            // Concatenating with "" turns the char into a String so it can be passed to setText.
            holder.familyChar1.setText(familyFullName[0] + "");

            holder.familyPinyin1.setText(pingyins[0] + "");
            holder.familyWuxing1.setText(wuxings[0]);
            // A one-character family name hides the family layout, so that layout's
            // second-character views keep whatever text they last had.
            if (familyFullName.length == 1) {
                holder.familyLayout.setVisibility(View.GONE);
            } else if (familyFullName.length == 2) {
                holder.familyLayout.setVisibility(View.VISIBLE);
                holder.familyChar2.setText(familyFullName[1] + "");
                holder.familyPinyin2.setText(pingyins[1] + "");
                holder.familyWuxing2.setText(wuxings[1]);
            }
            if (givenFullName.length == 1) {
                holder.givenLayout.setVisibility(View.GONE);
                holder.givenChar1.setText(givenFullName[0] + "");
                // Pinyin and element arrays run through the family characters first and then the
                // given characters. With a one-character family name, the first given character
                // reads index 1, and with a two-character family name it reads index 2.
                holder.givenPinyin1.setText(pingyins[familyFullName.length] + "");
                holder.givenWuxing1.setText(wuxings[familyFullName.length]);
            } else if (givenFullName.length == 2) {
                holder.givenLayout.setVisibility(View.VISIBLE);

                holder.givenChar1.setText(givenFullName[0] + "");
                holder.givenPinyin1.setText(pingyins[familyFullName.length]);
                holder.givenWuxing1.setText(wuxings[familyFullName.length]);

                holder.givenChar2.setText(givenFullName[1] + "");
                holder.givenPinyin2.setText(pingyins[familyFullName.length + 1]);
                holder.givenWuxing2.setText(wuxings[familyFullName.length + 1]);
            }

            // The birthday label is a string resource followed by the solar date text.
            holder.birthdayView.setText(QimingCollectionActivity.this.getString(R.string.name_index_birthday2)
                    + info.birthDay.getSolarDateString());

            holder.collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataPicker.trackClick(v);
                    Toast.makeText(QimingCollectionActivity.this, R.string.name_cancel_collect, Toast.LENGTH_SHORT).show();
                    // Deletes only in the provider; the list changes after the provider reports
                    // the change to the observer.
                    provider.deleteUserInfo(info);
                }
            });
            return convertView;
        }

        /**
         * Caches the row's view lookups so that a recycled row does not search the tree again on
         * each getView call.
         */
        class ItemHolder {
            View rootView;

            LinearLayout familyLayout;
            LinearLayout givenLayout;

            TextView birthdayView;

            TextView familyChar1;
            TextView familyChar2;
            TextView givenChar1;
            TextView givenChar2;

            TextView familyPinyin1;
            TextView familyPinyin2;
            TextView givenPinyin1;
            TextView givenPinyin2;

            TextView familyWuxing1;
            TextView familyWuxing2;
            TextView givenWuxing1;
            TextView givenWuxing2;

            TextView collectButton;
            TextView analysisView;
        }
    }
}
