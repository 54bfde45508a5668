/*
 * Builds a randomized tally for a name (year, constellation, zodiac-animal and province counts)
 * from string-array resources and shows it through the view, caching it so a name keeps the same
 * figures. requestAiExplain stores the activity, then either parses the cached JSON for the name
 * hash or calls showExplain. showExplain runs the four builders, saves the bean as JSON in
 * preferences and passes it to the view. The builders share the activity field for resources and
 * one Random, and each returns null when anything throws.
 */
package com.velviria.name.main.mvp.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.velviria.name.core.bean.AiExplainBean;
import com.velviria.name.main.R;
import com.velviria.name.core.util.PreferenceWriter;
import com.velviria.name.main.contract.AiExplainContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import oms.mmc.util.Logger;

public class AiExplainPresenter extends AiExplainContract.AiExplainPresenter {

    /**
     * One generator serves all four builders, so their draws come from a single sequence.
     */
    private Random random = new Random();
    private Activity activity;

    @Override
    public void start() {
    }

    @Override
    public void detachView() {
        super.detachView();
        this.activity = null;
    }

    /*本地随机生成*/
    @Override
    public void requestAiExplain(Activity activity, String nameHash,int q) {
        // The activity must be stored before showExplain runs, because every builder reads
        // resources through this field; a null hash returns without touching the view.
        this.activity = activity;
        if (nameHash == null) {
            return;
        }

        if (PreferenceWriter.getValue(activity,"sp_ai_explain_" + nameHash,"") == null) {/*未缓存则本次生成*/
            showExplain(nameHash,q);
        } else {
            // The stored value is the JSON that showExplain wrote under the same key; an empty
            // string means nothing was saved yet, so a fresh result is generated.
            String tempAIData = (String) PreferenceWriter.getValue(activity,"sp_ai_explain_" + nameHash,"");
            if (tempAIData.isEmpty()) {
                showExplain(nameHash,q);
            } else {
                AiExplainBean aiExplainBean = new Gson().fromJson(tempAIData, AiExplainBean.class);
                getView().showAiExplain(aiExplainBean);
            }
        }

    }


    private void showExplain(String nameHash,int q) {
        AiExplainBean bean = new AiExplainBean();
        bean.setProvinceMap(buildProvinceMap(q));
        bean.setTwelveAnimalsMap(buildTwelveAnimalsMap());
        bean.setConstellationMap(buildConstellationMap());
        bean.setYearMap(buildYearMap());
        Gson gson = new Gson();
        String aiExplain = gson.toJson(bean);
        // Saving before showing means the next request for this hash reads back these exact
        // numbers instead of drawing new ones.
        PreferenceWriter.putValue(activity,"sp_ai_explain_" + nameHash,aiExplain); /*以字符串形式存储*/
        getView().showAiExplain(bean);
    }

