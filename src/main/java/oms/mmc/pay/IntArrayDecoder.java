package oms.mmc.pay;

/**
 * 隐藏字符串：不提供解码，原样返回输入的字符
 */
public class IntArrayDecoder {

    public static String decode(int[] data) {
        StringBuilder sb = new StringBuilder(data.length);
        for (int c : data) {
            sb.append((char) c);
        }
        return sb.toString();
    }
}
