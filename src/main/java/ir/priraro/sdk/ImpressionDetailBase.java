package ir.priraro.sdk;

// Base properties of {@link ImpressionDetail}.
class ImpressionDetailBase implements Mappable {

    /** Campaign id. */
    protected String Cid;

    /** Price of this impression. */
    protected String Price;

    /** Holds Ads refresh rate. */
    protected long RefreshInterval;

    /** Currency of the price for this impression. */
    protected String Currency;

    /**
     * Getters are final so subclasses read these base fields unchanged.
     */
    protected final String getCid() {
        return Cid;
    }

    protected final String getPrice() {
        return Price;
    }

    protected final String getCurrency() {
        return Currency;
    }

    /**
     * Refresh interval in whatever unit the server sends; it is zero if absent.
     */
    protected final long getRefreshInterval() {
        return RefreshInterval;
    }

}
