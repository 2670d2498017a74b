/*
 * Robolectric tests of the account flows run against AppTest's server replacement: registering,
 * logging in, an expired token, password reset and change, profile editing and the two message
 * tabs. Each test drives real activities by filling EditTexts and performing clicks. It then waits
 * with idleUntil for a toast, a screen change or a change in the server's state. Robolectric does
 * not launch an activity the app starts: started takes the recorded intent and open builds the
 * activity from it. Results are checked through the server's own helpers and through blocking
 * calls on RetrofitUtils.getApi.
 */
package com.elvetra.cfw

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.EncryptUtils
import com.elvetra.cfw.log_in.PasswordLogInActivity
import com.elvetra.cfw.message.activity.MessageDetailActivity
import com.elvetra.cfw.mine.activity.PersonalInformationActivity
import com.elvetra.cfw.mine.fragment.MineFragment
import com.elvetra.cfw.register.ForgetPasswordActivity
import com.elvetra.cfw.register.RegisterActivity
import com.elvetra.cfw.register.UpdatePasswordActivity
import com.elvetra.cfw.utils.MMKVUtils
import com.elvetra.cfw.utils.RetrofitUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class AccountTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Gives the lower-case hex MD5 that logInAsNewUser registers passwords with, so direct
     * passwordLogIn calls can test an old or new password.
     */
    private fun md5(s: String) = EncryptUtils.encryptMD5ToString(s).lowercase()
    /**
     * setup takes the activity to resumed and visible, so its views can be clicked at once.
     * Passing the intent from started gives the activity the extras the app put in it.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * A null value sets empty text, so a field can be cleared.
     */
    private fun Activity.fill(vararg f: Pair<Int, String?>) = f.forEach { findViewById<EditText>(it.first).setText(it.second) }
    private fun Activity.click(vararg ids: Int) = ids.forEach { findViewById<View>(it).performClick() }
    /**
     * This waits instead of asserting at once, because a toast that follows a server call appears
     * only after the answer is handled on the main looper.
     */
    private fun toastIs(s: String) = idleUntil { lastToast() == s }

    /** Waits until the app has started [cls] and returns the intent (other started screens are skipped). */
    private fun started(cls: Class<*>): Intent {
        var found: Intent? = null
        idleUntil {
            // Each pass pops one recorded start and drops intents for other screens. break leaves
            // the loop when no start is left, so idleUntil can run the looper and look again. A
            // match found on an earlier pass ends the loop at once.
            while (found == null) found = (shadowOf(app).nextStartedActivity ?: break).takeIf { it.component?.className == cls.name }
            found != null
        }
        return found!!
    }

    private fun rows(root: Activity, rvId: Int): List<View> {
        val rv = root.findViewById<RecyclerView>(rvId)
        // The list is measured and laid out at a fixed 1080x1920 so that its children exist.
        // childCount counts attached rows, so only rows that fit in that height are returned.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }
    /**
     * Every row is expected to contain a textMessageTitle view.
     */
    private fun titles(root: Activity, rvId: Int) = rows(root, rvId).map { it.findViewById<TextView>(R.id.textMessageTitle).text.toString() }

    private fun chooseInBottomMenu(index: Int) {
        // The bottom menu is found as the latest AlertDialog that is showing and has list items.
        // clickOnItem takes a 0-based index, so 1 picks the second entry.
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && shadowOf(it).items != null } == true }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index)
    }

    /** On a reset screen: asks the SMS code for [mobile], types it and the new password twice. */
    private fun askCodeAndType(a: Activity, mobile: String, password: String) {
        // The code from before the click is kept so the wait below needs a new one; a code left
        // from an earlier request would otherwise satisfy it.
        val sent = server.lastSmsCode(mobile)
        a.fill(R.id.editPhoneNumber to mobile)
        // Toasts are cleared so an older 验证码已发送 cannot end the wait early.
        ShadowToast.reset()
        a.click(R.id.textGetVerificationCode)
        idleUntil { server.lastSmsCode(mobile) != sent && lastToast() == "验证码已发送" } // the screen has the answer too
        a.fill(R.id.editVerificationCode to server.lastSmsCode(mobile), R.id.editPassword to password, R.id.editPasswordAgain to password)
    }

    @Test
    fun messagesOfBothTabsAreListedAndOpenTheirDetail() {
        val mobile = logInAsNewUser()
        // A VIP order is created through the Api, and its sign string carries out_trade_no.
        // Marking that order paid gives the consumption tab its one message.
        val sign = RetrofitUtils.getApi().getVipOrder(cfid = 2, infoid = "0").blockingFirst().sign
        server.markOrderPaid(Regex("out_trade_no=(\\w+)").find(sign)!!.groupValues[1])
        val main = open(MainActivity::class.java)
        main.click(R.id.linearMessage)
        idleUntil { titles(main, R.id.systemMessageRV) == listOf("注册成功", "发布规范提醒", "系统升级通知") }
        // Page 1 of the pager holds the consumption list.
        main.findViewById<ViewPager>(R.id.messageViewPager).currentItem = 1
        idleUntil { titles(main, R.id.consumptionMessageRV) == listOf("支付成功") }
        // rows lays the list out again before the click. Index 0 is 注册成功 and index 2 is 系统升级通知,
        // per the titles above.
        rows(main, R.id.systemMessageRV)[0].performClick()
        val detail = open(MessageDetailActivity::class.java, started(MessageDetailActivity::class.java))
        // The welcome text names the mobile, which logInAsNewUser also uses as the user name.
        idleUntil { detail.text(R.id.textMessageContent) == "欢迎您，$mobile！" }
        rows(main, R.id.systemMessageRV)[2].performClick()
        val notice = open(MessageDetailActivity::class.java, started(MessageDetailActivity::class.java))
        idleUntil { notice.text(R.id.textMessageContent) == "本周六 0:00-6:00 系统维护，期间暂停服务。" }
    }

    @Test
    fun registerWithImageAndSmsCodeLogsInAndOpensMain() {
        // The mobile is taken from the clock as microseconds modulo 10^8, padded to eight digits.
        // For example, 123456789012345 ns gives 123456789012 µs, then 56789012, then 13656789012,
        // so repeated runs are unlikely to reuse a number.
        val mobile = "136" + String.format("%08d", (System.nanoTime() / 1000) % 100000000)
        val name = "reg" + mobile.takeLast(8) // letters and digits together
        val reg = open(RegisterActivity::class.java)
        idleUntil { reg.text(R.id.tvRandCode).isNotEmpty() }
        // The x prefix makes the image code wrong on purpose, so the first request must be
        // refused.
        reg.fill(R.id.editPhoneNumber to mobile, R.id.editRandCode to "x" + reg.text(R.id.tvRandCode))
        reg.click(R.id.textGetVerificationCode)
        idleUntil { lastToast() == "图形验证码错误" }
        reg.fill(R.id.editRandCode to reg.text(R.id.tvRandCode)) // a mistyped try leaves the code valid
        reg.click(R.id.textGetVerificationCode)
        idleUntil { server.lastSmsCode(mobile) != null }
        // Once the SMS is sent, the button counts down; its text gets up to 3000 ms to change.
        idleUntil(3000) { reg.text(R.id.textGetVerificationCode).endsWith("秒后重新发送") }
        reg.click(R.id.textSource)
        chooseInBottomMenu(1)
        // Only the user name is invalid here, with a space in it, so the refusal can only come
        // from the name.
        reg.fill(R.id.editUserName to "reg " + mobile.takeLast(8), R.id.editVerificationCode to server.lastSmsCode(mobile),
            R.id.editLogInPassword to "pw24pw", R.id.editMakeSurePassword to "pw24pw")
        // select is clicked before registering; without it, registering is refused with
        // 请仔细阅读并同意用户协议, as the last test checks.
        reg.click(R.id.select, R.id.textBeginRegister)
        idleUntil { lastToast() == "用户名不能包含非数字、非英文和非汉字" } // a space is refused
        reg.fill(R.id.editUserName to name)
        reg.click(R.id.textBeginRegister)
        started(MainActivity::class.java)
        assertTrue(reg.isFinishing)
        // The server returns the new name for the current session, so registering left a working
        // token behind.
        assertEquals(name, RetrofitUtils.getApi().getPersonalInfo().blockingFirst().username)
    }

    @Test
    fun expiredTokenLeadsToLogInWhichStoresTokenAndReloadsMessages() {
        // The first account's password is known. The second login replaces the stored token, so
        // after the expiry the login below signs in an account other than the one whose session
        // ended.
        val mobile = logInAsNewUser("pw25pw")
        logInAsNewUser() // another account is logged in when the token expires
        val main = open(MainActivity::class.java)
        main.click(R.id.linearMessage)
        idleUntil { titles(main, R.id.systemMessageRV).size == 3 }
        // An unknown token makes the next authenticated request fail.
        MMKVUtils.saveToken("expired")
        rows(main, R.id.systemMessageRV)[0].performClick()
        // The detail screen must open so that its request runs with the bad token. That failure
        // clears the token and starts PasswordLogInActivity.
        open(MessageDetailActivity::class.java, started(MessageDetailActivity::class.java))
        val login = open(PasswordLogInActivity::class.java, started(PasswordLogInActivity::class.java))
        assertEquals("", MMKVUtils.getToken())
        assertEquals("用户token验证失败，请重新登录", lastToast())
        // The observer is attached only after the failure, so reloaded turns true only from a
        // reload that follows the new login.
        var reloaded = false
        main.findViewById<RecyclerView>(R.id.systemMessageRV).adapter!!.registerAdapterDataObserver(
            object : RecyclerView.AdapterDataObserver() { override fun onChanged() { reloaded = true } })
        login.fill(R.id.editUserName to mobile, R.id.editPassword to "pw25pw")
        login.click(R.id.select, R.id.textAtOnceLogIn)
        idleUntil { login.isFinishing && reloaded }
        assertEquals(mobile, RetrofitUtils.getApi().getPersonalInfo().blockingFirst().username)
        // The level is stored again from the new login's answer, and a new account's level is 0.
        assertEquals(0, MMKVUtils.getUlevel())
        assertEquals(3, titles(main, R.id.systemMessageRV).size)
    }

    @Test
    fun forgottenPasswordIsResetBySmsAndLogsIn() {
        val mobile = logInAsNewUser("old26pw")
        // An empty token makes the reset screen run as a logged-out user.
        MMKVUtils.saveToken("")
        val a = open(ForgetPasswordActivity::class.java)
        askCodeAndType(a, mobile, "new26pw")
        a.click(R.id.select, R.id.textAtOnceFindBack)
        idleUntil { a.isFinishing }
        // A stored token shows the reset also logged the user in. A nonzero status means the
        // server refuses the old password.
        assertTrue(MMKVUtils.getToken().isNotEmpty())
        assertNotEquals(0, RetrofitUtils.getApi().passwordLogIn(mobile, md5("old26pw")).blockingFirst().status)
    }

    @Test
    fun passwordChangedFromProfileWorksAndOldOneStops() {
        val mobile = logInAsNewUser("old27pw")
        open(PersonalInformationActivity::class.java).click(R.id.textUpdatePasswordLabel)
        val upd = open(UpdatePasswordActivity::class.java, started(UpdatePasswordActivity::class.java))
        upd.fill(R.id.editPhoneNumber to "13700000027") // not registered: the code is refused and may be asked again
        upd.click(R.id.textGetVerificationCode)
        toastIs("该手机号未注册")
        // The button stays enabled after the refusal, so no countdown started.
        assertTrue(upd.findViewById<View>(R.id.textGetVerificationCode).isEnabled)
        askCodeAndType(upd, mobile, "new27pw")
        upd.click(R.id.textSureUpdate)
        toastIs("密码修改成功")
        // After the change, the app sends the user to log in again.
        started(PasswordLogInActivity::class.java)
        val api = RetrofitUtils.getApi()
        assertNotEquals(0, api.passwordLogIn(mobile, md5("old27pw")).blockingFirst().status)
        // Status 0 is a successful login.
        assertEquals(0, api.passwordLogIn(mobile, md5("new27pw")).blockingFirst().status)
    }

    /** Leaves the profile screen by Back and answers its save prompt with 立即保存. */
    private fun saveOnBack(info: Activity) {
        info.click(R.id.imagePersonInfoBack)
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { info.isFinishing }
    }

    @Test
    fun profileAndAvatarAreSavedAndShownOnTheMineTab() {
        val mobile = logInAsNewUser()
        val main = open(MainActivity::class.java)
        val info = open(PersonalInformationActivity::class.java)
        idleUntil { info.text(R.id.textUserName) == mobile }
        info.fill(R.id.editNickName to "小林", R.id.editRealName to "林一", R.id.editEmail to "lin@example.com", R.id.editCompanyName to "林氏厂房")
        info.click(R.id.relativeUserSex)
        chooseInBottomMenu(1)
        // CAMERA is granted first, so choosing the second entry of the avatar menu passes the
        // permission check without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        info.click(R.id.superTextHeadImg)
        chooseInBottomMenu(1)
        // The picker is never run. Once it has been started for a result, the test returns a
        // result built with PictureSelector.putIntentResult holding one LocalMedia whose
        // compressPath is a three-byte temp file.
        idleUntil { shadowOf(info).peekNextStartedActivityForResult() != null }
        val photo = File.createTempFile("face", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(info).receiveResult(shadowOf(info).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { compressPath = photo.path })))
        saveOnBack(info)
        val mine = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
        // The Mine tab shows hi, followed by the nickname, after the save has been handled.
        idleUntil { mine.requireView().findViewById<TextView>(R.id.textUserName).text == "hi,小林" }
        val again = open(PersonalInformationActivity::class.java)
        idleUntil { again.text(R.id.textUserName) == mobile }
        // editUserSex shows 女, the label for index 1 of the sex menu.
        assertEquals(listOf("小林", "林一", "女", "lin@example.com", "林氏厂房"),
            listOf(R.id.editNickName, R.id.editRealName, R.id.editUserSex, R.id.editEmail, R.id.editCompanyName).map { again.text(it) })
        val face = RetrofitUtils.getApi().getPersonalInfo().blockingFirst().face
        assertTrue(face.endsWith(".jpg"))
        // saved again with the avatar unchanged: the new fields are stored and the user stays logged in
        again.fill(R.id.editNickName to "小林2", R.id.editEmail to "lin2@example.com", R.id.editCompanyName to "林氏仓储")
        saveOnBack(again)
        val saved = RetrofitUtils.getApi().getPersonalInfo().blockingFirst()
        // face equals the earlier value, so the stored avatar path survives a save without a new
        // image.
        assertEquals(listOf("小林2", "lin2@example.com", "林氏仓储", face), listOf(saved.nickname, saved.email, saved.company, saved.face))
        assertTrue(MMKVUtils.getToken().isNotEmpty())
    }

    @Test
    fun registerAndLogInRefuseBadInputAndSendNothing() {
        val reg = open(RegisterActivity::class.java)
        idleUntil { reg.text(R.id.tvRandCode).isNotEmpty() }
        // Register is clicked before select, so the agreement check answers first, and its toast
        // is read without waiting.
        reg.click(R.id.textBeginRegister)
        assertEquals("请仔细阅读并同意用户协议", lastToast())
        reg.click(R.id.select, R.id.textBeginRegister)
        toastIs("请输入用户名")
        // The image code is made wrong by adding 1 and wrapping to four digits, e.g. 9999 gives
        // 0000 and 0042 gives 0043. toInt expects the code to be all digits.
        reg.fill(R.id.editPhoneNumber to "13600000001", R.id.editRandCode to String.format("%04d", (reg.text(R.id.tvRandCode).toInt() + 1) % 10000))
        reg.click(R.id.textGetVerificationCode)
        toastIs("图形验证码错误")
        // No SMS code is recorded for the number, so the refused request sent nothing.
        assertNull(server.lastSmsCode("13600000001"))

        val user = logInAsNewUser("right1")
        // The token is cleared so the login screen starts logged out; it stays empty after the
        // wrong password.
        MMKVUtils.saveToken("")
        val login = open(PasswordLogInActivity::class.java)
        login.fill(R.id.editUserName to user, R.id.editPassword to "wrong1")
        login.click(R.id.select, R.id.textAtOnceLogIn)
        toastIs("用户名或密码错误")
        assertEquals("", MMKVUtils.getToken())
    }
}
