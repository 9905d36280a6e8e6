/*
 * Empty class with no fields or methods, only the default constructor.
 */
package com.ralrovex.android.nissan;

public class NetworkManager {
}
