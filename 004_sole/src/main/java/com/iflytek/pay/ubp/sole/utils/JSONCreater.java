/*
 * Serializes a TreeMap into a flat JSON object string whose entries follow the map's ascending key
 * order, with every value written as a JSON string.
 */
package com.iflytek.pay.ubp.sole.utils;

import com.iflytek.pay.ubp.commonutils.log.Logger;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class JSONCreater {
    public static String toJSON(TreeMap<String, String> params) {
        // A null or empty map gives null rather than {}.
        if (params == null || params.isEmpty()) {
            return null;
        }
        try {
            Set<String> keys = params.keySet();
            Iterator<String> iterator = keys.iterator();
            StringBuffer sb = new StringBuffer("{");
            while (iterator.hasNext()) {
                // The length is 1 only right after the opening brace, so a comma goes before every
                // entry except the first.
                if (sb.length() > 1) {
                    sb.append(',');
                }
                String key = iterator.next();
                sb.append(JSONObject.quote(key));
                sb.append(':');
                sb.append('\"');
                // Only backslashes and double quotes are escaped here; a null value is written as
                // the quoted text "null".
                sb.append(String.valueOf(params.get(key)).replace("\\", "\\\\").replace("\"", "\\\""));
                sb.append('\"');
            }
            sb.append('}');
            String strReturn = sb.toString();
            Logger.log().d(strReturn);
            return strReturn;
        } catch (Exception e) {
        }
        return null;
    }
}
