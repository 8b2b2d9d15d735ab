/*
 * Implements a donation page. The user picks an amount on a seek bar and enters a local phone
 * number. The number's three-digit prefix selects a mobile network, and a JSON payment request is
 * then posted to the payment URL held by main. Each long-running step is a resumable sub that
 * builds an HTTP job, waits for its jobdone event, branches on the result and releases the job. An
 * accepted request is stored in the main page's local database, reported to the app server and
 * followed by an exact-time start of the donation check service, and the icon loaded at page
 * creation is shared with the status notifications.
 */
package com.ixtemex.grapaye;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Instances serve as a B4X page; BA.SubDelegator lets the framework route named events through
 * callSub.
 */
public class actdonate extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Table from sub name to method, shared by all instances and filled by reflection the first
     * time any instance initializes.
     */
    private static HashMap<String, Method> htSubs;
    /**
     * Creates this instance's BA only once, then runs class_globals so every view field holds a
     * fresh wrapper before the layout is loaded.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.ixtemex.grapaye.actdonate");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        // In shell mode class_globals is invoked by reflection instead of through the event
        // system.
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", com.ixtemex.grapaye.actdonate.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
/**
 * Stays an empty wrapper until b4xpage_created loads the icon, so notifications from checkstatus
 * need the page to have been created first.
 */
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _iconbitmap = null;
public com.ixtemex.grapaye.b4xseekbar _seekamt = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _btndonate = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _lblclose = null;
public com.ixtemex.grapaye.b4xfloattextfield _txtphone = null;
/**
 * References to other modules; the code here reads main (URLs, API key, app id), b4xpages and
 * donationcheck.
 */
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
 * Called through callSub when the page is created; keeps the root view, which the click handler
 * later uses to hide the keyboard.
 */
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
_root = _root1;
_root.LoadLayout("lyDonate",ba);
// Scales icon.png from the assets to 24 by 24 dip without keeping its aspect ratio.
_iconbitmap = __c.LoadBitmapResize(__c.File.getDirAssets(),"icon.png",__c.DipToCurrent(24),__c.DipToCurrent(24),__c.False);
return "";
}
/**
 * Starts a payment only after three checks pass, and each failed check shows its own message box:
 * blank text, a prefix getnetwork does not know, or a prefix at index 0 or 1 of its list. Example:
 * "0241234567" has prefix "024" (index 4), passes every check, and its network name is upper-cased
 * before sending.
 */
public String  _btndonate_click() throws Exception{
String _network = "";
String _num = "";
if (_txtphone._gettext().trim().equals("") || _txtphone._gettext().equals("")) { 
__c.MsgboxAsync(BA.ObjectToCharSequence("Please enter Your Phone Number"),BA.ObjectToCharSequence("Phone Number"),ba);
 }else {
// getnetwork returns "Not Found" for text shorter than three characters, so tointernationalnumber
// below always gets at least three.
_network = _getnetwork(_txtphone._gettext());
if ((_network).equals("Not Found")) { 
__c.MsgboxAsync(BA.ObjectToCharSequence("Number is not supported"),BA.ObjectToCharSequence("Invalid Number"),ba);
 }else if((_network).equals("Globacom") || (_network).equals("Expresso")) { 
__c.MsgboxAsync(BA.ObjectToCharSequence("Number NOT Suppored (Glo and Expresso)"),BA.ObjectToCharSequence("Not Supported"),ba);
 }else {
_num = _tointernationalnumber(_txtphone._gettext());
_network = _network.toUpperCase();
(new anywheresoftware.b4a.phone.Phone()).HideKeyboard(AbsObjectWrapper.ConvertToWrapper(new ActivityWrapper(), (BALayout) _root.getObject()));
// The amount is the seek bar's current integer value; the request runs asynchronously, so this
// handler returns before any reply.
_senddonation(_seekamt._getvalue(),_network,_num);
 };
 };
return "";
}
public void  _checkstatus(String _transid) throws Exception{
ResumableSub_checkStatus rsub = new ResumableSub_checkStatus(this,_transid);
rsub.resume(ba, null);
}
/**
 * State machine for checkstatus. Each resume call loops on state until it hits a WaitFor, where it
 * returns and is later resumed with the job in result[0], or until it reaches state -1.
 */
