/*
 * Lists the ad step formats; the Gson SerializedName annotations make each constant read and write
 * as its digit string, so "2" maps to Html.
 */
package ir.priraro.sdk;

import com.google.gson.annotations.SerializedName;

enum MagnetFormats implements Mappable {
    @SerializedName("0")
	None(0),
    @SerializedName("1") Image(1),
    @SerializedName("2") Html(2),
    @SerializedName("3") Video(3);
    
    private final int _value;

    private MagnetFormats(int value) {
        _value = value;
    }
}
