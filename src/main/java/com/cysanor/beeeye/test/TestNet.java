/*
 * Android instrumentation tests that call the network service (CommunicationServiceImpl) and the
 * server-data reader (ServerDataReaderImpl) and print what they return. None of them asserts
 * anything, so a test fails only if a call throws. Each test creates its own service object, so
 * the tests share no in-memory state. The APK download test first runs the version check and then
 * passes that check's result map to the download call.
 */
package com.cysanor.beeeye.test;

import android.test.AndroidTestCase;

import com.cysanor.beeeye.domain.DownLoadFileInfo;
import com.cysanor.beeeye.domain.Hotnovel;
import com.cysanor.beeeye.domain.HotnovelCatagory;
import com.cysanor.beeeye.domain.NodeDescription;
import com.cysanor.beeeye.domain.Partnersite;
import com.cysanor.beeeye.service.CommunicationServiceImpl;
import com.cysanor.beeeye.service.ServerDataReaderImpl;

import java.util.List;
import java.util.Map;

/**
 * 测试互联网访问相关的功能
 * */
public class TestNet extends AndroidTestCase{
	
	
	  /**
     * 从服务端下载内容抽取的配置文件
     * */
    public void testdownloadLatestServerFile() throws Exception{
    	
    	// A new service object is made for this test, and the returned list is printed whole
    	// through its toString rather than item by item.
    	CommunicationServiceImpl ccsi = new CommunicationServiceImpl();
    	System.out.println(ccsi.downloadLatestJsServerFile());
    	
    } 
    
	  /**
     * 测试文件的读取业务类是否正常
     * */
    public void testReadSiteFile() throws Exception{
    	 ServerDataReaderImpl sdri = new ServerDataReaderImpl();
    	 List<Partnersite> pss = sdri.readPlainPartnersiteStaticFile();
    	 // A null list and an empty list both print "pss is null", so an empty file and a failed
    	 // read give the same output.
    	 if(pss != null && pss.size() >0){
    		 for(Partnersite ps : pss){
    			 System.out.println(ps.toString());
    		 }
    	 }else{
    		 System.out.println("pss is null");
    	 }
     }
  
    /**
     * 测试读取内容抽取规则的文件
     * */
    public void testReadExtractContentFile() throws Exception{
    	ServerDataReaderImpl sdri = new ServerDataReaderImpl();
   	 // Only a null map is guarded. When the map is non-null, both "contentRule" and "titleRule"
   	 // must be present, because each list is iterated without a null check.
   	 Map<String,List<NodeDescription>> result = sdri.getAllExtractContentRule();
   	 if(result != null){
	   	 List<NodeDescription> contentRules = result.get("contentRule");
	   	 List<NodeDescription> titleRules = result.get("titleRule");
	   	 System.out.println("=====  content rules ======");
	   	 for(NodeDescription nd : contentRules){
	   		 System.out.println(nd.getPath());
	   	 }
	   	 System.out.println("=====  title rules ======");
	   	 for(NodeDescription nd: titleRules){
	   		 System.out.println(nd.getPath());
	   	 }
   	 }
    }
    
    /**
     * 读取热门小说的静态文件
     * */
    public void testReadHotnovelList() throws Exception{
    	ServerDataReaderImpl sdri = new ServerDataReaderImpl();
    	// There is no null guard here, so the reader must return a list (possibly empty) for the
    	// loop to run.
    	List<Hotnovel> hns = sdri.readPlainHotnovelStaticFile();
    	for(Hotnovel hn : hns){
    		System.out.println(hn.toString());
    	}
    	 
    }
    
    
    public void testReadHotnovelIntoCatagory() throws Exception{
    	ServerDataReaderImpl sdri = new ServerDataReaderImpl();
    	// Each category carries a name, an order value and its own novel list, and is printed as a
    	// header followed by one novel name per line.
    	List<HotnovelCatagory> cas = sdri.getHotnovelsByCatagory();
    	for(HotnovelCatagory ca : cas){
    		System.out.println("catagory == " + ca.getCatagoryName() + "," + ca.get_order());
    		System.out.println("====hotnovels ==  ");
    		List<Hotnovel> hns = ca.getHotnovels();
    		for(Hotnovel hn : hns){
    			System.out.println(hn.getName());
    		}
    	}
    }

    /**
     * 测试获取js文件的下载
     * */
	public void testDownLoadJsStaticFile(){
		CommunicationServiceImpl ccsi = new CommunicationServiceImpl();
		// This is the same download call as testdownloadLatestServerFile, but here each
		// DownLoadFileInfo is printed on its own line.
		List<DownLoadFileInfo> slf = ccsi.downloadLatestJsServerFile();
		
		for(DownLoadFileInfo s : slf){
			System.out.println(s);
		}
	}
	/**
	 * 测试apk版本是否有更新
	 * 
	 * */
	public void testCheckapkVersion(){
		CommunicationServiceImpl ccsi = new CommunicationServiceImpl();
		
		// The check is made against client version 2 with a null second argument, and every entry
		// of the result map is printed as key=value.
		Map<String,Object> result = ccsi.checkIfClientApkHasNewVersion(2, null);
		System.out.println("打印结果：\n");
		for(String key : result.keySet()){
			System.out.println(key +"=" + result.get(key));
		}
	}
	/**
	 *  下载最新的安装文件
	 * */
	public void testDownLoadLatestApkFile(){
		CommunicationServiceImpl ccsi = new CommunicationServiceImpl();
		
		Map<String,Object> result = ccsi.checkIfClientApkHasNewVersion(2, null);
		System.out.println("checkversion打印结果：\n");
		for(String key : result.keySet()){
			System.out.println(key +"=" + result.get(key));
		}
		// The map from the version check is passed in unchanged, so what gets downloaded depends
		// on what the check put there. The boolean outcome is only printed.
		boolean downResult = ccsi.downLoadLatestApkFile(result, false, new PrintReceiveEvent());
		System.out.println("download result=" + downResult);
	}
   
    
    
}
