/*
 * Runs the main page of a payroll tax, social security and VAT calculator. _b4xpage_created builds
 * a side drawer and five tab pages, opens or upgrades a local SQLite database, registers three
 * sub-pages, schedules a reminder service and starts the ad consent flow. Click handlers read the
 * text fields and compute results in one of three ways: inline, through ResumableSub state
 * machines that pause with Sleep or WaitFor, or, for net-to-gross, through a JSON request to a
 * remote API. The results go to labels, and each salary run adds a row to tblHistory. The
 * page-wide fields hold the views from loaded layouts and the last computed amounts, so a handler
 * only works after the layout holding its views has been loaded.
 */
package com.ixtemex.grapaye;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.admobwrapper.AdViewWrapper;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.sql.SQL;
import anywheresoftware.b4h.okhttp.OkHttpClientWrapper;

import b4a.example.dateutils;
import b4a.example3.customlistview;

import de.donmanfred.CCTwrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Implements SubDelegator so callSub can route an event name straight to a method. Extends the B4A
 * class base that supplies the ba field every method here passes on.
 */
public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Static, so it is shared by all instances. The first innerInitialize loads it from this
     * class, and every later BA is constructed with the cached table.
     */
    private static HashMap<String, Method> htSubs;
    /**
     * Most fields below are only declared here with null, zero or empty values and get their
     * working objects in _class_globals. __c and the module references at the end of the list are
     * not assigned there.
     */
    public Common __c = null;
    public B4XViewWrapper root = null;
    public B4XViewWrapper.XUI xuiHelper = null;
    public b4xdrawer drawer = null;
    public B4XViewWrapper _lbldrawer = null;
    public SQL database = null;
    /**
     * dbVersion is read from an existing database in initDatabase and stays 0 for a freshly copied
     * one. latestDbVersion is set to 4 in _class_globals and is the value the upgrade switch
     * branches on.
     */
    public int dbVersion = 0;
    public int latestDbVersion = 0;
    public String dbPath = "";
    /**
     * Set to 1.1925 in _class_globals. That is the ratio of grand total to net amount in
     * calculateVat, (1 + 0.025 + 0.025 + 0.01) × 1.125 = 1.06 × 1.125 = 1.1925, and
     * calculateReverseVat divides by it to get back to the net amount.
     */
    public double vatFactor = 0.0;
    public int _default_orange_color = 0;
    public int _default_violet_color = 0;
    public astabmenu _astabmenu1 = null;
    public asviewpager _asviewpager1 = null;
    public astabstrip tabStrip = null;
    public bctoast toast = null;
    /**
     * Set once in _b4xpage_created, after the date format is fixed, and stored as the date of each
     * tblHistory row.
     */
    public String todayDate = "";
    public B4XViewWrapper _imgsidelogo = null;
    public B4XViewWrapper _lblversionnum = null;
    public B4XViewWrapper _pnlsideheader = null;
    public ScrollViewWrapper _scvleft = null;
    public B4XViewWrapper _pnlleftmeasure = null;
    public B4XViewWrapper _pnlverify = null;
    /**
     * ResumableSub_lblLeftMenu_Click moves this panel to the top of the tapped drawer row so the
     * chosen item is marked.
     */
    public B4XViewWrapper _pnlhighlight = null;
    public B4XViewWrapper _pnlfilereturns = null;
    public B4XViewWrapper _pnlabout = null;
    public B4XViewWrapper _pnleditrate = null;
    public B4XViewWrapper _pnlemail = null;
    public B4XViewWrapper _pnlnotifications = null;
    public B4XViewWrapper _pnlpaye = null;
    public B4XViewWrapper _pnlrate = null;
    public B4XViewWrapper _pnlshare = null;
    public B4XViewWrapper _pnlssnitport = null;
    public B4XViewWrapper _pnltinlink = null;
    public B4XViewWrapper _pnlssnitlink = null;
    public B4XViewWrapper _lblaboutus = null;
    public B4XViewWrapper _lblemail = null;
    public B4XViewWrapper _lblfilereturns = null;
    public B4XViewWrapper _lbllinktin = null;
    public B4XViewWrapper _lblnotifications = null;
    public B4XViewWrapper _lblpaypaye = null;
    public B4XViewWrapper _lblrateedit = null;
    public B4XViewWrapper _lblrateus = null;
    public B4XViewWrapper _lblshare = null;
    public B4XViewWrapper _lblssnitportal = null;
    public B4XViewWrapper _lblverifytin = null;
    public B4XViewWrapper _lblssnitghana = null;
    /**
     * These three sub-pages are registered with b4xpages in _b4xpage_created under rID, dID and
     * nID, the ids used by every ShowPage call in this class.
     */
    public actrate rateActivity = null;
    public actdonate donateActivity = null;
    public actnotify notifyActivity = null;
    public B4XViewWrapper _lbldonate = null;
    public b4xswitch_adjsize _ckannual = null;
    public B4XViewWrapper _imgdonate = null;
    public B4XViewWrapper _lbldonate2 = null;
    public B4XViewWrapper _pnlads = null;
    /**
     * Initialized in _initialize, paused in _b4xpage_background, and asked for consent status and
     * banner size during the consent flow and setupAds.
     */
    public adshelper adsHelper = null;
    public AdViewWrapper bannerAd = null;
    public String bannerAdUnitId = "";
    public String interstitialAdUnitId = "";
    /**
     * Created in _class_globals and loaded in setupAds with the iad event prefix. After each close
     * it is loaded again, and it is shown only when ready at the end of a detailed calculation.
     */
    public AdViewWrapper.InterstitialAdWrapper interstitialAd = null;
    public IntentWrapper startingIntent = null;
    public B4XViewWrapper _btncalculate = null;
    public b4xfloattextfield _edtbasicincome = null;
    public B4XViewWrapper _lblnetincome = null;
    public B4XViewWrapper _lblssnit = null;
    public B4XViewWrapper _lbltax = null;
    public anotherprogressbar _pbar = null;
    public b4xswitch_adjsize _swbasicnet = null;
    public B4XViewWrapper _lblbasicnetinfo = null;
    public B4XViewWrapper _lblinfo = null;
    public B4XViewWrapper _pnlmain = null;
    /**
     * Quick-tab results, written by ResumableSub_calculateSimpleTax. In annual mode every amount
     * here except monthlyBasic is multiplied by 12 before formatting. taxAmount is also
     * overwritten by the net-to-gross reply.
     */
    public double ssnitAmount = 0.0;
    public double taxAmount = 0.0;
    public double taxableIncome = 0.0;
    public String ssnitText = "";
    public String taxText = "";
    public String netText = "";
    public double monthlyBasic = 0.0;
    public double netPay = 0.0;
    /**
     * The three switches of the detailed tab: exclude the employer share, exclude the employee
     * social security deduction, and read the basic as an annual amount.
     */
    public b4xswitch_adjsize _chkexcludeemployer = null;
    public b4xswitch_adjsize _chkexcludessnit = null;
    public b4xswitch_adjsize _ckannualdet = null;
    public B4XViewWrapper _lblemployer = null;
    public B4XViewWrapper _lblincomet = null;
    public B4XViewWrapper _lblnetsalary = null;
    public B4XViewWrapper _lblss = null;
    public B4XViewWrapper _lbltaxable = null;
    public B4XViewWrapper _lblcompute = null;
    public B4XViewWrapper _lblssnit1sttier = null;
    public B4XViewWrapper _lbl2ndtiertrustee = null;
    public B4XViewWrapper _lblpf3rdtier = null;
    public B4XViewWrapper _lblbonustax = null;
    public B4XViewWrapper _lblovertimetax = null;
    public B4XViewWrapper _lblexcessbonus = null;
    public B4XViewWrapper _lbloveralltax = null;
    public b4xfloattextfield _edtbasicinc = null;
    public b4xfloattextfield _edttaxallowance = null;
    public b4xfloattextfield _edtnontaxallowance = null;
    public b4xfloattextfield _edtotherdeductions = null;
    public b4xfloattextfield _edtbonusincome = null;
    public b4xfloattextfield _edtovertime = null;
    public b4xfloattextfield _edtprovipercent = null;
    public B4XViewWrapper _pnldetailedheight = null;
    public anotherprogressbar _pbardet = null;
    /**
     * Detailed-tab results, written by ResumableSub_lblCompute_Click. detailNetPay is the pay
     * before overtime, bonus and other deductions are applied in the sub's final state.
     */
    public double detailSsnit = 0.0;
    public double detailTax = 0.0;
    public double detailTaxable = 0.0;
    public String detailSsnitText = "";
    public String detailTaxText = "";
    public String detailNetText = "";
    public double detailMonthlyBasic = 0.0;
    public double detailNetPay = 0.0;
    public ScrollViewWrapper _scrollview = null;
    public b4xfloattextfield _edtvatamount = null;
    public B4XViewWrapper _lblcomputevat = null;
    public B4XViewWrapper _lblgrandvat = null;
    public B4XViewWrapper _lblgtfund = null;
    public B4XViewWrapper _lblnhil = null;
    public B4XViewWrapper _lblnhilgtfund = null;
    public anotherprogressbar _pbarvat = null;
    public B4XViewWrapper _lblvat = null;
    public B4XViewWrapper _lblcovid = null;
    public B4XViewWrapper _lblvattotalinfo = null;
    public assegmentedtab _assegbar = null;
    public B4XViewWrapper _lblvatclevy = null;
    public B4XViewWrapper _lblvat3 = null;
    public B4XViewWrapper _lbltax4 = null;
    public B4XViewWrapper _pnlflat = null;
    public B4XViewWrapper _pnlvat = null;
    public b4xfloattextfield _edtssnitamount = null;
    public b4xfloattextfield _edttier3rate = null;
    public B4XViewWrapper _lblcalculatessnit = null;
    public B4XViewWrapper _lblprovfund = null;
    public B4XViewWrapper _lblssemployee = null;
    public B4XViewWrapper _lblssemployer = null;
    public B4XViewWrapper _lbltier1 = null;
    public B4XViewWrapper _lbltier2 = null;
    public customlistview _clv = null;
    public B4XViewWrapper _lblamount = null;
    public B4XViewWrapper _lbldate = null;
    public B4XViewWrapper _pnlhitemheight = null;
    public dateutils dateUtils = null;
    public main mainModule = null;
    public firebasemessaging firebaseMessaging = null;
    public donationcheck donationCheck = null;
    public functions functionsModule = null;
    public starter starterService = null;
    public reminder reminderService = null;
    public b4xpages b4xPages = null;
    public b4xcollections b4xCollections = null;
    public dbutils dbUtils = null;
    public httputils2service httpUtils2Service = null;
    public xuiviewsutils xuiViewsUtils = null;

    /**
     * The BA is created only when this.ba is still null, so it is made once per instance.
     * class_globals is raised on every call, which sets every field it assigns back to its
     * starting object.
     */
    private void innerInitialize(BA ba) throws Exception {
        if (this.ba == null) {
            // The static htSubs is null only for the very first instance. In that case the table
            // is loaded from the class here and cached for all later instances.
            this.ba = new BA(ba, this, htSubs, "com.ixtemex.grapaye.b4xmainpage");
            if (htSubs == null) {
                this.ba.loadHtSubs(getClass());
                htSubs = this.ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            getClass().getMethod("_class_globals", b4xmainpage.class).invoke(this, new Object[]{null});
        } else {
            // Raises class_globals, which builds the page's views, helpers and defaults. It has to
            // run before any handler touches a field.
            this.ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    /**
     * Each starting intent is handled once. The same intent is skipped on later calls. A
     * Notification_Tag extra is passed to b4xpages.ShowPage, the call the menu uses with the page
     * ids "rID", "dID" and "nID".
     */
    public String handleStartingIntent() throws Exception {
        IntentWrapper si = b4xpages.GetNativeParent(ba, this).GetStartingIntent();
        if (si.IsInitialized() && !si.equals(startingIntent)) {
            startingIntent = si;
            if (si.HasExtra("Notification_Tag")) {
                String tag = BA.ObjectToString(si.GetExtra("Notification_Tag"));
                b4xpages.ShowPage(ba, tag);
            }
        }
        return "";
    }

    /**
     * The index follows the order in which _b4xpage_created adds the segments: 0 is VAT, 1 is
     * REVERSE and 2 is FLAT. _lblcomputevat_click uses the same numbering.
     */
    public String _assegbar_tabchanged(int _tabi) throws Exception {
        // Inputs and results are cleared first, so figures from one mode never remain under
        // another mode's caption and hint.
        clearVatFields();
        switch (_tabi) {
            case 0:
                {
                    // Forward VAT: the entered figure is the amount before VAT and the total
                    // caption reads GRAND TOTAL.
                    _pnlflat.setVisible(false);
                    _pnlvat.setVisible(true);
                    _pnlvat.BringToFront();
                    _lblvattotalinfo.setText(BA.ObjectToCharSequence("GRAND TOTAL"));
                    _edtvatamount._hinttext = "Amount Excl. VAT";
                    _edtvatamount._update();
                    break;
                }
            case 1:
                {
                    _pnlflat.setVisible(false);
                    _pnlvat.setVisible(true);
                    _pnlvat.BringToFront();
                    _lblvattotalinfo.setText(BA.ObjectToCharSequence("GROSS TOTAL"));
                    _edtvatamount._hinttext = "Amount After Tax";
                    _edtvatamount._update();
                    break;
                }
            case 2:
                {
                    // Flat mode shows its own panel with separate result labels, so the VAT total
                    // caption is left as it was.
                    _pnlflat.setVisible(true);
                    _pnlvat.setVisible(false);
                    _pnlflat.BringToFront();
                    _edtvatamount._hinttext = "Sales Value";
                    _edtvatamount._update();
                    break;
                }
            default:
                break;
        }
        return "";
    }

    public String _astabmenu1_tabclick(int _tabindex) throws Exception {
        // tabStrip was bound to _astabmenu1 and _asviewpager1 in setupTabs. Menu clicks and pager
        // swipes are both forwarded to it so the two controls stay on the same tab.
        tabStrip._tabmenu_tabclick(_tabindex);
        switch (_tabindex) {
            default:
                return "";
        }
    }

    public String _asviewpager1_pagechanged(int _position) throws Exception {
        tabStrip._viewpager_pagechanged(_position);
        return "";
    }

    public String _b4xpage_background() throws Exception {
        adsHelper._pause();
        return "";
    }

    /**
     * Builds the whole page. The order of the steps matters: each later step relies on the views,
     * database or pages set up before it.
     */
    public String _b4xpage_created(B4XViewWrapper _root1) throws Exception {
        root = _root1;
        // The drawer must be initialized before its center and left panels are requested, because
        // the two layouts below are loaded into those panels.
        drawer._initialize(ba, this, "Drawer", root, Common.DipToCurrent(250));
        drawer._getcenterpanel().LoadLayout("mainUI", ba);
        drawer._getleftpanel().LoadLayout("lyLeft", ba);
        // The format is set before todayDate is read, so history rows carry dates as two-digit
        // day, two-digit month and four-digit year joined by dashes.
        DateTime.setDateFormat("dd-MM-yyyy");
        todayDate = DateTime.Date(DateTime.getNow());
        toast._initialize(ba, root);
        // Loads the five tab layouts. This happens before the scroll panels are filled and before
        // the history list is used further down.
        setupTabs();
        // The database has to be open before loadHistory, the last step here, queries tblhistory.
        initDatabase();
        _scvleft.getPanel().LoadLayout("lyleftitems", ba);
        _scrollview.getPanel().LoadLayout("detailedui", ba);
        // An inner scroll panel does not size itself to its content. Its height is set from
        // _pnlleftmeasure and _pnldetailedheight after the layouts are loaded, so the whole
        // content can be scrolled.
        _scvleft.getPanel().setHeight(_pnlleftmeasure.getHeight());
        _scrollview.getPanel().setHeight(_pnldetailedheight.getHeight());
        _lblversionnum.setText(BA.ObjectToCharSequence("Ver " + B4AApplication.getVersionName()));
        // This returns at the first wait inside the consent sub. setupAds runs later, after the
        // mobile ads library and the consent steps have finished.
        checkConsentAndAddAds();
        // Each sub-page is initialized before AddPage registers it under the id that the drawer
        // menu, the donate handlers and notification tags pass to ShowPage.
        rateActivity._initialize(ba);
        b4xpages.AddPage(ba, "rID", rateActivity);
        donateActivity._initialize(ba);
        b4xpages.AddPage(ba, "dID", donateActivity);
        notifyActivity._initialize(ba);
        b4xpages.AddPage(ba, "nID", notifyActivity);
        // functions._getnotificationtime gives the scheduled tick value, which is logged as a
        // date-time. StartServiceAt then queues the reminder service for that time, with the final
        // true allowing it to run while the device sleeps.
        long notificationTime = functions._getnotificationtime(ba);
        Common.LogImpl("0720952", "Scheduled Notification Date is: " + Common.SmartStringFormatter("datetime", notificationTime), 0);
        Common.StartServiceAt(ba, reminder.getObject(), notificationTime, true);
        _assegbar._getbase().setColor(_default_violet_color);
        _assegbar._setcornerradius(Common.DipToCurrent(30));
        // The segments are added in the order VAT, REVERSE, FLAT. This fixes the indexes 0, 1 and
        // 2 that _assegbar_tabchanged and _lblcomputevat_click switch on.
        _assegbar._addtab("VAT",
                AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), (Bitmap) Common.Null));
        _assegbar._addtab("REVERSE",
                AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), (Bitmap) Common.Null));
        _assegbar._addtab("FLAT",
                AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), (Bitmap) Common.Null));
        // Color 0 is fully transparent, so the four amount fields show the panel behind them.
        // Their fonts are then set to the default font at size 13.
        _edtbasicincome._gettextfield().setColor(0);
        _edtbasicinc._gettextfield().setColor(0);
        _edtvatamount._gettextfield().setColor(0);
        _edtssnitamount._gettextfield().setColor(0);
        _edtbasicincome._font = B4XViewWrapper.XUI.CreateDefaultFont(13.0F);
        _edtbasicinc._font = B4XViewWrapper.XUI.CreateDefaultFont(13.0F);
        _edtvatamount._font = B4XViewWrapper.XUI.CreateDefaultFont(13.0F);
        _edtssnitamount._font = B4XViewWrapper.XUI.CreateDefaultFont(13.0F);
        // Fills the History tab. It needs the database opened above and the _clv list from the tab
        // layouts.
        loadHistory();
        return "";
    }

    public String _b4xpage_resize(int _width, int _height) throws Exception {
        drawer._resize(_width, _height);
        return "";
    }

    /**
     * Checks the quick-tab input and hands it to one of two asynchronous calculations. _pbar is
     * shown here and hidden by whichever sub runs, when it finishes.
     */
    public String _btncalculate_click() throws Exception {
        // The trim check also rejects input made only of spaces, for example "   ", which the
        // basic-to-net path would otherwise pass to Double.parseDouble.
        if (!_edtbasicincome._gettext().equals("")
                && !_edtbasicincome._gettext().trim().equals("")) {
            _pbar._setvisible(true);
            Phone.HideKeyboard(AbsObjectWrapper.ConvertToWrapper(new ActivityWrapper(),
                    (BALayout) root.getObject()));
            // Switch on means basic-to-net, computed on the device. Switch off means net-to-gross,
            // sent to the remote API with overtime, allowance and bonus all passed as "0".
            if (_swbasicnet._getvalue()) {
                calculateSimpleTax();
            } else {
                calculateReverseSalary(_edtbasicincome._gettext(),
                        BA.NumberToString(0), BA.NumberToString(0), BA.NumberToString(0));
            }
        } else {
            // The prompt matches the switch, asking for a basic salary in one direction and a net
            // salary in the other.
            if (_swbasicnet._getvalue()) {
                toast._show("Please enter your basic salary first");
            } else {
                toast._show("Please enter your Net salary first");
            }
        }
        return "";
    }

    /**
     * Returns as soon as the sub starts waiting for the HTTP job. The labels are filled later,
     * when the job completes.
     */
    public void calculateReverseSalary(String _inputnetpay, String _overtime, String _allowance, String _bonus) throws Exception {
        new ResumableSub_calculateReverseSalary(this, _inputnetpay, _overtime, _allowance, _bonus).resume(ba, null);
    }

    /**
     * Empty body. Its name is the jobdone event that ResumableSub_calculateReverseSalary waits
     * for, and the finished job is delivered to that waiting sub.
     */
    public void _jobdone(httpjob _j) throws Exception {}

    /**
     * Returns when the sub reaches its 700 ms sleep, so the results appear after this call has
     * returned.
     */
    public void calculateSimpleTax() throws Exception {
        new ResumableSub_calculateSimpleTax(this).resume(ba, null);
    }

    /**
     * Forward VAT on the entered amount. For example, 1000 gives NHIL 25.00, GETFund 25.00, COVID
     * 10.00, a levy-inclusive amount of 1060.00, VAT 132.50 and a grand total of 1192.50. Text
     * that is not a number makes Double.parseDouble throw.
     */
    public String calculateVat() throws Exception {
        double amountExclVat = Double.parseDouble(_edtvatamount._gettext());
        // NHIL and GETFund are each 2.5%, the COVID levy 1%
        double nhil = 0.025 * amountExclVat;
        double covid = 0.01 * amountExclVat;
        // NumberFormat2 with at least one integer digit, exactly two decimals and grouping turns
        // 1192.5 into "1,192.50".
        _lblnhil.setText(BA.ObjectToCharSequence(Common.NumberFormat2(nhil, 1, 2, 2, true)));
        // The GETFund label reuses nhil because the two levies share one rate.
        _lblgtfund.setText(BA.ObjectToCharSequence(Common.NumberFormat2(nhil, 1, 2, 2, true)));
        _lblcovid.setText(BA.ObjectToCharSequence(Common.NumberFormat2(covid, 1, 2, 2, true)));
        // The doubled nhil term covers both levies. This levy-inclusive sum is the base on which
        // VAT is charged.
        double vatReturn = nhil * 2.0 + amountExclVat + covid;
        _lblnhilgtfund.setText(BA.ObjectToCharSequence(Common.NumberFormat2(vatReturn, 1, 2, 2, true)));
        // VAT is 12.5% of the amount including the levies
        double totalVat = 0.125 * vatReturn;
        _lblvat.setText(BA.ObjectToCharSequence(Common.NumberFormat2(totalVat, 1, 2, 2, true)));
        // The grand total is the levy-inclusive amount plus VAT, so it always equals the entered
        // amount times vatFactor.
        _lblgrandvat.setText(BA.ObjectToCharSequence(Common.NumberFormat2(vatReturn + totalVat, 1, 2, 2, true)));
        return "";
    }

    /**
     * Each flat figure is a plain percentage of the sales value, prefixed with GH¢. For example,
     * 1000 gives 10.00, 30.00 and 40.00.
     */
    public String calculateFlatLevies() throws Exception {
        double amountExclVat = Double.parseDouble(_edtvatamount._gettext());
        _lblvatclevy.setText(BA.ObjectToCharSequence("GH\u00a2" + Common.NumberFormat2(0.01 * amountExclVat, 1, 2, 2, true)));
        _lblvat3.setText(BA.ObjectToCharSequence("GH\u00a2" + Common.NumberFormat2(0.03 * amountExclVat, 1, 2, 2, true)));
        _lbltax4.setText(BA.ObjectToCharSequence("GH\u00a2" + Common.NumberFormat2(0.04 * amountExclVat, 1, 2, 2, true)));
        return "";
    }

    /**
     * Returns at the first WaitFor in the sub, before consent is checked or any ad is added.
     */
    public void checkConsentAndAddAds() throws Exception {
        new ResumableSub_CheckConsentAndAddAds(this).resume(ba, null);
    }

    /**
     * Empty body. Its name is the mobileads_ready event that ResumableSub_CheckConsentAndAddAds
     * waits for.
     */
    public void _mobileads_ready() throws Exception {}

    /**
     * Empty body. Its name is the complete event that the consent sub waits for after requesting
     * consent information and after showing the form.
     */
    public void _complete(boolean _consentresult) throws Exception {}

    /**
     * Gives each field below its starting object or value. It is reached through the class_globals
     * event raised by innerInitialize, so it runs on every _initialize call.
     */
    public String _class_globals() throws Exception {
        root = new B4XViewWrapper();
        xuiHelper = new B4XViewWrapper.XUI();
        drawer = new b4xdrawer();
        _lbldrawer = new B4XViewWrapper();
        database = new SQL();
        dbVersion = 0;
        // The target schema version for initDatabase. Changing it selects a different case in the
        // upgrade switch.
        latestDbVersion = 4;
        dbPath = "";
        vatFactor = 1.1925;
        _default_orange_color = -169462;
        _default_violet_color = -11390868;
        _astabmenu1 = new astabmenu();
        _asviewpager1 = new asviewpager();
        tabStrip = new astabstrip();
        toast = new bctoast();
        todayDate = "";
        _imgsidelogo = new B4XViewWrapper();
        _lblversionnum = new B4XViewWrapper();
        _pnlsideheader = new B4XViewWrapper();
        _scvleft = new ScrollViewWrapper();
        _pnlleftmeasure = new B4XViewWrapper();
        _pnlverify = new B4XViewWrapper();
        _pnlhighlight = new B4XViewWrapper();
        _pnlfilereturns = new B4XViewWrapper();
        _pnlabout = new B4XViewWrapper();
        _pnleditrate = new B4XViewWrapper();
        _pnlemail = new B4XViewWrapper();
        _pnlnotifications = new B4XViewWrapper();
        _pnlpaye = new B4XViewWrapper();
        _pnlrate = new B4XViewWrapper();
        _pnlshare = new B4XViewWrapper();
        _pnlssnitport = new B4XViewWrapper();
        _pnltinlink = new B4XViewWrapper();
        _pnlssnitlink = new B4XViewWrapper();
        _lblaboutus = new B4XViewWrapper();
        _lblemail = new B4XViewWrapper();
        _lblfilereturns = new B4XViewWrapper();
        _lbllinktin = new B4XViewWrapper();
        _lblnotifications = new B4XViewWrapper();
        _lblpaypaye = new B4XViewWrapper();
        _lblrateedit = new B4XViewWrapper();
        _lblrateus = new B4XViewWrapper();
        _lblshare = new B4XViewWrapper();
        _lblssnitportal = new B4XViewWrapper();
        _lblverifytin = new B4XViewWrapper();
        _lblssnitghana = new B4XViewWrapper();
        rateActivity = new actrate();
        donateActivity = new actdonate();
        notifyActivity = new actnotify();
        _lbldonate = new B4XViewWrapper();
        _ckannual = new b4xswitch_adjsize();
        _imgdonate = new B4XViewWrapper();
        _lbldonate2 = new B4XViewWrapper();
        _pnlads = new B4XViewWrapper();
        adsHelper = new adshelper();
        bannerAd = new AdViewWrapper();
        bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
        interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        interstitialAd = new AdViewWrapper.InterstitialAdWrapper();
        adsHelper = new adshelper();
        startingIntent = new IntentWrapper();
        _btncalculate = new B4XViewWrapper();
        _edtbasicincome = new b4xfloattextfield();
        _lblnetincome = new B4XViewWrapper();
        _lblssnit = new B4XViewWrapper();
        _lbltax = new B4XViewWrapper();
        _pbar = new anotherprogressbar();
        _swbasicnet = new b4xswitch_adjsize();
        _lblbasicnetinfo = new B4XViewWrapper();
        _lblinfo = new B4XViewWrapper();
        _pnlmain = new B4XViewWrapper();
        ssnitAmount = 0.0;
        taxAmount = 0.0;
        taxableIncome = 0.0;
        ssnitText = "";
        taxText = "";
        netText = "";
        monthlyBasic = 0.0;
        netPay = 0.0;
        _chkexcludeemployer = new b4xswitch_adjsize();
        _chkexcludessnit = new b4xswitch_adjsize();
        _ckannualdet = new b4xswitch_adjsize();
        _lblemployer = new B4XViewWrapper();
        _lblincomet = new B4XViewWrapper();
        _lblnetsalary = new B4XViewWrapper();
        _lblss = new B4XViewWrapper();
        _lbltaxable = new B4XViewWrapper();
        _lblcompute = new B4XViewWrapper();
        _lblssnit1sttier = new B4XViewWrapper();
        _lbl2ndtiertrustee = new B4XViewWrapper();
        _lblpf3rdtier = new B4XViewWrapper();
        _lblbonustax = new B4XViewWrapper();
        _lblovertimetax = new B4XViewWrapper();
        _lblexcessbonus = new B4XViewWrapper();
        _lbloveralltax = new B4XViewWrapper();
        _edtbasicinc = new b4xfloattextfield();
        _edttaxallowance = new b4xfloattextfield();
        _edtnontaxallowance = new b4xfloattextfield();
        _edtotherdeductions = new b4xfloattextfield();
        _edtbonusincome = new b4xfloattextfield();
        _edtovertime = new b4xfloattextfield();
        _edtprovipercent = new b4xfloattextfield();
        _pnldetailedheight = new B4XViewWrapper();
        _pbardet = new anotherprogressbar();
        detailSsnit = 0.0;
        detailTax = 0.0;
        detailTaxable = 0.0;
        detailSsnitText = "";
        detailTaxText = "";
        detailNetText = "";
        detailMonthlyBasic = 0.0;
        detailNetPay = 0.0;
        _scrollview = new ScrollViewWrapper();
        _edtvatamount = new b4xfloattextfield();
        _lblcomputevat = new B4XViewWrapper();
        _lblgrandvat = new B4XViewWrapper();
        _lblgtfund = new B4XViewWrapper();
        _lblnhil = new B4XViewWrapper();
        _lblnhilgtfund = new B4XViewWrapper();
        _pbarvat = new anotherprogressbar();
        _lblvat = new B4XViewWrapper();
        _lblcovid = new B4XViewWrapper();
        _lblvattotalinfo = new B4XViewWrapper();
        _assegbar = new assegmentedtab();
        _lblvatclevy = new B4XViewWrapper();
        _lblvat3 = new B4XViewWrapper();
        _lbltax4 = new B4XViewWrapper();
        _pnlflat = new B4XViewWrapper();
        _pnlvat = new B4XViewWrapper();
        _edtssnitamount = new b4xfloattextfield();
        _edttier3rate = new b4xfloattextfield();
        _lblcalculatessnit = new B4XViewWrapper();
        _lblprovfund = new B4XViewWrapper();
        _lblssemployee = new B4XViewWrapper();
        _lblssemployer = new B4XViewWrapper();
        _lbltier1 = new B4XViewWrapper();
        _lbltier2 = new B4XViewWrapper();
        _clv = new customlistview();
        _lblamount = new B4XViewWrapper();
        _lbldate = new B4XViewWrapper();
        _pnlhitemheight = new B4XViewWrapper();
        return "";
    }

    /**
     * Resets the quick-tab input and its three result labels to a zero amount. Called when the
     * basic/net switch changes, so results from the previous direction are not left on screen.
     */
    public String clearSalaryFields() throws Exception {
        _edtbasicincome._settext("");
        _lblssnit.setText(BA.ObjectToCharSequence("GH\u00a2 0.00"));
        _lbltax.setText(BA.ObjectToCharSequence("GH\u00a2 0.00"));
        _lblnetincome.setText(BA.ObjectToCharSequence("GH\u00a2 0.00"));
        return "";
    }

    /**
     * Resets the VAT input and the six shared VAT result labels to a zero amount. Called at the
     * start of every segment change.
     */
    public String clearVatFields() throws Exception {
        _edtvatamount._settext("");
        _lblnhil.setText(BA.ObjectToCharSequence("GH\u00a2 0.00"));
        _lblgtfund.setText(BA.ObjectToCharSequence("GH\u00a2 0.00"));
        _lblnhilgtfund.setText(BA.ObjectToCharSequence("GH\u00a2 0.00"));
        _lblcovid.setText(BA.ObjectToCharSequence("GH\u00a2 0.00"));
        _lblvat.setText(BA.ObjectToCharSequence("GH\u00a2 0.00"));
        _lblgrandvat.setText(BA.ObjectToCharSequence("GH\u00a2 0.00"));
        return "";
    }

    /**
     * Builds one history row: a new panel sized width × height, filled from the historyItem
     * layout, with the amount and date labels of that layout set.
     */
    public PanelWrapper createHistoryItem(String _label, String _labelb, int _width, int _height) throws Exception {
        B4XViewWrapper _p = B4XViewWrapper.XUI.CreatePanel(ba, "");
        _p.SetLayoutAnimated(0, 0, 0, _width, _height);
        // The label fields are written right after this load, before the next row's load binds
        // them to the new row's labels.
        _p.LoadLayout("historyItem", ba);
        _lblamount.setText(BA.ObjectToCharSequence(_label));
        _lbldate.setText(BA.ObjectToCharSequence(_labelb));
        // Returns a PanelWrapper around the same native view. loadHistory wraps it again as a
        // B4XView for _clv._add.
        return AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), (ViewGroup) _p.getObject());
    }

    /**
     * Every _textchanged handler below follows the same rule: the second child view of the field's
     * base is visible only while the trimmed text is empty. For example, "  " counts as empty and
     * "5" hides the view.
     */
    public String _edtbasicinc_textchanged(String _oldtext, String _newtext) throws Exception {
        _edtbasicinc._mbase.GetView(1).setVisible(_newtext.trim().length() == 0);
        return "";
    }

    public String _edtbasicincome_textchanged(String _oldtext, String _newtext) throws Exception {
        _edtbasicincome._mbase.GetView(1).setVisible(_newtext.trim().length() == 0);
        return "";
    }

    public String _edtbonusincome_textchanged(String _oldtext, String _newtext) throws Exception {
        _edtbonusincome._mbase.GetView(1).setVisible(_newtext.trim().length() == 0);
        return "";
    }

    public String _edtnontaxallowance_textchanged(String _oldtext, String _newtext) throws Exception {
        _edtnontaxallowance._mbase.GetView(1).setVisible(_newtext.trim().length() == 0);
        return "";
    }

    public String _edtotherdeductions_textchanged(String _oldtext, String _newtext) throws Exception {
        _edtotherdeductions._mbase.GetView(1).setVisible(_newtext.trim().length() == 0);
        return "";
    }

    public String _edtovertime_textchanged(String _oldtext, String _newtext) throws Exception {
        _edtovertime._mbase.GetView(1).setVisible(_newtext.trim().length() == 0);
        return "";
    }

    public String _edtprovipercent_textchanged(String _oldtext, String _newtext) throws Exception {
        _edtprovipercent._mbase.GetView(1).setVisible(_newtext.trim().length() == 0);
        return "";
    }

    public String _edtssnitamount_textchanged(String _oldtext, String _newtext) throws Exception {
        _edtssnitamount._mbase.GetView(1).setVisible(_newtext.trim().length() == 0);
        return "";
    }

    public String _edttaxallowance_textchanged(String _oldtext, String _newtext) throws Exception {
        _edttaxallowance._mbase.GetView(1).setVisible(_newtext.trim().length() == 0);
        return "";
    }

    public String _edttier3rate_textchanged(String _oldtext, String _newtext) throws Exception {
        _edttier3rate._mbase.GetView(1).setVisible(_newtext.trim().length() == 0);
        return "";
    }

    public String _edtvatamount_textchanged(String _oldtext, String _newtext) throws Exception {
        _edtvatamount._mbase.GetView(1).setVisible(_newtext.trim().length() == 0);
        return "";
    }

    /**
     * A fresh interstitial is requested as soon as one closes, so a later getReady check in
     * ResumableSub_lblCompute_Click can succeed again.
     */
    public String _iad_adclosed() throws Exception {
        interstitialAd.LoadAd(ba);
        return "";
    }

    public String _iad_receivead() throws Exception {
        Common.LogImpl("03407873", "IAd Loaded", 0);
        return "";
    }

    /**
     * Opens the donate page registered as dID, the same target as _lbldonate2_click and drawer tag
     * 13.
     */
    public String _imgdonate_click() throws Exception {
        b4xpages.ShowPage(ba, "dID");
        return "";
    }

    /**
     * Opens paye.sqlite3 in the internal folder. If the file is missing, the bundled asset is
     * copied first. A freshly copied database skips the version check, so dbVersion stays 0 and no
     * upgrade runs for it.
     */
    public String initDatabase() throws Exception {
        dbPath = File.getDirInternal();
        // File.Exists checks the internal folder only. The asset copy happens once, and every
        // later start takes the else branch.
        if (!File.Exists(dbPath, "paye.sqlite3")) {
            File.Copy(File.getDirAssets(), "paye.sqlite3", dbPath, "paye.sqlite3");
            Common.LogImpl("01114127", "Database Copied", Color.GREEN);
            database.Initialize(dbPath, "paye.sqlite3", true);
        } else {
            Common.LogImpl("01114129", "Database Exist already", Color.GREEN);
            database.Initialize(dbPath, "paye.sqlite3", true);
            // Reads the version stored in the database through dbutils. This value is compared
            // with latestDbVersion below.
            dbVersion = dbutils._getdbversion(ba, database);
            // Upgrade an existing database when the app ships a newer schema version
            if (latestDbVersion > dbVersion) {
                // The switch is on latestDbVersion, not on the stored version. Only the case equal
                // to the target runs, so with a target of 4 a database stored at version 1, 2 or 3
                // runs just the case 4 block.
                switch (latestDbVersion) {
                    case 3:
                        {
                            // Null is passed for the first column and six band strings fill the
                            // rest. The update in case 4 names those columns ci1 to ci6.
                            database.ExecNonQuery2("INSERT INTO tblrates  VALUES (?,?,?,?,?,?,?)", Common.ArrayToList(new Object[]{
                                    Common.Null, "319:0", "100:5", "120:10", "3000:17.5", "16461:25", "20000:30"}));
                            database.ExecNonQuery2("INSERT INTO tblrates  VALUES (?,?,?,?,?,?,?)", Common.ArrayToList(new Object[]{
                                    Common.Null, "319:0", "100:5", "120:10", "3000:17.5", "16461:25", "20000:30"}));
                            dbutils._setdbversion(ba, database, latestDbVersion);
                            break;
                        }
                    case 4:
                        {
                            // count(*) comes back as a string. It is parsed as a double and cast
                            // to int so an empty table can be compared with 0.
                            if ((int) Double.parseDouble(database.ExecQuerySingleResult("SELECT count(*) FROM tblrates")) == 0) {
                                database.ExecNonQuery2("INSERT INTO tblrates  VALUES (?,?,?,?,?,?,?)", Common.ArrayToList(new Object[]{
                                        Common.Null, "365:0", "110:5", "130:10", "3000:17.5", "16395:25", "20000:30"}));
                                database.ExecNonQuery2("INSERT INTO tblrates  VALUES (?,?,?,?,?,?,?)", Common.ArrayToList(new Object[]{
                                        Common.Null, "365:0", "110:5", "130:10", "3000:17.5", "16395:25", "20000:30"}));
                                Common.LogImpl("01114175", "Inserting into existing DB", 0);
                            } else {
                                // When the table already has rows, rows with id 1 and 2 are
                                // updated in place with the same six strings the insert branch
                                // uses.
                                database.ExecNonQuery2("UPDATE tblrates SET ci1 = ?, ci2 = ?, ci3 = ?, ci4 = ?, ci5 = ?, ci6 = ? WHERE id =  1",
                                        Common.ArrayToList(new String[]{"365:0", "110:5", "130:10", "3000:17.5", "16395:25", "20000:30"}));
                                database.ExecNonQuery2("UPDATE tblrates SET ci1 = ?, ci2 = ?, ci3 = ?, ci4 = ?, ci5 = ?, ci6 = ? WHERE id =  2",
                                        Common.ArrayToList(new String[]{"365:0", "110:5", "130:10", "3000:17.5", "16395:25", "20000:30"}));
                                Common.LogImpl("01114182", "New tax Rate updated", 0);
                            }
                            // The version is saved before tbldonations is created. dbutils creates
                            // that table with an integer id column and phone, amount and datetime
                            // as text columns.
                            dbutils._setdbversion(ba, database, latestDbVersion);
                            Map _m = Common.createMap(new Object[]{
                                    "id", dbutils._db_integer,
                                    "phone", dbutils._db_text,
                                    "amount", dbutils._db_text,
                                    "datetime", dbutils._db_text});
                            dbutils._createtable(ba, database, "tbldonations", _m, "id");
                            break;
                        }
                    default:
                        break;
                }
            }
        }
        return "";
    }

    /**
     * innerInitialize must run first. It creates this.ba and raises class_globals, which
     * constructs the adsHelper object used on the next lines.
     */
    public String _initialize(BA ba) throws Exception {
        innerInitialize(ba);
        // Turns on the manager's page event logging and sets transitions to zero duration, so
        // switching between pages has no animation.
        b4xpages.GetManager(this.ba)._logevents = true;
        adsHelper._initialize(this.ba);
        b4xpages.GetManager(this.ba)._transitionanimationduration = 0;
        return "";
    }

    /**
     * Creates five panels, each sized to the view pager's list base, loads one layout into each
     * and adds them as tabs in the order Quick, Detailed, VAT, SSNIT, History.
     */
    public String setupTabs() throws Exception {
        // tabStrip must be bound to the menu and the pager before any tab is added, because
        // _addtab puts each panel into that pair.
        tabStrip._initialize(ba, _astabmenu1, _asviewpager1);
        // The panels need their size before LoadLayout so the loaded views are laid out to the
        // pager's width and height.
        B4XViewWrapper _pn1 = B4XViewWrapper.XUI.CreatePanel(ba, "");
        _pn1.SetLayoutAnimated(0, 0, 0,
                _asviewpager1._getcustomlistview()._getbase().getWidth(),
                _asviewpager1._getcustomlistview()._getbase().getHeight());
        _pn1.LoadLayout("quickUI", ba);
        B4XViewWrapper _pn2 = B4XViewWrapper.XUI.CreatePanel(ba, "");
        _pn2.SetLayoutAnimated(0, 0, 0,
                _asviewpager1._getcustomlistview()._getbase().getWidth(),
                _asviewpager1._getcustomlistview()._getbase().getHeight());
        _pn2.LoadLayout("lyScroll", ba);
        B4XViewWrapper _pn3 = B4XViewWrapper.XUI.CreatePanel(ba, "");
        _pn3.SetLayoutAnimated(0, 0, 0,
                _asviewpager1._getcustomlistview()._getbase().getWidth(),
                _asviewpager1._getcustomlistview()._getbase().getHeight());
        _pn3.LoadLayout("vatUI", ba);
        B4XViewWrapper _pn4 = B4XViewWrapper.XUI.CreatePanel(ba, "");
        _pn4.SetLayoutAnimated(0, 0, 0,
                _asviewpager1._getcustomlistview()._getbase().getWidth(),
                _asviewpager1._getcustomlistview()._getbase().getHeight());
        _pn4.LoadLayout("ssnitUI", ba);
        B4XViewWrapper _pn5 = B4XViewWrapper.XUI.CreatePanel(ba, "");
        _pn5.SetLayoutAnimated(0, 0, 0,
                _asviewpager1._getcustomlistview()._getbase().getWidth(),
                _asviewpager1._getcustomlistview()._getbase().getHeight());
        _pn5.LoadLayout("historyUI", ba);
        tabStrip._addtab(_default_violet_color, "Quick",
                AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), (Bitmap) Common.Null),
                "quick", _pn1, "");
        tabStrip._addtab(_default_violet_color, "Detailed",
                AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), (Bitmap) Common.Null),
                "detailed", _pn2, "");
        tabStrip._addtab(_default_violet_color, "VAT",
                AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), (Bitmap) Common.Null),
                "", _pn3, "");
        tabStrip._addtab(_default_violet_color, "SSNIT",
                AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), (Bitmap) Common.Null),
                "", _pn4, "");
        tabStrip._addtab(_default_violet_color, "History",
                AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), (Bitmap) Common.Null),
                "", _pn5, "");
        _astabmenu1._setshowindicator(true);
        // The menu shows an indicator under the selected tab and marks it with the orange default
        // color.
        _astabmenu1._setselectedcolor(_default_orange_color);
        return "";
    }

    /**
     * Splits the entered basic salary into social security parts. For example, 1000 gives employee
     * 55.00, employer 130.00, first tier 135.00 and second tier 50.00. The third-tier figure comes
     * from functions._calculatetier3 with the entered rate.
     */
    public String _lblcalculatessnit_click() throws Exception {
        // Only an exactly empty field is stopped here. Text that is not a number reaches
        // Double.parseDouble below and throws there.
        if (_edtssnitamount._gettext().equals("")) {
            B4XViewWrapper.XUI.MsgboxAsync(ba, BA.ObjectToCharSequence("Please Enter Basic Salary"),
                    BA.ObjectToCharSequence("No BAsic"));
        } else {
            if (_edttier3rate._gettext().equals("")) {
                // An empty tier 3 rate is written back as "0", so the parse below succeeds and the
                // field shows the rate that was used.
                _edttier3rate._settext(BA.NumberToString(0));
            }
            // The check is strictly greater than, so 16.5 itself is accepted and 16.6 is refused.
            if (Double.parseDouble(_edttier3rate._gettext()) > 16.5) {
                B4XViewWrapper.XUI.MsgboxAsync(ba,
                        BA.ObjectToCharSequence("Tier 3 Cannot be more than 16.5% of basic salary"),
                        BA.ObjectToCharSequence("Error"));
            } else {
                Phone.HideKeyboard(AbsObjectWrapper.ConvertToWrapper(new ActivityWrapper(),
                        (BALayout) root.getObject()));
                // The amount is parsed again for each part. All five figures come from the same
                // text, so they stay consistent.
                double _ssnitemployee = Double.parseDouble(_edtssnitamount._gettext()) * 0.055;
                double _ssnitemployer = Double.parseDouble(_edtssnitamount._gettext()) * 0.13;
                double _ssnittier1 = Double.parseDouble(_edtssnitamount._gettext()) * 0.135;
                double _ssnittier2 = Double.parseDouble(_edtssnitamount._gettext()) * 0.05;
                double _provfund = functions._calculatetier3(ba,
                        Double.parseDouble(_edtssnitamount._gettext()),
                        Double.parseDouble(_edttier3rate._gettext()));
                _lblssemployee.setText(BA.ObjectToCharSequence(Common.NumberFormat2(_ssnitemployee, 1, 2, 2, true)));
                _lblssemployer.setText(BA.ObjectToCharSequence(Common.NumberFormat2(_ssnitemployer, 1, 2, 2, true)));
                _lbltier1.setText(BA.ObjectToCharSequence(Common.NumberFormat2(_ssnittier1, 1, 2, 2, true)));
                _lbltier2.setText(BA.ObjectToCharSequence(Common.NumberFormat2(_ssnittier2, 1, 2, 2, true)));
                _lblprovfund.setText(BA.ObjectToCharSequence(Common.NumberFormat2(_provfund, 1, 2, 2, true)));
            }
        }
        return "";
    }

    /**
     * Returns when the sub first pauses. The detailed results appear after the waits inside it.
     */
    public void _lblcompute_click() throws Exception {
        new ResumableSub_lblCompute_Click(this).resume(ba, null);
    }

    /**
     * A blank or whitespace-only amount only shows a toast. Otherwise the keyboard is hidden and
     * the current segment picks the calculation.
     */
    public String _lblcomputevat_click() throws Exception {
        if (!_edtvatamount._gettext().equals("")
                && !_edtvatamount._gettext().trim().equals("")) {
            Phone.HideKeyboard(AbsObjectWrapper.ConvertToWrapper(new ActivityWrapper(),
                    (BALayout) root.getObject()));
            // switchObjectToInt maps the segment index to case 0, 1 or 2. Any other index runs no
            // calculation.
            switch (BA.switchObjectToInt(_assegbar._getindex(), 0, 1, 2)) {
                case 0:
                    calculateVat();
                    break;
                case 1:
                    calculateReverseVat();
                    break;
                case 2:
                    calculateFlatLevies();
                    break;
                default:
                    break;
            }
        } else {
            toast._show("Please enter VAT Amount");
        }
        return "";
    }

    public String _lbldonate2_click() throws Exception {
        b4xpages.ShowPage(ba, "dID");
        return "";
    }

    public String _lbldrawer_click() throws Exception {
        // Toggles the left drawer: it opens when closed and closes when open.
        drawer._setleftopen(Common.Not(drawer._getleftopen()));
        return "";
    }

    /**
     * One click handler serves every drawer row. Inside the sub, the row is identified by the
     * numeric tag of the label that raised the click.
     */
    public void _lblleftmenu_click() throws Exception {
        new ResumableSub_lblLeftMenu_Click(this).resume(ba, null);
    }

    /**
     * Empty body. Its name is the msgbox_result event that the drawer sub waits for after its
     * confirmation dialog.
     */
    public void _msgbox_result(int _result) throws Exception {}

    /**
     * Places the banner along the bottom of root and starts loading both ads. The size map from
     * adsHelper supplies the native size object plus the width and height used for placement.
     */
    public String setupAds() throws Exception {
        Map _ads = adsHelper._getbannersize();
        bannerAd.Initialize2(ba, "BannerAd", bannerAdUnitId, _ads.Get("native"));
        View adView = bannerAd.getObject();
        // The top edge is 100% of the page height minus the ad height. For example, a height of
        // 1920 and an ad height of 150 put the banner at 1770.
        root.AddView(adView, 0, (int) (Common.PerYToCurrent(100.0F, ba) - BA.ObjectToNumber(_ads.Get("height"))),
                (int) BA.ObjectToNumber(_ads.Get("width")), (int) BA.ObjectToNumber(_ads.Get("height")));
        bannerAd.LoadAd();
        // The iad event prefix routes this interstitial's events to _iad_adclosed and
        // _iad_receivead.
        interstitialAd.Initialize(ba, "iad", interstitialAdUnitId);
        interstitialAd.LoadAd(ba);
        return "";
    }

    /**
     * Rebuilds the History tab from tblhistory with the newest row first, ordered by descending
     * id.
     */
    public String loadHistory() throws Exception {
        // Clearing first means a second call rebuilds the list instead of adding duplicate rows.
        _clv._clear();
        SQL.ResultSetWrapper _rs = AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
                database.ExecQuery("SELECT * FROM tblhistory ORDER BY id DESC"));
        while (_rs.NextRow()) {
            // Amounts come back as strings and are parsed so they can be formatted. For example,
            // basic 2000 and tax 150 give "Basic:GH¢ 2,000.00 - Tax:GH¢ 150.00".
            String basicText = Common.NumberFormat2(Double.parseDouble(_rs.GetString("basicamount")), 1, 2, 2, true);
            String label = "Basic:GH\u00a2 " + basicText + " - Tax:GH\u00a2 "
                    + Common.NumberFormat2(Double.parseDouble(_rs.GetString("tax")), 1, 2, 2, true);
            String calcDate = _rs.GetString("calcdate");
            // Each row takes the list's current width and a fixed height of 62 dip.
            int width = _clv._asview().getWidth();
            _clv._add(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                    createHistoryItem(label, calcDate, width, Common.DipToCurrent(62)).getObject()), "");
        }
        _rs.Close();
        return "";
    }

    /**
     * Works back from a VAT-inclusive total by dividing by vatFactor, then repeats the forward
     * steps. For example, 1192.50 / 1.1925 = 1000, which gives levies 25.00, 25.00 and 10.00, a
     * levy-inclusive 1060.00 and VAT 132.50.
     */
    public String calculateReverseVat() throws Exception {
        double amountExclVat = Double.parseDouble(_edtvatamount._gettext()) / vatFactor;
        double nhil = 0.025 * amountExclVat;
        double covid = 0.01 * amountExclVat;
        _lblnhil.setText(BA.ObjectToCharSequence(Common.NumberFormat2(nhil, 1, 2, 2, true)));
        _lblgtfund.setText(BA.ObjectToCharSequence(Common.NumberFormat2(nhil, 1, 2, 2, true)));
        _lblcovid.setText(BA.ObjectToCharSequence(Common.NumberFormat2(covid, 1, 2, 2, true)));
        double vatReturn = nhil * 2.0 + amountExclVat + covid;
        _lblnhilgtfund.setText(BA.ObjectToCharSequence(Common.NumberFormat2(vatReturn, 1, 2, 2, true)));
        _lblvat.setText(BA.ObjectToCharSequence(Common.NumberFormat2(vatReturn * 0.125, 1, 2, 2, true)));
        // In this mode the total label shows the recovered amount before VAT, 1000.00 in the
        // example, under the GROSS TOTAL caption set for this segment.
        _lblgrandvat.setText(BA.ObjectToCharSequence(Common.NumberFormat2(amountExclVat, 1, 2, 2, true)));
        return "";
    }

    /**
     * Clears the quick tab and relabels it for the new direction. The value here means the same as
     * in _btncalculate_click: true is basic-to-net and false is net-to-gross.
     */
    public String _swbasicnet_valuechanged(boolean _value) throws Exception {
        clearSalaryFields();
        if (_value) {
            _lblinfo.setText(BA.ObjectToCharSequence("Net Income (Take Home)"));
            _lblbasicnetinfo.setText(BA.ObjectToCharSequence("Basic to Net Salary"));
            _edtbasicincome._hinttext = "Enter Basic";
            _edtbasicincome._update();
        } else {
            _lblinfo.setText(BA.ObjectToCharSequence("Gross Salary (Basic)"));
            _lblbasicnetinfo.setText(BA.ObjectToCharSequence("Net to Gross Salary"));
            _edtbasicincome._hinttext = "Enter Net Amount";
            _edtbasicincome._update();
        }
        return "";
    }

    /**
     * Only B4XPAGE_CREATED is dispatched here, and any other name returns SubNotFound. The sender
     * is stored first so that Common.Sender returns it inside the called method.
     */
    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.fastSubCompare(sub, "B4XPAGE_CREATED") ? _b4xpage_created((B4XViewWrapper) args[0])
                : BA.SubDelegator.SubNotFound;
    }

    /**
     * Holds the drawer click's locals across its waits. state selects the next block to run, and
     * catchState is the block to jump to when an exception is caught. A block that calls Sleep or
     * WaitFor sets state to its continuation and breaks to the return, and the next resume call
     * starts from that state.
     */
    public static class ResumableSub_lblLeftMenu_Click extends BA.ResumableSub {
        String _packagename = "";
        CCTwrapper _m = null;
        LabelWrapper _l = null;
        int _k = 0;
        int _result = 0;
        String _appversion = "";
        IntentWrapper _emailintent = null;
        IntentWrapper _share = null;
        String _uristr = "";
        IntentWrapper _intent1 = null;
        Phone.PhoneIntents _pi = null;
        b4xmainpage parent;

        public ResumableSub_lblLeftMenu_Click(b4xmainpage parent) {
            this.parent = parent;
        }

        /**
         * The outer loop restarts the inner dispatch after a caught exception, so execution
         * carries on at catchState instead of leaving resume.
         */
        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                break;
                            case 0:
                                {
                                    state = 1;
                                    _packagename = B4AApplication.getPackageName();
                                    _m = new CCTwrapper();
                                    _l = AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                            (TextView) Common.Sender(ba));
                                    _k = (int) BA.ObjectToNumber(_l.getTag());
                                    Common.LogImpl("03014670", BA.NumberToString(_k), 0);
                                    continue;
                                }
                            case 1:
                                // The menu label's tag selects the action
                                state = 44;
                                // Tags 1 to 13 each jump to a start state. Any other tag leaves
                                // state at 44, which ends the sub without doing anything.
                                switch (_k) {
                                    case 1:
                                        state = 3;
                                        continue;
                                    case 2:
                                        state = 5;
                                        continue;
                                    case 3:
                                        state = 7;
                                        continue;
                                    case 4:
                                        state = 13;
                                        continue;
                                    case 5:
                                        state = 15;
                                        continue;
                                    case 6:
                                        state = 17;
                                        continue;
                                    case 7:
                                        state = 19;
                                        continue;
                                    case 8:
                                        state = 21;
                                        continue;
                                    case 9:
                                        state = 29;
                                        continue;
                                    case 10:
                                        state = 31;
                                        continue;
                                    case 11:
                                        state = 39;
                                        continue;
                                    case 12:
                                        state = 41;
                                        continue;
                                    case 13:
                                        state = 43;
                                        continue;
                                    default:
                                        continue;
                                }
                            case 3:
                                state = 44;
                                // Each row first moves the highlight onto itself and sleeps 0, so
                                // the highlight is drawn before the action in the continuation
                                // state. Tag 1 continues at 45.
                                parent._pnlhighlight.setTop(parent._pnlverify.getTop());
                                Common.Sleep(ba, this, 0);
                                state = 45;
                                break;
                            case 5:
                                state = 44;
                                parent._pnlhighlight.setTop(parent._pnlfilereturns.getTop());
                                Common.Sleep(ba, this, 0);
                                state = 46;
                                break;
                            case 7:
                                state = 8;
                                parent._pnlhighlight.setTop(parent._pnlpaye.getTop());
                                // Tag 3 asks for confirmation before opening the page. The answer
                                // arrives through the msgbox_result wait and is stored in _result
                                // by state 47, which then returns to state 8.
                                B4XViewWrapper.XUI.Msgbox2Async(ba,
                                        BA.ObjectToCharSequence("This procedure requires Ghana.gov.gh login.\n\t\t\t\n\t\t\tIf you are yet to register, then Signup with Ghana.gov first before you proceed"),
                                        BA.ObjectToCharSequence("Information"), "Proceed", "Cancel", "",
                                        AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                                        (Bitmap) Common.Null));
                                Common.WaitFor("msgbox_result", ba, this, null);
                                state = 47;
                                break;
                            case 8:
                                state = 11;
                                // Only the positive button, labeled Proceed, leads to state 10.
                                // Any other answer goes straight to state 11 and the sub ends.
                                if (_result == Common.DialogResponse.POSITIVE) {
                                    state = 10;
                                }
                                continue;
                            case 10:
                                state = 11;
                                _m.Initialize(ba, "m",
                                        "https://www.ghana.gov.gh/gra/pay-on-account/?mda_application_srvrtid=156aed7c85");
                                continue;
                            case 11:
                                state = 44;
                                continue;
                            case 13:
                                state = 44;
                                parent._pnlhighlight.setTop(parent._pnleditrate.getTop());
                                Common.Sleep(ba, this, 0);
                                state = 48;
                                break;
                            case 15:
                                state = 44;
                                parent._pnlhighlight.setTop(parent._pnltinlink.getTop());
                                Common.Sleep(ba, this, 0);
                                state = 49;
                                break;
                            case 17:
                                state = 44;
                                parent._pnlhighlight.setTop(parent._pnlssnitport.getTop());
                                Common.Sleep(ba, this, 0);
                                state = 50;
                                break;
                            case 19:
                                state = 44;
                                parent._pnlhighlight.setTop(parent._pnlnotifications.getTop());
                                Common.Sleep(ba, this, 0);
                                state = 51;
                                break;
                            // Tag 8 runs as follows: highlight and sleep, then state 52 reads the
                            // package name and version, a second sleep, then states 22 and 24
                            // start the mail intent.
                            case 21:
                                state = 22;
                                parent._pnlhighlight.setTop(parent._pnlemail.getTop());
                                Common.Sleep(ba, this, 0);
                                state = 52;
                                break;
                            case 22:
                                state = 27;
                                // catchState 26 covers the mail launch. If StartActivity throws,
                                // for example because no app handles the intent, state 26 shows a
                                // toast instead of failing.
                                catchState = 26;
                                state = 24;
                                continue;
                            case 24:
                                state = 27;
                                catchState = 26;
                                _emailintent = new IntentWrapper();
                                // A SENDTO action with a mailto address targets mail apps. The
                                // subject and body carry _appversion, which state 52 reads before
                                // this block runs.
                                _emailintent.Initialize("android.intent.action.SENDTO", "mailto:info@company.example");
                                _emailintent.PutExtra("android.intent.extra.SUBJECT", "Feedback: GRA PAYE " + _appversion);
                                _emailintent.PutExtra("android.intent.extra.TEXT",
                                        "Below is my Feedback on App Version " + _appversion + "\n");
                                Common.StartActivity(ba, _emailintent.getObject());
                                continue;
                            case 26:
                                state = 27;
                                catchState = 0;
                                parent.toast._show("No email application found");
                                continue;
                            case 27:
                                state = 44;
                                // catchState is reset to 0 once the guarded launch is over, so
                                // later exceptions propagate again.
                                catchState = 0;
                                continue;
                            case 29:
                                state = 44;
                                parent._pnlhighlight.setTop(parent._pnlshare.getTop());
                                Common.Sleep(ba, this, 0);
                                state = 54;
                                break;
                            case 31:
                                state = 32;
                                // Tag 10 runs as follows: highlight and sleep, then state 55
                                // builds the store intent, then state 34 tries to start it under
                                // catchState 36.
                                parent._pnlhighlight.setTop(parent._pnlrate.getTop());
                                Common.Sleep(ba, this, 0);
                                state = 55;
                                break;
                            case 32:
                                state = 37;
                                catchState = 36;
                                state = 34;
                                continue;
                            case 34:
                                state = 37;
                                catchState = 36;
                                // If no app accepts the market intent, StartActivity throws and
                                // control moves to state 36.
                                Common.StartActivity(ba, _intent1.getObject());
                                continue;
                            case 36:
                                // No store app: open the store page in a browser
                                state = 37;
                                catchState = 0;
                                _pi = new Phone.PhoneIntents();
                                Common.StartActivity(ba,
                                        Phone.PhoneIntents.OpenBrowser("https://play.google.com/store/apps/details?id="
                                        + Common.SmartStringFormatter("", _packagename)));
                                continue;
                            case 37:
                                state = 44;
                                catchState = 0;
                                continue;
                            case 39:
                                state = 44;
                                parent._pnlhighlight.setTop(parent._pnlabout.getTop());
                                Common.Sleep(ba, this, 0);
                                state = 56;
                                break;
                            case 41:
                                state = 44;
                                parent._pnlhighlight.setTop(parent._pnlssnitlink.getTop());
                                Common.Sleep(ba, this, 0);
                                state = 57;
                                break;
                            case 43:
                                state = 44;
                                // The donate page opens at once, without moving the highlight or
                                // sleeping.
                                b4xpages.ShowPage(ba, "dID");
                                continue;
                            case 44:
                                // State 44 is where every action ends. Setting -1 makes the next
                                // dispatch break out and return for good.
                                state = -1;
                                continue;
                            case 45:
                                state = 44;
                                _m.Initialize(ba, "m", "https://gra.gov.gh/online-tools/verify-tin/");
                                continue;
                            case 46:
                                state = 44;
                                _m.Initialize(ba, "m", "https://taxpayersportal.com/auth");
                                continue;
                            case 47:
                                state = 8;
                                _result = (Integer) result[0];
                                continue;
                            case 48:
                                state = 44;
                                b4xpages.ShowPage(ba, "rID");
                                // The rate page and the notifications page close the drawer after
                                // opening. Actions that open links or dialogs leave the drawer as
                                // it is.
                                parent.drawer._setleftopen(false);
                                continue;
                            case 49:
                                state = 44;
                                _m.Initialize(ba, "m", "https://myid.gra.gov.gh/");
                                continue;
                            case 50:
                                state = 44;
                                _m.Initialize(ba, "m", "https://info.ssnit.org.gh/Pages/index.aspx#");
                                continue;
                            case 51:
                                state = 44;
                                b4xpages.ShowPage(ba, "nID");
                                parent.drawer._setleftopen(false);
                                continue;
                            case 52:
                                state = 22;
                                // The package name is read again here, and the version name for
                                // the first time, because the mail subject and body in state 24
                                // need the version.
                                _packagename = B4AApplication.getPackageName();
                                _appversion = B4AApplication.getVersionName();
                                Common.Sleep(ba, this, 0);
                                state = 53;
                                break;
                            case 53:
                                state = 22;
                                continue;
                            case 54:
                                state = 44;
                                // Tag 9 sends a plain-text SEND intent wrapped in a chooser titled
                                // Share via. The text holds a store link built from the package
                                // name read in state 0.
                                _share = new IntentWrapper();
                                _share.Initialize("android.intent.action.SEND", "");
                                _share.SetType("text/plain");
                                _share.PutExtra("android.intent.extra.TEXT",
                                        "Download from Playstore here https://play.google.com/store/apps/details?id="
                                        + Common.SmartStringFormatter("", _packagename));
                                _share.PutExtra("android.intent.extra.SUBJECT", "Ghana PAYE & SSNIT Calculator");
                                _share.WrapAsIntentChooser("Share via");
                                Common.StartActivity(ba, _share.getObject());
                                continue;
                            case 55:
                                state = 32;
                                // Builds the market scheme link for the store app from
                                // _packagename. The same name also goes into the browser fallback
                                // in state 36.
                                _uristr = "market://details?id=" + Common.SmartStringFormatter("", _packagename);
                                _intent1 = new IntentWrapper();
                                _intent1.Initialize("android.intent.action.VIEW", _uristr);
                                continue;
                            case 56:
                                state = 44;
                                B4XViewWrapper.XUI.MsgboxAsync(ba,
                                        BA.ObjectToCharSequence("NOTE: We are not affiliated to SSNIT OR GRA.\" \n\t\t\t\n\t\t\tThis Application was built to help in calculation of PAYE, SSNIT and VAT for employers and employees.\n\t\t\t\n\t\t\tGhana PAYE (Income tax) Calculator Is built based on the lastest Income tax Schedule by the Ghana Revenue Authority\n\t\t\t\n\t\t\tDisclaimer: We do our best to ensure the accuracy of this tool but we cannot be held responsible for any errors.\n\t\t\t\n\t\t\tDeveloped By Example Apps. Send your feedback and request to \n\t\t\tinfo@company.example "),
                                        BA.ObjectToCharSequence("About App"));
                                continue;
                            case 57:
                                state = 44;
                                B4XViewWrapper.XUI.MsgboxAsync(ba,
                                        BA.ObjectToCharSequence("Dial *711*9#, Then Select Option 1 for Merger or option to check Status of Merger"),
                                        BA.ObjectToCharSequence("Link SSNIT to Ghana Card"));
                                continue;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    // An exception with catchState 0 leaves resume to the caller. Otherwise it is
                    // recorded on the BA and the loop restarts at catchState.
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Runs the detailed-tab calculation across its Sleep calls. The states first check the inputs
     * and fill empty ones, then compute the results, pause while a progress dialog is up, and
     * finally write the labels and a history row.
     */
    public static class ResumableSub_lblCompute_Click extends BA.ResumableSub {
        Phone _p = null;
        double _employerrate = 0.0;
        double _tier3 = 0.0;
        Map _bonmap = null;
        double _nontaxallow = 0.0;
        Map _tiersmap = null;
        Map _overmap = null;
        double _overtimebalance = 0.0;
        b4xmainpage parent;

        public ResumableSub_lblCompute_Click(b4xmainpage parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // Unlike the drawer sub, there is no try block here. Any parse or helper exception
            // leaves resume directly.
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        // A blank or whitespace-only basic salary goes to state 3, which shows a
                        // message and breaks without registering a wait. The sub therefore ends
                        // there and nothing is computed.
                        state = 4;
                        if (!parent._edtbasicinc._gettext().equals("")
                                && !parent._edtbasicinc._gettext().trim().equals("")) {
                            continue;
                        }
                        state = 3;
                        continue;
                    case 3:
                        state = 4;
                        B4XViewWrapper.XUI.MsgboxAsync(ba,
                                BA.ObjectToCharSequence("Please Enter Basic Salary first"),
                                BA.ObjectToCharSequence("Enter Salary"));
                        break;
                    case 4:
                        state = 9;
                        // Each optional field that is exactly empty is set to "0" in the field
                        // itself, so the later parses succeed and the user sees the value that was
                        // used.
                        if (parent._edtprovipercent._gettext().equals("")) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 9;
                        parent._edtprovipercent._settext(BA.NumberToString(0));
                        continue;
                    case 9:
                        state = 10;
                        continue;
                    case 10:
                        state = 13;
                        // A provident rate above 16.5 leads to state 12. That state shows an error
                        // and ends the sub the same way state 3 does; a rate of exactly 16.5
                        // passes.
                        if (Double.parseDouble(parent._edtprovipercent._gettext()) > 16.5) {
                            state = 12;
                        }
                        continue;
                    case 12:
                        state = 13;
                        B4XViewWrapper.XUI.MsgboxAsync(ba,
                                BA.ObjectToCharSequence("Tier 3 Cannot be more than 16.5% of basic salary"),
                                BA.ObjectToCharSequence("Error"));
                        break;
                    case 13:
                        state = 18;
                        if (parent._edttaxallowance._gettext().equals("")) {
                            state = 15;
                        }
                        continue;
                    case 15:
                        state = 18;
                        parent._edttaxallowance._settext(BA.NumberToString(0));
                        continue;
                    case 18:
                        state = 19;
                        continue;
                    case 19:
                        state = 24;
                        if (parent._edtnontaxallowance._gettext().equals("")) {
                            state = 21;
                        }
                        continue;
                    case 21:
                        state = 24;
                        parent._edtnontaxallowance._settext(BA.NumberToString(0));
                        continue;
                    case 24:
                        state = 25;
                        continue;
                    case 25:
                        state = 30;
                        if (parent._edtbonusincome._gettext().equals("")) {
                            state = 27;
                        }
                        continue;
                    case 27:
                        state = 30;
                        parent._edtbonusincome._settext(BA.NumberToString(0));
                        continue;
                    case 30:
                        state = 31;
                        continue;
                    case 31:
                        state = 36;
                        if (parent._edtovertime._gettext().equals("")) {
                            state = 33;
                        }
                        continue;
                    case 33:
                        state = 36;
                        parent._edtovertime._settext(BA.NumberToString(0));
                        continue;
                    case 36:
                        state = 37;
                        continue;
                    case 37:
                        state = 42;
                        if (parent._edtotherdeductions._gettext().equals("")) {
                            state = 39;
                        }
                        continue;
                    case 39:
                        state = 42;
                        parent._edtotherdeductions._settext(BA.NumberToString(0));
                        continue;
                    case 42:
                        state = 43;
                        // The progress bar shown here is hidden only in the final state 64.
                        parent._pbardet._setvisible(true);
                        _p = new Phone();
                        Phone.HideKeyboard(AbsObjectWrapper.ConvertToWrapper(new ActivityWrapper(),
                                (BALayout) parent.root.getObject()));
                        // detailMonthlyBasic starts as the entered figure. State 50 divides it by
                        // 12 when the annual switch is on.
                        _employerrate = 0.0;
                        parent.detailMonthlyBasic = Double.parseDouble(parent._edtbasicinc._gettext());
                        continue;
                    case 43:
                        state = 48;
                        // With the exclude-employer switch on, the employer figure stays 0.
                        // Otherwise state 47 sets it to 13% of detailMonthlyBasic as it stands at
                        // that point.
                        if (parent._chkexcludeemployer._getvalue()) {
                            state = 45;
                            continue;
                        }
                        state = 47;
                        continue;
                    case 45:
                        state = 48;
                        _employerrate = 0.0;
                        continue;
                    case 47:
                        state = 48;
                        _employerrate = 0.13 * parent.detailMonthlyBasic;
                        continue;
                    case 48:
                        state = 51;
                        if (parent._ckannualdet._getvalue()) {
                            state = 50;
                        }
                        continue;
                    case 50:
                        state = 51;
                        // An annual entry is turned into a monthly one, for example 36000 becomes
                        // 3000. All tax steps below then work on monthly amounts.
                        parent.detailMonthlyBasic = Double.parseDouble(parent._edtbasicinc._gettext()) / 12.0;
                        continue;
                    case 51:
                        state = 56;
                        // With the exclude-SSNIT switch on, the whole basic is taxable and the
                        // deduction is 0. Otherwise state 55 deducts 5.5% first, so 3000 gives 165
                        // and taxable 2835.
                        if (parent._chkexcludessnit._getvalue()) {
                            state = 53;
                            continue;
                        }
                        state = 55;
                        continue;
                    case 53:
                        state = 56;
                        parent.detailTaxable = parent.detailMonthlyBasic;
                        parent.detailSsnit = 0.0;
                        continue;
                    case 55:
                        state = 56;
                        parent.detailSsnit = parent.detailMonthlyBasic * 0.055;
                        parent.detailTaxable = parent.detailMonthlyBasic - parent.detailSsnit;
                        continue;
                    case 56:
                        state = 57;
                        _tier3 = functions._calculatetier3(ba, parent.detailMonthlyBasic,
                                Double.parseDouble(parent._edtprovipercent._gettext()));
                        _bonmap = functions._calculatebonustax(ba, parent.detailMonthlyBasic,
                                Double.parseDouble(parent._edtbonusincome._gettext()));
                        // Taxable income then loses the tier 3 amount and gains the taxable
                        // allowance and the excessBonus value from _calculatebonustax. For
                        // example, with tier 3 at 150, an allowance of 200 and no excess bonus:
                        // 2835 − 150 + 200 + 0 = 2885.
                        parent.detailTaxable = parent.detailTaxable - _tier3
                                + Double.parseDouble(parent._edttaxallowance._gettext())
                                + BA.ObjectToNumber(_bonmap.Get("excessBonus"));
                        // Income tax comes from functions._calculateincometax on the monthly
                        // taxable amount, before any annual scaling.
                        parent.detailTax = functions._calculateincometax(ba, parent.detailTaxable);
                        // After this 100 ms sleep, state 65 computes detailNetPay, and only then
                        // does state 57 apply the annual scaling, so the net pay is scaled too.
                        Common.Sleep(ba, this, 100);
                        state = 65;
                        break;
                    case 57:
                        state = 60;
                        if (parent._ckannualdet._getvalue()) {
                            state = 59;
                        }
                        continue;
                    case 59:
                        state = 60;
                        // Annual mode multiplies the monthly results by 12. detailMonthlyBasic
                        // stays monthly, and it is the value used by the tier, bonus and overtime
                        // helpers and stored in the history row.
                        parent.detailSsnit = parent.detailSsnit * 12.0;
                        parent.detailTax = parent.detailTax * 12.0;
                        parent.detailNetPay = parent.detailNetPay * 12.0;
                        parent.detailTaxable = parent.detailTaxable * 12.0;
                        continue;
                    case 60:
                        state = 61;
                        // The true argument lets the user cancel the progress dialog. A 1500 ms
                        // sleep keeps it up, then state 61 hides it.
                        Common.ProgressDialogShow2(ba, BA.ObjectToCharSequence("Please wait..."), true);
                        Common.Sleep(ba, this, 1500);
                        state = 66;
                        break;
                    case 61:
                        state = 64;
                        Common.ProgressDialogHide();
                        // The interstitial is shown only if one has finished loading. Otherwise
                        // the results are written without an ad.
                        if (parent.interstitialAd.getReady()) {
                            state = 63;
                        }
                        continue;
                    case 63:
                        state = 64;
                        Common.LogImpl("02162774", "Inters Ready", 0);
                        parent.interstitialAd.Show(ba);
                        continue;
                    case 64:
                        {
                            state = -1;
                            // The tier, bonus and overtime figures are computed from the monthly
                            // basic. The map keys read below must match the keys the functions
                            // module puts into these maps.
                            _tiersmap = functions._calculatessnittiers(ba, parent.detailMonthlyBasic);
                            _bonmap = functions._calculatebonustax(ba, parent.detailMonthlyBasic,
                                    Double.parseDouble(parent._edtbonusincome._gettext()));
                            _overmap = functions._calculateovertimetax(ba, parent.detailMonthlyBasic,
                                    Double.parseDouble(parent._edtovertime._gettext()));
                            _overtimebalance = BA.ObjectToNumber(_overmap.Get("overtimeBalance"));
                            parent._lblssnit1sttier.setText(BA.ObjectToCharSequence("GH\u00a2 "
                                    + Common.NumberFormat2(BA.ObjectToNumber(_tiersmap.Get("tier1")), 1, 2, 2, true)));
                            parent._lbl2ndtiertrustee.setText(BA.ObjectToCharSequence("GH\u00a2 "
                                    + Common.NumberFormat2(BA.ObjectToNumber(_tiersmap.Get("tier2")), 1, 2, 2, true)));
                            parent._lblpf3rdtier.setText(BA.ObjectToCharSequence("GH\u00a2 "
                                    + Common.NumberFormat2(_tier3, 1, 2, 2, true)));
                            parent._lblbonustax.setText(BA.ObjectToCharSequence("GH\u00a2 "
                                    + Common.NumberFormat2(BA.ObjectToNumber(_bonmap.Get("bonusTax")), 1, 2, 2, true)));
                            parent._lblexcessbonus.setText(BA.ObjectToCharSequence("GH\u00a2 "
                                    + Common.NumberFormat2(BA.ObjectToNumber(_bonmap.Get("excessBonus")), 1, 2, 2, true)));
                            parent._lblovertimetax.setText(BA.ObjectToCharSequence("GH\u00a2 "
                                    + Common.NumberFormat2(BA.ObjectToNumber(_overmap.Get("overtimeTax")), 1, 2, 2, true)));
                            // Overall tax adds the bonus tax and the overtime tax to detailTax.
                            // For example, 10 + 20 + 300 = 330.
                            double overallTax = BA.ObjectToNumber(_bonmap.Get("bonusTax"))
                                    + BA.ObjectToNumber(_overmap.Get("overtimeTax")) + parent.detailTax;
                            parent._lbloveralltax.setText(BA.ObjectToCharSequence("GH\u00a2 "
                                    + Common.NumberFormat2(overallTax, 1, 2, 2, true)));
                            parent.detailSsnitText = Common.NumberFormat2(parent.detailSsnit, 1, 2, 2, true);
                            parent.detailTaxText = Common.NumberFormat2(parent.detailTax, 1, 2, 2, true);
                            // The net salary starts from detailNetPay, adds the overtime and bonus
                            // balances, then takes off other deductions. For example, 2685 + 80 +
                            // 0 − 50 = 2715.
                            double netSalary = parent.detailNetPay + _overtimebalance
                                    + BA.ObjectToNumber(_bonmap.Get("bonusBalance"))
                                    - Double.parseDouble(parent._edtotherdeductions._gettext());
                            parent.detailNetText = Common.NumberFormat2(netSalary, 1, 2, 2, true);
                            parent._lblss.setText(BA.ObjectToCharSequence("GH\u00a2 " + parent.detailSsnitText));
                            parent._lblemployer.setText(BA.ObjectToCharSequence("GH\u00a2 "
                                    + Common.NumberFormat2(_employerrate, 1, 2, 2, true)));
                            parent._lbltaxable.setText(BA.ObjectToCharSequence("GH\u00a2 "
                                    + Common.NumberFormat2(parent.detailTaxable, 1, 2, 2, true)));
                            parent._lblincomet.setText(BA.ObjectToCharSequence("GH\u00a2 " + parent.detailTaxText));
                            parent._lblnetsalary.setText(BA.ObjectToCharSequence("GH\u00a2 " + parent.detailNetText));
                            // The history row stores today's date, the monthly basic and
                            // detailTax. loadHistory is not called here, so the row appears in the
                            // History tab only after the list is next loaded.
                            parent.database.ExecNonQuery2("INSERT INTO tblHistory VALUES(?,?,?,?)", Common.ArrayToList(new Object[]{
                                    Common.Null, parent.todayDate, parent.detailMonthlyBasic, parent.detailTax}));
                            parent._pbardet._setvisible(false);
                            continue;
                        }
                    case 65:
                        state = 57;
                        _nontaxallow = Double.parseDouble(parent._edtnontaxallowance._gettext());
                        // Net pay before extras is taxable income minus tax plus the non-taxable
                        // allowance. For example, 2885 − 300 + 100 = 2685.
                        parent.detailNetPay = parent.detailTaxable - parent.detailTax + _nontaxallow;
                        continue;
                    case 66:
                        state = 61;
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Waits for the mobile ads library to initialize, then runs the consent steps. setupAds is
     * called at the end whatever consent status results.
     */
    public static class ResumableSub_CheckConsentAndAddAds extends BA.ResumableSub {
        AdViewWrapper.MobileAdsWrapper _m = null;
        boolean _success = false;
        b4xmainpage parent;

        public ResumableSub_CheckConsentAndAddAds(b4xmainpage parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        _m = new AdViewWrapper.MobileAdsWrapper();
                        // WaitFor listens for mobileads_ready from the object passed as its last
                        // argument. When it fires, state 8 continues at state 1.
                        Common.WaitFor("mobileads_ready", ba, this, _m.Initialize(ba));
                        state = 8;
                        break;
                    case 1:
                        // Ask for consent only while its status is unknown or required
                        state = 4;
                        // Any status other than UNKNOWN or REQUIRED skips the request and goes
                        // straight to the form check in state 4.
                        if (!parent.adsHelper._getconsentstatus().equals("UNKNOWN")
                                && !parent.adsHelper._getconsentstatus().equals("REQUIRED")) {
                            continue;
                        }
                        state = 3;
                        continue;
                    case 3:
                        state = 4;
                        // The request's Boolean result arrives with the complete event and is
                        // stored in _success by state 9.
                        Common.WaitFor("complete", ba, this, parent.adsHelper._requestconsentinformation(false));
                        state = 9;
                        break;
                    case 4:
                        state = 7;
                        // The form is shown only when the status is still REQUIRED after the
                        // request and a form is available. Otherwise the sub goes to state 7.
                        if (parent.adsHelper._getconsentstatus().equals("REQUIRED")
                                && parent.adsHelper._consentformavailable()) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        Common.WaitFor("complete", ba, this, parent.adsHelper._showconsentform());
                        state = 10;
                        break;
                    case 7:
                        state = -1;
                        Common.LogImpl("03211281", "Consent: " + parent.adsHelper._getconsentstatus(), 0);
                        // Every path through the sub reaches this state. The banner and the
                        // interstitial are therefore added after the consent status is logged,
                        // whatever that status is.
                        parent.setupAds();
                        continue;
                    case 8:
                        state = 1;
                        continue;
                    case 9:
                        state = 4;
                        _success = (Boolean) result[0];
                        continue;
                    case 10:
                        state = 7;
                        _success = (Boolean) result[0];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Runs the quick-tab basic-to-net calculation. With annual on, the entry is divided by 12,
     * taxed as a month and the results are multiplied back. For example, 24000 gives a monthly
     * 2000, SSNIT 110 and taxable 1890; with a monthly tax T, the net shown is (1890 − T) × 12.
     */
    public static class ResumableSub_calculateSimpleTax extends BA.ResumableSub {
        b4xmainpage parent;

        public ResumableSub_calculateSimpleTax(b4xmainpage parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 6;
                        // The annual switch is read twice: once here to turn the entry into a
                        // monthly basic, and again in state 7 to scale the results.
                        if (!parent._ckannual._getvalue()) {
                            state = 3;
                            continue;
                        }
                        state = 5;
                        continue;
                    case 3:
                        state = 6;
                        parent.monthlyBasic = Double.parseDouble(parent._edtbasicincome._gettext());
                        continue;
                    case 5:
                        state = 6;
                        parent.monthlyBasic = Double.parseDouble(parent._edtbasicincome._gettext()) / 12.0;
                        continue;
                    case 6:
                        state = 7;
                        // A fixed 5.5% of the monthly basic is deducted before tax. Net pay is the
                        // basic minus both that deduction and the tax.
                        parent.ssnitAmount = parent.monthlyBasic * 0.055;
                        parent.taxableIncome = parent.monthlyBasic - parent.ssnitAmount;
                        // The income tax comes from functions._calculateincometax on the monthly
                        // taxable amount.
                        parent.taxAmount = functions._calculateincometax(ba, parent.taxableIncome);
                        parent.netPay = parent.monthlyBasic - (parent.ssnitAmount + parent.taxAmount);
                        continue;
                    case 7:
                        state = 10;
                        if (parent._ckannual._getvalue()) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        state = 10;
                        parent.ssnitAmount = parent.ssnitAmount * 12.0;
                        parent.taxAmount = parent.taxAmount * 12.0;
                        parent.netPay = parent.netPay * 12.0;
                        parent.taxableIncome = parent.taxableIncome * 12.0;
                        continue;
                    case 10:
                        state = -1;
                        // The results are written in state 11, after a 700 ms sleep during which
                        // _pbar stays visible.
                        Common.Sleep(ba, this, 700);
                        state = 11;
                        break;
                    case 11:
                        state = -1;
                        parent.ssnitText = Common.NumberFormat2(parent.ssnitAmount, 1, 2, 2, true);
                        parent.taxText = Common.NumberFormat2(parent.taxAmount, 1, 2, 2, true);
                        parent.netText = Common.NumberFormat2(parent.netPay, 1, 2, 2, true);
                        parent._lblssnit.setText(BA.ObjectToCharSequence("GH\u00a2 " + parent.ssnitText));
                        parent._lbltax.setText(BA.ObjectToCharSequence("GH\u00a2 " + parent.taxText));
                        parent._lblnetincome.setText(BA.ObjectToCharSequence("GH\u00a2 " + parent.netText));
                        // The history row stores monthlyBasic, which is monthly even in annual
                        // mode, together with taxAmount.
                        parent.database.ExecNonQuery2("INSERT INTO tblHistory VALUES(?,?,?,?)", Common.ArrayToList(new Object[]{
                                Common.Null, parent.todayDate, parent.monthlyBasic, parent.taxAmount}));
                        parent._pbar._setvisible(false);
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Net-to-gross through a remote API. The sub posts a JSON body, waits for the job, and fills
     * the quick-tab labels from the data object in the reply.
     */
    public static class ResumableSub_calculateReverseSalary extends BA.ResumableSub {
        Map _m = null;
        JSONParser.JSONGenerator _j = null;
        String _payload = "";
        httpjob _ok = null;
        String _result = "";
        JSONParser _parser = null;
        Map _basemap = null;
        Map _data = null;
        boolean _success = false;
        double _incometax = 0.0;
        double _grosspay = 0.0;
        double _socialsecuritydeduction = 0.0;
        b4xmainpage parent;
        String _inputnetpay;
        String _overtime;
        String _allowance;
        String _bonus;

        public ResumableSub_calculateReverseSalary(b4xmainpage parent, String _inputnetpay, String _overtime, String _allowance, String _bonus) {
            this.parent = parent;
            this._inputnetpay = _inputnetpay;
            this._overtime = _overtime;
            this._allowance = _allowance;
            this._bonus = _bonus;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        {
                            state = 1;
                            _m = new Map();
                            _m.Initialize();
                            // The body asks for a NetToBasic calculation with basicPay 0 and the
                            // four amounts as strings. From _btncalculate_click, overtime, bonus
                            // and allowance are all "0".
                            _m.Put("netPay", _inputnetpay);
                            _m.Put("overtime", _overtime);
                            _m.Put("bonus", _bonus);
                            _m.Put("cashAllowance", _allowance);
                            _m.Put("basicPay", 0);
                            _m.Put("country", "GH");
                            _m.Put("employeePosition", "Junior");
                            _m.Put("type", "NetToBasic");
                            _j = new JSONParser.JSONGenerator();
                            _j.Initialize(_m);
                            _payload = _j.ToString();
                            _ok = new httpjob();
                            // The job's target is the parent page, so its completion is raised
                            // there as jobdone. This sub waits for that event at the end of the
                            // block.
                            _ok._initialize(ba, "ok", parent);
                            // Headers are added to the request that _poststring built. main
                            // supplies the URL, the authorization value and the origin.
                            _ok._poststring(main._apiurl, _payload);
                            OkHttpClientWrapper.OkHttpRequest request = _ok._getrequest();
                            request.SetContentType("application/json");
                            request.SetHeader("Authorization", main._apiauthorization);
                            request.SetHeader("User-Agent",
                                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/95.0.4638.54 Safari/537.36");
                            request.SetHeader("Origin", main._apiorigin);
                            Common.WaitFor("jobdone", ba, this, null);
                            state = 13;
                            break;
                        }
                    case 1:
                        state = 12;
                        // A failed job goes to state 11 with a network message. A successful job
                        // still needs data.success to be true before any label is filled.
                        if (_ok._success) {
                            state = 3;
                            continue;
                        }
                        state = 11;
                        continue;
                    case 3:
                        state = 4;
                        _result = _ok._getstring();
                        _parser = new JSONParser();
                        _parser.Initialize(_result);
                        // The reply must be a JSON object whose data key holds an object. No catch
                        // state is active here, so an exception from parsing leaves resume before
                        // state 12.
                        _basemap = _parser.NextObject();
                        _data = AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _basemap.Get("data"));
                        _success = BA.ObjectToBoolean(_data.Get("success"));
                        continue;
                    case 4:
                        state = 9;
                        // A false success flag in the reply shows the try-again message instead of
                        // results.
                        if (_success) {
                            state = 6;
                            continue;
                        }
                        state = 8;
                        continue;
                    case 6:
                        state = 9;
                        _incometax = BA.ObjectToNumber(_data.Get("incomeTax"));
                        _grosspay = BA.ObjectToNumber(_data.Get("grossPay"));
                        _socialsecuritydeduction = BA.ObjectToNumber(_data.Get("socialSecurityDeduction"));
                        // The page's taxAmount is overwritten from the reply's tax key, while the
                        // tax label shows incomeTax.
                        parent.taxAmount = BA.ObjectToNumber(_data.Get("tax"));
                        parent._lblssnit.setText(BA.ObjectToCharSequence("GH\u00a2 "
                                + Common.NumberFormat2(_socialsecuritydeduction, 1, 2, 2, true)));
                        parent._lbltax.setText(BA.ObjectToCharSequence("GH\u00a2 "
                                + Common.NumberFormat2(_incometax, 1, 2, 2, true)));
                        // In net-to-gross mode the net income label holds the gross pay, which
                        // matches the Gross Salary caption set by _swbasicnet_valuechanged.
                        parent._lblnetincome.setText(BA.ObjectToCharSequence("GH\u00a2 "
                                + Common.NumberFormat2(_grosspay, 1, 2, 2, true)));
                        continue;
                    case 8:
                        state = 9;
                        B4XViewWrapper.XUI.MsgboxAsync(ba,
                                BA.ObjectToCharSequence("Sorry, net to basic is experiencing some problems, please try later"),
                                BA.ObjectToCharSequence("Try Again"));
                        continue;
                    case 9:
                        state = 12;
                        continue;
                    case 11:
                        state = 12;
                        B4XViewWrapper.XUI.MsgboxAsync(ba,
                                BA.ObjectToCharSequence("Sorry, there seem to be an error connecting to the server, or internet may be experiencing some issues, please try later"),
                                BA.ObjectToCharSequence("Network Error"));
                        continue;
                    case 12:
                        state = -1;
                        // Success, API failure and network failure all lead to this state, so in
                        // each case the job is released and the progress bar hidden.
                        _ok._release();
                        parent._pbar._setvisible(false);
                        continue;
                    case 13:
                        state = 1;
                        // result[0] is the finished job delivered with jobdone. It replaces _ok
                        // before state 1 checks _success.
                        _ok = (httpjob) result[0];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }
}
