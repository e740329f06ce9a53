/*
 * The four direction constants, LEFT 0, RIGHT 1, TOP 2 and BOTTOM 3, are the int direction values
 * passed to each method; onOverScrollFlying also gets velocityX.
 */
package org.alvilix.mangahot.components.reader;

public interface OnOverScrollListener {

    static final int LEFT = 0;
    static final int RIGHT = 1;
    static final int TOP = 2;
    static final int BOTTOM = 3;

    void onOverScrolled(int direction);

    void onOverScrollStarted(int direction);

    void onOverScrollFlying(int direction, float velocityX);

    void onOverScrollCancelled(int direction);
}
