/*
 * Holds a user's account data as a serializable mutable bean, with a plain getter and setter for
 * each private field and no validation or derived values. Every scalar field is a String,
 * including those whose comments name a balance, score or level, so callers parse them and must
 * handle null or non-numeric text. Bank entries and delivery addresses are held as lists of other
 * beans. The single default-address String is kept apart from the address list, with nothing here
 * keeping them consistent.
 */
package com.telvatia.chelaichewang.bean;

import java.io.Serializable;
import java.util.List;

public class UserBean implements Serializable{
	
	/**
	 * Fixed version id for Java serialization; changing it makes data written under the old value
	 * fail to deserialize with InvalidClassException, while keeping it lets the default mechanism
	 * tolerate added or removed fields.
	 */
	private static final long serialVersionUID = 3389098614976191352L;
	private String userName;
	private String userId;
	/**
	 * No field is transient, so this token and every other field, phone and email included, go
	 * into the serialized form whenever the object is serialized.
	 */
	private String oauth_token;
	private String user_icon;// 用户名头像
	private String mobilePhone;//手机号
	private String email;//邮箱
	private String degree;//等级
	private String account_remain_amount;//账户余额
	private String app_qrcode;//公众号二维码
	private String score_cnt;//积分
	private String commision_amount;//佣金
	private String deliver_address_default;
	private String weixin_num;
	private String nickName;
	private String goods_card_amount;
	private String red_gift_cnt;
	private String invite_code;
	private String invite_qrcode;
	private String invite_link;
	private String sign_in_days;
	/**
	 * is_sign_in and the bindWx, bindWb and bindQq flags are Strings rather than booleans, so
	 * whatever reads them compares them as text, and they are null until set.
	 */
	private String is_sign_in;
	private String sign_in_scores;
	private String bindWx;
	private String bindWb;
	private String bindQq;
	private String share_content;
	private String share_title;
	private String partnerFlag;
	private String verified;
	private String rebate_amount;
	/**
	 * Serializing the bean also serializes both lists. That succeeds only if the list
	 * implementation and every UserBankBean and AddressBean in it are serializable; otherwise
	 * writeObject throws NotSerializableException. A null list is written as null.
	 */
	private List<UserBankBean> deliver_bank_array;
	private List<AddressBean> deliver_address_array;


	public String getRebate_amount() {
		return rebate_amount;
	}

	public void setRebate_amount(String rebate_amount) {
		this.rebate_amount = rebate_amount;
	}

	/**
	 * Returns the stored list itself; the setter keeps the caller's reference without copying, so
	 * edits through either side show in this bean, and the result is null until set.
	 */
	public List<UserBankBean> getDeliver_bank_array() {
		return deliver_bank_array;
	}

	public void setDeliver_bank_array(List<UserBankBean> deliver_bank_array) {
		this.deliver_bank_array = deliver_bank_array;
	}

	public String getVerified() {
		return verified;
	}

	public void setVerified(String verified) {
		this.verified = verified;
	}

	public String getPartnerFlag() {
		return partnerFlag;
	}

	public void setPartnerFlag(String partnerFlag) {
		this.partnerFlag = partnerFlag;
	}

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	public String getBindWx() {
		return bindWx;
	}

	public void setBindWx(String bindWx) {
		this.bindWx = bindWx;
	}

	public String getBindWb() {
		return bindWb;
	}

	public void setBindWb(String bindWb) {
		this.bindWb = bindWb;
	}

	public String getBindQq() {
		return bindQq;
	}

	public void setBindQq(String bindQq) {
		this.bindQq = bindQq;
	}

	public String getIs_sign_in() {
		return is_sign_in;
	}

	public void setIs_sign_in(String is_sign_in) {
		this.is_sign_in = is_sign_in;
	}

	public String getSign_in_days() {
		return sign_in_days;
	}

	public void setSign_in_days(String sign_in_days) {
		this.sign_in_days = sign_in_days;
	}

	public String getSign_in_scores() {
		return sign_in_scores;
	}

	public void setSign_in_scores(String sign_in_scores) {
		this.sign_in_scores = sign_in_scores;
	}

	public String getInvite_link() {
		return invite_link;
	}

	public void setInvite_link(String invite_link) {
		this.invite_link = invite_link;
	}

	public String getInvite_qrcode() {
		return invite_qrcode;
	}

	public void setInvite_qrcode(String invite_qrcode) {
		this.invite_qrcode = invite_qrcode;
	}

	public String getInvite_code() {
		return invite_code;
	}

	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getDeliver_address_default() {
		return deliver_address_default;
	}

	public void setDeliver_address_default(String deliver_address_default) {
		this.deliver_address_default = deliver_address_default;
	}

	public String getWeixin_num() {
		return weixin_num;
	}

	public void setWeixin_num(String weixin_num) {
		this.weixin_num = weixin_num;
	}

	public String getGoods_card_amount() {
		return goods_card_amount;
	}

	public void setGoods_card_amount(String goods_card_amount) {
		this.goods_card_amount = goods_card_amount;
	}

	public String getRed_gift_cnt() {
		return red_gift_cnt;
	}

	public void setRed_gift_cnt(String red_gift_cnt) {
		this.red_gift_cnt = red_gift_cnt;
	}

	public String getCommision_amount() {
		return commision_amount;
	}

	public void setCommision_amount(String commision_amount) {
		this.commision_amount = commision_amount;
	}

	public String getScore_cnt() {
		return score_cnt;
	}

	public void setScore_cnt(String score_cnt) {
		this.score_cnt = score_cnt;
	}

	public String getAccount_remain_amount() {
		return account_remain_amount;
	}

	public void setAccount_remain_amount(String account_remain_amount) {
		this.account_remain_amount = account_remain_amount;
	}

	public String getApp_qrcode() {
		return app_qrcode;
	}

	public void setApp_qrcode(String app_qrcode) {
		this.app_qrcode = app_qrcode;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOauth_token() {
		return oauth_token;
	}

	public void setOauth_token(String oauth_token) {
		this.oauth_token = oauth_token;
	}

	public String getUser_icon() {
		return user_icon;
	}

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	/**
	 * Same sharing rule as the bank list: the list object passed in is the one returned, so
	 * changing it affects every holder of that reference.
	 */
	public List<AddressBean> getDeliver_address_array() {
		return deliver_address_array;
	}

	public void setDeliver_address_array(
			List<AddressBean> deliver_address_array) {
		this.deliver_address_array = deliver_address_array;
	}

}
