/*
 * Starts the app afresh through App for each test, then types into the calculator's fields and
 * taps its buttons and tab strips. Each test compares the resulting labels, dialogs and tblhistory
 * rows against fixed figures. The net-to-gross tests first start the local server with
 * App.server(), because that conversion goes over HTTP. Its reply arrives on another thread, so
 * those tests wait with App.await instead of a fixed App.later. Amounts are shown with the GH¢
 * sign, two decimals and comma-grouped thousands.
 */
package com.ixtemex.grapaye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The calculator tabs of B4XMainPage, driven through their views on the app as main starts it. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    /**
     * Takes the highest id as the newest calculation and expects at least one row to exist. The
     * columns come back in the order date, basic, tax.
     */
    private static String[] lastHistory() {
        try (Cursor c = App.page().database.ExecQuery("SELECT calcdate, basicamount, tax FROM tblhistory ORDER BY id DESC")) {
            c.moveToFirst();
            return new String[] {c.getString(0), c.getString(1), c.getString(2)};
        }
    }

    @Test
    public void quickBasicToNet() throws Exception {
        App app = App.start();
        app.type("edtBasicIncome", "1000");
        app.tap("btnCalculate");
        // Advances the main looper by 800 ms so that delayed work posted by the tap runs before
        // the labels are read.
        App.later(800);
        // For a basic of 1000, SSNIT is 5.5 %, which is 55. Tax is 78, so net is 1000 − 55 − 78 =
        // 867.
        assertEquals("GH\u00a2 55.00", app.text("lblSsnit"));
        assertEquals("GH\u00a2 78.00", app.text("lblTax"));
        assertEquals("GH\u00a2 867.00", app.text("lblNetIncome"));
        String[] row = lastHistory();
        // The saved date must equal the page's todayDate, and the amounts are compared as doubles
        // because the stored text may carry decimals.
        assertEquals(App.page().todayDate, row[0]);
        assertEquals(1000, Double.parseDouble(row[1]), 1e-9);
        assertEquals(78, Double.parseDouble(row[2]), 1e-9);
    }

    @Test
    public void quickAnnualAndEmptyField() throws Exception {
        App app = App.start();
        app.tap("btnCalculate");
        // An empty field gives a message drawn over the page, not a dialog, so shows() searches
        // the view tree for it.
        assertTrue(app.shows("Please enter your basic salary first"));
        app.tap("ckAnnual");
        app.type("edtBasicIncome", "24000");
        app.tap("btnCalculate");
        App.later(800);
        // With ckAnnual on, 24000 gives SSNIT 5.5 % = 1320, and net is 24000 − 1320 − 2920.50 =
        // 19759.50.
        assertEquals("GH\u00a2 1,320.00", app.text("lblSsnit"));
        assertEquals("GH\u00a2 2,920.50", app.text("lblTax"));
        assertEquals("GH\u00a2 19,759.50", app.text("lblNetIncome"));
    }

    @Test
    public void quickNetToBasicThroughSalaryApi() throws Exception {
        App.server();
        App app = App.start();
        // The switch turns the tab into net-to-gross mode, which relabels the info texts and the
        // input hint.
        app.tap("swBasicNet");
        assertEquals("Gross Salary (Basic)", app.text("lblInfo"));
        assertEquals("Net to Gross Salary", app.text("lblBasicNetInfo"));
        assertEquals("Enter Net Amount", app.entry("edtBasicIncome").getHint().toString());
        app.tap("btnCalculate");
        assertTrue(app.shows("Please enter your Net salary first"));
        app.type("edtBasicIncome", "867");
        app.tap("btnCalculate");
        // This is the inverse of quickBasicToNet: a net of 867 comes back as a basic of 1000, with
        // the same SSNIT and tax.
        App.await(() -> app.text("lblNetIncome").equals("GH\u00a2 1,000.00"));
        assertEquals("GH\u00a2 55.00", app.text("lblSsnit"));
        assertEquals("GH\u00a2 78.00", app.text("lblTax"));
    }

    @Test
    public void netToBasicErrors() throws Exception {
        App.server();
        App app = App.start();
        app.tap("swBasicNet");
        // A negative net still goes down the salary API path, and the reply brings up a dialog
        // titled Try Again.
        app.type("edtBasicIncome", "-5");
        app.tap("btnCalculate");
        App.await(() -> App.dialog() != null && App.dialog().isShowing());
        assertEquals("Try Again", org.robolectric.Shadows.shadowOf(App.dialog()).getTitle().toString());
        App.answer(android.app.AlertDialog.BUTTON_POSITIVE);
        String api = main._apiurl;
        // Port 1 on the loopback address refuses the connection, so a Network Error dialog is
        // expected. The finally block restores the static field, because later tests in the same
        // JVM read it.
        main._apiurl = "http://127.0.0.1:1/salary";
        try {
            app.type("edtBasicIncome", "867");
            app.tap("btnCalculate");
            App.await(() -> App.dialog().isShowing());
            assertEquals("Network Error", org.robolectric.Shadows.shadowOf(App.dialog()).getTitle().toString());
        } finally {
            main._apiurl = api;
        }
    }

    /**
     * values follows ids in order: basic, taxable allowance, non-taxable allowance, bonus,
     * overtime, provident percent and other deductions. After lblCompute, 2000 ms of looper time
     * lets the work and its progress dialog finish.
     */
    private static void detailed(App app, String... values) {
        String[] ids = {"edtBasicInc", "edtTaxAllowance", "edtNonTaxAllowance", "edtBonusIncome", "edtOvertime",
                "edtProviPercent", "edtOtherDeductions"};
        for (int i = 0; i < ids.length; i++)
            app.type(ids[i], values[i]);
        app.tap("lblCompute");
        App.later(2000);
    }

    private static String title() {
        return org.robolectric.Shadows.shadowOf(App.dialog()).getTitle().toString();
    }

    @Test
    public void detailedTab() throws Exception {
        App app = App.start();
        app.tapItem("ASTabMenu1", 1);
        detailed(app, "3000", "200", "100", "1000", "400", "5", "50");
        // SSNIT is 5.5 % of 3000 = 165, and the employer's share is 13 % = 390. Taxable income is
        // 3000 + 200 − 165 − 150 (the 5 % provident fund) = 2885. Tier 1 is 13.5 % = 405. Overall
        // tax is 417.50 + 50 (5 % of the bonus) + 20 (5 % of overtime) = 487.50. Net is 4700 gross
        // − 165 − 150 − 50 − 487.50 = 3847.50.
        String[][] expected = {{"lblSs", "165.00"}, {"lblEmployer", "390.00"}, {"lblTaxable", "2,885.00"},
                {"lblIncomeT", "417.50"}, {"lblSsnit1stTier", "405.00"}, {"lbl2ndTierTrustee", "150.00"},
                {"lblPf3rdTier", "150.00"}, {"lblBonusTax", "50.00"}, {"lblExcessBonus", "0.00"},
                {"lblOvertimeTax", "20.00"}, {"lblOverallTax", "487.50"}, {"lblNetSalary", "3,847.50"}};
        for (String[] e : expected)
            assertEquals(e[0], "GH\u00a2 " + e[1], app.text(e[0]));
        assertEquals(3000, Double.parseDouble(lastHistory()[1]), 1e-9);
        // After the 2000 ms wait, the latest dialog is the progress dialog, and it must already be
        // dismissed.
        assertFalse("the progress dialog is gone", App.dialog().isShowing());
    }

    /** The overtime band below half the salary is taxed at 5 %, and a capped bonus keeps its balance. */
    @Test
    public void detailedOvertimeAndCappedBonus() throws Exception {
        App app = App.start();
        app.tapItem("ASTabMenu1", 1);
        detailed(app, "1000", "", "", "2000", "700", "", "");
        // The blank provident field is written back as 0 during the computation.
        assertEquals("0", app.entry("edtProviPercent").getText().toString());
        // The bonus of 2000 exceeds 1800 (15 % of 12 × 1000), so 1800 is taxed at 5 % = 90. The
        // 200 excess joins taxable income: 1000 − 55 + 200 = 1145. Overtime of 700 splits into 500
        // at 5 % and 200 at 10 %, giving 25 + 20 = 45. Net is 3700 − 55 − 248 = 3397.
        String[][] expected = {{"lblTaxable", "1,145.00"}, {"lblIncomeT", "113.00"}, {"lblBonusTax", "90.00"},
                {"lblExcessBonus", "200.00"}, {"lblOvertimeTax", "45.00"}, {"lblOverallTax", "248.00"},
                {"lblNetSalary", "3,397.00"}};
        for (String[] e : expected)
            assertEquals(e[0], "GH\u00a2 " + e[1], app.text(e[0]));
    }

    @Test
    public void detailedErrors() throws Exception {
        App app = App.start();
        app.tapItem("ASTabMenu1", 1);
        app.tap("lblCompute");
        assertEquals("Please Enter Basic Salary first", App.dialogMessage());
        App.answer(android.app.AlertDialog.BUTTON_POSITIVE);
        detailed(app, "1000", "", "", "", "", "20", "");
        // A rate of 20 % is over the 16.5 % cap, so the message appears and the net salary stays
        // at zero.
        assertEquals("Tier 3 Cannot be more than 16.5% of basic salary", App.dialogMessage());
        assertEquals("GH\u00a2 0.00", app.text("lblNetSalary"));
    }

    @Test
    public void vatTab() throws Exception {
        App app = App.start();
        app.tapItem("ASTabMenu1", 2);
        app.tap("lblComputeVat");
        assertTrue(app.shows("Please enter VAT Amount"));
        app.type("edtVatAmount", "1000");
        app.tap("lblComputeVat");
        // NHIL and GETFund are 2.5 % each and the COVID levy is 1 % of 1000, giving 1060. VAT of
        // 12.5 % on 1060 is 132.50, for a grand total of 1192.50. These labels carry no currency
        // sign.
        String[][] expected = {{"lblNhil", "25.00"}, {"lblGtFund", "25.00"}, {"lblCovid", "10.00"},
                {"lblNhilGtFund", "1,060.00"}, {"lblVat", "132.50"}, {"lblGrandVat", "1,192.50"}};
        for (String[] e : expected)
            assertEquals(e[0], e[1], app.text(e[0]));
        // The second segment reverses the calculation: it clears the total, and the amount of
        // 1192.50 entered below must come back as 1000.
        app.tapItem("asSegBar", 1);
        assertEquals("GH\u00a2 0.00", app.text("lblGrandVat"));
        assertEquals("GROSS TOTAL", app.text("lblVatTotalInfo"));
        assertEquals("Amount After Tax", app.entry("edtVatAmount").getHint().toString());
        app.type("edtVatAmount", "1192.50");
        app.tap("lblComputeVat");
        assertEquals("1,000.00", app.text("lblGrandVat"));
        // The third segment shows the flat-rate panel. There, 1000 gives 10 at 1 % and 30 at 3 %,
        // for 40 in all, and these labels have no space after ¢.
        app.tapItem("asSegBar", 2);
        assertEquals(View.VISIBLE, app.view("pnlFlat").getVisibility());
        assertFalse(app.view("pnlVat").isShown());
        app.type("edtVatAmount", "1000");
        app.tap("lblComputeVat");
        assertEquals("GH\u00a210.00", app.text("lblVatCLevy"));
        assertEquals("GH\u00a230.00", app.text("lblVat3"));
        assertEquals("GH\u00a240.00", app.text("lblTax4"));
    }

    @Test
    public void ssnitTab() throws Exception {
        App app = App.start();
        app.tapItem("ASTabMenu1", 3);
        app.tap("lblCalculateSsnit");
        assertEquals("Please Enter Basic Salary", App.dialogMessage());
        app.type("edtSsnitAmount", "1000");
        app.type("edtTier3Rate", "20");
        app.tap("lblCalculateSsnit");
        assertEquals("Tier 3 Cannot be more than 16.5% of basic salary", App.dialogMessage());
        // An empty tier 3 rate counts as zero, so the provident fund reads 0.00 and no dialog is
        // shown.
        app.type("edtTier3Rate", "");
        app.tap("lblCalculateSsnit");
        assertEquals("0.00", app.text("lblProvFund"));
        app.type("edtTier3Rate", "5");
        app.tap("lblCalculateSsnit");
        // For a basic of 1000, the employee pays 5.5 % = 55 and the employer 13 % = 130. Their sum
        // of 185 splits into 135 for tier 1 and 50 (5 %) for tier 2. The provident fund at 5 % is
        // 50.
        String[][] expected = {{"lblSsEmployee", "55.00"}, {"lblSsEmployer", "130.00"}, {"lblTier1", "135.00"},
                {"lblTier2", "50.00"}, {"lblProvFund", "50.00"}};
        for (String[] e : expected)
            assertEquals(e[0], e[1], app.text(e[0]));
    }

    @Test
    public void historyListsEarlierCalculationsNewestFirst() throws Exception {
        App app = App.start();
        app.type("edtBasicIncome", "1000");
        app.tap("btnCalculate");
        App.later(800);
        app.type("edtBasicIncome", "2000");
        app.tap("btnCalculate");
        App.later(800);
        // The first activity is destroyed before App.start resets every processBA and the globals
        // flag. The second start therefore finds the two earlier rows only if they were saved to
        // the database.
        app.controller.pause().stop().destroy();
        App again = App.start();
        again.tapItem("ASTabMenu1", 4);
        java.util.List<String> shown = App.texts(again.view("clv"));
        // The list is newest first, with each row giving its amounts and then its date. For a
        // basic of 2000, tax is 243.38.
        assertEquals(java.util.Arrays.asList("Basic:GH\u00a2 2,000.00 - Tax:GH\u00a2 243.38", App.page().todayDate,
                "Basic:GH\u00a2 1,000.00 - Tax:GH\u00a2 78.00", App.page().todayDate), shown);
    }

    @Test
    public void tabStripAndPagerStayInStep() throws Exception {
        App app = App.start();
        app.tapItem("ASTabMenu1", 3);
        assertTrue(app.view("lblCalculateSsnit").isShown());
        // A leftward drag from x 250 to x 50 on the pager's inner view moves it forward one page.
        // The strip's selected index must follow, from 3 to 4.
        View pager = ((ViewGroup) app.view("ASViewPager1")).getChildAt(0);
        long t = android.os.SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 250, 100, 0));
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 150, 100, 0));
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, 50, 100, 0));
        App.idle();
        assertTrue(app.view("clv").isShown());
        assertEquals(4, App.page()._astabmenu1._getselectedindex());
    }
}
