package com.ralrovex.android.nissan.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Entry screen for a one-button command: the button asks the host activity to send it.
 */
public abstract class CommandHomeFragment extends Fragment {

    private final int layout;
    private final int sendButton;

    CommandHomeFragment(int layout, int sendButton) {
        this.layout = layout;
        this.sendButton = sendButton;
    }

    /** Sends the command through the host activity; the host must be the command's own activity. */
    abstract void send();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(layout, container, false);

        Button send = (Button) view.findViewById(sendButton);
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                send();
            }
        });

        return view;
    }
}
