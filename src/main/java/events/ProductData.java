/*
 * Carries an optional product id that an event may hold.
 */
package events;

/** Product data an event may carry. */
public class ProductData {
    public final Integer productId;

    public ProductData(Integer productId) {
        this.productId = productId;
    }
}
