package com.pridevio.lucknowpublic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.atom.mobilepaymentsdk.PayActivity;
import com.pridevio.lucknowpublic.activities.FeeReceiptActivity;
import com.pridevio.lucknowpublic.activities.WebViewActivity;
import com.razorpay.Checkout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Paying a due fee through each gateway, flex pay, and the receipt. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /** Presses Pay on a fee row and waits for the screen to start another. */
    static Intent pay(Fees_Act fees, int position) throws Exception {
        // A fresh row view is built for the position, and pressing its Pay button shows the
        // adapter's progress dialog and calls the screen's listener.
        fees.feeAdapter.getView(position, null, fees.feeListView).findViewById(R.id.pay).performClick();
        // peek leaves the intent in place, so getNextStartedActivity below still returns it.
        Phone.waitFor(() -> shadowOf(fees).peekNextStartedActivity() != null);
        return shadowOf(fees).getNextStartedActivity();
    }

    @Test
    public void razorpayUnpaidFailsAndReloadsTheScreen() throws Exception {
        Fees_Act fees = Phone.loaded(Phone.open("101", "8"));
        // No paid answer is queued, so the test expects the failure toast, a new Fees_Act intent
        // and this screen finishing.
        Intent reload = pay(fees, 2);
        assertEquals("Transaction failed / Cancelled by You", ShadowToast.getTextOfLatestToast());
        assertEquals(Fees_Act.class.getName(), reload.getComponent().getClassName());
        assertTrue(fees.isFinishing());
    }

    @Test
    public void razorpayPaidShowsTheReceiptAndTheFeeIsNoLongerDue() throws Exception {
        Fees_Act fees = Phone.loaded(Phone.open("102", "8"));
        Checkout.answerNextPaid();
        Intent receipt = pay(fees, 0);
        assertEquals(FeeReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        assertTrue(receipt.getStringExtra("invoice_id").startsWith("INV-"));
        // A freshly opened screen for the same student must show the fee as paid, which shows the
        // server recorded the payment.
        assertTrue(Phone.row(Phone.loaded(Phone.open("102", "8")), 0).endsWith("Balance: 0\nPAID"));
    }

    @Test
    public void atomsAnswerReachesTheStatusPath() throws Exception {
        Fees_Act fees = Phone.loaded(Phone.open("201", "8"));
        Intent atom = pay(fees, 1);
        // Queued before the Atom screen is built, so that screen sets a paid result.
        PayActivity.answerNextPaid();
        Activity answer = Robolectric.buildActivity(PayActivity.class, atom).setup().get();
        // Hands the Atom screen's result code and data to the fee screen's onActivityResult, as
        // the system would when that screen closes.
        shadowOf(fees).receiveResult(atom, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        Phone.waitFor(() -> shadowOf(fees).peekNextStartedActivity() != null);
        assertEquals(FeeReceiptActivity.class.getName(), shadowOf(fees).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void jodoOpensItsPaymentPageAndComingBackReloadsTheFees() throws Exception {
        ActivityController<Fees_Act> screen = Phone.open("301", "8");
        Fees_Act fees = Phone.loaded(screen);
        Intent page = pay(fees, 0);
        // The link is expected to carry an identifier ending in digits and the amount 11000.
        assertTrue(page.getStringExtra("link").matches("https://ext\\.jodo\\.in/pay/LPS30-0301\\d+\\?amount=11000"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(page.getStringExtra("link"), shadowOf((WebView) Phone.content(web)).getLastLoadedUrl());
        // Pausing and resuming, as when returning from the payment page, is expected to start a
        // reload, shown by the visible loader layout.
        screen.pause().resume();
        assertEquals(View.VISIBLE, fees.loaderLayout.getVisibility());
    }

    @Test
    public void flexPayOpensTheJodoLoginWithTheAccessToken() throws Exception {
        Fees_Act fees = Phone.loaded(Phone.open("301", "8"));
        fees.jodoPayView.performClick();
        Phone.waitFor(() -> shadowOf(fees).peekNextStartedActivity() != null);
        assertTrue(shadowOf(fees).getNextStartedActivity().getDataString().matches(
                "https://api\\.devtest1\\.jodopay\\.com/consumer/login-redirect\\?access_token=jodo_token_jodo-u-301_\\d+&jodo_student_id=jodo-s-301"));
    }

    @Test
    public void theReceiptShowsTheInvoice() throws Exception {
        // Only the servers are started, with no sign-in, because the receipt screen needs only the
        // invoice_id extra.
        Phone.servers();
        TextView receipt = (TextView) Phone.content(Robolectric.buildActivity(FeeReceiptActivity.class,
                new Intent().putExtra("invoice_id", "INV-5001")).setup().get());
        Phone.waitFor(() -> receipt.length() > 0);
        assertEquals("Invoice INV-5001   2024-04-08\nTuition Fee/ Term 1\nRs. 14000", receipt.getText().toString());
    }
}
