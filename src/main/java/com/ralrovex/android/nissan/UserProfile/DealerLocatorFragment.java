/*
 * Displays the dealer locator layout as a fragment with no behaviour of its own; the view is
 * inflated without being attached to the container, which the fragment manager does itself.
 */
package com.ralrovex.android.nissan.UserProfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.R;

public class DealerLocatorFragment extends Fragment

{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dealer_locator_fragment, container, false);

    }
}
