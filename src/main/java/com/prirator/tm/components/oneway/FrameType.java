package com.prirator.tm.components.oneway;

/**
 * How frames are cut on the wire: a 4-byte length before each body, or a header of a version
 * byte, the head length and the body length before the head and body.
 */
public enum FrameType {
    LENGTH_FIELD_BASED,
    HEAD_BODY_BASED
}
