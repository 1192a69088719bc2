/*
 * Holds one goods record for one stage: images, title texts, price, participant counts, winner
 * details and some client-side state such as click flag, request count and cart position. All data
 * sits in plain fields behind final getter and setter pairs that store and return values as given,
 * with no checks and no field derived from another. The only logic is identity: equals matches two
 * beans by goods_sid when both carry a non-empty one, otherwise by goods_id plus goods_stage, and
 * hashCode stays constant so hashed collections agree with that rule. It is Serializable, and its
 * fields are strings, primitives and string lists.
 */
package com.telvatia.chelaichewang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Every accessor below is final, so subclasses cannot change what equals reads through
 * getGoods_sid versus what it compares through the goods_sid field.
 */
public class YgGoodsBean implements Serializable {
    private String goods_id;//商品ID
    private List<String> goods_image;//商品封面
    private List<String> goods_images;//多张图片（用于广告图片滚动）
    private String goods_detail_page;//商品详情连接
    private String goods_title;//产品名称
    /**
     * Starts as an empty string rather than null, unlike goods_subTitle further down, which starts
     * null; code reading either one must allow for that difference.
     */
    private String goods_sub_title = "";//产品副标题

    private int remain_cnt;//剩余商品数
    private int goods_can_show;//10000宝贝显示位
    private int goods_can_buyall;//可购买全部

    private int goods_can_preSell;//预售标志
    private double goods_money;//商品价格，默认为人民币
    private int goods_money_discount;//商品打折,为0时不打折（当前没有起作用）

    private String goods_stage;//商品期数
    private int goods_total;//商品总需人次
    private int goods_have;//商品已参与人次
    private int goods_remain;//商品剩余人次
    private int goods_limit;//限购次数（0：无限购 其他：每日购买次数）
    private int goods_price_area;//现数据0表示低价 1表示优质 2表示土豪

    private long goods_announce_time;//揭晓时间（时间戳）
    private long system_time;//当前时间（时间戳）
    private String goods_announce_num;//中奖号码
    private String goods_announce_user_id;//中奖者用户ID
    private String goods_announce_user_nickname;//中奖者用户名
    private String goods_announce_user_icon;//中奖者用户头像
    private int goods_announce_user_buy;//中奖用户此期共购买次数
    private String goods_announce_user_ip;//中奖者用户IP地址
    private int goods_buy_cnt;//最近一次购买的数量
    private String goods_buy_codelist;//商品编码集合
    private int goods_period_max;//商品最大期数
    private int APP_canShowNext;//0不显示欲购买多少份 1显示

    private String goods_online_period;//商品正在上架的期数
    /**
     * Starts at 0, the not-clicked value in its own comment, until a caller sets it.
     */
    private int isClick = 0; //0表示没有点击过，1表示点击过
    private String goods_subTitle; //标题后半部分，字符串不为空的话就上色

    private String subTitle_color;//标题后半部分颜色，为空不上色
    /**
     * Starts at -1, which is none of the 0, 1 or 2 states listed beside it, so a fresh bean can be
     * told apart from one whose status has been set.
     */
    private int goods_buy_status = -1;//是否预购,买完是否付款，0普通状态，1预购，2要付款
    private String goods_class_id = "";//商品的分类集合以英文逗号隔开

    /**
     * Starts at -1 until setTimeDifference stores a value; nothing in this class computes it from
     * system_time or any other field.
     */
    private long timeDifference = -1;//客户端时间与服务器时间之差
    /**
     * Starts at 0 and is only changed through setRequestTimes; the bean does not count requests
     * itself.
     */
    private int requestTimes = 0;//数据请求次数

    private String is_speed;//判断当前商品是否是1元专区商品,0->1元专区商品，1->普通商品
    private String goods_sid;//专区商品ID
    private String goods_gid;//专区商品对应的普通商品ID

    private String shareTitle;//分享的朋友圈标题
    private String shareUrl;//朋友圈分享的链接

    private int goodsType;//是否首页轮播图进来的商品，11是；12不是
    /**
     * Starts at -1, outside any list index, so a bean that has not been placed can be told apart
     * from one at index 0.
     */
    private int position = -1;//购物车中的位置

