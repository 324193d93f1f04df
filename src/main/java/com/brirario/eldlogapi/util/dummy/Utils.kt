/*
 * Capitalizes the first letter of each whitespace-separated word and lowercases the rest,
 * returning null for null input.
 */
package com.brirario.eldlogapi.util.dummy

class Utils {

    companion object {
        fun toTitleCase(str: String?): String? {
            if (str == null) {
                return null
            }

            // Starts true so the first non-whitespace character is title-cased; "  hELLO wORLD"
            // becomes "  Hello World".
            var space = true
            val builder = StringBuilder(str)
            val len = builder.length

            for (i in 0..len - 1) {
                val c = builder.get(i)
                if (space) {
                    if (!Character.isWhitespace(c)) {
                        // Convert to title case and switch out of whitespace mode.
                        builder.setCharAt(i, Character.toTitleCase(c))
                        space = false
                    }
                } else if (Character.isWhitespace(c)) {
                    space = true
                } else {
                    // Every later letter of a word is lowercased, so "McDONALD" becomes
                    // "Mcdonald".
                    builder.setCharAt(i, Character.toLowerCase(c))
                }
            }

            return builder.toString()
        }
    }
}
