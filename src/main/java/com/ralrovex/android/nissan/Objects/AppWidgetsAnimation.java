/*
 * Tracks animation and result state for app widgets tied to one vehicle, identified by its VIN.
 * Four flags mark which animation should play: battery refresh, charge, climate on and climate
 * off. Three separate flags record whether the charge, climate-on and climate-off actions
 * succeeded, so an animation and its outcome can be set independently. All flags start false.
 */
package com.ralrovex.android.nissan.Objects;

public class AppWidgetsAnimation {

    /**
     * Each animate flag has a matching success flag except battery refresh, which has none.
     */
    private boolean animateBatteryRefresh,
            animateCharge,
            animateClimate,
            animateClimateOff,
            isChargeSuccess,
            isClimateSuccess,
            isClimateOffSuccess;

    private String vin;

    /**
     * Public as well as wrapped by a getter and setter, so code can change it directly without
     * calling setSingleWidgetBatteryAnimationRunning.
     */
    public boolean isSingleWidgetBatteryAnimationRunning;

    public String getVin() {
        return vin;
    }

    public boolean isAnimateBatteryRefresh() {
        return animateBatteryRefresh;
    }

    public boolean isAnimateCharge() {
        return animateCharge;
    }

    public boolean isAnimateClimate() {
        return animateClimate;
    }

    public boolean isAnimateClimateOff() { return animateClimateOff; }

    public boolean isChargeSuccess() {
        return isChargeSuccess;
    }

    public boolean isClimateSuccess() {
        return isClimateSuccess;
    }

    public boolean isClimateOffSuccess() { return isClimateOffSuccess; }

    public boolean isSingleWidgetBatteryAnimationRunning() {
        return isSingleWidgetBatteryAnimationRunning;
    }

    public void setAnimateBatteryRefresh(boolean animateBatteryRefresh) {
        this.animateBatteryRefresh = animateBatteryRefresh;
    }

    public void setAnimateCharge(boolean animateCharge) {
        this.animateCharge = animateCharge;
    }

    public void setAnimateClimate(boolean animateClimate) {
        this.animateClimate = animateClimate;
    }

    public void setAnimateClimateOff(boolean animateClimateOff) { this.animateClimateOff = animateClimateOff; }

    /**
     * The setter parameters drop the is prefix, but each one writes the matching is-prefixed
     * field.
     */
    public void setChargeSuccess(boolean chargeSuccess) {
        isChargeSuccess = chargeSuccess;
    }

    public void setClimateSuccess(boolean climateSuccess) {
        isClimateSuccess = climateSuccess;
    }

    public void setClimateOffSuccess(boolean climateOffSuccess) { isClimateOffSuccess = climateOffSuccess; }

    public void setSingleWidgetBatteryAnimationRunning(boolean singleWidgetBatteryAnimation) {
        isSingleWidgetBatteryAnimationRunning = singleWidgetBatteryAnimation;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
