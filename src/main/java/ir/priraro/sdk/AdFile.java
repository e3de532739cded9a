package ir.priraro.sdk;

/**
 * A file item of a step, located by its url and identified by its id.
 */
class AdFile implements Mappable {

    /**
     * The url of the file.
     */
    String FileUrl;

    /**
     * The size of the file.
     */
    AdSize Size;

    /**
     * The id of the file.
     */
    String FileId;

}
