/*
 * Carries a model string and three widget strings. They can be filled at construction or through
 * setters, and no value is checked or parsed.
 */
package com.ralrovex.android.nissan.Objects;

public class LeafModels {
    private String model,unsubscribedwidgets,subscribedwidgets,notselectedwidgets;

    /**
     * Assigns the arguments in the order given. All four are Strings, so swapping two arguments at
     * a call site still compiles and stores them in the wrong fields.
     */
    public LeafModels(String model, String unsubscribedwidgets, String subscribedwidgets, String notselectedwidgets) {
        this.model = model;
        this.unsubscribedwidgets = unsubscribedwidgets;
        this.subscribedwidgets = subscribedwidgets;
        this.notselectedwidgets = notselectedwidgets;
    }

    /**
     * Leaves all four fields null until the setters fill them.
     */
    public LeafModels() {
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getUnsubscribedwidgets() {
        return unsubscribedwidgets;
    }

    public void setUnsubscribedwidgets(String unsubscribedwidgets) {
        this.unsubscribedwidgets = unsubscribedwidgets;
    }

    public String getSubscribedwidgets() {
        return subscribedwidgets;
    }

    public void setSubscribedwidgets(String subscribedwidgets) {
        this.subscribedwidgets = subscribedwidgets;
    }

    public String getNotselectedwidgets() {
        return notselectedwidgets;
    }

    public void setNotselectedwidgets(String notselectedwidgets) {
        this.notselectedwidgets = notselectedwidgets;
    }
}
