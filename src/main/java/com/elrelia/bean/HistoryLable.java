package com.elrelia.bean;

public class HistoryLable {
    public int count;//数目
    public int id;//档次id
    /**
     * The year is kept as a string, unlike the integer count and id.
     */
    public String year;//年
}
