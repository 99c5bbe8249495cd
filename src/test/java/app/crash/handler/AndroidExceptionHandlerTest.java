/*
 * Robolectric tests of AndroidExceptionHandler's pre-handler lookup by API level; they change the
 * static Build.VERSION.SDK_INT through reflection, and the @After method puts it back to 35 after
 * each test. At 26, the handler registered among kotlinx's platform handlers sees a real uncaught
 * coroutine failure; at 28, a new handler is called directly.
 */
package app.crash.handler;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Build;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.internal.CoroutineExceptionHandlerImplKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AndroidExceptionHandlerTest {
    @After
    public void restoreApiLevel() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    @Test
    public void uncaughtExceptionReachesRegisteredHandler() throws InterruptedException {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
        // get() throws, failing the test, when no AndroidExceptionHandler is registered.
        Object handler = CoroutineExceptionHandlerImplKt.getPlatformExceptionHandlers().stream()
                .filter(AndroidExceptionHandler.class::isInstance).findFirst().get();
        RuntimeException failure = new RuntimeException();
        AtomicReference<Throwable> uncaught = new AtomicReference<>();
        // The unconfined dispatcher runs the body at once on this thread, and GlobalScope has no
        // handler of its own, so the failure goes to the platform handlers and then to this
        // thread's uncaught handler.
        Thread thread = new Thread(() -> BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getUnconfined(),
                CoroutineStart.DEFAULT, (scope, continuation) -> {
                    throw failure;
                }));
        thread.setUncaughtExceptionHandler((t, e) -> uncaught.set(e));
        thread.start();
        // join makes the value set on the thread visible to the asserts.
        thread.join();
        // The JVM has no pre-handler: the lookup ran, found none, and the exception went on.
        assertNull(ReflectionHelpers.getField(handler, "_preHandler"));
        assertSame(failure, uncaught.get());
    }

    @Test
    public void api28SkipsPreHandlerLookup() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        AndroidExceptionHandler handler = new AndroidExceptionHandler();
        handler.handleException(EmptyCoroutineContext.INSTANCE, new RuntimeException());
        // At 28 the field holds the handler itself, unlike the null seen at 26.
        assertSame(handler, ReflectionHelpers.getField(handler, "_preHandler"));
    }
}
