/*
 * Side a card sits on; animations change only START or END margins.
 */
package com.dalderen.dynamicisland.info;

public enum PointGravity {
    START, CENTER, END;
}
