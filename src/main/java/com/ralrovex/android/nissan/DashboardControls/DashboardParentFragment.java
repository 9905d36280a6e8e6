/*
 * Base fragment with helpers that show a drawable in an image view and set bold text in a custom
 * asset font.
 */
package com.ralrovex.android.nissan.DashboardControls;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * base fragment with helpers for showing images and styled text
 */

public class DashboardParentFragment extends Fragment {

    //to enable image for given image view
    public void showImage(Drawable imageDrawable, ImageView patternView) {
        // Sets visibility first so an image view that was hidden or gone appears with the new
        // drawable.
        patternView.setVisibility(View.VISIBLE);
        patternView.setImageDrawable(imageDrawable);
    }

    public void showFontText(String text, View buttonView) {
        // Loads the font from assets on every call and needs an attached activity. buttonView must
        // be a TextView or subclass, or the casts throw.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/nissanpromedium-webfont.ttf");
        ((TextView) buttonView).setText(text);
        ((TextView) buttonView).setTypeface(font, Typeface.BOLD);
    }

    @Override
    public void onResume() {
        // Only delegates to the superclass.
        super.onResume();
    }


}
