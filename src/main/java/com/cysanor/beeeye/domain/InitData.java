/*
 * Holds the app's startup flags in static fields shared by the whole process. A static initializer
 * fills them once, on first use of the class, from a JSON config file, and saveData writes them
 * back to that file. If the file is missing or a key is absent, the field keeps its default. The
 * setters change only the in-memory values, so a change is lost unless saveData is called
 * afterwards.
 */
package com.cysanor.beeeye.domain;

import com.cysanor.beeeye.cons.BeeeyeConstant;
import com.cysanor.beeeye.util.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class InitData {

	//用户是否同意了版权申明。默认为false
	private static boolean agreeLicense = false;
	//读取帮助文件的次数。默认0次
	private static int readHelperFileTimes = 0;
	
	//当前版本。默认是1.
	private static int currentVersionCode = 1;
	
	//第一次打开当前版本的软件
	private static boolean firstOpenThisVersionApk = false;
	
	static{
		String path = BeeeyeConstant.INIT_CONFIG_SETTING_FULL_PATH;
		if(FileUtil.isFileExist(path)){
			String json = FileUtil.readLocalFile(path, "utf-8");
			try {
				JSONObject jo = new JSONObject(json);
				if(jo.has("agreeLicense")) agreeLicense = jo.getBoolean("agreeLicense");
				if(jo.has("readHelperFileTimes")) readHelperFileTimes = jo.getInt("readHelperFileTimes");
				if(jo.has("currentVersionCode")) currentVersionCode = jo.getInt("currentVersionCode");
				if(jo.has("firstOpenThisVersionApk")) firstOpenThisVersionApk = jo.getBoolean("firstOpenThisVersionApk");
			} catch (JSONException e) {
				e.printStackTrace();
				// An unreadable file is deleted so the next start falls back to defaults; keys
				// assigned before the parse failure keep their loaded values for this run.
				FileUtil.deleteSingleFile(path);
			}
		}
	}
	
	public static boolean saveData(){
		// Keys are single-quoted, which org.json's lenient parser accepts, so the static
		// initializer can read this text back.
		String json = "{'agreeLicense':"+agreeLicense
				 +",'readHelperFileTimes':"+readHelperFileTimes
				 +",'currentVersionCode':"+currentVersionCode
				 +",'firstOpenThisVersionApk':"+firstOpenThisVersionApk+
				 "}";
		String path = BeeeyeConstant.INIT_CONFIG_SETTING_FULL_PATH;
		return FileUtil.saveFile(json, path, "utf-8");
	}

	public static int getCurrentVersionCode() {
		return currentVersionCode;
	}

	public static void setCurrentVersionCode(int currentVersionCode) {
		// Only a different code raises the flag; for example, stored 1 and new 2 sets it to true,
		// while passing 1 again leaves it unchanged. Clearing it needs an explicit
		// setFirstOpenThisVersionApk(false).
		if(InitData.currentVersionCode!=currentVersionCode){
			InitData.currentVersionCode = currentVersionCode;
			firstOpenThisVersionApk = true;
		}
	}
	
	public static boolean isFirstOpenThisVersionApk(){
		return firstOpenThisVersionApk;
	}

	public static void setFirstOpenThisVersionApk(boolean firstOpenThisVersionApk) {
		InitData.firstOpenThisVersionApk = firstOpenThisVersionApk;
	}

	public static boolean isAgreeLicense() {
		return agreeLicense;
	}

	public static void setAgreeLicense(boolean agreeLicense) {
		InitData.agreeLicense = agreeLicense;
	}

	public static int getReadHelperFileTimes() {
		return readHelperFileTimes;
	}

	public static void setReadHelperFileTimes(int readHelperFileTimes) {
		InitData.readHelperFileTimes = readHelperFileTimes;
	}
}
