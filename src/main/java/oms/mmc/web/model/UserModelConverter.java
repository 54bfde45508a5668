/*
 * Converts user records between four forms: a Cursor row from UserModelDao queries, a UserModel, a
 * JSONObject and ContentValues for inserts. cursorToUserModel and cursorToJson read columns by
 * fixed positions 1 to 16, so the table's column order must match, and position 0 is never read.
 * jsonToContentValues reads the camel-case keys that cursorToJson writes, letting a row go out as
 * JSON and come back as an insert. userModelToValues feeds UserModelDao.saveAll.
 */
package oms.mmc.web.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * <p>Title: UserModelConverter</p>
 */
public class UserModelConverter {
    // Cursor to userModel
    public static UserModel cursorToUserModel(Cursor cursor) {
        // Reads the row the cursor is already on and never moves it, so the caller must position
        // it first. A null cursor gives null.
        if (cursor != null) {
            UserModel userModel = new UserModel();
            // Positions map as 1 userType, 2 name, 3 familyName, 4 birthday, 5 gender, 6 email, 7
            // orderId, 8 cesuanName, 9 to 12 male and female name and birthday, 13 to 15 the
            // unknown-hour flags and 16 cesuanType. If the columns are reordered, fields silently
            // swap rather than fail.
            userModel.setUserType(cursor.getInt(1));
            userModel.setName(cursor.getString(2));
            userModel.setFamilyName(cursor.getString(3));
            userModel.setBirthday(cursor.getLong(4));
            userModel.setGender(cursor.getInt(5));
            userModel.setEmail(cursor.getString(6));
            userModel.setOrderId(cursor.getString(7));
            userModel.setCesuanName(cursor.getString(8));
            userModel.setMaleName(cursor.getString(9));
            userModel.setMaleBirthday(cursor.getLong(10));
            userModel.setFemaleName(cursor.getString(11));
            userModel.setFemaleBirthday(cursor.getLong(12));
            userModel.setIsUnHour(cursor.getInt(13));
            userModel.setMaleIsUnHour(cursor.getInt(14));
            userModel.setFemaleIsUnHour(cursor.getInt(15));
            userModel.setCesuanType(cursor.getString(16));

            return userModel;
        }
        return null;
    }

