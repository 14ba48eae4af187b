/*
 * STAND-IN for the store's in-app billing service (cz.tomhol.iabv3.IabHelper).
 * There is no store here: setup succeeds, the inventory holds no purchase and a purchase
 * flow ends in a failed result. Only a test's own call to setOwnedSkus() puts a purchase
 * into what it answers.
 */
package cz.tomhol.iabv3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	// what the "store" holds as bought; empty unless a test sets it
	private static final Set<String> sOwnedSkus = new HashSet<String>();

	private boolean mSetupDone = false;
	private boolean mDisposed = false;

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	/** For tests only: the products the stand-in reports as bought (none by default). */
	public static void setOwnedSkus(String... skus) {
		sOwnedSkus.clear();
		sOwnedSkus.addAll(Arrays.asList(skus));
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		checkNotDisposed();
		mSetupDone = true;
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
				new Inventory(sOwnedSkus));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone("launchPurchaseFlow");
		if (sOwnedSkus.contains(sku)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
					"No store on this device, nothing was bought"), null);
		}
	}

	/** The stand-in starts no activity, so no result is ever its own. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		mSetupDone = false;
		mDisposed = true;
	}

	private void checkNotDisposed() {
		if (mDisposed)
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
	}

	private void checkSetupDone(String operation) {
		checkNotDisposed();
		if (!mSetupDone)
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
	}
}
