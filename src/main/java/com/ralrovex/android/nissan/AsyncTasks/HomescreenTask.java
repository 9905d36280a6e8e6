/*
 * Declares an empty class with no fields or methods.
 */
package com.ralrovex.android.nissan.AsyncTasks;

public class HomescreenTask {

}
