/*
 * Holds the messaging permission name as a nested string constant.
 */
package com.renbevo.chelsea;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.renbevo.chelsea.permission.C2D_MESSAGE";
    }
}
