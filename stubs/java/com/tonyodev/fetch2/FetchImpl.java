// Stand-in for Fetch2's FetchImpl: downloads over the OkHttp client of the configuration's
// downloader (OkHttpDownloader), at most concurrentLimit at a time, highest priority first, retrying a
// failed download up to the configured number of times. A download is written to temp/<name>
// beside its file and moved into place when complete; a started temp file is resumed with a Range
// request. What Fetch knows is kept in <files>/fetch2/downloads.json, so it outlives the process,
// and downloads that were running then are started again. Calls on the Fetch are handled in order
// on one thread; results and listener calls are posted to the main thread.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2core.Func2;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class FetchImpl implements Fetch {
    private static final String TEMP_FOLDER = "temp";

    private final FetchConfiguration configuration;
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService controller;
    private final ThreadPoolExecutor workers;
    private final AtomicLong sequence = new AtomicLong();
    private final Set<FetchListener> listeners = new CopyOnWriteArraySet<>();
    private final File store;
    private final Object storeLock = new Object();
    private long storeVersion;
    private long storedVersion;

    // Guarded by this.
    private final Map<Integer, DownloadInfo> downloads = new LinkedHashMap<>();
    private final Map<Integer, Task> tasks = new HashMap<>();

    FetchImpl(FetchConfiguration configuration) {
        this.configuration = configuration;
        this.client = configuration.downloader != null && configuration.downloader.client != null
                ? configuration.downloader.client : new OkHttpClient();
        this.controller = Executors.newSingleThreadExecutor(threads("Fetch"));
        int limit = Math.max(1, configuration.concurrentLimit);
        this.workers = new ThreadPoolExecutor(limit, limit, 0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(), threads("FetchDownload"));
        this.store = configuration.context != null
                ? new File(new File(configuration.context.getFilesDir(), "fetch2"), "downloads.json") : null;
        controller.execute(this::restore);
    }

    @Override
    public FetchConfiguration getFetchConfiguration() {
        return configuration;
    }

    @Override
    public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        controller.execute(() -> {
            DownloadInfo added = null;
            Error refused = null;
            synchronized (this) {
                DownloadInfo existing = downloads.get(request.getId());
                boolean known = existing != null && (isActive(existing.status)
                        || existing.status == Status.COMPLETED && new File(existing.file).isFile());
                if (!known) {
                    for (DownloadInfo other : downloads.values()) {
                        if (other.id != request.getId() && other.file.equals(request.getFile()) && isActive(other.status)) {
                            refused = Error.REQUEST_WITH_FILE_PATH_ALREADY_EXIST;
                        }
                    }
                    if (refused == null) {
                        added = DownloadInfo.of(request);
                        Task old = tasks.remove(added.id);
                        if (old != null) cancel(old);
                        downloads.put(added.id, added);
                    }
                }
            }
            if (refused != null) {
                refused.setThrowable(null);
                Error error = refused;
                if (func2 != null) mainHandler.post(() -> func2.call(error));
                return;
            }
            if (added != null) {
                setStatus(added, Status.ADDED);
                DownloadInfo snapshot = snapshot(added);
                post(listener -> listener.onAdded(snapshot));
                setStatus(added, Status.QUEUED);
                DownloadInfo queued = snapshot(added);
                post(listener -> listener.onQueued(queued, false));
                save();
                start(added, 0);
            }
            if (func != null) mainHandler.post(() -> func.call(request));
        });
        return this;
    }

    @Override
    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    @Override
    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    @Override
    public Fetch getDownloads(Func<List<Download>> func) {
        controller.execute(() -> {
            List<Download> list = new ArrayList<>();
            synchronized (this) {
                for (DownloadInfo info : downloads.values()) list.add(info.copy());
            }
            mainHandler.post(() -> func.call(list));
        });
        return this;
    }

    @Override
    public Fetch getDownload(int id, Func2<Download> func2) {
        controller.execute(() -> {
            Download download;
            synchronized (this) {
                DownloadInfo info = downloads.get(id);
                download = info == null ? null : info.copy();
            }
            mainHandler.post(() -> func2.call(download));
        });
        return this;
    }

    @Override
    public Fetch remove(int id) {
        controller.execute(() -> forget(id, false));
        return this;
    }

    @Override
    public Fetch delete(int id) {
        controller.execute(() -> forget(id, true));
        return this;
    }

    private void forget(int id, boolean deleteFile) {
        DownloadInfo snapshot;
        synchronized (this) {
            DownloadInfo info = downloads.remove(id);
            if (info == null) return;
            Task task = tasks.remove(id);
            if (task != null) cancel(task);
            if (deleteFile) {
                File file = new File(info.file);
                File temp = tempFile(file);
                file.delete();
                temp.delete();
                temp.getParentFile().delete(); // only when empty
            }
            info.status = deleteFile ? Status.DELETED : Status.REMOVED;
            snapshot = info.copy();
        }
        save();
        post(listener -> {
            if (deleteFile) listener.onDeleted(snapshot);
            else listener.onRemoved(snapshot);
        });
    }

    private static boolean isActive(Status status) {
        return status == Status.ADDED || status == Status.QUEUED || status == Status.DOWNLOADING;
    }

    /** Where the file is written while it downloads: temp/<name> beside it. */
    private static File tempFile(File file) {
        File parent = file.getAbsoluteFile().getParentFile();
        return new File(new File(parent, TEMP_FOLDER), file.getName());
    }

    private synchronized void setStatus(DownloadInfo info, Status status) {
        info.status = status;
    }

    private synchronized DownloadInfo snapshot(DownloadInfo info) {
        return info.copy();
    }

    private void start(DownloadInfo info, int attempt) {
        Task task;
        synchronized (this) {
            task = new Task(info.id, info.priority, sequence.getAndIncrement(), attempt);
            tasks.put(info.id, task);
        }
        workers.execute(task);
    }

    private void cancel(Task task) {
        task.cancelled = true;
        Call call = task.call;
        if (call != null) call.cancel();
        workers.remove(task);
    }

    private interface Event {
        void on(FetchListener listener);
    }

    private void post(Event event) {
        mainHandler.post(() -> {
            for (FetchListener listener : listeners) event.on(listener);
        });
    }

    private final class Task implements Runnable, Comparable<Task> {
        final int id;
        final Priority priority;
        final long order;
        final int attempt;
        volatile boolean cancelled;
        volatile Call call;

        Task(int id, Priority priority, long order, int attempt) {
            this.id = id;
            this.priority = priority;
            this.order = order;
            this.attempt = attempt;
        }

        @Override
        public int compareTo(Task other) {
            int byPriority = Integer.compare(other.priority.getValue(), priority.getValue());
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }

        @Override
        public void run() {
            DownloadInfo info;
            synchronized (FetchImpl.this) {
                info = downloads.get(id);
                if (cancelled || info == null || tasks.get(id) != this) return;
                info.status = Status.DOWNLOADING;
                info.error = Error.NONE;
            }
            DownloadInfo started = snapshot(info);
            post(listener -> listener.onStarted(started, Collections.singletonList(started), 1));
            try {
                transfer(info, this);
            } catch (IOException | RuntimeException e) {
                if (!cancelled) fail(info, this, e);
            }
        }
    }

    /** The error of a download that failed for a known reason. */
    private static final class FetchException extends IOException {
        final Error error;

        FetchException(Error error, String message, Throwable cause) {
            super(message, cause);
            this.error = error;
        }
    }

    private void transfer(DownloadInfo info, Task task) throws IOException {
        File file = new File(info.file);
        File temp = tempFile(file);
        File folder = temp.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new FetchException(Error.FILE_NOT_CREATED, "cannot create " + folder, null);
        }
        long offset = temp.isFile() ? temp.length() : 0L;
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(info.url);
        if (offset > 0) builder.header("Range", "bytes=" + offset + "-");
        Call call = client.newCall(builder.build());
        task.call = call;
        if (task.cancelled) call.cancel();
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                Error error = response.code() == 404 ? Error.HTTP_NOT_FOUND : Error.REQUEST_NOT_SUCCESSFUL;
                throw new FetchException(error, "HTTP " + response.code() + " for " + info.url, null);
            }
            ResponseBody body = response.body();
            if (body == null) throw new FetchException(Error.EMPTY_RESPONSE_FROM_SERVER, "no body", null);
            boolean append = offset > 0 && response.code() == 206;
            long start = append ? offset : 0L;
            long length = body.contentLength();
            synchronized (this) {
                info.downloaded = start;
                info.total = length >= 0 ? start + length : -1L;
            }
            save();
            long interval = Math.max(0L, configuration.progressInterval);
            long lastTime = System.currentTimeMillis();
            long lastBytes = start;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp, append)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (task.cancelled) return;
                    out.write(buffer, 0, read);
                    long done;
                    long total;
                    synchronized (this) {
                        info.downloaded += read;
                        done = info.downloaded;
                        total = info.total;
                    }
                    long now = System.currentTimeMillis();
                    if (now - lastTime >= interval) {
                        long perSecond = (done - lastBytes) * 1000L / Math.max(1L, now - lastTime);
                        long eta = total > 0 && perSecond > 0 ? (total - done) * 1000L / perSecond : -1L;
                        DownloadInfo progress = snapshot(info);
                        post(listener -> {
                            listener.onDownloadBlockUpdated(progress, progress, 1);
                            listener.onProgress(progress, eta, perSecond);
                        });
                        lastTime = now;
                        lastBytes = done;
                    }
                }
            }
        }
        DownloadInfo completed;
        synchronized (this) {
            if (task.cancelled || tasks.get(info.id) != task) return;
            if (info.total >= 0 && info.downloaded < info.total) {
                throw new FetchException(Error.DOWNLOAD_INCOMPLETE,
                        "got " + info.downloaded + " of " + info.total + " bytes", null);
            }
            if (file.exists() && !file.delete() || !temp.renameTo(file) && !moveByCopy(temp, file)) {
                throw new FetchException(Error.FILE_NOT_CREATED, "cannot write " + file, null);
            }
            folder.delete(); // only when empty
            tasks.remove(info.id);
            info.total = info.downloaded;
            info.status = Status.COMPLETED;
            completed = info.copy();
        }
        save();
        post(listener -> listener.onCompleted(completed));
    }

    private static boolean moveByCopy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        } catch (IOException e) {
            return false;
        }
        return from.delete();
    }

    private void fail(DownloadInfo info, Task task, Throwable throwable) {
        Error error;
        if (throwable instanceof FetchException) error = ((FetchException) throwable).error;
        else if (throwable instanceof SocketTimeoutException) error = Error.CONNECTION_TIMED_OUT;
        else if (throwable instanceof UnknownHostException) error = Error.UNKNOWN_HOST;
        else if (throwable instanceof FileNotFoundException) error = Error.WRITE_PERMISSION_DENIED;
        else if (throwable instanceof IOException) error = Error.UNKNOWN_IO_ERROR;
        else error = Error.UNKNOWN;
        boolean retry;
        DownloadInfo snapshot;
        synchronized (this) {
            if (tasks.get(info.id) != task) return;
            tasks.remove(info.id);
            retry = task.attempt < configuration.retries;
            info.status = retry ? Status.QUEUED : Status.FAILED;
            info.error = retry ? Error.NONE : error;
            snapshot = info.copy();
        }
        save();
        if (retry) {
            post(listener -> listener.onQueued(snapshot, false));
            start(info, task.attempt + 1);
        } else {
            File temp = tempFile(new File(info.file));
            if (temp.length() == 0L) temp.delete();
            temp.getParentFile().delete(); // only when empty
            error.setThrowable(throwable);
            post(listener -> listener.onError(snapshot, error, throwable));
        }
    }

    /** Reads what Fetch knew; downloads that were running are queued again. */
    private void restore() {
        if (store == null || !store.isFile()) return;
        List<DownloadInfo> resume = new ArrayList<>();
        try (InputStream in = new FileInputStream(store)) {
            byte[] bytes = new byte[(int) store.length()];
            int offset = 0;
            int read;
            while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) != -1) offset += read;
            JSONArray array = new JSONArray(new String(bytes, 0, offset, StandardCharsets.UTF_8));
            synchronized (this) {
                for (int i = 0; i < array.length(); i++) {
                    DownloadInfo info = DownloadInfo.fromJson(array.getJSONObject(i));
                    if (isActive(info.status)) {
                        info.status = Status.QUEUED;
                        resume.add(info);
                    }
                    downloads.put(info.id, info);
                }
            }
        } catch (IOException | JSONException e) {
            return;
        }
        for (DownloadInfo info : resume) start(info, 0);
    }

    /** Writes what Fetch knows to the store; a later state is never overwritten by an earlier one. */
    private void save() {
        if (store == null) return;
        String text;
        long version;
        synchronized (this) {
            JSONArray array = new JSONArray();
            try {
                for (DownloadInfo info : downloads.values()) array.put(info.toJson());
            } catch (JSONException e) {
                return;
            }
            text = array.toString();
            version = ++storeVersion;
        }
        synchronized (storeLock) {
            if (version < storedVersion) return;
            storedVersion = version;
            File folder = store.getParentFile();
            if (!folder.isDirectory() && !folder.mkdirs()) return;
            File next = new File(folder, store.getName() + ".new");
            try (OutputStream out = new FileOutputStream(next)) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                return;
            }
            if (!next.renameTo(store)) next.delete();
        }
    }

    private static ThreadFactory threads(String name) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        };
    }
}
