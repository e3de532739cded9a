/*
 * Carries an impression's Cid, price and currency as strings and its refresh interval as a long,
 * each read through a protected getter; ImpressionDetail extends it.
 */
package ir.priraro.sdk;

class ImpressionDetailBase implements Mappable {
	protected String Cid;
	protected String Price;
    protected String Currency;
	protected long RefreshInterval;

    protected String getCid() {
        return Cid;
    }

    protected String getPrice() {
        return Price;
    }

    protected String getCurrency() {
        return Currency;
    }
    protected long getRefreshInterval() {
        return RefreshInterval;
    }
}
