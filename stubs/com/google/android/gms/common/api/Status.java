// Stand-in for Google Play services' Status.
package com.google.android.gms.common.api;

public class Status implements Result {
    private final int statusCode;

    public Status(int statusCode) { this.statusCode = statusCode; }
}
