/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralrovex.android.nissan.Services;

public class ForegroundServiceLauncher {
}
