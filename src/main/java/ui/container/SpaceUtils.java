/*
 * Keeps one process-wide horizontal and vertical spacing in static fields: setSpace(10, 5) then
 * addSpace(2, -1) leaves 12 and 4.
 */
package ui.container;

/**
 * 组件间距工具，记录水平和垂直间距（像素）
 */
public class SpaceUtils {
    private static int horizontal;
    private static int vertical;

    /**
     * 在当前间距上增加
     */
    public static void addSpace(int x, int y) {
        horizontal += x;
        vertical += y;
    }

    /**
     * 设置间距
     */
    public static void setSpace(int x, int y) {
        horizontal = x;
        vertical = y;
    }
}
