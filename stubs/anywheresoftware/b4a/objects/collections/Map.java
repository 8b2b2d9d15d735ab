/* Stand-in for the B4A runtime's Map: a wrapper around an insertion-ordered hash map. */
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.util.LinkedHashMap;

public class Map extends AbsObjectWrapper<Map.MyMap> {
    public Map() {
    }

    public void Initialize() {
        setObject(new MyMap());
    }

    public Object Put(Object key, Object value) {
        return getObject().put(key, value);
    }

    public Object Get(Object key) {
        return getObject().get(key);
    }

    public boolean ContainsKey(Object key) {
        return getObject().containsKey(key);
    }

    public static class MyMap extends LinkedHashMap<Object, Object> {
    }
}
