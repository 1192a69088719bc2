/*
 * Stores one purchase record: the user's picture, ids, IP, name details and mobile, plus a buy
 * count and a buy time. All accessors are final and only assign or return, so subclasses cannot
 * override them. No toString is defined, so printing an instance shows only the class name and
 * hash code.
 */
package com.telvatia.chelaichewang.bean;

public class GoodsRecordBean {
    private String userPic;
    private String userId;
    private String userIp;
    /**
     * Spelled userNickName with a capital N, unlike userNickname in GoodsBean and
     * CircleRecordBean. Anything that matches fields by name, such as a JSON mapper, must use this
     * exact spelling.
     */
    private String userNickName;
    /**
     * userBuyTimes, an int count, and userBuyTime, a long, differ by one letter. Check which
     * accessor is meant.
     */
    private int userBuyTimes;
    private long userBuyTime;
    private String userName;
    private String userDegree;
    private String userMobile;

    public final String getUserMobile() {
		return userMobile;
	}

	public final void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public final String getUserDegree() {
		return userDegree;
	}

	public final void setUserDegree(String userDegree) {
		this.userDegree = userDegree;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final long getUserBuyTime() {
		return userBuyTime;
	}

	public final void setUserBuyTime(long userBuyTime) {
		this.userBuyTime = userBuyTime;
	}

	public final int getUserBuyTimes() {
        return userBuyTimes;
    }

    public final void setUserBuyTimes(int userBuyTimes) {
        this.userBuyTimes = userBuyTimes;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getUserNickName() {
        return userNickName;
    }

    public final void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public final String getUserPic() {
        return userPic;
    }

    public final void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public final String getUserIp() {
        return userIp;
    }

    public final void setUserIp(String userIp) {
        this.userIp = userIp;
    }
}
