package com.ralrovex.android.nissan.Objects;

/**
 * An activity history entry. The history screen keeps a reference but reads the entries from
 * RemoteHistoryResponse.
 */
public class ActivityHistory {
}
