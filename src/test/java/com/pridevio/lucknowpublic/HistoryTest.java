package com.pridevio.lucknowpublic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.pridevio.lucknowpublic.activities.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the fee history. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @Test
    public void theMenuItemOpensTheStudentsReceipts() throws Exception {
        Fees_Act fees = Phone.open("401", "8").get();
        Toolbar bar = fees.findViewById(androidx.appcompat.R.id.action_bar);
        bar.getMenu().findItem(R.id.fee_history).getActionView().performClick();
        Intent history = shadowOf(fees).getNextStartedActivity();
        assertEquals(Collections.class.getName(), history.getComponent().getClassName());
        ListView receipts = (ListView) Phone.content(Robolectric.buildActivity(Collections.class, history).setup().get());
        Phone.waitFor(() -> receipts.getAdapter() != null);
        assertEquals(1, receipts.getAdapter().getCount());
        assertEquals("Invoice INV-5005   2024-04-18\nTuition Fee/ Annual\nRs. 20000", receipts.getAdapter().getItem(0));
    }
}
