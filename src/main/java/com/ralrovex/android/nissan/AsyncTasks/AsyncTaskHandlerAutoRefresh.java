/*
 * Callback contract for auto-refresh results: success or failure, each in a plain and an Off form,
 * carrying the API response and a path string that names the request.
 */
package com.ralrovex.android.nissan.AsyncTasks;

import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

public interface AsyncTaskHandlerAutoRefresh {
    void onAsyncAutoRefreshTaskSuccess(APIResponse apiResponse, String path);

    void onAsyncAutoRefreshTaskFailure(APIResponse apiResponse, String path);

    void onAsyncAutoRefreshTaskSuccessOff(APIResponse apiResponse, String path);

    void onAsyncAutoRefreshTaskFailureOff(APIResponse apiResponse, String path);
}
