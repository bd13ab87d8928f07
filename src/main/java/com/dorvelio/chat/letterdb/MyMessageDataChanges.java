package com.dorvelio.chat.letterdb;

import android.content.ContentValues;

import com.dorvelio.chat.model.LetterItem;

/**
 * The columns of a letter row. The id is left out: the table numbers its rows itself, in the
 * order letters are stored.
 */
public class MyMessageDataChanges {

    public static ContentValues cleanUpContentValues(LetterItem item) {
        ContentValues values = new ContentValues();
        values.put(LetterDao.LETTER.TARGET_UID, item.getTargetUid());
        values.put(LetterDao.LETTER.FROM_UID, item.getFromUid());
        values.put(LetterDao.LETTER.TO_UID, item.getToUid());
        values.put(LetterDao.LETTER.CONTENT, item.getContent());
        values.put(LetterDao.LETTER.CREATETIME, item.getCreatetime());
        values.put(LetterDao.LETTER.FROM_NICKNAME, item.getNickname());
        values.put(LetterDao.LETTER.FROM_AVATAR, item.getAvatar());
        values.put(LetterDao.LETTER.ISREAD, item.getIsread());
        values.put(LetterDao.LETTER.TYPE, item.getType());
        values.put(LetterDao.LETTER.SEND_STATE, item.getSendState());
        values.put(LetterDao.LETTER.RANDOW_NUM, item.getRandowNum());
        values.put(LetterDao.LETTER.IMGP, item.getImageUrl());
        values.put(LetterDao.LETTER.WIDTH, item.getWidth());
        values.put(LetterDao.LETTER.HEIGHT, item.getHeight());
        values.put(LetterDao.LETTER.INVITE_GID, item.getInviteGroupGid());
        values.put(LetterDao.LETTER.INVITE_GAVATAR, item.getInviteGroupAvatar());
        values.put(LetterDao.LETTER.INVITE_GNAME, item.getInviteGroupName());
        return values;
    }
}
