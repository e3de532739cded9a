package ir.priraro.sdk;

/** Width and height of a slot or file item. */
class AdSize implements Mappable {

    /** The width of the slot or file item. */
    int Width;
    /** The height of the slot or file item. */
    int Height;

}
