/*
 * Android test cases that call UserSettingReaderImpl's setting, storage-size and temp-file
 * operations and print their results. setUp builds a new reader before every test method.
 */
package com.cysanor.beeeye.test;

import android.test.AndroidTestCase;

import com.cysanor.beeeye.service.UserSettingReaderImpl;

public class TestUserReader extends AndroidTestCase{
	
	
	/**
	 * This field is replaced by setUp before each test, so tests share no reader instance.
	 */
	private UserSettingReaderImpl reader;
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		reader = new UserSettingReaderImpl();
	}
	
	/**
	 * 测试是否同意客户协议
	 * */
	public void testUserAgreeLicense() throws Exception{
		System.out.println("agree license : " + reader.isUserAgreeLicense());
	}
	/**
	 *  测试使用帮助
	 * */
	public void testUserReadHelperFile() throws Exception{
		System.out.println("read helper file : " + reader.isUserHasReadHelperFile());
	}
	
	/**
	 * 修改是否同意客户协议的地方
	 * */
	public void testSetUserAgreeLicense() throws Exception{
		// This writes false to the stored setting, which changes what testUserAgreeLicense reads
		// if it runs afterwards.
		reader.changeUserAgreeLicense(false);
	}
	
	/**
	 * 设置是否阅读使用帮助
	 * */
	public void testSetUserReadHelperFile() throws Exception{
		reader.userReadHelperFile();
	}
	
	/**
	 * 测试用户内存卡余下空间 
	 * */
	public void testUserSdcardAvailableSize() throws Exception{
		System.out.println(reader.getUserSdcardAvailableSizeInMb());
	}
	
    /**
    *测试是否能将章节文件从本机上删除(针对所有用户)
    * */
	public void testClearChapterTmpFile() throws Exception{
		// The deletion acts on device storage, and nothing is printed or checked afterwards.
		reader.clearTmpFile();
	} 
	
	
}
