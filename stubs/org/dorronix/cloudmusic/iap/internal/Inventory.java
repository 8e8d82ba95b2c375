// Stand-in for the in-app billing helper's Inventory: the purchases the user owns.
package org.dorronix.cloudmusic.iap.internal;

import java.util.ArrayList;
import java.util.List;

public class Inventory {

    private final List<Purchase> purchases;

    Inventory(List<Purchase> purchases) {
        this.purchases = new ArrayList<Purchase>(purchases);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchases);
    }
}