public static class ResumableSub_checkStatus extends BA.ResumableSub {
public ResumableSub_checkStatus(com.ixtemex.grapaye.actdonate parent,String _transid) {
this.parent = parent;
this._transid = _transid;
}
com.ixtemex.grapaye.actdonate parent;
String _transid;
com.ixtemex.grapaye.httpjob _jj = null;
String _res = "";
com.ixtemex.grapaye.nb6 _n = null;
String _title = "";
String _body = "";
String _summary = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
state = 1;
parent.__c.LogImpl("04849665","Checking status started...",0);
_jj = new com.ixtemex.grapaye.httpjob();
_jj._initialize(ba,"",parent);
// The transaction id is appended to the status URL with no separator, so that URL must already end
// where the id belongs.
_jj._download(parent._main._statusurl /*String*/ +_transid);
_jj._getrequest().SetHeader("ApiKey",parent._main._apikey /*String*/ );
_jj._getrequest().SetHeader("AppId",parent._main._appid /*String*/ );
_jj._getrequest().SetHeader("Content-Type","application/json");
_jj._getrequest().SetContentEncoding("UTF8");
// A null sender filter resumes on the next jobdone event raised to this page, whichever job raised
// it; that job then replaces _jj.
parent.__c.WaitFor("jobdone", ba, this, null);
this.state = 11;
return;
case 11:
this.state = 1;
_jj = (com.ixtemex.grapaye.httpjob) result[0];
;
if (true) break;

case 1:
// An unsuccessful job goes straight to state 10, which only releases it.
this.state = 10;
if (_jj._success) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_res = _jj._getstring();
parent.__c.LogImpl("04849680",_res,0);
if (true) break;

case 4:
this.state = 9;
// The whole body is compared. "PAID" and "FAILED" each raise a notification, and any other reply
// ends silently.
if ((_res).equals("PAID")) { 
this.state = 6;
}else if((_res).equals("FAILED")) { 
this.state = 8;
}if (true) break;

case 6:
this.state = 9;
_n = new com.ixtemex.grapaye.nb6();
_title = "Donations Succesful";
_body = "Thank you for your kind donation, we really appreciate";
_summary = "Succesful";
_n._initialize(ba,"default",parent.__c.Application.getLabelName(),"DEFAULT")._autocancel(parent.__c.True)._smallicon(parent._iconbitmap);
_n._bigtextstyle(_title,_summary,_body);
// Both outcomes notify with id 2, so a later status notification replaces an earlier one.
_n._build(_title,_body,"MainPage",parent._main.getObject()).Notify(2);
if (true) break;

case 8:
this.state = 9;
_n = new com.ixtemex.grapaye.nb6();
_title = "No approval";
_body = "It seems you were not able to approve the transaction. Hope you try again. If you are having challenges, kindly call 0200000000";
_summary = "Try Again";
_n._initialize(ba,"default",parent.__c.Application.getLabelName(),"DEFAULT")._autocancel(parent.__c.True)._smallicon(parent._iconbitmap);
_n._bigtextstyle(_title,_summary,_body);
_n._build(_title,_body,"MainPage",parent._main.getObject()).Notify(2);
if (true) break;

case 9:
this.state = 10;
;
if (true) break;

// Reached on every path, so the job is released once whether or not the request succeeded.
case 10:
this.state = -1;
;
_jj._release();
if (true) break;
}
}
}
}
/**
 * Gives each view field a new wrapper; innerInitialize runs this before the layout is loaded.
 */
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_iconbitmap = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_seekamt = new com.ixtemex.grapaye.b4xseekbar();
_btndonate = new anywheresoftware.b4a.objects.B4XViewWrapper();
_lblclose = new anywheresoftware.b4a.objects.B4XViewWrapper();
_txtphone = new com.ixtemex.grapaye.b4xfloattextfield();
return "";
}
// Maps the three-digit prefix of a local number to its mobile network.
public String  _getnetwork(String _phone) throws Exception{
// Only the first three characters are matched. switchObjectToInt returns the index of the matching
// string, and the cases group those indices: 0 and 1 each get their own name, while 2–3, 4–7 and
// 8–11 each share one name. With no match the default applies. Example: "0571234567" gives "057",
// index 9, which falls in the last group.
String _network = "";
// Guards substring(0,3), which would throw on text shorter than three characters.
if (_phone.length() < 3) {
return "Not Found";
}
switch (BA.switchObjectToInt(_phone.substring(0,3),"023","028","020","050","024","054","055","059","027","057","026","056")) {
case 0:
_network = "Globacom";
break;
case 1:
_network = "Expresso";
break;
case 2:
case 3:
_network = "Vodafone";
break;
case 4:
case 5:
case 6:
case 7:
_network = "MTN";
break;
case 8:
case 9:
case 10:
case 11:
_network = "AirtelTigo";
break;
default:
_network = "Not Found";
 break;
}
;
return _network;
}
/**
 * Must run before the page is used; it returns this so the call can be chained.
 */
