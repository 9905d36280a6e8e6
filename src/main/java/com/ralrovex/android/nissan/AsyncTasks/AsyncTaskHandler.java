package com.ralrovex.android.nissan.AsyncTasks;

import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

/**
 * This is a listener interface to notify back ground threads to corresponding UI Fragments
 * about API Response
 */
public interface AsyncTaskHandler {
    /**
     * path identifies the request, as a WearableServiceUtils request constant.
     */
    void onAsyncTaskSuccess(APIResponse apiResponse, String path);

    void onAsyncTaskFailure(APIResponse apiResponse, String path);

    void onAsyncTaskSuccessOff(APIResponse apiResponse, String path);

    void onAsyncTaskFailureOff(APIResponse apiResponse, String path);
}
