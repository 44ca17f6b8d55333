/*
 * Stand-in for the imaging library codec (com.sun.media.jai.codec), written for ZalriRex from its callers.
 */
package com.sun.media.jai.codec;

/**
 * The settings of an image encoder; the "filestore" operation takes one as its third parameter.
 */
public interface ImageEncodeParam extends java.io.Serializable {
}
