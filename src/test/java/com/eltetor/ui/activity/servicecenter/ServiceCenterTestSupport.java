package com.eltetor.ui.activity.servicecenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ZalvoLix.util.LSharePreference;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

/** Service-centre tests: logging in as a seeded user, following the Activities a screen starts, list rows. */
final class ServiceCenterTestSupport {
    /**
     * Static helpers only; never instantiated.
     */
    private ServiceCenterTestSupport() {
    }

    /** Logs in as a seeded user ("" = logged out), as ActLogin stores a login. */
    static void login(String uid) {
        // No seeded user matches "" , so a logged-out login stores an empty user name.
        JsonObject user = Store.find("users", "userId", uid);
        LSharePreference sp = LSharePreference.getInstance(RuntimeEnvironment.getApplication());
        sp.setString("user_id", uid);
        sp.setString("user_name", user == null ? "" : StubServer.str(user, "userName"));
    }

    /** Starts the Activity the given one (or the application, for null) started last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // With null, read the Activities the application started, for screens started outside any
        // Activity.
        Intent intent = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        // Each call consumes the next started Intent, so calls must follow the order in which
        // screens were started.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // Built with the Intent so the new screen reads the extras it was started with.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The list's own adapter (without XListView's header and footer). */
    static Adapter inner(ListView list) {
        ListAdapter a = list.getAdapter();
        // Headers or a footer make ListView wrap the adapter; the wrapped one is unwrapped so
        // positions count data rows only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Row {@code i} of the list's own adapter, as it makes it. */
    static View row(ListView list, int i) {
        // A null convertView makes the adapter inflate a fresh row; i counts from the first data
        // row, not the header.
        return inner(list).getView(i, null, list);
    }

    static int count(ListView list) {
        Adapter a = inner(list);
        // A missing adapter counts as 0, so a waitFor can poll before the screen sets one.
        return a == null ? 0 : a.getCount();
    }
}
