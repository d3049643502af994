/*
 * Keeps an app-wide flag, set by loginPw on each login, telling whether the entered password
 * matched the fixed universalPw constant; a null pw counts as no match.
 */
package gallerex.nutrilitewow;

import android.app.Application;

public class App extends Application {
	private static final String universalPw = "UNIVERSAL_PASSWORD_PLACEHOLDER";
	private static boolean isLoginByUniveralPw = false;

	/**
	 * 是否用万能密码登录的
	 */
	public static boolean isLoginByUniveralPw() {
		return isLoginByUniveralPw;
	}
	
	/**
	 * 登录时，记录输入的密码是否为万能密码
	 */
	public static void loginPw(String pw) {
		if (universalPw.equals(pw)) {
			isLoginByUniveralPw = true;	
		} else {
			isLoginByUniveralPw = false;
		}
	}
}
