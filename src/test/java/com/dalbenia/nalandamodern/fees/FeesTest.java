/*
 * Runs the fee screens end to end: the details tabs, ticking installments, choosing a gateway,
 * paying through the portal page in a WebView, and opening, saving and emailing a receipt. The
 * BackgroundTasks rule counts the app's AsyncTasks. settle is called after each step that starts
 * server work, so screens hold their results before assertions read them. The helpers build the
 * payment path in order: openFees, then chooseGateway ticks the first installment, then payDues
 * goes on to the payment screen. browse then acts as the browser on the page the WebView was told
 * to load. Tests change the server's answers with server.answer before the screen asks.
 */
package com.dalbenia.nalandamodern.fees;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbenia.nalandamodern.AppTestCase;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.activity.FeeActivity;
import com.dalbenia.nalandamodern.activity.FeeTransactionReceiptActivity;
import com.dalbenia.nalandamodern.activity.OnlinePaymentActivity;
import com.dalbenia.nalandamodern.activity.SelectPaymentGateWayActivity;
import com.dalbenia.nalandamodern.activity.TransactionCancelActivity;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeesTest extends AppTestCase {
    /**
     * The page refreshes at once to the payment response with a success status; %s takes the
     * transaction id through String.format, and browse turns the &amp; entity back into &.
     */
    public static final String PAID_PAGE = "<html><head><meta http-equiv=\"refresh\" content=\"0; url=OnlinePaymentResponse_App.aspx"
            + "?Status=Success&amp;TransactionID=%s\"></head><body>Paid</body></html>";

    /**
     * JUnit needs the rule field to be public; its before step installs the counting executor, so
     * every AsyncTask in these tests passes through it.
     */
    @Rule
    public BackgroundTasks tasks = new BackgroundTasks();

    /** Plays the browser on the payment page the WebView was given: loads it and follows its refresh. */
    public static void browse(WebView webView) throws Exception {
        // Robolectric's WebView loads nothing itself, so the page is fetched straight from the URL
        // the WebView was last given.
        String url = shadowOf(webView).getLastLoadedUrl();
        String page;
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next returns the whole page
            // as one token.
            page = s.useDelimiter("\\A").next();
        }
        // Captures the refresh target up to the quote that closes the content attribute.
        Matcher refresh = Pattern.compile("url=([^\"]*)\"").matcher(page);
        // If the page has no refresh, the failure message is the page itself.
        assertTrue(page, refresh.find());
        // The target is relative, so it is resolved against the page's own URL:
        // OnlinePaymentResponse_App.aspx lands beside OnlinePayment_App.aspx under /portal/.
        String next = new URL(new URL(url), refresh.group(1).replace("&amp;", "&")).toString();
        // Passing the URL to shouldOverrideUrlLoading is how the app's WebViewClient sees the
        // navigation and acts on the payment status.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, next);
    }

    /** The view of that id in the list row that shows the text. */
    public static View inRowWith(View root, int id, String text) {
        // Returns the first view of that id whose list row contains the text; the row is found by
        // climbing parents until the next one up is an AdapterView.
        for (View view : all(root, id)) {
            View row = view;
            while (!(row.getParent() instanceof android.widget.AdapterView)) {
                row = (View) row.getParent();
            }
            if (texts(row).contains(text)) {
                return view;
            }
        }
        throw new AssertionError("No row with " + text);
    }

    /** The page of the fee tabs that holds a view of that id. */
    private static View page(Activity fee, int id) {
        // Each tab page is a child of the pager and is recognised by holding a view with the given
        // id.
        ViewGroup pager = (ViewGroup) fee.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("No page with " + id);
    }

    private FeeActivity openFees() {
        FeeActivity fee = (FeeActivity) openMenu("Fee Details");
        // Settling after the menu opens lets the fee requests finish and fill the tabs before the
        // test reads them.
        tasks.settle();
        return fee;
    }

    private void showTab(FeeActivity fee, int tab) {
        ((TabLayout) fee.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Selecting a tab can start loading its list, so the tasks are settled again.
        tasks.settle();
    }

    private static LinearLayout dues(Activity fee) {
        return (LinearLayout) fee.findViewById(R.id.ll_fee_dues);
    }

    private static void tick(Activity fee, int installment) {
        // The installment is the row index in the dues list, and each click toggles that row's
        // check box.
        dues(fee).getChildAt(installment).findViewById(R.id.feeDueCheck_cb).performClick();
    }

    private static String payTotal(Activity fee) {
        return ((TextView) fee.findViewById(R.id.payingTotalAmount_tv)).getText().toString();
    }

    /** Picks the first installment due and goes on to the gateway choice. */
    private SelectPaymentGateWayActivity chooseGateway() {
        FeeActivity fee = openFees();
        // Ticking row 0 alone selects the first installment due, 16750 in all, the amount the
        // later tests assert.
        tick(fee, 0);
        fee.findViewById(R.id.proceed_pay_tv).performClick();
        SelectPaymentGateWayActivity gateway = follow(SelectPaymentGateWayActivity.class);
        // The gateway screen asks the server for its gateways, and that is settled before
        // returning.
        tasks.settle();
        return gateway;
    }

    private OnlinePaymentActivity payDues() {
        SelectPaymentGateWayActivity gateway = chooseGateway();
        gateway.findViewById(R.id.proceed_pay_tv).performClick();
        // The payment screen starts only after the pay request answers, so tasks are settled
        // before it is followed.
        tasks.settle();
        return follow(OnlinePaymentActivity.class);
    }

    @Test
    public void feeDetailsShowThePlanConcessionsPaidAndBalance() {
        FeeActivity fee = openFees();
        assertEquals("Fee Details", fee.getSupportActionBar().getTitle());
        showTab(fee, 0);
        String screen = texts(page(fee, R.id.list_feedetails));
        // Each fee line reads name, total, paid and balance: tuition of 48000 with 24000 paid
        // leaves 24000.
        assertTrue(screen, screen.contains("Tuition Fee\n48000\n24000\n24000\n"));
        assertTrue("term fee less its concession", screen.contains("Term Fee\n10000\n10000\n0\n"));
        // The totals agree: 79000 less the 46000 paid leaves the 33000 balance.
        assertEquals("TOTAL: 79000", ((TextView) fee.findViewById(R.id.totalAmount_tv)).getText().toString());
        assertEquals("46000", ((TextView) fee.findViewById(R.id.totalPaid_tv)).getText().toString());
        assertEquals("33000", ((TextView) fee.findViewById(R.id.totalBalance_tv)).getText().toString());
        assertEquals("7001", server.last("GetStudentFeeDetails_App").get("studentEnrollmentId"));
        assertEquals("31", server.last("GetStudentFeeDetails_App").get("academicYearId"));
        assertEquals("41", server.last("GetStudentFeeDetails_App").get("classId"));
    }

    @Test
    public void duesPaidOnlineButLeftUnpaidEndInTransactionFailed() throws Exception {
        SelectPaymentGateWayActivity gateway = chooseGateway();
        String summary = texts(gateway.findViewById(android.R.id.content));
        // The first installment is 12250 of tuition (12000 plus a 250 fine, as the JSON below
        // shows) and 4500 of transport, 16750 in all.
        assertTrue(summary, summary.contains("Quarter 3 (Oct - Dec)-Tuition Fee :12250\nQuarter 3 (Oct - Dec)-Transport Fee :4500\n"));
        assertTrue(summary, summary.contains(": Rs.16750"));
        assertTrue(summary, summary.contains("Net Banking / Debit & Credit Cards (PayU)\nUPI (Razorpay)\n"));
        assertEquals("1", server.last("GetPaymentGateWays").get("feeAccountId"));

        // The test touches no gateway in the list, and proceeding sends paymentGatewayId 1.
        gateway.findViewById(R.id.proceed_pay_tv).performClick();
        tasks.settle();
        OnlinePaymentActivity payment = follow(OnlinePaymentActivity.class);
        assertEquals("1", server.last("PayOnline_New_AllFee").get("paymentGatewayId"));
        // The amount goes out as a double's text, 16750.0, while the fee rows carry whole numbers.
        assertEquals("16750.0", server.last("PayOnline_New_AllFee").get("amount"));
        JSONArray fees = new JSONArray(server.last("PayOnline_New_AllFee").get("feeJson"));
        // There is one JSON row per fee head of the installment; row 0 is tuition with its 12000
        // and 250 fine.
        assertEquals(2, fees.length());
        assertEquals("12000", fees.getJSONObject(0).getString("PaidAmount"));
        assertEquals("250", fees.getJSONObject(0).getString("FineAmount"));
        WebView page = (WebView) payment.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1:8085/portal/OnlinePayment_App.aspx?postData=NMS-OP-20261210-7001",
                shadowOf(page).getLastLoadedUrl());

        // With the server's default page, following its refresh leads the app to the failure
        // screen.
        browse(page);
        TransactionCancelActivity result = follow(TransactionCancelActivity.class);
        // browse's own fetch is recorded too, which shows the page was requested with the same
        // postData.
        assertEquals("NMS-OP-20261210-7001", server.last("/portal/OnlinePayment_App.aspx").get("postData"));
        assertTrue(texts(result.findViewById(android.R.id.content)).startsWith("Transaction Failed\n"));
        // Cancel on the failure screen closes it together with the payment and gateway screens
        // beneath it.
        result.findViewById(R.id.cancel).performClick();
        assertTrue(result.isFinishing() && payment.isFinishing() && gateway.isFinishing());
    }

    @Test
    public void duesPaidOnlineAreConfirmedAndThePaymentScreensClose() throws Exception {
        OnlinePaymentActivity payment = payDues();
        // The gateway screen is reached through the static mainActivity field, because the payment
        // screen sits on top of it.
        SelectPaymentGateWayActivity gateway = (SelectPaymentGateWayActivity) SelectPaymentGateWayActivity.mainActivity;
        // Replacing the page's answer with PAID_PAGE makes its refresh carry Status=Success and
        // this transaction id.
        server.answer("/portal/OnlinePayment_App.aspx", String.format(PAID_PAGE, "NMS-OP-20261210-7001"));
        browse((WebView) payment.findViewById(R.id.webview));
        assertEquals("Your payment was successful.\nTransaction ID: NMS-OP-20261210-7001", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        tasks.settle();
        // OK on the success dialog closes both payment screens, and no other screen is started
        // after it.
        assertTrue(payment.isFinishing() && gateway.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void installmentsArePaidInOrder() {
        FeeActivity fee = openFees();
        fee.findViewById(R.id.proceed_pay_tv).performClick();
        // With nothing ticked, proceeding only shows this dialog.
        assertEquals("Please select installment to pay", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        tick(fee, 1);
        // Ticking the second installment ticks the first with it: 16750 plus the second's 16500
        // gives 33250.
        assertEquals("a later installment takes the earlier one with it", "Pay (33250)", payTotal(fee));
        tick(fee, 0);
        // Unticking the first clears the later one too, which leaves nothing to pay and an empty
        // total.
        assertEquals("", payTotal(fee));
        tick(fee, 0);
        // Ticking the first again selects it alone, back at 16750.
        assertEquals("Pay (16750)", payTotal(fee));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRefusedPaymentCanBeCancelledOrPaidAnyway() {
        // Status 0 makes the app show the server's message instead of opening the payment page.
        server.answer("PayOnline_New_AllFee", "{\"status\":0,\"message\":\"A payment for these dues is pending.\"}");
        SelectPaymentGateWayActivity gateway = chooseGateway();
        gateway.findViewById(R.id.proceed_pay_tv).performClick();
        tasks.settle();
        Dialog refusal = dialogWith(R.id.btn_proceed_anyway);
        assertEquals("A payment for these dues is pending.", ((TextView) refusal.findViewById(R.id.txv_text)).getText().toString());
        // Proceeding anyway sends the payment through the other request, PayOnline_AllFee, with
        // the same amount, and the payment page opens.
        refusal.findViewById(R.id.btn_proceed_anyway).performClick();
        tasks.settle();
        OnlinePaymentActivity payment = follow(OnlinePaymentActivity.class);
        assertEquals("16750.0", server.last("PayOnline_AllFee").get("amount"));
        assertEquals("http://127.0.0.1:8085/portal/OnlinePayment_App.aspx?postData=NMS-OP-20261210-7001",
                shadowOf((WebView) payment.findViewById(R.id.webview)).getLastLoadedUrl());

        // The gateway screen is still beneath, so proceeding again brings up the same refusal
        // dialog, and its cancel closes the gateway screen.
        gateway.findViewById(R.id.proceed_pay_tv).performClick();
        tasks.settle();
        dialogWith(R.id.btn_cancel).findViewById(R.id.btn_cancel).performClick();
        assertTrue(gateway.isFinishing());
    }

    @Test
    public void withoutAGatewayTheSchoolAsksToPayThere() {
        // An empty gateway list hides the proceed button and shows the pay-at-school notice.
        server.answer("GetPaymentGateWays", "[]");
        SelectPaymentGateWayActivity gateway = chooseGateway();
        TextView alert = (TextView) gateway.findViewById(R.id.alert_message_text);
        assertEquals(View.VISIBLE, alert.getVisibility());
        assertEquals("Currently Online payment facility is not available.Please pay at school.", alert.getText().toString());
        assertEquals(View.GONE, gateway.findViewById(R.id.proceed_pay_tv).getVisibility());
    }

    @Test
    public void aReceiptIsOpenedDownloadedAndEmailed() throws Exception {
        FeeActivity fee = openFees();
        showTab(fee, 2);
        ViewGroup pager = (ViewGroup) fee.findViewById(R.id.pager);
        String screen = texts(page(fee, R.id.txv_receipt));
        // Tab 2 lists receipts; this one totals 16500, which is tuition 12000 plus transport 4500.
        assertTrue(screen, screen.contains("Receipt No: R/2026-27/1388\n14 Aug 2026\nTransaction No: NMS2026081401\nRs.16500\nCard Swipe\n"
                + "HDFC Bank/MID4471/TID0932/14 Aug 2026\nTuition Fee-12000\nTransport Fee-4500\n"));
        assertEquals("21", server.last("GetStudentFeeTransactions_App").get("branchId"));

        // Storage permissions are granted up front so the download step can write without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        inRowWith(pager, R.id.txv_receipt, "NMS2026070101").performClick();
        FeeTransactionReceiptActivity receipt = follow(FeeTransactionReceiptActivity.class);
        WebView page = (WebView) receipt.findViewById(R.id.webview);
        // The receipt page URL is built from branch 21, the transaction id, student 7001 and
        // academic year 31, with fixed receipt flags.
        assertEquals("http://127.0.0.1:8085/portal/Receipt/PrintReceipt?bid=21&mcbtransactionid=NMS2026070101&sid=7001"
                + "&receipttype=1&aid=31&iscancel=false&PaymentModeID=5&MainReceiptType=1&ismapp=1", shadowOf(page).getLastLoadedUrl());

        // the portal's page hands its PDF over as a blob, which the app reads through its JavaScript bridge
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // A blob URL cannot be fetched as a file, so the app answers by loading JavaScript that
        // calls its bridge named app, as the next line checks.
        shadowOf(page).getDownloadListener().onDownloadStart("blob:http://127.0.0.1:8085/4f1c2b", "", "", "application/pdf", 0);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("app.getBase64FromBlobData"));
        // The test then plays the page's side, handing the bytes to the bridge as a data URL;
        // NO_WRAP keeps the base64 on one line.
        byte[] pdf = "%PDF-1.4 Fee Receipt R/2026-27/0957".getBytes("UTF-8");
        ((FeeTransactionReceiptActivity.BlobBridge) shadowOf(page).getJavascriptInterface("app"))
                .getBase64FromBlobData("data:application/pdf;base64," + Base64.encodeToString(pdf, Base64.NO_WRAP));

        // as on a device, the public directories lie under the external storage that the app's FileProvider shares
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The PDF given to the bridge is saved byte for byte under the transaction id in Downloads
        // and then offered to a viewer.
        receipt.findViewById(R.id.img_download).performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "NMS2026070101.pdf");
        assertArrayEquals(pdf, Files.readAllBytes(saved.toPath()));
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());

        receipt.findViewById(R.id.img_email).performClick();
        // Emailing sends the same PDF, base64 encoded, with its file name; decoding with flag 0
        // reads back the bytes.
        assertEquals("The fee receipt has been sent to rajesh.sharma@example.com", dialogMessage());
        assertEquals("NMS2026070101.pdf", server.last("SendEmail_FeeReceipt").get("fileName"));
        assertArrayEquals(pdf, Base64.decode(server.last("SendEmail_FeeReceipt").get("base64Pdf"), 0));

        // another receipt, its page shown but its PDF not yet handed over: nothing of the first receipt goes out under its id
        inRowWith(pager, R.id.txv_receipt, "NMS2026081401").performClick();
        // This receipt's bridge is never called, so it has no PDF of its own.
        FeeTransactionReceiptActivity next = follow(FeeTransactionReceiptActivity.class);
        WebView nextPage = (WebView) next.findViewById(R.id.webview);
        shadowOf(nextPage).getWebViewClient().onPageFinished(nextPage, shadowOf(nextPage).getLastLoadedUrl());
        next.findViewById(R.id.img_download).performClick();
        next.findViewById(R.id.img_email).performClick();
        // Settling lets any save or email started by the two taps finish before the checks.
        tasks.settle();
        // Neither a file under the second id nor a second email may come from the first receipt's
        // PDF.
        assertFalse("the first receipt saved as NMS2026081401.pdf", new File(saved.getParentFile(), "NMS2026081401.pdf").exists());
        assertEquals(1, server.requests("SendEmail_FeeReceipt").size());
    }

    @Test
    public void theStatusOfOnlinePaymentAttemptsIsListed() {
        FeeActivity fee = openFees();
        showTab(fee, 3);
        // Tab 3 lists online payment attempts with their id, amount, status and reason.
        String screen = texts(page(fee, R.id.txv_online_transaction_id));
        assertTrue(screen, screen.contains("Online Transaction Id: NMS-OP-20261015-7001\n")
                && screen.contains("Amount: Rs.16750\n") && screen.contains("Failed\n") && screen.contains("Cancelled by user\n"));
        assertEquals("7001", server.last("GetViewTransactionsStatusForPayOnline_App").get("studentEnrollmentId"));
        assertEquals("31", server.last("GetViewTransactionsStatusForPayOnline_App").get("academicYearId"));
    }

    @Test
    public void emptyOrFailedAnswersAreShown() {
        // The details answer is an empty list and the installments answer is null; together they
        // bring a network error dialog and the details tab's empty-state message.
        server.answer("GetStudentFeeDetails_App", "[]");
        server.answer("GetStudentInstallment_AppRyan", null);
        FeeActivity fee = openFees();
        assertTrue(dialogMessage().startsWith("A network error occurred"));
        showTab(fee, 0);
        assertEquals(View.VISIBLE, page(fee, R.id.list_feedetails).findViewById(R.id.alert_message_text).getVisibility());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        tasks.settle();
        assertTrue(fee.isFinishing());
    }
}
