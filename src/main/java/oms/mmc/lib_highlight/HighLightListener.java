package oms.mmc.lib_highlight;

/**
 * Steps of a highlight guide. Every step has an empty default, so a guide overrides only the ones
 * it follows. The callers use several names for the same step: shown (onShow, onShown), removed
 * (onRemove, onRemoved, onDismiss); onNext follows a tap on a clickable mask, onSkip a skip.
 */
public abstract class HighLightListener {

    /**
     * onShow and onShown are called back to back, right after the overlay is added.
     */
    public void onShow(HighLightView view) {
    }

    public void onShown(HighLightView view) {
    }

    public void onRemove(HighLightView view) {
    }

    public void onRemoved(HighLightView view) {
    }

    public void onDismiss(HighLightView view) {
    }

    /**
     * The overlay is already gone when this runs, so the handler can call show() for the next
     * step.
     */
    public void onNext(HighLightView view) {
    }

    public void onSkip(HighLightView view) {
    }
}
