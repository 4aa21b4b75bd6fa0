/*
 * Fetches the latest messages from a remote HTTP endpoint and parses the JSON reply into an
 * OutPutMessage with Gson. getLatestMessage builds a GET query from the device code, receive time
 * and maximum message count. It then reads the whole body through readInputStream before parsing.
 * Local history is handed to a new MessageDaoImpl on each call, so the service keeps no state of
 * its own.
 */
package com.cysanor.beeeye.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.cysanor.beeeye.dao.MessageDao;
import com.cysanor.beeeye.dao.MessageDaoImpl;
import com.cysanor.beeeye.domain.OutPutMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UserMessageServiceImpl implements UserMessageService {

	/**
	 * Returns null in three cases: the request or read throws, the body is empty, or Gson fails to
	 * parse it. Callers must check for null.
	 */
	@Override
	public OutPutMessage getLatestMessage(String imeiCode, long receiveTime,
			long maxMessgeNumber) {
		String urlStr = "http://api.example:8080/appserver//getLatestMessageAction";
		urlStr = urlStr+"?imeiCode="+imeiCode;
		urlStr = urlStr+"&receiveTime="+receiveTime;
		urlStr = urlStr+"&maxMessgeNumber="+maxMessgeNumber;
		System.out.println("new url:"+urlStr);
		String result = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// 5 * 1000 = 5000 ms to open the connection, 10 s for each read.
			con.setConnectTimeout(5 * 1000);
			con.setReadTimeout(10 * 1000);
			con.setRequestMethod("GET");
			// The request is sent here. For a status of 400 or more, HttpURLConnection throws an
			// IOException, which the catch below turns into a null result.
			InputStream is = con.getInputStream();
			byte[] data = readInputStream(is);
			result = new String(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		OutPutMessage outPutMessage=null;
		if(result!=null&&!result.equals("")){
			try {
				GsonBuilder gb = new GsonBuilder();
				Gson gson = gb.create();
				// Gson fills OutPutMessage fields by matching JSON names. A parse exception is
				// printed and outPutMessage stays null.
				outPutMessage = gson.fromJson(result,
						new TypeToken<OutPutMessage>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return outPutMessage;
	}
	
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes it. The stream is
	 * closed only when reading ends without an exception.
	 */
	private static byte[] readInputStream(InputStream inStream) throws Exception{  
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
        byte[] buffer = new byte[1024];  
        int len = -1;  
        while( (len=inStream.read(buffer)) != -1){  
            outStream.write(buffer, 0, len);  
        }  
        inStream.close();  
        return outStream.toByteArray();  
    }

	@Override
	public OutPutMessage getLocalHistoryMessages() {
		MessageDao messageDao = new MessageDaoImpl();
		return messageDao.getLocalHistoryMessages();
	}


}
