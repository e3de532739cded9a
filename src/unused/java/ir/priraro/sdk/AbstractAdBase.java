/*
 * An abstract class with no members; it can only be subclassed.
 */
package ir.priraro.sdk;

abstract class AbstractAdBase {

}