    @Override
    public boolean equals(Object o) {
        // Any non-YgGoodsBean argument, null included, fails the instanceof test and falls to the
        // false branch below.
        if (o instanceof YgGoodsBean) {
            YgGoodsBean ygBean = (YgGoodsBean) o;
            // The sid rule applies only when both beans have a non-null, non-empty goods_sid; if
            // either lacks one, the id-and-stage rule is used even when the other has a sid.
            if (this.getGoods_sid() != null && !"".equals(this.getGoods_sid()) && ygBean.getGoods_sid() != null && !"".equals(ygBean.getGoods_sid())) {
                // With sids "5" and "5", two beans are equal here even if their goods_id or
                // goods_stage differ.
                return this.goods_sid.equals(ygBean.getGoods_sid());
            } else {
                // Reached when, for example, one bean has sid "5" and the other has sid "". The
                // call is made on this bean's goods_id and goods_stage, so both must be set by
                // this point. The other bean's values may be null, because String.equals returns
                // false for a null argument.
                return this.goods_id.equals(ygBean.getGoods_id()) && this.goods_stage.equals(ygBean.getGoods_stage());
            }
        } else {
            return false;
        }
    }

    /**
     * Beans can be equal by sid alone or by id and stage alone, so no field is shared by every
     * equal pair; one hash for all keeps equal beans in the same bucket.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Has no default and no comment, and is not part of equals or toString; it is only read and
     * written through the pair of accessors that follow.
     */
    private int goods_max_buy;

    public int getGoods_max_buy() {
        return goods_max_buy;
    }

    public void setGoods_max_buy(int goods_max_buy) {
        this.goods_max_buy = goods_max_buy;
    }

    public final String getGoods_id() {
        return goods_id;
    }

    public final void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    /**
     * Returns the stored list reference itself, so a caller that edits the list changes the bean's
     * content too.
     */
    public final List<String> getGoods_image() {
        return goods_image;
    }

    /**
     * Stores the caller's list reference as given, so later edits to that list by the caller also
     * show through this bean.
     */
    public final void setGoods_image(List<String> goods_image) {
        this.goods_image = goods_image;
    }

    public final List<String> getGoods_images() {
        return goods_images;
    }

    /**
     * Like setGoods_image, keeps the passed list reference rather than a copy.
     */
    public final void setGoods_images(List<String> goods_images) {
        this.goods_images = goods_images;
    }

    public final String getGoods_detail_page() {
        return goods_detail_page;
    }

    public final void setGoods_detail_page(String goods_detail_page) {
        this.goods_detail_page = goods_detail_page;
    }

    public final String getGoods_title() {
        return goods_title;
    }

    public final void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public final String getGoods_sub_title() {
        return goods_sub_title;
    }

    public final void setGoods_sub_title(String goods_sub_title) {
        this.goods_sub_title = goods_sub_title;
    }

    public final int getRemain_cnt() {
        return remain_cnt;
    }

    public final void setRemain_cnt(int remain_cnt) {
        this.remain_cnt = remain_cnt;
    }

    public final int getGoods_can_show() {
        return goods_can_show;
    }

    public final void setGoods_can_show(int goods_can_show) {
        this.goods_can_show = goods_can_show;
    }

    public final int getGoods_can_buyall() {
        return goods_can_buyall;
    }

    public final void setGoods_can_buyall(int goods_can_buyall) {
        this.goods_can_buyall = goods_can_buyall;
    }

    public final int getGoods_can_preSell() {
        return goods_can_preSell;
    }

    public final void setGoods_can_preSell(int goods_can_preSell) {
        this.goods_can_preSell = goods_can_preSell;
    }

    public final double getGoods_money() {
        return goods_money;
    }

    /**
     * The price is kept as a double, so amounts such as 0.1 are held in binary floating point and
     * may not be exact.
     */
    public final void setGoods_money(double goods_money) {
        this.goods_money = goods_money;
    }

    public final int getGoods_money_discount() {
        return goods_money_discount;
    }

    public final void setGoods_money_discount(int goods_money_discount) {
        this.goods_money_discount = goods_money_discount;
    }

    public final String getGoods_stage() {
        return goods_stage;
    }

    /**
     * goods_stage is half of the fallback identity in equals, so changing it on a bean that is
     * already in a collection changes which beans it matches.
     */
    public final void setGoods_stage(String goods_stage) {
        this.goods_stage = goods_stage;
    }

    public final int getGoods_total() {
        return goods_total;
    }

    public final void setGoods_total(int goods_total) {
        this.goods_total = goods_total;
    }

    public final int getGoods_have() {
        return goods_have;
    }

