package com.ralrovex.android.nissan.utilities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

/**
 * Sends one request message to the phone and waits for its reply. WearableService records the
 * reply with setSuccess and setFailureReason and then interrupts the wait. The outcome goes to the
 * handler as a Message: what is the request type, arg1 the status (1 success, 0 failure, 2 app not
 * active on the phone, 3 no phone connected or no reply in time) and the data bundle holds the
 * phone's error text under "message".
 */
public class SendToDataLayerThread extends Thread {

    private static final String TAG = "SendToDataLayerThread";

    private static final int STATUS_NO_REPLY = 3;

    private final String path;
    private final String message;
    private final GoogleApiClient googleApiClient;
    private final int waitTime;
    private final Handler handler;
    private final int requestType;
    private int success = STATUS_NO_REPLY;
    private String failureReason = null;

    public SendToDataLayerThread(String path, String message, GoogleApiClient googleApiClient, int waitTime, Handler handler, int requestType) {
        this.path = path;
        this.message = message;
        this.googleApiClient = googleApiClient;
        this.waitTime = waitTime;
        this.handler = handler;
        this.requestType = requestType;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    /**
     * The reply is the status byte followed by "message,code". Only the message is kept; a reply
     * of the status byte alone leaves no reason.
     */
    public void setFailureReason(byte[] data) {
        if (data.length > 1) {
            String reply = new String(data, 1, data.length - 1);
            int codeStart = reply.lastIndexOf(Util.Comma);
            failureReason = codeStart >= 0 ? reply.substring(0, codeStart) : reply;
        }
    }

    @Override
    public void run() {
        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleApiClient).await();
        List<Node> connectedNodes = nodes.getNodes();
        if (connectedNodes.size() > 0) {
            for (Node node : connectedNodes) {
                MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), path, message.getBytes()).await();
                Log.d(TAG, path + " sent to " + node.getDisplayName() + " status:" + result.getStatus());
            }
            try {
                Thread.sleep(waitTime);
                Log.d(TAG, path + " no reply within " + waitTime + " ms");
            } catch (InterruptedException e) {
                Log.d(TAG, path + " reply received, status:" + success);
            }
        } else {
            Log.d(TAG, path + " not sent, no phone connected");
        }

        Message result = handler.obtainMessage(requestType, success, 0);
        Bundle data = new Bundle();
        data.putString("message", failureReason);
        result.setData(data);
        handler.sendMessage(result);
    }
}
