/*
 * Builds the requests for each server endpoint of the app and reads their answers back, mostly as
 * pairs of methods. A requestX method fills two parallel lists of parameter names and values. It
 * hands them, with an endpoint key such as "bank_list.do", to myApp.getProtocol().request together
 * with the caller's ResultListener, and the matching fetchX method returns
 * myApp.getProtocolContent for that same key. So callers call requestX first and read fetchX once
 * the listener has reported. When GlobalConfig.DEBUG_OPEN is set, most request methods call
 * loadAssetsJson with the key instead and report success through TestThread and TestHandler, while
 * methods without that branch always use request. A few methods also keep state in
 * SharedPreferences: login keeps credentials and a short username history, and the pay-options and
 * wx token calls keep timestamps that let a stored copy answer without a request.
 */
package com.telvatia.chelaichewang;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.telvatia.chelaichewang.Tools.SharedPreferencesUtil;
import com.telvatia.chelaichewang.Tools.Tools;
import com.telvatia.chelaichewang.act.user.UserLoginBindTelephoneAct;
import com.telvatia.chelaichewang.bean.AddressBean;
import com.telvatia.chelaichewang.bean.RechargeTypeBean;
import com.telvatia.chelaichewang.bean.UserBankBean;
import com.telvatia.chelaichewang.bean.UserBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of MyHttpCache that declares no fields of its own; myApp and context come from the
 * superclass. The rule kept by every request method is that paramName and paramValue are parallel
 * lists: entry i of one names entry i of the other. Any new parameter must be added to both at the
 * same position, or every later pair is misaligned. Many user operations share the single
 * "user_info.do" key and differ only in their "operation" value.
 */
public class MyHttpProtocol extends MyHttpCache {

    /**
     * Only forwards both arguments to MyHttpCache, which is where the inherited myApp and context
     * used throughout this class are set up.
     */
    public MyHttpProtocol(MyApplication myApp, Context context) {
        super(myApp, context);
    }

