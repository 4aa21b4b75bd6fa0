/*
 * Static helpers for local files: copying one file to one or many targets, writing a string to a
 * file, reading a file into a string, checking existence, deleting single files or whole trees,
 * and extracting zip archives. Most methods report failure by returning false or an empty string
 * after printing the stack trace, rather than by throwing. Writers create missing parent
 * directories before opening their output. Zip extraction compares each entry's canonical path
 * with the release directory and skips entries that resolve outside it.
 */
package com.cysanor.beeeye.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * 保存文件时使用到的工具类
 * 
 * */
public class FileUtil {

	/**
	 * This log tag is shared by every method in the class.
	 */
	private static String tag ="FileUtil";
	/**
	 * 复制文件
	 * @param oriFile 原始文件
	 * @param targetFile 目标文件
	 * @return 是否复制成功，当原始文件不存在或任一参数为文件夹时返回false
	 * */
	public static boolean copyFile(File oriFile,File targetFile){
		if(oriFile == null || targetFile == null){
			return false;
		}
		if(oriFile.isDirectory() || targetFile.isDirectory()){
			return false;
		}
		
	 	// The parent directories must exist before FileOutputStream opens the target, or the open
	 	// throws FileNotFoundException.
	 	if(!targetFile.getParentFile().exists()){
	 		targetFile.getParentFile().mkdirs();
		}
		
	 	FileOutputStream fos =null;
	 	FileInputStream fis = null;
	 	try {
	 		fos = new FileOutputStream(targetFile);
			fis = new FileInputStream(oriFile);
			// The copy runs in 1024-byte chunks, and only len bytes are written each pass, so a
			// short final read adds no leftover bytes from the previous chunk.
			byte[] buff = new byte[1024];
			int len ;
			while((len = fis.read(buff)) != -1){
				fos.write(buff, 0, len);
			}
			fos.flush();
			
	 	} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		return true;
	}
	
