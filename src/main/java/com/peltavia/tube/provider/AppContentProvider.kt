/*
 * Loads the app's shared AppConfigModel when the content provider is created and hands it to
 * registered listeners. onCreate records the instance and starts a Firestore snapshot listener on
 * config/data, which runs only after runAfterAuth has dealt with Firebase auth; each snapshot
 * stores the parsed model in the companion's config and marks configsLoaded. If that listener
 * reports an error, ensureRealConfigs starts a Realtime Database listener on the config reference,
 * whose results go to the separate realListener and realConfigsLoaded flag. fetchConfigNow does a
 * one-off Firestore read, and both listener setters replay the last outcome to a listener attached
 * after loading finished.
 */
package com.peltavia.tube.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import com.peltavia.tube.model.AppConfigModel
import com.crashlytics.android.Crashlytics
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppContentProvider : ContentProvider() {
    companion object {
        /**
         * Assigned in onCreate; the Firestore and Database clients are cached on this instance, so
         * onCreate must run before any fetch reaches getFirestore or getDatabase.
         */
        private lateinit var instance: AppContentProvider
        private var listener: ConfigListener? = null
        /**
         * Last model parsed from any source; a missing document or failed parse keeps the previous
         * value rather than clearing it, so a later error path may still see an older config.
         */
        var config: AppConfigModel? = null

        fun getInstance(): AppContentProvider {
            return instance
        }

        /**
         * Creates the Firestore client on first call and afterwards returns the one cached in the
         * provider's firestore field.
         */
        fun getFirestore(): FirebaseFirestore {
            return if (getInstance() == null) {
                FirebaseFirestore.getInstance()
            } else if (getInstance().firestore == null) {
                getInstance().firestore = FirebaseFirestore.getInstance()
                getInstance().firestore!!
            } else {
                getInstance().firestore!!
            }
        }


        /**
         * Same lazy caching as getFirestore, for the Realtime Database client used by the fallback
         * listener.
         */
        private fun getDatabase(): FirebaseDatabase {
            return if (getInstance() == null) {
                FirebaseDatabase.getInstance()
            } else if (getInstance().database == null) {
                getInstance().database = FirebaseDatabase.getInstance()
                getInstance().database!!
            } else {
                getInstance().database!!
            }
        }

        /**
         * Replays the outcome to a listener registered late: once the Firestore listener has
         * answered, the new listener immediately gets onConfigLoaded with the cached config, or
         * onConfigError(null) if none was parsed. Before that it just waits for the snapshot
         * callback.
         */
        fun setListener(newListener: ConfigListener?) {
            listener = newListener
            if (configsLoaded) {
                if (hasConfig()) {
                    listener?.onConfigLoaded(config)
                } else {
                    listener?.onConfigError(null)
                }
            }
        }

        /**
         * Same replay as setListener, gated on the Realtime Database fallback having answered; it
         * still reports the shared config, which may have come from Firestore.
         */
        fun setRealListener(newListener: ConfigListener?) {
            realListener = newListener
            if (realConfigsLoaded) {
                if (hasConfig()) {
                    realListener?.onConfigLoaded(config)
                } else {
                    realListener?.onConfigError(null)
                }
            }
        }

        /**
         * The Loaded flags become true once their source has answered and are never reset; the
         * Started flags block a second launch while one is pending and are cleared when a callback
         * or launch failure arrives.
         */
        private var configsLoaded = false
        private var configsListenerStarted = false
        private var realConfigsLoaded = false
        private var realConfigsStarted = false
        private var configListener: ValueEventListener? = null
        private var realListener: ConfigListener? = null
        private var configsRegistration: ListenerRegistration? = null

        /**
         * Synchronized so two concurrent callers cannot both pass the started check and schedule
         * two listeners.
         */
        @Synchronized
        fun ensureConfigsListener() {
            if (configsListenerStarted) return
            configsListenerStarted = true
            runAfterAuth { launchConfigsListener() }
        }

        /**
         * Removes any earlier registration before adding a new one, so a relaunch does not stack
         * two snapshot listeners reporting to the same listener.
         */
        private fun launchConfigsListener() = GlobalScope.launch(Dispatchers.Main) {
            try {
                Crashlytics.log("AppContentProvider#fetchConfigsListener")
                configsRegistration?.remove()
                configsRegistration = getFirestore()
                    .collection("config")
                    .document("data")
                    .addSnapshotListener(object : EventListener<DocumentSnapshot> {
                        override fun onEvent(
                            value: DocumentSnapshot?,
                            error: FirebaseFirestoreException?
                        ) {
                            // An error still counts as loaded, so setListener will replay an
                            // error, and the Realtime Database source is started as a fallback.
                            if (error != null) {
                                Crashlytics.log("AppContentProvider#onConfigError: " + error.message)
                                configsListenerStarted = false
                                configsLoaded = true
                                listener?.onConfigError(error.message)
                                ensureRealConfigs()
                                return
                            }

                            // Clearing the guard on each snapshot lets ensureConfigsListener
                            // launch again later, replacing this registration through the remove
                            // above.
                            configsListenerStarted = false

                            Crashlytics.log("AppContentProvider#fetchConfigsListener")
                            if (value != null && value.exists()) {
                                try {
                                    // A mapping failure is only logged; config keeps its prior
                                    // value, so the listener below may still receive an earlier
                                    // model.
                                    config = value.toObject(AppConfigModel::class.java)
                                } catch (e: Exception) {
                                    Crashlytics.log("AppContentProvider#onConfigObjectError: ${e.message}")
                                }
                            }

                            configsLoaded = true

                            if (config == null) {
                                listener?.onConfigError(null)
                            } else {
                                listener?.onConfigLoaded(config)
                            }
                        }
                    })
            } catch (e: Exception) {
                // Clearing the guard lets a later ensureConfigsListener call retry; configsLoaded
                // stays false, so late listeners get no replay.
                Crashlytics.logException(e)
                configsListenerStarted = false
            }
        }

        /**
         * One-off read that ignores the started and loaded flags; the callback receives the cached
         * config even when the read fails, together with an error text.
         */
        fun fetchConfigNow(listener: (AppConfigModel?, String?) -> Unit) {
            runAfterAuth { launchConfigNow(listener) }
        }

        private fun launchConfigNow(
            callback: (AppConfigModel?, String?) -> Unit
        ) = GlobalScope.launch(Dispatchers.Main) {
            getFirestore()
                .collection("config")
                .document("data")
                .get()
                .addOnCompleteListener(object : OnCompleteListener<DocumentSnapshot> {
                    override fun onComplete(task: Task<DocumentSnapshot>) {
                        // Text is appended only on failure; for example a failed task whose
                        // exception message is timeout yields "Server connection error2: timeout".
                        var errorMessage: String? = ""
                        if (task.isComplete && task.isSuccessful) {
                            try {
                                val snapshot = task.result
                                val model = snapshot?.toObject(AppConfigModel::class.java)
                                if (model != null) {
                                    config = model
                                }
                            } catch (e: Exception) {
                                errorMessage += "model exception: ${e.message}"
                            }
                        } else {
                            errorMessage += "Server connection error2: ${task.exception?.message}"
                        }
                        callback(config, errorMessage)
                    }
                })
        }

        /**
         * Reached from the Firestore error path; the started flag stops a second Realtime Database
         * listener from being scheduled while one is pending.
         */
        fun ensureRealConfigs() {
            if (realConfigsStarted) return
            realConfigsStarted = true
            runAfterAuth { launchRealConfigs() }
        }

        private fun launchRealConfigs() = GlobalScope.launch(Dispatchers.Main) {
            try {
                Crashlytics.log("AppContentProvider#fetchRealConfigs")

                configListener?.let {
                    getDatabase().getReference("config").b(it)
                }

                // A fresh listener object is built on each launch and kept in configListener so
                // the next launch can hand the old one to the config reference first.
                configListener = object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        // As in the Firestore path, each data change re-arms ensureRealConfigs and
                        // marks the fallback as loaded, but reports only through realListener.
                        realConfigsStarted = false

                        Crashlytics.log("AppContentProvider#fetchRealConfigs")
                        // config is replaced only when the snapshot maps to a non-null model;
                        // otherwise the earlier value, possibly from Firestore, is reported.
                        if (dataSnapshot.a() != null && dataSnapshot.getValue(AppConfigModel::class.java) != null) {
                            config = dataSnapshot.getValue(AppConfigModel::class.java)
                        }

                        realConfigsLoaded = true

                        if (config == null) {
                            realListener?.onConfigError(null)
                        } else {
                            realListener?.onConfigLoaded(config)
                        }
                    }

                    // Cancellation also counts as loaded, so a later setRealListener replays
                    // onConfigError(null) unless config was already set.
                    override fun onCancelled(databaseError: DatabaseError) {
                        realConfigsStarted = false
                        Crashlytics.log("AppContentProvider#onCancelled")

                        realConfigsLoaded = true
                        realListener?.onConfigError(databaseError.b())
                    }
                }

                configListener?.let {
                    getDatabase().getReference("config").a(it)
                }
            } catch (e: Exception) {
                // Clearing the guard lets the fallback be retried; realConfigsLoaded is left
                // unchanged.
                Crashlytics.logException(e)
                realConfigsStarted = false
            }
        }

        private fun hasConfig(): Boolean {
            return config != null
        }

        // Runs the block right away when a Firebase user exists, otherwise after the auth task completes
        private fun runAfterAuth(block: () -> Unit) {
            GlobalScope.launch(Dispatchers.Main) {
                if (FirebaseAuth.getInstance().a() == null) {
                    // The block runs on completion whether the task succeeded or failed, since its
                    // result is not examined.
                    FirebaseAuth.getInstance().e().addOnCompleteListener(object : OnCompleteListener<AuthResult> {
                        override fun onComplete(task: Task<AuthResult>) {
                            block.invoke()
                        }
                    })
                } else {
                    block.invoke()
                }
            }
        }
    }

    /**
     * Per-instance cache for the clients returned by getFirestore and getDatabase; null until
     * first use.
     */
    private var firestore: FirebaseFirestore? = null
    private var database: FirebaseDatabase? = null

    /**
     * In the shown paths onConfigLoaded receives a non-null config, while onConfigError gets null
     * when loading ended without a model, or a message from the source.
     */
    interface ConfigListener {
        fun onConfigLoaded(model: AppConfigModel?)
        fun onConfigError(error: String?)
    }

    /**
     * Assigns instance before starting the listener because getFirestore reaches the cached client
     * through it; returning true reports successful creation.
     */
    override fun onCreate(): Boolean {
        instance = this
        Crashlytics.log("AppContentProvider#oncreate")
        ensureConfigsListener()
        return true
    }

    /**
     * The provider exposes no data: delete and update return -1, query and getType return null,
     * and insert throws.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return -1
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return -1
    }
}
