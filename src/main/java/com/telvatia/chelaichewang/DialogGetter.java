/*
 * Builds the app's dialogs: confirmation hints, phone dialing, amount entry for recharge, recharge
 * rules, a QR-code fallback for an unavailable payment method, gift and address choice, prize
 * sharing, payment success, a code list, option lists, points exchange and a time-range picker for
 * records. Most builders create a title-less Dialog from a layout through newDialog, wire its
 * buttons and return it unshown for the caller to show; rechargeFailDialog shows its own. Results
 * leave through the callback interfaces declared here, a Handler message, a TextView that gets
 * written, or started activities. The time-range picker is a Dialog subclass whose nested
 * listeners share state through its fields and close it through the timeSelectDialog field, so
 * getTimeSelectDialog must build it before those listeners fire.
 */
package com.telvatia.chelaichewang;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.telvatia.chelaichewang.act.main.MainAct2;
import com.telvatia.chelaichewang.act.main.activity.ChooseGoodsFragment;
import com.telvatia.chelaichewang.act.record.RecordAct;
import com.telvatia.chelaichewang.act.user.UserRechargeAct2;
import com.telvatia.chelaichewang.act.user.UserRechargeAct3;
import com.telvatia.chelaichewang.bean.AddressBean;
import com.telvatia.chelaichewang.bean.PrizeShareBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The only instance state is timeSelectDialog; every other builder makes a new Dialog per call, so
 * one instance can serve several screens.
 */
public class DialogGetter {
	/**
	 * Set by getTimeSelectDialog and read by the cancel listener and each preset listener of the
	 * time picker to dismiss it; it always points at the latest picker built, so building a second
	 * one redirects the first one's close actions.
	 */
	public Dialog timeSelectDialog;

	/**
	 * Receives the zero-based position of the tapped row in the gift title list; the dialog stays
	 * open.
	 */
	public interface GiftOnItemClickListener {
		public void setOnItem(int item);
	}

	/**
	 * In getConfirmAddressDialog the argument is the string built by
	 * ChooseGoodsFragment.addressJson, not a bare id.
	 */
	public interface OnAddresseListener {
		public void confirmAddress(String addressId);
	}

	/**
	 * Receives the already validated number of points as a decimal string, for example "300".
	 */
	public interface OnExchangeListener {
		public void exchange(String exchangeNumber);
	}

	/**
	 * Receives the address id and the claim code from agreeRecharge: "0", "1" or "2".
	 */
	public interface QuanZiConfirmAddresseListener {
		public void confirmAddress(String addressId, String agreeRecharge);
	}

	/**
	 * Called after the share dialog has already been dismissed.
	 */
	public interface ShareOnClickListener {
		public void setOnClick();
	}

