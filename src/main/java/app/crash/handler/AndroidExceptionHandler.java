package app.crash.handler;

import android.os.Build;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * A coroutine exception handler that, on API 26 and 27, passes exceptions
 * to the thread's uncaught exception pre-handler.
 */
public final class AndroidExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public AndroidExceptionHandler() {
        super(CoroutineExceptionHandler.Key);
    }

    /**
     * Looks up the hidden method once and caches the result, including null, so a missing method
     * is not searched for again.
     */
    private Method findPreHandler() {
        Object preHandler = this._preHandler;
        // The field starts as this instance, so any other value, even null, means the lookup
        // already ran.
        if (preHandler != this) {
            return (Method) preHandler;
        }
        Method method = null;
        try {
            Method foundMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // invoke(null) below needs a static method, so any other shape is treated as absent.
            if (Modifier.isPublic(foundMethod.getModifiers()) && Modifier.isStatic(foundMethod.getModifiers())) {
                method = foundMethod;
            }
        } catch (Throwable ignored) {
            // The hidden method may be missing; the lookup then yields null.
        }
        this._preHandler = method;
        return method;
    }

    // Holds this instance until the pre-handler lookup has run, then its result.
    private volatile Object _preHandler = this;

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        try {
            Object preHandler;
            // Only API 26 and 27 reach the lookup; every other level skips it.
            if (Build.VERSION_CODES.O > Build.VERSION.SDK_INT || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                preHandler = null;
            } else {
                Method method = findPreHandler();
                preHandler = method != null ? method.invoke(null) : null;
            }
            // A return value that is not an uncaught exception handler is ignored.
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = preHandler instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) preHandler : null;
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), exception);
            }
        } catch (Throwable throwable) {
            // Rethrows anything from reflection or the pre-handler unchanged and unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions from reflection without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
