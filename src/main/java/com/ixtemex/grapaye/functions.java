/*
 * Provides static helpers that compute tax amounts on bonus, overtime, salary tiers and taxable
 * income, and that build epoch-millisecond times from hours of the day or the 10th of a month.
 * Income tax reads six "floor:rate" band strings from the app database through the main page, and
 * the two parsers split those strings. The time helpers use dateutils and DateTime with the
 * current clock. Besides sorting the caller's list in _getnexttime, the only lasting side effect
 * is the global date format set by _getnotificationtime.
 */
package com.ixtemex.grapaye;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.sql.SQL;

import b4a.example.dateutils;

import java.util.Arrays;

public class functions {
	/**
	 * Static instance whose module fields let static methods reach other modules, such as
	 * _b4xpages in _calculateincometax.
	 */
	private static functions mostCurrent = new functions();
    public Common __c = null;
	public dateutils _dateutils = null;
	public com.ixtemex.grapaye.main _main = null;
	public com.ixtemex.grapaye.firebasemessaging _firebasemessaging = null;
	public com.ixtemex.grapaye.donationcheck _donationcheck = null;
	public com.ixtemex.grapaye.starter _starter = null;
	public com.ixtemex.grapaye.reminder _reminder = null;
	public com.ixtemex.grapaye.b4xpages _b4xpages = null;
	public com.ixtemex.grapaye.b4xcollections _b4xcollections = null;
	public com.ixtemex.grapaye.dbutils _dbutils = null;
	public com.ixtemex.grapaye.httputils2service _httputils2service = null;
	public com.ixtemex.grapaye.xuiviewsutils _xuiviewsutils = null;

public static Object  getObject() {
		// A code module has no object to hand out, so any call fails.
		throw new RuntimeException("Code module does not support this method.");}
public static String  _process_globals() throws Exception{
return "";
}

 //times are hours of the day as decimals; returns the next one still ahead today, else the first one tomorrow
public static long  _getnexttime(BA ba,List _times) throws Exception{
// Sorts the caller's list ascending in place, so the first entry still ahead of now is the
// earliest one. With 7.5 and 19 at 12:00, 7:30 has passed and 19:00 today is returned; at 20:00
// both have passed, so 7:30 plus one day is returned.
_times.Sort(true);
int _size = _times.getSize();
for (int _i = 0; _i < _size; _i++) {
double _hours = BA.ObjectToNumber(_times.Get(_i));
long _candidate = _hourstotime(ba,_hours);
if (_candidate > DateTime.getNow()) { 
if (true) return _hourstotime(ba,_hours);
 };
}
// Expects at least one entry; with an empty list the loop is skipped and Get(0) is reached.
return DateTime.Add(_hourstotime(ba,BA.ObjectToNumber(_times.Get(0))),0,0,1);
}

public static Map  _calculatebonustax(BA ba,double _netmonthlypay,double _bonus) throws Exception{
double _balance = 0;
// The cap is 15% of annual net pay. With 1000 a month the cap is 1800, and a bonus of 2000 gives
// an excess of 200, a tax of 90 and a balance of 1710. A bonus of 1000 gives a tax of 50 and a
// balance of 950.
double _incomecap = 0.15*((12.0*_netmonthlypay));
double _excessbonus;
double _bonustax;
if (_bonus>_incomecap) { 
_excessbonus = (_bonus-_incomecap);
_bonustax = (_incomecap*0.05);
_balance = (_incomecap-_bonustax);
 }else {
_bonustax = (_bonus*0.05);
_excessbonus = 0;
_balance = (_bonus-_bonustax);
 };
return Common.createMap(new Object[]{"bonusTax",_bonustax,"bonusBalance",_balance,"excessBonus",_excessbonus});
}

