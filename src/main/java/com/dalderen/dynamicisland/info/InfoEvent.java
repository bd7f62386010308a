/*
 * Event kinds for cancelling, ring toggling and point display or scroll.
 */
package com.dalderen.dynamicisland.info;

public enum InfoEvent {
    CANCEL_ANIM, RING_ENABLE, RING_DISABLE,SHOW_POINT,POINT_SIDE_SCROLL
}
