package com.cylelin.chatmessaging;

import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.Date;

/**
 * One message: the last-message preview of a conversation in FragDialogChat's list, and one line
 * of the conversation in MessagesActivity.
 */
public class Message implements IMessage {

    private final String id;
    private final User user;
    private final String text;
    private final Date createdAt;

    public Message(String id, User user, String text, Date createdAt) {
        this.id = id;
        this.user = user;
        this.text = text;
        this.createdAt = createdAt == null ? new Date() : createdAt;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * The given text, or, when that is empty, the message carried by the user entry. FragDialogChat
     * passes "" and the last chat entry, so the list shows the conversation's last message.
     */
    @Override
    public String getText() {
        if (text != null && !text.isEmpty()) {
            return text;
        }
        return user == null ? "" : user.getMessage();
    }

    @Override
    public User getUser() {
        return user;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }
}
