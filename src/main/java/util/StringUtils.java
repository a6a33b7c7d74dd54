package util;

/**
 * 文本相关工具类
 */
public class StringUtils {
    /**
     * 判断两个字符串内容是否完全相等
     *
     * @param text1 第一个字符串
     * @param text2 第二个字符串
     * @return 是否完全相同
     */
    public static boolean equalsNullSafe(String text1, String text2) {
        // Two nulls count as equal; null never equals a string, not even an empty one.
        return text1 == null ? text2 == null : text1.equals(text2);
    }

    /**
     * 判断文本内容是否为空
     *
     * @param text 文本内容
     * @return 是否为空
     */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * 通过指定的左右文本值获取中间的文本值
     *
     * @param content 原始文本内容
     * @param left    左边文本值
     * @param right   右边文本值
     * @param full    true则包括指定的左右文本值，否则不包括
     * @return 中间文本值，没找到为空文本
     */
    public static String substringBetween(String content, String left, String right, boolean full) {
        // Null content throws; a missing left or right marker yields "".
        int startIndex = content.indexOf(left);
        if (startIndex == -1) return "";

        // The search for right starts after left ends, so the markers never overlap: "a(b)c" with
        // "(" and ")" gives "b", or "(b)" when full is true.
        int endIndex = content.indexOf(right, startIndex + left.length());
        if (endIndex == -1) return "";

        return full ?
                substringByIndex(content, startIndex, endIndex + right.length() - 1)
                : substringByIndex(content, startIndex + left.length(), endIndex - 1);
    }

    /**
     * 通过索引的值获取中间的文本值
     *
     * @param content    原始文本内容
     * @param startIndex 起始索引值
     * @param endIndex   结束索引值
     * @return 中间的文本值
     */
    public static String substringByIndex(String content, int startIndex, int endIndex) {
        // endIndex is inclusive, hence the +1: ("abc", 0, 1) gives "ab".
        return content.substring(startIndex, endIndex + 1);
    }

    /**
     * 字符串转数字
     *
     * @param text 原始数字内容
     * @return 数字值
     */
    public static double parseDouble(String text) {
        return Double.parseDouble(text);
    }

    /**
     * 解码字节组
     *
     * @param data    字节组
     * @param charset 编码名称
     * @return Text
     */
    public static String decodeWithCharset(byte[] data, String charset) {
        try {
            // An unknown or invalid charset name falls back to the platform default charset.
            return new String(data, charset);
        } catch (Exception e) {
            return new String(data);
        }
    }
}
