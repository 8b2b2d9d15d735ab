/* Stand-in for the B4A runtime's JSONParser and JSONGenerator, on Android's org.json. */
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;

public class JSONParser extends AbsObjectWrapper<JSONTokener> {
    public void Initialize(String text) {
        setObject(new JSONTokener(text));
    }

    public Map NextObject() throws JSONException {
        Map map = new Map();
        map.setObject(toMap(new JSONObject(getObject())));
        return map;
    }

    private static Object fromJson(Object o) throws JSONException {
        if (o instanceof JSONObject)
            return toMap((JSONObject) o);
        if (o instanceof JSONArray) {
            JSONArray a = (JSONArray) o;
            java.util.List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < a.length(); i++)
                list.add(fromJson(a.get(i)));
            return list;
        }
        return o == JSONObject.NULL ? null : o;
    }

    private static Map.MyMap toMap(JSONObject json) throws JSONException {
        Map.MyMap m = new Map.MyMap();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            m.put(key, fromJson(json.get(key)));
        }
        return m;
    }

    public static class JSONGenerator {
        private JSONObject json;

        public void Initialize(Map map) throws JSONException {
            json = (JSONObject) toJson(map.getObject());
        }

        private static Object toJson(Object o) throws JSONException {
            if (o instanceof java.util.Map) {
                JSONObject j = new JSONObject();
                for (java.util.Map.Entry<?, ?> e : ((java.util.Map<?, ?>) o).entrySet())
                    j.put(String.valueOf(e.getKey()), toJson(e.getValue()));
                return j;
            }
            if (o instanceof java.util.List) {
                JSONArray a = new JSONArray();
                for (Object item : (java.util.List<?>) o)
                    a.put(toJson(item));
                return a;
            }
            return o == null ? JSONObject.NULL : o;
        }

        public String ToString() {
            return json.toString();
        }
    }
}
