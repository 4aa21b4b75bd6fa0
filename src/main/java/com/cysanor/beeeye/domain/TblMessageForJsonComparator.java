/*
 * Orders messages by subtracting their ids, and sends null elements after all non-null ones.
 */
package com.cysanor.beeeye.domain;

import java.util.Comparator;

/**
 * 按id从大到小排序，null排在最后
 */
public class TblMessageForJsonComparator implements Comparator<TblMessageForJson>{

	@Override
	public int compare(TblMessageForJson t1, TblMessageForJson t2) {
		int flag = 0;
		if(t1==null && t2==null){
			flag = 0;
		}else if(t1==null && t2!=null){
			flag = 1;
		}else if(t1!=null && t2==null){
			flag = -1;
		}else{
			// For example, ids 3 and 5 give 2, so t1 sorts after t2.
			long l = t2.getId()-t1.getId();
			flag = (int)l;
		}
		return flag;
	}

}