	/**
	 * 复制文件到多个目标文件里
	 * @param oriFile 原始文件
	 * @param targetFileNames 目标文件名字列表
	 * */
	public static void copyToFiles(File oriFile, String targetDir, List<String> targetFileNames){
		// A null source or a null or empty name list returns without copying anything, and
		// targetDir itself is not checked.
		if(oriFile == null || targetFileNames == null || targetFileNames.isEmpty()){
			return ;
		}
		for(String targetFileName : targetFileNames){
			File outFile = new File(targetDir,targetFileName);
			// Each copy's result is ignored, so one failed target does not stop the copies to the
			// remaining names.
			FileUtil.copyFile(oriFile, outFile);
		}
	}
	/**
	 * 保存数据到指定的文件里
	 * @param oriData 准备保存的内容
	 * @param targetPath 保存到哪个文件里
	 * @param charset
	 * @return 是否保存成功
	 * 
	 * */
	public static boolean saveFile(String oriData, String targetPath,String charset){
		Log.d(tag,"saveFile  targetPath=" + targetPath);
		File file = new File(targetPath);
		if(!file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		if(file.isDirectory()){
			Log.e(tag,"");
			return false;
		}
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			// A null or empty charset encodes with the platform default. An unknown charset name
			// throws UnsupportedEncodingException, which is caught below and returned as false.
			if(charset == null || charset.equals("")){
				os.write(oriData.getBytes());
			}else{
				os.write(oriData.getBytes(charset));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			if(os != null){
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
	
	/**
	 * 从本地路径读取文件
	 * @param charset 什么格式进行读取
	 * */
	public static String readLocalFile(String filePath,String charset){
		String result ;
		try {
			File file = new File(filePath);
			// A missing file only logs an error and falls through to return "". That is the same
			// value an empty file or a read failure produces.
			if(file.exists()){
				FileInputStream fis = new FileInputStream(file);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len ;
				while(true){
					len = fis.read(buffer);
					if(len == -1){
						break;
					}
					baos.write(buffer, 0, len);
				}
				fis.close();
				// When charset is null, the bytes are decoded with the platform default charset.
				if(charset != null){
					result = baos.toString(charset);
				}else{
					result = baos.toString();
				}
				return result;
			}else{
				Log.e(tag, "文件：" + filePath +" 不存在");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * 判断文件是否存在
	 * */
	public static boolean isFileExist(String filePath){
		File file = new File(filePath);
		return file.exists();
	}
	
	/**
	 * 删除单个文件
	 * @param filePath 要删除的文件的完整路径
	 * @return 是否删除成功，文件不存在或为文件夹时返回false
	 **/
	public static boolean deleteSingleFile(String filePath) {
		File file = new File(filePath);
		// The result is true only when the path exists, is not a directory and File.delete
		// succeeds.
		if(file.exists()){
			if(file.isDirectory()){
				return false;
			}else{
				return file.delete();
			}
			
		}else{
			return false;
		}
	}
	
	/**
	 * 递归删除文件
	 * */
	public static void deleteFileRecursively(String filePath){
		File file = new File(filePath);
		FileUtil.deleteFileRecursively(file);
	}
	/**
	 * Deletion is depth-first, clearing a directory's children before the directory itself because
	 * File.delete fails on a non-empty directory. No delete result is reported back.
	 */
	public static void deleteFileRecursively(File path){
		
		if(path.exists()){
			if(path.isDirectory()){
				File[] files = path.listFiles();
				for(File f : files){
					deleteFileRecursively(f);
				}
				path.delete();
			}else{
				path.delete();
			}
		}
	}
	
	/**
	 * 解压文件
	 * @param zipFilePath zip文件路径
	 * @param releasePath 释放到哪个路径下,如果该路径不存在,则会尝试创建该文件
	 * @return 是否解压成功
	 * 
	 * */
	public static boolean deCompressFile(String zipFilePath,String releasePath){
		// This passes a null exclude list, so every entry inside the release path is extracted.
		return FileUtil.deCompressFile(zipFilePath, releasePath,null);
	}
	
	/**
	 * 解压文件
	 * @param zipFilePath zip文件路径
	 * @param releasePath 释放到哪个路径下,如果该路径不存在,则会尝试创建该文件
	 * @param excludeFileNames 哪些文件不进行解压
	 * @return 是否解压成功
	 * 
	 * */
	public static boolean deCompressFile(String zipFilePath,String releasePath,List<String> excludeFileNames){
		Log.d(tag,"zipFilePath=" + zipFilePath + ",releasePath=" + releasePath);
		
			File file = new File(zipFilePath);
			if(!file.exists()){
				Log.e(tag, "不存在路径为 :" + zipFilePath + " 的zip文件，无法实现解压!" );
			}
		try {
			// The archive is opened twice: the ZipInputStream walks the entries in order, while
			// the ZipFile supplies each entry's data through getInputStream.
			ZipFile zipFile = new ZipFile(file);
			ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(file));
			ZipEntry zipEntry = null;
			while((zipEntry = zipInputStream.getNextEntry()) != null){
				String fileName = zipEntry.getName();
				// For example, releasePath "/sd/out" with entry "a/b.txt" gives "/sd/out/a/b.txt".
				// An entry named "../x" resolves canonically to "/sd/x" and is skipped by the
				// check below.
				String fullPath = releasePath + File.separator + fileName;
				File temp = new File(fullPath);
				if(!isInsideDir(releasePath, temp)){
					Log.e(tag, "fileName=" + fileName + " 不在解压路径 " + releasePath + " 之内，将不进行解压");
					continue;
				}
				if(zipEntry.isDirectory()){
					// Directory entry names end in "/", so the last character is dropped and
					// "img/" becomes "img". mkdir creates only that one level, and files in nested
					// folders get their parents from the mkdirs call further down.
					String dirName  = fileName.substring(0, fileName.length()-1);
					File f = new File(releasePath + File.separator +dirName);
					f.mkdir();
					zipInputStream.closeEntry();
					continue;
				}else if((excludeFileNames != null && excludeFileNames.contains(fileName))){
					Log.d(tag, "fileName=" + fileName + " 包含在excludeFileNames列表里，将不进行解压");
					continue;
				}else{
					if(!temp.getParentFile().exists()){
						temp.getParentFile().mkdirs();
					}
					OutputStream os = new FileOutputStream(temp);
					InputStream is = zipFile.getInputStream(zipEntry);
					int len;
					// Data is copied one byte at a time: read() returns each byte as 0–255, or -1
					// at the end of the entry.
					while((len = is.read()) != -1){
						os.write(len);
					}
					os.close();
					is.close();
					zipInputStream.closeEntry();
				}
				
			}
			zipInputStream.close();
			zipFile.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * 判断目标文件是否位于指定目录之内
	 * */
	private static boolean isInsideDir(String baseDir, File target) throws IOException {
		// Canonical paths resolve ".", ".." and symbolic links, so the comparison is made on real
		// locations.
		String basePath = new File(baseDir).getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// Ending the prefix with a separator stops a sibling such as "/sd/out2" from passing as
		// inside "/sd/out".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
	
	
}
