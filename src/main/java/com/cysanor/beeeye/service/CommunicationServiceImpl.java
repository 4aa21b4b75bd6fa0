/*
 * Keeps the app's local data and script files in step with an HTTP update server. Four XML config
 * files share one pattern: read the version stored inside the encrypted local copy, ask a check
 * endpoint whether something newer exists, then download it and store it encrypted with
 * CryptoTools. Script and static files take a longer path: a serialized version file lists known
 * files, their versions are posted to the server, and the reply names the files to fetch. Files
 * that are missing locally are added to that list, downloads land in a temp directory before being
 * moved into place, and the version file is rewritten. A client APK check and download with
 * progress callbacks, and a visit report post, follow the same request style.
 */
package com.cysanor.beeeye.service;

import android.util.Log;

import com.cysanor.beeeye.cons.BeeeyeConstant;
import com.cysanor.beeeye.domain.DownLoadFileInfo;
import com.cysanor.beeeye.event.ReceiveEvent;
import com.cysanor.beeeye.util.CryptoTools;
import com.cysanor.beeeye.util.FileUtil;
import com.cysanor.beeeye.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CommunicationServiceImpl implements CommunicationService{
	
	/**
	 * Log tag passed to every Log call in this class.
	 */
	private String tag = "CommunicationServiceImpl";
	
	/**
	 * Map key under which checkNeedDownloadJsServerFile stores the records read from the local
	 * version file; downloadLatestJsServerFile reads the list back with this same key.
	 */
	private final String READFROMFILE="readfromfile";
	
	/**
	 * Map key for the files the server says are out of date; the entry is only put after the
	 * server request succeeds, so readers can get null for it.
	 */
	private final String NEEDTOUPDATE="needtoupdate";
	
	/**
	 * Reads until read returns -1 and returns every byte, growing the output as needed, so bodies
	 * of any length work. It closes the input stream but leaves the connection to the caller.
	 */
	private static byte[] readInputStream(InputStream inStream) throws Exception{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		//创建一个Buffer字符串
		byte[] buffer = new byte[1024];
		//每次读取的字符串长度，如果为-1，代表全部读取完毕
		int len = 0;
		//从输入流读取数据到buffer
		while( (len=inStream.read(buffer)) != -1 ){
			//把buffer里的数据写入输出流，中间参数代表从哪个位置开始读，len代表读取的长度
			outStream.write(buffer, 0, len);
		}
		//关闭输入流
		inStream.close();
		//返回outStream里的数据
		return outStream.toByteArray();
	}

	/**
	 * Asks the server whether a newer copy of the file at HOTNOVELPATH exists. A local version of
	 * -1 sends the request with no time parameter; a stored version 20 gives the query ?time=20.
	 * Every exception, network or parsing, ends as false rather than propagating.
	 */
	@Override
	public boolean checkIfHasNewHotNovelFile() {
		boolean result = false;
		String uriPath = "http://updates.example:8080/appserver/checkHasNewHotNovelAction";
		try {
			long versionnumber = readHotnovelFileVersion();
			if(versionnumber!=-1){
				uriPath = uriPath +"?time="+versionnumber;
			}
			result = checkForNewFile(uriPath);

		} catch (MalformedURLException e) {
			e.printStackTrace();
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Sends a GET with a 5 s connect and 10 s read timeout, decodes the body as UTF-8, and decides
	 * by searching the text for "true" rather than parsing a structured reply.
	 */
	private boolean checkForNewFile(String uriPath) throws Exception {
		boolean result;
		URL url = new URL(uriPath);
		HttpURLConnection con = (HttpURLConnection)url.openConnection();
		con.setConnectTimeout(5 * 1000);
		con.setReadTimeout(10 * 1000);
		con.setRequestMethod("GET");
		InputStream is = con.getInputStream();
		byte[] data = readInputStream(is);
		String returnStr = new String(data, "utf-8");
		Log.d(tag, "checkIfHasNewHotNovelFile ,result="+returnStr);
		if (returnStr.indexOf("true")>0) {
			result = true;
		}else {
			result = false;
		}
		return result;
	}

	/**
	 * Same flow as checkIfHasNewHotNovelFile, using the version read from SITELISTPATH and the
	 * site list check endpoint.
	 */
	@Override
	public boolean checkIfHasNewSiteListFile() {
		boolean result = false;
		String uriPath = "http://updates.example:8080/appserver/checkHasNewSiteListAction";
		try {
			long versionnumber = readSiteListFileVersion();
			if (versionnumber != -1) {
				uriPath = uriPath + "?time="+versionnumber;
			}
			
			result = checkForNewFile(uriPath);
				
		} catch (MalformedURLException e) {
			e.printStackTrace();
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Same flow as checkIfHasNewHotNovelFile, using the version read from EVENTMATCHERPATH and its
	 * own check endpoint.
	 */
	@Override
	public boolean checkIfHasNewEventMatcherFile() {
		boolean result = false;
		String uriPath = "http://updates.example:8080/appserver/checkHasNewEventMatcherFileAction";
		try {
			long versionnumber = readEventMatcherFileVersion();
			if (versionnumber != -1) {
				uriPath = uriPath + "?time="+versionnumber;
			}
			
			result = checkForNewFile(uriPath);
				
		} catch (MalformedURLException e) {
			e.printStackTrace();
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Same flow as checkIfHasNewHotNovelFile, using the version read from SERVERCFGPATH and its
	 * own check endpoint.
	 */
	@Override
	public boolean checkIfHasNewServerInfoFile() {
		boolean result = false;
		String uriPath = "http://updates.example:8080/appserver/checkHasNewServerInfoFileAction";
		try {
			long versionnumber = readServerinfoFileVersion();
			if (versionnumber != -1) {
				uriPath = uriPath + "?time="+versionnumber;
			}
			
			result = checkForNewFile(uriPath);
				
		} catch (MalformedURLException e) {
			e.printStackTrace();
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}

	/**
	 * Stores the downloaded file at HOTNOVELPATH, the path readHotnovelFileVersion reads, so the
	 * next check sends the new version. Any exception becomes false.
	 */
	@Override
	public boolean downloadHotNovelFile() {
		String uriPath;
		String saveFilePath;
		boolean result = false;
		try {
			uriPath = "http://updates.example:8080/appserver/getNewHotNovelStaticFileAction";
			saveFilePath = BeeeyeConstant.HOTNOVELPATH ;
			result = downloadFile(uriPath, saveFilePath);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}


	/**
	 * Downloads to SITELISTPATH, which readSiteListFileVersion reads back; exceptions become
	 * false.
	 */
	@Override
	public boolean downloadSiteListFile() {

		String uriPath;
		String saveFilePath;
		boolean result = false;
		try {
			uriPath = "http://updates.example:8080/appserver/getNewPartnersiteStaticFileAction";
			saveFilePath = BeeeyeConstant.SITELISTPATH ;
			result = downloadFile(uriPath, saveFilePath);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	
	}
	
	/**
	 * Downloads to EVENTMATCHERPATH, which readEventMatcherFileVersion reads back; exceptions
	 * become false.
	 */
	@Override
	public boolean downloadEventMatcherFile() {

		String uriPath;
		String saveFilePath;
		boolean result = false;
		try {
			uriPath = "http://updates.example:8080/appserver/getNewEventMatcherStaticFileAction";
			saveFilePath = BeeeyeConstant.EVENTMATCHERPATH ;
			result = downloadFile(uriPath, saveFilePath);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	
	}
	
	/**
	 * Downloads to SERVERCFGPATH, which readServerinfoFileVersion reads back; exceptions become
	 * false.
	 */
	@Override
	public boolean downloadServerInfoFile() {

		String uriPath;
		String saveFilePath;
		boolean result = false;
		try {
			uriPath = "http://updates.example:8080/appserver/getNewServerInfoStaticFileAction";
			saveFilePath = BeeeyeConstant.SERVERCFGPATH ;
			result = downloadFile(uriPath, saveFilePath);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	
	}
	
	/**
	 * Fetches the URL and writes the body encrypted to saveFilePath, overwriting any existing
	 * file. Network errors before the stream opens propagate to the caller, while errors during
	 * encryption or writing are printed and reported as false.
	 */
	@Override
	public boolean downloadFile(String uriPath, String saveFilePath) throws Exception{
		URL url = new URL(uriPath);
		HttpURLConnection con = (HttpURLConnection)url.openConnection();
		con.setReadTimeout(10 * 1000);
		con.setRequestMethod("GET");
		InputStream is = con.getInputStream();

		if (is != null) {
			try {
				// The whole body is encrypted in memory before the output file is opened. A
				// failure here therefore leaves the previous file intact. The key matches the one
				// the read*Version methods decrypt with.
				byte[] encodedData =  CryptoTools.encrypt("CRYPTO_KEY_PLACEHOLDER",is);
				File file = new File(saveFilePath);
				// Creates missing parent directories so a first download on a fresh install can
				// write the file.
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(encodedData);
				fos.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the number in the first version element of the decrypted XML at HOTNOVELPATH, or -1
	 * when it cannot be read.
	 */
	@Override
	public long readHotnovelFileVersion() {
		String path = BeeeyeConstant.HOTNOVELPATH;
		File file = new File(path);
		long versionNumber;
		// Only the parent directory is checked here. If the directory exists but the file does
		// not, FileInputStream throws, and the catch below turns that into -1.
		if (!file.getParentFile().exists()) {
			Log.e(tag, "no hotnovel firmly file");
			return -1;
		}else {
			InputStream  inputStream;
			try {
				DocumentBuilderFactory  factory =  DocumentBuilderFactory.newInstance();
				DocumentBuilder  builder = factory.newDocumentBuilder();
				inputStream = new FileInputStream(file);
				InputStream afterDecode = CryptoTools.decrypt("CRYPTO_KEY_PLACEHOLDER",inputStream);
				Document  document = builder.parse(afterDecode);
				// A missing version element makes item(0) null, and the resulting exception is
				// caught as -1. Text such as "20" parses to 20; non-numeric text also gives -1.
				Element version = (Element) document.getElementsByTagName("version").item(0);
				String textValue = version.getTextContent();
				Log.d(tag, "get hotnovel version text:"+ textValue);
				versionNumber = Long.parseLong(textValue);
			} catch (Exception e) {
				e.printStackTrace();
				versionNumber = -1;
			}
		}

		return versionNumber;

	}

	/**
	 * Same steps as readHotnovelFileVersion for SITELISTPATH, additionally logging the exception
	 * message on failure.
	 */
	@Override
	public long readSiteListFileVersion() {
		String path = BeeeyeConstant.SITELISTPATH;
		File file = new File(path);
		long versionNumber;
		if (!file.getParentFile().exists()) {
			return -1;
		} else {
			InputStream inputStream;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				inputStream = new FileInputStream(file);
				InputStream afterDecode = CryptoTools.decrypt("CRYPTO_KEY_PLACEHOLDER",inputStream);
				Document document = builder.parse(afterDecode);
				Element version = (Element) document.getElementsByTagName("version")
						.item(0);
				String textValue = version.getTextContent();
				Log.d(tag, "get site list version text:"+textValue);
				versionNumber = Long.parseLong(textValue);
				Log.d(tag, "get site list version number:"+versionNumber);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(tag, e.getMessage());
				versionNumber = -1;
			}
		}

		return versionNumber;
	}
	
	/**
	 * Same steps as readHotnovelFileVersion for EVENTMATCHERPATH; any failure gives -1.
	 */
	public long readEventMatcherFileVersion() {
		String path = BeeeyeConstant.EVENTMATCHERPATH;
		File file = new File(path);
		long versionNumber;
		if (!file.getParentFile().exists()) {
			return -1;
		} else {
			InputStream inputStream;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				inputStream = new FileInputStream(file);
				InputStream afterDecode = CryptoTools.decrypt("CRYPTO_KEY_PLACEHOLDER",inputStream);
				Document document = builder.parse(afterDecode);
				Element version = (Element) document.getElementsByTagName("version")
						.item(0);
				String textValue = version.getTextContent();
				Log.d(tag, "get eventmatcher version text:"+textValue);
				versionNumber = Long.parseLong(textValue);
				Log.d(tag, "get eventmatcher version number:"+versionNumber);
			} catch (Exception e) {
				e.printStackTrace();
				versionNumber = -1;
			}
		}

		return versionNumber;
	}
	
	/**
	 * Same steps as readHotnovelFileVersion for SERVERCFGPATH; any failure gives -1.
	 */
	public long readServerinfoFileVersion() {
		String path = BeeeyeConstant.SERVERCFGPATH;
		File file = new File(path);
		long versionNumber;
		if (!file.getParentFile().exists()) {
			return -1;
		} else {
			InputStream inputStream;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				inputStream = new FileInputStream(file);
				if(inputStream==null){
					return -1;
				}
				InputStream afterDecode = CryptoTools.decrypt("CRYPTO_KEY_PLACEHOLDER",inputStream);
				Document document = builder.parse(afterDecode);
				Element version = (Element) document.getElementsByTagName("version")
						.item(0);
				String textValue = version.getTextContent();
				Log.d(tag, "get server.cfg version text:"+textValue);
				versionNumber = Long.parseLong(textValue);
				Log.d(tag, "get server.cfg version number:"+versionNumber);
			} catch (Exception e) {
				e.printStackTrace();
				versionNumber = -1;
			}
		}

		return versionNumber;
	}

	/**
	 * Returns a map that always holds the records read from the version file under READFROMFILE.
	 * NEEDTOUPDATE is added only when the POST to the server and the reading of its reply succeed.
	 */
	@Override
	public Map<String,List<DownLoadFileInfo>> checkNeedDownloadJsServerFile() {
		Map<String,List<DownLoadFileInfo>> result = new HashMap<String,List<DownLoadFileInfo>>();
		List<DownLoadFileInfo> haveVersionFiles = new ArrayList<DownLoadFileInfo>();
		List<DownLoadFileInfo> needToUpdateFiles = new ArrayList<DownLoadFileInfo>();
		String uriPath ="http://updates.example:8080/appserver//checkJsStaticFileUpdateAction";
		// Request body prefix; entries are appended as type_name_version and separated by commas,
		// for example checkForUpdateInfos=jsfile_main.js_12,staticfile_a.html_3.
		String existFileversion = "checkForUpdateInfos=";
		haveVersionFiles = readFileVersionData();
		result.put(READFROMFILE, haveVersionFiles);
		int number = haveVersionFiles.size();
		
		for (int i = 0; i < haveVersionFiles.size(); i++) {
			DownLoadFileInfo dlf = haveVersionFiles.get(i);
			// clientapk and helperfile records stay in the READFROMFILE list but are not reported
			// to the server.
			if (dlf.getType().equals("clientapk") || dlf.getType().equals("helperfile")) {
				continue;
			}
			String typeAndName = dlf.getType() + "_" + dlf.getFileName();
			Long value = dlf.getLatestVersion();
			if(i<number-1){
				existFileversion += typeAndName + "_" + value + ",";
			}else {
				existFileversion += typeAndName + "_" +value;
			}
		}
		
		HttpURLConnection con;
		try {
			con = (HttpURLConnection) new URL(uriPath).openConnection();
			con.setConnectTimeout(5000);
			con.setReadTimeout(10 * 1000);
			// Plain POST body with no explicit content type, encoded with the platform default
			// charset by getBytes.
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			OutputStream os = con.getOutputStream();
			os.write(existFileversion.getBytes());
			
			InputStream is = con.getInputStream();
			byte[] buf = new byte[1024];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int len =0;
			while ((len = is.read(buf)) != -1) {
				baos.write(buf,0,len);
			}
			String data = baos.toString();
			// The reply is decoded with the platform default charset and parsed as comma-separated
			// type_name_version entries.
			needToUpdateFiles = parseDataReturnedFromServer(data);
			
			result.put(NEEDTOUPDATE, needToUpdateFiles);
			if (needToUpdateFiles!=null && needToUpdateFiles.size()>0) {
				Log.d(tag, "需要下载的文件：");
				for (DownLoadFileInfo f : needToUpdateFiles) {
					Log.d(tag, f.toString());
				}
			}else {
				Log.d(tag, "不需要从服务器更新文件");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;

	}
	
	/**
	 * Reads the version file written by updateFileVersionInfo: an int count followed by that many
	 * serialized DownLoadFileInfo objects. If the file does not exist, the result is an empty list
	 * and nothing is rewritten.
	 */
	private List<DownLoadFileInfo> readFileVersionData() {
		List<DownLoadFileInfo> result = new ArrayList<DownLoadFileInfo>();
		boolean fileBroken = false;
		File file = new File(BeeeyeConstant.FILEVERSIONPATH);
		if (file.exists()) {
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);
				int number = ois.readInt();
				// A count of zero or less yields an empty list.
				if(number>0)
					for (int i = 0; i < number; i++) {
						DownLoadFileInfo df = null;
						try {
							df = (DownLoadFileInfo) ois.readObject();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
							// An entry whose class cannot be loaded is skipped and reading
							// continues with the next object.
							continue;
						}
						// Records without a latest version are dropped, so every returned record
						// has a non-null version.
						if (df.getLatestVersion()!=null) {
							result.add(df);
						}
						
					}
			} catch (Exception e) {
			    fileBroken = true;
				e.printStackTrace();
			}finally{
				try {
					fis.close();
				} catch (IOException e) {
				}
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
					}
				}
			}
		}
		// Rewrites the version file from the records that survived, so the next read starts from a
		// well-formed file.
		if(fileBroken){
			Log.d(tag, "fileversion文件损坏，开始重建..");
			updateFileVersionInfo(result);
			Log.d(tag, "重建 fileversion 完成");
		}
		
		return result;
	}


	/**
	 * Parses entries like jsfile_main.js_12. Entries for which
	 * StringUtil.checkSpecifiedCharNum(entry, "_") is not 2 are ignored. Null or empty input
	 * returns an empty list.
	 */
	private List<DownLoadFileInfo> parseDataReturnedFromServer(String data) {
		Log.d(tag, "得到的回应："+data);
		List<DownLoadFileInfo> needToUpdateFiles = new ArrayList<DownLoadFileInfo>();
		if (data!=null && !"".equals(data)) {
			String[] fileInfos = data.split(",");
			if(fileInfos==null){
				Log.e(tag, "split ',' not get any");
				Log.e(tag,"返回的数据 ："+data+" 不符合格式要求");
				return needToUpdateFiles;
			}else {
				int len = fileInfos.length;
				if (len>0) {
					for (int i = 0; i < len; i++) {
						String fileInfo = fileInfos[i];
						if (StringUtil.checkSpecifiedCharNum(fileInfo, "_")==2) {
							// For jsfile_main.js_12, index1 is 6 and index2 is 14. The type_name
							// part is jsfile_main.js and the value is 12.
							int index1 = fileInfo.indexOf("_");
							int index2 = fileInfo.indexOf("_", index1+1);
							String type_name = fileInfo.substring(0,index2);
							String value = fileInfo.substring(index2+1, fileInfo.length());
							Long valueL = 0l;
							try {
								valueL = Long.parseLong(value);
							} catch (Exception e) {
								// An entry whose version part is not a valid long is skipped
								// rather than stored with a default.
								continue;
							}
							// Continuing the example, fileName is main.js and type is jsfile, both
							// cut from type_name by the two underscore positions.
							String fileName = type_name.substring(index1+1, index2);
							String type  = type_name.substring(0,index1);
							DownLoadFileInfo dlfi = new DownLoadFileInfo();
							dlfi.setFileName(fileName);
							dlfi.setType(type);
							dlfi.setLatestVersion(valueL);
							needToUpdateFiles.add(dlfi);
						}
					}
				}
				
			}
		}
		return needToUpdateFiles;
		
	}

	/**
	 * Downloads every file the server flags plus every recorded file missing on disk. Each file
	 * goes to a temp path first, and only successful downloads are moved into place. Returns the
	 * records that downloaded successfully after rewriting the version file.
	 */
	@Override
	public List<DownLoadFileInfo> downloadLatestJsServerFile() {
		Map<String,List<DownLoadFileInfo>> dlfiMap =  checkNeedDownloadJsServerFile();
		List<DownLoadFileInfo> needUpdate = dlfiMap.get(NEEDTOUPDATE);
		List<DownLoadFileInfo> readFromFile = dlfiMap.get(READFROMFILE);
		List<DownLoadFileInfo> realDownLoadSuccess = new ArrayList<DownLoadFileInfo>();
		// Records that have a version but no file on disk are fetched again even when the server
		// does not list them.
		List<DownLoadFileInfo> fileNotExist = getLocalFileNotExist(readFromFile);
		if (fileNotExist.size()>0) {
			//把本地缺失的文件加入待下载列表
			if (needUpdate==null) {
				needUpdate = new ArrayList<DownLoadFileInfo>();
			} 
			// A missing file is added only if no needUpdate entry has the same type and file name,
			// so each file is requested once.
			for (DownLoadFileInfo dlf :fileNotExist) {
				boolean find = false;
				for (DownLoadFileInfo nu: needUpdate) {
					if (dlf.getType().equals(nu.getType()) && dlf.getFileName().equals(nu.getFileName())) {
						find= true;
						break;
					}
				}
				if (!find) {
					needUpdate.add(dlf);
				}
			}
		}

		Map<String,String> tmpToRealPaths = new HashMap<String,String>();
		if (needUpdate!=null && needUpdate.size()>0) {
			for (DownLoadFileInfo df :needUpdate) {
				boolean downloadOk = true;
				String type = df.getType();
				String fileName = df.getFileName();
				// Entries with a blank type or name cannot form a download URL or path and are
				// skipped.
				if(type==null || type.trim().equals("") || fileName==null || fileName.trim().equals("")){
					continue;
				}
				// Each name must resolve inside TMPPATH. A jsfile name must also resolve inside
				// JSPATH, and a staticfile name other than helperfile.zip must also resolve inside
				// SERVERPATH. Names failing these checks are logged and skipped.
				if (!isWithinDir(BeeeyeConstant.TMPPATH, fileName)
						|| (type.equals("jsfile") && !isWithinDir(BeeeyeConstant.JSPATH, fileName))
						|| (type.equals("staticfile") && !fileName.equals("helperfile.zip") && !isWithinDir(BeeeyeConstant.SERVERPATH, fileName))) {
					Log.e(tag, "invalid file name: " + df.toString());
					continue;
				}
				// Type and name go into the query string as they are, without URL encoding.
				String uriPath = "http://updates.example:8080/appserver/downloadLatestJsStaticFileVersionAction?type="+type+"&fileName="+fileName;
				String tmppath;
				try {
					Log.d(tag, "开始下载文件:"+df.toString());
					String savepath;
					if (df.getType().equals("staticfile")){
					// helperfile.zip is sent to HELPERPATH; every other static file goes into
					// SERVERPATH under its own name.
					if (df.getFileName().equals("helperfile.zip")) {
						savepath = BeeeyeConstant.HELPERPATH;
					} else {
						savepath = BeeeyeConstant.SERVERPATH +File.separator+ df.getFileName();
					}
					tmppath = BeeeyeConstant.TMPPATH +df.getFileName();
					try {
						downloadFileNoEncrypt(uriPath, tmppath);
						// The temp-to-target mapping is recorded only after downloadFileNoEncrypt
						// returns. A non-200 response or an empty body throws, so such files are
						// never moved.
						tmpToRealPaths.put(tmppath, savepath);
					} catch (Exception e) {
						downloadOk = false;
						e.printStackTrace();
					}
					}else if(df.getType().equals("jsfile")){
						savepath = BeeeyeConstant.JSPATH +File.separator+ df.getFileName();
						tmppath = BeeeyeConstant.TMPPATH +df.getFileName();
						try {
							downloadFileNoEncrypt(uriPath, tmppath);
							tmpToRealPaths.put(tmppath, savepath);
						} catch (Exception e) {
							downloadOk = false;
							e.printStackTrace();
						}
					}
					if (downloadOk) {
						realDownLoadSuccess.add(df);
						boolean replace = false;
						// Replaces the stored record for the same type and name with the new one.
						// The break right after remove and add stops the loop before it continues
						// over the changed list.
						for (DownLoadFileInfo ff:readFromFile) {
							if (ff.getType().equals(df.getType()) && ff.getFileName().equals(df.getFileName())) {
								readFromFile.remove(ff);
								readFromFile.add(df);
								replace = true;
								break;
							}
						}
						if (!replace) {
							readFromFile.add(df);
						}
					}
				} catch (Exception e) {
					Log.e(tag, e.getMessage());
				} 
				
				}

		}
		//复制下载的文件到目标路径
		for (String tmpPath : tmpToRealPaths.keySet()) {
			File oldFile = new File(tmpPath);
			String realPath = tmpToRealPaths.get(tmpPath);
			if (tmpPath.endsWith(".zip")) {
				FileUtil.deCompressFile(tmpPath, realPath);
			} else {
				File targetFile = new File(realPath);
				FileUtil.copyFile(oldFile, targetFile);
			}
			oldFile.delete();
		}
		// The version file is rewritten even when nothing was downloaded, persisting the current
		// contents of readFromFile.
		updateFileVersionInfo(readFromFile);
		return realDownLoadSuccess;
	}
	
	/**
	 * Resolves both paths canonically and checks the target against the base path plus a
	 * separator. For base /data/js, "a.js" gives /data/js/a.js and passes, while "../a.js" gives
	 * /data/a.js and fails. The trailing separator also rejects a sibling such as /data/jsx. An
	 * IOException counts as outside.
	 */
	private static boolean isWithinDir(String baseDir, String fileName) {
		try {
			File base = new File(baseDir).getCanonicalFile();
			String basePath = base.getPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			String target = new File(base, fileName).getCanonicalPath();
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Overwrites the version file with the count followed by each record, the format
	 * readFileVersionData expects. Errors are only logged, so a failed write can leave a partial
	 * file that the reader later treats as broken.
	 */
	private void updateFileVersionInfo(List<DownLoadFileInfo> readFromFile) {
		FileOutputStream foss = null;
		ObjectOutputStream oos = null;
		try {
			File file = new File(BeeeyeConstant.FILEVERSIONPATH);
			foss = new FileOutputStream(file);
			oos = new ObjectOutputStream(foss);
			int size = readFromFile.size();
			oos.writeInt(size);
			for (int s = 0; s < size; s++) {
				oos.writeObject(readFromFile.get(s));
			}
			oos.flush();
			foss.flush();
		} catch (Exception e) {
			Log.e(tag, "" + e);
		}finally{
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (foss != null) {
					foss.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
	}

	/**
	 * Any status other than 200 throws before the output file is created. A body of zero bytes
	 * throws only after an empty file has been written at savePath.
	 */
	private void downloadFileNoEncrypt(String uriPath, String savePath)
			throws Exception {
		URL url = new URL(uriPath);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setReadTimeout(10 * 1000);
		con.setRequestMethod("GET");
		if (HttpURLConnection.HTTP_OK != con.getResponseCode()) {
			throw new IOException("未获取到正确的服务器响应");
		}
		InputStream is = con.getInputStream();

		if (is != null) {
				File file = new File(savePath);
				
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(file);
				int currentReceiveLen = 0;
				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = is.read(buf)) != -1) {
					Log.d(tag, "获取到长度:"+len);
					fos.write(buf, 0, len);
					currentReceiveLen += len;
				}
				fos.flush();
				fos.close();
				is.close();
				if (currentReceiveLen==0) {
					throw new IOException("返回的文件流为不包含任何数据！");
				}
		} else {
			Log.e(tag, "返回的流为空");
			throw new IOException("返回的文件流为空");
		}
	}
	
	/**
	 * Same as the two-argument version, but after each chunk it reports the cumulative byte count
	 * and the Content-Length to receiveEvent. For reads of 1024, 1024 and 952 bytes, the calls are
	 * (1024, 3000), (2048, 3000) and (3000, 3000). A final count that differs from Content-Length
	 * throws after the file is written.
	 */
	private void downloadFileNoEncrypt(String uriPath, String savePath,ReceiveEvent receiveEvent)
			throws Exception {
		URL url = new URL(uriPath);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setReadTimeout(10 * 1000);
		con.setRequestMethod("GET");
		if (HttpURLConnection.HTTP_OK != con.getResponseCode()) {
			throw new IOException("未获取到正确的服务器响应");
		}
		Log.d(tag, "con.getContentLength()="+con.getContentLength());
		InputStream is = con.getInputStream();
		int total = con.getContentLength();

		if (is != null) {
				File file = new File(savePath);
				
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(file);
				int currentReceiveLen = 0;
				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = is.read(buf)) != -1) {
					Log.d(tag, "获取到长度:"+len);
					fos.write(buf, 0, len);
					currentReceiveLen += len;
					if (receiveEvent!=null) {
						receiveEvent.onReceive(currentReceiveLen,total);
					}
					
				}
				fos.flush();
				fos.close();
				is.close();
				if (currentReceiveLen==0) {
					throw new IOException("返回的文件流为不包含任何数据！");
				}
				if (currentReceiveLen!=total) {
					throw new IOException("文件数据未获取完整！");
				}
		} else {
			Log.e(tag, "返回的流为空");
			throw new IOException("返回的文件流为空");
		}
	}
	
	/**
	 * Lists JSPATH and SERVERPATH once and matches records by file name against their direct
	 * entries only. For jsfile and non-zip staticfile records, the name must be found in the
	 * matching directory. helperfile.zip is found only if HELPERPATH exists, and any other zip
	 * counts as missing. Records of any other type count as missing unless their type is
	 * clientapk.
	 */
	private List<DownLoadFileInfo> getLocalFileNotExist(List<DownLoadFileInfo> haveVersionFiles){
		List<DownLoadFileInfo> fileNotExist = new ArrayList<DownLoadFileInfo>();
		if (haveVersionFiles == null || haveVersionFiles.size()==0) {
			   return fileNotExist;
		}
		
		  File jsDir = new File(BeeeyeConstant.JSPATH);
		  File[] jsFiles = jsDir.listFiles();
		  File serverFileDir = new File(BeeeyeConstant.SERVERPATH);
		  File[] serverFiles = serverFileDir.listFiles();
		   boolean find;
		  for (DownLoadFileInfo dlf :haveVersionFiles) {
			  find = false;
			  if(dlf.getType().equals("jsfile")){
				  if (jsFiles==null || jsFiles.length<=0) {
					  find = false;
				}else {
					for (int i = 0; i < jsFiles.length; i++) {
						if (jsFiles[i].getName().equals(dlf.getFileName())) {
							find = true;
							break;
						}
					}
				}
			  }else if(dlf.getType().equals("staticfile")) {
				   if (!dlf.getFileName().endsWith(".zip")) {
					  if (serverFiles==null || serverFiles.length<=0) {
						  find = false;
						}else {
							for (int i = 0; i < serverFiles.length; i++) {
								if (serverFiles[i].getName().equals(dlf.getFileName())) {
									find = true;
									break;
								}
							}
						}
				}else {
					if (dlf.getFileName().equals("helperfile.zip")) {
						 find = FileUtil.isFileExist(BeeeyeConstant.HELPERPATH);
					} 
				}
				
			} 
			  if (!find && !dlf.getType().equals("clientapk")) {
				  Log.w(tag, "有版本信息，但是文件不存在："+dlf.toString()); 
				  fileNotExist.add(dlf);
			}
		}
		  
		  return fileNotExist;
		

	}

	/**
	 * Returns an empty map if the request fails or the reply has no boolean need field; otherwise
	 * need is always present, with the other fields defaulting when absent.
	 */
	@Override
	public Map checkIfClientApkHasNewVersion(int versionCode,Map<String,String> additionalInfos) {
		String uriPath = "http://updates.example:8080/appserver//checkIfApkHasNewVersionAction";
		// Body starts with the current version code; each extra entry is appended as &key=value
		// without encoding.
		String existFileversion = "checkForUpdateInfos="+versionCode;
		if (additionalInfos!=null && additionalInfos.size()>0) {
			for (String key : additionalInfos.keySet()) {
				existFileversion += "&" + key +"=" +additionalInfos.get(key);
			}
		}
		Log.d(tag, "参数："+existFileversion);
		Map<String,Object> result = new HashMap<String,Object>();
		
		HttpURLConnection con;
		try {
			con = (HttpURLConnection) new URL(uriPath).openConnection();
			con.setConnectTimeout(5000);
			con.setReadTimeout(10 * 1000);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			OutputStream os = con.getOutputStream();
			os.write(existFileversion.getBytes());
			
			InputStream is = con.getInputStream();
			byte[] buf = new byte[1024];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int len =0;
			while ((len = is.read(buf)) != -1) {
				baos.write(buf,0,len);
			}
			  JSONObject jo = new JSONObject(baos.toString("utf-8"));
				boolean need = jo.getBoolean("need");
				int newVersionCode = 0;
				long datevalue = 0;
				String version = "";
				String description = "";
				long fileSize = -1;
				// Fields are read in order inside one try. If version is missing, for example,
				// datevalue and description keep their defaults even when present, while
				// versioncode, read earlier, is kept.
				try {
					newVersionCode = jo.getInt("versioncode");
					version = jo.getString("version");
	                datevalue = jo.getLong("datevalue");
					description = jo.getString("description");
					// The description arrives URL-encoded and is decoded as UTF-8 before being
					// stored.
					description = URLDecoder.decode(description, "utf-8");
					
					try {
						// filesize is optional on its own; without it the value stays -1 while the
						// other fields are kept.
						fileSize = jo.getLong("filesize");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				

				result.put("need", need);
				result.put("version", version);
				result.put("datevalue", datevalue);
				result.put("description", description);
				result.put("versioncode", newVersionCode);
				result.put("filesize", fileSize);
			
		
			Log.d(tag, "检查客户端是否需要更新的结果："+result);
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return result;
	}
	

	
	/**
	 * Expects the map from checkIfClientApkHasNewVersion. A missing need value, or one that is not
	 * a Boolean, returns false without downloading. force overrides need being false.
	 */
	@Override
	public boolean downLoadLatestApkFile(Map<String,Object> checkFromServer,boolean force,ReceiveEvent receiveEvent) {
		 boolean result =true;
		 boolean need;
		 if (checkFromServer.get("need")!=null) {
			try {
				need = (Boolean) checkFromServer.get("need");
				if (!need && !force){
					Log.i(tag, "传入的参数表示不需要更新，将退出更新");
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			Log.e(tag, "传入的参数有问题："+checkFromServer+"，将退出更新");
			return false;
		}
		String uriPath = "http://updates.example:8080/appserver//getLatestVersionClientApkAction";
		try {
			// The APK is always saved under the same fixed name in CLIENTAPKPATH, so each download
			// replaces the previous one.
			String savepath = BeeeyeConstant.CLIENTAPKPATH +File.separator+ "shugo.apk";
			downloadFileNoEncrypt(uriPath, savepath,receiveEvent);
			
			// onReceiveComplete fires only after the download passed its status, empty-body and
			// length checks.
			if (receiveEvent!=null) {
				receiveEvent.onReceiveComplete(savepath);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} 
		return result;
	}

	@Override
	public boolean checkIfHelperFileHasNewVersion() {
		return true;
	}

	@Override
	public boolean downLoadLatestHelperFile() {
		return true;
	}

	/**
	 * Joins the entries as key=value pairs separated by &, without encoding, and posts them.
	 * Failures are printed and never reported to the caller.
	 */
	@Override
	public void sendVisitInfo(Map<String, String> visitInfos) {
		String params = "";
		if (visitInfos!=null && visitInfos.size()>0) {
			for (String key : visitInfos.keySet()) {
				if (!params.equals("")) {
					params += "&" + key +"=" +visitInfos.get(key);
				} else {
					params += key +"=" +visitInfos.get(key);
				}
			}
		}
		Log.d(tag, "visit params:"+params);
		try {
				URL url = new URL("http://updates.example:8080/appserver//sendVisitInfoAction");
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				con.setConnectTimeout(5000);
				con.setReadTimeout(10 * 1000);
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				OutputStream os = con.getOutputStream();
				os.write(params.getBytes());
				
				// getInputStream makes the connection send the request and wait for the reply; the
				// body is then read to the end and discarded.
				InputStream is = con.getInputStream();
				byte[] buf = new byte[1024];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int len =0;
				while ((len = is.read(buf)) != -1) {
					baos.write(buf,0,len);
				}
			     
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	


}
