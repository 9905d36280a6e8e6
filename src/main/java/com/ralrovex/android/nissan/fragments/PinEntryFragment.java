/*
 * Collects a four-digit PIN from an on-screen keypad and, once four digits are in, hands it to the
 * host activity and triggers the request for the current operation kind. Each key gets a
 * clickListener that carries its digit. Taps append to mPassword through checkPassword, the delete
 * key trims it through removeLastPinDigit, and both redraw the digit dots through
 * managePinEntryImage. The host must be a BaseActivity and, for Charge, Doors, Lights and Horn,
 * the matching activity subclass, because handlePinEntered casts to it.
 */
package com.ralrovex.android.nissan.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.activities.BaseActivity;
import com.ralrovex.android.nissan.activities.ChargingActivity;
import com.ralrovex.android.nissan.activities.DoorlockActivity;
import com.ralrovex.android.nissan.activities.HornlightsActivity;
import com.ralrovex.android.nissan.activities.LightsActivity;
import com.ralrovex.android.nissan.utilities.Util;

public class PinEntryFragment extends Fragment {
    private static final String TAG = "PinEntryFragment";
    private static final String ARG_PARAM = "param";
    private static final String ARG_OPERATION = "operation";

    /**
     * Static, so all instances share it. The last newInstance or onCreate call decides which
     * request every instance sends once four digits are entered.
     */
    private static Util.FragmentOfType fragmentOfType = Util.FragmentOfType.Unknown;

    private ImageView img_spChar1;
    private ImageView img_spChar2;
    private ImageView img_spChar3;
    private ImageView img_spChar4;
    private Space space1;
    private Space space2;
    private Space space3;
    private TextView messageView;


    private Context mContext = null;
    /**
     * Digits entered so far, in order. It starts empty for each instance and grows by one with
     * each digit key.
     */
    private String mPassword = "";
    /**
     * Replaced in onCreate by the param argument, which is null if the bundle lacks that key.
     */
    private String mParam = TAG;

    public static PinEntryFragment newInstance(Util.FragmentOfType operationToDisplay, String param) {
        PinEntryFragment fragment = null;
        fragmentOfType = operationToDisplay;
        fragment = new PinEntryFragment();

        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        // The kind is also saved in the arguments, so onCreate can restore the static field when
        // the fragment is recreated from its bundle.
        args.putSerializable(ARG_OPERATION, operationToDisplay);

        fragment.setArguments(args);
        return fragment;
    }

    public PinEntryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam = getArguments().getString(ARG_PARAM);
            Util.FragmentOfType savedType =
                    (Util.FragmentOfType) getArguments().getSerializable(ARG_OPERATION);
            // A missing or null entry leaves the static field as it was instead of resetting it to
            // Unknown.
            if (savedType != null) {
                fragmentOfType = savedType;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_pin_entry, container, false);

        messageView = (TextView) view.findViewById(R.id.message);
        // The prompt is visible on a fresh view; the first digit tap hides it.
        messageView.setVisibility(View.VISIBLE);

