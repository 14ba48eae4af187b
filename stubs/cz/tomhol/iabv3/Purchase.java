/*
 * STAND-IN for the store's in-app billing service: one bought product.
 */
package cz.tomhol.iabv3;

public class Purchase {
	private final String mSku;

	Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
