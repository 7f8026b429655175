/*
 * Checks a string against a mobile-number pattern; null gives false.
 */
package galtenor.bodong.com.util;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegularExpression {
	/**
	 * For example, 19000000000 matches, 12000000000 fails on its second digit, and any 10-digit
	 * string fails on length.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	// 手机号: 11 digits, 1 then 3-9
	public boolean checkPhoneNumber(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}
}
