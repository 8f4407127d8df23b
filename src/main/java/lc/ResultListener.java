/*
 * Same shape as ResponseListener; TransactionPostTask adapts one to the other.
 */
package lc;

public interface ResultListener {
    void onResult(String result);
}
