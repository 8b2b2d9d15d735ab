/*
 * Stand-in convention of this project's B4A runtime for custom views: LoadLayout creates the class
 * that the owner's field names, initialises it with the owner and the event name, then has it build
 * itself into the layout's placeholder panel. Props are the placeholder's designer tags (hint,
 * keyboard, value, min, max).
 */
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

public interface DesignerCustomView {
    String _initialize(BA ba, Object callback, String eventName) throws Exception;

    String _designercreateview(B4XViewWrapper base, Map props) throws Exception;
}
