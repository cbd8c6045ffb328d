/*
 * Part of the backend stand-in (see Backend): goods, orders, payment, wallet and coupons (/commodity, /order, /coupon).
 */
package backend;

class Shop {

    static void register(Backend b) {
    }
}
