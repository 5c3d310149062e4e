/*
 * A static field shared across packages; it stays 0 until MainActivity writes it.
 */
package com.libVigame;

/** Holds the main activity's screen orientation, set when that activity is created. */
public class VigameLoader {
    public static int mScreenOrientation;
}
