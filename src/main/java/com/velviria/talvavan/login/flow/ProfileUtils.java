/*
 * Collects stateless helpers for the profile screens: checks on field values, time-zone aware date
 * formatting, a password visibility toggle and image file handling. The image helpers share
 * createImageFile, which names files in the session data directory after the current millisecond.
 * decodeSampledBitmap picks a downsampling factor from the file size before decoding.
 */
package com.velviria.talvavan.login.flow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.b.UserSession;
import com.velviria.talvavan.login.http.TalvavanUserInFo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ProfileUtils {

    /**
     * Treats null, empty, "0" and the literal text "null" as no value, so fields stored as strings
     * count as unset when they hold zero.
     */
    public static boolean isEmptyValue(String value) {
        if (TextUtils.isEmpty(value))
            return true;
        if ("0".equals(value))
            return true;
        if ("null".equals(value))
            return true;
        return false;
    }

    /*
    * 信息是否不完整
    * */
    public static boolean isProfileIncomplete(TalvavanUserInFo userInFo) {
        // Incomplete means any of: no nickname, birthday 0, or gender 2, which this check treats
        // as unset.
        return TextUtils.isEmpty(userInFo.getNickName()) || userInFo.getBirthday() == 0 || userInFo.getGender() == 2;
    }

    /**
     * 获取当前时区
     */
    public static int getTimeZoneOffset() {
        TimeZone timeZone = TimeZone.getDefault();
        // Whole hours by integer division: +5:30 (19800000 ms) gives 5 and -3:30 gives -3, so
        // half-hour zones lose their minutes.
        int offset = timeZone.getRawOffset() / 3600000;
        return offset;
    }

    /**
     * 依据时区偏移(小时)获取时区
     */
    public static TimeZone getTimeZoneWithOffset(int offset) {
        TimeZone timeZone = TimeZone.getDefault();
        // Keeps the default zone but replaces its raw offset; an offset of 8 becomes 28800000 ms.
        timeZone.setRawOffset(offset * 60 * 60 * 1000);
        return timeZone;
    }

    /**
     * 依据long型时间戳，获取格式化时间
     */
    public static String formatTime(long timestamp, int offset) {
        return formatTimeWithPattern(timestamp, offset, "yyyy-MM-dd HH");
    }

    /**
     * 依据long型时间戳, 以及时区,获取格式化时间
     *
     * @param pattern 时间格式
     */
    public static String formatTimeWithPattern(long timestamp, int offset, String pattern) {
        // timestamp is in seconds and multiplied by 1000 below, and 0 means unset and yields an
        // empty string. Example: 86400 with offset 0 and the pattern "yyyy-MM-dd HH" gives
        // "1970-01-02 00" when the zone has no daylight saving.
        if (timestamp == 0) return "";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        if (offset >= -12 && offset <= 12) {
            //范围内使用指定时区, 超出范围使用默认时区
            formatter.setTimeZone(getTimeZoneWithOffset(offset));
        }
        return formatter.format(new Date(timestamp * 1000));
    }

    /**
     * 校验昵称有效性(8个字以内)
     */
    public static boolean isValidNickname(String nickname) {
        // Whitespace-only names are rejected, but the length is counted on the untrimmed string in
        // UTF-16 units, so "  abc  " counts 7 and passes, while any 9-character name fails.
        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(nickname.trim()))
            return false;
        return nickname.length() <= 8;
    }

    public static void togglePasswordVisibility(EditText editText, ImageView imageView, boolean isVisible) {
        int type;
        if (isVisible) {
            imageView.setImageResource(R.drawable.talvavan_login_pass_visible);
            type = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        } else {
            imageView.setImageResource(R.drawable.talvavan_login_pass_novisible);
            type = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
        }
        editText.setInputType(type);
        // Changing the input type can move the cursor, so it is put back at the end of the text.
        editText.setSelection(editText.getText().toString().length());
    }

    /**
     * 拷贝文件
     */
    public static void copyStream(InputStream is, File outFile) {
        try {
            OutputStream os = new FileOutputStream(outFile);
            byte[] bytes = new byte[1024];
            int len;
            // Reads until read returns 0 or -1; both streams are closed only when copying
            // succeeds, and any failure is printed and otherwise ignored.
            while ((len = is.read(bytes)) > 0) {
                os.write(bytes, 0, len);
            }
            os.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建一个用于保存照片的图片文件 [数据目录下, 文件名为时间戳.jpg]
     */
    public static File createImageFile() {
        UserSession instance = UserSession.getInstance();
        // The name comes from the millisecond clock, so two calls in the same millisecond return
        // the same path.
        return new File(instance.getDataDir(), System.currentTimeMillis() + ".jpg");
    }

    /**
     * 保存bitmap到应用目录
     */
    public static String saveBitmap(Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            File file = ProfileUtils.createImageFile();
            fos = new FileOutputStream(file);

            /* 采用压缩转档方法 */
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);

            /* 调用flush()方法，更新BufferStream */
            fos.flush();

            /* 结束OutputStream */
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An empty string, not null, signals that saving failed.
        return "";
    }

    /**
     * 依据文件大小判断是否需要压缩
     * 策略：1M以内不压缩，1M-2M缩小2倍，2M-4M缩小4倍，4M-10M缩小10倍，10M-50M缩小50倍，50M-100M缩小100倍
     */
    public static Bitmap decodeSampledBitmap(File file) {
        int inSampleSize = 1;
        long fileSize = file.length();
        // Example: a 3 MiB file (3145728 bytes) falls in the 2 to 4 MiB band and decodes with
        // inSampleSize 4. A size exactly on a band edge, or 100 MiB and above, matches no branch
        // and keeps 1.
        if (fileSize < 1024L * 1024L) {
            inSampleSize = 1;
        } else if ((fileSize > 1024L * 1024L) && (fileSize < 2048L * 1024L)) {
            inSampleSize = 2;
        } else if ((fileSize > 2048L * 1024L) && (fileSize < 4096L * 1024L)) {
            inSampleSize = 4;
        } else if ((fileSize > 4096L * 1024L) && (fileSize < 10240L * 1024L)) {
            inSampleSize = 10;
        } else if ((fileSize > 10240L * 1024L) && (fileSize < 51200L * 1024L)) {
            inSampleSize = 50;
        } else if ((fileSize > 51200L * 1024L) && (fileSize < 102400L * 1024L)) {
            inSampleSize = 100;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel and has no alpha, half the memory of the ARGB_8888
        // default.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        if (inSampleSize <= 0) {
            options.inSampleSize = 2;
        } else {
            options.inSampleSize = inSampleSize;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