 //a tier string has the form "floor:rate"
public static double  parseTierFloor(BA ba,String _rangestring) throws Exception{
// "500:5" gives 500. Empty input yields -1.0, and a non-empty string with no colon makes substring
// throw.
return _rangestring.length()==0 ? -1.0 : Double.parseDouble(_rangestring.substring(0,_rangestring.indexOf(":")));
}

public static Map  _calculateovertimetax(BA ba,double _grosssalary,double _overtime) throws Exception{
double _halfsalary = 0.5*_grosssalary;
double _overtimetax;
if (_overtime<=_halfsalary) { 
_overtimetax = _overtime*0.05;
 }else {
// Up to half the gross salary is taxed at 5% and the rest at 10%. Gross 1000 and overtime 700 give
// 500*0.05 + 200*0.1 = 45; overtime 400 gives 400*0.05 = 20.
_overtimetax = (_overtime-_halfsalary)*0.1+_halfsalary*0.05;
 };
double _overtimebalance = _overtime-_overtimetax;
return Common.createMap(new Object[]{"overtimeTax",_overtimetax,"overtimeBalance",_overtimebalance});
}

public static double  _calculateincometax(BA ba,double _taxablenet) throws Exception{
// Only the row with id 2 is used; if no row comes back every band stays empty and the later
// parseDouble calls throw.
SQL.ResultSetWrapper _cursor = AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),mostCurrent._b4xpages.GetMainPage(ba).database.ExecQuery("SELECT * FROM tblRates WHERE id = 2"));
String[] _ranges = new String[6];
Arrays.fill(_ranges,"");
String[] _percents = new String[6];
Arrays.fill(_percents,"");
if (_cursor.NextRow()) { 
for (int _i = 1; _i <= 6; _i++) {
String _tier = _cursor.GetString("ci"+BA.NumberToString(_i));
_ranges[_i-1] = BA.NumberToString(parseTierFloor(ba,_tier));
_percents[_i-1] = BA.NumberToString(parseRateValue(ba,_tier));
}
 };
_cursor.Close();
 //full tax of each of the first five bands
String[] _taxes = new String[5];
Arrays.fill(_taxes,"");
for (int _i = 0; _i <= 4; _i++) {
// Each band's entry is treated as a width, so its full tax is width times rate; the loop below
// adds widths to get cumulative upper bounds.
_taxes[_i] = BA.NumberToString(Double.parseDouble(_ranges[_i])*(Double.parseDouble(_percents[_i])/100.0));
}
double _nupper = Double.parseDouble(_ranges[0]);
double _returnamount;
if (_taxablenet<=_nupper) { 
_returnamount = _taxablenet*(Double.parseDouble(_percents[0])/100.0);
 }else {
if (!(_taxablenet>Double.parseDouble(_ranges[_ranges.length-1]))) { 
int _i = 1;
double _previousamount = Double.parseDouble(_taxes[0]);
_returnamount = Double.parseDouble(_taxes[0]);
double _nlower = _nupper;
while (_i <= 4) {
_nupper += Double.parseDouble(_ranges[_i]);
_returnamount += Double.parseDouble(_taxes[_i]);
if (_taxablenet<_nupper) { 
// Example: band widths 100 and 200 at 0% and 10% give bounds 100 and 300; a taxable 250 falls in
// band 2 and returns (250-100)*0.10 + 0 = 15.
return (_taxablenet-_nlower)*(Double.parseDouble(_percents[_i])/100.0)+_previousamount;
 };
if (_taxablenet==_nupper) { 
return _returnamount;
 };
_nlower = _nupper;
_i++;
_previousamount = _returnamount;
}
return 0.0;
 };
// Above the sixth band's figure, the five full band taxes are summed and the part above that
// figure is taxed at the sixth rate.
_returnamount = Double.parseDouble(_taxes[0])+Double.parseDouble(_taxes[1])+Double.parseDouble(_taxes[2])+Double.parseDouble(_taxes[3])
		+Double.parseDouble(_taxes[4])
		+(_taxablenet-Double.parseDouble(_ranges[5]))*(Double.parseDouble(_percents[5])/100.0);
 };
return _returnamount;
}

