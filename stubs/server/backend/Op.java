// Stand-in for the app's backend server (not in the project): one operation of POST /api, selected by "remote".
package backend;

import com.google.gson.JsonObject;

/**
 * One backend operation. {@link #handle} returns the envelope's {@code data}: a JsonElement, any object Gson
 * serializes, a {@link Reply} (data plus a success msg), or null (sent as {}). Throw {@link Fail} for a
 * non-zero code. Calls are made while holding the Store's lock, so an op may read and change the state freely.
 */
public interface Op {
    Object handle(Store store, JsonObject req) throws Fail;
}
