/*
 * Moves data from the version 1 person and record tables into UserModel rows, then drops the old
 * tables. migrateOnlineData reads every person with queryPersons and every record with
 * queryRecords. queryRecords validates each record through readRecord, which resolves its person
 * IDs with queryPersonById. Each non-empty order field on a person becomes a single-person row,
 * and each record with both a male and a female person and a non-empty marriage order becomes a
 * pair row. All rows are written in one saveAll call before the tables are dropped.
 */
package oms.mmc.web.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.user.PersonMap;
import oms.mmc.user.RecordMap;
import oms.mmc.user.UserDataHelper;
import oms.mmc.util.DeviceUtil;

/**
 * 旧版数据迁移工具（版本1 → 版本2）。
 *
 * <p>从旧版的 person / record 表（以及 person 中的 ONLINE_* 订单字段）读取数据，
 * 并转换为 {@link UserModel} 写入新表。</p>
 */
public class LegacyDataMigrator {

    /**
     * 执行全量迁移：读取所有旧表数据，转换为 {@link UserModel} 批量写入新表，
     * 完成后删除所有旧表。
     *
     * @param db 数据库实例
     */
    public static void migrateOnlineData(SQLiteDatabase db) {
        List<PersonMap> persons = queryPersons(db);
        List<UserModel> users = new ArrayList<>();

        // Persons come from the whole person table, so people who also appear in a couple record
        // can yield single-person rows here too.
        for (PersonMap person : persons) {
            // base only gathers the shared fields and is never added itself, so a person without
            // any order field yields no row.
            UserModel base = new UserModel();
            base.setUserType(0);
            base.setName(person.getName());
            base.setGender(person.getGender());
            // Integer division by 1000 truncates, e.g. 1234567 becomes 1234.
            base.setBirthday(person.getDateTime() / 1000);
            // The isWeiZhi flag becomes 1 for true and 0 for false.
            base.setIsUnHour(person.getBoolean("isWeiZhi") ? 1 : 0);
            String jinpi = person.getString("ONLINE_BAZI_JINPI ", null);
            String qiuzhi = person.getString("ONLINE_QIUZHI_BAODIAN", null);
            String zhuanshi = person.getString("ONLINE_ZHUANSHI_SHU", null);
            String xingming = person.getString("ONLINE_XINGMING_MINGYUN", null);
            String yinyuan = person.getString("ONLINE_YINYUAN_CESHI", null);
            String weilai = person.getString("ONLINE_WEILAI_HUNYIN", null);
            String shinian = person.getString("ONLINE_SHINIAN_DAYUN", null);
            String liunian = person.getString("ONLINE_LIUNIAN", null);
            String jiuxing = person.getString("ONLINE_JIUXING", null);
            String xingdong = person.getString("ONLINE_XINGDONG_BAOBEI", null);
            // Each non-empty order value, null and "" both counting as empty, yields its own row
            // copying base's fields plus that order ID and a fixed cesuan name; a person with
            // three orders yields three rows with the same personal data.
            if (!TextUtils.isEmpty(jinpi)) {
                UserModel u = new UserModel(base.getUserType(), base.getName(), base.getBirthday(), base.getGender(), base.getIsUnHour());
                u.setOrderId(jinpi);
                u.setCesuanName("bazijingpi_default ");
                users.add(u);
            }

            if (!TextUtils.isEmpty(qiuzhi)) {
                UserModel u = new UserModel(base.getUserType(), base.getName(), base.getBirthday(), base.getGender(), base.getIsUnHour());
                u.setOrderId(qiuzhi);
                u.setCesuanName("zeye_default");
                users.add(u);
            }

            if (!TextUtils.isEmpty(zhuanshi)) {
                UserModel u = new UserModel(base.getUserType(), base.getName(), base.getBirthday(), base.getGender(), base.getIsUnHour());
                u.setOrderId(zhuanshi);
                u.setCesuanName("lunhuishu_default");
                users.add(u);
            }

            if (!TextUtils.isEmpty(xingming)) {
                UserModel u = new UserModel(base.getUserType(), base.getName(), base.getBirthday(), base.getGender(), base.getIsUnHour());
                u.setOrderId(xingming);
                u.setCesuanName("xiangpi_default");
                users.add(u);
            }

            if (!TextUtils.isEmpty(yinyuan)) {
                UserModel u = new UserModel(base.getUserType(), base.getName(), base.getBirthday(), base.getGender(), base.getIsUnHour());
                u.setOrderId(yinyuan);
                u.setCesuanName("ganqingyunshi_default");
                users.add(u);
            }

            if (!TextUtils.isEmpty(weilai)) {
                UserModel u = new UserModel(base.getUserType(), base.getName(), base.getBirthday(), base.getGender(), base.getIsUnHour());
                u.setOrderId(weilai);
                u.setCesuanName("toushihunyin_default");
                users.add(u);
            }

            if (!TextUtils.isEmpty(shinian)) {

                UserModel u = new UserModel(base.getUserType(), base.getName(), base.getBirthday(), base.getGender(), base.getIsUnHour());
                u.setOrderId(shinian);
                u.setCesuanName("baziyunshi_default");
                users.add(u);
            }

            if (!TextUtils.isEmpty(liunian)) {
                UserModel u = new UserModel(base.getUserType(), base.getName(), base.getBirthday(), base.getGender(), base.getIsUnHour());
                u.setOrderId(liunian);
                u.setCesuanName("liunian_default");
                users.add(u);
            }

            if (!TextUtils.isEmpty(jiuxing)) {
                UserModel u = new UserModel(base.getUserType(), base.getName(), base.getBirthday(), base.getGender(), base.getIsUnHour());
                u.setOrderId(jiuxing);
                u.setCesuanName("jiuxing_default");
                users.add(u);
            }

            if (!TextUtils.isEmpty(xingdong)) {
                UserModel u = new UserModel(base.getUserType(), base.getName(), base.getBirthday(), base.getGender(), base.getIsUnHour());
                u.setOrderId(xingdong);
                u.setCesuanName("xindongbaobei_default");
                users.add(u);
            }
        }

        // 从旧的 record / person 表迁移合婚数据
        List<RecordMap> records = queryRecords(db);
        for (RecordMap rec : records) {
            List<PersonMap> cps = rec.getPersons();
            PersonMap male = null;
            PersonMap female = null;
            for (PersonMap p : cps) {
                // Gender 0 is taken as female and every other value as male; if a record holds two
                // persons of the same gender, the later one in the list replaces the earlier.
                if (p.getGender() == 0) {
                    female = p;
                } else {
                    male = p;
                }
            }
            // A record without both a male and a female person is skipped.
            if (male == null || female == null) continue;

            UserModel u = new UserModel();
            // userType 1 marks a pair row, which fills the male and female fields and leaves name,
            // birthday and gender unset.
            u.setUserType(1);
            u.setMaleName(male.getName());
            u.setFemaleName(female.getName());
            u.setMaleBirthday(male.getDateTime() / 1000);
            u.setFemaleBirthday(female.getDateTime() / 1000);
            int maleWezhi = male.getBoolean("isWeiZhi") ? 1 : 0;
            int femaleWezhi = female.getBoolean("isWeiZhi") ? 1 : 0;
            u.setMaleIsUnHour(maleWezhi);
            u.setFemaleIsUnHour(femaleWezhi);
            String HeHunLingCount = rec.getString("ONLINE_BZAI_HEHUN", null);
            // A complete couple without a marriage order value is not migrated.
            if (!TextUtils.isEmpty(HeHunLingCount)) {
                u.setOrderId(HeHunLingCount);
                u.setCesuanName("hehun_default");
                users.add(u);
            }
        }

        // Rows are saved before any table is dropped, so if saveAll throws the drop is not
        // reached; ordermap is dropped as well, although nothing here reads it.
        UserModelDao.saveAll(db, users);
        // 迁移完成后删除所有旧表
        UserModelDao.dropTables(db, "ordermap", "record", "person");
    }

