/*
 * Holds one feedback or suggestion record: the constructor sets all seven fields, and the getters
 * expose the type, topic, message, faculty and date that ChatListAdapter shows.
 */
package com.melvinia.www.rnpatel.feedbackSugestion;

public class MessageBean {
    /**
     * Package-private with no modifier, so FS_Id and User_Type, which have no getter, are
     * reachable directly by code in this package.
     */
    int FS_Id, FSType, User_Type;
    String Topic, Message, Faculty, CreatedDate;

    public MessageBean(int FS_Id, int FSType, int User_Type, String Topic, String Message, String Faculty, String CreatedDate) {
        this.FS_Id = FS_Id;
        this.FSType = FSType;
        this.User_Type = User_Type;
        this.Topic = Topic;
        this.Message = Message;
        this.Faculty = Faculty;
        this.CreatedDate = CreatedDate;
    }

    public int getFSType() {
        return FSType;
    }

    public String getTopic() {
        return Topic;
    }

    public String getMessage() {
        return Message;
    }

    public String getFaculty() {
        return Faculty;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }
}
