/*
 * Exposes one permission name as a string constant, so code can reference it without retyping the
 * literal.
 */
package com.teldafen.njh;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.teldafen.njh.permission.JPUSH_MESSAGE";
    }
}
