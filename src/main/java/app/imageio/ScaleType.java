/*
 * Two scaling modes, FIT_INSIDE and CROP; no behaviour is attached to them here.
 */
package app.imageio;

public enum ScaleType {
    FIT_INSIDE, CROP;
}
