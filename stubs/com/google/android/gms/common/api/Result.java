// Stand-in for Google Play services' Result: what a PendingResult holds.
package com.google.android.gms.common.api;

public interface Result {
}
