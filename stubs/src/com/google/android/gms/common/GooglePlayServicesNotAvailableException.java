// Stand-in for Google Play Services' GooglePlayServicesNotAvailableException, outside code that no
// registry serves.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
