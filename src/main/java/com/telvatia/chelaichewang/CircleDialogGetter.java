/*
 * Builds the dialogs for a circle: a bottom sheet to resize it, a bottom sheet to start it, a
 * centered dialog to join it with a password, and centered notices after a start or a resize. Each
 * builder inflates a layout, stores the Dialog and its views in the static fields, wires cancel
 * and confirm clicks, and returns the dialog unshown, so the caller must call show(). Confirm
 * handlers check the typed text with parseCount, verifyStartParam or verifyParticipateParam, toast
 * on the first problem, and pass the Dialog plus values to a ConfirmListener2. Click handlers read
 * the static fields when clicked, not when built, so they act on the most recently built dialog of
 * that kind.
 */
package com.telvatia.chelaichewang;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvatia.chelaichewang.act.goods.CircleGoodsDetailAct;
import com.telvatia.chelaichewang.act.user.ShareAct;

public class CircleDialogGetter {
	/**
	 * Each slot holds the latest dialog of one kind and is overwritten by every call to its
	 * builder; the cancel handlers dismiss whatever the slot holds at click time.
	 */
	private static Dialog circleSetttingDiolog = null;
	private static Dialog circleStartParticipateDiolog = null;
	private static Dialog circleToStartDiolog = null;
	private static Dialog circleModifySuccessDiolog = null;
	private static Dialog circleStartSuccessDiolog = null;
	/**
	 * View references shared by all builders and reassigned on each inflate, so they point into
	 * whichever layout was inflated last.
	 */
	private static TextView circle_dialog_confirm;
	private static ImageView circle_dialog_cancel;
	private static EditText circle_start_circle_pwd;
	private static EditText circle_start_participate_people_num;
	private static TextView circle_setting_old_circle_people_num;
	private static EditText circle_setting_modified_circle_people_num;
	private static TextView circle_setting_pwd;
	private static EditText circle_start_input_pwd;
	private static TextView circle_start_inivite;//发起圈子邀请朋友
	private static TextView circle_start_participate;//发起圈子参与圈子
	private static TextView circle_num;//发起圈子的编号
	
	public interface ConfirmListener {
		public void confirmAction(String...params);
	}
	
	/**
	 * Gets the dialog with the validated strings so the listener decides when to dismiss it; none
	 * of the confirm handlers here dismiss on their own.
	 */
	public interface ConfirmListener2 {
		public void confirmAction(Dialog dialog,String...params);
	}
	
