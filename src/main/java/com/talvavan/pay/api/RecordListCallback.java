/*
 * Parses a response into a ResultModel of RecordModel items and then fills each record's typed
 * fields. The values come from a key/value array stored under the "list" member of the record's
 * attributes. The first parse is a plain Gson read. The second pass walks attributes.list and
 * sends each recognised key to its setter. Failures in the second pass are swallowed, so the
 * caller still gets the parsed model.
 */
package com.talvavan.pay.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.talvavan.pay.model.RecordModel;
import com.talvavan.pay.model.ResultModel;
import com.lzy.okgo.callback.AbsCallback;

import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Subclasses supply only the success and error handling. Parsing is fixed to
 * ResultModel<RecordModel>.
 */
public abstract class RecordListCallback extends AbsCallback<ResultModel<RecordModel>> {
    @Override
    public ResultModel<RecordModel> convertResponse(Response response) {
        return parseResponse(response);
    }

    /**
     * Kept public and separate from convertResponse so the same parsing can be run on a Response
     * outside OkGo's callback flow.
     */
    public ResultModel<RecordModel> parseResponse(Response response) {
        ResultModel<RecordModel> model = null;
        ResponseBody body = response.body();
        if (body == null)
            return null;
        try {
            Gson gson = JsonUtils.getGson();
            JsonReader jsonReader = new JsonReader(body.charStream());
            // The anonymous TypeToken keeps the generic argument RecordModel, which a plain class
            // literal would erase.
            model = gson.fromJson(jsonReader, new TypeToken<ResultModel<RecordModel>>() {
            }.getType());
            // Any exception in this block stops the whole flattening pass and is ignored. Examples
            // are a missing "key", a non-string "value" or a non-numeric timezone. Records and
            // fields set before the failure keep their values, and later ones stay unset.
            try {
                if (model != null && model.getList() != null && !model.getList().isEmpty()) {
                    List<RecordModel> records = model.getList();
                    for (int i = 0, size = records.size(); i < size; i++) {
                        RecordModel record = records.get(i);
                        JsonObject attributes = record.getAttributes();
                        if (attributes != null) {
                            // getAsJsonArray throws ClassCastException if "list" exists but is not
                            // an array. The surrounding catch absorbs that.
                            JsonArray items = attributes.getAsJsonArray("list");
                            if (items != null && items.size() > 0) {
                                for (int j = 0, listSize = items.size(); j < listSize; j++) {
                                    JsonElement item = items.get(j);
                                    // Entries that are not objects are skipped quietly, without
                                    // ending the loop.
                                    if (item.isJsonObject()) {
                                        JsonObject obj = (JsonObject) item;
                                        // Each entry is expected to have the shape
                                        // {"key":k,"value":v}. A missing "key" throws
                                        // NullPointerException, which ends the pass.
                                        String key = obj.get("key").getAsString();
                                        JsonElement v = obj.get("value");
                                        String value = v.getAsString();
                                        // Unknown keys fall through every branch and are ignored.
                                        // If a key repeats, the later entry overwrites the earlier
                                        // one.
                                        if ("name".equals(key)) {
                                            record.setName(value);
                                        } else if ("family_name".equals(key)) {
                                            record.setFamilyName(value);
                                        } else if ("gender".equals(key)) {
                                            record.setGender(value);
                                        } else if ("birthday".equals(key)) {
                                            record.setBirthday(value);
                                        } else if ("calendar_type".equals(key)) {
                                            record.setCalendarType(value);
                                        } else if ("timezone".equals(key)) {
                                            // Timezone values must be plain integers. "8" or "-5"
                                            // parse, but "8.0" or "" throw, and that throw
                                            // abandons the remaining entries and records. The same
                                            // holds for male_timezone and female_timezone below.
                                            record.setTimezone(Integer.parseInt(value));
                                        } else if ("default_hour".equals(key)) {
                                            record.setDefaultHour(value);
                                        } else if ("relation".equals(key)) {
                                            record.setRelation(value);
                                        } else if ("male_name".equals(key)) {
                                            record.setMaleName(value);
                                        } else if ("male_birthday".equals(key)) {
                                            record.setMaleBirthday(value);
                                        } else if ("male_calendar_type".equals(key)) {
                                            record.setMaleCalendarType(value);
                                        } else if ("male_default_hour".equals(key)) {
                                            record.setMaleDefaultHour(value);
                                        } else if ("male_timezone".equals(key)) {
                                            record.setMaleTimezone(Integer.parseInt(value));
                                        } else if ("female_name".equals(key)) {
                                            record.setFemaleName(value);
                                        } else if ("female_birthday".equals(key)) {
                                            record.setFemaleBirthday(value);
                                        } else if ("female_calendar_type".equals(key)) {
                                            record.setFemaleCalendarType(value);
                                        } else if ("female_default_hour".equals(key)) {
                                            record.setFemaleDefaultHour(value);
                                        } else if ("female_timezone".equals(key)) {
                                            record.setFemaleTimezone(Integer.parseInt(value));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ignore) {
            }
        } finally {
            // The response is closed after parsing. An exception from the first Gson read still
            // propagates, but only after this close.
            response.close();
        }
        return model;
    }
}
