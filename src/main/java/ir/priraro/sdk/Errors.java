package ir.priraro.sdk;

/**
 * A single error entry with a numeric code and a message; fields and getters both expose the same
 * values.
 */
public class Errors implements Mappable {
    public int Code;
    public String Message;

    public Errors(int code, String message) {
        this.Code = code;
        this.Message = message;
    }

    public int getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }
}