public static double  _calculatebracrettax(BA ba,double _amount) throws Exception{
double _tax;
// switchObjectToInt picks the index of the first condition that is true; the ranges are disjoint,
// so exactly one case applies to any ordinary amount.
switch (BA.switchObjectToInt(true,_amount<=319,_amount>319 && _amount<=419,_amount>419 && _amount<=539,_amount>539 && _amount<=3539,_amount>3539 && _amount<=20000,_amount>20000)) {
case 0: {
_tax = 0;
 break; }
case 1: {
// Each fixed value at a band's upper edge equals what the formula gives there, such as 5 =
// (419-319)*0.05 and 542 = 17+3000*0.175, so the amounts are cumulative. For 1000, case 3 gives
// 17+461*0.175 = 97.675.
_tax = _amount==419 ? 5 : ((_amount-319)*0.05);
 break; }
case 2: {
_tax = _amount==539 ? 17 : 5+((_amount-419)*0.1);
 break; }
case 3: {
_tax = _amount==3539 ? 542 : 17+(_amount-539)*0.175;
 break; }
case 4: {
_tax = _amount==20000 ? 4657.25 : 542+(_amount-3539)*0.25;
 break; }
case 5: {
_tax = 4657.25+(_amount-20000)*.3;
 break; }
default: {
_tax = 0;
 break; }
}
;
return _tax;
}

public static double  parseRateValue(BA ba,String _rangestring) throws Exception{
// "500:5" gives 5; with no colon, indexOf+1 is 0 and the whole string is parsed.
return _rangestring.length()==0 ? -1.0 : Double.parseDouble(_rangestring.substring(_rangestring.indexOf(":")+1));
}

 //the 10th of this month, or of next month once the 10th has been reached, at midnight
public static long  _getnotificationtime(BA ba) throws Exception{
// Changes the app-wide DateTime date format as a side effect of every call.
DateTime.setDateFormat("dd-MM-yyyy");
long _now = DateTime.getNow();
dateutils._period _period = new dateutils._period();
long _duedate;
// The test is >=, so on the 10th itself the result moves to next month. Taking year and month from
// the date one month ahead also handles December rolling into January of the next year.
if (DateTime.GetDayOfMonth(_now)>=10) { 
_period.Months = 1;
long _nextmonth = dateutils._addperiod(ba,_now,_period);
_duedate = dateutils._setdate(ba,DateTime.GetYear(_nextmonth),DateTime.GetMonth(_nextmonth),10);
 }else {
_duedate = dateutils._setdate(ba,DateTime.GetYear(_now),DateTime.GetMonth(_now),10);
 };
int _day = DateTime.GetDayOfMonth(_duedate);
int _year = DateTime.GetYear(_duedate);
int _month = DateTime.GetMonth(_duedate);
return dateutils._setdateandtime(ba,_year,_month,_day,0,0,0);
}

public static Map  _calculatessnittiers(BA ba,double _grosspay) throws Exception{
// For a gross of 1000 this gives 135 and 50.
return Common.createMap(new Object[]{"tier1",0.135*_grosspay,"tier2",0.05*_grosspay});
}

 //converts decimal hours (e.g. 7.5) to that time today
public static long  _hourstotime(BA ba,double _hours) throws Exception{
int _hour = (int) Common.Floor(_hours);
// 13.25 gives hour 13 and minute round(15.0) = 15, so 13:15:00 today.
int _minute = (int) Common.Round(60.0*(_hours-_hour));
int _year = DateTime.GetYear(DateTime.getNow());
int _month = DateTime.GetMonth(DateTime.getNow());
return dateutils._setdateandtime(ba,_year,_month,DateTime.GetDayOfMonth(DateTime.getNow()),_hour,_minute,0);
}

public static double  _calculatetier3(BA ba,double _grosssalary,double _rate) throws Exception{
// Rates above 16.5 return -1.0 instead of an amount; otherwise rate 5 on 2000 gives 100.
return _rate>16.5 ? -1.0 : _rate/100.0*_grosssalary;
}
}
