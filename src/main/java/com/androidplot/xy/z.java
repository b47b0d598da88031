package com.androidplot.xy;

/**
 * Declaration order sets the ordinals that y's lookup tables index.
 */
public enum z {
    SUBDIVIDE,

    INCREMENT_BY_VAL,

    INCREMENT_BY_PIXELS
}
