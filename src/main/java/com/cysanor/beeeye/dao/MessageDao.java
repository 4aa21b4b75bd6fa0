/*
 * Contract for storing pushed messages as one history record: saving or merging messages with a
 * receive time, finding, deleting or clearing them, and listing or counting the unread ones.
 */
package com.cysanor.beeeye.dao;

import com.cysanor.beeeye.domain.OutPutMessage;
import com.cysanor.beeeye.domain.TblMessageForJson;

import java.util.List;

public interface MessageDao {
    public void save(TblMessageForJson msg,long receiveTime);
    public void save(List<TblMessageForJson> msg,long receiveTime);
    public void deleteById(long msgId);
    public TblMessageForJson findById(long id);
    public List<TblMessageForJson> findAll();
    public long getLastReceiveTime();
    public OutPutMessage getLocalHistoryMessages();
    public void cleanAll();
    public List<TblMessageForJson> getUnreadMessages();
    public Integer getUnreadMessagesCount();
}
