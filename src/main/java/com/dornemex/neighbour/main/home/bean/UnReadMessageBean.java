/*
 * Holds a single unread-message count, which reads 0 until it is set, as the int default.
 */
package com.dornemex.neighbour.main.home.bean;

public class UnReadMessageBean {
    private int unreadMessagesNum;

    public int getUnreadMessagesNum() {
        return unreadMessagesNum;
    }

    public void setUnreadMessagesNum(int unreadMessagesNum) {
        this.unreadMessagesNum = unreadMessagesNum;
    }
}
