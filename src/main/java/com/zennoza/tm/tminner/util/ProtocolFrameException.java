package com.zennoza.tm.tminner.util;

/** A frame or row of the IM protocol that could not be read. */
public class ProtocolFrameException extends Exception {
}
