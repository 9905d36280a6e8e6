/*
 * Shows widgets in two sections. Section 0 holds the preferred widgets and section 1 holds the
 * unselected ones. Tapping a row's add or delete image moves its Widget between the two section
 * lists, sorts the unselected list by name, and passes the whole model back through
 * SettingsPage.refreshListView. Dragging swaps entries inside section 0. When the preferred list
 * would be empty, a Widget with id 500 and the title "No selected widgets" stands in for it. The
 * constructor, item binding, the header holder and the click handlers each add or remove this
 * placeholder in the shared section lists, which are changed in place.
 */
package com.ralrovex.android.nissan.HomeScreen;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Helper.ItemTouchHelperAdapter;
import com.ralrovex.android.nissan.Helper.ItemTouchHelperViewHolder;
import com.ralrovex.android.nissan.Objects.Widget;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class RecyclerViewSectionAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * Tag string built from the class name.
     */
    private String TAG = RecyclerViewSectionAdapter.class.getSimpleName();
    private Context context;
    /**
     * The same list object that was passed to the superclass constructor. Index 0 is read as the
     * preferred section and index 1 as the unselected section throughout the adapter.
     */
    private List<DataModel> allData;

    /**
     * Holds the header holder most recently bound in onBindHeaderViewHolder.
     */
    private SectionViewHolder sectionViewHolder;
    private Widget widget;
    private AnalyticsData analyticsData;


    /**
     * Needs at least two sections, because both list.get(0) and list.get(1) are read. An empty
     * preferred list gets the id-500 placeholder, so section 0 always has a row to show.
     */
    public RecyclerViewSectionAdapter(List<DataModel> list, Context context) {
         super(list);

        this.allData = list;
        this.context = context;

        ArrayList<Widget> allItemsInSection = list.get(0).getAllItemsInSection();
        ArrayList<Widget> widgetlist2 = list.get(1).getAllItemsInSection();
        analyticsData = new AnalyticsData(context);

        if(allItemsInSection.size() == 0){
            Widget widget1 = new Widget(500,"No selected widgets","",1,"");
            allItemsInSection.add(widget1);

            this.allData.get(0).setAllItemsInSection(allItemsInSection);

        }
    }

  public  List<DataModel> getDataModelList() {
        return allData;
    }

    @Override
    public int getItemCount(int section) {
        // Section 0 still counts as one item when only the placeholder is present.
        return allData.get(section).getAllItemsInSection().size();
    }

    @Override
    public int getSectionCount() {
        return allData.size();
    }


    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // For a SectionViewHolder, position is used as a section index into allData, not as an
        // adapter position.
        if(holder instanceof  ErrorViewHolder){
            ErrorViewHolder errorViewHolder = (ErrorViewHolder) holder;
            errorViewHolder.errorText.setText("No items selected!");
        }else {
            final String sectionName = allData.get(position).getHeaderTitle();
            sectionViewHolder = (SectionViewHolder) holder;

            sectionViewHolder.sectionTitle.setText(sectionName);

            // Only the preferred header shows the clear-all control. Other headers also hide the
            // selected-count text.
            if (position == 0) {
                sectionViewHolder.clearAllTitle.setVisibility(View.VISIBLE);
            } else {
                sectionViewHolder.widgetNum.setVisibility(View.GONE);
                sectionViewHolder.clearAllTitle.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int sectionPosition, final int relativePosition, int absolutePosition) {

        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        // Keeps this holder out of the recycle pool, so each row keeps the visibility and tint set
        // for it here.
        itemViewHolder.setIsRecyclable(false);

        final Widget widget = allData.get(sectionPosition).getAllItemsInSection().get(relativePosition);

        String icon = widget.getWidgetImage();
        // Looks up the widget's image name as a drawable resource at runtime, so Widget stores a
        // resource name rather than an id.
        int resID = context.getResources().getIdentifier(icon , "drawable", context.getPackageName());

        itemViewHolder.widgetSymbol.setImageResource(resID);

        String[] widgetNames;

        int widgetid = widget.getWidgetId();
        // The stored model year is parsed as an integer and picks which title array is used. A
        // model year below 2018 selects widgets_below_2018.
        if(Integer.parseInt(SecurePreferences.getInstance(context).getString(Utils.MODEL_YEAR)) < 2018){
            widgetNames = context.getResources().getStringArray(R.array.widgets_below_2018);
        }else{
            widgetNames = context.getResources().getStringArray(R.array.widgets_2018);
        }
        // Widget ids are 1-based into the title array: id 3 reads widgetNames[2]. The placeholder
        // id 500 skips the lookup and gets its fixed text.
        if(widgetid != 500){
        // for widget title
        itemViewHolder.itemTitle.setText(widgetNames[widgetid-1]);
        } else{
            itemViewHolder.itemTitle.setText("No selected widgets");
        }

        itemViewHolder.headerName = allData.get(sectionPosition).getHeaderTitle();

        itemViewHolder.itemImage.setVisibility(View.VISIBLE);
        itemViewHolder.menuImage.setVisibility(View.VISIBLE);
        itemViewHolder.widgetSymbol.setVisibility(View.VISIBLE);
        itemViewHolder.subscriptionMessage.setText(widget.getSubscription());

        String message = itemViewHolder.subscriptionMessage.getText().toString();
        if (message != null && !message.isEmpty())
        {
            itemViewHolder.subscriptionMessage.setVisibility(View.VISIBLE);
        }

        /*To handle if subscription is expired */
        if(itemViewHolder.subscriptionMessage.getText().toString().contains(context.getResources().getString(R.string.expired_subscription))){
            itemViewHolder.widgetSymbol.setColorFilter(ContextCompat.getColor(context, R.color.gradient_silver_start_color));
        }
        else{
            itemViewHolder.widgetSymbol.setImageResource(resID);
        }


        // Compared with the literal "PREFERRED", the same literal that setHeaderName assigns after
        // a widget is selected. Preferred rows get a delete icon and the menu image. Other rows
        // get an add icon and no menu image.
        if(itemViewHolder.headerName.equalsIgnoreCase("PREFERRED")) {
            itemViewHolder.itemImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_widget_delete));
            itemViewHolder.menuImage.setVisibility(View.VISIBLE);
        }else{
            itemViewHolder.itemImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_widget_add));
            itemViewHolder.menuImage.setVisibility(View.GONE);
        }

        /*Controls image visibility in case of no selected widget available*/
        if(sectionPosition==0){
            ArrayList<Widget> prefferedWidget = allData.get(sectionPosition).getAllItemsInSection();
                itemViewHolder.itemImage.setVisibility(View.VISIBLE);
                itemViewHolder.menuImage.setVisibility(View.VISIBLE);
                itemViewHolder.widgetSymbol.setVisibility(View.VISIBLE);
            if(prefferedWidget.size() == 1){
                if(prefferedWidget.get(0).getWidgetId()==500){
                    itemViewHolder.itemImage.setVisibility(View.GONE);
                    itemViewHolder.menuImage.setVisibility(View.GONE);
                    itemViewHolder.widgetSymbol.setVisibility(View.GONE);
                }
            }else if(prefferedWidget.size() == 2){
                if(prefferedWidget.get(0).getWidgetId()==500){
                    prefferedWidget.remove(relativePosition);
                }
                itemViewHolder.itemImage.setVisibility(View.VISIBLE);
                itemViewHolder.menuImage.setVisibility(View.VISIBLE);
                itemViewHolder.widgetSymbol.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    @Deprecated
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeSection) {
        RecyclerView.ViewHolder holder;
        // View type 0 inflates the header layout. Every other type inflates the widget row.
        if (typeSection == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_section, parent, false);
            holder = new SectionViewHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }


    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Adapter positions include the section-0 header row, so 1 is subtracted before swapping in
     * the preferred list. For example, fromPosition 2 and toPosition 3 swap indices 1 and 2. Only
     * section 0 is reordered.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(allData.get(0).getAllItemsInSection(),  fromPosition-1, toPosition-1);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }


    /**
     * A single listener serves both the image and the text area, but onClick acts only when the
     * tapped view is itemImage.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder ,   View.OnClickListener {
        public final TextView itemTitle;
        public final ImageView itemImage;
        public final ImageView menuImage;
        public final TextView emptyWidget;
        public final ImageView widgetSymbol;
        public final TextView subscriptionMessage;
        public final LinearLayout textLayout;

        /**
         * Set on each bind and changed after a move. onClick decides which list to move between
         * from this value.
         */
        public String headerName = "";


        public ItemViewHolder(View itemView) {
            super(itemView);
            itemTitle = (TextView) itemView.findViewById(R.id.itemTitle);
            itemImage = (ImageView) itemView.findViewById(R.id.itemImage);
            itemImage.setOnClickListener(this);
            menuImage = (ImageView) itemView.findViewById(R.id.menuImage);
            emptyWidget = (TextView) itemView.findViewById(R.id.tvemptyWidget);
            widgetSymbol = (ImageView)itemView.findViewById(R.id.widgetsymbol);
            subscriptionMessage = (TextView) itemView.findViewById(R.id.subscription_message);
            textLayout = (LinearLayout) itemView.findViewById(R.id.text_layout);
            textLayout.setOnClickListener(this);
        }

        public void setHeaderName(String name) {
            this.headerName = name;
        }

        public String getHeaderName() {
            return headerName;
        }

        @Override
        public void onItemSelected() {
            // Light-gray highlight while the row is being dragged. onItemClear resets it to color
            // 0, which is fully transparent.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.itemImage) {

                int preferedwidgetlistsize = allData.get(0).getAllItemsInSection().size();

                // Goes ahead when the row is not in the unselected section, or when fewer than six
                // preferred entries exist. Tapping add with six already preferred shows
                // widget_manager_error instead.
                if (!headerName.trim().equalsIgnoreCase(context.getString(R.string.widget_unselected)) || preferedwidgetlistsize < 6) {
                    Widget widget = null;
                    if (headerName.trim().equalsIgnoreCase(context.getString(R.string.widget_preferred))) {

                        ArrayList<Widget> prefferedwidgetlist = allData.get(0).getAllItemsInSection();

                        // The section-0 header occupies adapter position 0, so the item at
                        // position p is index p-1.
                        widget = prefferedwidgetlist.get(getAdapterPosition() - 1);

                        widget.setSelected(false);

                        prefferedwidgetlist.remove(getAdapterPosition() - 1);

                        // Removing the last preferred widget leaves room for the placeholder, so
                        // section 0 is never empty.
                        if (prefferedwidgetlist.size() == 0) {
                            Widget widget1 = new Widget(500, "No selected widgets", "", 1, "");
                            prefferedwidgetlist.add(widget1);
                        }

                        allData.get(0).setAllItemsInSection(prefferedwidgetlist);


                        ArrayList<Widget> unselectedwidgetlist = allData.get(1).getAllItemsInSection();

                        Widget modifiedwidget = widget;

                        // The placeholder is never copied into the unselected list.
                        if(widget.getWidgetId() != 500) {
                            unselectedwidgetlist.add(modifiedwidget);
                        }


                        // The unselected list is kept in name order whenever a widget is returned
                        // to it, so it does not keep insertion order.
                        setHeaderName(context.getString(R.string.widget_unselected));
                        Collections.sort(unselectedwidgetlist, new Comparator<Widget>() {
                            @Override
                            public int compare(Widget o1, Widget o2) {
                                return o1.getWidgetName().compareTo(o2.getWidgetName());
                            }
                        });

                        allData.get(1).setAllItemsInSection(unselectedwidgetlist);

                        ((SettingsPage) context).refreshListView(allData);
                        // The event label appends the lowercased widget name with spaces turned
                        // into underscores. "Trip Info" becomes the button_unselected_ string
                        // followed by trip_info.
                        analyticsData.actionTrackeventsmall(context.getResources().getString(R.string.widget_manager_small), context.getResources().getString(R.string.button_unselected_) + widget.getWidgetName().toLowerCase().replace(" ", "_"), context.getResources().getString(R.string.homescreen_preference), context.getResources().getString(R.string.button_tapped));
                    } else {
                        ArrayList<Widget> unselectedwidgetlist = allData.get(1).getAllItemsInSection();
                        ArrayList<Widget> prefferedwidgetlist = allData.get(0).getAllItemsInSection();
                        int Index;
                        // When every widget is unselected, the preferred list holds only the
                        // placeholder. That list is cleared before its size is used, so the new
                        // widget replaces the placeholder.
                        if(unselectedwidgetlist.size()==WearableServiceUtils.getTotalNumberOfWidgetControl()){
                            prefferedwidgetlist.clear();
                            // With the placeholder cleared the preferred size is 0, while the
                            // layout still has the placeholder row. Rows run: header 0,
                            // placeholder 1, header 2, first unselected widget 3. So position 3
                            // gives 3 - (0 + 2) - 1 = 0.
                            Index = getAdapterPosition() - (allData.get(0).getAllItemsInSection().size() + 2) - 1;
                        }else
                        {
                            // Each section has one header row. With 3 preferred widgets, the first
                            // unselected widget sits at position 5, and 5 - (3 + 2) = 0.
                            Index = getAdapterPosition() - (allData.get(0).getAllItemsInSection().size() + 2);
                        }

                        widget = unselectedwidgetlist.get(Index);

                        widget.setSelected(true);

                        // Removes the widget by identity and then appends it to the preferred
                        // list, so new selections go to the end.
                        unselectedwidgetlist.remove(widget);
                        allData.get(1).setAllItemsInSection(unselectedwidgetlist);


                        prefferedwidgetlist.add(widget);
                        setHeaderName("PREFERRED");

                        allData.get(0).setAllItemsInSection(prefferedwidgetlist);

                        ((SettingsPage) context).refreshListView(allData);
                        // Same label scheme as the unselection event, using the button_selected_
                        // prefix.
                        analyticsData.actionTrackeventsmall(context.getResources().getString(R.string.widget_manager_small), context.getResources().getString(R.string.button_selected_) + widget.getWidgetName().toLowerCase().replace(" ", "_"), context.getResources().getString(R.string.homescreen_preference), context.getResources().getString(R.string.button_tapped));
                    }


                } else {
                    AppUtils.showAPIError((BaseActivity) context, context.getString(R.string.widget_manager_error));
                }
            }
        }
    }


    public class SectionViewHolder extends RecyclerView.ViewHolder {
        public final TextView sectionTitle;
        public final TextView clearAllTitle;

        public final TextView widgetNum;

        public SectionViewHolder(View sectionView) {
            super(sectionView);
            sectionTitle = (TextView) sectionView.findViewById(R.id.sectionTitle);
            clearAllTitle = (TextView) sectionView.findViewById(R.id.clearAllTitle);
            widgetNum = (TextView) sectionView.findViewById(R.id.widget_num);

            // Computes the "n/6 selected" text each time a header holder is created. The
            // placeholder counts as zero.
            ArrayList<Widget> allItemsInSection = allData.get(0).getAllItemsInSection();

            int total = 0;

            if (allItemsInSection.size() == 1) {
                if (allItemsInSection.get(0).getWidgetId() == 500) {
                    total = 0;
                    widgetNum.setText("" + total + "/" + 6 + " " + context.getResources().getString(R.string.selected));
                } else {
                    total = allItemsInSection.size();
                    widgetNum.setText("" + total + "/" + 6 + " " + context.getResources().getString(R.string.selected));
                }
            } else if (allItemsInSection.size() == 2) {

                // Placeholder first with one real widget: the placeholder is removed from the
                // backing list. [placeholder, A] becomes [A], and the text reads "1/6".
                if (allItemsInSection.get(0).getWidgetId() == 500) {
                    allItemsInSection.remove(0);
                    allData.get(0).setAllItemsInSection(allItemsInSection);
                    total = allItemsInSection.size();
                } else {
                    total = allItemsInSection.size();
                }
                widgetNum.setText("" + total + "/" + 6 + " " + context.getResources().getString(R.string.selected));

            } else {
                total = allItemsInSection.size();
                widgetNum.setText("" + total + "/" + 6 + " " + context.getResources().getString(R.string.selected));
            }


            clearAllTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<Widget> preferredWidget = allData.get(0).getAllItemsInSection();
                    ArrayList<Widget> unPreferredWidget = allData.get(1).getAllItemsInSection();
                    // Runs only while some widget is still preferred, that is, while the
                    // unselected list is smaller than the total widget count. All preferred
                    // entries move to the unselected list, the placeholder is put back in section
                    // 0, and the unselected list is sorted by name before refreshing.
                    if (unPreferredWidget.size() != WearableServiceUtils.getTotalNumberOfWidgetControl()) {
                        unPreferredWidget.addAll(preferredWidget);
                        preferredWidget.clear();
                        Widget widget = new Widget(500, "No selected widgets", "", 1, "");
                        preferredWidget.add(widget);
                        allData.get(0).setAllItemsInSection(preferredWidget);

                        Collections.sort(unPreferredWidget, new Comparator<Widget>() {
                            @Override
                            public int compare(Widget o1, Widget o2) {
                                return o1.getWidgetName().compareTo(o2.getWidgetName());
                            }
                        });

                        allData.get(1).setAllItemsInSection(unPreferredWidget);

                        ((SettingsPage) context).refreshListView(allData);
                    }

                }
            });

        }
    }

    /**
     * Its text view comes from R.id.txt. onBindHeaderViewHolder fills it with a fixed message
     * instead of a section title.
     */
    public class ErrorViewHolder extends RecyclerView.ViewHolder {
        public final TextView errorText;

        public ErrorViewHolder(View errorView) {
            super(errorView);
            errorText = (TextView) errorView.findViewById(R.id.txt);
        }
    }

}
