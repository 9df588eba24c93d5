/*
 * Holds one message for NotificationRecyclerAdapter to show. number defaults to 0 and title and
 * body default to null until their setters run; the adapter itself reads only title and body.
 */
package com.melvilin.mun;

/**
 * One entry under "messages": its numeric key, title and body.
 */
public class NotificationItem {
    private int number;
    private String title;
    private String body;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
