package com.alnora.xszwy.data;

/**
 * A guide entry of a tour item; only used as a list element type.
 */
public class GuideObject {
}
