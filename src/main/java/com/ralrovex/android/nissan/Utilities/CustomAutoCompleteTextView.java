/*
 * Auto-complete field whose suggestions are HashMap rows: picking a row shows its description, and
 * any touch opens the suggestion list.
 */
package com.ralrovex.android.nissan.Utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.HashMap;

public class CustomAutoCompleteTextView extends androidx.appcompat.widget.AppCompatAutoCompleteTextView {

    public CustomAutoCompleteTextView( Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CharSequence convertSelectionToString(Object selectedItem) {
        /** Each item in the autocompetetextview suggestion list is a hashmap object **/
        HashMap<String, String> hm = (HashMap<String, String>) selectedItem;
        // A selected item that is not a HashMap throws ClassCastException; a row with no
        // description key yields null.
        return hm.get("description");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        showDropDown();
        return super.onTouchEvent(event);
    }

}