	/**
	 * 修改圈子人数的对话框，新人数不能少于3人，也不能少于原先人数
	 * @param context
	 * @param pwd
	 * @param peopleNum
	 * @param circleSetttingListener
	 * @return
	 */
	public static Dialog getStartCircleSetttingDiolog(final Context context,final String pwd,final String peopleNum ,final ConfirmListener2 circleSetttingListener){
		circleSetttingDiolog = new Dialog(context, R.style.cirlce_dialog_style);
		LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout =  (LinearLayout) inflater.inflate(R.layout.dialog_circle_goods_detail_setting, null);
		
		circle_setting_pwd = (TextView) layout.findViewById(R.id.circle_setting_pwd);
		// An empty pwd or peopleNum leaves the layout's default text in that view.
		if (!TextUtils.isEmpty(pwd)) {
			circle_setting_pwd.setText(pwd);
		}
		circle_setting_old_circle_people_num = (TextView) layout.findViewById(R.id.circle_setting_old_circle_people_num);
		if (!TextUtils.isEmpty(peopleNum)) {
			circle_setting_old_circle_people_num.setText(peopleNum);
		}
		circle_setting_modified_circle_people_num = (EditText) layout.findViewById(R.id.circle_setting_modified_circle_people_num);
		circle_dialog_cancel = (ImageView) layout.findViewById(R.id.circle_setting_cancel);
		circle_dialog_confirm = (TextView) layout.findViewById(R.id.circle_setting_confirm);
		
		circle_dialog_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				circleSetttingDiolog.dismiss();
			}
		});
		circle_dialog_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener, confirm does nothing at all, not even the validation toasts.
				if (null != circleSetttingListener) {
					String modifiedNumString = circle_setting_modified_circle_people_num.getText().toString();
					// Blank or whitespace-only input is rejected here, before parsing, so
					// parseCount never sees an empty string.
					if (!TextUtils.isEmpty(modifiedNumString) && !TextUtils.isEmpty(modifiedNumString.trim())) {
						// parseCount trims first, so " 5 " gives 5; "abc" or a number beyond int
						// range gives null and the toast below.
						Integer parsedNum = parseCount(modifiedNumString);
						if (null == parsedNum) {
							Toast.makeText(context, "请输入有效的参与圈子人数！", Toast.LENGTH_LONG).show();
							return;
						}
						int modifiedNum = parsedNum;
						// Example with an old count of "5": input 2 fails this check, 4 fails the
						// check against the old count, 5 passes because equality is allowed.
						if (modifiedNum < 3) {
							Toast.makeText(context, "圈子人数不能少于3人", Toast.LENGTH_LONG).show();
						} else {
							if (!TextUtils.isEmpty(peopleNum) && !TextUtils.isEmpty(peopleNum.trim())) {
								// peopleNum is parsed without trimming or catching, so it must be
								// plain digits; the trim check above only confirms it is not
								// blank.
								int Num = Integer.parseInt(peopleNum);
								if (modifiedNum >= Num) {
									// The normalized number is sent, so typing " 06" reaches the
									// listener as "6".
									circleSetttingListener.confirmAction(circleSetttingDiolog, modifiedNum + "");
								} else {
									Toast.makeText(context, "修改后的圈子人数不能少于原先人数", Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(context, "未获取圈子参数，请刷新页面", Toast.LENGTH_LONG).show();
							}
						}
					} else {
						Toast.makeText(context, "请输入参与圈子人数！", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		Window window = circleSetttingDiolog.getWindow();
		
		window.setWindowAnimations(R.style.popup_anim_style);
		// Bottom gravity plus full width and wrap height make the dialog a sheet pinned to the
		// bottom of the screen.
		window.setGravity(Gravity.BOTTOM);
		circleSetttingDiolog.setCanceledOnTouchOutside(true);
		// Clearing the decor view's padding lets the full-width layout reach both screen edges.
		window.getDecorView().setPadding(0, 0, 0, 0);
		LayoutParams lp = window.getAttributes();
		lp.width = LayoutParams.FILL_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		circleSetttingDiolog.setContentView(layout);
		return circleSetttingDiolog;
	}
	
	/**
	 * 发起圈子的对话框，输入参与人数和圈子密码
	 * @param context
	 * @param circleToStartListener
	 * @return
	 */
	public static Dialog getUnstartCircleToStartDiolog(final Context context,final ConfirmListener2 circleToStartListener){
		circleToStartDiolog = new Dialog(context, R.style.cirlce_dialog_style);
		LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout =  (LinearLayout) inflater.inflate(R.layout.dialog_circle_goods_detail_start, null);
		
		circle_start_participate_people_num = (EditText) layout.findViewById(R.id.circle_start_participate_people_num);
		circle_start_circle_pwd = (EditText) layout.findViewById(R.id.circle_start_circle_pwd);
		circle_dialog_confirm = (TextView) layout.findViewById(R.id.circle_start_confirm);
		circle_dialog_cancel = (ImageView) layout.findViewById(R.id.circle_start_cancel);
		
		circle_dialog_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				circleToStartDiolog.dismiss();
			}
		});
		circle_dialog_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation runs on this text, but the listener gets it re-read untrimmed from
				// the fields, so " 5 " passes and is delivered as " 5 ".
				String peopleNum = circle_start_participate_people_num.getText().toString();
				String circlePwd = circle_start_circle_pwd.getText().toString();
				boolean isOk = verifyStartParam(context, peopleNum, circlePwd);
				if (isOk && null != circleToStartListener) {
					circleToStartListener.confirmAction(circleToStartDiolog,
							circle_start_participate_people_num.getText().toString(),circle_start_circle_pwd.getText().toString());
				} 
			}
		});
		
		Window window = circleToStartDiolog.getWindow();
		
		window.setWindowAnimations(R.style.popup_anim_style);
		window.setGravity(Gravity.BOTTOM);
		circleToStartDiolog.setCanceledOnTouchOutside(true);
		window.getDecorView().setPadding(0, 0, 0, 0);
		LayoutParams lp = window.getAttributes();
		lp.width = LayoutParams.FILL_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		circleToStartDiolog.setContentView(layout);
		return circleToStartDiolog;
	}
	
	/**
	 * Checks run in order and only the first failure is toasted: empty count, blank count,
	 * non-integer count, count below 3, then empty password. Example: count "2" with password
	 * "abc" toasts the below-3 message and returns false. The password is only checked for
	 * emptiness, so "  " passes.
	 */
	protected static boolean verifyStartParam(Context context, String peopleNum, String circlePwd) {
		boolean isOk = false;
		if (TextUtils.isEmpty(peopleNum)) {
			Toast.makeText(context, "参与人数不能为空", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(peopleNum.trim())) {
			Toast.makeText(context, "参与人数不能为空", Toast.LENGTH_LONG).show();
		} else if (null == parseCount(peopleNum)) {
			Toast.makeText(context, "请输入有效的参与人数", Toast.LENGTH_LONG).show();
		} else if (parseCount(peopleNum) < 3) {
			Toast.makeText(context, "参与人数不能少于3人", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(circlePwd) ) {
			Toast.makeText(context, "圈子密码不能为空", Toast.LENGTH_LONG).show();
		} else {
			isOk = true;
		}
		return isOk;
	}

	/**
	 * Returns null instead of throwing when the trimmed text is not an int, including values
	 * outside int range. Integer.valueOf accepts a leading sign, so "+7" gives 7. The text must
	 * not be null, since trim would throw; callers check emptiness first.
	 */
	private static Integer parseCount(String text) {
		try {
			return Integer.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Centered notice after a circle starts: shows goodsSid as the circle number and offers
	 * joining or inviting.
	 */
	public static Dialog getUnstartCircleStartSuccessDiolog(final MyActivity circleGoodsDetailAct,final String goodsSid,final String qzTitle,final String qzContent,final String qzShareLink,final String imageUri) {
		circleStartSuccessDiolog = new Dialog(circleGoodsDetailAct, R.style.cirlce_dialog_style);
		LayoutInflater inflater = (LayoutInflater) circleGoodsDetailAct
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout =  (LinearLayout) inflater.inflate(R.layout.dialog_circle_goods_detail_start_success, null);
		circle_num = (TextView) layout.findViewById(R.id.circle_num);
		// String concatenation turns a null goodsSid into the text "null" instead of throwing.
		circle_num.setText(""+goodsSid);
		circle_start_inivite = (TextView) layout.findViewById(R.id.circle_start_inivite);
		circle_start_participate = (TextView) layout.findViewById(R.id.circle_start_participate);
		circle_dialog_cancel = (ImageView) layout.findViewById(R.id.circle_start_cancel);
		circle_dialog_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				circleStartSuccessDiolog.dismiss();
			}
		});
		circle_start_participate.setOnClickListener(new OnClickListener() {//参与此圈子
			@Override
			public void onClick(View v) {
				// When the host is already the detail screen it switches that screen to the new
				// goodsSid and reloads it in place; any other host opens the detail screen with
				// the sid under "current_goods_sid".
				if (circleGoodsDetailAct instanceof CircleGoodsDetailAct ) {
					((CircleGoodsDetailAct)circleGoodsDetailAct).setGoodsSid(goodsSid);
					((CircleGoodsDetailAct)circleGoodsDetailAct).requestData(false,null);
				} else {
					Intent intent = new Intent(circleGoodsDetailAct, CircleGoodsDetailAct.class);
					intent.putExtra("current_goods_sid",goodsSid);
					circleGoodsDetailAct.startActivity(intent);
				}
				// Dismissed after either path, so the notice never stays over the reloaded or
				// newly opened screen.
				circleStartSuccessDiolog.dismiss();
			}
		});
		circle_start_inivite.setOnClickListener(new OnClickListener() {//邀请好友参与
					@Override
					public void onClick(View v) {
						// showShareDialog does nothing when title, content or link is empty, yet
						// this dialog is dismissed either way.
						showShareDialog(circleGoodsDetailAct, qzTitle, qzContent, qzShareLink,imageUri);
						circleStartSuccessDiolog.dismiss();
					}
				});
		Window window = circleStartSuccessDiolog.getWindow();
		window.setWindowAnimations(R.style.popup_anim_style);
		// Unlike the bottom sheets, this is centered and sized to its content, with no decor
		// padding change.
		window.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		circleStartSuccessDiolog.setCanceledOnTouchOutside(true);
		LayoutParams lp = window.getAttributes();
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		circleStartSuccessDiolog.setContentView(layout);
		return circleStartSuccessDiolog;
	}
	
	/**
	 * 参与圈子的对话框，输入圈子密码
	 * @param context
	 * @param circleParticipateListener
	 * @return
	 */
	public static Dialog getStartCircleParticipateDiolog(final Context context,final ConfirmListener2 circleParticipateListener) {
		circleStartParticipateDiolog = new Dialog(context, R.style.cirlce_dialog_style);
		LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout =  (LinearLayout) inflater.inflate(R.layout.dialog_circle_goods_detail_participate, null);
		circle_start_input_pwd = (EditText) layout.findViewById(R.id.circle_start_input_pwd);
		circle_dialog_confirm = (TextView) layout.findViewById(R.id.circle_start_confirm);
		circle_dialog_cancel = (ImageView) layout.findViewById(R.id.circle_start_cancel);
		circle_dialog_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				circleStartParticipateDiolog.dismiss();
			}
		});
		circle_dialog_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener receives the password re-read untrimmed, so surrounding spaces are
				// kept.
				String pwd = circle_start_input_pwd.getText().toString();
				boolean isOk = verifyParticipateParam(context, pwd);
				if (isOk && null != circleParticipateListener) {
					circleParticipateListener.confirmAction(circleStartParticipateDiolog,
							circle_start_input_pwd.getText().toString());
				} 
			}
		});
		Window window = circleStartParticipateDiolog.getWindow();
		window.setWindowAnimations(R.style.popup_anim_style);
		window.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		circleStartParticipateDiolog.setCanceledOnTouchOutside(true);
		LayoutParams lp = window.getAttributes();
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		circleStartParticipateDiolog.setContentView(layout);
		return circleStartParticipateDiolog;
	}
	/**
	 * Unlike the start dialog's password check, this rejects a whitespace-only password as well as
	 * an empty one.
	 */
	private static boolean verifyParticipateParam(Context context, String pwd) {
		boolean isOk = false;
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(context, "请输入圈子密码", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(pwd.trim())) {
			Toast.makeText(context, "请输入圈子密码", Toast.LENGTH_LONG).show();
		} else {
			isOk = true;
		}
		return isOk;
	}
	
	/**
	 * Centered notice after a resize; it takes only a context, so no caller data is shown in it,
	 * and its close icon dismisses it.
	 */
	public static Dialog getStartCircleModifySuccessDiolog(final Context context) {
		circleModifySuccessDiolog = new Dialog(context, R.style.cirlce_dialog_style);
		LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout =  (LinearLayout) inflater.inflate(R.layout.dialog_circle_goods_detail_modify_success, null);
		circle_num = (TextView) layout.findViewById(R.id.circle_num);
		circle_start_inivite = (TextView) layout.findViewById(R.id.circle_start_inivite);
		circle_start_participate = (TextView) layout.findViewById(R.id.circle_start_participate);
		circle_dialog_cancel = (ImageView) layout.findViewById(R.id.circle_start_cancel);
		
		circle_dialog_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				circleModifySuccessDiolog.dismiss();
			}
		});
		
		Window window = circleModifySuccessDiolog.getWindow();
		window.setWindowAnimations(R.style.popup_anim_style);
		window.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		circleModifySuccessDiolog.setCanceledOnTouchOutside(true);
		LayoutParams lp = window.getAttributes();
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		circleModifySuccessDiolog.setContentView(layout);
		return circleModifySuccessDiolog;
	}
	/**
	 * Shows the share sheet only when title, content and link are all non-empty; imageUri may be
	 * empty or null and is passed through as is, after being logged at error level.
	 */
	public static void showShareDialog(Context mActivity,String qzTitle,String qzContent,String qzShareLink,String imageUri) {
		if(!TextUtils.isEmpty(qzTitle) && !TextUtils.isEmpty(qzContent) && !TextUtils.isEmpty(qzShareLink) ){
			ShareAct shareAct = new ShareAct(mActivity,qzTitle,qzContent,qzShareLink,imageUri);
			Log.e("url=======", "" + imageUri);
			shareAct.show();
		}
	}
}
