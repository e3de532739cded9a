/*
 * Describes one ad file by id, URL and an AdSize, each exposed through a package-private getter.
 */
package ir.priraro.sdk;

class AdFile implements Mappable {
    private String FileId;
    private String FileUrl;
    private AdSize Size;

    String getFileId() {
        return FileId;
    }

    String getFileUrl() {
        return FileUrl;
    }

    AdSize getSize() {
        return Size;
    }
}
