/*
 * Stand-in for the imaging library codec (com.sun.media.jai.codec), written for ZalriRex from its callers.
 */
package com.sun.media.jai.codec;

/**
 * Settings of the TIFF encoder (the defaults).
 */
public class TIFFEncodeParam implements ImageEncodeParam {
}
