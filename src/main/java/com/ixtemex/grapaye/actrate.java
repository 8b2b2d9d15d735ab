/*
 * Edits six tax tiers kept in one row of tblRates in the main page's database. Each tier has two
 * entry fields. Their values are joined with ':' into one column, ci1 to ci6, of row id 2, while
 * row id 1 holds the defaults. When the page is created, the layout loads and _loadrates fills the
 * twelve fields from the row 2 strings. The update button writes the fields back to row 2. After a
 * Yes, the reset label copies row 1 over row 2 and reloads the fields.
 */
package com.ixtemex.grapaye;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

public class actrate extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * This method table is shared by all instances and is loaded by reflection only on the first
     * initialize.
     */
    private static HashMap<String, Method> htSubs;
    public anywheresoftware.b4a.keywords.Common __c = null;
    public B4XViewWrapper _mbase = null;
    public B4XViewWrapper.XUI _xui = null;
    public B4XViewWrapper _btnupdatera = null;
    public B4XViewWrapper _edtfifthci = null;
    public B4XViewWrapper _edtfifthra = null;
    public B4XViewWrapper _edtfirstci = null;
    public B4XViewWrapper _edtfirstra = null;
    public B4XViewWrapper _edtfourthci = null;
    public B4XViewWrapper _edtfourthra = null;
    public B4XViewWrapper _edtsecondci = null;
    public B4XViewWrapper _edtsecondra = null;
    public B4XViewWrapper _edtsixthci = null;
    public B4XViewWrapper _edtsixthra = null;
    public B4XViewWrapper _edtthirdci = null;
    public B4XViewWrapper _edtthirdra = null;
    public B4XViewWrapper _lblback = null;
    public B4XViewWrapper _lblreset = null;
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
     * The layout must load first, because _loadrates writes into the entry wrappers it binds.
     */
    public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root) throws Exception{
_mbase = _root;
_root.LoadLayout("lyEditRates",ba);
_loadrates();
return "";
}
/**
 * No field is checked before writing, so whatever text the twelve fields hold is stored, and all
 * six tiers are written together.
 */
public String  _btnupdatera_click() throws Exception{
// each tier is stored as the two field values joined by ':'
String _ci1 = "";
String _ci2 = "";
String _ci3 = "";
String _ci4 = "";
String _ci5 = "";
String _ci6 = "";
// For example, a first tier field of 1000 and a rate field of 7.5 give ci1 = "1000:7.5".
_ci1 = anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_edtfirstci.getText())+":"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_edtfirstra.getText());
_ci2 = anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_edtsecondci.getText())+":"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_edtsecondra.getText());
_ci3 = anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_edtthirdci.getText())+":"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_edtthirdra.getText());
_ci4 = anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_edtfourthci.getText())+":"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_edtfourthra.getText());
_ci5 = anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_edtfifthci.getText())+":"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_edtfifthra.getText());
_ci6 = anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_edtsixthci.getText())+":"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_edtsixthra.getText());
// Only row id 2 changes, so the defaults in row 1 stay available for the reset. If row 2 does not
// exist, no row is updated.
_b4xpages.GetMainPage(ba).database.ExecNonQuery2("UPDATE tblrates SET ci1 = ?,ci2 = ?,ci3 = ?,ci4 = ?,ci5 = ?,ci6 = ?"+" WHERE id = 2",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_ci1,_ci2,_ci3,_ci4,_ci5,_ci6}));
// The message appears as soon as the update call returns, with no check of how many rows changed.
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("VAT Rates Updated Succesfully"),BA.ObjectToCharSequence("Complete"),ba);
return "";
}
public String  _class_globals() throws Exception{
_mbase = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_btnupdatera = new B4XViewWrapper();
_edtfifthci = new B4XViewWrapper();
_edtfifthra = new B4XViewWrapper();
_edtfirstci = new B4XViewWrapper();
_edtfirstra = new B4XViewWrapper();
_edtfourthci = new B4XViewWrapper();
_edtfourthra = new B4XViewWrapper();
_edtsecondci = new B4XViewWrapper();
_edtsecondra = new B4XViewWrapper();
_edtsixthci = new B4XViewWrapper();
_edtsixthra = new B4XViewWrapper();
_edtthirdci = new B4XViewWrapper();
_edtthirdra = new B4XViewWrapper();
_lblback = new B4XViewWrapper();
_lblreset = new B4XViewWrapper();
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
public void  _lblreset_click() throws Exception{
// Starting at state 0, resume shows the dialog and returns at once. The rest of the flow runs when
// the dialog answer arrives.
ResumableSub_lblReset_Click rsub = new ResumableSub_lblReset_Click(this);
rsub.resume(ba, null);
}
// asks for confirmation, then copies the rates of row 1 over those of row 2
public static class ResumableSub_lblReset_Click extends BA.ResumableSub {
public ResumableSub_lblReset_Click(com.ixtemex.grapaye.actrate parent) {
this.parent = parent;
}
com.ixtemex.grapaye.actrate parent;
/**
 * These fields keep state between pauses: the dialog answer, the row 1 query and the six tier
 * strings copied from it.
 */
int _result = 0;
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _resultset = null;
String _c1 = "";
String _c2 = "";
String _c3 = "";
String _c4 = "";
String _c5 = "";
String _c6 = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each case is one step of the reset. A case sets the next state, then either breaks to run it
    // at once or returns to wait, and state -1 ends the flow.
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.Msgbox2Async(BA.ObjectToCharSequence("Are you sure you want to reset to Default Tax Rates"),BA.ObjectToCharSequence("Restore Default"),"Yes","Cancel","No",anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null)),ba,true);
// The flow pauses until the msgbox_result event. The answer then arrives in result[0] when state 9
// resumes.
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, null);
this.state = 9;
return;
case 9:
this.state = 1;
_result = (Integer) result[0];
;
if (true) break;

