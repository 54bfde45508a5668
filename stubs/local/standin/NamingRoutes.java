/*
 * Stand-in: the naming servers of ApiUrls (api.naming.example: bazi, jieming, jixiong). Each answer is computed from
 * the request: the four pillars of the birth time (year from the start of spring, month from the solar terms, day
 * from the day count, hour from the double hour), the five elements they hold and the favourable elements drawn from
 * them, each character's pinyin (pinyin4j) and its element by the five-sounds rule of its initial. The bodies are
 * encrypted as the app decrypts them: AES/CBC/NoPadding (zero-filled to the block), Base64.
 */
package local.standin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class NamingRoutes {
    private static final String HOST = "api.naming.example";
    /** ResponseConverter's key and iv (bazi, jieming). */
    private static final String API_KEY = "YOUR_AES_KEY_16B";
    private static final String API_IV = "YOUR_AES_IV_16BY";
    /** ZiWeiFragment's key and iv (jixiong). */
    private static final String JIXIONG_KEY = "abcdefghijklmnop";

    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    /** Elements in the order wood, fire, earth, metal, water (the app's tvWuxingId order); each makes the next. */
    private static final String ELEMENTS = "木火土金水";
    private static final int[] BRANCH_ELEMENT = {4, 2, 0, 0, 2, 1, 1, 2, 3, 3, 2, 4};
    /** The day of each solar month on which its solar term (the start of a bazi month) falls. */
    private static final int[] TERM_DAY = {6, 4, 6, 5, 6, 6, 7, 8, 8, 8, 7, 7};
    private static final String[] LUNAR_MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_NUMBERS = {"初", "十", "廿", "三"};
    private static final String DIGITS = "一二三四五六七八九十";
    /** Lunar years 1900-2049: leap month in bits 0-3, bit 16 a long leap month, bits 15..4 long months 1..12. */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0};
    /** The character of each day master (the day's stem). */
    private static final String[] DAY_MASTER = {
            "甲木日主，如参天大树，正直仁厚，有上进心，做事有始有终。", "乙木日主，如花草藤萝，温和柔韧，善于变通，心思细腻。",
            "丙火日主，如当空烈日，热情开朗，慷慨大方，行事光明磊落。", "丁火日主，如烛光灯火，内敛温和，思虑周密，重情重义。",
            "戊土日主，如高山厚土，稳重诚信，包容守成，值得托付。", "己土日主，如田园沃土，谦和细致，多才多艺，善于经营。",
            "庚金日主，如刀剑顽铁，刚毅果断，讲义气，敢作敢当。", "辛金日主，如珠玉首饰，清秀聪颖，重视体面，追求完美。",
            "壬水日主，如江河大海，聪明机敏，胸怀宽广，喜欢变化。", "癸水日主，如雨露清泉，文静内秀，想象丰富，善解人意。"};
    /** Radicals that suit each zodiac animal, in the order of ANIMALS. */
    private static final String[] ANIMAL_RADICALS = {
            "宀、米、豆、鱼、艹、金、玉、亻、月、田", "艹、豆、米、田、车、氵、宀、亻、乙", "山、王、君、大、衣、系、马、犬、氵、木",
            "月、艹、山、田、人、禾、木、宀、白、玉", "日、月、星、辰、云、水、氵、王、大、君", "口、宀、虫、艹、木、田、心、月、马、羊",
            "艹、禾、金、玉、木、亻、宀、米、糸、寸", "足、金、白、玉、月、田、豆、米、马、禾", "木、禾、金、玉、豆、米、田、山、月、水",
            "米、豆、虫、木、禾、玉、山、日、宀、冖", "宀、马、亻、人、鱼、月、门、田、水、心", "豆、米、禾、氵、金、玉、木、月、亻、宀"};

    private NamingRoutes() {
    }

    static void add() {
        StandInServer.route(HOST, "/bazi", call -> encrypted(bazi(call), API_KEY, API_IV));
        StandInServer.route(HOST, "/jieming", call -> encrypted(jieming(call), API_KEY, API_IV));
        StandInServer.route(HOST, "/qiming", call -> encrypted(qiming(call), API_KEY, API_IV));
        StandInServer.route(HOST, "/jixiong", call -> encrypted(jixiong(call), JIXIONG_KEY, JIXIONG_KEY));
        // the naming records that NamingRecordSync keeps on the order service (signed as PayApi signs)
        for (String host : new String[]{"api.orderservice.example", "sandbox-api.payservice.example"}) {
            StandInServer.route(host, "/order_app/records", call -> PayRoutes.signatureValid(call) ? records(call)
                    : StandInServer.Answer.status(401, "{\"message\":\"HMAC signature cannot be verified\"}"));
        }
    }

    /** The saved records, in the order they came. */
    private static final java.util.List<com.google.gson.JsonObject> RECORDS = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** POST saves a record (device_sn, user_id, entity_name, attributes) and answers its id; GET lists the owner's records a page at a time. */
    private static StandInServer.Answer records(StandInServer.Call call) {
        if ("POST".equals(call.method)) {
            com.google.gson.JsonObject record = new com.google.gson.JsonObject();
            record.addProperty("id", "record-" + (RECORDS.size() + 1));
            record.addProperty("device_sn", call.param("device_sn"));
            record.addProperty("user_id", call.param("user_id"));
            record.addProperty("entity_name", call.param("entity_name"));
            record.add("attributes", new com.google.gson.JsonParser().parse(call.param("attributes")));
            RECORDS.add(record);
            return StandInServer.Answer.json(record.toString());
        }
        int page = Integer.parseInt(call.params.getOrDefault("page", "1"));
        int perPage = Integer.parseInt(call.params.getOrDefault("per_page", "20"));
        com.google.gson.JsonArray mine = new com.google.gson.JsonArray();
        for (com.google.gson.JsonObject record : RECORDS) {
            boolean owner = call.param("user_id") != null
                    ? call.param("user_id").equals(record.get("user_id").isJsonNull() ? null : record.get("user_id").getAsString())
                    : String.valueOf(call.param("device_sn")).equals(record.get("device_sn").isJsonNull() ? null : record.get("device_sn").getAsString());
            if (owner) {
                mine.add(record);
            }
        }
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(mine.size(), page * perPage); i++) {
            list.add(listed(mine.get(i).getAsJsonObject()));
        }
        return StandInServer.Answer.json("{\"list\":" + list + ",\"meta\":{\"page\":{\"current\":" + page
                + ",\"total_page\":" + Math.max(1, (mine.size() + perPage - 1) / perPage) + "}}}");
    }

    /** The naming services of the pay points (NamingPayHelper's names for 100600001-3). */
    private static final java.util.Map<String, String> SERVICES = new java.util.HashMap<>();

    static {
        SERVICES.put("100600001", "zixuanqiming");
        SERVICES.put("100600002", "tuijianqiming");
        SERVICES.put("100600003", "jixiangqiming");
    }

    /** A record as the list gives it: its attributes as fields, and the services its paid orders bought. */
    private static com.google.gson.JsonObject listed(com.google.gson.JsonObject record) {
        com.google.gson.JsonObject answer = record.deepCopy();
        if (record.get("attributes").isJsonObject()) {
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : record.getAsJsonObject("attributes").entrySet()) {
                if (!answer.has(e.getKey())) {
                    answer.add(e.getKey(), e.getValue());
                }
            }
        }
        com.google.gson.JsonArray services = new com.google.gson.JsonArray();
        for (String[] paid : PayRoutes.paidProducts(record.get("id").getAsString())) {
            if (SERVICES.containsKey(paid[1])) {
                com.google.gson.JsonObject service = new com.google.gson.JsonObject();
                service.addProperty("order_id", paid[0]);
                service.addProperty("name", SERVICES.get(paid[1]));
                services.add(service);
            }
        }
        com.google.gson.JsonObject serviceList = new com.google.gson.JsonObject();
        serviceList.add("list", services);
        answer.add("services", serviceList);
        return answer;
    }

    /** The birth moment of a request: year, month, day, hour. */
    private static int[] birth(String birthday, String hour) {
        String[] parts = birthday.trim().split("[- ]+");
        int h = hour != null ? Integer.parseInt(hour.trim()) : parts.length > 3 ? Integer.parseInt(parts[3]) : 0;
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), h};
    }

    /** The four pillars as indexes of the sixty: year, month, day, hour (stem = i % 10, branch = i % 12). */
    static int[] pillars(int year, int month, int day, int hour) {
        // The start of spring is taken here as 4 February in every year, from the first hour of
        // that day. The real solar term moves between about the 3rd and the 5th and begins at a
        // set moment, so a birth close to it can get a different year pillar than a true calendar
        // would give.
        int y = (month < 2 || (month == 2 && day < TERM_DAY[1])) ? year - 1 : year;
        int yearStem = Math.floorMod(y - 4, 10);
        int yearBranch = Math.floorMod(y - 4, 12);
        // Each month pillar also changes on a fixed day taken from TERM_DAY. The real solar terms
        // shift by about a day from year to year and take effect at a given hour, so a birth on or
        // next to a term day may be placed in the neighbouring month.
        int term = day >= TERM_DAY[month - 1] ? month : month - 1;
        int monthBranch = term % 12;
        int monthStem = (yearStem % 5 * 2 + 2 + Math.floorMod(monthBranch - 2, 12)) % 10;
        long jdn = LocalDate.of(year, month, day).toEpochDay() + 2440588;
        int dayIndex = (int) Math.floorMod(jdn + 49, 60);
        int hourBranch = (hour + 1) / 2 % 12;
        int hourStem = (dayIndex % 10 % 5 * 2 + hourBranch) % 10;
        return new int[]{sixty(yearStem, yearBranch), sixty(monthStem, monthBranch), dayIndex, sixty(hourStem, hourBranch)};
    }

    private static int sixty(int stem, int branch) {
        for (int i = 0; i < 60; i++) {
            if (i % 10 == stem && i % 12 == branch) {
                return i;
            }
        }
        throw new IllegalArgumentException();
    }

    /** How many of the eight characters hold each element. */
    private static int[] elementCounts(int[] pillars) {
        int[] counts = new int[5];
        for (int p : pillars) {
            counts[p % 10 / 2]++;
            counts[BRANCH_ELEMENT[p % 12]]++;
        }
        return counts;
    }

    /** The favourable elements: yong, xi, xian, chou, ji (indexes into ELEMENTS). */
    private static int[] favourable(int[] pillars, int[] counts) {
        int self = pillars[2] % 10 / 2;
        boolean strong = counts[self] + counts[(self + 4) % 5] >= 4;
        return strong
                ? new int[]{(self + 3) % 5, (self + 2) % 5, (self + 1) % 5, self, (self + 4) % 5}
                : new int[]{(self + 4) % 5, self, (self + 1) % 5, (self + 2) % 5, (self + 3) % 5};
    }

    private static String lunarText(int year, int month, int day, int hour) {
        long offset = LocalDate.of(year, month, day).toEpochDay() - LocalDate.of(1900, 1, 31).toEpochDay();
        int y = 1900;
        while (offset >= yearDays(y)) {
            offset -= yearDays(y++);
        }
        int leap = LUNAR_INFO[y - 1900] & 0xf;
        int m = 1;
        boolean isLeap = false;
        while (true) {
            int days = isLeap ? ((LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29) : monthDays(y, m);
            if (offset < days) {
                break;
            }
            offset -= days;
            if (!isLeap && m == leap) {
                isLeap = true;
            } else {
                isLeap = false;
                m++;
            }
        }
        int d = (int) offset + 1;
        String dayText = d == 10 ? "初十" : d == 20 ? "二十" : d == 30 ? "三十"
                : DAY_NUMBERS[d / 10] + DIGITS.charAt((d - 1) % 10);
        return STEMS.charAt(Math.floorMod(y - 4, 10)) + "" + BRANCHES.charAt(Math.floorMod(y - 4, 12)) + "年"
                + (isLeap ? "闰" : "") + LUNAR_MONTHS[m - 1] + "月" + dayText + " " + BRANCHES.charAt((hour + 1) / 2 % 12) + "时";
    }

    private static int monthDays(int year, int month) {
        return (LUNAR_INFO[year - 1900] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    private static int yearDays(int year) {
        int sum = (LUNAR_INFO[year - 1900] & 0xf) == 0 ? 0 : (LUNAR_INFO[year - 1900] & 0x10000) != 0 ? 30 : 29;
        for (int m = 1; m <= 12; m++) {
            sum += monthDays(year, m);
        }
        return sum;
    }

    /** bazi?birthday=yyyy-MM-dd HH&gender=1|0 (1 male): the XiYongShenModel. */
    private static String bazi(StandInServer.Call call) {
        int[] b = birth(call.param("birthday"), null);
        int[] p = pillars(b[0], b[1], b[2], b[3]);
        int[] counts = elementCounts(p);
        int[] fav = favourable(p, counts);
        StringBuilder stems = new StringBuilder();
        StringBuilder branches = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            stems.append(i == 0 ? "" : ",").append(q(String.valueOf(STEMS.charAt(p[i] % 10))));
            branches.append(i == 0 ? "" : ",").append(q(String.valueOf(BRANCHES.charAt(p[i] % 12))));
        }
        int[] percent = new int[5];
        int rest = 100;
        for (int e = 0; e < 5; e++) {
            percent[e] = e == 4 ? rest : counts[e] * 100 / 8;
            rest -= percent[e];
        }
        return "{\"ret\":1,\"data\":{"
                + "\"gender\":" + q("1".equals(call.param("gender")) ? "男" : "女")
                + ",\"shengxiao\":" + q(String.valueOf(ANIMALS.charAt(p[0] % 12)))
                + ",\"solar\":" + q(b[0] + "年" + b[1] + "月" + b[2] + "日 " + b[3] + "时")
                + ",\"lunar\":" + q(lunarText(b[0], b[1], b[2], b[3]))
                + ",\"tiangan\":[" + stems + "],\"dizhi\":[" + branches + "]"
                + ",\"yongshen\":" + el(fav[0]) + ",\"xishen\":" + el(fav[1]) + ",\"xianshen\":" + el(fav[2])
                + ",\"choushen\":" + el(fav[3]) + ",\"jishen\":" + el(fav[4]) + ",\"xiyongshen\":" + el(fav[0])
                + ",\"mu\":" + percent[0] + ",\"huo\":" + percent[1] + ",\"tu\":" + percent[2]
                + ",\"jin\":" + percent[3] + ",\"shui\":" + percent[4] + "}}";
    }

    /** A character's pinyin with its tone mark, or the character itself when pinyin4j has none. */
    static String pinyin(char c) {
        try {
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            format.setToneType(HanyuPinyinToneType.WITH_TONE_MARK);
            format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
            String[] all = PinyinHelper.toHanyuPinyinStringArray(c, format);
            // pinyin4j marks the third tone with a breve; pinyin writes a caron
            return all == null || all.length == 0 ? String.valueOf(c) : all[0].replace('ă', 'ǎ').replace('ĕ', 'ě')
                    .replace('ĭ', 'ǐ').replace('ŏ', 'ǒ').replace('ŭ', 'ǔ');
        } catch (Exception e) {
            return String.valueOf(c);
        }
    }

    /** The element of a character by the five sounds of its initial: lips water, tongue fire, molars wood, teeth metal, throat earth. */
    static int element(char c) {
        String p = pinyin(c);
        char first = p.isEmpty() ? 'a' : p.charAt(0);
        if ("bpmf".indexOf(first) >= 0) {
            return 4;
        }
        if ("dtnl".indexOf(first) >= 0) {
            return 1;
        }
        if ("gkh".indexOf(first) >= 0) {
            return 0;
        }
        if ("zcsrjqx".indexOf(first) >= 0) {
            return 3;
        }
        return 2;
    }

    /** jieming?dateType&sex=1|0&birthday=yyyy-MM-dd&hour=HH&family_name&given_name: the JieMingBean. */
    private static String jieming(StandInServer.Call call) {
        int[] b = birth(call.param("birthday"), call.param("hour"));
        int[] p = pillars(b[0], b[1], b[2], b[3]);
        int[] fav = favourable(p, elementCounts(p));
        String family = call.param("family_name");
        String given = call.param("given_name");
        String name = family + given;
        StringBuilder reading = new StringBuilder();
        StringBuilder rows = new StringBuilder();
        int score = 80;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            int e = element(c);
            String py = pinyin(c);
            reading.append(i == 0 ? "" : " ").append(py);
            String fit = "";
            if (i >= family.length()) {
                if (e == fav[0] || e == fav[1]) {
                    score += 8;
                    fit = "，合乎八字所喜";
                } else if (e == fav[3] || e == fav[4]) {
                    score -= 6;
                    fit = "，为八字所忌";
                }
            }
            rows.append(i == 0 ? "" : ",").append("{\"tvTitle\":").append(q(String.valueOf(c)))
                    .append(",\"tvpinyin\":").append(q(py)).append(",\"tvWuxing\":").append(el(e))
                    .append(",\"tvWuxingId\":").append(e)
                    .append(",\"tvjieShao\":").append(q("「" + c + "」读作" + py + "，五行属" + ELEMENTS.charAt(e) + fit + "。"))
                    .append(",\"tvContent\":").append(q(i < family.length() ? "姓氏用字。" : "名字用字，取其音韵与五行之意。"))
                    .append("}");
        }
        score = Math.max(60, Math.min(99, score));
        String common = commonInfo(call, b, family, given, score);
        int animal = p[0] % 12;
        return "{\"ret\":1,\"data\":{"
                + "\"ZiXing\":{\"commonInfo\":" + common + ",\"score\":{\"scoreValue\":" + score + "}"
                + ",\"tips\":{\"tip_text\":\"名字读音：\",\"tip_value\":" + q(reading.toString()) + "}"
                + ",\"data\":[" + rows + "]}"
                + ",\"ZiLiao\":{\"commonInfo\":" + common + ",\"score\":{\"scoreValue\":" + score + "}"
                + ",\"data\":{\"rizhuxingge\":" + q(DAY_MASTER[p[2] % 10]) + "}}"
                + ",\"ShengXiao\":{\"commonInfo\":" + common
                + ",\"tips\":{\"shengXiaoInfo\":" + q("宝宝生肖属" + ANIMALS.charAt(animal))
                + ",\"shengXiaoUrl\":" + q("https://assets.example/shengxiao/" + animal + ".png") + "}"
                + ",\"data\":{\"shengXiaoXi\":" + q("生肖喜用：\n属" + ANIMALS.charAt(animal) + "者起名宜用：" + ANIMAL_RADICALS[animal])
                + ",\"ziweiTv\":" + q(b[0] + "年生人属" + ANIMALS.charAt(animal) + "，流年运势随天干地支而变。") + "}}"
                + "}}";
    }

    private static String commonInfo(StandInServer.Call call, int[] b, String family, String given, int score) {
        return "{\"sex_text\":\"性别：\",\"sex_value\":" + q("1".equals(call.param("sex")) ? "男" : "女")
                + ",\"lunar_text\":\"农历：\",\"lunar_value\":" + q(lunarText(b[0], b[1], b[2], b[3]))
                + ",\"solar_text\":\"公历：\",\"solar_value\":" + q(b[0] + "年" + b[1] + "月" + b[2] + "日 " + b[3] + "时")
                + ",\"zonghescore_text\":\"综合评分：\",\"zonghescore_value\":" + q(String.valueOf(score))
                + ",\"familyname\":" + chars(family) + ",\"givenname\":" + chars(given) + "}";
    }

    private static String chars(String text) {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            out.append(i == 0 ? "" : ",").append("{\"zi\":").append(q(String.valueOf(c))).append(",\"word\":")
                    .append(q(pinyin(c))).append(",\"wuxing\":").append(el(element(c))).append("}");
        }
        return out.append("]").toString();
    }

    /** Characters often given in names, for boys and for girls. */
    private static final String BOY_CHARACTERS = "浩宇轩泽博文昊天俊杰子涵睿哲皓晨嘉懿铭瑞锦程思远明辉志强建国永康启航毅恒诚正弘毅景行乐安知远承宗";
    private static final String GIRL_CHARACTERS = "欣怡梓涵诗雨佳琪雅静婉清若曦梦瑶可馨语嫣心悦书瑶紫萱思彤安然素心晓月雪莹灵珊慧敏";

    /** qiming?birthday=yyyyMMddHH&gender=1|0&is_single=1|0&family_name: names for the child, graded by the favourable elements. */
    private static String qiming(StandInServer.Call call) {
        String b = call.param("birthday").trim();
        int year = Integer.parseInt(b.substring(0, 4));
        int month = Integer.parseInt(b.substring(4, 6));
        int day = Integer.parseInt(b.substring(6, 8));
        int hour = b.length() >= 10 ? Integer.parseInt(b.substring(8, 10)) : 0;
        int[] p = pillars(year, month, day, hour);
        int[] fav = favourable(p, elementCounts(p));
        boolean single = "1".equals(call.param("is_single"));
        String family = call.param("family_name");
        String pool = "1".equals(call.param("gender")) ? BOY_CHARACTERS : GIRL_CHARACTERS;
        java.util.List<String> daji = new java.util.ArrayList<>();
        java.util.List<String> ji = new java.util.ArrayList<>();
        java.util.List<String> yiban = new java.util.ArrayList<>();
        for (int i = 0; i < pool.length(); i++) {
            for (int j = 0; j < (single ? 1 : pool.length()); j++) {
                String given = single ? String.valueOf(pool.charAt(i)) : "" + pool.charAt(i) + pool.charAt(j);
                if (!single && i == j || family.contains(given.substring(0, 1))) {
                    continue;
                }
                int good = 0;
                int bad = 0;
                for (int k = 0; k < given.length(); k++) {
                    int e = element(given.charAt(k));
                    good += (e == fav[0] || e == fav[1]) ? 1 : 0;
                    bad += (e == fav[3] || e == fav[4]) ? 1 : 0;
                }
                if (bad == 0 && good == given.length()) {
                    daji.add(given);
                } else if (bad == 0 && good > 0) {
                    ji.add(given);
                } else if (bad < given.length()) {
                    yiban.add(given);
                }
            }
        }
        StringBuilder familyPinyin = new StringBuilder();
        StringBuilder familyWuxing = new StringBuilder();
        for (int i = 0; i < family.length(); i++) {
            familyPinyin.append(i == 0 ? "" : "|").append(pinyin(family.charAt(i)));
            familyWuxing.append(i == 0 ? "" : "|").append(ELEMENTS.charAt(element(family.charAt(i))));
        }
        int seed = Math.floorMod(p[2] * 7 + p[3], 60);
        return "{\"name\":" + q(family) + ",\"sex\":" + q("1".equals(call.param("gender")) ? "男" : "女")
                + ",\"solar\":" + q(year + "年" + month + "月" + day + "日 " + hour + "时")
                + ",\"yongshen\":" + el(fav[0]) + ",\"xishen\":" + el(fav[1]) + ",\"xianshen\":" + el(fav[2])
                + ",\"xiyongshen\":" + q("" + ELEMENTS.charAt(fav[0]) + ELEMENTS.charAt(fav[1]))
                + ",\"family_pinyin\":" + q(familyPinyin.toString()) + ",\"family_wuxing\":" + q(familyWuxing.toString())
                + ",\"daji\":" + names(daji, 0, 30) + ",\"ji\":" + names(ji, 0, 30) + ",\"yiban\":" + names(yiban, 0, 30)
                + ",\"tuijian\":" + names(daji.isEmpty() ? ji : daji, seed, 21) + ",\"tianjiang\":" + names(ji.isEmpty() ? daji : ji, seed, 14) + "}";
    }

    /** Up to count names from the list, starting at an offset drawn from the birth time. */
    private static String names(java.util.List<String> list, int offset, int count) {
        StringBuilder out = new StringBuilder("[");
        for (int n = 0; n < Math.min(count, list.size()); n++) {
            String given = list.get((offset + n) % list.size());
            StringBuilder py = new StringBuilder();
            StringBuilder wx = new StringBuilder();
            for (int k = 0; k < given.length(); k++) {
                py.append(k == 0 ? "" : "|").append(pinyin(given.charAt(k)));
                wx.append(ELEMENTS.charAt(element(given.charAt(k))));
            }
            out.append(n == 0 ? "" : ",").append("{\"hanzi\":").append(q(given)).append(",\"pinyin\":").append(q(py.toString()))
                    .append(",\"wuxing\":").append(q(wx.toString())).append("}");
        }
        return out.append("]").toString();
    }

    /** jixiong?family_name&given_name&gender&birthday=yyyy-MM-dd HH&namecount: the four fortunes of the name. */
    private static String jixiong(StandInServer.Call call) {
        int[] b = birth(call.param("birthday"), null);
        int[] p = pillars(b[0], b[1], b[2], b[3]);
        int[] fav = favourable(p, elementCounts(p));
        String given = call.param("given_name");
        int good = 0;
        for (int i = 0; i < given.length(); i++) {
            int e = element(given.charAt(i));
            good += (e == fav[0] || e == fav[1]) ? 1 : (e == fav[3] || e == fav[4]) ? -1 : 0;
        }
        String[] fields = {"shiYe", "xueYe", "caiYun", "marriage"};
        String[] words = {"事业", "学业", "财运", "感情"};
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            int grade = Math.max(1, Math.min(5, 3 + good + ((p[i] % 12) % 3 == 0 ? 1 : 0) - ((p[i] % 10) % 4 == 3 ? 1 : 0)));
            String remark = words[i] + (grade >= 4 ? "运势旺盛，得" : grade == 3 ? "运势平稳，宜借" : "运势偏弱，需补")
                    + ELEMENTS.charAt(fav[0]) + "之助" + (grade >= 4 ? "，多有收获。" : "，循序渐进。");
            data.append(i == 0 ? "" : ",").append(q(fields[i])).append(":{\"grade\":").append(grade)
                    .append(",\"remark\":").append(q(remark)).append("}");
        }
        return "{\"ret\":1,\"data\":{" + data + "}}";
    }

    private static String el(int e) {
        return q(String.valueOf(ELEMENTS.charAt(e)));
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    /** AES/CBC/NoPadding over the UTF-8 text zero-filled to the block, then Base64, as AesDecryptor reads it. */
    static StandInServer.Answer encrypted(String json, String key, String iv) {
        try {
            byte[] plain = json.getBytes(StandardCharsets.UTF_8);
            byte[] padded = new byte[(plain.length + 15) / 16 * 16];
            System.arraycopy(plain, 0, padded, 0, plain.length);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            String body = Base64.getEncoder().encodeToString(cipher.doFinal(padded));
            return new StandInServer.Answer(200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
