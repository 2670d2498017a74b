package com.elvetra.cfw.utils

class StringExtensionUtils {
    companion object {
        /**
         * Whether every character is a digit
         */
        private fun isAllNumeric(str: String): Boolean {
            // Walks from the last character to the first; an empty string returns true at once.
            // Character.isDigit accepts any Unicode digit, not just ASCII 0-9.
            var i = str.length
            do {
                if (--i < 0) {
                    return true
                }
            } while (Character.isDigit(str[i]))
            return false
        }

        /**
         * Whether every character is an English letter
         */
        private fun isAllEnglish(str: String): Boolean {
            val chars = str.toCharArray()
            for (c in chars) {
                // Only ASCII letters count, so accented letters return false.
                val isLowerCase = c in 'a'..'z'
                val isUpperCase = c in 'A'..'Z'
                if (!isLowerCase && !isUpperCase) {
                    return false
                }
            }
            return true
        }

        /**
         * Whether every character is a Chinese character
         */
        private fun isAllChinese(string: String): Boolean {
            for (c in string) {
                // Chars outside this block, including any character stored as a surrogate pair,
                // return false.
                val isChinese = c in '\u4e00'..'\u9fa4'
                if (!isChinese) {
                    return false
                }
            }
            return true
        }

        fun containsOnlyEnglishChineseAndNumeric(str: String): Boolean {
            // True when each character is a digit, an English letter or a Chinese character, e.g.
            // "123", "abc" or "abc123", but false for "abc 123". An empty string returns true.
            return str.all {
                val c = it.toString()
                isAllNumeric(c) || isAllEnglish(c) || isAllChinese(c)
            }
        }

        fun stringToDouble(str: String?): Double {
            var result = 0.0
            try {
                // A null or unparseable input returns 0.0.
                result = str!!.toDouble()
            } catch (_: Exception) {
            }
            return result
        }
    }
}