    /**
     * 查询旧 person 表所有记录，转换为 {@link PersonMap} 列表。
     */
    public static List<PersonMap> queryPersons(SQLiteDatabase db) {
        List<PersonMap> list = new ArrayList<>();
        Cursor cursor = db.query("person", null, null, null, null, null, null);
        // moveToFirst is false for an empty table, which yields an empty list.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return list;
        }
        do {
            // The isAfterLast check ends the loop after the last row; rows for which readPerson
            // returns null are skipped.
            if (cursor.isAfterLast()) break;
            PersonMap cpm = UserDataHelper.readPerson(cursor);
            if (cpm != null) list.add(cpm);
            cursor.moveToNext();
        } while (true);
        cursor.close();
        return list;
    }

    /**
     * 查询旧 record 表的所有记录，转换为 {@link RecordMap} 列表。
     */
    public static List<RecordMap> queryRecords(SQLiteDatabase db) {
        List<RecordMap> list = new ArrayList<>();
        Cursor cursor = db.query("record", null, null, null, null, null, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return list;
        }
        do {
            // Records rejected by readRecord come back null and are left out.
            if (cursor.isAfterLast()) break;
            RecordMap cpm = readRecord(db, cursor);
            if (cpm != null) list.add(cpm);
            cursor.moveToNext();
        } while (true);
        cursor.close();
        return list;
    }

    /**
     * 从游标读取一条 record 记录，校验数据完整性后
     * 将其中的人员引用解析为完整的 {@link PersonMap} 对象。
     */
    public static RecordMap readRecord(SQLiteDatabase db, Cursor cursor) {
        // Columns are read by position, 1 as the record ID, 4 as the serialized data and 5 as the
        // stored check value, so this depends on the old table's column order.
        String recordId = cursor.getString(1);
        byte[] data = cursor.getBlob(4);
        String md5 = cursor.getString(5);
        String base64Data = UserDataHelper.toBase64(data);
        // The stored check value must exactly equal the Base64 form of the data blob, and an empty
        // value on either side rejects the record.
        if (DeviceUtil.isEmpty(base64Data) || DeviceUtil.isEmpty(md5) || !base64Data.equals(md5))
            return null;

        RecordMap temp = new RecordMap();
        temp.setData(data);
        // The ID decoded from the blob must match the ID column, or the row is rejected.
        if (!recordId.equals(temp.getRecordId()))
            return null;

        List<String> personIDs = temp.getPersonIDs();
        List<PersonMap> list = new ArrayList<>();
        // Every referenced person must exist: one missing ID rejects the whole record rather than
        // keeping a partial couple.
        for (String str : personIDs) {
            PersonMap cp = queryPersonById(db, str);
            if (cp != null) {
                list.add(cp);
                continue;
            }
            return null;
        }

        temp.addPersons(list);
        return temp;
    }

    private static PersonMap queryPersonById(SQLiteDatabase db, String id) {
        // Only the first matching row is used if several share the same person_id.
        Cursor cursor = db.query("person", null, "person_id=?", new String[]{id}, null, null, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        PersonMap cp = UserDataHelper.readPerson(cursor);
        cursor.close();
        return cp;
    }
}