    /**
     * 将Cursor转化Sql语句结果为JSONObject
     */
    public static JSONObject cursorToJson(Cursor cursor) {
        // Builds JSON for the current row using the same column positions as cursorToUserModel. It
        // returns null when the row lacks an order id or cesuanName, when userType is not 0 to 3,
        // or when any read or put throws, since the catch swallows it. queryJson drops these null
        // rows.
        try {
            int usertype = cursor.getInt(1);
            final String username = cursor.getString(2);
            final String family_username = cursor.getString(3);
            final long birthday = cursor.getLong(4);
            final int gender = cursor.getInt(5);
            final String email = cursor.getString(6);
            final String orderId = cursor.getString(7);
            final String cesuan_name = cursor.getString(8);
            final String male_name = cursor.getString(9);
            final long male_birth = cursor.getLong(10);// 男
            final String female_name = cursor.getString(11);
            final long female_birth = cursor.getLong(12);// 女
            final int isUnHour = cursor.getInt(13);
            final int maleisUnHour = cursor.getInt(14);
            final int femaleisUnHour = cursor.getInt(15);
            final String cesuanType = cursor.getString(16);

            // Type 0 writes name and birthday only when present. It always writes email, as ""
            // when empty, so readers can rely on the key.
            switch (usertype) {
                case 0:
                    // 备注:birthday是long型
                    JSONObject single = new JSONObject();
                    single.put("userType", 0);
                    if (!TextUtils.isEmpty(username)) {
                        single.put("name", username);
                    }
                    if (birthday > 0) {
                        single.put("birthday", birthday);
                    }
                    single.put("gender", gender);
                    if (!TextUtils.isEmpty(email)) {
                        single.put("email", email);
                    } else
                        single.put("email", "");

                    // The required checks come after earlier keys are put. A failing row still
                    // returns null, never a partly filled object.
                    if (TextUtils.isEmpty(orderId))
                        return null;
                    single.put("orderId", orderId);
                    if (TextUtils.isEmpty(cesuan_name))
                        return null;
                    single.put("cesuanName", cesuan_name);
                    single.put("isUnHour", isUnHour);
                    return single;
                case 1:
                    JSONObject he = new JSONObject();
                    he.put("userType", 1);
                    if (TextUtils.isEmpty(male_name))
                        return null;
                    // Birthdays and the unknown-hour flags are written as stored even when 0,
                    // unlike the optional birthday in types 0 and 2.
                    he.put("maleName", male_name);
                    he.put("maleBirthday", male_birth);

                    if (TextUtils.isEmpty(male_name))
                        return null;
                    // The female name is written even when empty.
                    he.put("femaleName", female_name);
                    he.put("femaleBirthday", female_birth);
                    if (!TextUtils.isEmpty(email)) {
                        he.put("email", email);
                    } else
                        he.put("email", "");
                    if (TextUtils.isEmpty(orderId))
                        return null;
                    he.put("orderId", orderId);
                    if (TextUtils.isEmpty(cesuan_name))
                        return null;
                    he.put("cesuanName", cesuan_name);
                    he.put("maleIsUnHour", maleisUnHour);
                    he.put("femaleIsUnHour", femaleisUnHour);
                    return he;
                case 2:
                    JSONObject family = new JSONObject();
                    family.put("userType", 2);
                    // The name goes under "familyName", which jsonToContentValues reads with
                    // getString. A row without one yields JSON that jsonToContentValues returns
                    // null for.
                    if (!TextUtils.isEmpty(family_username)) {
                        family.put("familyName", family_username);
                    }
                    family.put("gender", gender);
                    if (birthday > 0) {
                        family.put("birthday", birthday);
                    }
                    if (!TextUtils.isEmpty(email)) {
                        family.put("email", email);
                    } else
                        family.put("email", "");

                    if (TextUtils.isEmpty(orderId))
                        return null;
                    family.put("orderId", orderId);
                    if (TextUtils.isEmpty(cesuan_name))
                        return null;
                    family.put("cesuanName", cesuan_name);
                    family.put("isUnHour", isUnHour);
                    return family;
                case 3:
                    // Unlike the other cases, no userType key is written here, and
                    // jsonToContentValues needs userType to read an object.
                    JSONObject cesuan = new JSONObject();
                    if (!TextUtils.isEmpty(email)) {
                        cesuan.put("email", email);
                    } else
                        cesuan.put("email", "");

                    if (!TextUtils.isEmpty(cesuanType)) {
                        cesuan.put("cesuanType", cesuanType);
                    }

                    if (TextUtils.isEmpty(orderId))
                        return null;
                    cesuan.put("orderId", orderId);
                    if (TextUtils.isEmpty(cesuan_name))
                        return null;
                    cesuan.put("cesuanName", cesuan_name);
                    return cesuan;
            }
        } catch (Exception e) {

        }
        // Also reached when userType matches no case.
        return null;
    }