	/**
	 * 提示框: 确定时先关闭再回调 listener, 取消只关闭.
	 */
	public Dialog getHintDialog(Context context, final View.OnClickListener listener, String msg, boolean cancelable) {
		// Ensure dismisses before calling listener, so the callback runs with the hint already
		// closed; listener must not be null or the tap throws.
		final Dialog dialog = newDialog(context, R.layout.dialog_hint);
		((TextView) dialog.findViewById(R.id.dialog_tv_hint)).setText(msg);
		dialog.findViewById(R.id.dialog_btn_ensure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(v);
			}
		});
		dialog.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// With false, the back key and taps outside do not close it, leaving only the two buttons.
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/**
	 * Shared base for most builders: a plain Dialog with the title bar removed;
	 * requestWindowFeature has to come before setContentView or the platform throws.
	 */
	private Dialog newDialog(Context context, int layout) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		return dialog;
	}

	/**
	 * 拨打电话: 确认后把号码交给拨号界面.
	 */
	public Dialog getCallDialog(final Context context, final String phone) {
		// Same setup as newDialog, but the view is inflated and wired first and only then set as
		// content.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_call_us, null);
		((TextView) layout.findViewById(R.id.dialog_tv_call_telphone)).setText(phone);
		layout.findViewById(R.id.dialog_btn_call_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		layout.findViewById(R.id.dialog_btn_call_telphone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// ACTION_DIAL opens the dialer with the number filled in; the user still places
				// the call. A phone of "12345" gives the URI tel:12345.
				context.startActivity(new android.content.Intent(android.content.Intent.ACTION_DIAL,
						android.net.Uri.parse("tel:" + phone)));
			}
		});
		dialog.setContentView(layout);
		return dialog;
	}

	/**
	 * 其他金额: 输入的金额写入 textView.
	 */
	public Dialog getCZDialog(Context context, TextView textView) {
		// A null handler means the amount only lands in textView.
		return getAmountDialog(context, textView, null);
	}

	/**
	 * 其他金额: 输入的金额写入 textView, 并以消息 112 交给充值页刷新返利预览.
	 */
	public Dialog getRechargeMoneyDialog(Context context, TextView textView) {
		// Picks UserRechargeAct3's static handler when called from that screen; any other context
		// gets UserRechargeAct2's handler, so this is for those two screens only.
		return getAmountDialog(context, textView,
				context instanceof UserRechargeAct3 ? UserRechargeAct3.myHandler : UserRechargeAct2.myHandler);
	}

	/**
	 * Shared amount entry: validates the typed whole number, writes its normalized form to
	 * textView, optionally posts it as message 112, then closes.
	 */
	private Dialog getAmountDialog(Context context, final TextView textView, final Handler handler) {
		final Dialog dialog = newDialog(context, R.layout.dialog_recharge);
		final EditText dialog_cz_je = (EditText) dialog.findViewById(R.id.dialog_cz_je);
		dialog.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.dialog_btn_ensure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first so that spaces alone count as empty.
				String money = dialog_cz_je.getText().toString().trim();
				// Rejects empty input and any value that parses to zero, such as "0" or "000"; the
				// dialog stays open after the toast. The field is expected to hold digits only.
				if (money.length() == 0 || Integer.parseInt(money) == 0) {
					MyApplication.getInstance().showToastInfo("请输入充值金额");
					return;
				}
				// Re-parsing strips leading zeros: "0050" becomes "50", so textView and the
				// message carry the same text.
				money = String.valueOf(Integer.parseInt(money));
				textView.setText(money);
				if (handler != null) {
					// what is 112 and obj the amount string; the receiving handler decides what to
					// do with it.
					handler.sendMessage(handler.obtainMessage(112, money));
				}
				// Reached only with a valid amount, so invalid input never closes the dialog.
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * 充值返利规则
	 */
	public Dialog getRechargeRuleDialog(Context context, String rule) {
		// Shows the rule text as given; only the exit view closes it.
		final Dialog dialog = newDialog(context, R.layout.dialog_recharge_rule);
		((TextView) dialog.findViewById(R.id.dialog_recharge_rule)).setText(rule);
		dialog.findViewById(R.id.dialog_recharge_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * 该支付方式暂不可用: 显示公众号及其二维码, 可复制公众号.
	 */
	public void rechargeFailDialog(final Context context, final String wx_act, String wx_img) {
		// Shown at once instead of returned, unlike the other builders.
		final Dialog dialog = newDialog(context, R.layout.dialog_qrcode);
		((TextView) dialog.findViewById(R.id.dialog_qrcode_number)).setText(wx_act);
		// BitmapUtils loads the image at wx_img into the QR image view.
		new BitmapUtils(context).display((ImageView) dialog.findViewById(R.id.dialog_qrcode_image), wx_img);
		// The only button wired here: it puts wx_act on the clipboard as plain text labelled "wx",
		// confirms with a toast and closes.
		dialog.findViewById(R.id.dialog_copy_wxnumber).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
						.setPrimaryClip(ClipData.newPlainText("wx", wx_act));
				MyApplication.getInstance().showToastInfo("已复制");
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 红包选择: 点选一项时回调其序号 (由调用者关闭).
	 */
	public Dialog getGiftSelectDialog(Context context, final GiftOnItemClickListener listener, String title,
			List<String> giftTitles, List<String> giftIds) {
		final Dialog dialog = newDialog(context, R.layout.dialog_gift_selected);
		((TextView) dialog.findViewById(R.id.gift_dialog_title)).setText(title);
		ListView list = (ListView) dialog.findViewById(R.id.gift_list);
		// Each row shows one entry of giftTitles in gift_name; the listener gets the row position,
		// so callers map it back using the same list order.
		list.setAdapter(new ArrayAdapter<String>(context, R.layout.dialog_gift_select_listitem, R.id.gift_name, giftTitles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Does not dismiss; the caller closes the dialog when done with the choice.
				listener.setOnItem(position);
			}
		});
		dialog.findViewById(R.id.gift_dialog_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * 确认领奖地址: 确定时把地址 (含领奖方式 agreeRecharge) 的 json 交给 listener, 由调用者关闭对话框.
	 */
	public Dialog getConfirmAddressDialog(Context context, MyApplication myApp, String goodsType,
			final AddressBean address, final OnAddresseListener listener) {
		// Both address dialogs share the layout and content from confirmAddressView and differ
		// only in what the ensure button hands over.
		final Dialog dialog = newDialog(context, R.layout.dialog_confirm_address);
		final RadioGroup group = confirmAddressView(dialog, goodsType, address);
		dialog.findViewById(R.id.dialog_confirm_ensure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The claim code is read at tap time, so it reflects the radio button checked
				// last; the dialog stays open for the caller to dismiss.
				listener.confirmAddress(ChooseGoodsFragment.addressJson(address, agreeRecharge(group)));
			}
		});
		return dialog;
	}

	/**
	 * 圈子奖品确认地址: 确定时交出地址 id 与领奖方式.
	 */
	public Dialog getQuanZiConfirmAddressDialog(Context context, MyApplication myApp, String goodsType,
			final AddressBean address, final QuanZiConfirmAddresseListener listener) {
		final Dialog dialog = newDialog(context, R.layout.dialog_confirm_address);
		final RadioGroup group = confirmAddressView(dialog, goodsType, address);
		dialog.findViewById(R.id.dialog_confirm_ensure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands over the bare address id instead of JSON; the dialog stays open after the
				// callback.
				listener.confirmAddress(address.getId(), agreeRecharge(group));
			}
		});
		return dialog;
	}

	/**
	 * 地址确认框的内容; 虚拟奖品 (类型 4 至 7) 可选实物, 支付宝或夺宝币. 返回领奖方式的选项组.
	 */
	private RadioGroup confirmAddressView(final Dialog dialog, String goodsType, AddressBean address) {
		((TextView) dialog.findViewById(R.id.dialog_confirm_name)).setText("收货人：" + address.getName());
		((TextView) dialog.findViewById(R.id.dialog_confirm_telephone)).setText("手机号：" + address.getPhone());
		((TextView) dialog.findViewById(R.id.dialog_confirm_alipay)).setText("支付宝账号：" + address.getzfb_account());
		((TextView) dialog.findViewById(R.id.dialog_confirm_alipay_name)).setText("支付宝真实姓名：" + address.getzfb_name());
		((TextView) dialog.findViewById(R.id.dialog_confirm_address)).setText("收货地址：" + address.getProvince()
				+ address.getCity() + address.getArea() + address.getDetail());
		RadioGroup group = (RadioGroup) dialog.findViewById(R.id.dialog_confirm_address_group);
		// matches needs the whole string to fit, so only the single characters "4" to "7" show the
		// choices; "47", "8" or null hide them, and agreeRecharge then yields "0".
		group.setVisibility(goodsType != null && goodsType.matches("[4-7]") ? View.VISIBLE : View.GONE);
		// One listener shared by the cancel and exit views, both of which only close the dialog.
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		dialog.findViewById(R.id.dialog_confirm_cancel).setOnClickListener(close);
		dialog.findViewById(R.id.dialog_confirm_exit).setOnClickListener(close);
		return group;
	}

	/**
	 * Maps the claim choice to a code: "1" for the alipay button, "2" for the duobao button, "0"
	 * when the group is hidden or neither is checked. The visibility check keeps a selection in a
	 * hidden group from reaching the caller.
	 */
	private static String agreeRecharge(RadioGroup group) {
		if (group.getVisibility() == View.VISIBLE && group.getCheckedRadioButtonId() == R.id.dialog_confirm_address_alipay) {
			return "1";
		}
		return group.getVisibility() == View.VISIBLE && group.getCheckedRadioButtonId() == R.id.dialog_confirm_address_duobao ? "2" : "0";
	}

	/**
	 * 中奖分享: 说明分享到朋友圈的奖励规则 (shareSwitch 为 "1" 时需上传截图), 点分享交给 listener.
	 */
	public Dialog getPrizeShareDialog(Context context, String shareSwitch, PrizeShareBean shareBean,
			final ShareOnClickListener listener) {
		// Exactly "1" in shareSwitch picks the screenshot-upload wording; null or any other value
		// picks the plain wording. A non-null shareBean adds its share title after a blank line.
		final Dialog dialog = newDialog(context, R.layout.dialog_prize_share);
		((TextView) dialog.findViewById(R.id.dialog_prize_info)).setText(("1".equals(shareSwitch)
				? "分享到微信朋友圈并上传分享截图，审核通过即可获得奖励" : "分享到微信朋友圈，和好友一起分享中奖的喜悦")
				+ (shareBean != null ? "\n\n" + shareBean.getShare_title() : ""));
		dialog.findViewById(R.id.dialog_prize_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.dialog_prize_shareBnt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closed before the listener runs, so the share flow starts from the screen below.
				dialog.dismiss();
				listener.setOnClick();
			}
		});
		return dialog;
	}

	/**
	 * 支付成功: 继续夺宝 (首页), 查看夺宝记录, 返回 (回调 listener).
	 */
	public Dialog getPaySuccessDialog(final Context context, final View.OnClickListener listener, String msg,
			MyApplication myApp, boolean isCart) {
		final Dialog dialog = newDialog(context, R.layout.dialog_pay_success);
		((TextView) dialog.findViewById(R.id.dialog_pay_hint)).setText(msg);
		dialog.findViewById(R.id.pay_success_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// CLEAR_TOP with SINGLE_TOP returns to an existing MainAct2 by closing the
				// activities above it and hands it this intent, whose "fragment" extra is "home".
				context.startActivity(new Intent(context, MainAct2.class).putExtra("fragment", "home")
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		dialog.findViewById(R.id.pay_success_select).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The "act" extra tells RecordAct which record list to open.
				context.startActivity(new Intent(context, RecordAct.class).putExtra("act", "yg_buy_single_record"));
			}
		});
		dialog.findViewById(R.id.pay_success_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Back is the only button that reaches listener.
				listener.onClick(v);
			}
		});
		return dialog;
	}

	/**
	 * 夺宝号码: 全部号码, 确定回调 listener.
	 */
	public Dialog getHintYGCodeDialog(Context context, View.OnClickListener listener, List<String> codes,
			String title) {
		Dialog dialog = newDialog(context, R.layout.dialog_ygcode);
		((TextView) dialog.findViewById(R.id.dialog_tv_title)).setText(title);
		// Each code is appended as given; trim then removes whitespace only at the two ends of the
		// joined text, and an empty list shows nothing.
		StringBuilder text = new StringBuilder();
		for (String code : codes) {
			text.append(code);
		}
		((TextView) dialog.findViewById(R.id.dialog_tv_ygcode)).setText(text.toString().trim());
		// listener is attached directly and does not dismiss anything, so closing the dialog is up
		// to the caller.
		dialog.findViewById(R.id.dialog_ygcode_ensure).setOnClickListener(listener);
		return dialog;
	}

	/**
	 * 标题加选项列表的对话框 (如设置头像: 相册/拍照), 点选项交给 listener.
	 */
	public Dialog getUserInfoImgDialog(Context context, AdapterView.OnItemClickListener listener, String title,
			String[] items) {
		// Uses the shareDialogTheme style instead of newDialog, and requests no window feature.
		final Dialog dialog = new Dialog(context, R.style.shareDialogTheme);
		dialog.setContentView(R.layout.dialog_user_info_img);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
		android.widget.ListView list = (android.widget.ListView) dialog.findViewById(R.id.lv_list);
		list.setAdapter(new android.widget.ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		// Item taps go straight to listener with the index into items; the dialog stays open until
		// the caller or the cancel button closes it.
		list.setOnItemClickListener(listener);
		dialog.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/** 积分兑换比例: 多少积分兑 1 夺宝币 */
	public static final int SCORE_PER_COIN = 100;

	/**
	 * 积分兑换夺宝币: 输入积分 (SCORE_PER_COIN 的整数倍, 不超过 count), 确定后交给 listener.
	 */
	public Dialog getExchange(Context context, String type, String title, final String count,
			final OnExchangeListener listener) {
		// count is the available points as text; it is displayed as is and later compared as a
		// number.
		final Dialog dialog = newDialog(context, R.layout.dialog_exchange);
		((TextView) dialog.findViewById(R.id.exchange_title)).setText(title);
		((TextView) dialog.findViewById(R.id.exchange_number)).setText(count);
		((TextView) dialog.findViewById(R.id.dialog_exchange_scale)).setText(SCORE_PER_COIN + "积分=1夺宝币");
		final EditText number = (EditText) dialog.findViewById(R.id.dialog_exchange_number);
		final TextView money = (TextView) dialog.findViewById(R.id.dialog_exchange_money);
		// Live coin preview by integer division: 250 points shows 2 and 99 shows 0; an empty field
		// shows 0.
		number.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				money.setText(s.length() == 0 ? "0" : String.valueOf(Integer.parseInt(s.toString()) / SCORE_PER_COIN));
			}
		});
		dialog.findViewById(R.id.dialog_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.dialg_exchange_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input counts as 0 and so fails the first check.
				String n = number.getText().toString().trim();
				int score = n.length() == 0 ? 0 : Integer.parseInt(n);
				// Checks in order: a positive multiple of SCORE_PER_COIN, then within count,
				// parsed as a double so it may carry decimals; a null count always reports too few
				// points. With count "250": 200 passes, 150 fails the multiple rule, 300 fails the
				// balance rule.
				if (score <= 0 || score % SCORE_PER_COIN != 0) {
					MyApplication.getInstance().showToastInfo("兑换积分须为" + SCORE_PER_COIN + "的整数倍");
				} else if (count == null || score > Double.parseDouble(count)) {
					MyApplication.getInstance().showToastInfo("可用积分不足");
				} else {
					// Only a valid score reaches the listener, and only then does the dialog
					// close.
					listener.exchange(String.valueOf(score));
					dialog.dismiss();
				}
			}
		});
		return dialog;
	}

	/**
	 * 选择时间段: 预设项或自定义起止日期, 结果交给 clickListener.
	 */
	public Dialog getTimeSelectDialog(Context context, RecordAct.ClickResultListener clickListener) {
		// The getter is passed so the nested listeners can reach timeSelectDialog; context serves
		// both as the dialog's context and for inflating and date pickers. Storing the result in
		// the field is what those listeners later dismiss.
		timeSelectDialog = new TimeSelectDialog(this, context, R.style.dialog_style, context, clickListener);
		return timeSelectDialog;
	}

	/**
	 * Content is built in onCreate, which runs on first show, not at construction. The fields hold
	 * the chosen range: a preset label in selectedTime, or millisecond bounds in startTime and
	 * endTime from the date pickers.
	 */
	static class TimeSelectDialog extends Dialog {
		final DialogGetter getter;
		private final Context context;
		LinearLayout layout;
		private final RecordAct.ClickResultListener clickListener;
		/**
		 * null until the user acts, so Ensure reports null if tapped first; presets set "" for
		 * all, or "yesterday", "today", "week", "month".
		 */
		String selectedTime = null;
		/**
		 * startDate and endDate keep the parsed picker dates, start and end their text, startTime
		 * and endTime their milliseconds; the times are 0 until a date is picked and reset to 0 by
		 * any preset.
		 */
		Date startDate;
		Date endDate;
		String start;
		String end;
		long startTime;
		long endTime;

		TimeSelectDialog(DialogGetter getter, Context dialogContext, int themeResId, Context context,
				RecordAct.ClickResultListener clickListener) {
			super(dialogContext, themeResId);
			this.getter = getter;
			this.context = context;
			this.clickListener = clickListener;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// One Calendar captured here and handed to both date listeners as their initial picker
			// date.
			final Calendar calendar = Calendar.getInstance();
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layout = (LinearLayout) inflater.inflate(R.layout.dialog_select_time, null);
			// Each option is set VISIBLE here whatever its layout default is.
			this.layout.findViewById(R.id.jsd_select_time_cancel).setVisibility(View.VISIBLE);
			this.layout.findViewById(R.id.jsd_select_time_cancel).setOnClickListener(
					new TimeCancelListener(this));
			this.layout.findViewById(R.id.jsd_select_time_ensure).setOnClickListener(
					new TimeEnsureListener(this, this.clickListener));
			final TextView jsd_select_time_all = (TextView) this.layout
					.findViewById(R.id.jsd_select_time_all);
			final TextView jsd_select_time_yesterday = (TextView) this.layout
					.findViewById(R.id.jsd_select_time_yesterday);
			final TextView jsd_select_time_today = (TextView) this.layout
					.findViewById(R.id.jsd_select_time_today);
			final TextView jsd_select_time_week = (TextView) this.layout
					.findViewById(R.id.jsd_select_time_week);
			final TextView jsd_select_time_month = (TextView) this.layout
					.findViewById(R.id.jsd_select_time_month);
			jsd_select_time_all.setVisibility(View.VISIBLE);
			// Each preset listener gets the option views it repaints; the argument order differs
			// per constructor, so check each signature when adding an option.
			jsd_select_time_all.setOnClickListener(new TimeAllListener(this, jsd_select_time_all,
					jsd_select_time_yesterday, jsd_select_time_today, jsd_select_time_week,
					jsd_select_time_month, this.clickListener));

			jsd_select_time_yesterday.setVisibility(View.VISIBLE);
			// The yesterday listener is not given the week view; it finds that one through
			// dialog.layout instead.
			jsd_select_time_yesterday.setOnClickListener(
					new TimeYesterdayListener(this, jsd_select_time_all, jsd_select_time_yesterday,
							jsd_select_time_today, jsd_select_time_month, this.clickListener));

			jsd_select_time_today.setVisibility(View.VISIBLE);
			jsd_select_time_today.setOnClickListener(
					new TimeTodayListener(this, jsd_select_time_today, jsd_select_time_yesterday,
							jsd_select_time_all, jsd_select_time_week, jsd_select_time_month,
							this.clickListener));

			jsd_select_time_week.setVisibility(View.VISIBLE);
			jsd_select_time_week.setOnClickListener(new TimeWeekListener(this,
					jsd_select_time_yesterday, jsd_select_time_today, jsd_select_time_week,
					jsd_select_time_all, jsd_select_time_month, this.clickListener));

			jsd_select_time_month.setVisibility(View.VISIBLE);
			jsd_select_time_month.setOnClickListener(new TimeMonthListener(this,
					jsd_select_time_yesterday, jsd_select_time_today, jsd_select_time_week,
					jsd_select_time_month, jsd_select_time_all, this.clickListener));

			TextView jsd_select_time_start = (TextView) this.layout
					.findViewById(R.id.jsd_select_time_start);
			jsd_select_time_start.setVisibility(View.VISIBLE);
			// The start and end fields only record dates; nothing is reported until Ensure is
			// tapped.
			jsd_select_time_start.setOnClickListener(new TimeStartListener(this, this.context,
					calendar, jsd_select_time_start));

			TextView jsd_select_time_end = (TextView) this.layout
					.findViewById(R.id.jsd_select_time_end);
			jsd_select_time_end.setVisibility(View.VISIBLE);
			jsd_select_time_end.setOnClickListener(
					new TimeEndListener(this, this.context, calendar, jsd_select_time_end));

			// Set as content last, after every view in layout has been wired.
			this.setContentView(this.layout);
		}
	}

	static class TimeCancelListener implements View.OnClickListener {
		final TimeSelectDialog dialog;

		TimeCancelListener(TimeSelectDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Closes through the getter's field rather than this.dialog; both name the same dialog
			// as long as getTimeSelectDialog has not been called again.
			this.dialog.getter.timeSelectDialog.dismiss();
		}
	}

	static class TimeEnsureListener implements View.OnClickListener {
		final TimeSelectDialog dialog;
		private final RecordAct.ClickResultListener clickListener;

		TimeEnsureListener(TimeSelectDialog dialog, RecordAct.ClickResultListener clickListener) {
			this.dialog = dialog;
			this.clickListener = clickListener;
		}

		@Override
		public void onClick(View v) {
			// Reports the current state without closing the dialog. After picking two custom
			// dates, selectedTime is "" (cleared when the end picker opened) and both times are
			// milliseconds.
			this.clickListener.clickResult(true, this.dialog.selectedTime,
					this.dialog.startTime, this.dialog.endTime);
		}
	}

	/**
	 * Preset for all records: highlights its own view with listview_divide_color, whitens the
	 * other four, reports "" with both times 0, then closes.
	 */
	static class TimeAllListener implements View.OnClickListener {
		final TimeSelectDialog dialog;
		private final TextView jsd_select_time_all;
		private final TextView jsd_select_time_yesterday;
		private final TextView jsd_select_time_today;
		private final TextView jsd_select_time_week;
		private final TextView jsd_select_time_month;
		private final RecordAct.ClickResultListener clickListener;

		TimeAllListener(TimeSelectDialog dialog, TextView jsd_select_time_all,
				TextView jsd_select_time_yesterday, TextView jsd_select_time_today,
				TextView jsd_select_time_week, TextView jsd_select_time_month,
				RecordAct.ClickResultListener clickListener) {
			this.dialog = dialog;
			this.jsd_select_time_all = jsd_select_time_all;
			this.jsd_select_time_yesterday = jsd_select_time_yesterday;
			this.jsd_select_time_today = jsd_select_time_today;
			this.jsd_select_time_week = jsd_select_time_week;
			this.jsd_select_time_month = jsd_select_time_month;
			this.clickListener = clickListener;
		}

		@Override
		public void onClick(View v) {
			this.jsd_select_time_all.setBackgroundResource(R.color.listview_divide_color);
			this.jsd_select_time_yesterday.setBackgroundResource(R.color.white);
			this.jsd_select_time_today.setBackgroundResource(R.color.white);
			this.jsd_select_time_week.setBackgroundResource(R.color.white);
			this.jsd_select_time_month.setBackgroundResource(R.color.white);
			// Clearing both times drops any custom dates picked before, so a preset never reports
			// a label together with date bounds.
			this.dialog.selectedTime = "";
			this.dialog.startTime = 0;
			this.dialog.endTime = 0;
			this.clickListener.clickResult(true, this.dialog.selectedTime,
					this.dialog.startTime, this.dialog.endTime);
			this.dialog.getter.timeSelectDialog.dismiss();
		}
	}

	static class TimeYesterdayListener implements View.OnClickListener {
		final TimeSelectDialog dialog;
		private final TextView jsd_select_time_all;
		private final TextView jsd_select_time_yesterday;
		private final TextView jsd_select_time_today;
		private final TextView jsd_select_time_month;
		private final RecordAct.ClickResultListener clickListener;

		TimeYesterdayListener(TimeSelectDialog dialog, TextView jsd_select_time_all,
				TextView jsd_select_time_yesterday, TextView jsd_select_time_today,
				TextView jsd_select_time_month, RecordAct.ClickResultListener clickListener) {
			this.dialog = dialog;
			this.jsd_select_time_all = jsd_select_time_all;
			this.jsd_select_time_yesterday = jsd_select_time_yesterday;
			this.jsd_select_time_today = jsd_select_time_today;
			this.jsd_select_time_month = jsd_select_time_month;
			this.clickListener = clickListener;
		}

		@Override
		public void onClick(View v) {
			this.jsd_select_time_all.setBackgroundResource(R.color.white);
			this.jsd_select_time_yesterday.setBackgroundResource(R.color.listview_divide_color);
			this.jsd_select_time_today.setBackgroundResource(R.color.white);
			// The week view is looked up here because this listener holds no reference to it.
			this.dialog.layout.findViewById(R.id.jsd_select_time_week).setBackgroundResource(R.color.white);
			this.jsd_select_time_month.setBackgroundResource(R.color.white);
			// Same sequence as the other presets: highlight, clear times, report at once and
			// close, with no Ensure tap needed.
			this.dialog.selectedTime = "yesterday";
			this.dialog.startTime = 0;
			this.dialog.endTime = 0;
			this.clickListener.clickResult(true, this.dialog.selectedTime,
					this.dialog.startTime, this.dialog.endTime);
			this.dialog.getter.timeSelectDialog.dismiss();
		}
	}

	static class TimeTodayListener implements View.OnClickListener {
		final TimeSelectDialog dialog;
		private final TextView jsd_select_time_today;
		private final TextView jsd_select_time_yesterday;
		private final TextView jsd_select_time_all;
		private final TextView jsd_select_time_week;
		private final TextView jsd_select_time_month;
		private final RecordAct.ClickResultListener clickListener;

		TimeTodayListener(TimeSelectDialog dialog, TextView jsd_select_time_today,
				TextView jsd_select_time_yesterday, TextView jsd_select_time_all,
				TextView jsd_select_time_week, TextView jsd_select_time_month,
				RecordAct.ClickResultListener clickListener) {
			this.dialog = dialog;
			this.jsd_select_time_today = jsd_select_time_today;
			this.jsd_select_time_yesterday = jsd_select_time_yesterday;
			this.jsd_select_time_all = jsd_select_time_all;
			this.jsd_select_time_week = jsd_select_time_week;
			this.jsd_select_time_month = jsd_select_time_month;
			this.clickListener = clickListener;
		}

		@Override
		public void onClick(View v) {
			this.jsd_select_time_today.setBackgroundResource(R.color.listview_divide_color);
			this.jsd_select_time_yesterday.setBackgroundResource(R.color.white);
			this.jsd_select_time_all.setBackgroundResource(R.color.white);
			this.jsd_select_time_week.setBackgroundResource(R.color.white);
			this.jsd_select_time_month.setBackgroundResource(R.color.white);
			// Presets report only the label; turning "today" into an actual range is left to
			// clickListener.
			this.dialog.selectedTime = "today";
			this.dialog.startTime = 0;
			this.dialog.endTime = 0;
			this.clickListener.clickResult(true, this.dialog.selectedTime,
					this.dialog.startTime, this.dialog.endTime);
			this.dialog.getter.timeSelectDialog.dismiss();
		}
	}

	static class TimeWeekListener implements View.OnClickListener {
		final TimeSelectDialog dialog;
		private final TextView jsd_select_time_yesterday;
		private final TextView jsd_select_time_today;
		private final TextView jsd_select_time_week;
		private final TextView jsd_select_time_all;
		private final TextView jsd_select_time_month;
		private final RecordAct.ClickResultListener clickListener;

		TimeWeekListener(TimeSelectDialog dialog, TextView jsd_select_time_yesterday,
				TextView jsd_select_time_today, TextView jsd_select_time_week,
				TextView jsd_select_time_all, TextView jsd_select_time_month,
				RecordAct.ClickResultListener clickListener) {
			this.dialog = dialog;
			this.jsd_select_time_yesterday = jsd_select_time_yesterday;
			this.jsd_select_time_today = jsd_select_time_today;
			this.jsd_select_time_week = jsd_select_time_week;
			this.jsd_select_time_all = jsd_select_time_all;
			this.jsd_select_time_month = jsd_select_time_month;
			this.clickListener = clickListener;
		}

		@Override
		public void onClick(View v) {
			this.jsd_select_time_yesterday.setBackgroundResource(R.color.white);
			this.jsd_select_time_today.setBackgroundResource(R.color.white);
			this.jsd_select_time_week.setBackgroundResource(R.color.listview_divide_color);
			this.jsd_select_time_all.setBackgroundResource(R.color.white);
			this.jsd_select_time_month.setBackgroundResource(R.color.white);
			// The highlight moves to the week view while the four others go white, so only one
			// preset looks selected.
			this.dialog.selectedTime = "week";
			this.dialog.startTime = 0;
			this.dialog.endTime = 0;
			this.clickListener.clickResult(true, this.dialog.selectedTime,
					this.dialog.startTime, this.dialog.endTime);
			this.dialog.getter.timeSelectDialog.dismiss();
		}
	}

	static class TimeMonthListener implements View.OnClickListener {
		final TimeSelectDialog dialog;
		private final TextView jsd_select_time_yesterday;
		private final TextView jsd_select_time_today;
		private final TextView jsd_select_time_week;
		private final TextView jsd_select_time_month;
		private final TextView jsd_select_time_all;
		private final RecordAct.ClickResultListener clickListener;

		TimeMonthListener(TimeSelectDialog dialog, TextView jsd_select_time_yesterday,
				TextView jsd_select_time_today, TextView jsd_select_time_week,
				TextView jsd_select_time_month, TextView jsd_select_time_all,
				RecordAct.ClickResultListener clickListener) {
			this.dialog = dialog;
			this.jsd_select_time_yesterday = jsd_select_time_yesterday;
			this.jsd_select_time_today = jsd_select_time_today;
			this.jsd_select_time_week = jsd_select_time_week;
			this.jsd_select_time_month = jsd_select_time_month;
			this.jsd_select_time_all = jsd_select_time_all;
			this.clickListener = clickListener;
		}

		@Override
		public void onClick(View v) {
			this.jsd_select_time_yesterday.setBackgroundResource(R.color.white);
			this.jsd_select_time_today.setBackgroundResource(R.color.white);
			this.jsd_select_time_week.setBackgroundResource(R.color.white);
			this.jsd_select_time_month.setBackgroundResource(R.color.listview_divide_color);
			this.jsd_select_time_all.setBackgroundResource(R.color.white);
			// Like every other preset, it zeroes startTime and endTime before reporting.
			this.dialog.selectedTime = "month";
			this.dialog.startTime = 0;
			this.dialog.endTime = 0;
			this.clickListener.clickResult(true, this.dialog.selectedTime,
					this.dialog.startTime, this.dialog.endTime);
			this.dialog.getter.timeSelectDialog.dismiss();
		}
	}

	/**
	 * Start-date field handler. It opens a date picker whose result is handled by StartDateSetListener.
	 */
	static class TimeStartListener implements View.OnClickListener {
		/**
		 * The same TimeSelectDialog and Calendar are shared with the end-date listener.
		 */
		final TimeSelectDialog dialog;
		private final Context context;
		private final Calendar calendar;
		private final TextView jsd_select_time_start;

		TimeStartListener(TimeSelectDialog dialog, Context context, Calendar calendar,
				TextView jsd_select_time_start) {
			this.dialog = dialog;
			this.context = context;
			this.calendar = calendar;
			this.jsd_select_time_start = jsd_select_time_start;
		}

		/**
		 * Nothing here moves the shared calendar, so the picker opens on the date the dialog was
		 * created.
		 */
		@Override
		public void onClick(View v) {
			// A new picker and result listener are made per tap; StartDateSetListener writes the
			// result into the shared dialog fields.
			new DatePickerDialog(this.context,
					new StartDateSetListener(this, this.jsd_select_time_start),
					this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH)).show();
		}
	}

	static class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
		/**
		 * owner is used only to reach its TimeSelectDialog.
		 */
		final TimeStartListener owner;
		private final TextView jsd_select_time_start;

		StartDateSetListener(TimeStartListener owner, TextView jsd_select_time_start) {
			this.owner = owner;
			this.jsd_select_time_start = jsd_select_time_start;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			StringBuilder sb = new StringBuilder();
			// Builds year-month-day text from the picker values; DatePicker months are zero-based,
			// hence the +1, so month index 2 becomes 3.
			sb.append(year).append("-").append((monthOfYear + 1 < 10 ? 0 + (monthOfYear + 1) : monthOfYear + 1))
					.append("-").append((dayOfMonth < 10 ? 0 + dayOfMonth : dayOfMonth));
			this.owner.dialog.start = sb.toString();
			// Parsed in the device's default time zone, so startTime is the local midnight opening
			// that day, in milliseconds.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// If parsing fails, startDate, startTime and the field text keep their previous
				// values; only start has already changed.
				if (this.owner.dialog.start != null) {
					this.owner.dialog.startDate = sdf.parse(this.owner.dialog.start);
					this.owner.dialog.startTime = this.owner.dialog.startDate.getTime();
					// The field shows the built text itself, not a reformatted date.
					this.jsd_select_time_start.setText(this.owner.dialog.start);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * End-date field handler. It opens a date picker whose result is handled by EndDateSetListener.
	 */
	static class TimeEndListener implements View.OnClickListener {
		final TimeSelectDialog dialog;
		private final Context context;
		private final Calendar calendar;
		private final TextView jsd_select_time_end;

		TimeEndListener(TimeSelectDialog dialog, Context context, Calendar calendar,
				TextView jsd_select_time_end) {
			this.dialog = dialog;
			this.context = context;
			this.calendar = calendar;
			this.jsd_select_time_end = jsd_select_time_end;
		}

		/**
		 * The picker opens on the date the dialog was created.
		 */
		@Override
		public void onClick(View v) {
			// Like the start picker, it opens on the date held by the shared Calendar.
			new DatePickerDialog(this.context,
					new EndDateSetListener(this, this.jsd_select_time_end), this.calendar.get(Calendar.YEAR),
					this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH)).show();
			// Clears selectedTime at once, even if the user then cancels the picker; opening the
			// start picker does not do this.
			this.dialog.selectedTime = "";
		}
	}

	static class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
		final TimeEndListener owner;
		private final TextView jsd_select_time_end;

		/**
		 * Mirrors StartDateSetListener but writes the end fields.
		 */
		EndDateSetListener(TimeEndListener owner, TextView jsd_select_time_end) {
			this.owner = owner;
			this.jsd_select_time_end = jsd_select_time_end;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			StringBuilder sb = new StringBuilder();
			// Same construction as the start date; month index 11 becomes 12.
			sb.append(year).append("-").append((monthOfYear + 1 < 10 ? 0 + (monthOfYear + 1) : monthOfYear + 1))
					.append("-").append((dayOfMonth < 10 ? 0 + dayOfMonth : dayOfMonth));
			this.owner.dialog.end = sb.toString();
			// Default time zone again, so endTime is the local midnight at the beginning of the
			// chosen day, not its end.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// On a ParseException, endDate, endTime and the field text keep their previous
				// values, while end already holds the new text.
				if (this.owner.dialog.end != null) {
					this.owner.dialog.endDate = sdf.parse(this.owner.dialog.end);
					// Read by TimeEnsureListener when the range is reported.
					this.owner.dialog.endTime = this.owner.dialog.endDate.getTime();
					this.jsd_select_time_end.setText(this.owner.dialog.end);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
}
