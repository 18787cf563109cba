// Stand-in for the browser-helper library's purchase callback.
package purchase;

public interface PurchaseCallback {
    void onResult(billing.BillingResult result, String token);
}
