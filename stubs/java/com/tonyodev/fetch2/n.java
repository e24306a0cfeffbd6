// Stand-in for Fetch2's Priority under its obfuscated name n: the constants, as Priority values.
package com.tonyodev.fetch2;

public final class n {
    public static final Priority LOW = Priority.LOW;
    public static final Priority NORMAL = Priority.NORMAL;
    public static final Priority HIGH = Priority.HIGH;

    private n() {
    }
}