public Object  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
return this;
}
/**
 * Has no body; the resumable subs get job results through their WaitFor on jobdone.
 */
public void  _jobdone(com.ixtemex.grapaye.httpjob _j) throws Exception{
}
public String  _lblclose_click() throws Exception{
_b4xpages.ShowPage(ba,"MainPage");
return "";
}
/**
 * Keeps the button label in step with the seek bar. For example, value 50 gives "DONATE ", then
 * the character from Chr(162), then "50".
 */
public String  _seekamt_valuechanged(int _value) throws Exception{
_btndonate.setText(BA.ObjectToCharSequence("DONATE "+BA.ObjectToString(__c.Chr(162))+BA.NumberToString(_value)));
return "";
}
public void  _senddonation(int _amount,String _network,String _sendernum) throws Exception{
ResumableSub_sendDonation rsub = new ResumableSub_sendDonation(this,_amount,_network,_sendernum);
rsub.resume(ba, null);
}
/**
 * State machine for senddonation; every path ends in state 10, which releases the job.
 */
public static class ResumableSub_sendDonation extends BA.ResumableSub {
public ResumableSub_sendDonation(com.ixtemex.grapaye.actdonate parent,int _amount,String _network,String _sendernum) {
this.parent = parent;
this._amount = _amount;
this._network = _network;
this._sendernum = _sendernum;
}
com.ixtemex.grapaye.actdonate parent;
int _amount;
String _network;
String _sendernum;
String _tid = "";
anywheresoftware.b4a.objects.collections.Map _data = null;
anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _js = null;
String _payload = "";
com.ixtemex.grapaye.httpjob _ok = null;
String _res = "";
anywheresoftware.b4a.objects.collections.JSONParser _parser = null;
anywheresoftware.b4a.objects.collections.Map _mymap = null;
String _transactionid = "";
String _status = "";
long _t6 = 0L;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
state = 1;
// The client transaction id is a random number from Rnd(999,9999), so it has three or four digits.
_tid = BA.NumberToString(parent.__c.Rnd(999,9999));
_data = new anywheresoftware.b4a.objects.collections.Map();
_data.Initialize();
_data.Put("amount",_amount);
_data.Put("appid",parent._main._appid /*String*/ );
_data.Put("clientreference","PAYEDonation");
_data.Put("clienttransid",""+parent.__c.SmartStringFormatter("",_tid));
_data.Put("description","GH PAYE Donation");
_data.Put("nickname","GH PAYE Donation");
_data.Put("paymentoption",_network);
_data.Put("walletnumber",_sendernum);
_js = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
_js.Initialize(_data);
_payload = _js.ToString();
// Every path after the job passes through state 6 or state 8, and both hide this dialog.
parent.__c.ProgressDialogShow(ba,BA.ObjectToCharSequence("Processing...."));
_ok = new com.ixtemex.grapaye.httpjob();
_ok._initialize(ba,"",parent);
_ok._poststring(parent._main._paymenturl /*String*/ ,_payload);
_ok._getrequest().SetHeader("ApiKey",parent._main._apikey /*String*/ );
_ok._getrequest().SetHeader("Host","api.reddeonline.com");
_ok._getrequest().SetContentType("application/json;charset=UTF-8");
// Filtering on _ok means only this job's completion resumes the sub.
parent.__c.WaitFor("jobdone", ba, this, _ok);
this.state = 11;
return;
case 11:
this.state = 1;
_ok = (com.ixtemex.grapaye.httpjob) result[0];
;
// Logs the HTTP status code of the reply.
parent.__c.LogImpl("04784168",BA.NumberToString(_ok._response.getStatusCode()),0);
if (true) break;

case 1:
this.state = 10;
if (_ok._success) { 
this.state = 3;
}else { 
this.state = 8;
}if (true) break;

case 3:
this.state = 4;
_res = _ok._getstring();
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_parser.Initialize(_res);
// Reads transactionid and status from the top-level JSON object of the reply.
_mymap = _parser.NextObject();
_transactionid = BA.ObjectToString(_mymap.Get("transactionid"));
_status = BA.ObjectToString(_mymap.Get("status"));
if (true) break;

case 4:
this.state = 9;
// Only "OK" counts as accepted. "FAILED" and every other status share the failure message of state
// 8.
if ((_status).equals("OK")) { 
this.state = 6;
}else if((_status).equals("FAILED")) { 
this.state = 8;
;}else { 
this.state = 8;
}if (true) break;

case 6:
this.state = 9;
parent.__c.ProgressDialogHide();
parent.__c.MsgboxAsync(BA.ObjectToCharSequence("Thank you, a popup will come on your screen in few minutes. In case you dont see any popup kindly follow this procedure:\n\t\t\t\n1) Dial *170#\n2)Select option 6-Wallet\n3) Select 3-My Approvals\n4) Enter Mobile Money PIN\n5) Select the transaction from the list\n6)Confirm the transaction."),BA.ObjectToCharSequence("Processing"),ba);
// The insert names no columns, so the columns of tbldonations must be in this order: transaction
// id, wallet number, amount, current time in ticks.
parent._b4xpages.GetMainPage(ba).database.ExecNonQuery2("INSERT INTO tbldonations VALUES (?,?,?,?)",parent.__c.ArrayToList(new Object[]{_transactionid,_sendernum,_amount,parent.__c.DateTime.getNow()}));
// The payment status is checked again six minutes from now.
_t6 = parent.__c.DateTime.getNow()+(6*60000);
parent.__c.LogImpl("04784202","TIME TO CHECK STATUS: "+parent.__c.DateTime.Time(parent.__c.DateTime.getNow())+"- "+parent.__c.DateTime.Time(_t6),0);
// Starts the donation check service at exactly _t6; the last argument lets it start while the
// device sleeps.
parent.__c.StartServiceAtExact(ba,parent._donationcheck.getObject(),_t6,parent.__c.True);
// Reports the donation to the app server; the date goes as the tick count turned into text, not as
// a formatted date.
parent._update_donation(_sendernum,_amount,_transactionid,BA.NumberToString(parent.__c.DateTime.getNow()));
 if (true) break;

// Shared by a failed HTTP job and by any status other than "OK".
case 8:
this.state = 9;
parent.__c.ProgressDialogHide();
parent.__c.MsgboxAsync(BA.ObjectToCharSequence("Sorry, processing failed, please try again"),BA.ObjectToCharSequence("Error, Try again"),ba);
 if (true) break;

case 9:
this.state = 10;
;
 if (true) break;

case 10:
this.state = -1;
;
_ok._release();
 if (true) break;
}
}
}
}
// Replaces the leading 0 of a local number with the country code 233.
public String  _tointernationalnumber(String _phone) throws Exception{
// Drops exactly one leading character. For example, "0241234567" becomes "233241234567". The click
// handler calls this only after the prefix check, so the text is never empty here.
return "233"+_phone.substring(1);
}
/**
 * Sends the donation record to the app server. The reply is only logged when it is exactly
 * "Success", and nothing is retried otherwise.
 */
