/*
 * Wraps a list of RemoteHistory entries for serialization, with a fixed serialVersionUID of 1.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;
import java.util.List;

/*
 * 	コントロール履歴取得：レスポンスクラス
 */
public class RemoteHistoryResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; the getter returns this list itself.
	 */
	private List<RemoteHistory> remoteHistoryList;

	public List<RemoteHistory> getRemoteHistoryList() {
		return remoteHistoryList;
	}

	public void setRemoteHistoryList(List<RemoteHistory> remoteHistoryList) {
		this.remoteHistoryList = remoteHistoryList;
	}
}
