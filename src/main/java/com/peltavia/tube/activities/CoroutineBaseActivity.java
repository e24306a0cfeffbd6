/*
 * Base activity that offers the kotlinx IO and main (UI) coroutine dispatchers as static fields,
 * static methods and a nested accessor object, and caches view lookups for each activity instance.
 * The static initializer fills ioDispatcher and uiDispatcher, and the accessor getters and the two
 * static methods read those fields. coroutineDispatcher and backgroundContext are separate fields
 * built from the same Dispatchers calls. Subclasses get findCachedView to avoid repeated
 * findViewById calls.
 */
package com.peltavia.tube.activities;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class CoroutineBaseActivity extends AppCompatActivity {
    public static final CoroutineDispatcher getIoDispatcher() {
        return ioDispatcher;
    }

    public static final MainCoroutineDispatcher getUiDispatcher() {
        return uiDispatcher;
    }

    /**
     * Each id is looked up once and the result is stored in the map, which is created on first
     * use. A null result from findViewById is also stored, but the cache check treats null as a
     * miss, so an id that was missing is looked up again on the next call.
     */
    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public static final CoroutineDispatcher ioDispatcher;
    public static final MainCoroutineDispatcher uiDispatcher;
    public static final DispatcherAccessor accessor = new DispatcherAccessor(null);
    /**
     * Map from view id to view for this instance. It stays null until findCachedView first runs.
     */
    private HashMap viewCache;


    /**
     * Stateless object reached through the static accessor field. Each getter forwards to the
     * outer class's static dispatchers, so all of them give the same instances as the static
     * methods.
     */
    public static final class DispatcherAccessor {
        private DispatcherAccessor() {
        }

        public final CoroutineDispatcher getIoDispatcher() {
            return CoroutineBaseActivity.getIoDispatcher();
        }

        public final MainCoroutineDispatcher getUiDispatcher() {
            return CoroutineBaseActivity.getUiDispatcher();
        }

        /**
         * Public constructor with an unused marker argument. The static accessor field is built
         * through it because the no-argument constructor is private.
         */
        public DispatcherAccessor(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // The dispatchers under the names the activities read them by: context and
        // defaultContext() are the main (UI) dispatcher; get(), io and ioContext() the IO one.
        public final MainCoroutineDispatcher getContext() {
            return CoroutineBaseActivity.getUiDispatcher();
        }

        public final MainCoroutineDispatcher defaultContext() {
            return CoroutineBaseActivity.getUiDispatcher();
        }

        public final CoroutineDispatcher get() {
            return CoroutineBaseActivity.getIoDispatcher();
        }

        public final CoroutineDispatcher getIo() {
            return CoroutineBaseActivity.getIoDispatcher();
        }

        public final CoroutineDispatcher ioContext() {
            return CoroutineBaseActivity.getIoDispatcher();
        }
    }

    // Static forms of the same dispatchers: coroutineDispatcher and defaultContext() are the main
    // (UI) dispatcher, backgroundContext (field and method) the IO one.
    public static final MainCoroutineDispatcher coroutineDispatcher = Dispatchers.getMain();
    public static final CoroutineDispatcher backgroundContext = Dispatchers.getIO();

    public static MainCoroutineDispatcher defaultContext() {
        return uiDispatcher;
    }

    public static CoroutineDispatcher backgroundContext() {
        return ioDispatcher;
    }

    static {
        ioDispatcher = Dispatchers.getIO();
        uiDispatcher = Dispatchers.getMain();
    }
}
