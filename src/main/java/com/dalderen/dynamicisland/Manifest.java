/*
 * Holds a custom permission name as a compile-time string constant that other code can refer to.
 */
package com.dalderen.dynamicisland;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String TT_PANGOLIN="com.dalderen.dynamicisland.openadsdk.permission.TT_PANGOLIN";
    }
}
