/*
 * Stores one buy entry: a long time value, an int count, text identifiers for the user, an icon
 * string and an IP string. All accessors are final and only assign or return, so a subclass cannot
 * change how values are read or written.
 */
package com.telvatia.chelaichewang.bean;

public class CircleRecordBean {
    /**
     * buy_time, a long, and buy_times, an int, differ by one letter. Check which accessor is meant
     * before changing either one.
     */
    private long buy_time;
    private int buy_times;
    private String mid;
    private String userNickname;
    private String icons;
    private String buyIp;

    public final long getBuy_time() {
        return buy_time;
    }

    public final void setBuy_time(long buy_time) {
        this.buy_time = buy_time;
    }

    public final int getBuy_times() {
        return buy_times;
    }

    public final void setBuy_times(int buy_times) {
        this.buy_times = buy_times;
    }

    public final String getMid() {
        return mid;
    }

    public final void setMid(String mid) {
        this.mid = mid;
    }

    public final String getUserNickname() {
        return userNickname;
    }

    public final void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public final String getIcons() {
        return icons;
    }

    public final void setIcons(String icons) {
        this.icons = icons;
    }

    public final String getBuyIp() {
        return buyIp;
    }

    public final void setBuyIp(String buyIp) {
        this.buyIp = buyIp;
    }
}