public void  _update_donation(String _phone,int _amount,String _transid,String _date) throws Exception{
ResumableSub_update_donation rsub = new ResumableSub_update_donation(this,_phone,_amount,_transid,_date);
rsub.resume(ba, null);
}
public static class ResumableSub_update_donation extends BA.ResumableSub {
public ResumableSub_update_donation(com.ixtemex.grapaye.actdonate parent,String _phone,int _amount,String _transid,String _date) {
this.parent = parent;
this._phone = _phone;
this._amount = _amount;
this._transid = _transid;
this._date = _date;
}
com.ixtemex.grapaye.actdonate parent;
String _phone;
int _amount;
String _transid;
String _date;
com.ixtemex.grapaye.httpjob _up = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
String _res = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
state = 1;
_up = new com.ixtemex.grapaye.httpjob();
_up._initialize(ba,"",parent);
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.Initialize();
_m.Put("jid","gra_donate");
_m.Put("phone",_phone);
_m.Put("amount",_amount);
_m.Put("transid",_transid);
_m.Put("paydate",_date);
// Multipart POST of the map's text fields only; the file list is a wrapper around Null.
_up._postmultipart(parent._main._serverurl /*String*/ ,_m,AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) parent.__c.Null));
// With a null sender filter it resumes on the next jobdone raised to this page.
parent.__c.WaitFor("jobdone", ba, this, null);
this.state = 9;
return;
case 9:
this.state = 1;
_up = (com.ixtemex.grapaye.httpjob) result[0];
;
if (true) break;

