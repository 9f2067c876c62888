// Stand-in for the app's backend server (not in the project): a success answer with its own msg.
package backend;

/** Returned by an Op when the success msg matters to the client (it toasts it), e.g. "发送成功". */
public final class Reply {
    final String msg;
    final Object data;

    public Reply(String msg, Object data) {
        this.msg = msg;
        this.data = data;
    }
}
