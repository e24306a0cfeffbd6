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

    private static final CoroutineDispatcher ioDispatcher;
    private static final MainCoroutineDispatcher uiDispatcher;
    public static final DispatcherAccessor accessor = new DispatcherAccessor(null);
    private HashMap viewCache;


    public static final class DispatcherAccessor {
        private DispatcherAccessor() {
        }

        public final CoroutineDispatcher getIoDispatcher() {
            return CoroutineBaseActivity.getIoDispatcher();
        }

        public final MainCoroutineDispatcher getUiDispatcher() {
            return CoroutineBaseActivity.getUiDispatcher();
        }

        public DispatcherAccessor(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    static {
        ioDispatcher = Dispatchers.c();
        uiDispatcher = Dispatchers.b();
    }
}
