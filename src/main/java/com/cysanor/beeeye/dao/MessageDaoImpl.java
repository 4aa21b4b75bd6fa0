/*
 * Keeps the message history in one UTF-8 JSON file that Gson reads and writes whole. Every public
 * method first reloads the file through loadFromFile into the shared outPutMessage field, so no
 * state carries over between calls. Changes are written back through saveToFile, which sorts the
 * list with TblMessageForJsonComparator before serializing. The single-message save wraps its
 * argument in a list and passes it to the list save, and the unread count comes from
 * getUnreadMessages.
 */
package com.cysanor.beeeye.dao;

import com.google.gson.Gson;
import com.cysanor.beeeye.cons.BeeeyeConstant;
import com.cysanor.beeeye.domain.OutPutMessage;
import com.cysanor.beeeye.domain.TblMessageForJson;
import com.cysanor.beeeye.domain.TblMessageForJsonComparator;
import com.cysanor.beeeye.util.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageDaoImpl implements MessageDao {
    /*
     * 本地文件中最大信息个数
     */
    private static final int MAX_MESSAGE_NUMBER = 1000;// 1000条
    /*
     * 文件名
     */
    private static final String FILE_NAME = BeeeyeConstant.MESSAGE_HISTORY_FULL_PATH;
    /**
     * Every public method overwrites this with a fresh load, so it only mirrors the last read;
     * after a load it is null when the file is missing or empty.
     */
    private OutPutMessage outPutMessage;// 信息实体，注意，信息实体的messages可以为null
    private Gson gson = new Gson();
    @Override
    public void save(TblMessageForJson tblMessageForJson,long receiveTime) {
        // A null message is ignored and leaves the file untouched.
        if(tblMessageForJson!=null){
            List<TblMessageForJson> list=new ArrayList<TblMessageForJson>();
            list.add(tblMessageForJson);
            save(list,receiveTime);           
        }
    }

    @Override
    public void deleteById(long msgId) {
        // Only the first message whose id equals msgId is removed; the file is rewritten and
        // re-sorted even when nothing matches.
        outPutMessage=loadFromFile();
        int delete=-1;//记录要删除项的索引，默认为-1，也就是说没有找到
        List<TblMessageForJson> list=null;
        //检查是否为空
        if(outPutMessage!=null&&outPutMessage.getMessages()!=null){
            list=outPutMessage.getMessages();
            for (int i = 0; i < list.size(); i++) {
                TblMessageForJson tmfj=list.get(i);
                if(tmfj.getId()==msgId){
                    delete=i;
                    break;
                }
            }
        }
        //执行删除
        if(list!=null&&delete>=0){
            list.remove(delete);
        }
        saveToFile(outPutMessage);
    }

    @Override
    public TblMessageForJson findById(long id) {
        outPutMessage=loadFromFile();
        if(outPutMessage!=null&&outPutMessage.getMessages()!=null){
            List<TblMessageForJson> list=outPutMessage.getMessages();
            for (int i = 0; i < list.size(); i++) {
                TblMessageForJson tmfj=list.get(i);
                if(tmfj.getId()==id)
                    return tmfj;
            }
        }
        return null;
    }

    @Override
    public List<TblMessageForJson> findAll() {
        outPutMessage=loadFromFile();
        // Returns null when there is no stored history, and may also return null when the stored
        // record has no message list.
        return (outPutMessage==null)?null:outPutMessage.getMessages();
    }

    /*
     * 可以接受null对象，如果outPutMessage为null则自动创建一个outPutMessage
     * 情况包括
     * 1、如果全新的则直接保存
     * 2、如果有旧的，则旧的更新为新的
     * receiveTime小于0时不更新接收时间
     * (non-Javadoc)
     * @see com.cysanor.beeeye.dao.MessageDao#save(java.util.List, long)
     */
    @Override
    public void save(List<TblMessageForJson> tblMessageForJsons,long receiveTime) {
        // A null list does nothing; an empty list still reloads, updates the receive time and
        // rewrites the file.
        if(tblMessageForJsons!=null){
            //先从本地文件中加载旧的消息未读消息列表
            outPutMessage=loadFromFile();
            if(outPutMessage==null)
                outPutMessage=new OutPutMessage();//如果outPutMessage不存在则新增
            if(outPutMessage.getMessages()==null)
                outPutMessage.setMessages(new ArrayList<TblMessageForJson>());
            List<TblMessageForJson> oList=outPutMessage.getMessages();//旧的未读消息
            List<TblMessageForJson> nList=tblMessageForJsons;//新的未读消息
            int index;
            for (int i = 0; i < nList.size(); i++) {
                TblMessageForJson tj=nList.get(i);
                // Matching uses List.indexOf, so whether a message replaces an old one depends on
                // TblMessageForJson's equals. A match is replaced in place and anything else is
                // appended. Example: stored [a, b] plus new [b', c], with b' equal to b, gives [a,
                // b', c] before sorting.
                index=oList.indexOf(tj);
                if(index>=0){
                    oList.set(index, tj);
                }else{
                    oList.add(tj); 
                }
            }
            // A negative receiveTime keeps the stored time.
            if(receiveTime>=0)
                outPutMessage.setReceiveTime(receiveTime);
            saveToFile(outPutMessage);
        }    
    }

    @Override
    public long getLastReceiveTime() {
        outPutMessage=loadFromFile();
        return (outPutMessage!=null)?outPutMessage.getReceiveTime():0;
    }

    /*
     * 保存到到 文件中
     */
    private void saveToFile(OutPutMessage opm){
        // A null record writes an empty file, which loadFromFile reads back as null.
        String text="";
        if(opm!=null){
            msgSort(opm);//先排序
            text=gson.toJson(opm);           
        }
        try {
            // Write failures are only printed, so callers cannot tell whether the file changed.
            FileUtil.saveFile(text,FILE_NAME,"utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*
     * 从文件中加载消息实体
     */
    private OutPutMessage loadFromFile(){
        OutPutMessage opm;
        String text=null;
        try {
            text=FileUtil.readLocalFile(FILE_NAME, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed read leaves text null. That case, empty text and the literal null that Gson
        // writes for a null object all mean no history.
        if(text==null||text.equals("")||text.equals("null"))
            opm=null;
        else{//从文件中加载json，并转化为消息对象
            opm=gson.fromJson(text, OutPutMessage.class);
            // Sorting on load as well as on save gives callers the list in comparator order even
            // if the file was written unsorted.
            msgSort(opm);//加载后先排序
        }
        return opm;
    }

    @Override
    public OutPutMessage getLocalHistoryMessages() {
        outPutMessage=loadFromFile();
        return outPutMessage;
    }
    /*
     * 用TblMessageForJsonComparator对消息列表排序
     */
    public void msgSort(OutPutMessage opm){
        if(opm!=null&&opm.getMessages()!=null){
            Collections.sort(opm.getMessages(), new TblMessageForJsonComparator());
        }
    }

    @Override
    public void cleanAll() {
        outPutMessage=loadFromFile();
        // Replaces only the message list with an empty one and keeps the stored receive time,
        // creating a record if none exists.
        if(outPutMessage==null)
            outPutMessage=new OutPutMessage();
        outPutMessage.setMessages(new ArrayList<TblMessageForJson>());
        saveToFile(outPutMessage);      
    }

    @Override
    public List<TblMessageForJson> getUnreadMessages() {
        outPutMessage=loadFromFile();
        if(outPutMessage==null)
            return null;
        List<TblMessageForJson> allList=outPutMessage.getMessages();
        if(allList==null)
            return null;
        // Stays null unless some message is unread, so callers get null both when there is no
        // history and when every message is read.
        List<TblMessageForJson> newList=null;
        for (int i = 0; i < allList.size(); i++) {
            TblMessageForJson tj=allList.get(i);
            if(!tj.isHasRead()){
                if(newList==null)
                    newList=new ArrayList<TblMessageForJson>();
                newList.add(tj);
            }
        }
        return newList;
    }

    @Override
    public Integer getUnreadMessagesCount() {
        List<TblMessageForJson> unreadMsg=this.getUnreadMessages();
        // A null result from getUnreadMessages becomes 0, so this never returns null.
        Integer count = 0;
        if(unreadMsg!=null){
            count=unreadMsg.size();
        }
        return count;
    }
}
