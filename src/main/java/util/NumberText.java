package util;

public class NumberText {
    /**
	 * 把数字格式化为文本格式
     * @param number 输入数字
     * @return 输出字符串
     */
    public static String formatDouble(double number) {
        // Uses Java's double text form, so 3.0 becomes "3.0", not "3".
        return String.valueOf(number);
    }

}