    /*构造年代信息*/
    private LinkedHashMap<Integer, AiExplainBean.MultipleBean> buildYearMap() {
        // Pairs each year label, in array order, with a random count shown as "N人" and a progress
        // value out of 30, e.g. 29 * 100 / 30 = 96. Only indexes 0 to 4 get a count, so a longer
        // array makes keyList.get throw and the method returns null.
        try {
            String[] mapArray = activity.getResources().getStringArray(R.array.name_ai_year);

            LinkedHashMap<Integer, AiExplainBean.MultipleBean> result = new LinkedHashMap<>();
            List<Integer> keyList = new ArrayList<>();
            for (int i = 0; i < mapArray.length; i++) {
                // Indexes 0, 3 and 4 draw 1 to 4; indexes 1 and 2 draw 1 to 29.
                switch (i){
                    case 0:
                        keyList.add(random.nextInt(4) + 1);
                        break;
                    case 1:
                        keyList.add(random.nextInt(29) + 1);
                        break;
                    case 2:
                        keyList.add(random.nextInt(29) + 1);
                        break;
                    case 3:
                        keyList.add(random.nextInt(4) + 1);
                        break;
                    case 4:
                        keyList.add(random.nextInt(4) + 1);
                        break;
                }

                AiExplainBean.MultipleBean bean = new AiExplainBean.MultipleBean();
                bean.setFirstText(mapArray[i]);
                bean.setProgress(keyList.get(i) * 100 / 30) ; /*以总人数的30为基准*/
                bean.setLastText(keyList.get(i).toString() + "人");
                result.put(i,bean);
            }
            return result;
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Logger.error(e.getMessage());
            }
            return null;
        }
    }

    /*获取星座信息*/
    private LinkedHashMap<Integer, AiExplainBean.MultipleBean> buildConstellationMap() {
        // Picks five distinct random constellation labels and gives them descending count bands.
        // The array needs at least five entries or the selection loop never ends; an empty array
        // makes nextInt throw, which returns null.
        try {
            String[] mapArray = activity.getResources().getStringArray(R.array.name_ai_constellation);

            LinkedHashMap<Integer, AiExplainBean.MultipleBean> result = new LinkedHashMap<>();
            List<Integer> keyList = new ArrayList<>();

            while (result.size() < 5) {
                int randomNumber = random.nextInt(mapArray.length);
                // Keys are array indexes, so containsKey rejects repeats; the LinkedHashMap keeps
                // pick order, which decides which label gets which band.
                if (!result.containsKey(randomNumber)) {
                    AiExplainBean.MultipleBean bean = new AiExplainBean.MultipleBean();
                    bean.setFirstText(mapArray[randomNumber]);
                    result.put(randomNumber, bean);
                }
            }

            // With i from 4 down to 0 the bands are 32–39, 24–31, 16–23, 8–15 and, because of the
            // extra 10, 10–17 for the last; the first picked label gets the highest band.
            for (int i = 4; i >= 0; i--) { //总数为50
                int temp = random.nextInt(8);
                if (i == 0) {
                    keyList.add(8 * i + 10 + temp);
                } else {
                    keyList.add(8 * i + temp);
                }

            }

            int count = 0;
            for(Map.Entry<Integer, AiExplainBean.MultipleBean> entry : result.entrySet()){
                AiExplainBean.MultipleBean bean = entry.getValue();
                if (keyList.size() > count) {
                    // Integer division truncates, e.g. 39 * 100 / 50 = 78 and 17 * 100 / 50 = 34.
                    bean.setProgress(keyList.get(count) * 100 / 50);  /*以总人数50为基准*/
                    bean.setLastText(keyList.get(count).toString() + "人");
                }
                count++;
            }

            return result;
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Logger.error(e.getMessage());
            }
            return null;
        }
    }

    /*获取生肖信息*/
    private LinkedHashMap<Integer, AiExplainBean.MultipleBean> buildTwelveAnimalsMap() {
        // Same selection and banding as the constellation builder, applied to the zodiac-animal
        // array: five distinct labels, counts 32–39 down to 10–17 in pick order, progress out of
        // 50.
        try {
            String[] mapArray = activity.getResources().getStringArray(R.array.name_ai_twelve_animals);

            LinkedHashMap<Integer, AiExplainBean.MultipleBean> result = new LinkedHashMap<>();
            List<Integer> keyList = new ArrayList<>();

            while (result.size() < 5) {
                int randomNumber = random.nextInt(mapArray.length);
                if (!result.containsKey(randomNumber)) {
                    AiExplainBean.MultipleBean bean = new AiExplainBean.MultipleBean();
                    bean.setFirstText(mapArray[randomNumber]);
                    result.put(randomNumber, bean);
                }
            }

            for (int i = 4; i >= 0; i--) { //总数为50
                int temp = random.nextInt(8);
                if (i == 0) {
                    keyList.add(8 * i + 10 + temp);
                } else {
                    keyList.add(8 * i + temp);
                }

            }

            int count = 0;
            for(Map.Entry<Integer, AiExplainBean.MultipleBean> entry : result.entrySet()){
                AiExplainBean.MultipleBean bean = entry.getValue();
                if (keyList.size() > count) {
                    bean.setProgress(keyList.get(count) * 100 / 50);  /*以总人数50为基准*/
                    bean.setLastText(keyList.get(count).toString() + "人");
                }
                count++;
            }

            return result;
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Logger.error(e.getMessage());
            }
            return null;
        }
    }

    /*获取各省占比信息*/
    private LinkedHashMap<Integer, AiExplainBean.MultipleBean> buildProvinceMap(int q) {
        try {
            String[] mapArray = activity.getResources().getStringArray(R.array.name_ai_china_province_map);

            LinkedHashMap<Integer, AiExplainBean.MultipleBean> result = new LinkedHashMap<>();
            List<Integer> keyList = new ArrayList<>();
            int start = 10;
            int end = 500;

            // q equal to 1 narrows the range to 1–200; 0 and any other value keep 10–500.
            switch (q){
                case 0:
                    start = 10 ;
                    end = 500 ;
                    break;
                case 1:
                    start = 1 ;
                    end = 200;
                    break;
            }
            // Band width by integer division: (500 - 10) / 5 = 98 or (200 - 1) / 5 = 39; it must
            // stay above zero for nextInt below.
            int average = (end-start)/5;

            while (result.size() < 5) {
                int randomNumber = random.nextInt(mapArray.length);
                if (!result.containsKey(randomNumber)) {
                    AiExplainBean.MultipleBean bean = new AiExplainBean.MultipleBean();
                    bean.setFirstText(mapArray[randomNumber]);
                    result.put(randomNumber, bean);
                }
            }

            for (int i = 4; i >= 0; i--) {
                // Only the lowest band is offset by start, so for q = 0 the first picked label
                // gets 392–489 and the last 10–107; for q = 1 the range runs from 156–194 down to
                // 1–39.
                int temp = random.nextInt(average);
                if (i == 0) {
                    keyList.add(average * i + start + temp);
                } else {
                    keyList.add(average * i  + temp);
                }
            }

            int count = 0;
            for(Map.Entry<Integer, AiExplainBean.MultipleBean> entry : result.entrySet()){
                AiExplainBean.MultipleBean bean = entry.getValue();
                if (keyList.size() > count) {
                    // Progress is scaled to end, e.g. 392 * 100 / 500 = 78.
                    bean.setProgress(keyList.get(count) * 100 / end);  /*以总人数end为基准*/
                    bean.setLastText(keyList.get(count).toString() + "人");
                }
                count++;
            }
            return result;
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Logger.error(e.getMessage());
            }
            return null;
        }
    }



}
