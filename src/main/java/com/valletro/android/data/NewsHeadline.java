/*
 * A plain Serializable holder of one news headline; its strings start null and totalPageCount
 * starts 0. No serialVersionUID is declared, so the computed one changes whenever the fields
 * change, and older serialized copies then fail to load.
 */
package com.valletro.android.data;

import java.io.Serializable;

public class NewsHeadline implements Serializable {
    private String newsId;
    private String dateTime;
    private String title;
    private String content;
    private int totalPageCount;

    public String getNewsId() { return newsId; }
    public void setNewsId(String newsId) { this.newsId = newsId; }
    public String getDateTime() { return dateTime; }
    public void setDateTime(String dateTime) { this.dateTime = dateTime; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public void setContent(String content) { this.content = content; }
    public void setTotalPageCount(int count) { totalPageCount = count; }
}
