/*
 * Stand-in for the B4X library B4XFloatTextField (XUI Views): a text field built into its designer
 * placeholder. Child 0 of the base is an EditText filling it (hint, keyboard and single line from the
 * props); child 1 is a thin orange bar along the bottom that marks an empty field (the owner's
 * TextChanged handlers show or hide it). Text changes (typed or set) raise <event>_TextChanged(old, new).
 */
package com.ixtemex.grapaye;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.DesignerCustomView;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.reflect.Method;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class b4xfloattextfield extends B4AClass.ImplB4AClass implements BA.SubDelegator, DesignerCustomView {
    private static HashMap<String, Method> htSubs;
    /** The base panel (designer placeholder): GetView(0) the EditText, GetView(1) the empty-field bar. */
    public B4XViewWrapper _mbase = null;
    /** Hint text; applied by _update. */
    public String _hinttext = "";
    /** Font; applied by _update when set. */
    public B4XViewWrapper.B4XFont _font = null;
    private Object _callback = null;
    private String _eventname = "";
    private EditText _et = null;

    public String _class_globals() throws Exception {
        _mbase = new B4XViewWrapper();
        _hinttext = "";
        _font = null;
        return "";
    }

    public String _initialize(BA _ba, Object _cb, String _event) throws Exception {
        innerInitialize(_ba);
        _callback = _cb;
        _eventname = _event;
        return "";
    }

    public String _designercreateview(B4XViewWrapper _base, Map _props) throws Exception {
        _mbase = _base;
        ViewGroup base = (ViewGroup) _base.getObject();
        Context ctx = base.getContext();
        float d = ctx.getResources().getDisplayMetrics().density;
        _et = new EditText(ctx);
        _et.setSingleLine(true);
        String kb = _props.ContainsKey("keyboard") ? String.valueOf(_props.Get("keyboard")) : "";
        if (kb.equalsIgnoreCase("decimal"))
            _et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        else if (kb.equalsIgnoreCase("phone"))
            _et.setInputType(InputType.TYPE_CLASS_PHONE);
        else
            _et.setInputType(InputType.TYPE_CLASS_TEXT);
        _et.setTextColor(0xFF212121);
        _et.setHintTextColor(0xFF757575);
        _et.setGravity(Gravity.CENTER_VERTICAL);
        _et.setPadding((int) (8 * d), 0, (int) (8 * d), 0);
        _hinttext = _props.ContainsKey("hint") ? String.valueOf(_props.Get("hint")) : "";
        _et.setHint(_hinttext);
        base.addView(_et, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
        int barH = Math.max(2, Math.round(3 * d));
        View bar = new View(ctx);
        bar.setBackgroundColor(0xFFFD6A0A);
        base.addView(bar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barH, 0,
                Math.max(0, _base.getHeight() - barH)));
        _et.addTextChangedListener(new TextWatcher() {
            private String old = "";

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                old = s.toString();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                BA.raiseOn(_callback, b4xfloattextfield.this, _eventname + "_TextChanged", old, s.toString());
            }
        });
        return "";
    }

    public String _gettext() throws Exception {
        return _et.getText().toString();
    }

    public String _settext(String _text) throws Exception {
        _et.setText(_text);
        return "";
    }

    /** The EditText. */
    public B4XViewWrapper _gettextfield() throws Exception {
        B4XViewWrapper w = new B4XViewWrapper();
        w.setObject(_et);
        return w;
    }

    /** Applies the hint field and the font field to the EditText. */
    public String _update() throws Exception {
        _et.setHint(_hinttext);
        if (_font != null) {
            _et.setTypeface(_font.typeface);
            _et.setTextSize(_font.size);
        }
        return "";
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

    private void innerInitialize(BA _ref) throws Exception {
        if (ba == null) {
            ba = new BA(_ref, this, htSubs, "com.ixtemex.grapaye.b4xfloattextfield");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }
}
