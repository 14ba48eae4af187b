/*
 * STAND-IN for the store's in-app billing service: the products the user owns.
 */
package cz.tomhol.iabv3;

import java.util.HashSet;
import java.util.Set;

public class Inventory {
	private final Set<String> mOwnedSkus;

	Inventory(Set<String> ownedSkus) {
		mOwnedSkus = new HashSet<String>(ownedSkus);
	}

	public boolean hasPurchase(String sku) {
		return mOwnedSkus.contains(sku);
	}
}
