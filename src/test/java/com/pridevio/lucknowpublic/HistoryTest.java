/*
 * Pays student 103's first fee through the stubbed Razorpay Checkout, opens the fee history from
 * the action-bar menu, and checks that the receipts list holds exactly that invoice, dated today,
 * for the amount paid.
 */
package com.pridevio.lucknowpublic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.pridevio.lucknowpublic.activities.Collections;
import com.razorpay.Checkout;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fee history. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @Test
    public void theMenuItemOpensTheStudentsReceiptsWithOnePaidJustNow() throws Exception {
        Fees_Act fees = Phone.loaded(Phone.open("103", "8"));
        // Makes the next checkout report success, so the payment ends on a receipt intent that
        // carries the new invoice id.
        Checkout.answerNextPaid();
        String invoice = PaymentTest.pay(fees, 0).getStringExtra("invoice_id");
        Toolbar bar = fees.findViewById(androidx.appcompat.R.id.action_bar);
        // The menu item has an action view, and the test clicks that view.
        bar.getMenu().findItem(R.id.fee_history).getActionView().performClick();
        Intent history = shadowOf(fees).getNextStartedActivity();
        assertEquals(Collections.class.getName(), history.getComponent().getClassName());
        // The intent the fee screen started is used to build the history screen, so the same
        // extras reach it.
        ListView receipts = (ListView) Phone.content(Robolectric.buildActivity(Collections.class, history).setup().get());
        Phone.waitFor(() -> receipts.getAdapter() != null);
        assertEquals(1, receipts.getAdapter().getCount());
        // This is describe's format; the date is expected to be the day the payment ran.
        assertEquals("Invoice " + invoice + "   " + LocalDate.now() + "\nTuition Fee/ Term 2\nRs. 9000",
                receipts.getAdapter().getItem(0));
    }
}
