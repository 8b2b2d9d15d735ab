/*
 * Shows a stored notice as a page. When the page framework passes in a root view, the page loads
 * the lyNotify layout. It fills the title and body labels from the "notices" map file in internal
 * storage, then sizes the body to fit its text. Tapping the back label returns to MainPage.
 * Initialization builds the BA context once and then runs the class_globals step, so the view
 * wrappers exist before the layout binds them.
 */
package com.ixtemex.grapaye;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

public class actnotify extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * This method table is shared by every instance, so reflection over the class runs only on the
     * first innerInitialize.
     */
    private static HashMap<String, Method> htSubs;
    public anywheresoftware.b4a.keywords.Common __c = null;
    public B4XViewWrapper _mbase = null;
    public B4XViewWrapper.XUI _xui = null;
    public B4XViewWrapper _lblback = null;
    public B4XViewWrapper _label3 = null;
    public B4XViewWrapper _lblbody = null;
    public B4XViewWrapper _lbltitle = null;
    public B4XViewWrapper _pnlbody = null;
    public anywheresoftware.b4a.objects.StringUtils _stringutils = null;
    /**
     * _class_globals sets both to empty, and they are replaced only when the notices file exists.
     * Without that file, both labels show nothing.
     */
    public String _title = "";
    public String _body = "";
    public b4a.example.dateutils _dateutils = null;
    public com.ixtemex.grapaye.main _main = null;
    public com.ixtemex.grapaye.firebasemessaging _firebasemessaging = null;
    public com.ixtemex.grapaye.donationcheck _donationcheck = null;
    public com.ixtemex.grapaye.functions _functions = null;
    public com.ixtemex.grapaye.starter _starter = null;
    public com.ixtemex.grapaye.reminder _reminder = null;
    public com.ixtemex.grapaye.b4xpages _b4xpages = null;
    public com.ixtemex.grapaye.b4xcollections _b4xcollections = null;
    public com.ixtemex.grapaye.dbutils _dbutils = null;
    public com.ixtemex.grapaye.httputils2service _httputils2service = null;
    public com.ixtemex.grapaye.xuiviewsutils _xuiviewsutils = null;
    /**
     * The layout must load before _loadnotice runs, because that method writes to the label and
     * panel wrappers the layout binds.
     */
    public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root) throws Exception{
_mbase = _root;
_root.LoadLayout("lyNotify",ba);
_loadnotice();
return "";
}
public String  _class_globals() throws Exception{
_mbase = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_lblback = new B4XViewWrapper();
_label3 = new B4XViewWrapper();
_lblbody = new B4XViewWrapper();
_lbltitle = new B4XViewWrapper();
_pnlbody = new B4XViewWrapper();
_stringutils = new anywheresoftware.b4a.objects.StringUtils();
_title = "";
_body = "";
return "";
}
public Object  _initialize(BA ba) throws Exception{
innerInitialize(ba);
return this;
}
public String  _lblback_click() throws Exception{
_b4xpages.ShowPage(ba,"MainPage");
return "";
}
public String  _loadnotice() throws Exception{
anywheresoftware.b4a.objects.collections.Map _m = null;
int _multilinetextheight = 0;
// the stored notice, if any, supplies title and body
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"notices")) {
_m = anywheresoftware.b4a.keywords.Common.File.ReadMap(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"notices");
_title = BA.ObjectToString(_m.Get("title"));
_body = BA.ObjectToString(_m.Get("body"));
 }
_lbltitle.setText(BA.ObjectToCharSequence(_title));
_lblbody.setText(BA.ObjectToCharSequence(_body));
// grow the body label and its panel to fit the text
_multilinetextheight = _stringutils.MeasureMultilineTextHeight((android.widget.TextView)(_lblbody.getObject()),BA.ObjectToCharSequence(_lblbody.getText()));
_lblbody.setHeight(_multilinetextheight);
// The panel is 30 dip taller than the label. For example, a 200 px label on a screen with density
// 2.0 gives a 260 px panel.
_pnlbody.setHeight(_lblbody.getHeight()+anywheresoftware.b4a.keywords.Common.DipToCurrent(30));
return "";
}
    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
return BA.SubDelegator.SubNotFound;
}
private void innerInitialize(BA _ref) throws Exception {
  // The BA context is created only on the first call. Later calls reuse it and only rerun the
  // globals step.
  if (ba == null) {
    ba = new BA(_ref, this, htSubs, "com.ixtemex.grapaye.actnotify");

        if (htSubs == null) {
            ba.loadHtSubs(this.getClass());
            htSubs = ba.htSubs;
        }
  }
        // Both branches run the class_globals step, which recreates every view wrapper and clears
        // the notice strings.
        if (BA.isShellModeRuntimeCheck(ba)) {
            this.getClass().getMethod("_class_globals", com.ixtemex.grapaye.actnotify.class).invoke(this, new Object[] {null});
        } else {
            ba.raiseEvent2(null, true, "class_globals", false);
        }
}
}
