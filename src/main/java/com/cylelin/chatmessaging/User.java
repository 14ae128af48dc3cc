package com.cylelin.chatmessaging;

import com.stfalcon.chatkit.commons.models.IUser;

/**
 * One chat entry as the server lists it: the conversation peer (id, name, avatar) together with
 * one message of the conversation. FragDialogChat builds one per chat_detail element with
 * (fromid, peer name, peer picture, toid, isread, isimage, sendrec, message, fromid, chat_id);
 * MessagesActivity builds one per get_chat_data element the same way.
 */
public class User implements IUser {

    private final String id;
    private final String name;
    private final String avatar;
    private final String toId;
    private final String isRead;
    private final String isImage;
    private final String sendRec;
    private final String message;
    private final String fromId;
    private final String chatId;

    public User(String id, String name, String avatar, String toId, String isRead, String isImage,
                String sendRec, String message, String fromId, String chatId) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.toId = toId;
        this.isRead = isRead;
        this.isImage = isImage;
        this.sendRec = sendRec;
        this.message = message;
        this.fromId = fromId;
        this.chatId = chatId;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    /** The text of this entry's message ("" when there is none). */
    public String getMessage() {
        return message == null ? "" : message;
    }

    /** "send" when the signed-in user wrote this entry's message, "rec" when the peer did. */
    public String getSendRec() {
        return sendRec;
    }
}
