package ir.priraro.sdk;

import java.util.List;

/**
 * List of errors; it stays null when none were set.
 */
public class MagnetErrors implements Mappable {
    public List<Errors> Errors;

    public List<Errors> getErrors() {
        return Errors;
    }

    public void setErrors(List<Errors> errors) {
        Errors = errors;
    }
}
