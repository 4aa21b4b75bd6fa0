package com.cysanor.beeeye.util;

public class StringUtil {
	/**
	 * @param oriString original string
	 * @param needStr the string need to search
	 * @return the number of String needStr in oriString
	 */
	public static int checkSpecifiedCharNum(String oriString,String needStr)
	{
		String findStr=oriString;
		int index;
		int retNum=0;
		
		// an empty needStr would match at index 0 forever
		if(needStr.length() == 0)
		{
			return 0;
		}
		
		while( (index = findStr.indexOf(needStr)) >= 0 )
		{
			retNum++;
			// Skipping past the whole match keeps counts non-overlapping: "aaaa" with "aa" gives
			// 2, not 3.
			findStr = findStr.substring(index + needStr.length() );
		}
		return retNum;
	}
	
	/**
	 * @param url String
	 * @return url哈希值字符串
	 */
	public static String randomurl(String url){
		if(url!=null&&!"".equals(url)){
			return new StringBuilder().append(hashCode(url, 0)).toString();
		}else{
			return "";
		}
	}
	
	/**
	 * 提取url字符串哈希值
	 * @param str 字符串
	 * @param h 初始哈希值,为0时才计算
	 * @return 哈希值
	 */
	public static int hashCode(String str,int h) {
	        int len = str.length();
	        int off = 0;
	        char val[] = str.toCharArray();

	        // A non-zero h is returned unchanged; otherwise this is the String.hashCode formula,
	        // wrapping on int overflow.
	        if (h == 0 && len > 0) {
		            for (int i = 0; i < len; i++) {
			                h = 31*h + val[off++];
			            }
		        }
	        return h;
	    }
	 
	
}
