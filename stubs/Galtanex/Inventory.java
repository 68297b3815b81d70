// Stand-in for the store's in-app billing service: the purchases the store reports as owned.
// The stand-in store holds none.
package Galtanex;

public class Inventory {

	public Purchase getPurchase(String sku) {
		return null;
	}
}
