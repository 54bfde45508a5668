package oms.mmc.lib_highlight;

/**
 * The listener type one caller names; it has the same steps as HighLightListener.
 */
public abstract class OnHighLightListener extends HighLightListener {
}
