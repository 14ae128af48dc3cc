/*
 * Describes one conversation for the chat list and exposes the peer id, name, photo, participants,
 * last message and unread count through chatkit's IDialog getters. Only the last message can
 * change after construction, through setLastMessage.
 */
package com.cylelin.chatmessaging;

import com.stfalcon.chatkit.commons.models.IDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversation row in FragDialogChat's list. The id is the peer's user id, which
 * FragDialogChat also hands to MessagesActivity as "userchatwithid".
 */
public class Dialog implements IDialog<Message> {

    private final String id;
    private final String dialogName;
    private final String dialogPhoto;
    private final ArrayList<User> users;
    private Message lastMessage;
    /**
     * Fixed at construction; no method changes it, so showing a different count needs a new
     * Dialog.
     */
    private final int unreadCount;

    public Dialog(String id, String dialogName, String dialogPhoto, ArrayList<User> users,
                  Message lastMessage, int unreadCount) {
        this.id = id;
        this.dialogName = dialogName;
        this.dialogPhoto = dialogPhoto;
        // A null user list is replaced by an empty one, so getUsers never returns null.
        this.users = users == null ? new ArrayList<User>() : users;
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDialogPhoto() {
        return dialogPhoto;
    }

    @Override
    public String getDialogName() {
        return dialogName;
    }

    @Override
    public List<User> getUsers() {
        return users;
    }

    @Override
    public Message getLastMessage() {
        return lastMessage;
    }

    @Override
    public void setLastMessage(Message message) {
        this.lastMessage = message;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }
}
