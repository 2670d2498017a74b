/*
 * Checks for a stored login token and, when it is empty, opens the password login screen and
 * returns false.
 */
package com.elvetra.cfw.utils

import com.blankj.utilcode.util.ActivityUtils
import com.elvetra.cfw.log_in.PasswordLogInActivity

class LogInUtils {
    companion object {

        fun userIsLogIn(): Boolean {
            if (MMKVUtils.getToken().isNotEmpty()) {
                return true
            }
            ActivityUtils.startActivity(PasswordLogInActivity::class.java)
            return false
        }
    }
}
