package net.dorteria.sh.version;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File and HTTP helpers of the version cache.
 */
public class FileUtils {

	/**
	 * Returns the body of a GET request. Throws when the request fails or the status is not 200.
	 */
	public static String sendGetRequest(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestProperty("Cache-control", "no-cache");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("GET " + url + " failed: " + conn.getResponseCode());
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int count;
			while ((count = is.read(buf)) != -1) {
				baos.write(buf, 0, count);
			}
			is.close();
			return baos.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	public static boolean isFileExist(String path) {
		return new File(path).isFile();
	}

	/**
	 * Writes the whole file, creating its parent folders.
	 */
	public static void writeFile(String path, byte[] data) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void appendFile(File file, String text) {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file, true)) {
			out.write(text.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
