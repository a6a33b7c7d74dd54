/*
 * Null-tolerant helpers around org.json that return null instead of throwing.
 */
package ui.container;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON工具
 */
public class JsonUtils {

    /**
     * 解析JSON对象文本
     * @return 对象，文本不是JSON对象时为null
     */
    public static JSONObject parseObject(String text) {
        try {
            // Catching NullPointerException as well makes null text return null.
            return new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /**
     * 取对象的值
     * @return 值，对象为null或没有此键时为null
     */
    public static Object getValue(JSONObject object, String key) {
        // opt gives null for a missing key, but a key present with a JSON null value yields
        // JSONObject.NULL, not null.
        return object == null ? null : object.opt(key);
    }
}
