/*
 * Tracks a version string per relative file path in three static maps: the current map from the
 * server's map file, the local map of versions already cached, and a map of entries already
 * appended to disk. requestVersion reads md5 and mapUrl from a JSON response, sets Global.resUrl,
 * and initVersion compares md5 with the saved versionMD5.txt. A mismatch downloads a new map; a
 * match reuses curVersionMap.txt or the bundled bin/map.txt. Once a current map is loaded,
 * Global.main.isIntercept is set so the web client starts serving. The constructor loads the local
 * map through ResManager, so resPath must be set first.
 */
package net.dorteria.sh.version;

import android.util.Log;
import android.webkit.JavascriptInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VersionCompare {
	private static final String TAG = "VersionCompare";
	private String resPath;

	/**
	 * Path to the version of the copy cached on disk, persisted in localVersionMap.txt.
	 */
	private static HashMap<String, String> localVersionMap = new HashMap<String, String>();
	/**
	 * Pairs already appended to localVersionMap.txt in this run, so the same pair is never
	 * appended twice.
	 */
	private static HashMap<String, String> appendVersionMap = new HashMap<String, String>();
	/**
	 * Path to the version the server lists, loaded from the map file.
	 */
	private static HashMap<String, String> curVersionMap = new HashMap<String, String>();
	private static final Object mapLock = new Object();

	@JavascriptInterface
	public void initVersionInfo(String url){}
	public VersionCompare(){
		initLocalVersionMap();
	}
	
	/**
	 * The response must be JSON holding "md5" and "mapUrl"; a missing key or bad JSON throws to
	 * the caller.
	 */
	public void requestVersion(String url) throws Exception {
		String data = FileUtils.sendGetRequest(url);

		JSONObject jo = new JSONObject(data);
		String md5 = jo.getString("md5");
		String mapUrl = jo.getString("mapUrl");

		// An empty mapUrl returns before resUrl is set or any map is loaded.
		if (mapUrl.equals("")) {
			return;
		}
		// resUrl becomes the text before "map.txt", e.g. prefix + "map.txt" gives prefix, so file
		// URLs turn into paths relative to the map's folder.
		Global.resUrl = mapUrl.split("map.txt")[0];
		initVersion(md5, mapUrl);
	}
	
	public void initVersion(String version, String mapUrl) {
		// Without resPath nothing is loaded here and isIntercept is left unchanged.
		if (ResManager.resPath == null) {
			return;
		}
		// The stored md5 text, or "0" when versionMD5.txt is missing, so a first run always
		// mismatches.
		String oldversion = getVersionCode();
		Log.e("MyTest1","initVersion:"+version+","+oldversion);
		// On a mismatch, versionMD5.txt is rewritten only after the new map downloads, so a failed
		// download is retried on the next call.
		if(!version.equals(oldversion)){
			Log.e("MyTest1","loadCurVersion");
			loadCurVersion(mapUrl, version);
			return;
		}

		Log.e("MyTest1","initCurVersionMap");
		initCurVersionMap();

		// A missing or empty saved map falls back to the bundled map, which is saved as the
		// current map; with neither, the map is downloaded.
		if(curVersionMap.isEmpty()){
			byte[] data = getAssetsVersionData();
			if(data != null){
				FileUtils.writeFile(ResManager.resPath+"/curVersionMap.txt", data);
				initCurVersionMap(data);
				Global.main.isIntercept = true;
			}else{
				loadCurVersion(mapUrl, version);
				return;
			}
		}else {
			Global.main.isIntercept = true;
			return;
		}
	}

	/**
	 * Downloads the map, merges it into curVersionMap, saves it, then stores the md5 and enables
	 * interception, in that order.
	 */
	private void loadCurVersion(String url, String version)
	{
		HttpURLConnection conn = null;
		try
		{
			URL connUrl = new URL(url);
			conn = (HttpURLConnection) connUrl.openConnection();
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
			// Entries are merged into the existing map without clearing it first.
			initCurVersionMap(data);
			FileUtils.writeFile(ResManager.resPath+"/curVersionMap.txt", data);
			setVersionByKey(version);
			Global.main.isIntercept = true;
		}
		catch(Exception e)
		{
			// On failure isIntercept is left as it was, so requests keep going through the
			// WebView's normal loading.
			Log.e(TAG, "e.printStackTrace" + e.getMessage());
			e.printStackTrace();
		}
		finally
		{
			if(conn != null)
			{
				conn.disconnect();
			}
		}
	}

	private String getVersionCode() {
		byte[] datas = ResManager.getRes("/versionMD5.txt");
		if (datas == null) {
			return "0";
		}
		// The file content is compared as-is, so extra whitespace in the file makes every
		// comparison mismatch.
		return new String(datas);
	}

	private void setVersionByKey(String version) {
		FileUtils.writeFile(ResManager.resPath+"/versionMD5.txt", version.getBytes());
	}
	
	/**
	 * With no saved local map, the bundled map seeds it and is written to disk. A saved file is
	 * read with duplicate checking: updateVersion appends lines, so "v1 a.js" followed by "v2
	 * a.js" leaves a.js at v2, and the file is then rewritten with one line per path.
	 */
	private void initLocalVersionMap(){
		byte[] versionData = ResManager.getRes("/localVersionMap.txt");
		if (versionData == null) {
			byte[] assetsData = getAssetsVersionData();
			if (assetsData != null) {
				readVersion(assetsData, localVersionMap, false);
				writeLocalVersionMap();
			}
		}
		else {
			boolean res = readVersion(versionData, localVersionMap, true);
			if (res) {
				writeLocalVersionMap();
			}
		}
	}
	
	private byte[] getAssetsVersionData(){
		return ResManager.getAsset("bin/map.txt");
	}
	
	private void initCurVersionMap() {
		byte[] curVersionData = ResManager.getRes("/curVersionMap.txt");
		readVersion(curVersionData, curVersionMap, false);
	}
	
	private void initCurVersionMap(byte[] data){
		readVersion(data, curVersionMap, false);
	}
	
	// Each line is "<version> <path>"; returns true if a duplicate path was seen while searching
	private static boolean readVersion(byte[] datas, HashMap<String, String> rMap, boolean isSearchSame){
		if (datas == null) {
			return false;
		}
		boolean hasReSet = false;

		String str = new String(datas);
		String[] lines = str.split("\\n");
		for (int i = 0; i < lines.length; ++i) {
			// Strips the "\r" of CRLF files so it does not end up in the version.
			String line = lines[i].replaceAll("\r|\n", "");
			String[] arr = line.split(" ");
			// Lines with fewer than two space-separated fields are skipped and extra fields are
			// ignored.
			if (arr.length > 1) {
				if (isSearchSame && rMap.containsKey(arr[1])) {
					hasReSet = true;
				}
				// A later line for the same path overwrites an earlier one.
				rMap.put(arr[1], arr[0]);
			}
		}
		return hasReSet;
	}

	// "pass": not listed in the current map; "": local copy is up to date; otherwise the new version
	public static String getVersion(String key) {
		// Read under mapLock, as updateVersion writes under it from other request threads.
		synchronized (mapLock) {
			// With no current map every path counts as up to date, so cached or bundled copies are
			// served.
			if(curVersionMap == null || curVersionMap.isEmpty()){
				return "";
			}
			String curVal = getValue(curVersionMap, key);
			// A path the server does not list, e.g. an outside URL left whole by getPath, gives
			// "pass".
			if (curVal.equals("")) {
				return "pass";
			}
			String locVal = getValue(localVersionMap, key);
			// e.g. current "v2" and local "v2" give ""; current "v2" and local "v1" give "v2",
			// which triggers a download.
			if(curVal.equals(locVal)){
				return "";
			}
			return curVal;
		}
	}

	/**
	 * A missing key gives "", the same as a stored empty version.
	 */
	private static String getValue(HashMap<String, String> rMap, String key) {
		if (rMap.containsKey(key)) {
			return rMap.get(key);
		}
		return "";
	}

	/**
	 * Rewrites the whole file, one "version path" line per entry in HashMap order. The lock keeps
	 * updateVersion from changing the map during iteration.
	 */
	public static void writeLocalVersionMap(){
		StringBuilder sb = new StringBuilder();
		synchronized (mapLock) {
			for (Map.Entry<String, String> entry : localVersionMap.entrySet()) {
				sb.append(entry.getValue());
				sb.append(" ");
				sb.append(entry.getKey());
				sb.append("\n");
			}
			FileUtils.writeFile(ResManager.resPath + "/localVersionMap.txt", sb.toString().getBytes());
		}
	}
	
	/**
	 * Called after a successful download. An empty version, which getVersion returns for
	 * up-to-date paths, records nothing.
	 */
	public static void updateVersion(String key, String version){
		if (version.equals("")) {
			return;
		}
		synchronized (mapLock) {
			if(localVersionMap.containsKey(key) && localVersionMap.get(key).equals(version)){
				return;
			}
			localVersionMap.put(key, version);
			boolean isUpdate = true;
			// After removeVersion drops a path, downloading the same version again updates the
			// in-memory map without appending a second line.
			if(appendVersionMap.containsKey(key) && appendVersionMap.get(key).equals(version)){
				isUpdate = false;
			}else
				appendVersionMap.put(key, version);
			if(isUpdate){
				String path = ResManager.resPath + "/localVersionMap.txt";
				File file = new File(path);
				// Appends instead of rewriting, so the file gains duplicate paths;
				// initLocalVersionMap compacts them on the next start.
				FileUtils.appendFile(file, version + " " + key + "\n");
			}
		}
	}
	
	/**
	 * Takes a full URL, strips the resUrl prefix and drops that path from the in-memory local map
	 * only, so the next getVersion returns the server version.
	 */
	public static void removeVersion(String tPath) {
		String key = Global.getPath(tPath);
		synchronized (mapLock) {
			if(localVersionMap.containsKey(key)){
				localVersionMap.remove(key);
			}
		}
	}
}
