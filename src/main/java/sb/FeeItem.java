/*
 * Mutable holder for one fee row, with every field a string. FeeListAdapter reads the fields to
 * build the row text and the Pay arguments. Nothing is parsed or checked here, so amounts are
 * joined into text rather than computed, and a field that is never set stays null.
 */
package sb;

/**
 * One row of the fee list.
 */
public class FeeItem {
    /**
     * Passed to the pay listener to identify the fee being paid.
     */
    private String feeDtsId;
    private String feeName;
    private String termDate;
    /**
     * FeeListAdapter shows Pay only when this is exactly "Yes".
     */
    private String gatewayEnabled;
    private String totalFee;
    /**
     * FeeListAdapter treats only "2" as due.
     */
    private String paymentStatus;
    private String discountAmount;
    /**
     * Passed as the amount when Pay is pressed.
     */
    private String payableAmount;
    private String discountPercent;
    private String balance;

    public String getFeeDtsId() {
        return feeDtsId;
    }

    public void setFeeDtsId(String feeDtsId) {
        this.feeDtsId = feeDtsId;
    }

    public String getFeeName() {
        return feeName;
    }

    public void setFeeName(String feeName) {
        this.feeName = feeName;
    }

    public String getTermDate() {
        return termDate;
    }

    public void setTermDate(String termDate) {
        this.termDate = termDate;
    }

    public String getGatewayEnabled() {
        return gatewayEnabled;
    }

    public void setGatewayEnabled(String gatewayEnabled) {
        this.gatewayEnabled = gatewayEnabled;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(String payableAmount) {
        this.payableAmount = payableAmount;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(String discountPercent) {
        this.discountPercent = discountPercent;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /** What the payment is for: the fee's name and term. */
    public String getPaymentDescription() {
        return feeName;
    }
}
