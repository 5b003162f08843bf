package com.nordetix.frameart.gesture;

/**
 * Detector of one-finger moves. RelativeWatermarkWrapper only declares a field of this type and
 * never creates one; moving watermarks is done by TouchParentLayout, so the type has no members.
 */
public class MoveGestureDetector {
}