    /**
     * @param param     basic_info.do
     */
    public void requestBasicInfo(Context context, boolean need_cache, String param, ResultListener resultListener) {
        // Every debug branch in this class has this shape: loadAssetsJson receives the endpoint
        // key, then a new thread posts an empty Message to a TestHandler built right here, and
        // that handler reports success. TestHandler uses Handler's no-argument constructor, which
        // binds it to the Looper of the thread running this method. So that thread must have a
        // Looper, and the listener fires back on it, always with true and the SUCCEED code.
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("basic_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Outside debug mode the single String argument goes to the server under the name
            // "type". The third request argument is false in every call this class makes.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("type");
            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(param);
            myApp.getProtocol().request(context, need_cache, false, "basic_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Returns what myApp.getProtocolContent holds under basic_info.do. This method builds no
     * request, so call it after requestBasicInfo's listener reports success.
     */
    public JSONObject fetchBasicInfo() {
        return myApp.getProtocolContent("basic_info.do");
    }
    /**
     *
     * @param param	class_info.do
     */
    public void requestClassInfo(Context context, boolean need_cache, int id, int layer, ResultListener resultListener) {
        // Same debug shape as requestBasicInfo; only the asset key differs.
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("class_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // The two ints become decimal strings, and id is sent under the name "pid" after
            // "layer". For example, layer 2 and id 15 give the pairs layer="2" and pid="15".
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("layer");
            paramName.add("pid");
            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(Integer.valueOf(layer).toString());
            paramValue.add(Integer.valueOf(id).toString());
            myApp.getProtocol().request(context, need_cache, false, "class_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads the class_info.do key that requestClassInfo fills; pair it with that call.
     */
    public JSONObject fetchClassInfo() {
        return myApp.getProtocolContent("class_info.do");
    }
    /**
     *
     * @param param      class_list.do
     */
    public void requestClassList(Context context, boolean need_cache,ResultListener resultListener) {
        // Has no DEBUG_OPEN branch, so it always goes through request even in debug builds. Both
        // lists stay empty because class_list.do is sent with no parameters, but they are still
        // passed.
        ArrayList<String> paramName = new ArrayList<String>();

        ArrayList<String> paramValue = new ArrayList<String>();
        myApp.getProtocol().request(context, need_cache, false, "class_list.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads the class_list.do key; call after requestClassList's listener has reported success.
     */
    public JSONObject fetchClassList() {
        return myApp.getProtocolContent("class_list.do");
    }
    /**
     *
     * @param param      get_member_count.do
     */
    public void requestMemberCount(Context context, boolean need_cache,ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("class_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // No parameters are sent; the empty lists still have to stay equal in length, as they
            // are here.
            ArrayList<String> paramName = new ArrayList<String>();

            ArrayList<String> paramValue = new ArrayList<String>();
            myApp.getProtocol().request(context, need_cache, false, "get_member_count.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads the get_member_count.do key that the non-debug path of requestMemberCount uses.
     */
    public JSONObject fetchMemberCount() {
        return myApp.getProtocolContent("get_member_count.do");
    }

    /**
     *
     * @param param	yg_record_info.do
     */
    public void requestYgRecordInfo(Context context, boolean need_cache, String stage_id,	String goods_id,
                                    String user_id, String status, String sub_status,double money, String areaTime,
                                    long startTime,	long endTime, int page, ResultListener resultListener) {
        // The debug path loads the yg_record_info.do asset and reports success without looking at
        // any of the filter arguments.
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("yg_record_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // The seven fixed pairs are always sent, with each String argument put into the list
            // as given. Money and the time range are appended after page only when set, so the
            // optional pairs come last and in that order.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("stage_id");
            paramName.add("goods_id");
            paramName.add("user_id");
            paramName.add("status");
            paramName.add("sub_status");
            paramName.add("areaTime");
            paramName.add("page");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(stage_id);
            paramValue.add(goods_id);
            paramValue.add(user_id);
            paramValue.add(status);
            paramValue.add(sub_status);
            paramValue.add(areaTime);
            paramValue.add(Integer.valueOf(page).toString());
            // A money of exactly 0 is treated as "no filter" and the pair is left out. Otherwise
            // Double.toString formats it, so 12.5 is sent as "12.5" and 10 as "10.0".
            if(money != 0){
                paramName.add("money");
                paramValue.add(Double.valueOf(money).toString());
            }
            // The range is sent only when both ends are non-zero, so a start of 1000 with an end
            // of 0 sends neither bound. Both names are appended before both values, which keeps
            // the lists aligned because each list receives its two entries in start-then-end
            // order.
            if(startTime != 0 && endTime != 0){
                paramName.add("startTime");
                paramName.add("endTime");
                paramValue.add(Long.valueOf(startTime).toString());
                paramValue.add(Long.valueOf(endTime).toString());
            }

            myApp.getProtocol().request(context, need_cache, false, "yg_record_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads yg_record_info.do. fetchPrizeInfo and fetchParticipate read the same key, so all three
     * return the same object whichever record request filled it.
     */
    public JSONObject fetchYgRecordInfo() {
        return myApp.getProtocolContent("yg_record_info.do");
    }

    /**
     *
     * @param param	yg_record_info.do
     */
    public void requestPrizeInfo(Context context, boolean need_cache, String goods_id, String user_id,
                                 String status, String sub_status, int page, ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("ygb_goods_receipt.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // A shorter form of the record query, without stage, money or dates. The live request
            // uses the yg_record_info.do key, and page is converted with String.valueOf, so page 3
            // is sent as "3".
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("goods_id");
            paramName.add("user_id");
            paramName.add("status");
            paramName.add("sub_status");
            paramName.add("page");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(goods_id);
            paramValue.add(user_id);
            paramValue.add(status);
            paramValue.add(sub_status);
            paramValue.add(String.valueOf(page));
            myApp.getProtocol().request(context, need_cache, false, "yg_record_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Same key as fetchYgRecordInfo and fetchParticipate, so it returns the same object as those
     * two methods.
     */
    public JSONObject fetchPrizeInfo() {
        return myApp.getProtocolContent("yg_record_info.do");
    }

    /**
     *
     * @param param	confirmAddress.do
     */
    public void requestPrizeConfirmAddressInfo(Context context, boolean need_cache,	String uid,
                                               String gid, String address, String period, ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("confirmAddress.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Four String pairs sent in argument order: uid, gid, address and period.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("uid");
            paramName.add("gid");
            paramName.add("address");
            paramName.add("period");
            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(uid);
            paramValue.add(gid);
            paramValue.add(address);
            paramValue.add(period);
            myApp.getProtocol().request(context, need_cache, false, "confirmAddress.do", paramName, paramValue, resultListener);
        }
    }
    //重载confirmAddress方法 新增bank_id
    public void requestPrizeConfirmAddressInfo(Context context, boolean need_cache,	String uid,
                                               String gid, String address, String period,String bank_id, ResultListener resultListener) {
        // Overload of the four-argument version that also sends bank_id as a fifth pair; in debug
        // mode it behaves exactly like that version.
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("confirmAddress.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("uid");
            paramName.add("gid");
            paramName.add("address");
            paramName.add("period");
            paramName.add("bank_id");
            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(uid);
            paramValue.add(gid);
            paramValue.add(address);
            paramValue.add(period);
            paramValue.add(bank_id);
            // Writes all five values, including the address text, to standard output before the
            // request is made.
            System.out.println("uid:"+uid+",gid:"+gid+",address"+address+",period:"+period+",bank_id:"+bank_id);
            myApp.getProtocol().request(context, need_cache, false, "confirmAddress.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Both confirmAddress overloads write to this one key, so it holds the answer to whichever of
     * them was used.
     */
    public JSONObject fetchPrizeConfirmAddressInfo() {
        return myApp.getProtocolContent("confirmAddress.do");
    }

    /**
     *
     * @param param	ygb_goods_receipt.do
     */
    public void requestPrizeReceiptInfo(Context context, boolean need_cache, String uid, String gid,
                                        String period, ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("ygb_goods_receipt.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Three pairs identifying a prize record: uid, gid and period, each passed as given.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("uid");
            paramName.add("gid");
            paramName.add("period");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(uid);
            paramValue.add(gid);
            paramValue.add(period);
            myApp.getProtocol().request(context, need_cache, false, "ygb_goods_receipt.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads the ygb_goods_receipt.do key that requestPrizeReceiptInfo fills.
     */
    public JSONObject fetchPrizeReceiptInfo() {
        return myApp.getProtocolContent("ygb_goods_receipt.do");
    }

    /**
     *
     * @param param	check_user_maxBuy.do
     */
    public void requestGoodsBuyState(Context context, boolean need_cache, String uid,
                                     String gid, String stage_id, ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("check_user_maxBuy.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // The stage_id argument is sent under the name "period", not "stage_id"; the value
            // list keeps it third to match.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("uid");
            paramName.add("gid");
            paramName.add("period");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(uid);
            paramValue.add(gid);
            paramValue.add(stage_id);
            myApp.getProtocol().request(context, need_cache, false, "check_user_maxBuy.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads check_user_maxBuy.do; call after requestGoodsBuyState has reported success.
     */
    public JSONObject fetchGoodsBuyState() {
        return myApp.getProtocolContent("check_user_maxBuy.do");
    }

    /**
     *
     * @param param	yg_record_info.do
     */
    public void requestParticipate(Context context, boolean need_cache, String user_id, String status,
                                   String sub_status, int page, ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("yg_record_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Another query against yg_record_info.do, filtered only by user and status. Page
            // becomes text through Integer.toString, so page 1 is "1".
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("user_id");
            paramName.add("status");
            paramName.add("sub_status");
            paramName.add("page");
            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(user_id);
            paramValue.add(status);
            paramValue.add(sub_status);
            paramValue.add(Integer.valueOf(page).toString());
            myApp.getProtocol().request(context, need_cache, false, "yg_record_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Shares the yg_record_info.do key with fetchYgRecordInfo and fetchPrizeInfo.
     */
    public JSONObject fetchParticipate() {
        return myApp.getProtocolContent("yg_record_info.do");
    }

    /**
     *
     * @param param	brokerage_record.do
     */
    public void requestBrokerageRecord(Context context, boolean need_cache, String uid,
                                       String btype, String tradeType, int page, ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("brokerage_record.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Names are listed as uid, btype, page, tradeType, which is not the argument order
            // (tradeType comes before page among the arguments). The value list follows the name
            // order, converting page with String.valueOf.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("uid");
            paramName.add("btype");
            paramName.add("page");
            paramName.add("tradeType");
            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(uid);
            paramValue.add(btype);
            paramValue.add(String.valueOf(page));
            paramValue.add(tradeType);
            myApp.getProtocol().request(context, need_cache, false, "brokerage_record.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads brokerage_record.do; call after requestBrokerageRecord completes.
     */
    public JSONObject fetchBrokerageRecord() {
        return myApp.getProtocolContent("brokerage_record.do");
    }

    /**
     *
     * @param param	brokerage_withdraw_times.do
     */
    public void requestBrokerageWithdrawTimes(Context context, boolean need_cache, String uid,
                                              ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("brokerage_withdraw_times.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // The uid is the only parameter.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("uid");
            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(uid);
            myApp.getProtocol().request(context, need_cache, false, "brokerage_withdraw_times.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads the brokerage_withdraw_times.do key that requestBrokerageWithdrawTimes fills.
     */
    public JSONObject fetchBrokerageWithdrawTimes() {
        return myApp.getProtocolContent("brokerage_withdraw_times.do");
    }

    /**
     * 银行卡列表接口
     * @param param	bank_list.do
     */
    public void requestBankList(Context context, boolean need_cache, String uid,
                                ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("bank_list.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // The uid is the only parameter; it is sent unchanged.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("uid");
            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(uid);
            myApp.getProtocol().request(context, need_cache, false, "bank_list.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads bank_list.do, filled by requestBankList.
     */
    public JSONObject fetchBankList() {
        return myApp.getProtocolContent("bank_list.do");
    }

    /**
     * 银行卡List（银行分行信息）
     * @param param	bank_name_list.do
     */
    public void requestBankNameList(Context context, boolean need_cache, ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("bank_name_list.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // bank_name_list.do is sent with no parameters, so both lists stay empty.
            ArrayList<String> paramName = new ArrayList<String>();
            ArrayList<String> paramValue = new ArrayList<String>();
            myApp.getProtocol().request(context, need_cache, false, "bank_name_list.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads bank_name_list.do, filled by requestBankNameList.
     */
    public JSONObject fetchBankNameList() {
        return myApp.getProtocolContent("bank_name_list.do");
    }

    /**
     * 银行卡添加接口
     * @param param	bank_add.do
     */
    public void requestBankAdd(Context context, boolean need_cache, String realName,String bankName,String bankSubName,
                               String cardNo, String province,String city, String area, String uid,String isDefault,
                               ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("bank_add.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Nine pairs, all Strings passed through unchanged, including isDefault.
            // requestBankUpdate takes isDefault as an int instead and converts it.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("realName");
            paramName.add("bankName");
            paramName.add("bankSubName");
            paramName.add("cardNo");
            paramName.add("province");
            paramName.add("city");
            paramName.add("area");
            paramName.add("uid");
            paramName.add("isDefault");
            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(realName);
            paramValue.add(bankName);
            paramValue.add(bankSubName);
            paramValue.add(cardNo);
            paramValue.add(province);
            paramValue.add(city);
            paramValue.add(area);
            paramValue.add(uid);
            paramValue.add(isDefault);
            myApp.getProtocol().request(context, need_cache, false, "bank_add.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads bank_add.do, filled by requestBankAdd.
     */
    public JSONObject fetchBankAdd() {
        return myApp.getProtocolContent("bank_add.do");
    }

    /**
     * 银行卡删除接口
     * @param param	bank_delete.do
     */
    public void requestBankDelete(Context context, boolean need_cache, String bank_id,
                                  ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("bank_delete.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // The record's bank_id is the only parameter.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("bank_id");
            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(bank_id);
            myApp.getProtocol().request(context, need_cache, false, "bank_delete.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads bank_delete.do; call after requestBankDelete's listener has reported success.
     */
    public JSONObject fetchBankDelete() {
        return myApp.getProtocolContent("bank_delete.do");
    }

    /**
     * 银行卡设置默认接口
     * @param param	bank_default.do
     */
    public void requestBankDefault(Context context, boolean need_cache, String bank_id,
                                   ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("bank_default.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // The same single bank_id pair as the delete call, sent to a different endpoint.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("bank_id");
            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(bank_id);
            myApp.getProtocol().request(context, need_cache, false, "bank_default.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads bank_default.do, filled by requestBankDefault.
     */
    public JSONObject fetchBankDefault() {
        return myApp.getProtocolContent("bank_default.do");
    }

    /**
     * 银行卡修改接口
     * @param param	bank_update.do
     */
    public void requestBankUpdate(Context context, boolean need_cache, String realName,String bankName,String bankSubName,
                                  String cardNo, String province,String city, String area, String uid,int isDefault,String ID,
                                  ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("bank_update.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // The same nine fields as bank_add.do, plus the record's ID sent under the lower-case
            // name "id". The int isDefault is converted with String.valueOf, so 1 goes out as "1".
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("realName");
            paramName.add("bankName");
            paramName.add("bankSubName");
            paramName.add("cardNo");
            paramName.add("province");
            paramName.add("city");
            paramName.add("area");
            paramName.add("uid");
            paramName.add("isDefault");
            paramName.add("id");
            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(realName);
            paramValue.add(bankName);
            paramValue.add(bankSubName);
            paramValue.add(cardNo);
            paramValue.add(province);
            paramValue.add(city);
            paramValue.add(area);
            paramValue.add(uid);
            paramValue.add(String.valueOf(isDefault));
            paramValue.add(ID);
            myApp.getProtocol().request(context, need_cache, false, "bank_update.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads bank_update.do, filled by requestBankUpdate.
     */
    public JSONObject fetchBankUpdate() {
        return myApp.getProtocolContent("bank_update.do");
    }

    /**
     * 银行卡详情接口
     * @param param	bank_detail.do
     */
    public void requestBankDetail(Context context, boolean need_cache, String bank_id,
                                  ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("bank_detail.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Looks up one card record by its bank_id.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("bank_id");
            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(bank_id);
            myApp.getProtocol().request(context, need_cache, false, "bank_detail.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads bank_detail.do, filled by requestBankDetail.
     */
    public JSONObject fetchBankDetail() {
        return myApp.getProtocolContent("bank_detail.do");
    }

    /**
     * 提现
     * @param param	brokerageWithdraw.do
     */
    public void requestBrokeragewithdraw(Context context, boolean need_cache, String uid,
                                         String bankId,String Money,String token,ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("brokerageWithdraw.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // The amount is sent as "money" and the token as "android_CommissionToken".
            // String.valueOf on a String argument resolves to valueOf(Object), so a null Money is
            // sent as the text "null" rather than a null entry.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("uid");
            paramName.add("bankId");
            paramName.add("money");
            paramName.add("android_CommissionToken");
            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(uid);
            paramValue.add(bankId);
            paramValue.add(String.valueOf(Money));
            paramValue.add(token);
            myApp.getProtocol().request(context, need_cache, false, "brokerageWithdraw.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads brokerageWithdraw.do, filled by requestBrokeragewithdraw.
     */
    public JSONObject fetchBrokeragewithdraw(){
        return myApp.getProtocolContent("brokerageWithdraw.do");
    }

    /**
     *
     * @param param	person_records_buy.do
     */
    public void requestRecordPersonBuy(Context context, boolean need_cache, String user_id, int page, ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("person_records_buy.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // The page int becomes a decimal string, so page 2 is sent as "2".
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("user_id");
            paramName.add("page");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(user_id);
            paramValue.add(Integer.valueOf(page).toString());

            myApp.getProtocol().request(context, need_cache, false, "person_records_buy.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads person_records_buy.do, filled by requestRecordPersonBuy.
     */
    public JSONObject fetchRecordPersonBuy() {
        return myApp.getProtocolContent("person_records_buy.do");
    }

    /**
     *
     * @param param	yg_goods_info.do
     */
    public void requestYgGoodsInfo(Context context, boolean need_cache , String operation			,
                                   String orderby			, String plateId            , String classId               ,
                                   String brandId           , int price_area		   	, String stageId		   		,
                                   String goodsId 			, String keywords_list 		, int curStatus           		,
                                   int z_index           	, int page	                , ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("yg_goods_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Twelve pairs. The camel-case arguments plateId, classId, brandId, stageId and
            // goodsId are sent as plate_id, class_id, brand_id, stage_id and goods_id. The four
            // ints price_area, curStatus, z_index and page become decimal strings.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("operation");
            paramName.add("orderby");
            paramName.add("plate_id");
            paramName.add("class_id");
            paramName.add("brand_id");
            paramName.add("price_area");
            paramName.add("stage_id");
            paramName.add("goods_id");
            paramName.add("keywords_list");
            paramName.add("curStatus");
            paramName.add("z_index");
            paramName.add("page");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(operation);
            paramValue.add(orderby);
            paramValue.add(plateId);
            paramValue.add(classId);
            paramValue.add(brandId);
            paramValue.add(Integer.valueOf(price_area).toString());
            paramValue.add(stageId);
            paramValue.add(goodsId);
            paramValue.add(keywords_list);
            paramValue.add(Integer.valueOf(curStatus).toString());
            paramValue.add(Integer.valueOf(z_index).toString());
            paramValue.add(Integer.valueOf(page).toString());

            myApp.getProtocol().request(context, need_cache, false, "yg_goods_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads yg_goods_info.do, filled by requestYgGoodsInfo.
     */
    public JSONObject fetchYgGoodsInfo() {
        return myApp.getProtocolContent("yg_goods_info.do");
    }

    /**
     *
     * @param param	querycodes.do
     */
    public void requestUserYgCode(Context context, boolean need_cache, String period, String goods_id,
                                  String user_id, ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("querycodes.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Three String pairs in argument order: period, goods_id, user_id.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("period");
            paramName.add("goods_id");
            paramName.add("user_id");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(period);
            paramValue.add(goods_id);
            paramValue.add(user_id);
            myApp.getProtocol().request(context, need_cache, false, "querycodes.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads querycodes.do, filled by requestUserYgCode.
     */
    public JSONObject fetchUserYgCode() {
        return myApp.getProtocolContent("querycodes.do");
    }

    /**
     *
     * @param param	member_address_list.do
     */
    public void requestUserAddressList(Context context, boolean need_cache, String user_id,
                                       ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("member_address_list.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // The user_id argument is sent under the name "uid".
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("uid");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(user_id);
            myApp.getProtocol().request(context, need_cache, false, "member_address_list.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads member_address_list.do, filled by requestUserAddressList.
     */
    public JSONObject fetchUserAddressList() {
        return myApp.getProtocolContent("member_address_list.do");
    }

    /**
     *
     * @param param	yg_goods_calc_info.do
     */
    public void requestYgGoodsCalcInfo(Context context, boolean need_cache, String goods_publishState,
                                       String stage_id, String goods_id	, int page	,
                                       ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("yg_goods_calc_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Names are added as stage_id, goods_id, goods_publishState, page, while
            // goods_publishState is the first argument. The value list follows the name order, not
            // the argument order.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("stage_id");
            paramName.add("goods_id");
            paramName.add("goods_publishState");
            paramName.add("page");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(stage_id);
            paramValue.add(goods_id);
            paramValue.add(goods_publishState);
            paramValue.add(Integer.valueOf(page).toString());
            myApp.getProtocol().request(context, need_cache, false, "yg_goods_calc_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads yg_goods_calc_info.do, filled by requestYgGoodsCalcInfo.
     */
    public JSONObject fetchYgGoodsCalcInfo() {
        return myApp.getProtocolContent("yg_goods_calc_info.do");
    }

    /**
     *
     * @param param	user_info.do
     */
    public void requestUserInfoLogin(Context context, final boolean need_cache, String operation, final String username,
                                     final String password, final ResultListener resultListener) {
        // Has no DEBUG_OPEN branch, so it always uses request. The caller's listener is not passed
        // on directly: the wrapper below first checks and parses the response, stores the user and
        // saves credentials, and only then reports to the caller.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("operation");
        paramName.add("username");
        paramName.add("password");
        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(operation);
        paramValue.add(username);
        paramValue.add(password);

        // username, password and resultListener are final so the anonymous listener can use them
        // when request completes; context is captured as an effectively final parameter.
        myApp.getProtocol().request(context, need_cache, false, "user_info.do", paramName, paramValue, new ResultListener() {

            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                // When request reports failure none of the parsing or saving runs, and
                // isSucc=false reaches the caller through the final return.
                if (isSucc) {
                    // Reads the response back through the protocol object's fetchUserInfoLogin,
                    // i.e. the user_info.do key.
                    JSONObject rootJson = myApp.getProtocol().fetchUserInfoLogin();
                    // optInt yields 0 when res_code is missing or not numeric, so any response
                    // without res_code 1 counts as rejected. The server's res_msg is shown and the
                    // caller gets false with the original code before anything is stored.
                    if (rootJson != null && 1 != rootJson.optInt("res_code")) {
                        myApp.showToastInfo(rootJson.optString("res_msg"));
                        return resultListener.OnResult(false, code);
                    }
                    if (rootJson != null) {
                        UserBean userBean = null;
                        try {
                            Gson gson = new Gson();
                            // getJSONArray throws JSONException when deliver_address_array is
                            // absent or not an array, so such a response lands in the catch and
                            // the login is reported as failed.
                            JSONArray address_array = rootJson.getJSONArray("deliver_address_array");
                            List<AddressBean> addressList = new ArrayList<AddressBean>();
                            for (int i = 0; i < address_array.length(); i++) {
                                // Each array element is turned back into a JSON string and mapped
                                // onto an AddressBean by Gson.
                                AddressBean bank = gson.fromJson(address_array.getString(i), AddressBean.class);
                                addressList.add(bank);
                            }

                            // The whole response object is mapped onto UserBean by Gson and handed
                            // to myApp.setUseInfoVo before the caller's listener runs.
                            userBean = gson.fromJson(rootJson.toString(), UserBean.class);
                            myApp.setUseInfoVo(userBean);
                        } catch (Exception e) {
                            // Any exception from the JSON or Gson steps shows the message and
                            // reports failure, so neither credentials nor history are written.
                            e.printStackTrace();
                            myApp.showToastInfo("登录失败! 服务器消息格式错误! (" + e.getMessage()+")");
                            return resultListener.OnResult(false, code);
                        }
                    }
                    // Credentials and history are written only when both were supplied. A null
                    // username therefore also skips the history code, which calls methods on it.
                    if (username != null && password != null) {
                        //保存登陆帐号密码
                        SharedPreferences.Editor edit = myApp.getPreferences().edit();
                        // Both values go through one editor from myApp.getPreferences, and commit
                        // writes them synchronously before the history update.
                        edit.putString("username", username);
                        edit.putString("password", password);
                        edit.commit();


                        //保存历史帐号,最多3个
                        String usernameCache = SharedPreferencesUtil.getString("chelaichewang", "usernameCache", "", context);
                        // The history is a comma-separated string under usernameCache in the
                        // chelaichewang preferences, newest name first; it is trimmed before being
                        // checked.
                        usernameCache = usernameCache.trim();
                        // A comma means the list branch runs; a history that is empty or holds one
                        // name without a comma goes to the else branch.
                        if (usernameCache.contains(",")) {
                            // String.split drops trailing empty pieces, so a stored "d," yields
                            // just [d].
                            List<String> nameList = Arrays.asList(usernameCache.split(","));
                            StringBuilder sb = new StringBuilder();
                            boolean isExist = false; //新输入账号是否存在于用户账号列表
                            // At most the first three stored names are copied, each followed by a
                            // comma, and isExist records whether the name just used is among them.
                            // Listed names keep their order, so logging in again as a listed name
                            // does not move it to the front.
                            for (int i=0; i<3 && i<nameList.size(); i++) {
                                if (username.equals(nameList.get(i))) {
                                    isExist = true;
                                    sb.append(nameList.get(i) + ",");
                                } else {
                                    sb.append(nameList.get(i) + ",");
                                }
                            }
                            // Removes the comma appended after the last copied name.
                            if (sb.charAt(sb.length()-1) == ',') {
                                sb.deleteCharAt(sb.length()-1);
                            }
                            // A name already in the list leaves the rebuilt list, of at most three
                            // names, as the stored value.
                            if (isExist) {
                                SharedPreferencesUtil.putString("chelaichewang", "usernameCache", sb.toString(), context);
                            } else {
                                // For a new name the list is cut back to two before the new one is
                                // prepended, so at most three are kept. For stored "a,b,c" and
                                // login "d", sb is "a,b,c" with three pieces, cut at its last
                                // comma to "a,b", and "d,a,b" is saved. For stored "a,b", "d,a,b"
                                // is saved uncut.
                                if (3 <= (Arrays.asList(sb.toString().split(","))).size()) {//只保留3个用户列表
                                    sb = new StringBuilder(sb.substring(0, sb.lastIndexOf(",")));
                                }
                                SharedPreferencesUtil.putString("chelaichewang", "usernameCache", username + "," + sb.toString(), context);
                            }
                        } else {
                            // Handles an empty or single-name history. Stored "a" with login "d"
                            // saves "d,a", and logging in again as "a" leaves it unchanged. An
                            // empty history with login "d" saves "d,", whose trailing comma the
                            // list branch drops on the next login.
                            if (!usernameCache.equals(username.trim())) {
                                SharedPreferencesUtil.putString("chelaichewang", "usernameCache", username + "," + usernameCache, context);
                            }
                        }
                    }
                }
                // This final call always passes the SUCCEED code, even when isSucc is false. So
                // callers must branch on the boolean; only the early failure returns pass on the
                // code received from request.
                return resultListener.OnResult(isSucc, ResultListenerCodeEnum.RESULT_LISTENER_CODE_SUCCEED);
            }
        });
    }
    /**
     * Reads user_info.do. Every user_info.do fetch method in this class reads this same key.
     */
    public JSONObject fetchUserInfoLogin() {
        return myApp.getProtocolContent("user_info.do");
    }

    /**
     *
     * @param param	user_register.do
     */
    public void requestUserRegister(Context context, boolean need_cache, String username, String password,
                                    String telephone, String sms_code, String registerCode,
                                    ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("user_register.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Names are listed alphabetically rather than in argument order, and the values follow
            // that order. telephone goes out as "mobile" and the email pair is sent with an empty
            // value.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("email");
            paramName.add("mobile");
            paramName.add("password");
            paramName.add("registerCode");
            paramName.add("sms_code");
            paramName.add("username");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add("");
            paramValue.add(telephone);
            paramValue.add(password);
            paramValue.add(registerCode);
            paramValue.add(sms_code);
            paramValue.add(username);
            myApp.getProtocol().request(context, need_cache, false, "user_register.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads user_register.do, filled by requestUserRegister.
     */
    public JSONObject fetchUserRegister() {
        return myApp.getProtocolContent("user_register.do");
    }

    /**
     *
     * @param param	user_info.do
     */
    public void requestUserInfoOtherLogin(Context context, boolean need_cache, String operation, final String loginType,
                                          final String openId, final String content, final String fromActivity,
                                          final ResultListener resultListener) {
        // Only operation and content are sent. loginType, openId and fromActivity are kept for the
        // listener, which passes them to the binding screen. There is no DEBUG_OPEN branch.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("operation");
        paramName.add("content");
        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(operation);
        paramValue.add(content);

        // As with the password login, a wrapping listener inspects the response before the
        // caller's listener is called.
        myApp.getProtocol().request(context, need_cache, false, "user_info.do", paramName, paramValue, new ResultListener(){

            @Override
            public boolean OnResult(boolean isSucc,ResultListenerCodeEnum code) {


                if (isSucc) {
                    // Reads the same user_info.do key as the password login.
                    JSONObject rootJson = myApp.getProtocol().fetchUserInfoOtherLogin();
                    if (rootJson != null) {
                        try {
                            // optString never returns null, so login_status can be compared with
                            // equals below even when the key is missing.
                            String login_status=rootJson.optString("login_status");
                            // Coming from the "setting" screen, the binding activity always opens,
                            // whatever login_status says, and no user is stored.
                            if(fromActivity.equals("setting")){

                                // The captured context parameter starts the activity without
                                // adding a new-task flag, so it is expected to be an Activity. The
                                // three extras name the screen that started the flow, the login
                                // type and the open id.
                                Intent intent = new Intent(context, UserLoginBindTelephoneAct.class);
                                intent.putExtra("fromAct", fromActivity);
                                intent.putExtra("loginType", loginType);
                                intent.putExtra("openId", openId);
                                context.startActivity(intent);
                            }else{
                                // A login_status of "-1" also sends other screens to the binding
                                // activity. Every other status is treated as a completed login and
                                // parsed.
                                if(login_status.equals("-1")){

                                    Intent intent = new Intent(context, UserLoginBindTelephoneAct.class);
                                    intent.putExtra("fromAct", fromActivity);
                                    intent.putExtra("loginType", loginType);
                                    intent.putExtra("openId", openId);
                                    context.startActivity(intent);
                                }else{
                                    Gson gson = new Gson();
                                    // optJSONArray returns null for a missing key, and calling
                                    // length on null throws NullPointerException, which the catch
                                    // turns into a reported failure.
                                    JSONArray address_array = rootJson.optJSONArray("deliver_address_array");
                                    List<AddressBean> addressList = new ArrayList<AddressBean>();
                                    for (int i = 0; i < address_array.length(); i++) {
                                        AddressBean address = gson.fromJson(address_array.getString(i), AddressBean.class);
                                        addressList.add(address);
                                    }

                                    // The bank array follows the same rule: if it is missing, the
                                    // login fails through the catch.
                                    JSONArray bank_array =rootJson.optJSONArray("deliver_bank_array");
                                    List<UserBankBean> bankList = new ArrayList<UserBankBean>();
                                    for (int i = 0; i < bank_array.length(); i++) {
                                        UserBankBean bank = gson.fromJson(bank_array.getString(i), UserBankBean.class);
                                        bankList.add(bank);
                                    }

                                    // As in the password login, the full response becomes the
                                    // UserBean handed to myApp.
                                    UserBean userBean = gson.fromJson(rootJson.toString(), UserBean.class);
                                    myApp.setUseInfoVo(userBean);
                                    // The content string that was sent is saved as openId_type
                                    // under GlobalConfig.APP, only after every parse step above
                                    // succeeded.
                                    SharedPreferencesUtil.putString(GlobalConfig.APP, "openId_type", content, context);
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure shows the message and reports false with the
                            // original code, so openId_type is not written.
                            e.printStackTrace();
                            myApp.showToastInfo("登录失败! 服务器消息格式错误! (" + e.getMessage()+")");
                            return resultListener.OnResult(false, code);
                        }
                    }
                }
                // The binding paths and the parse path all end here with isSucc unchanged and the
                // SUCCEED code, so the listener alone does not tell the caller whether a binding
                // screen was opened.
                return resultListener.OnResult(isSucc, ResultListenerCodeEnum.RESULT_LISTENER_CODE_SUCCEED);
            }
        });
    }
    public JSONObject fetchUserInfoOtherLogin() {
        return myApp.getProtocolContent("user_info.do");
    }

    /**
     * 第三方登陆绑定手机号
     @param param	bind_other_loing_mobile.do
     **/
    public void requestUserBindTelephone(Context context, boolean need_cache, String loginType, String openId,
                                         String UCmobile, String code,
                                         final ResultListener resultListener) {

        // Always uses request; there is no debug branch. UCmobile keeps its capitalisation as the
        // parameter name, and values follow argument order.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("loginType");
        paramName.add("openId");
        paramName.add("UCmobile");
        paramName.add("code");
        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(loginType);
        paramValue.add(openId);
        paramValue.add(UCmobile);
        paramValue.add(code);

        myApp.getProtocol().request(context, need_cache, false, "bind_other_loing_mobile.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads bind_other_loing_mobile.do, filled by requestUserBindTelephone.
     */
    public JSONObject fetchUserBindTelephone() {
        return myApp.getProtocolContent("bind_other_loing_mobile.do");
    }

    /**
     * Debug helper run on a plain background thread. It only posts one empty Message to its
     * handler; the contents are never read, and its arrival alone triggers the success callback.
     */
    public static class TestThread implements Runnable {

        /**
         * Set once in the constructor; run calls it without a null check, so it must be given a
         * handler.
         */
        TestHandler handler;
        public TestThread(TestHandler hander) {
            this.handler = hander;
        }

        @Override
        public void run() {
            // The Message carries an empty Bundle. sendMessage may be called from this background
            // thread and queues the message on the handler's Looper, which hands the callback back
            // to the requesting thread.
            Message message = new Message();
            Bundle bundle = new Bundle();
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Created by the request methods on their own thread. Handler's no-argument constructor
     * attaches it to that thread's Looper, so handleMessage, and with it the caller's listener,
     * runs there.
     */
    public static class TestHandler extends Handler {

        /**
         * The caller's listener, called once per posted message.
         */
        ResultListener resultListener;
        public TestHandler(ResultListener resultListener) {
            this.resultListener = resultListener;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores the message and always reports success with the SUCCEED code; the boolean
            // returned by OnResult is discarded.
            resultListener.OnResult(true, ResultListenerCodeEnum.RESULT_LISTENER_CODE_SUCCEED);
        }
    }

    /**
     * 获取注册短信验证码
     * @param param	get_mobile_code.do
     */
    public void fetchCodeRegMobileCode(Context context, boolean need_cache, String sms_phone,
                                       String captcha, String sms_purpose,ResultListener resultListener) {
        // Despite its fetch prefix, this overload sends the request; the zero-argument
        // fetchCodeRegMobileCode below reads the answer.
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("get_mobile_code.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Names are alphabetical: captcha, sms_phone, sms_purpose. Values follow that order
            // rather than argument order.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("captcha");
            paramName.add("sms_phone");
            paramName.add("sms_purpose");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(captcha);
            paramValue.add(sms_phone);
            paramValue.add(sms_purpose);
            myApp.getProtocol().request(context, need_cache, false, "get_mobile_code.do", paramName, paramValue, resultListener);
        }
    }

    /**
     * Reads get_mobile_code.do, filled by the request overload above.
     */
    public JSONObject fetchCodeRegMobileCode() {
        return myApp.getProtocolContent("get_mobile_code.do");
    }

    /**
     * 第三方注销
     @param param	user_info.do
     */
    public void requestUserInfoLogout(Context context, boolean need_cache, String operation, String username,
                                      String password, final ResultListener resultListener) {

        // Sends the same three names as the password login but passes the caller's listener
        // straight through. None of the login parsing, user storage or credential saving happens
        // here, and there is no debug branch.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("operation");
        paramName.add("username");
        paramName.add("password");
        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(operation);
        paramValue.add(username);
        paramValue.add(password);

        myApp.getProtocol().request(context, need_cache, false, "user_info.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads the shared user_info.do key.
     */
    public JSONObject fetchUserInfoLogout() {
        return myApp.getProtocolContent("user_info.do");
    }
    /**
     * 注册
     * @param param	user_info.do
     */
    public void requestUserInfoRegister(Context context, boolean need_cache, String operation, String username,
                                        String password, String telephone, String registerCode,
                                        ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("user_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // The telephone argument goes out as "mobile"; the other four are sent under their own
            // names.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("operation");
            paramName.add("username");
            paramName.add("password");
            paramName.add("mobile");
            paramName.add("registerCode");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(operation);
            paramValue.add(username);
            paramValue.add(password);
            paramValue.add(telephone);
            paramValue.add(registerCode);
            myApp.getProtocol().request(context, need_cache, false, "user_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads the shared user_info.do key after requestUserInfoRegister completes.
     */
    public JSONObject fetchUserInfoRegister() {
        return myApp.getProtocolContent("user_info.do");
    }


    /**
     *
     * @param param	get_captcha.do
     */
    public void fetchRegCaptcha(Context context, boolean need_cache, ResultListener resultListener) {
        // Despite its fetch prefix, this overload sends the request; the zero-argument version
        // reads the answer.
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("get_captcha.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // get_captcha.do is sent with no parameters.
            ArrayList<String> paramName = new ArrayList<String>();

            ArrayList<String> paramValue = new ArrayList<String>();
            myApp.getProtocol().request(context, need_cache, false, "get_captcha.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads get_captcha.do, filled by the request overload above.
     */
    public JSONObject fetchRegCaptcha() {
        return myApp.getProtocolContent("get_captcha.do");
    }

    /**
     *
     * @param param	voice_authentication.do
     */
    public void requestUserInfoRegisterAuthentation(Context context , boolean need_cache, String telephone, String code, ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("voice_authentication.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // The telephone argument is sent as "mobile", together with the code.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("mobile");
            paramName.add("code");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(telephone);
            paramValue.add(code);
            myApp.getProtocol().request(context, need_cache, false, "voice_authentication.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads voice_authentication.do, filled by requestUserInfoRegisterAuthentation.
     */
    public JSONObject fetchUserInfoRegisterAuthentation() {
        return myApp.getProtocolContent("voice_authentication.do");
    }

    /**
     *
     * @param param	user_info.do
     */
    public void requestUserDetail(Context context, boolean need_cache, String operation, String uid,
                                  String gift_status, int page,int pay_red_count, ResultListener resultLisnter) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("user_info.do");
            new Thread(new TestThread(new TestHandler(resultLisnter))).start();
        } else {
            // page and pay_red_count are converted with String.valueOf, so page 1 and a count of 0
            // become "1" and "0".
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("operation");
            paramName.add("uid");
            paramName.add("gift_status");
            paramName.add("page");
            paramName.add("pay_red_count");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(operation);
            paramValue.add(uid);
            paramValue.add(gift_status);
            paramValue.add(String.valueOf(page));
            paramValue.add(String.valueOf(pay_red_count));
            myApp.getProtocol().request(context, need_cache, false, "user_info.do", paramName, paramValue, resultLisnter);
        }
    }
    //重载 pay_red_count默认为0
    public void requestUserDetail(Context context, boolean need_cache, String operation, String uid,
                                  String gift_status, int page, ResultListener resultLisnter) {
        // Supplies pay_red_count 0 and forwards every other argument, so the debug behaviour is
        // that of the seven-argument version.
        requestUserDetail(context,need_cache,operation,uid,gift_status,page,0,resultLisnter);
    }
    /**
     * Reads the shared user_info.do key after either requestUserDetail overload.
     */
    public JSONObject fetchUserDetail() {
        return myApp.getProtocolContent("user_info.do");
    }

    /**
     *
     * @param param	user_info.do
     */
    public void requestUserInfoUpdateTel(Context context , boolean need_cache, String operation,
                                         String new_mobile, String uid ,ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("user_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Three pairs: operation, the new mobile number and uid.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("operation");
            paramName.add("new_mobile");
            paramName.add("uid");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(operation);
            paramValue.add(new_mobile);
            paramValue.add(uid);

            myApp.getProtocol().request(context, need_cache, false, "user_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads the shared user_info.do key.
     */
    public JSONObject fetchUserInfoUpdateTel() {
        return myApp.getProtocolContent("user_info.do");
    }

    /**
     *
     * @param param	user_info.do
     */
    public void requestUserInfoResetPassword(Context context , boolean need_cache, String operation,
                                             String my_mobile, String my_new_password ,ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("user_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Identifies the account by my_mobile rather than uid.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("operation");
            paramName.add("my_mobile");
            paramName.add("my_new_password");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(operation);
            paramValue.add(my_mobile);
            paramValue.add(my_new_password);

            myApp.getProtocol().request(context, need_cache, false, "user_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads the shared user_info.do key.
     */
    public JSONObject fetchUserInfoResetPassword() {
        return myApp.getProtocolContent("user_info.do");
    }

    /**
     *
     * @param param	user_info.do
     */
    public void requestUserInfoPassword(Context context , boolean need_cache, String operation,
                                        String my_old_password, String my_new_password ,ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("user_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Sends old and new password with no uid.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("operation");
            paramName.add("my_old_password");
            paramName.add("my_new_password");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(operation);
            paramValue.add(my_old_password);
            paramValue.add(my_new_password);

            myApp.getProtocol().request(context, need_cache, false, "user_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads the shared user_info.do key.
     */
    public JSONObject fetchUserInfoPassword() {
        return myApp.getProtocolContent("user_info.do");
    }

    /**
     *
     * @param param	user_info.do
     */
    public void requestUserInfoName(Context context , boolean need_cache, String operation,
                                    String new_nickname,String uid , ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("user_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Three pairs: operation, new_nickname and uid.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("operation");
            paramName.add("new_nickname");
            paramName.add("uid");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(operation);
            paramValue.add(new_nickname);
            paramValue.add(uid);

            myApp.getProtocol().request(context, need_cache, false, "user_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads the shared user_info.do key.
     */
    public JSONObject fetchUserInfoName() {
        return myApp.getProtocolContent("user_info.do");
    }

    /**
     *
     * @param param	user_info.do
     */
    public void requestUserInfoIcon(Context context , boolean need_cache, String operation,
                                    String user_icon_image,String uid,
                                    ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("user_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // The icon is passed as the String user_icon_image, sent unchanged alongside uid.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("operation");
            paramName.add("user_icon_image");
            paramName.add("uid");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(operation);
            paramValue.add(user_icon_image);
            paramValue.add(uid);

            myApp.getProtocol().request(context, need_cache, false, "user_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads the shared user_info.do key.
     */
    public JSONObject fetchUserInfoIcon() {
        return myApp.getProtocolContent("user_info.do");
    }

    /**
     *
     * @param param	user_info.do
     */
    public void requestUserInfoCollect(Context context , boolean need_cache, int collect_goods_id,
                                       int collect_goods_count,int collect_goods_stage_begin,
                                       int collect_goods_stage_end, int page,
                                       ResultListener resultListener) {
        loadAssetsJson("user_info.do");
        new Thread(new TestThread(new TestHandler(resultListener))).start();
    }
    /**
     * Reads the shared user_info.do key.
     */
    public JSONObject fetchUserInfoCollect() {
        return myApp.getProtocolContent("user_info.do");
    }

    /**
     *
     * @param param	user_info.do
     */
    public void requestUserInfoPayCheck(Context context , boolean need_cache, String yg_pay_check_ids,
                                        String notax_pay_check_ids  ,ResultListener resultListener) {
        // The operation is fixed to yg_pay_check rather than taken from the caller, and there is
        // no debug branch.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("operation");
        paramName.add("yg_pay_check_ids");
        paramName.add("notax_pay_check_ids");

        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add("yg_pay_check");
        paramValue.add(yg_pay_check_ids);
        paramValue.add(notax_pay_check_ids);

        myApp.getProtocol().request(context, need_cache, false, "user_info.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads the shared user_info.do key after requestUserInfoPayCheck completes.
     */
    public JSONObject fetchUserInfoPayCheck() {
        return myApp.getProtocolContent("user_info.do");
    }

    /**
     *
     * @param param	pay.do
     */
    public void requestUserInfoPay(Context context , boolean need_cache, String yg_pay_Ip,
                                   double pay_money,String pay_goods_list,String pay_gift_id,
                                   int isUserMoney,String payToken,
                                   ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("pay.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Six pairs. The total is formatted with Double.toString, so 30 goes out as "30.0".
            // isUserMoney is sent as "isUseMoney" and payToken as "APKmemberPayToken".
            // requestCirclePay sends the same six names to qzPay.do.
            ArrayList<String> paramName = new ArrayList<String>();
            ArrayList<String> paramValue = new ArrayList<String>();
            paramName.add("ip");
            paramName.add("total");
            paramName.add("cart");
            paramName.add("rid");
            paramName.add("isUseMoney");
            paramName.add("APKmemberPayToken");

            paramValue.add(yg_pay_Ip);
            paramValue.add(Double.valueOf(pay_money).toString());
            paramValue.add(pay_goods_list);
            paramValue.add(pay_gift_id);
            paramValue.add(Integer.valueOf(isUserMoney).toString());
            paramValue.add(payToken);

            myApp.getProtocol().request(context, need_cache, false,"pay.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads pay.do, filled by requestUserInfoPay.
     */
    public JSONObject fetchUserInfoPay() {
        return myApp.getProtocolContent("pay.do");
    }

    /**
     *
     * @param param	getPayToken.do
     */
    public void requestPayToken(Context context , boolean need_cache,
                                ResultListener resultListener) {

        // getPayToken.do is sent with no parameters and no debug branch.
        ArrayList<String> paramName = new ArrayList<String>();
        ArrayList<String> paramValue = new ArrayList<String>();

        myApp.getProtocol().request(context, need_cache, false,"getPayToken.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads getPayToken.do, filled by requestPayToken.
     */
    public JSONObject fetchPayToken() {
        return myApp.getProtocolContent("getPayToken.do");
    }


    /**
     *
     * @param param	guess_like.do
     */
    public void requestYouLikeGoods(Context context , boolean need_cache, String uid ,ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("user_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // On the live path, uid is the only parameter sent to guess_like.do.
            ArrayList<String> paramName = new ArrayList<String>();
            ArrayList<String> paramValue = new ArrayList<String>();
            paramName.add("uid");
            paramValue.add(uid);
            myApp.getProtocol().request(context, need_cache, false,"guess_like.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads guess_like.do, filled by requestYouLikeGoods.
     */
    public JSONObject fetchYouLikeGoods() {
        return myApp.getProtocolContent("guess_like.do");
    }

    /**
     *
     * @param param	check_cart.do
     */
    public void requestChectCart(Context context , boolean need_cache, String uid, String goods_id_list,ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("check_cart.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Names and values are appended pair by pair here, which keeps both lists aligned as
            // each pair is added.
            ArrayList<String> paramName = new ArrayList<String>();
            ArrayList<String> paramValue = new ArrayList<String>();
            paramName.add("uid");
            paramValue.add(uid);
            paramName.add("goods_id_list");
            paramValue.add(goods_id_list);
            myApp.getProtocol().request(context, need_cache, false,"check_cart.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads check_cart.do, filled by requestChectCart.
     */
    public JSONObject fetchCheckCart() {
        return myApp.getProtocolContent("check_cart.do");
    }

    /**
     *
     * @param param	pay_user_detail.do
     */
    public void requestPayDetail(Context context , boolean need_cache, String uid,ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("pay_user_detail.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // uid is the only parameter.
            ArrayList<String> paramName = new ArrayList<String>();
            ArrayList<String> paramValue = new ArrayList<String>();
            paramName.add("uid");
            paramValue.add(uid);

            myApp.getProtocol().request(context, need_cache, false,"pay_user_detail.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads pay_user_detail.do, filled by requestPayDetail.
     */
    public JSONObject fetchPayDetail() {
        return myApp.getProtocolContent("pay_user_detail.do");
    }

    /**
     *
     * @param param	user_info.do
     */
    public void requestUserInfoAddress(Context context , boolean need_cache, String opration,String new_address_name,
                                       String new_address_phone,String new_address_province,String new_address_city,
                                       String new_address_area,String id_card_no,String new_address_detail,
                                       String old_address_id,String default_address_id,
                                       String new_address_id,String new_address_is_default,
                                       String alipay,String alipay_name,
                                       ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("user_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Fourteen pairs. The opration argument fills "operation", and alipay and alipay_name
            // go out as zfb_account and zfb_name. All values are Strings sent unchanged.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("operation");
            paramName.add("new_address_name");
            paramName.add("new_address_phone");
            paramName.add("new_address_province");
            paramName.add("new_address_city");
            paramName.add("new_address_area");
            paramName.add("id_card_no");
            paramName.add("new_address_detail");
            paramName.add("old_address_id");
            paramName.add("default_address_id");
            paramName.add("new_address_id");
            paramName.add("new_address_is_default");
            paramName.add("zfb_account");
            paramName.add("zfb_name");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(opration);
            paramValue.add(new_address_name);
            paramValue.add(new_address_phone);
            paramValue.add(new_address_province);
            paramValue.add(new_address_city);
            paramValue.add(new_address_area);
            paramValue.add(id_card_no);
            paramValue.add(new_address_detail);
            paramValue.add(old_address_id);
            paramValue.add(default_address_id);
            paramValue.add(new_address_id);
            paramValue.add(new_address_is_default);
            paramValue.add(alipay);
            paramValue.add(alipay_name);
            myApp.getProtocol().request(context, need_cache, false,"user_info.do", paramName, paramValue, resultListener);
        }
    }


    /**
     *
     * @param param	user_info.do
     */
    public void requestUserBackBuy(Context context , boolean need_cache, String operation, String uid,
                                   String yg_cancel_id,
                                   ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("user_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Three pairs: operation, uid and yg_cancel_id.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("operation");
            paramName.add("uid");
            paramName.add("yg_cancel_id");
            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(operation);
            paramValue.add(uid);
            paramValue.add(yg_cancel_id);

            myApp.getProtocol().request(context, need_cache, false,"user_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads the shared user_info.do key.
     */
    public JSONObject fetchUserBackBuy() {
        return myApp.getProtocolContent("user_info.do");
    }

    /**
     *
     * @param param	user_info.do
     */
    public void requestUserShare(Context context , boolean need_cache, String operation, String uid,
                                 String share_image_list,String share_goods_id,String share_goods_stage,
                                 String share_content, String share_title,
                                 ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("user_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Seven pairs in argument order. The image list is already a single String when it
            // reaches this method.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("operation");
            paramName.add("uid");
            paramName.add("share_image_list");
            paramName.add("share_goods_id");
            paramName.add("share_goods_stage");
            paramName.add("share_content");
            paramName.add("share_title");
            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(operation);
            paramValue.add(uid);
            paramValue.add(share_image_list);
            paramValue.add(share_goods_id);
            paramValue.add(share_goods_stage);
            paramValue.add(share_content);
            paramValue.add(share_title);

            myApp.getProtocol().request(context, need_cache, false,"user_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads the shared user_info.do key.
     */
    public JSONObject fetchUserShare() {
        return myApp.getProtocolContent("user_info.do");
    }

    /**
     *
     * @param param	user_info.do
     */
    public void requestShareComment(Context context , boolean need_cache, String operation, String uid,
                                    String share_order_id,
                                    String share_comment_content,
                                    ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("user_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Four pairs: operation, uid, share_order_id and the comment text.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("operation");
            paramName.add("uid");
            paramName.add("share_order_id");
            paramName.add("share_comment_content");
            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(operation);
            paramValue.add(uid);
            paramValue.add(share_order_id);
            paramValue.add(share_comment_content);

            myApp.getProtocol().request(context, need_cache, false,"user_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads the shared user_info.do key.
     */
    public JSONObject fetchShareComment() {
        return myApp.getProtocolContent("user_info.do");
    }

    /**
     *
     * @param param	user_info.do
     */
    public void requestUserReceipt(Context context , boolean need_cache, String operation, String uid,
                                   String receipt_type,String receipt_id,String receipt_goods_id,
                                   String receipt_goods_stage,
                                   ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("user_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Six pairs in argument order: operation, uid, and four receipt fields.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("operation");
            paramName.add("uid");
            paramName.add("receipt_type");
            paramName.add("receipt_id");
            paramName.add("receipt_goods_id");
            paramName.add("receipt_goods_stage");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(operation);
            paramValue.add(uid);
            paramValue.add(receipt_type);
            paramValue.add(receipt_id);
            paramValue.add(receipt_goods_id);
            paramValue.add(receipt_goods_stage);
            myApp.getProtocol().request(context, need_cache, false,"user_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads the shared user_info.do key.
     */
    public JSONObject fetchUserReceipt() {
        return myApp.getProtocolContent("user_info.do");
    }

    /**
     *
     * @param param	user_info.do
     */
    public void requestActivateCard(Context context , boolean need_cache, String operation, String uid,
                                    String jsdai_card_list,
                                    ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("user_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // The card list is sent as one String value under jsdai_card_list.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("operation");
            paramName.add("uid");
            paramName.add("jsdai_card_list");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(operation);
            paramValue.add(uid);
            paramValue.add(jsdai_card_list);

            myApp.getProtocol().request(context, need_cache, false,"user_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads the shared user_info.do key.
     */
    public JSONObject fetchActivateCard() {
        return myApp.getProtocolContent("user_info.do");
    }

    /**
     *
     * @param param	user_info.do
     */
    public void requestUserAdvice(Context context , boolean need_cache, String operation, String uid,
                                  String advice_content,
                                  ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("user_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Three pairs: operation, uid and the advice text.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("operation");
            paramName.add("uid");
            paramName.add("advice_content");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(operation);
            paramValue.add(uid);
            paramValue.add(advice_content);

            myApp.getProtocol().request(context, need_cache, false,"user_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads the shared user_info.do key.
     */
    public JSONObject fetchUserAdvice() {
        return myApp.getProtocolContent("user_info.do");
    }

    /**
     *
     * @param param	area_info.do
     */
    public void requestUserArea(Context context , boolean need_cache, String type, String id,
                                ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("area_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Two String pairs, type and id, sent as given.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("type");
            paramName.add("id");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(type);
            paramValue.add(id);

            myApp.getProtocol().request(context, need_cache, false,"area_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads area_info.do, filled by requestUserArea.
     */
    public JSONObject fetchUserArea() {
        return myApp.getProtocolContent("area_info.do");
    }

    /**
     * Pairs with requestUserInfoAddress and reads the shared user_info.do key like the other user
     * methods.
     */
    public JSONObject fetchUserInfoAddress() {
        return myApp.getProtocolContent("user_info.do");
    }


    /**
     *
     * @param param	bank_info.do
     */
    public void requestBank(Context context , boolean need_cache,
                            ResultListener resultListener) {
        // bank_info.do is sent with no parameters and no debug branch.
        ArrayList<String> paramName = new ArrayList<String>();
        ArrayList<String> paramValue = new ArrayList<String>();
        myApp.getProtocol().request(context, need_cache, false,"bank_info.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads bank_info.do, filled by requestBank.
     */
    public JSONObject fetchBank() {
        return myApp.getProtocolContent("bank_info.do");
    }



    /**
     *
     * @param param user_info.do
     *
     */
    public void requestUserBankcardDelete (Context context , boolean need_cache, String operation, String bankcardid,
                                           String uid,
                                           ResultListener resultListener) {
        // The bankcardid argument goes out as "bankcard_id". There is no debug branch.
        ArrayList<String> paramName = new ArrayList<String>();
        ArrayList<String> paramValue = new ArrayList<String>();

        paramName.add("operation");
        paramName.add("bankcard_id");
        paramName.add("uid");

        paramValue.add(operation);
        paramValue.add(bankcardid);
        paramValue.add(uid);

        myApp.getProtocol().request(context, need_cache, false,"user_info.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads the shared user_info.do key.
     */
    public JSONObject fetchUserBankcardDelete() {
        return myApp.getProtocolContent("user_info.do");
    }



    /**
     *
     * @param param user_info.do
     *
     */
    public void requestUserBankcardDefault (Context context , boolean need_cache, String operation, String bankcardid,
                                            String uid,
                                            ResultListener resultListener) {
        // Sends the same three names as requestUserBankcardDelete; only the operation value tells
        // the two calls apart.
        ArrayList<String> paramName = new ArrayList<String>();
        ArrayList<String> paramValue = new ArrayList<String>();

        paramName.add("operation");
        paramName.add("bankcard_id");
        paramName.add("uid");

        paramValue.add(operation);
        paramValue.add(bankcardid);
        paramValue.add(uid);

        myApp.getProtocol().request(context, need_cache, false,"user_info.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads the shared user_info.do key.
     */
    public JSONObject fetchUserBankcardDefault() {
        return myApp.getProtocolContent("user_info.do");
    }


    /**
     *
     * @param param	user_info.do
     */
    public void requestUserBankcard(Context context , boolean need_cache, String operation, String uid,
                                    String bankcard_realName, String bankcard_bankName, String bankcard_bankSubName,
                                    String bankcard_cardNo, String bankcard_province, String bankcard_city, String bankcard_area,
                                    ResultListener resultListener) {
        // Nine pairs, each bankcard_ field sent under its own argument name, with no debug branch.
        ArrayList<String> paramName = new ArrayList<String>();
        ArrayList<String> paramValue = new ArrayList<String>();

        paramName.add("operation");
        paramName.add("uid");
        paramName.add("bankcard_realName");
        paramName.add("bankcard_bankName");
        paramName.add("bankcard_bankSubName");
        paramName.add("bankcard_cardNo");
        paramName.add("bankcard_province");
        paramName.add("bankcard_city");
        paramName.add("bankcard_area");

        paramValue.add(operation);
        paramValue.add(uid);
        paramValue.add(bankcard_realName);
        paramValue.add(bankcard_bankName);
        paramValue.add(bankcard_bankSubName);
        paramValue.add(bankcard_cardNo);
        paramValue.add(bankcard_province);
        paramValue.add(bankcard_city);
        paramValue.add(bankcard_area);

        myApp.getProtocol().request(context, need_cache, false,"user_info.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads the shared user_info.do key.
     */
    public JSONObject fetchUserBankcard() {
        return myApp.getProtocolContent("user_info.do");
    }

    /**
     *
     * @param param	user_info.do
     */
    public void requestUserInfoScore(Context context , boolean need_cache, String operation, String exchange_amount,
                                     ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("notax_goods_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Two pairs: operation and exchange_amount as a String.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("operation");
            paramName.add("exchange_amount");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(operation);
            paramValue.add(exchange_amount);

            myApp.getProtocol().request(context, need_cache, false,"user_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads the shared user_info.do key.
     */
    public JSONObject fetchUserInfoScore() {
        return myApp.getProtocolContent("user_info.do");
    }

    /**
     *
     * @param param	user_info.do
     */
    public void requestUserInfoRecharge(Context context , boolean need_cache, String recharge_money,
                                        String recharge_trade_type,String yg_recharge_card_no,
                                        String yg_recharge_card_pwd,ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("notax_goods_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // operation is fixed to "recharge" here rather than taken from the caller.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("operation");
            paramName.add("recharge_money");
            paramName.add("recharge_trade_type");
            paramName.add("yg_recharge_card_no");
            paramName.add("yg_recharge_card_pwd");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add("recharge");
            paramValue.add(recharge_money);
            paramValue.add(recharge_trade_type);
            paramValue.add(yg_recharge_card_no);
            paramValue.add(yg_recharge_card_pwd);

            // The stored jdPayToken is read from GlobalConfig.APP preferences, with an empty
            // default, and trimmed.
            String jdPayToken = SharedPreferencesUtil.getString(GlobalConfig.APP, "jdPayToken", "", context);
            jdPayToken = jdPayToken.trim();
            // jdToken is appended only for the JD_APP trade type when a non-empty token is stored.
            // It is added after the five fixed pairs, so when present it is always last.
            if (recharge_trade_type.equals("JD_APP") && jdPayToken != null && !jdPayToken.equals("")) {
				paramName.add("jdToken");
				paramValue.add(jdPayToken);
            }

            myApp.getProtocol().request(context, need_cache, false,"user_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads the shared user_info.do key.
     */
    public JSONObject fetchUserInfoRecharge() {
        return myApp.getProtocolContent("user_info.do");
    }

    /**
     *
     * @param param	user_info.do
     */
    public void requestUserInfoWithdraw(Context context , boolean need_cache, String operation, String withdraw_amount,
                                        String withdraw_bankcard_id, ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("notax_goods_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Three pairs: operation, the amount and the bank card id.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("operation");
            paramName.add("withdraw_amount");
            paramName.add("withdraw_bankcard_id");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(operation);
            paramValue.add(withdraw_amount);
            paramValue.add(withdraw_bankcard_id);
            myApp.getProtocol().request(context, need_cache, false,"user_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads the shared user_info.do key.
     */
    public JSONObject fetchUserInfoWithdraw() {
        return myApp.getProtocolContent("user_info.do");
    }

    /**
     *
     * @param param	user_info.do
     */
    public void requestUserInfoTransfer(Context context , boolean need_cache, String operation, String transfer_amount,
                                        ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("notax_goods_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Two pairs: operation and transfer_amount.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("operation");
            paramName.add("transfer_amount");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(operation);
            paramValue.add(transfer_amount);
            myApp.getProtocol().request(context, need_cache, false,"user_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads the shared user_info.do key.
     */
    public JSONObject fetchUserInfoTransfer() {
        return myApp.getProtocolContent("user_info.do");
    }


    /**
     *
     * @param param	user_info.do
     */
    public void requestUserInfoSingIn(Context context , ResultListener resultListener) {
        // Takes no need_cache argument: the call always passes true, and the operation is fixed to
        // sign_in. There is no debug branch.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("operation");

        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add("sign_in");

        myApp.getProtocol().request(context, true, false,"user_info.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads the shared user_info.do key.
     */
    public JSONObject fetchUserInfoSingIn() {
        return myApp.getProtocolContent("user_info.do");
    }

    /**
     *
     * @param param	notax_goods_info.do
     */

    public void requestNoTaxGoodsInfo(Context context , boolean need_cache, String goods_id, int page, ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("notax_goods_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // String.valueOf on a String resolves to valueOf(Object), so a null goods_id is sent
            // as "null". Page 2 is sent as "2".
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("goods_id");
            paramName.add("page");

            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(String.valueOf(goods_id));
            paramValue.add(Integer.valueOf(page).toString());
            myApp.getProtocol().request(context, need_cache, false,"notax_goods_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads notax_goods_info.do, filled by requestNoTaxGoodsInfo.
     */
    public JSONObject fetchNoTaxGoodsInfo() {
        return myApp.getProtocolContent("notax_goods_info.do");
    }

    /**
     *
     * @param param	code_info.do
     */
    public void requestCodeInfo(Context context , boolean need_cache, String operation, String sms_phone, String sms_code,
                                String sms_purpose, String email_phone, String email_code, String email_purpose, ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("code_info.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Sends operation plus the three sms values to code_info.do.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("operation");
            paramName.add("sms_phone");
            paramName.add("sms_code");
            paramName.add("sms_purpose");
            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(operation);
            paramValue.add(sms_phone);
            paramValue.add(sms_code);
            paramValue.add(sms_purpose);
            myApp.getProtocol().request(context, need_cache, false,"code_info.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads code_info.do, filled by requestCodeInfo.
     */
    public JSONObject fetchCodeInfo() {
        return myApp.getProtocolContent("code_info.do");
    }

    /**
     *
     * @param param	notices.do
     */
    public void requestNewNotice(Context context , boolean need_cache, ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("notices.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // notices.do is sent with no parameters.
            ArrayList<String> paramName = new ArrayList<String>();

            ArrayList<String> paramValue = new ArrayList<String>();
            myApp.getProtocol().request(context, need_cache, false,"notices.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads notices.do, filled by requestNewNotice.
     */
    public JSONObject fetchNewNotice() {
        return myApp.getProtocolContent("notices.do");
    }

    public void requestCommonQuestion(Context context , boolean need_cache, ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            ArrayList<String> paramName = new ArrayList<String>();

            ArrayList<String> paramValue = new ArrayList<String>();
            myApp.getProtocol().request(context, need_cache, false,"", paramName, paramValue, resultListener);
        }
    }
    public JSONObject fetchCommonQuestion() {
        return myApp.getProtocolContent("");
    }

    /**
     *
     * @param param	start_page.do
     */
    public void requestStartPageUpdate(Context context , boolean need_cache, ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("start_page.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // start_page.do is sent with no parameters.
            ArrayList<String> paramName = new ArrayList<String>();
            ArrayList<String> paramValue = new ArrayList<String>();
            myApp.getProtocol().request(context, need_cache, false,"start_page.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads start_page.do, filled by requestStartPageUpdate.
     */
    public JSONObject fetchStartPageUpdate() {
        return myApp.getProtocolContent("start_page.do");
    }

    /**
     *
     * @param param	checkUpdate.do
     */
    public void requestUpdate(Context context , boolean need_cache, ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("checkUpdate.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("VersionCode");
            ArrayList<String> paramValue = new ArrayList<String>();
            // Prefixing with "" turns the int from Tools.getAppVersionCode into text, so 12 is
            // sent as "12" under VersionCode.
            paramValue.add("" + Tools.getAppVersionCode(context));
            myApp.getProtocol().request(context, need_cache, false,"checkUpdate.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads checkUpdate.do, filled by requestUpdate.
     */
    public JSONObject fetchUpdate() {
        return myApp.getProtocolContent("checkUpdate.do");
    }

    /**
     *
     * @param param	unbind_other.do
     */
    public void requestUnbindLogin(Context context , boolean need_cache, String uid,
                                   String loginType, ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("unbind_other.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // The uid argument is sent under the name "user_id", next to loginType.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("user_id");
            paramName.add("loginType");
            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(uid);
            paramValue.add(loginType);
            myApp.getProtocol().request(context, need_cache, false,"unbind_other.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads unbind_other.do, filled by requestUnbindLogin.
     */
    public JSONObject fetchUnbindLogin() {
        return myApp.getProtocolContent("unbind_other.do");
    }

//===========================邀请返利===========================================

    /**
     *
     * @param param	get_no_recharge_list.do
     */
    public void requestNoInviteFriend(Context context , boolean need_cache, String uid,
                                      long addTime, int size,ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("get_no_recharge_list.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Three pairs: uid, addTime and size.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("uid");
            paramName.add("addTime");
            paramName.add("size");
            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(uid);
            // The long and the int become decimal text by string concatenation, so addTime 42 and
            // size 20 are sent as "42" and "20".
            paramValue.add(addTime+"");
            paramValue.add(size+"");
            myApp.getProtocol().request(context, need_cache, false,"get_no_recharge_list.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads get_no_recharge_list.do, filled by requestNoInviteFriend.
     */
    public JSONObject fetchNoInviteFriend() {
        return myApp.getProtocolContent("get_no_recharge_list.do");
    }

    /**
     *
     * @param param	get_rebate_list.do
     */
    public void requestRebate(Context context , boolean need_cache, String uid,
                              String page, ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("get_rebate_list.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // page arrives already as a String here and is sent unchanged, unlike the int pages
            // elsewhere.
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("uid");
            paramName.add("page");
            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(uid);
            paramValue.add(page);
            myApp.getProtocol().request(context, need_cache, false,"get_rebate_list.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads get_rebate_list.do, filled by requestRebate.
     */
    public JSONObject fetchRebate() {
        return myApp.getProtocolContent("get_rebate_list.do");
    }

    /**
     *
     * @param param	get_rebate_activity_rule.do
     */
    public void requestRebateActivityRule(Context context , boolean need_cache,
                                          ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("get_rebate_activity_rule.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // get_rebate_activity_rule.do is sent with no parameters.
            ArrayList<String> paramName = new ArrayList<String>();
            ArrayList<String> paramValue = new ArrayList<String>();
            myApp.getProtocol().request(context, need_cache, false,"get_rebate_activity_rule.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads get_rebate_activity_rule.do.
     */
    public JSONObject fetchRebateActivityRule() {
        return myApp.getProtocolContent("get_rebate_activity_rule.do");
    }

    //==================================================

    /**
     *
     * @param param	thridPartyList.do
     */
    public void requestThirdService(Context context , boolean need_cache,
                                    ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("thridPartyList.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // thridPartyList.do is sent with no parameters.
            ArrayList<String> paramName = new ArrayList<String>();
            ArrayList<String> paramValue = new ArrayList<String>();
            myApp.getProtocol().request(context, need_cache, false,"thridPartyList.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads thridPartyList.do, filled by requestThirdService.
     */
    public JSONObject fetchThirdService() {
        return myApp.getProtocolContent("thridPartyList.do");
    }

    //============================================================

    /**
     * 首页菜单列表
     * @param param	home_menu_list.do
     */
    public void refreshHomeMenuList(Context context , boolean need_cache, ResultListener resultListener) {
        // No parameters and no debug branch; it always uses request.
        ArrayList<String> paramName = new ArrayList<String>();

        ArrayList<String> paramValue = new ArrayList<String>();
        myApp.getProtocol().request(context, need_cache, false,"home_menu_list.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads home_menu_list.do, filled by refreshHomeMenuList.
     */
    public JSONObject fetchHomeMenuList() {
        return myApp.getProtocolContent("home_menu_list.do");
    }
    //============================================================

    /**
     * 重置密码接口
     * @param param	reset_password.do
     */
    public void refreshResetPassword(Context context , boolean need_cache,String my_mobile, String sms_code,
                                     String my_new_password,ResultListener resultListener) {
        // A separate endpoint from the user_info.do reset: here the sms code travels with the
        // mobile number and new password.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("my_mobile");
        paramName.add("sms_code");
        paramName.add("my_new_password");
        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(my_mobile);
        paramValue.add(sms_code);
        paramValue.add(my_new_password);
        myApp.getProtocol().request(context, need_cache, false,"reset_password.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads reset_password.do, filled by refreshResetPassword.
     */
    public JSONObject fetchResetPassword() {
        return myApp.getProtocolContent("reset_password.do");
    }

    //============================================================

    /**
     * 商品详情
     * @param param	goods_detail.do
     */
    public void requestGoodsDetail(Context context , boolean need_cache,String goods_id,ResultListener resultListener) {
        // goods_id is the only parameter, and there is no debug branch.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("goods_id");
        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(goods_id);
        myApp.getProtocol().request(context, need_cache, false, "goods_detail.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads goods_detail.do, filled by requestGoodsDetail.
     */
    public JSONObject fetchGoodsDetail() {
        return myApp.getProtocolContent("goods_detail.do");
    }

    //============================================================

    /**
     *
     * @param param	scoreLottery.do
     */
    public void refreshScoreLottery(Context context , boolean need_cache, String ip,ResultListener resultListener) {
        // The ip argument is the only parameter.
        ArrayList<String> paramName = new ArrayList<String>();
        	paramName.add("ip");
        ArrayList<String> paramValue = new ArrayList<String>();
        	paramValue.add(ip);
        myApp.getProtocol().request(context, need_cache, false,"scoreLottery.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads scoreLottery.do, filled by refreshScoreLottery.
     */
    public JSONObject fetchScoreLottery() {
        return myApp.getProtocolContent("scoreLottery.do");
    }

    /**
     *
     * @param param	luckDrawList.do
     */
    public void refreshLuckDrawList(Context context , boolean need_cache, String memberFlag, int page,
    		int pageSize,ResultListener resultListener) {
        // Three pairs. Page and pageSize become text by concatenation, so page 1 with pageSize 20
        // gives "1" and "20".
        ArrayList<String> paramName = new ArrayList<String>();
        	paramName.add("memberFlag");
    		paramName.add("page");
    		paramName.add("pageSize");
        ArrayList<String> paramValue = new ArrayList<String>();
        	paramValue.add(memberFlag);
    		paramValue.add(""+page);
    		paramValue.add(""+pageSize);
        myApp.getProtocol().request(context, need_cache, false,"luckDrawList.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads luckDrawList.do, filled by refreshLuckDrawList.
     */
    public JSONObject fetchLuckDrawList() {
        return myApp.getProtocolContent("luckDrawList.do");
    }

    //============================================================

    /**
     *
     * @param param	get_commission_token.do
     */
    public void getCommissionToken(Context context , ResultListener resultListener) {
        // Takes no need_cache argument: the call always passes true, with no parameters.
        ArrayList<String> paramName = new ArrayList<String>();
        ArrayList<String> paramValue = new ArrayList<String>();
        myApp.getProtocol().request(context, true, false, "get_commission_token.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads get_commission_token.do, filled by getCommissionToken.
     */
    public JSONObject fetchCommissionToken() {
        return myApp.getProtocolContent("get_commission_token.do");
    }

    //============================================================

    /**
     *
     * @param param	fast_publish_cid.do
     */
    public void requestFastPublish(Context context , boolean need_cache, ResultListener resultListener) {
        // fast_publish_cid.do is sent with no parameters.
        ArrayList<String> paramName = new ArrayList<String>();
        ArrayList<String> paramValue = new ArrayList<String>();
        myApp.getProtocol().request(context, need_cache, false,"fast_publish_cid.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads fast_publish_cid.do, filled by requestFastPublish.
     */
    public JSONObject fetchFastPublish() {
        return myApp.getProtocolContent("fast_publish_cid.do");
    }

    //============================================================

    /**
     *
     * @param param	check_recharge_type.do
     */
    public void requestCheckRechargeIsSuccess(Context context , boolean need_cache,String tradeNumber,
                                              String money,ResultListener resultListener) {
        // Two String pairs, tradeNumber and money, sent as given.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("tradeNumber");
        paramName.add("money");
        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(tradeNumber);
        paramValue.add(money);
        myApp.getProtocol().request(context, need_cache, false, "check_recharge_type.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads check_recharge_type.do, filled by requestCheckRechargeIsSuccess.
     */
    public JSONObject fetchCheckRechargeIsSuccess() {
        return myApp.getProtocolContent("check_recharge_type.do");
    }

    //============================================================

    /**
     *
     * @param param	pay_options.do
     */
    public void requestPayOptions(Context context , boolean need_cache, final String source,ResultListener resultListener) {
        // fetchPayOptions writes the timestamp under a key built from source plus
        // "PayOptionsTime"; for source "cart" that is "cartPayOptionsTime". The default 0 means
        // nothing is stored yet, so the request is made.
        long pay_options_time = SharedPreferencesUtil.getLong(GlobalConfig.APP, source+"PayOptionsTime", 0, context);
        if (pay_options_time > 0) {
            // Age in whole seconds by integer division; a timestamp 95,500 ms old gives 95.
            long time = (System.currentTimeMillis() - pay_options_time)/1000;// time为秒
            // The lifetime in seconds is the response's timeout field, which fetchPayOptions saved
            // next to the timestamp. An age of 95 with a timeout of 300 counts as fresh.
            int timeOut = SharedPreferencesUtil.getInt(GlobalConfig.APP, source+"PayOptionsTimeOut", 0, context);
            if (time < timeOut) {//如果不过期则不联网请求,直接读取缓存的数据返回成功
                // When the stored copy is fresh, the listener is called synchronously on this
                // thread and no request is sent; the caller's fetchPayOptions then reads the
                // stored copy.
                resultListener.OnResult(true, ResultListenerCodeEnum.RESULT_LISTENER_CODE_SUCCEED);
                return;
            }
        }
        // For stale or missing stored data, source is the one parameter sent to pay_options.do.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("source");
        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(source);

        myApp.getProtocol().request(context, need_cache, false, "pay_options.do", paramName, paramValue, resultListener);
    }
    /**
     * Returns the pay options for one source, either from the response held under pay_options.do
     * or from the copy stored under that source's keys, or null when neither gives a usable list.
     * Call it with the same source as requestPayOptions, because freshness and storage are keyed
     * by source while the response key is shared.
     */
    public List<RechargeTypeBean> fetchPayOptions(Context context, String source) {
        JSONObject json = myApp.getProtocolContent("pay_options.do");
        long pay_options_time = SharedPreferencesUtil.getLong(GlobalConfig.APP, source+"PayOptionsTime", 0, context);
        // Repeats requestPayOptions' freshness test; while the stored copy is fresh, it wins over
        // whatever getProtocolContent returns.
        if (pay_options_time > 0 && (System.currentTimeMillis() - pay_options_time)/1000
                < SharedPreferencesUtil.getInt(GlobalConfig.APP, source+"PayOptionsTimeOut", 0, context)) {
            json = null;//缓存未过期,读取该source缓存的数据
        }
        List<RechargeTypeBean> typeList = null;
        // json is null either because the stored copy is fresh or because no response is held;
        // both cases read the stored string. So a stale stored copy is still used when
        // getProtocolContent gives null.
        if (json == null || json.equals("")) {
            String payOptionInfo = SharedPreferencesUtil.getString(GlobalConfig.APP, source+"PayOptions", "", context);
            try {
            	// With nothing stored there is nothing to fall back on, so null is returned.
            	if (payOptionInfo.equals("")) {
            		return null;
            	}
				json = new JSONObject(payOptionInfo);
			} catch (JSONException e) {
				// A stored string that is not valid JSON also yields null, since typeList has not
				// been assigned yet.
				return typeList;
			}
        } else {
	        // A fresh response is accepted only with res_code 1. optInt gives 0 for a missing
	        // code, which shows res_msg and returns null without touching the stored copy.
	        int res_code = json.optInt("res_code");
	        if (1 != res_code) {
	            myApp.showToastInfo(json.optString("res_msg"));
	            return null;
	        }
	        //保存支付列表数据和保存时间
	        SharedPreferencesUtil.putString(GlobalConfig.APP, source+"PayOptions", json.toString(), context);
	        // The whole response and the current time are stored for this source, so the next
	        // requestPayOptions for it can skip the network.
	        SharedPreferencesUtil.putLong(GlobalConfig.APP, source+"PayOptionsTime", System.currentTimeMillis(), context);
	        // optInt gives 0 when timeout is missing. An age of zero or more is never below 0, so
	        // a timeout of 0 means the stored copy never counts as fresh.
	        int timeOut = json.optInt("timeout");
	        SharedPreferencesUtil.putInt(GlobalConfig.APP, source+"PayOptionsTimeOut", timeOut, context);
        }

        // On both the stored and the fresh path, the pay_options field is read as text and parsed
        // by fastjson into RechargeTypeBean objects.
        typeList = JSON.parseArray(json.optString("pay_options"), RechargeTypeBean.class);
        return typeList;
    }

    //============================================================

    /**
     *
     * @param param	quanzi_goods_detail.do
     */
    public void requestCartCircleGoodsDetailById(Context context , boolean need_cache, String sid,ResultListener resultListener) {
        // sid is the only parameter.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("sid");
        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(sid);
        myApp.getProtocol().request(context, need_cache, false, "quanzi_goods_detail.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads quanzi_goods_detail.do, filled by requestCartCircleGoodsDetailById.
     */
    public JSONObject fetchCartCircleGoodsDetailById() {
        return myApp.getProtocolContent("quanzi_goods_detail.do");
    }

    //============================================================

    /**
     *
     * @param param	qzPay.do
     */
    public void requestCirclePay(Context context, boolean need_cache, String yg_pay_Ip,
                                  double pay_money,String pay_goods_list,String pay_gift_id,
                                  int isUserMoney,String payToken, ResultListener resultListener) {
        // Builds the same six pairs as requestUserInfoPay, with the same conversions ("30.0" for a
        // total of 30), but has no debug branch and targets qzPay.do.
        ArrayList<String> paramName = new ArrayList<String>();
        ArrayList<String> paramValue = new ArrayList<String>();
        paramName.add("ip");
        paramName.add("total");
        paramName.add("cart");
        paramName.add("rid");
        paramName.add("isUseMoney");
        paramName.add("APKmemberPayToken");

        paramValue.add(yg_pay_Ip);
        paramValue.add(Double.valueOf(pay_money).toString());
        paramValue.add(pay_goods_list);
        paramValue.add(pay_gift_id);
        paramValue.add(Integer.valueOf(isUserMoney).toString());
        paramValue.add(payToken);

        // Writes five of the six values to standard output; the pay token is not among them.
        System.out.println("ip:"+yg_pay_Ip+" total:"+pay_money+" cart:"+pay_goods_list+" rid:"+pay_gift_id+" isUseMoney:"+isUserMoney);
        myApp.getProtocol().request(context, need_cache, false, "qzPay.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads qzPay.do, filled by requestCirclePay.
     */
    public JSONObject fetchCirclePay() {
        return myApp.getProtocolContent("qzPay.do");
    }
    //============================================================

    /**
     *
     * @param param	quanzi_publish_list.do
     */
    public void requestCirclePublishList(Context context, boolean need_cache,String page,
                                          String pageSize, ResultListener resultListener) {
        // page and pageSize arrive as Strings and are sent unchanged.
        ArrayList<String> paramName = new ArrayList<String>();
        ArrayList<String> paramValue = new ArrayList<String>();
        paramName.add("page");
        paramName.add("pageSize");

        paramValue.add(page);
        paramValue.add(pageSize);

        myApp.getProtocol().request(context, need_cache, false, "quanzi_publish_list.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads quanzi_publish_list.do, filled by requestCirclePublishList.
     */
    public JSONObject fetchCirclePublishList() {
        return myApp.getProtocolContent("quanzi_publish_list.do");
    }

    /**
     *
     * @param param	wx_login_token.do
     */
    public void requestWXLoginToken(final Context context , boolean need_cache, ResultListener resultListener) {
        // The stored value is the time of the last accepted fetchWXLoginToken, despite "TimeOut"
        // in its key; 0 means no token has been fetched yet.
        long wx_login_token_time_out = SharedPreferencesUtil.getLong(GlobalConfig.APP, "wxLoginTokenTimeOut", 0, context);
        if (wx_login_token_time_out > 0) {
            // Age in whole minutes by two integer divisions: 1,500,000 ms gives 1500 s, then 25
            // minutes.
            long time = (System.currentTimeMillis() - wx_login_token_time_out)/1000/60;// time为分钟
            if (time < 20) {//如果不过期则不联网请求,直接读取缓存的数据返回成功
                // Under 20 minutes the listener is told success at once on this thread, and the
                // caller reads the stored token through fetchWXLoginToken. At 25 minutes the limit
                // has passed and a new request is made.
                resultListener.OnResult(true, ResultListenerCodeEnum.RESULT_LISTENER_CODE_SUCCEED);
                return;
            }
        }
        // wx_login_token.do is sent with no parameters.
        ArrayList<String> paramName = new ArrayList<String>();
        ArrayList<String> paramValue = new ArrayList<String>();
        myApp.getProtocol().request(context, need_cache, false, "wx_login_token.do", paramName, paramValue, resultListener);
    }
    /**
     * Returns the stored token when no response object is held, and null after a response whose
     * res_code is not 1. Otherwise it returns the response's loginToken, which it stores along
     * with the current time. It reads preferences through the inherited context field, not a
     * caller's context.
     */
    public String fetchWXLoginToken() {
        JSONObject json = myApp.getProtocolContent("wx_login_token.do");
        String loginToken = SharedPreferencesUtil.getString(GlobalConfig.APP, "wxLoginToken", "", context);

        // Whenever a held response has res_code 1, the timestamp is reset to now; this also
        // happens if requestWXLoginToken skipped the network and getProtocolContent still returns
        // an earlier response.
        if (json != null) {
            int res_code = json.optInt("res_code");
            if (1 != res_code) {
                myApp.showToastInfo(json.optString("res_msg"));
                // A rejected response shows res_msg and returns null, leaving the stored token and
                // timestamp as they were.
                loginToken = null;
            } else {
                SharedPreferencesUtil.putLong(GlobalConfig.APP, "wxLoginTokenTimeOut", System.currentTimeMillis(), context);
                // getString throws when loginToken is missing. The exception is swallowed and the
                // empty value set here is both stored and returned.
                loginToken = "";
                try {
                    loginToken = json.getString("loginToken");
                } catch (JSONException e) {
                }
                SharedPreferencesUtil.putString(GlobalConfig.APP, "wxLoginToken", loginToken, context);
            }
        }
        return loginToken;
    }

    /**
     *
     * @param param	share_friendCircle.do
     */
    public void requestShareFriendCircle(Context context , boolean need_cache,
                                         String share_goods_id,String share_goods_stage,
                                         ResultListener resultListener) {
        // The two share arguments are sent under the shorter names gid and period.
        ArrayList<String> paramName = new ArrayList<String>();
        ArrayList<String> paramValue = new ArrayList<String>();
        paramName.add("gid");
        paramName.add("period");

        paramValue.add(share_goods_id);
        paramValue.add(share_goods_stage);
        myApp.getProtocol().request(context, need_cache, false, "share_friendCircle.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads share_friendCircle.do, filled by requestShareFriendCircle.
     */
    public JSONObject fetchShareFriendCircle() {
        return myApp.getProtocolContent("share_friendCircle.do");
    }
    /**
     *
     * @param param	share_success.do
     */
    public void requestShareSuccess(Context context , boolean need_cache,
                                    String share_goods_id,String share_goods_stage,
                                    ResultListener resultListener) {
        // Same gid and period pairs as requestShareFriendCircle, sent to share_success.do.
        ArrayList<String> paramName = new ArrayList<String>();
        ArrayList<String> paramValue = new ArrayList<String>();
        paramName.add("gid");
        paramName.add("period");

        paramValue.add(share_goods_id);
        paramValue.add(share_goods_stage);
        myApp.getProtocol().request(context, need_cache, false, "share_success.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads share_success.do, filled by requestShareSuccess.
     */
    public JSONObject fetchShareSuccess() {
        return myApp.getProtocolContent("share_success.do");
    }
    /**
     *
     * @param param	upload_screenshot.do
     */
    public void requestUploadScreenShot(Context context , boolean need_cache,
                                        String share_image_list,String share_goods_id,String share_goods_stage,
                                        ResultListener resultListener) {
        // Three String pairs under their argument names; the image list arrives as one String.
        ArrayList<String> paramName = new ArrayList<String>();
        ArrayList<String> paramValue = new ArrayList<String>();
        paramName.add("share_image_list");
        paramName.add("share_goods_id");
        paramName.add("share_goods_stage");

        paramValue.add(share_image_list);
        paramValue.add(share_goods_id);
        paramValue.add(share_goods_stage);
        myApp.getProtocol().request(context, need_cache, false, "upload_screenshot.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads upload_screenshot.do, filled by requestUploadScreenShot.
     */
    public JSONObject fetchUploadScreenShot() {
        return myApp.getProtocolContent("upload_screenshot.do");
    }
    //============================================================

    /**
     * 根据专辑方案id[sid]获取圈子专辑商品;
     * @param param	quanzi_select_goods.do
     */
    public void requestCircleSelectGoods(Context context , boolean need_cache,String sid,ResultListener resultListener) {
        // sid is the only parameter.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("sid");
        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(sid);

        myApp.getProtocol().request(context, need_cache, false, "quanzi_select_goods.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads quanzi_select_goods.do, filled by requestCircleSelectGoods.
     */
    public JSONObject fetchCircleSelectGoods() {
        return myApp.getProtocolContent("quanzi_select_goods.do");
    }

    //============================================================

    /**
     * 圈子商品商品列表;
     * @param param	qzGoodsList.do
     */
    public void requestQuanZiGoodsList(Context context , boolean need_cache, int page,
                                       String bid,String cid,
                                       int priceArea,String	operation, ResultListener resultListener) {
        // pageSize is not an argument and is always sent as "10". Page and priceArea become text
        // by concatenation, so page 2 with priceArea 3 gives "2" and "3".
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("page");
        paramName.add("pageSize");
        paramName.add("bid");
        paramName.add("cid");
        paramName.add("priceArea");
        paramName.add("operation");

        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(page+""); 			//page
        paramValue.add("10"); 			//pageSize
        paramValue.add(bid); 			//品牌
        paramValue.add(cid);
        paramValue.add(priceArea+"");
        paramValue.add(operation);
        myApp.getProtocol().request(context, need_cache, false, "qzGoodsList.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads qzGoodsList.do, filled by requestQuanZiGoodsList.
     */
    public JSONObject fetchQuanZiGoodsList() {
        return myApp.getProtocolContent("qzGoodsList.do");
    }

    //============================================================

    /**
     * 圈子所有专辑列表;
     * @param param	qzGoodsSaleList.do
     */
    public void requestQuanZiGoodsSaleList(Context context , boolean need_cache, int page,
                                           String bid, String cid,
                                           int priceArea, String publishStatus,
                                           String sid, String mid,ResultListener resultListener) {
        // Eight pairs, again with pageSize fixed at "10". The int page and priceArea are
        // concatenated into text and the rest are sent as given.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("page");
        paramName.add("pageSize");
        paramName.add("bid");
        paramName.add("cid");
        paramName.add("priceArea");
        paramName.add("publishStatus");
        paramName.add("sid");
        paramName.add("mid");

        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(page+""); 			//page
        paramValue.add("10"); 			//pageSize
        paramValue.add(bid); 			//品牌
        paramValue.add(cid);
        paramValue.add(priceArea+"");
        paramValue.add(publishStatus);
        paramValue.add(sid);
        paramValue.add(mid);
        myApp.getProtocol().request(context, need_cache, false, "qzGoodsSaleList.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads qzGoodsSaleList.do, filled by requestQuanZiGoodsSaleList.
     */
    public JSONObject fetchQuanZiGoodsSaleList() {
        return myApp.getProtocolContent("qzGoodsSaleList.do");
    }
    //============================================================

    /**
     * 圈子所有专辑列表;
     * @param param	qzMemberGoodsSaleList.do
     */
    public void requestQuanZiMemberSaleList(Context context , boolean need_cache, int page,
                                            String publishStatus,
                                            String mid,ResultListener resultListener) {
        // Four pairs: page as text, the fixed pageSize "10", publishStatus and mid.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("page");
        paramName.add("pageSize");
        paramName.add("publishStatus");
        paramName.add("mid");

        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(page+""); 			//page
        paramValue.add("10"); 			//pageSize
        paramValue.add(publishStatus);
        paramValue.add(mid);
        myApp.getProtocol().request(context, need_cache, false, "qzMemberGoodsSaleList.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads qzMemberGoodsSaleList.do, filled by requestQuanZiMemberSaleList.
     */
    public JSONObject fetchQuanZiMemberSaleList() {
        return myApp.getProtocolContent("qzMemberGoodsSaleList.do");
    }
    //============================================================

    /**
     * 圈子商品商品分类和品牌列表
     * @param param	qzClass_list.do
     */
    public void requestQuanZiClassList(Context context , boolean need_cache, ResultListener resultListener) {
        // qzClass_list.do is sent with no parameters.
        ArrayList<String> paramName = new ArrayList<String>();


        ArrayList<String> paramValue = new ArrayList<String>();

        myApp.getProtocol().request(context, need_cache, false, "qzClass_list.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads qzClass_list.do, filled by requestQuanZiClassList.
     */
    public JSONObject fetchQuanZiClassList() {
        return myApp.getProtocolContent("qzClass_list.do");
    }
    //============================================================

    /**
     * 个人中心-胜利记录
     * @param param	qzWinRecordsList.do
     */
    public void requestQuanZiWinRecordsList(Context context , boolean need_cache, int page, ResultListener resultListener) {
        // Only the page varies; pageSize is fixed at "10".
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("page");
        paramName.add("pageSize");

        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(page+""); 			//page
        paramValue.add("10"); 			//pageSize
        myApp.getProtocol().request(context, need_cache, false, "qzWinRecordsList.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads qzWinRecordsList.do, filled by requestQuanZiWinRecordsList.
     */
    public JSONObject fetchQuanZiWinRecordsList() {
        return myApp.getProtocolContent("qzWinRecordsList.do");
    }
    //============================================================

    /**
     * 个人中心-胜利记录-确认地址&现金奖选择银行卡
     * @param param	qzConfirmAddress.do
     */
    public void requestQuanZiPrizeConfirmAddress(Context context , boolean need_cache,
                                                 String confirmType,String sid,  String addressId,
                                                 ResultListener resultListener) {
        // The addressId argument is sent under the plain name "id", after confirmType and sid.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("confirmType");
        paramName.add("sid");
        paramName.add("id");


        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(confirmType);
        paramValue.add(sid);
        paramValue.add(addressId);
        // Writes the three values to standard output before the request is made.
        System.out.println("type:"+confirmType+" ,sid:"+sid+"  id:"+addressId);
        myApp.getProtocol().request(context, need_cache, false, "qzConfirmAddress.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads qzConfirmAddress.do, filled by requestQuanZiPrizeConfirmAddress.
     */
    public JSONObject fetchQuanZiPrizeConfirmAddress() {
        return myApp.getProtocolContent("qzConfirmAddress.do");
    }
    //============================================================

    /**
     * 个人中心-胜利记录-中奖详情
     * @param param	goodsReceipt.do
     */
    public void requestQuanZiPrizeReceipt(Context context , boolean need_cache,String sid, ResultListener resultListener) {
        // sid is the only parameter.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("sid");

        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(sid);
        myApp.getProtocol().request(context, need_cache, false, "goodsReceipt.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads goodsReceipt.do, filled by requestQuanZiPrizeReceipt.
     */
    public JSONObject fetchQuanZiPrizeReceipt() {
        return myApp.getProtocolContent("goodsReceipt.do");
    }

    //============================================================

    /**
     * 个人中心圈子参与记录接口
     * @param param	qzRecordList.do
     */
    public void requestQuanZiRecordList(Context context , boolean need_cache,int page,
                                        String publishStatus,ResultListener resultListener) {
        // Three pairs: page as text, the fixed pageSize "10", and publishStatus.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("page");
        paramName.add("pageSize");
        paramName.add("publishStatus");

        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(page+""); 			//page
        paramValue.add("10"); 			//pageSize
        paramValue.add(publishStatus);
        myApp.getProtocol().request(context, need_cache, false, "qzRecordList.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads qzRecordList.do, filled by requestQuanZiRecordList.
     */
    public JSONObject fetchQuanZiRecordList() {
        return myApp.getProtocolContent("qzRecordList.do");
    }

    //============================================================

    /**
     * 创建圈子
     * @param param	createQuanzi.do
     */
    public void requestQuanZiCreate(Context context , boolean need_cache,String gid,
                                    String password,String maxNumPartner,ResultListener resultListener) {
        // Three String pairs: gid, password and maxNumPartner, which arrives as text already.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("gid");
        paramName.add("password");
        paramName.add("maxNumPartner");

        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(gid);
        paramValue.add(password);
        paramValue.add(maxNumPartner);
        myApp.getProtocol().request(context, need_cache, false, "createQuanzi.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads createQuanzi.do, filled by requestQuanZiCreate.
     */
    public JSONObject fetchQuanZiCreate() {
        return myApp.getProtocolContent("createQuanzi.do");
    }

    //============================================================

    /**
     * 加入圈子
     * @param param	joinQz.do
     */
    public void requestQuanZiJoin(Context context , boolean need_cache,String sid,
                                  String password,ResultListener resultListener) {
        // Two pairs: sid and password.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("sid");
        paramName.add("password");


        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(sid);
        paramValue.add(password);
        myApp.getProtocol().request(context, need_cache, false, "joinQz.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads joinQz.do, filled by requestQuanZiJoin.
     */
    public JSONObject fetchQuanZiJoin() {
        return myApp.getProtocolContent("joinQz.do");
    }

    //============================================================

    /**
     * 加入圈子-创建者私密圈信息
     * @param param	showPassword.do
     */
    public void requestQuanZiShowPassword(Context context , boolean need_cache,String sid,
                                          ResultListener resultListener) {
        // sid is the only parameter.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("sid");


        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(sid);

        myApp.getProtocol().request(context, need_cache, false, "showPassword.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads showPassword.do, filled by requestQuanZiShowPassword.
     */
    public JSONObject fetchQuanZiShowPassword() {
        return myApp.getProtocolContent("showPassword.do");
    }

    //============================================================

    /**
     * 扩容接口（創建者扩容自己的圈子）
     * @param param	expandQz.do
     */
    public void requestQuanZiExpand(Context context , boolean need_cache,String sid,String maxNumPartner,
                                    ResultListener resultListener) {
        // Two pairs: sid and the new maxNumPartner as text.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("sid");
        paramName.add("maxNumPartner");


        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(sid);
        paramValue.add(maxNumPartner);

        myApp.getProtocol().request(context, need_cache, false, "expandQz.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads expandQz.do, filled by requestQuanZiExpand.
     */
    public JSONObject fetchQuanZiExpand() {
        return myApp.getProtocolContent("expandQz.do");
    }

    //============================================================

    /**
     * 个人中心-参与记录-圈子內众筹码列表接口
     * @param param	qzQuerycodes.do
     */
    public void requestQuanZiQueryCodes(Context context , boolean need_cache,String sid,ResultListener resultListener) {
        // sid is the only parameter.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("sid");


        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(sid);
        myApp.getProtocol().request(context, need_cache, false, "qzQuerycodes.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads qzQuerycodes.do, filled by requestQuanZiQueryCodes.
     */
    public JSONObject fetchQuanZiQueryCodes() {
        return myApp.getProtocolContent("qzQuerycodes.do");
    }

    //============================================================

    /**
     * 圈子內部-购买记录接口; 圈子-购买记录接口
     * @param param	goodsBuyRecords.do
     */
    public void requestQuanZiGoodsBuyRecords(Context context , boolean need_cache,String sid, int page,
                                             ResultListener resultListener) {
        // sid first, then page as text and the fixed pageSize "10".
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("sid");
        paramName.add("page");
        paramName.add("pageSize");


        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(sid);
        paramValue.add(page+""); 			//page
        paramValue.add("10"); 			//pageSize
        myApp.getProtocol().request(context, need_cache, false, "goodsBuyRecords.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads goodsBuyRecords.do, filled by requestQuanZiGoodsBuyRecords.
     */
    public JSONObject fetchQuanZiGoodsBuyRecords() {
        return myApp.getProtocolContent("goodsBuyRecords.do");
    }

    //============================================================
    /**
     * 圈子内部-公布计算接口; 圈子-公布计算接口
     * @param param	publish_detail_calculate.do
     */
    public void requestQuanZiPublicDetailCalculate(Context context , boolean need_cache,String sid,
                                                   int publishStatus,
                                                   ResultListener resultListener) {
        // publishStatus is an int here and becomes text by concatenation, so 1 is sent as "1".
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("sid");
        paramName.add("publishStatus");

        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(sid);

        paramValue.add(publishStatus+"");

        myApp.getProtocol().request(context, need_cache, false, "publish_detail_calculate.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads publish_detail_calculate.do, filled by requestQuanZiPublicDetailCalculate.
     */
    public JSONObject fetchQuanZiPublicDetailCalculate() {
        return myApp.getProtocolContent("publish_detail_calculate.do");
    }
    //============================================================
    /**
     * 圈子专辑详情
     * @param param	qzGoodsSaleDetail.do
     */
    public void requestQuanZiGoodsSaleDetail(Context context , boolean need_cache,String sid,
                                             ResultListener resultListener) {
        // sid is the only parameter.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("sid");
        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(sid);
        myApp.getProtocol().request(context, need_cache, false, "qzGoodsSaleDetail.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads qzGoodsSaleDetail.do, filled by requestQuanZiGoodsSaleDetail.
     */
    public JSONObject fetchQuanZiGoodsSaleDetail() {
        return myApp.getProtocolContent("qzGoodsSaleDetail.do");
    }
    //============================================================
    /**
     * 商品详情
     * @param param	qzGoodsOnlineDetail.do
     */
    public void requestQuanZiGoodsOnlineDetail(Context context , boolean need_cache,String gid,
                                               ResultListener resultListener) {
        // gid is the only parameter.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("gid");
        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(gid);
        myApp.getProtocol().request(context, need_cache, false, "qzGoodsOnlineDetail.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads qzGoodsOnlineDetail.do, filled by requestQuanZiGoodsOnlineDetail.
     */
    public JSONObject fetchQuanZiGoodsOnlineDetail() {
        return myApp.getProtocolContent("qzGoodsOnlineDetail.do");
    }
    //============================================================
    /**
     * 首页广告
     * @param param	ad.do
     */
    public void requestHomeAD(Context context, boolean need_cache, ResultListener resultListener) {
        // ad.do is sent with no parameters and no debug branch.
        ArrayList<String> paramName = new ArrayList<String>();
        ArrayList<String> paramValue = new ArrayList<String>();
        myApp.getProtocol().request(context, need_cache, false, "ad.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads ad.do, filled by requestHomeAD.
     */
    public JSONObject fetchHomeAD() {
        return myApp.getProtocolContent("ad.do");
    }
    //============================================================
    /**
     * 个人中心右上角图标
     * @param param	member_ad.do
     */
    public void requestMemberAD(Context context, boolean need_cache, ResultListener resultListener) {
        // member_ad.do is sent with no parameters.
        ArrayList<String> paramName = new ArrayList<String>();
        ArrayList<String> paramValue = new ArrayList<String>();
        myApp.getProtocol().request(context, need_cache, false, "member_ad.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads member_ad.do, filled by requestMemberAD.
     */
    public JSONObject fetchMemberAD() {
        return myApp.getProtocolContent("member_ad.do");
    }


    //============================================================
    /**
     * 圈子分享链接
     * @param param	qzShare_link.do
     */
    public void requestQuanZiShareLink(Context context, boolean need_cache, ResultListener resultListener) {
        // qzShare_link.do is sent with no parameters.
        ArrayList<String> paramName = new ArrayList<String>();
        ArrayList<String> paramValue = new ArrayList<String>();
        myApp.getProtocol().request(context, need_cache, false, "qzShare_link.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads qzShare_link.do, filled by requestQuanZiShareLink.
     */
    public JSONObject fetchQuanZiShareLink() {
        return myApp.getProtocolContent("qzShare_link.do");
    }

    //============================================================
    /**
     * 开启关闭圈子入口接口
     * @param param	qzHavaClose.do
     */
    public void requestQZHaveClose(Context context, boolean need_cache, String launch,
                                   ResultListener resultListener) {
        // launch is the only parameter, sent as given.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("launch");
        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(launch);
        myApp.getProtocol().request(context, need_cache, false, "qzHavaClose.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads qzHavaClose.do, filled by requestQZHaveClose.
     */
    public JSONObject fetchQZHaveClose() {
        return myApp.getProtocolContent("qzHavaClose.do");
    }
    //============================================================
    /**
     * 国庆活动
     * @param param	national_activity.do
     */
    public void requestNationalActivity(Context context, boolean need_cache,
                                        ResultListener resultListener) {
        // national_activity.do is sent with no parameters.
        ArrayList<String> paramName = new ArrayList<String>();
        ArrayList<String> paramValue = new ArrayList<String>();
        myApp.getProtocol().request(context, need_cache, false, "national_activity.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads national_activity.do, filled by requestNationalActivity.
     */
    public JSONObject fetchNationalActivity() {
        return myApp.getProtocolContent("national_activity.do");
    }
    //============================================================
    /**
     * 获取首页推荐商品的方案
     * @param param	homepage.do
     */
    public void requestHomePageInfo(Context context, boolean need_cache, ResultListener resultListener) {
        // One of the few later methods that still has the debug branch; it loads the homepage.do
        // asset.
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("homepage.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            ArrayList<String> paramName = new ArrayList<String>();
            ArrayList<String> paramValue = new ArrayList<String>();
            myApp.getProtocol().request(context, need_cache, false, "homepage.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads homepage.do, filled by requestHomePageInfo.
     */
    public JSONObject fetchHomePageInfo() {
        return myApp.getProtocolContent("homepage.do");
    }
    //============================================================
    /**
     * 获取用户专属商品的车系列表
     * @param param	user_car_goods.do
     */
    public void requestCarGoodsList(Context context , boolean need_cache, ResultListener resultListener) {
        // user_car_goods.do is sent with no parameters.
        ArrayList<String> paramName = new ArrayList<String>();
        ArrayList<String> paramValue = new ArrayList<String>();

        myApp.getProtocol().request(context, need_cache, false, "user_car_goods.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads user_car_goods.do, filled by requestCarGoodsList.
     */
    public JSONObject fetchCarGoodsList() {
        return myApp.getProtocolContent("user_car_goods.do");
    }
    //============================================================
    /**
     * 购买申请
     * @param param	appointment_application.do
     */
    public void requestCarAppointment(Context context , boolean need_cache, String name, String mobile, String content,ResultListener resultListener) {
        // mobile is listed before name, although name is the first argument; the values follow the
        // name order.
        ArrayList<String> paramName = new ArrayList<String>();
        paramName.add("mobile");
        paramName.add("name");
        paramName.add("content");
        ArrayList<String> paramValue = new ArrayList<String>();
        paramValue.add(mobile);
        paramValue.add(name);
        paramValue.add(content);
        myApp.getProtocol().request(context, need_cache, false, "appointment_application.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads appointment_application.do, filled by requestCarAppointment.
     */
    public JSONObject fetchCarAppointment() {
        return myApp.getProtocolContent("appointment_application.do");
    }

    //============================================================
    /**
     * 发圈
     * @param param	select_mobile_discovery.do
     */
    public void requestDiscover(Context context , boolean need_cache, int page, ResultListener resultListener) {
        if (GlobalConfig.DEBUG_OPEN) {
            loadAssetsJson("select_mobile_discovery.do");
            new Thread(new TestThread(new TestHandler(resultListener))).start();
        } else {
            // Page is converted with String.valueOf, so page 1 is "1".
            ArrayList<String> paramName = new ArrayList<String>();
            paramName.add("page");
            ArrayList<String> paramValue = new ArrayList<String>();
            paramValue.add(String.valueOf(page));
            myApp.getProtocol().request(context, need_cache, false, "select_mobile_discovery.do", paramName, paramValue, resultListener);
        }
    }
    /**
     * Reads select_mobile_discovery.do, filled by requestDiscover.
     */
    public JSONObject fetchDiscover() {
        return myApp.getProtocolContent("select_mobile_discovery.do");
    }
    //============================================================
    /**
     * 选择收货地址配置
     * @param param	confirm_address_config.do
     */
    public void requestChooseAddress(Context context , boolean need_cache, ResultListener resultListener) {
        // confirm_address_config.do is sent with no parameters.
        ArrayList<String> paramName = new ArrayList<String>();
        ArrayList<String> paramValue = new ArrayList<String>();

        myApp.getProtocol().request(context, need_cache, false, "confirm_address_config.do", paramName, paramValue, resultListener);
    }
    /**
     * Reads confirm_address_config.do, filled by requestChooseAddress.
     */
    public JSONObject fetchChooseAddress() {
        return myApp.getProtocolContent("confirm_address_config.do");
    }
}