    /**
     * JSONObject to ContentValues
     *
     * @param json json 如下所示：
     *             <pre>
     *          {
     *           userType:  userModel.getUserType()
     *           name:  userModel.getName()
     *           familyName:  userModel.getFamilyName()
     *           birthday:  userModel.getBirthday()
     *           gender:  userModel.getGender()
     *           email:  userModel.getEmail()
     *           orderId:  userModel.getOrderId()
     *           cesuanName:  userModel.getCesuanName()
     *           maleName:  userModel.getMaleName()
     *           maleBirthday:  userModel.getMaleBirthday()
     *           femaleName:  userModel.getFemaleName()
     *           femaleBirthday:  userModel.getFemaleBirthday()
     *           isUnHour:  userModel.getIsUnHour()
     *           maleIsUnHour : userModel.getMaleIsUnHour()
     *           femaleIsUnHour : userModel.getFemaleIsUnHour()
     *           cesuanType : userModel.getCesuanType()
     *           }
     *           </pre>
     */
    public static ContentValues jsonToContentValues(JSONObject json) {
        // Reads the layout cursorToJson writes. Any exception is printed and gives null, so
        // callers must check, as saveJson does. Always required are userType, orderId and
        // cesuanName. Type 1 also needs all six male, female and flag keys, and type 2 needs
        // familyName. Other fields use opt reads with 0 or "" as defaults.
        try {
            ContentValues cv = new ContentValues();
            int usertype = json.getInt("userType");
            cv.put("userType", usertype);
            switch (usertype) {
                case 0:
                    String name = json.optString("name");
                    // A missing birthday reads as 0 and is left out. gender and isUnHour default
                    // to 0 and are always written.
                    long be = json.optLong("birthday");
                    int ge = json.optInt("gender");
                    final int isUnHour = json.optInt("isUnHour");
                    if (!TextUtils.isEmpty(name)) {
                        cv.put("name", name);
                    }
                    if (be > 0) {
                        cv.put("birthday", be);
                    }
                    cv.put("gender", ge);
                    cv.put("isUnHour", isUnHour);
                    break;
                case 1:
                    // These getString and getLong calls throw on missing keys, so a pair record
                    // without all six values is rejected whole.
                    String man_name = json.getString("maleName");
                    long man_birth = json.getLong("maleBirthday");

                    String woman_name = json.getString("femaleName");
                    long woman_birth = json.getLong("femaleBirthday");

                    final int maleIsUnHour = json.getInt("maleIsUnHour");
                    final int femaleIsUnHour = json.getInt("femaleIsUnHour");

                    cv.put("maleName", man_name);
                    cv.put("maleBirthday", man_birth);
                    cv.put("femaleName", woman_name);
                    cv.put("femaleBirthday", woman_birth);
                    cv.put("maleIsUnHour", maleIsUnHour);
                    cv.put("femaleIsUnHour", femaleIsUnHour);
                    break;
                case 2:
                    // getString accepts an empty string, which then fails the isEmpty check and
                    // leaves the column out.
                    String fname = json.getString("familyName");
                    long fbe = json.optLong("birthday");
                    int fge = json.optInt("gender");
                    final int fisUnHour = json.optInt("isUnHour");
                    if (!TextUtils.isEmpty(fname)) {
                        cv.put("familyName", fname);
                    }
                    if (fbe > 0) {
                        cv.put("birthday", fbe);
                    }
                    cv.put("gender", fge);
                    cv.put("isUnHour", fisUnHour);
                    break;
                case 3:
                    String cesuanType = json.optString("cesuanType");
                    if (!TextUtils.isEmpty(cesuanType)) {
                        cv.put("cesuanType", cesuanType);
                    }
                    break;
            }

            // These keys are orderId and cesuanName, not the order_id and pay_point used in
            // service content. Service content JSON must therefore go through
            // OnlineRecoverHelper.toContentValues instead.
            String email = json.optString("email");
            String orderId = json.getString("orderId");
            String cesuan_name = json.getString("cesuanName");
            if (!TextUtils.isEmpty(email)) {
                cv.put("email", email);
            }
            cv.put("orderId", orderId);
            cv.put("cesuanName", cesuan_name);
            return cv;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ContentValues userModelToValues(UserModel model) {
        // Does not branch on userType. Every non-empty string and positive birthday is copied, and
        // gender and the three unknown-hour flags are always written, even when 0. Example: a
        // single-person model with maleBirthday 0 gets no maleBirthday column but does get
        // maleIsUnHour 0.
        ContentValues cv = new ContentValues();
        cv.put("userType", (model.getUserType()));
        if (!TextUtils.isEmpty(model.getName())) {
            cv.put("name", (model.getName()));
        }
        if (!TextUtils.isEmpty(model.getFamilyName())) {
            cv.put("familyName", (model.getFamilyName()));
        }
        if (model.getBirthday() > 0) {
            cv.put("birthday", (model.getBirthday()));
        }
        cv.put("gender", (model.getGender()));
        if (!TextUtils.isEmpty(model.getEmail())) {
            cv.put("email", (model.getEmail()));
        }
        // An empty order id is left out here, but saveAll still checks existence with the model's
        // own value.
        if (!TextUtils.isEmpty(model.getOrderId())) {
            cv.put("orderId", (model.getOrderId()));
        }
        if (!TextUtils.isEmpty(model.getCesuanName())) {
            cv.put("cesuanName", (model.getCesuanName()));
        }
        if (!TextUtils.isEmpty(model.getMaleName())) {
            cv.put("maleName", (model.getMaleName()));
        }
        if (model.getMaleBirthday() > 0) {
            cv.put("maleBirthday", (model.getMaleBirthday()));
        }
        if (!TextUtils.isEmpty(model.getFemaleName())) {
            cv.put("femaleName", (model.getFemaleName()));
        }
        if (model.getFemaleBirthday() > 0) {
            cv.put("femaleBirthday", (model.getFemaleBirthday()));
        }
        cv.put("isUnHour", (model.getIsUnHour()));
        cv.put("maleIsUnHour", (model.getMaleIsUnHour()));
        cv.put("femaleIsUnHour", (model.getFemaleIsUnHour()));
        if (!TextUtils.isEmpty(model.getCesuanType())) {
            cv.put("cesuanType", (model.getCesuanType()));
        }
        return cv;
    }
}
