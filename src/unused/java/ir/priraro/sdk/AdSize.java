/*
 * Width and height pair; the interstitial screen multiplies these by display density to get
 * pixels.
 */
package ir.priraro.sdk;

class AdSize implements Mappable{
    private int Width;
    private int Height;

    int getHeight(){
        return Height;
    }
    int getWidth(){return Width;}
}
