// Stand-in for the app's backend server (not in the project): a failed operation, sent as {code, codes, msg, data}.
package backend;

/** A non-zero answer: code and msg go into the envelope; data (optional) is sent as the envelope's data. */
public class Fail extends Exception {
    /** As data: the answer carries no "data" field at all (the client checks has("data")). */
    public static final Object NO_DATA = new Object();

    private final int code;
    private final Object data;

    public Fail(int code, String msg) {
        this(code, msg, null);
    }

    /** A failure that still carries data the client reads (e.g. drawagent -1, mySubscribeInfoList -10). */
    public Fail(int code, String msg, Object data) {
        super(msg);
        this.code = code;
        this.data = data;
    }

    public int code() {
        return code;
    }

    public Object data() {
        return data;
    }
}
