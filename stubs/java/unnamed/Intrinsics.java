// Stand-in for kotlin.jvm.internal.Intrinsics under the obfuscated member names the decompiled Java
// in package unnamed calls (it names the class without an import); each hands on to the real one.
package unnamed;

public final class Intrinsics {
    private Intrinsics() {
    }

    /** throwNpe: a `!!` on a null value. */
    public static void a() {
        kotlin.jvm.internal.Intrinsics.throwNpe();
    }

    /** checkExpressionValueIsNotNull: a platform value the Kotlin source treated as non-null. */
    public static void a(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** checkParameterIsNotNull: a non-null parameter. */
    public static void b(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    /** throwUninitializedPropertyAccessException: a lateinit property read before it was set. */
    public static void b(String propertyName) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
