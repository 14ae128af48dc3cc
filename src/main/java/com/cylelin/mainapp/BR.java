/*
 * Holds one integer constant, _all, set to zero.
 */
package com.cylelin.mainapp;

public class BR {
    public static final int _all = 0;
}
