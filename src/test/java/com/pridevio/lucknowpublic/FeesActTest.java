package com.pridevio.lucknowpublic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Opening the fee screen, a year's fees, the back arrow; and the errors they rest on. */
@RunWith(RobolectricTestRunner.class)
public class FeesActTest {
    @Test
    public void opensWithTheLastThreeYearsAndTheHomeScreensYearsFees() throws Exception {
        Fees_Act fees = Phone.loaded(Phone.open("101", "8"));
        assertEquals("VIEW FEE", fees.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("2023-2024", "2024-2025", "2025-2026"), fees.academicYearNames);
        // With home-screen year "8", the spinner is expected at position 2, the newest of the
        // three years, with that year's three fees listed.
        assertEquals(2, fees.academicYearSpinner.getSelectedItemPosition());
        assertEquals(3, fees.feeAdapter.getCount());
        // Phone.row output is the name and term, the amounts line and the status, followed by "
        // [PAY]" only when the button is visible. Row 0 is paid, so it has no button.
        assertEquals("Tuition Fee/ Term 1\n2025-04-10\nTotal: 15000   Discount: 0% (0)\nPayable: 0   Balance: 0\nPAID",
                Phone.row(fees, 0));
        assertEquals("Tuition Fee/ Term 2\n2025-10-10\nTotal: 15000   Discount: 10% (1500)\nPayable: 13500   Balance: 15000\nDUE   [PAY]",
                Phone.row(fees, 1));
        // School 101 is expected to hide the flex-pay view.
        assertEquals(View.GONE, fees.jodoPayView.getVisibility());
    }

    @Test
    public void aSchoolWithFewerThanThreeYearsOffersThemAndListsTheFees() throws Exception {
        Fees_Act fees = Phone.loaded(Phone.open("501", ""));
        assertEquals(Arrays.asList("2025-2026"), fees.academicYearNames);
        assertEquals("Tuition Fee/ Annual\n2025-04-22\nTotal: 18000   Discount: 0% (0)\nPayable: 0   Balance: 0\nPAID",
                Phone.row(fees, 0));
        // A single year that has fees raises no toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void choosingAYearListsItsFeesOrSaysThereAreNone() throws Exception {
        Fees_Act fees = Phone.loaded(Phone.open("101", "8"));
        // Changing the selection is expected to reload that year's fees. The test polls the list
        // size because the answer arrives on a later main-looper task.
        fees.academicYearSpinner.setSelection(1);
        Phone.waitFor(() -> fees.feeItems.size() == 2);
        assertEquals("Tuition Fee/ Term 1\n2024-04-10\nTotal: 14000   Discount: 0% (0)\nPayable: 0   Balance: 0\nPAID",
                Phone.row(fees, 0));
        fees.academicYearSpinner.setSelection(0);
        // The first year has no fees, so the test expects the "No Data Found!" toast and an
        // emptied adapter.
        Phone.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No Data Found!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, fees.feeAdapter.getCount());
    }

    @Test
    public void anEmptyHomeYearFallsBackToTheMiddleYearWithoutPayForASchoolWithoutGateway() throws Exception {
        // The test waits on the list size rather than calling loaded(), which can return once the
        // empty year's toast appears, before the fallback year's fees arrive.
        Fees_Act fees = Phone.open("401", "6").get();
        Phone.waitFor(() -> fees.feeItems.size() == 1);
        assertEquals("No Data Found!", ShadowToast.getTextOfLatestToast());
        assertEquals("Tuition Fee/ Annual\n2024-04-20\nTotal: 26000   Discount: 0% (0)\nPayable: 6000   Balance: 6000\nDUE",
                Phone.row(fees, 0));
    }

    @Test
    public void offlineSaysSo() throws Exception {
        // With no active network the screen is expected to toast and request no years, leaving
        // academicYearIds empty.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Fees_Act fees = Phone.open("101", "8").get();
        assertEquals("Your not connected to internet", ShadowToast.getTextOfLatestToast());
        assertTrue(fees.academicYearIds.isEmpty());
    }

    @Test
    public void aStatusOtherThanSuccessIsToastedAndAnEmptyAnswerAsksToRetry() throws Exception {
        // Opened only to sign in and create the SchoolParent row, which the next lines change.
        Phone.open("101", "8");
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("SchoolParent", 0, null);
        db.execSQL("update SchoolParent set school_id = ?", new Object[]{"99"});
        Fees_Act fees = Robolectric.buildActivity(Fees_Act.class).setup().get();
        Phone.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No school found", ShadowToast.getTextOfLatestToast());
        // Calls the callback directly with the empty answer and expects the retry toast.
        new FeeDetailsCallback(fees, "2", "8").onResponse("");
        assertEquals("Please Retry", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBackArrowClosesTheScreen() throws Exception {
        Fees_Act fees = Phone.open("101", "8").get();
        // Clicking android.R.id.home stands for the action bar's back arrow.
        shadowOf(fees).clickMenuItem(android.R.id.home);
        assertTrue(fees.isFinishing());
    }
}
