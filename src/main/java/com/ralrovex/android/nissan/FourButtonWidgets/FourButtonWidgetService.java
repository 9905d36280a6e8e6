/*
 * Gives the widget host a FourButtonWidgetItemFactory built from the application context and the
 * binding intent.
 */
package com.ralrovex.android.nissan.FourButtonWidgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class FourButtonWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new FourButtonWidgetItemFactory(getApplicationContext(), intent);
    }
}
