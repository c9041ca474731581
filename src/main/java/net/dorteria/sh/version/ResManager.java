/*
 * Looks up resource bytes by relative path: a file under resPath is used first, otherwise the
 * bundled asset under the "bin" prefix. Remote files are downloaded, cached beneath resPath, and
 * recorded in VersionCompare's local version map on success. resPath must be set before any
 * lookup, and the asset fallback needs Global.main. isInsideResPath checks every local read and
 * every cache write.
 */
package net.dorteria.sh.version;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ResManager {
	private static final String TAG = "ResManager";
	public static String resPath;
	/**
	 * Returns null when no stream can be opened or when reading fails.
	 */
	public static byte[] getRes(String path){
		InputStream in = getResStream(path);
		if (in == null){
			return null;
		}
		return readInputStream(in);
	}
	private static byte[] readInputStream(InputStream in){
		int len = 0;
		byte [] data = new byte[1024];
		try {
			// available() and a single read may give fewer bytes than the stream holds.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while ((len = in.read(data)) != -1) {
				out.write(data, 0, len);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public static InputStream getResStream(String path){
		final String ZIP_PREFIX = "bin";
		// path is appended directly, so it is expected to start with "/", e.g. resPath "/data/res"
		// plus "/img/a.png" gives "/data/res/img/a.png".
		String filePath = resPath + path;
		// A path that escapes resPath returns null before the asset fallback is tried.
		if (!isInsideResPath(filePath)) {
			return null;
		}
		if (FileUtils.isFileExist(filePath)){
			try {
				return new FileInputStream(filePath);
			} catch (Exception e) {
				return null;
			}
		}else{
			try{
				// The relative path is looked up under the asset folder, e.g. "/img/a.png" becomes
				// "bin/img/a.png".
				return Global.main.getAssets().open(ZIP_PREFIX+path);
			}catch (Exception e){
				return null;
			}
		}
	}
	/**
	 * True only if filePath resolves under resPath. A null resPath is checked as the relative
	 * directory "null", and an empty one as the filesystem root.
	 */
	private static boolean isInsideResPath(String filePath) {
		try {
			String base = (resPath == null) ? "null" : resPath;
			// Canonical paths resolve "..", so "/data/res/../x" ends up outside the base and is
			// rejected.
			String basePath = new File(base.isEmpty() ? File.separator : base).getCanonicalPath();
			// The trailing separator stops a sibling such as "/data/res2/a" from matching the base
			// "/data/res".
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			return new File(filePath).getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * Any failure to open or read the asset is swallowed and gives null.
	 */
	public static byte[] getAsset(String path){
		AssetManager am = Global.main.getAssets();
		try {
			return readInputStream(am.open(path));
		} catch (Exception e) {
		}
		return null;
	}

	public static byte[] getWebRes(String url, String path,String version)
	{
		byte[] ret = loadFile(url);
		// A failed download records nothing, so the next request fetches the file again.
		if (ret != null) {
			VersionCompare.updateVersion(path, version);
		}
		return ret;
	}
	public static byte[] loadFile(String url)
	{
		HttpURLConnection conn = null;
		try
		{
			URL connUrl = new URL(url);
			conn = (HttpURLConnection) connUrl.openConnection();
			// Asks caches along the way not to serve a stored copy, so a new version is actually
			// fetched.
			conn.setRequestProperty("Cache-control", "no-cache");
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			while(true)
			{
				int count = is.read(buf);
				if(count == -1)
				{
					break;
				}
				baos.write(buf, 0, count);
			}
			baos.close();
			is.close();
			byte[] data = baos.toByteArray();
			// The URL loses the resUrl prefix, so prefix + "img/a.png" is cached at resPath +
			// "/img/a.png".
			String target = resPath + "/" + Global.getPath(url);
			// If the target would fall outside resPath, the bytes are still returned but not
			// cached.
			if (isInsideResPath(target)) {
				FileUtils.writeFile(target, data);
			}
			return data;
		}
		catch(Exception e)
		{
			// Any network or write failure returns null, and getWebRes then records no version.
			e.printStackTrace();
		}
		finally
		{
			if(conn != null)
			{
				// Runs on both success and failure, so each call releases its connection.
				conn.disconnect();
			}
		}
		return null;
	}
}
