package com.elvetra.cfw

import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Looper
import cfwserver.CfwServer
import com.blankj.utilcode.util.UtilsFileProvider
import org.robolectric.Robolectric
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/**
 * Base of the app's tests: the server replacement runs on this machine and RetrofitUtils points at it.
 * The main looper is paused: [idleUntil] runs it until a server answer has been handled.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
abstract class AppTest {
    companion object {
        val server: CfwServer by lazy {
            CfwServer.start(0).also { System.setProperty("cfw.api.url", it.baseUrl()) }
        }
    }

    /** Errors that reached RxJava's global handler (a chain with no error callback): each fails the test. */
    val rxErrors = java.util.Collections.synchronizedList(ArrayList<Throwable>())

    @Before
    fun startServer() {
        server
        org.robolectric.shadows.ShadowLog.stream = System.out
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler { rxErrors.add(it) }
        // Android creates the manifest's providers at start; utilcode's initialises its Utils there.
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getProviderInfo(ComponentName(app, UtilsFileProvider::class.java), PackageManager.GET_META_DATA)
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create(info)
    }

    /** Runs the main looper until [done] holds (answers arrive on OkHttp's threads), at most [millis]. */
    fun idleUntil(millis: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (rxErrors.isNotEmpty()) throw AssertionError("RxJava error", rxErrors[0])
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
