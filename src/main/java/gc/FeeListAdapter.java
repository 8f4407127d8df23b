/*
 * Adapts a list of FeeItem to fee_row views holding the name and term, the amounts, a DUE or PAID
 * label and a Pay button. Pressing Pay shows the static progressDialog and then calls the Listener
 * given to setListener, so setListener must be called before any Pay press. Every value is shown
 * as the item's string; nothing is computed here.
 */
package gc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridevio.lucknowpublic.R;

import java.util.ArrayList;

import sb.FeeItem;

/**
 * The fee list: a row a fee, with a Pay button on a due fee when the school has a gateway.
 */
public class FeeListAdapter extends BaseAdapter {
    /** Shown while a payment starts; the screen dismisses it once the gateway has opened. */
    public static ProgressDialog progressDialog;

    /**
     * This adapter passes the row position, payable amount, fee detail id and discount amount; it
     * always passes the user, student and student-name arguments as empty strings.
     */
    public interface Listener {
        void onFeePayClick(int position, String amount, String userId, String studentId, String studentName,
                           String feeDtsId, String discount_amounts);
    }

    private final Activity activity;
    private final ArrayList<FeeItem> feeItems;
    private Listener listener;

    public FeeListAdapter(Activity activity, ArrayList<FeeItem> feeItems) {
        this.activity = activity;
        this.feeItems = feeItems;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return feeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return feeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and every view in it is set again below, including the Pay
        // visibility and click handler, so nothing carries over from the fee it showed before.
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.fee_row, parent, false);
        FeeItem item = feeItems.get(position);
        // Only the status "2" counts as due; any other value is shown as PAID.
        boolean due = item.getPaymentStatus().equals("2");
        ((TextView) row.findViewById(R.id.fee_name)).setText(item.getFeeName() + "\n" + item.getTermDate());
        ((TextView) row.findViewById(R.id.fee_amounts)).setText("Total: " + item.getTotalFee()
                + "   Discount: " + item.getDiscountPercent() + "% (" + item.getDiscountAmount() + ")\nPayable: "
                + item.getPayableAmount() + "   Balance: " + item.getBalance());
        TextView status = row.findViewById(R.id.fee_status);
        status.setText(due ? "DUE" : "PAID");
        status.setTextColor(due ? 0xFFC62828 : 0xFF2E7D32);
        View pay = row.findViewById(R.id.pay);
        // The button shows only for a due fee whose gatewayEnabled is exactly "Yes", and putting
        // the constant first also covers a null value. Example: status "2" with a gateway value
        // other than "Yes" gives DUE and no button.
        pay.setVisibility(due && "Yes".equals(item.getGatewayEnabled()) ? View.VISIBLE : View.GONE);
        pay.setOnClickListener(v -> {
            // The dialog is shown before the listener runs, and each press overwrites the field,
            // so only the latest dialog can be reached for dismissal.
            progressDialog = ProgressDialog.show(activity, "", "Please wait...");
            listener.onFeePayClick(position, item.getPayableAmount(), "", "", "", item.getFeeDtsId(),
                    item.getDiscountAmount());
        });
        return row;
    }
}