        // Listen for taps on the keypad keys.
        TextView imageView0 = (TextView) view.findViewById(R.id.imageView0);
        imageView0.setOnClickListener(new clickListener("0"));
        TextView imageView1 = (TextView) view.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new clickListener("1"));
        TextView imageView2 = (TextView) view.findViewById(R.id.imageView2);
        imageView2.setOnClickListener(new clickListener("2"));
        TextView imageView3 = (TextView) view.findViewById(R.id.imageView3);
        imageView3.setOnClickListener(new clickListener("3"));
        TextView imageView4 = (TextView) view.findViewById(R.id.imageView4);
        imageView4.setOnClickListener(new clickListener("4"));
        TextView imageView5 = (TextView) view.findViewById(R.id.imageView5);
        imageView5.setOnClickListener(new clickListener("5"));
        TextView imageView6 = (TextView) view.findViewById(R.id.imageView6);
        imageView6.setOnClickListener(new clickListener("6"));
        TextView imageView7 = (TextView) view.findViewById(R.id.imageView7);
        imageView7.setOnClickListener(new clickListener("7"));
        TextView imageView8 = (TextView) view.findViewById(R.id.imageView8);
        imageView8.setOnClickListener(new clickListener("8"));
        TextView imageView9 = (TextView) view.findViewById(R.id.imageView9);
        imageView9.setOnClickListener(new clickListener("9"));
        TextView imageViewX = (TextView) view.findViewById(R.id.imageViewX);
        // This key also carries the digit 9, but onClick checks the view id first, so imageViewX
        // deletes and never appends.
        imageViewX.setOnClickListener(new clickListener("9"));

        img_spChar1 = (ImageView) view.findViewById(R.id.spChar1);
        img_spChar2 = (ImageView) view.findViewById(R.id.spChar2);
        img_spChar3 = (ImageView) view.findViewById(R.id.spChar3);
        img_spChar4 = (ImageView) view.findViewById(R.id.spChar4);

        // The three spaces sit between the four dots, and each space is shown only together with
        // the dot after it.
        space1 = (Space) view.findViewById(R.id.space1);
        space2 = (Space) view.findViewById(R.id.space2);
        space3 = (Space) view.findViewById(R.id.space3);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Shows one dot per entered digit, left to right, with a spacer before each dot after the
     * first; for example, count 3 shows dots 1 to 3 and spaces 1 and 2. A count outside 0 to 4
     * matches no case and leaves the indicators as they are.
     */
    public void managePinEntryImage(int count) {
        switch (count) {
            case 0:
                img_spChar1.setVisibility(View.GONE);
                space1.setVisibility(View.GONE);
                img_spChar2.setVisibility(View.GONE);
                space2.setVisibility(View.GONE);
                img_spChar3.setVisibility(View.GONE);
                space3.setVisibility(View.GONE);
                img_spChar4.setVisibility(View.GONE);
                break;

            case 1:
                img_spChar1.setVisibility(View.VISIBLE);
                space1.setVisibility(View.GONE);
                img_spChar2.setVisibility(View.GONE);
                space2.setVisibility(View.GONE);
                img_spChar3.setVisibility(View.GONE);
                space3.setVisibility(View.GONE);
                img_spChar4.setVisibility(View.GONE);
                break;

            case 2:
                img_spChar1.setVisibility(View.VISIBLE);
                space1.setVisibility(View.VISIBLE);
                img_spChar2.setVisibility(View.VISIBLE);
                space2.setVisibility(View.GONE);
                img_spChar3.setVisibility(View.GONE);
                space3.setVisibility(View.GONE);
                img_spChar4.setVisibility(View.GONE);
                break;

            case 3:
                img_spChar1.setVisibility(View.VISIBLE);
                space1.setVisibility(View.VISIBLE);
                img_spChar2.setVisibility(View.VISIBLE);
                space2.setVisibility(View.VISIBLE);
                img_spChar3.setVisibility(View.VISIBLE);
                space3.setVisibility(View.GONE);
                img_spChar4.setVisibility(View.GONE);
                break;

            case 4:
                img_spChar1.setVisibility(View.VISIBLE);
                space1.setVisibility(View.VISIBLE);
                img_spChar2.setVisibility(View.VISIBLE);
                space2.setVisibility(View.VISIBLE);
                img_spChar3.setVisibility(View.VISIBLE);
                space3.setVisibility(View.VISIBLE);
                img_spChar4.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void checkPassword(String digit) {
        mPassword += digit;
        managePinEntryImage(mPassword.length());

        // The request fires only when the length is exactly four. mPassword is not cleared here,
        // so a fifth digit makes the length five, which leaves the dots unchanged and sends
        // nothing.
        if (mPassword.length() == 4) {
            //let's see if we have a match
            handlePinEntered(mPassword);
        }

    }

    public void removeLastPinDigit() {
        // Does nothing on a null or empty PIN; otherwise it drops the last digit, so "123" becomes
        // "12" and two dots stay shown.
        if (mPassword != null && mPassword.length() > 0) {
            if (mPassword.length() == 1) {
                //the pin becomes empty -> show message
                messageView.setVisibility(View.VISIBLE);
            }

            mPassword = mPassword.substring(0, mPassword.length() - 1);
            managePinEntryImage(mPassword.length());
        }
    }

    /**
     * The PIN is stored on the host before the request method is called. For Climate, History and
     * Unknown the PIN is only stored and no request is sent.
     */
    private void handlePinEntered(String pin) {
        ((BaseActivity) getActivity()).setPinEnteredByUser(pin);

        switch (fragmentOfType) {
            case Charge: {
                ((ChargingActivity) getActivity()).sendStartChargeRequest();
                break;
            }

            case Doors:
                ((DoorlockActivity) getActivity()).sendStartDoorRequest();
                break;

            case Lights:
                ((LightsActivity) getActivity()).sendStartLightRequest();
                break;

            case Horn:
                ((HornlightsActivity) getActivity()).sendStartHornRequest();
                break;
        }

    }

    private class clickListener implements View.OnClickListener {
        private final String mNumber;

        public clickListener(String value) {
            mNumber = value;
        }

        @Override
        public void onClick(View v) {
            // Haptic feedback is given for every key, delete included, before the tap is handled.
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

            //check if delete
            if (v.getId() == R.id.imageViewX) {
                removeLastPinDigit();
            } else {
                //hide message view
                messageView.setVisibility(View.GONE);
                checkPassword(mNumber);
            }
        }
    }

}
