// Stand-in for the app's backend server (not in the project): registration of every operation.
package backend;

import java.util.Map;

public final class Ops {
    private Ops() {
    }

    static void registerAll(Map<String, Op> ops, BackendServer server) {
        CoreOps.register(ops, server);
        MoreOps.register(ops, server);
    }
}
