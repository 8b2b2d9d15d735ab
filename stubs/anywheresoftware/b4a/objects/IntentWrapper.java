/* Stand-in for the B4A runtime's Intent object: a wrapper around android.content.Intent. */
package anywheresoftware.b4a.objects;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import anywheresoftware.b4a.AbsObjectWrapper;

public class IntentWrapper extends AbsObjectWrapper<Intent> {
    public IntentWrapper() {
    }

    public void Initialize(String action, String uri) {
        setObject(uri.length() == 0 ? new Intent(action) : new Intent(action, Uri.parse(uri)));
    }

    public void PutExtra(String name, Object value) {
        Bundle b = new Bundle();
        if (value instanceof Integer)
            b.putInt(name, (Integer) value);
        else if (value instanceof Long)
            b.putLong(name, (Long) value);
        else if (value instanceof Double)
            b.putDouble(name, (Double) value);
        else if (value instanceof Boolean)
            b.putBoolean(name, (Boolean) value);
        else
            b.putString(name, String.valueOf(value));
        getObject().putExtras(b);
    }

    public void SetType(String type) {
        getObject().setType(type);
    }

    public void WrapAsIntentChooser(String title) {
        setObject(Intent.createChooser(getObject(), title));
    }

    public boolean HasExtra(String name) {
        return getObject().hasExtra(name);
    }

    @SuppressWarnings("deprecation")
    public Object GetExtra(String name) {
        return getObject().getExtras().get(name);
    }
}
