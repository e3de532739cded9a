/*
 * Callback for a request's outcome: success, or failure with a code and message.
 */
package ir.priraro.sdk;

interface RequestCallback {

    void onSuccess();

    void onFailure(int code, String msg);

}
