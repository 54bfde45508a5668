package oms.mmc.factory.wait;

public final class R {
    private R() {
    }
}
