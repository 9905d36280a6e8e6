/*
 * Shows a titleless dialog with a message and two controls, an OK button and a close image button,
 * each of which only dismisses it.
 */
package com.ralrovex.android.nissan.Utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrovex.android.nissan.R;

public class NissanDialog {

    public static void showMessageDialog(Context context, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_message_layout);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btn_close);
        TextView textView = (TextView) dialog.findViewById(R.id.textView_message);
        textView.setText(message);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The cast needs an Activity context or it throws ClassCastException; showing is skipped
        // while that activity is finishing.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
        // Touches outside the dialog no longer dismiss it, though the back key still can.
        dialog.setCanceledOnTouchOutside(false);
    }
}
