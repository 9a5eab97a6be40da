/*
 * Mutable record for one group conversation: an id, an active flag, a name, the last message, a
 * description, created and updated stamps, a message count and a date string. Every field crosses
 * a Parcel in one fixed order, which the Parcel constructor and writeToParcel share. No setter in
 * this class assigns createdAt, updatedAt or description; only the Parcel constructor does.
 */
package com.dalbenia.nalandamodern.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupsConversationModel implements Parcelable {
    int groupId;
    boolean active;
    String groupName;
    String lastMessage;
    String description;
    String createdAt;
    String updatedAt;
    int messageCount;
    String date;

    public static final Creator<GroupsConversationModel> CREATOR = new Creator<GroupsConversationModel>() {
        @Override
        public GroupsConversationModel createFromParcel(Parcel in) {
            return new GroupsConversationModel(in);
        }

        @Override
        public GroupsConversationModel[] newArray(int size) {
            return new GroupsConversationModel[size];
        }
    };

    public GroupsConversationModel() {
    }

    /**
     * The order is groupId, messageCount, groupName, date, active, createdAt, updatedAt,
     * lastMessage, description. It must match writeToParcel field for field, or every later value
     * is read from the wrong slot.
     */
    protected GroupsConversationModel(Parcel in) {
        groupId = in.readInt();
        messageCount = in.readInt();
        groupName = in.readString();
        date = in.readString();
        // active is stored as one byte, and any nonzero byte reads back as true.
        active = in.readByte() != 0;
        createdAt = in.readString();
        updatedAt = in.readString();
        lastMessage = in.readString();
        description = in.readString();

    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    /**
     * The argument named time is stored in the date field.
     */
    public void setDate(String time) {
        this.date = time;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Returns only the group name, which stays null until it is set, so any text built from
        // this object shows just that name.
        return groupName;
    }

    /**
     * Mirrors the Parcel constructor's order exactly: messageCount is written second, before any
     * string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupId);
        dest.writeInt(messageCount);
        dest.writeString(groupName);
        dest.writeString(date);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeString(lastMessage);
        dest.writeString(this.description);
    }
}
