package com.dorvelio.chat.oberver;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.dorvelio.chat.model.NewMessage;
import com.dorvelio.chat.oberver.observable.NewMessageObservable;

import unnamed.MessageCountCursor;
import unnamed.MessageCountQuery;
import unnamed.UserSession;

public class MessageCountContentObserver extends ContentObserver {

    private Context mContext;

    public MessageCountContentObserver(Context mContext, Handler handler) {
        super(handler);
        this.mContext = mContext;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        MessageCountQuery mcq = new MessageCountQuery();
        mcq.setUserIds(new long[]{UserSession.getUser().getUid()});

        MessageCountCursor cur = mcq.query(mContext.getContentResolver());
        if (cur != null) {
            if (cur.moveToNext()) {
                NewMessage newMessage = new NewMessage();
                newMessage.setLiken(cur.getLiken());
                newMessage.setFansn(cur.getFansn());
                newMessage.setComn(cur.getComn());
                newMessage.setLocal_chatc(cur.getLocalChatc());
                newMessage.setGroup_chatc(cur.getGroupChatc());
                newMessage.setGroup_trend(cur.getGroupTrend());
                newMessage.setAskn(cur.getAskn());
                newMessage.setAtMe(cur.getAtMe());
                newMessage.setSysMsg(cur.getSysMsg());

                NewMessageObservable.getInstance().setDataAndForceNotify(newMessage);
            }

            cur.close();
        }
    }
}
