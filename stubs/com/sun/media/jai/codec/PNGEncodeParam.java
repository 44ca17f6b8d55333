/*
 * Stand-in for the imaging library codec (com.sun.media.jai.codec), written for ZalriRex from its callers.
 */
package com.sun.media.jai.codec;

/**
 * Settings of the PNG encoder, for grey or RGB images (the defaults).
 */
public abstract class PNGEncodeParam implements ImageEncodeParam {

    /** Settings for a grey image. */
    public static class Gray extends PNGEncodeParam {
    }

    /** Settings for an RGB image. */
    public static class RGB extends PNGEncodeParam {
    }
}
