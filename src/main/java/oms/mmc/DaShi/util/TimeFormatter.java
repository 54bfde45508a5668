/*
 * Formats a second count as zero-padded minutes and seconds.
 */
package oms.mmc.DaShi.util;

import java.util.Locale;

/**
 * 倒计时格式化。
 */
public class TimeFormatter {

    /** 秒数格式化为 "mm:ss"，如 125 为 "02:05"。 */
    public static String format(int seconds) {
        // Minutes are not capped, so 6000 gives "100:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
