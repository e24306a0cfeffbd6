// Stand-in for Cloud Firestore (see FirebaseFirestore): reads the document's file when asked and
// delivers it on the main thread, as the real client does.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import stubs.StubData;

public class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    private DocumentSnapshot read() {
        return new DocumentSnapshot(StubData.read("firestore/" + path + ".json"));
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(read());
    }

    public ListenerRegistration addSnapshotListener(final EventListener<DocumentSnapshot> listener) {
        final boolean[] removed = {false};
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!removed[0]) listener.onEvent(read(), null);
            }
        });
        return new ListenerRegistration() {
            @Override
            public void remove() {
                removed[0] = true;
            }
        };
    }
}
