/* Stand-in for the B4A runtime's List: a wrapper around a java.util.List. */
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class List extends AbsObjectWrapper<java.util.List<Object>> {
    public List() {
    }

    public void Initialize() {
        setObject(new ArrayList<Object>());
    }

    public void Add(Object item) {
        getObject().add(item);
    }

    public Object Get(int index) {
        return getObject().get(index);
    }

    public int getSize() {
        return getObject().size();
    }

    /** Numbers sort by value, anything else by its text. */
    public void Sort(boolean ascending) {
        Comparator<Object> c = new Comparator<Object>() {
            public int compare(Object a, Object b) {
                if (a instanceof Number && b instanceof Number)
                    return Double.compare(BA.ObjectToNumber(a), BA.ObjectToNumber(b));
                return String.valueOf(a).compareTo(String.valueOf(b));
            }
        };
        Collections.sort(getObject(), ascending ? c : Collections.reverseOrder(c));
    }
}
