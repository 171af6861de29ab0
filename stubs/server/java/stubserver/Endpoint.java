// Stand-in for the app's own server (its real one can't be had): one endpoint of the stub server.
package stubserver;

import com.google.gson.JsonObject;

/**
 * One {@code Common.URL_*} path of the server stand-in: takes the request body (the app's request
 * bean as JSON, {@code {"base":{...},"param":{...}}}) and returns the whole reply, built with
 * {@link StubServer#ok} or {@link StubServer#error}. Runs while holding the {@link Store} lock.
 */
@FunctionalInterface
public interface Endpoint {
    JsonObject handle(JsonObject request);
}
