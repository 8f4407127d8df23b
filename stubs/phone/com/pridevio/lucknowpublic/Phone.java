/*
 * Stand-in for the phone, and the way to start the app: starts the stand-in servers, signs a student in, opens the
 * fee screen under Robolectric, lets the network answers arrive and prints what the screen shows.
 *   mvn test -Dtest=Phone [-Dstudent=101] [-Dyear=8]
 * The tests open the screen through it too.
 */
package com.pridevio.lucknowpublic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Phone {
    /** Signs the student in, as the home screen chose the year, and opens the fee screen. */
    static ActivityController<Fees_Act> open(String studentId, String year) throws Exception {
        settle();
        servers();
        SignIn.student(RuntimeEnvironment.getApplication(), studentId);
        GridActivity.selectedAcademicYear = year;
        return Robolectric.buildActivity(Fees_Act.class).setup();
    }

    /** Starts the school server where base_url points, and the outside payment services. */
    static void servers() throws Exception {
        SchoolServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort());
        PaymentServices.start();
    }

    /** Runs the main looper's tasks one at a time, its clock jumping to each, until done; ten seconds at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Unlike a phone's main thread, Robolectric's paused main looper runs posted work, such as
        // onPostExecute and toasts, only when this loop runs a task.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            if (looper.getNextScheduledTaskTime().isZero()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
    }

    /** Lets the screens opened before finish their requests, so that no answer or toast of theirs reaches the next. */
    static void settle() throws InterruptedException {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        waitFor(() -> requests.getActiveCount() == 0 && looper.getNextScheduledTaskTime().isZero());
        ShadowToast.reset();
    }

    /** Waits until a year's fees are listed or a toast tells why not. */
    static Fees_Act loaded(ActivityController<Fees_Act> screen) throws InterruptedException {
        Fees_Act fees = screen.get();
        waitFor(() -> (fees.feeAdapter != null || ShadowToast.getLatestToast() != null)
                && fees.loaderLayout.getVisibility() == View.GONE);
        return fees;
    }

    /** The view that a screen shows. */
    static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** A fee row's texts, as the list shows them. */
    static String row(Fees_Act fees, int position) {
        View row = fees.feeAdapter.getView(position, null, fees.feeListView);
        String pay = row.findViewById(R.id.pay).getVisibility() == View.VISIBLE ? "   [PAY]" : "";
        return ((TextView) row.findViewById(R.id.fee_name)).getText() + "\n" + ((TextView) row.findViewById(R.id.fee_amounts)).getText()
                + "\n" + ((TextView) row.findViewById(R.id.fee_status)).getText() + pay;
    }

    @Test
    public void show() throws Exception {
        Fees_Act fees = loaded(open(System.getProperty("student", "101"), System.getProperty("year", "8")));
        StringBuilder screen = new StringBuilder("\n== " + fees.getSupportActionBar().getTitle() + " ==  " + fees.schoolName
                + ", " + fees.studentName + "\nYears:");
        for (int i = 0; i < fees.academicYearNames.size(); i++) {
            String year = fees.academicYearNames.get(i);
            screen.append(i == fees.academicYearSpinner.getSelectedItemPosition() ? "  [" + year + "]" : "  " + year);
        }
        if (fees.jodoPayView.getVisibility() == View.VISIBLE) {
            screen.append("\n[").append(fees.jodoPayView.getText()).append("]");
        }
        for (int i = 0; fees.feeAdapter != null && i < fees.feeAdapter.getCount(); i++) {
            screen.append("\n--\n").append(row(fees, i));
        }
        if (ShadowToast.getLatestToast() != null) {
            screen.append("\nToast: ").append(ShadowToast.getTextOfLatestToast());
        }
        System.out.println(screen.append("\n"));
    }
}
