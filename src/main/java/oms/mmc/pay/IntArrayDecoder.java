/*
 * Returns the array's Arrays.toString text, such as "[1, 2]", with no decoding.
 */
package oms.mmc.pay;

import java.util.Arrays;

/**
 * 隐藏字符串：不提供解码，原样返回输入（数字本身）
 */
public class IntArrayDecoder {
    public static String decode(int[] data) {
        return Arrays.toString(data);
    }
}
