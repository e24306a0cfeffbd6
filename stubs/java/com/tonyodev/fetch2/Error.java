// Stand-in for Fetch2's Error: why a download or a request failed. As in Fetch, the throwable of
// the latest occurrence is kept on the value.
package com.tonyodev.fetch2;

public enum Error {
    UNKNOWN(-1),
    NONE(0),
    FILE_NOT_CREATED(1),
    CONNECTION_TIMED_OUT(2),
    UNKNOWN_HOST(3),
    HTTP_NOT_FOUND(4),
    WRITE_PERMISSION_DENIED(5),
    NO_STORAGE_SPACE(6),
    NO_NETWORK_CONNECTION(7),
    EMPTY_RESPONSE_FROM_SERVER(8),
    REQUEST_NOT_SUCCESSFUL(9),
    UNKNOWN_IO_ERROR(10),
    REQUEST_WITH_FILE_PATH_ALREADY_EXIST(11),
    DOWNLOAD_INCOMPLETE(12);

    private final int value;
    private volatile Throwable throwable;

    Error(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
