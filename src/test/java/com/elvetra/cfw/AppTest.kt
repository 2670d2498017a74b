package com.elvetra.cfw

import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import cfwserver.CfwServer
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.UtilsFileProvider
import com.elvetra.cfw.utils.MMKVUtils
import com.elvetra.cfw.utils.RetrofitUtils
import com.luck.picture.lib.utils.DoubleUtils
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Base of the app's tests: the server replacement runs on this machine and RetrofitUtils points at it.
 * The main looper is paused: [idleUntil] runs it until a server answer has been handled.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
abstract class AppTest {
    companion object {
        /** The server replacement: a fresh one from the seed for each test, on the port RetrofitUtils points at. */
        lateinit var server: CfwServer
        private var port = 0
        private val accounts = java.util.concurrent.atomic.AtomicInteger((System.nanoTime() % 1000000).toInt())
    }

    /** Errors that reached RxJava's global handler (a chain with no error callback): each fails the test. */
    val rxErrors = java.util.Collections.synchronizedList(ArrayList<Throwable>())

    @Before
    fun startServer() {
        if (port != 0) server.stop()
        server = CfwServer.start(port)
        if (port == 0) {
            port = java.net.URI(server.baseUrl()).port
            System.setProperty("cfw.api.url", server.baseUrl())
        }
        org.robolectric.shadows.ShadowLog.stream = System.out
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler { rxErrors.add(it) }
        // Android creates the manifest's providers at start; utilcode's initialises its Utils there.
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getProviderInfo(ComponentName(app, UtilsFileProvider::class.java), PackageManager.GET_META_DATA)
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create(info)
        // The picker's double-tap guard keeps its last tap's clock time in a static field, across tests, while each
        // test's clock starts again near 0: a pick that an earlier test made later on its clock would swallow this
        // test's first one.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -600L)
        // Robolectric never destroys a test's activities, so their screens would stay on EventBus and all handle the
        // next tests' events (each home page reloading on a city pick): they are taken off it.
        val bus = EventBus.getDefault()
        (EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }.get(bus) as Map<*, *>)
            .keys.toList().forEach { bus.unregister(it) }
    }

    /**
     * Registers a new account through the app's own Api (image code, SMS code, MD5 password) and logs it in,
     * storing the token and level as the login screen does. Returns the account's mobile, which is also its name.
     */
    fun logInAsNewUser(password: String = "123456"): String {
        val mobile = "139" + String.format("%08d", accounts.incrementAndGet())
        val api = RetrofitUtils.getApi()
        val rand = api.getRandCode().blockingFirst()
        api.getSmsByRndId(mobile, rand.rndid!!, rand.rndvalue!!).blockingFirst()
        val md5 = EncryptUtils.encryptMD5ToString(password).lowercase()
        check(api.registerUser(mobile, md5, mobile, server.lastSmsCode(mobile), 1).blockingFirst().status == 0)
        val logIn = api.passwordLogIn(mobile, md5).blockingFirst()
        MMKVUtils.saveToken(logIn.token)
        MMKVUtils.saveUlevel(logIn.ulevel)
        return mobile
    }

    /** The latest toast's text: utilcode's ToastUtils shows it in a custom view, Toast.makeText as the toast's text. */
    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()
        ?: ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** [idleUntil] that also lets the clock run, so that refresh animations end. */
    fun settle(done: () -> Boolean) = idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); done() }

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
