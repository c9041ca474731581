/*
 * Shared activity references and the remote URL prefix that getPath strips to form relative
 * resource paths.
 */
package net.dorteria.sh.version;

import net.dorteria.sh.MainActivity;
import net.dorteria.sh.SplashActivity;

public class Global {
	public static MainActivity main;
	public static SplashActivity splash;
	public static String resUrl = "***";

	public static String getPath(String url){
		return url.replace(resUrl, "");
	}
}
