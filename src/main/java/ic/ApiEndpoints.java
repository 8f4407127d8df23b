/*
 * Fixed relative paths for the Razorpay, Atom and Jodo payment calls. Each is appended straight to
 * the base URL, as the other requests are, so the base URL must end with a slash.
 */
package ic;

/**
 * Payment paths on the school server, beside {@code apiConfig.getBaseUrl()}.
 */
public final class ApiEndpoints {
    public static final String PAYMENT_REQUEST_PATH = "razorpay-payment-request.php";
    public static final String RAZORPAY_STATUS_PATH = "razorpay-payment-status.php";
    public static final String ATOM_TRANSACTION_PATH = "atom-transaction.php";
    public static final String ATOM_STATUS_PATH = "atom-payment-status.php";
    public static final String JODO_TRANSACTION_PATH = "jodo-transaction.php";
}
