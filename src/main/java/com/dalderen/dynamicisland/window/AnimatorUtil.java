/*
 * Declares a utility class that has no fields or methods.
 */
package com.dalderen.dynamicisland.window;

public class AnimatorUtil {
}
