/*
 * Defines the kinds of step events; each constant carries a number that matches its Gson
 * serialized form.
 */
package ir.priraro.sdk;

import com.google.gson.annotations.SerializedName;

enum StepEvents implements Mappable {
    /**
     * Gson reads and writes these constants as quoted digit strings like "0" instead of their
     * names.
     */
    @SerializedName("0")
    OnClick(0),
    @SerializedName("1")
    OnView(1),
    @SerializedName("2")
    OnLoad(2),
    @SerializedName("3")
    OnUnLock(3),
    @SerializedName("4")
    None(4);

    private final int _value;

    private StepEvents(int value) {
        _value = value;
    }

}