case 1:
this.state = 8;
// Only Yes leads on to the copy. Cancel and No go to state 8 and end without touching the
// database.
if (_result==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// Row 1 supplies the default tier strings.
_resultset = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.ResultSetWrapper(), parent._b4xpages.GetMainPage(ba).database.ExecQuery("SELECT * FROM tblRates WHERE id = 1"));
// These empty strings are the fallback. If row 1 is missing, state 4 skips the read and row 2 is
// overwritten with six empty values.
_c1 = "";
_c2 = "";
_c3 = "";
_c4 = "";
_c5 = "";
_c6 = "";
if (true) break;

case 4:
this.state = 7;
if (_resultset.getRowCount()>0) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
_resultset.setPosition(0);
_c1 = _resultset.GetString("ci1");
_c2 = _resultset.GetString("ci2");
_c3 = _resultset.GetString("ci3");
_c4 = _resultset.GetString("ci4");
_c5 = _resultset.GetString("ci5");
_c6 = _resultset.GetString("ci6");
 if (true) break;

case 7:
this.state = 8;
// The result set is closed before the update, whether or not a row was read.
_resultset.Close();
parent._b4xpages.GetMainPage(ba).database.ExecNonQuery2("UPDATE tblrates SET ci1 = ?,ci2 = ?,ci3 = ?,ci4 = ?,ci5 = ?,ci6 = ?"+" WHERE id = 2",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_c1,_c2,_c3,_c4,_c5,_c6}));
// Sleep(0) hands control back to the message loop once before the fields are refreshed.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,0);
this.state = 10;
return;
case 10:
this.state = 8;
;
// This refills the twelve fields from row 2, which now holds the copied defaults.
parent._loadrates();
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Tax Rates restored to Default"),anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 8:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
/**
 * Reads row id 2 into the entry fields. If no such row exists, all six strings stay empty and each
 * field gets the helpers' result for an empty string.
 */
public String  _loadrates() throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
String _c1 = "";
String _c2 = "";
String _c3 = "";
String _c4 = "";
String _c5 = "";
String _c6 = "";
// Row 2 holds the working rates, the ones the update button and the reset write.
_rs = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.ResultSetWrapper(), _b4xpages.GetMainPage(ba).database.ExecQuery("SELECT * FROM tblRates WHERE id = 2"));
if (_rs.getRowCount()>0) { 
_rs.setPosition(0);
_c1 = _rs.GetString("ci1");
_c2 = _rs.GetString("ci2");
_c3 = _rs.GetString("ci3");
_c4 = _rs.GetString("ci4");
_c5 = _rs.GetString("ci5");
_c6 = _rs.GetString("ci6");
 }
// The result set is closed before any field is filled, so only the six copied strings are used
// after this point.
_rs.Close();
// Each stored string goes to two helpers in functions: one fills the tier's first field and the
// other fills its rate field.
_edtfirstci.setText(BA.ObjectToCharSequence(_functions.parseTierFloor(ba,_c1)));
_edtfirstra.setText(BA.ObjectToCharSequence(_functions.parseRateValue(ba,_c1)));
_edtsecondci.setText(BA.ObjectToCharSequence(_functions.parseTierFloor(ba,_c2)));
_edtsecondra.setText(BA.ObjectToCharSequence(_functions.parseRateValue(ba,_c2)));
_edtthirdci.setText(BA.ObjectToCharSequence(_functions.parseTierFloor(ba,_c3)));
_edtthirdra.setText(BA.ObjectToCharSequence(_functions.parseRateValue(ba,_c3)));
_edtfourthci.setText(BA.ObjectToCharSequence(_functions.parseTierFloor(ba,_c4)));
_edtfourthra.setText(BA.ObjectToCharSequence(_functions.parseRateValue(ba,_c4)));
_edtfifthci.setText(BA.ObjectToCharSequence(_functions.parseTierFloor(ba,_c5)));
_edtfifthra.setText(BA.ObjectToCharSequence(_functions.parseRateValue(ba,_c5)));
_edtsixthci.setText(BA.ObjectToCharSequence(_functions.parseTierFloor(ba,_c6)));
_edtsixthra.setText(BA.ObjectToCharSequence(_functions.parseRateValue(ba,_c6)));
return "";
}
public void  _msgbox_result(int _result) throws Exception{
}
    /**
     * Only B4XPAGE_CREATED is dispatched here, and any other name returns SubNotFound. The sender
     * is stored first so the called sub can read it.
     */
    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
return BA.SubDelegator.SubNotFound;
}
private void innerInitialize(BA _ref) throws Exception {
  // The BA context and the static method table are built only on the first call.
  if (ba == null) {
    ba = new BA(_ref, this, htSubs, "com.ixtemex.grapaye.actrate");

        if (htSubs == null) {
            ba.loadHtSubs(this.getClass());
            htSubs = ba.htSubs;
        }
  }
        // Both branches run the class_globals step, which replaces every view wrapper with a new,
        // unbound one.
        if (BA.isShellModeRuntimeCheck(ba)) {
            this.getClass().getMethod("_class_globals", com.ixtemex.grapaye.actrate.class).invoke(this, new Object[] {null});
        } else {
            ba.raiseEvent2(null, true, "class_globals", false);
        }
}
}
