package com.lanranor.framework.util;

import android.text.TextUtils;
import android.util.Patterns;

public class EmailValidator {
	/**
	 * Checks if the email is valid by the android pattern.
	 * @param target String to check
	 * @return true if valid
	 */
	public final static boolean isValid(CharSequence target) {
		// Null or empty input returns false before the pattern is tried.
		return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
	}
}
