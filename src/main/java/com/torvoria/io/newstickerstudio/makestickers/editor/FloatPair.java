/*
 * Holds an x and y float, set by the constructor and read through the two getters.
 */
package com.torvoria.io.newstickerstudio.makestickers.editor;

public class FloatPair {

   float x , y;

    public FloatPair(float x, float y){
        this.x = x;
        this.y = y;
    }

    public float getY() {
        return y;
    }

    public float getX() {
        return x;
    }
}
