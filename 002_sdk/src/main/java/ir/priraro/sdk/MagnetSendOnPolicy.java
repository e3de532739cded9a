package ir.priraro.sdk;

import ir.priraro.sdk.gson.annotations.SerializedName;

enum MagnetSendOnPolicy implements Mappable {
    /**
     * Gson writes and reads these names, so each must match its number.
     */
    @SerializedName("0")
    onClick(0),
    @SerializedName("1")
    onView(1),
    @SerializedName("2")
    onLoad(2),
    @SerializedName("3")
    onUnlock(3);

    private final int _value;

    private MagnetSendOnPolicy(int value) {
        _value = value;
    }

}