case 1:
this.state = 8;
if (_up._success) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_res = _up._getstring();
if (true) break;

case 4:
this.state = 7;
if ((_res).equals("Success")) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
parent.__c.LogImpl("04915220","Info inserted into online db succesfully",0);
 if (true) break;

case 7:
this.state = 8;
;
 if (true) break;

case 8:
this.state = -1;
;
_up._release();
if (true) break;
}
}
}
}
/**
 * Posts the same kind of multipart form to serverurl with jid "gra_donate_status" and only the
 * transaction id; success is again just logged.
 */
public void  _update_status(String _transid) throws Exception{
ResumableSub_update_status rsub = new ResumableSub_update_status(this,_transid);
rsub.resume(ba, null);
}
public static class ResumableSub_update_status extends BA.ResumableSub {
public ResumableSub_update_status(com.ixtemex.grapaye.actdonate parent,String _transid) {
this.parent = parent;
this._transid = _transid;
}
com.ixtemex.grapaye.actdonate parent;
String _transid;
com.ixtemex.grapaye.httpjob _st = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
String _res = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
state = 1;
_st = new com.ixtemex.grapaye.httpjob();
_st._initialize(ba,"",parent);
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.Initialize();
_m.Put("jid","gra_donate_status");
_m.Put("transid",_transid);
_st._postmultipart(parent._main._serverurl /*String*/ ,_m,AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) parent.__c.Null));
parent.__c.WaitFor("jobdone", ba, this, null);
this.state = 9;
return;
case 9:
this.state = 1;
_st = (com.ixtemex.grapaye.httpjob) result[0];
;
if (true) break;

case 1:
this.state = 8;
if (_st._success) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_res = _st._getstring();
if (true) break;

case 4:
this.state = 7;
if ((_res).equals("Success")) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
parent.__c.LogImpl("04980753","Status updated succesfully",0);
 if (true) break;

case 7:
this.state = 8;
;
 if (true) break;

// Releases the job on both the success and failure paths.
case 8:
this.state = -1;
;
_st._release();
if (true) break;
}
}
}
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Records the event sender for the handler before dispatch.
BA.senderHolder.set(sender);
// B4XPAGE_CREATED is the only name dispatched here; any other name returns SubNotFound.
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((B4XViewWrapper) args[0]);
return BA.SubDelegator.SubNotFound;
}
}