    public final void setGoods_have(int goods_have) {
        this.goods_have = goods_have;
    }

    public final int getGoods_remain() {
        return goods_remain;
    }

    public final void setGoods_remain(int goods_remain) {
        this.goods_remain = goods_remain;
    }

    public final int getGoods_limit() {
        return goods_limit;
    }

    public final void setGoods_limit(int goods_limit) {
        this.goods_limit = goods_limit;
    }

    public final int getGoods_price_area() {
        return goods_price_area;
    }

    public final void setGoods_price_area(int goods_price_area) {
        this.goods_price_area = goods_price_area;
    }

    public final long getGoods_announce_time() {
        return goods_announce_time;
    }

    /**
     * Stores the timestamp as given; this class never compares it with system_time or applies
     * timeDifference to it.
     */
    public final void setGoods_announce_time(long goods_announce_time) {
        this.goods_announce_time = goods_announce_time;
    }

    public final long getSystem_time() {
        return system_time;
    }

    public final void setSystem_time(long system_time) {
        this.system_time = system_time;
    }

    public final String getGoods_announce_num() {
        return goods_announce_num;
    }

    public final void setGoods_announce_num(String goods_announce_num) {
        this.goods_announce_num = goods_announce_num;
    }

    public final String getGoods_announce_user_id() {
        return goods_announce_user_id;
    }

    public final void setGoods_announce_user_id(String goods_announce_user_id) {
        this.goods_announce_user_id = goods_announce_user_id;
    }

    public final String getGoods_announce_user_nickname() {
        return goods_announce_user_nickname;
    }

    public final void setGoods_announce_user_nickname(String goods_announce_user_nickname) {
        this.goods_announce_user_nickname = goods_announce_user_nickname;
    }

    public final String getGoods_announce_user_icon() {
        return goods_announce_user_icon;
    }

    public final void setGoods_announce_user_icon(String goods_announce_user_icon) {
        this.goods_announce_user_icon = goods_announce_user_icon;
    }

    public final int getGoods_announce_user_buy() {
        return goods_announce_user_buy;
    }

    public final void setGoods_announce_user_buy(int goods_announce_user_buy) {
        this.goods_announce_user_buy = goods_announce_user_buy;
    }

    public final String getGoods_announce_user_ip() {
        return goods_announce_user_ip;
    }

    public final void setGoods_announce_user_ip(String goods_announce_user_ip) {
        this.goods_announce_user_ip = goods_announce_user_ip;
    }

    public final int getGoods_buy_cnt() {
        return goods_buy_cnt;
    }

    public final void setGoods_buy_cnt(int goods_buy_cnt) {
        this.goods_buy_cnt = goods_buy_cnt;
    }

    public final String getGoods_buy_codelist() {
        return goods_buy_codelist;
    }

    public final void setGoods_buy_codelist(String goods_buy_codelist) {
        this.goods_buy_codelist = goods_buy_codelist;
    }

    public final int getGoods_period_max() {
        return goods_period_max;
    }

    public final void setGoods_period_max(int goods_period_max) {
        this.goods_period_max = goods_period_max;
    }

    public final int getAPP_canShowNext() {
        return APP_canShowNext;
    }

    /**
     * The parameter name differs from the field name only in the case of its first letter, so the
     * field can be assigned without this.
     */
    public final void setAPP_canShowNext(int aPP_canShowNext) {
        APP_canShowNext = aPP_canShowNext;
    }

    public final String getGoods_online_period() {
        return goods_online_period;
    }

    public final void setGoods_online_period(String goods_online_period) {
        this.goods_online_period = goods_online_period;
    }

    public final int getIsClick() {
        return isClick;
    }

    /**
     * Accepts any int; only 0 and 1 have a meaning in the field's comment, and nothing here
     * enforces that range.
     */
    public final void setIsClick(int isClick) {
        this.isClick = isClick;
    }

    public final String getGoods_subTitle() {
        return goods_subTitle;
    }

    public final void setGoods_subTitle(String goods_subTitle) {
        this.goods_subTitle = goods_subTitle;
    }

    public final String getSubTitle_color() {
        return subTitle_color;
    }

    public final void setSubTitle_color(String subTitle_color) {
        this.subTitle_color = subTitle_color;
    }

    public final int getGoods_buy_status() {
        return goods_buy_status;
    }

