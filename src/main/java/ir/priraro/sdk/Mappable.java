package ir.priraro.sdk;

/**
 * Marks the model classes that Gson maps to and from the server's JSON.
 */
interface Mappable {
}
