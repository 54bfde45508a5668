package oms.mmc.pay.gmpay;

/**
 * 谷歌支付发生异常
 */
public class IabException extends Exception {

    /**
     * Never null when built through the constructors, since each one ends in the constructor that
     * stores r.
     */
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        // r must not be null: its message is read before it is stored.
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /**
     * Returns the IAB Result (with the response code and message) associated with this exception.
     */
    public IabResult getResult() {
        return mResult;
    }
}