    /**
     * Accepts any int, including -1 to reset to the starting state; no check limits it to 0, 1 or
     * 2.
     */
    public final void setGoods_buy_status(int goods_buy_status) {
        this.goods_buy_status = goods_buy_status;
    }

    public final String getGoods_class_id() {
        return goods_class_id;
    }

    /**
     * Callers should pass a non-null value if they rely on the empty-string default, because null
     * is stored as given and then replaces that default.
     */
    public final void setGoods_class_id(String goods_class_id) {
        this.goods_class_id = goods_class_id;
    }

    public final long getTimeDifference() {
        return timeDifference;
    }

    /**
     * Overwrites the -1 starting value; a caller that treats -1 as unset must avoid storing a real
     * difference of -1.
     */
    public final void setTimeDifference(long timeDifference) {
        this.timeDifference = timeDifference;
    }

    public final int getRequestTimes() {
        return requestTimes;
    }

    public final void setRequestTimes(int requestTimes) {
        this.requestTimes = requestTimes;
    }

    public final String getIs_speed() {
        return is_speed;
    }

    /**
     * The value is kept as a String, not an int, so callers compare it as text such as "0" or "1".
     */
    public final void setIs_speed(String is_speed) {
        this.is_speed = is_speed;
    }

    public final String getGoods_sid() {
        return goods_sid;
    }

    /**
     * goods_sid is the main identity key in equals, so setting it to a non-empty value can make
     * this bean equal to a different set of beans.
     */
    public final void setGoods_sid(String goods_sid) {
        this.goods_sid = goods_sid;
    }

    public final String getGoods_gid() {
        return goods_gid;
    }

    public final void setGoods_gid(String goods_gid) {
        this.goods_gid = goods_gid;
    }

    public final String getShareTitle() {
        return shareTitle;
    }

    public final void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public final String getShareUrl() {
        return shareUrl;
    }

    public final void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public final int getGoodsType() {
        return goodsType;
    }

    /**
     * Accepts any int; only 11 and 12 have a meaning in the field's comment.
     */
    public final void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public final int getPosition() {
        return position;
    }

    /**
     * Overwrites the -1 starting value; passing -1 puts the bean back in its unplaced state.
     */
    public final void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        // Includes every field except goods_max_buy. It uses string concatenation, so a null field
        // prints as "null" and each list prints through its own toString.
        return "YgGoodsBean [goods_id=" + goods_id + ", goods_image=" + goods_image + ", goods_images=" + goods_images + ", goods_detail_page=" + goods_detail_page + ", goods_title=" + goods_title + ", goods_sub_title=" + goods_sub_title + ", remain_cnt=" + remain_cnt + ", goods_can_show=" + goods_can_show + ", goods_can_buyall=" + goods_can_buyall + ", goods_can_preSell=" + goods_can_preSell + ", goods_money=" + goods_money + ", goods_money_discount=" + goods_money_discount + ", goods_stage=" + goods_stage + ", goods_total=" + goods_total + ", goods_have=" + goods_have + ", goods_remain=" + goods_remain + ", goods_limit=" + goods_limit + ", goods_price_area=" + goods_price_area + ", goods_announce_time=" + goods_announce_time + ", system_time=" + system_time + ", goods_announce_num=" + goods_announce_num + ", goods_announce_user_id=" + goods_announce_user_id + ", goods_announce_user_nickname=" + goods_announce_user_nickname + ", goods_announce_user_icon=" + goods_announce_user_icon + ", goods_announce_user_buy=" + goods_announce_user_buy + ", goods_announce_user_ip=" + goods_announce_user_ip + ", goods_buy_cnt=" + goods_buy_cnt + ", goods_buy_codelist=" + goods_buy_codelist + ", goods_period_max=" + goods_period_max + ", APP_canShowNext=" + APP_canShowNext + ", goods_online_period=" + goods_online_period + ", isClick=" + isClick + ", goods_subTitle=" + goods_subTitle + ", subTitle_color=" + subTitle_color + ", goods_buy_status=" + goods_buy_status + ", goods_class_id=" + goods_class_id + ", timeDifference=" + timeDifference + ", requestTimes=" + requestTimes + ", is_speed=" + is_speed + ", goods_sid=" + goods_sid + ", goods_gid=" + goods_gid + ", shareTitle=" + shareTitle + ", shareUrl=" + shareUrl + ", goodsType=" + goodsType + ", position=" + position + "]";
    }
}
