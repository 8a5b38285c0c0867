/*
 * Plain holder for one catalogue entry read from the products resource. index is its 1-based
 * position, and consumable decides whether a purchase is consumed or acknowledged.
 */
package games.spearmint.dicecraft;

public class IProduct {
    public int index;
    public String sku;
    public String title;
    public boolean consumable;
    public String type;
    public double price;
    public int amount;

    IProduct(int index, String sku, String title, boolean consumable, String type, double price, int amount) {
        this.index = index;
        this.sku = sku;
        this.title = title;
        this.consumable = consumable;
        this.type = type;
        this.price = price;
        this.amount = amount;
    }
}
