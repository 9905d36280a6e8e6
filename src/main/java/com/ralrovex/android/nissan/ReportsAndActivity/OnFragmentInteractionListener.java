/*
 * Callback passing an array of image views and a position to its implementer.
 */
package com.ralrovex.android.nissan.ReportsAndActivity;

import android.widget.ImageView;

public interface OnFragmentInteractionListener {
    public void doCommunicate(ImageView[] dots, int position);
}
