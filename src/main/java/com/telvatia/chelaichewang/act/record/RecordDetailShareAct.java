/*
 * Shows one share post taken from the intent extra "current_share_record": its poster, goods,
 * lucky number, times, up to three images and its loaded comments. It also lets a logged-in user
 * post a new comment. onCreate sets up the image loader and reads the record before initView
 * builds any view from them. A send goes through refreshData(true, ...), whose success callback
 * calls refreshData(false, ...) to toast the response message and then AddLayout to append the new
 * row and raise the count. The text travels from the click to AddLayout in the comment_content
 * field. Tapping the avatar or name opens a user screen, and tapping the goods block opens its
 * detail.
 */
package com.telvatia.chelaichewang.act.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvatia.chelaichewang.AppTools;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.goods.GoodsDetailAct;
import com.telvatia.chelaichewang.act.main.MainAct2;
import com.telvatia.chelaichewang.act.user.UserLoginAct;
import com.telvatia.chelaichewang.act.user.UserParticipateAct;
import com.telvatia.chelaichewang.bean.UserBean;
import com.telvatia.chelaichewang.bean.YgRecordBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ShowToast")
public class RecordDetailShareAct extends MyActivity {
	/**
	 * Kept as a field so the anonymous and inner listeners can start activities with it, and so
	 * refreshData can cast it to MyActivity for the progress dialog.
	 */
	private Context context = this;

	private YgRecordBean recordBean = null;
	private String share_order_id;

	private LinearLayout share_discuss_area;
	private TextView share_discuss_cnt;
	private EditText discuss_input;
	private Button discuss_send;
	private String comment_content;
	/**
	 * Only AddLayout increments this, once per comment posted while this screen is open; it starts
	 * at 0.
	 */
	private int added_discuss_cnt = 0;

	BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_record_detail_share);
		context = this;

		bitmapUtils = new BitmapUtils(context);
		// Images are kept out of the disk cache, and the no-image drawable shows both while
		// loading and when a load fails.
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);

		// A missing extras bundle or record throws here, before the id or any view is read. The
		// record id becomes share_order_id and is sent with every comment.
		recordBean = (YgRecordBean) getIntent().getExtras().get(
				"current_share_record");
		share_order_id = recordBean.getId();
		initBarView();
		initView();
	}

	private void initBarView() {
		// 返回
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);

		TextView tvName = (TextView) findViewById(R.id.actionbar_tv_name);
		tvName.setText("晒单详情");
	}

	@SuppressLint("InflateParams")
	private void initView() {
		// each share
		ImageView share_detail_icon = (ImageView) findViewById(R.id.share_detail_icon);
		bitmapUtils.display(share_detail_icon, recordBean.getUser_icon());
		TextView share_detail_user = (TextView) findViewById(R.id.share_detail_user);
		share_detail_user.setText(recordBean.getUser_name());
		share_detail_user.setOnClickListener(new OnClick());

		TextView share_goods = (TextView) findViewById(R.id.share_goods);
		share_goods.setText("获得商品：(第" + recordBean.getGoods_show_id() + "期)"
				+ recordBean.getGoods_title());
		TextView share_info1 = (TextView) findViewById(R.id.share_info1);
		// Html.fromHtml renders the font tag, so only the number is drawn in blue.
		share_info1.setText(Html.fromHtml("幸运号码 :<font color=\"#0084ff\">"
				+ recordBean.getGoods_announce_num() + "</font>"));
		TextView share_info2 = (TextView) findViewById(R.id.share_info2);
		share_info2.setText(Html.fromHtml("本期参与 :<font color=\"#0084ff\">"
				+ recordBean.getUser_buy() + "</font>人次"));
		TextView share_info3 = (TextView) findViewById(R.id.share_info3);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		// The announce time is a string of epoch milliseconds; a non-numeric value makes
		// Long.valueOf throw and stops the rest of initView.
		share_info3
				.setText("揭晓时间 : "
						+ sf.format(new Date(Long.valueOf(
								recordBean.getGoods_announce_time())
								.longValue())));

		TextView share_title = (TextView) findViewById(R.id.share_title);
		share_title.setText(recordBean.getShare_title());
		TextView share_time = (TextView) findViewById(R.id.share_time);
		// The share itself shows only the date, while the announce time and comment times use the
		// full date-time format sf.
		SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		share_time.setText(sf2.format(new Date(Long.valueOf(
				recordBean.getShare_time()).longValue())));

		TextView share_sub_title = (TextView) findViewById(R.id.share_sub_title);
		share_sub_title.setText(recordBean.getShare_subtitle());
		TextView share_content = (TextView) findViewById(R.id.share_content);
		share_content.setText(recordBean.getShare_content());

		ImageView share_image1 = (ImageView) findViewById(R.id.share_image1);
		ImageView share_image2 = (ImageView) findViewById(R.id.share_image2);
		ImageView share_image3 = (ImageView) findViewById(R.id.share_image3);
		ImageView[] images = { share_image1, share_image2, share_image3 };
		// At most three slots exist, so extra URLs are ignored and unused slots are hidden.
		// Example: two images fill slots 0 and 1 and set slot 2 to GONE.
		for (int i = 0; i < images.length; i++) {
			if (i < recordBean.getShare_image().size()) {
				bitmapUtils.display(images[i], recordBean.getShare_image()
						.get(i));
				images[i].setVisibility(View.VISIBLE);
			} else {
				images[i].setVisibility(View.GONE);
			}
		}

		share_discuss_cnt = (TextView) findViewById(R.id.share_discuss_cnt);
		share_discuss_cnt.setText(Html.fromHtml("共 <font color=\"#0084ff\">"
				+ recordBean.getShare_discuss_array().size() + "</font> 条评论"));
		share_discuss_area = (LinearLayout) findViewById(R.id.share_discuss_area);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each comment is a map read by fixed keys, and its time is parsed as epoch milliseconds
		// like the announce time. Rows are inflated with no parent, so the row root's layout
		// params are not applied.
		for (int i = 0; i < recordBean.getShare_discuss_array().size(); i++) {
			Map<String, String> disc = recordBean.getShare_discuss_array()
					.get(i);
			View discView = inflater.inflate(
					R.layout.act_record_detail_share_listitem, null);
			ImageView discuss_icon = (ImageView) discView
					.findViewById(R.id.discuss_icon);
			bitmapUtils.display(discuss_icon,
					disc.get("share_discuss_user_icon"));
			TextView discuss_user = (TextView) discView
					.findViewById(R.id.discuss_user);
			discuss_user.setText(disc.get("share_discuss_user_name"));
			TextView discuss_time = (TextView) discView
					.findViewById(R.id.discuss_time);
			discuss_time.setText(sf.format(new Date(Long.valueOf(
					disc.get("share_discuss_time")).longValue())));
			TextView discuss_content = (TextView) discView
					.findViewById(R.id.discuss_content);
			discuss_content.setText(disc.get("share_discuss_content"));
			share_discuss_area.addView(discView);
		}

		// One OnClick class serves the avatar, the name and the goods block, and tells them apart
		// by view id.
		share_detail_icon.setOnClickListener(new OnClick());

		// 晒单详情获取商品显示
		LinearLayout share_goods_layout = (LinearLayout) findViewById(R.id.share_record_goods);
		share_goods_layout.setOnClickListener(new OnClick());

		// 晒单添加评论
		discuss_input = (EditText) findViewById(R.id.discuss_input);
		discuss_send = (Button) findViewById(R.id.discuss_send);

		discuss_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A user with no login info is sent to the login screen, and nothing is checked or
				// sent.
				if (myApp.getUseInfoVo() != null) {
					comment_content = discuss_input.getEditableText().toString();
					String current_user_id = "";
					// If reading the id throws, the login screen opens with select=user and
					// current_user_id stays empty, yet the checks below still run.
					try {
						current_user_id = myApp.getUseInfoVo().getUserId();
					} catch (Exception e) {
						// 判断用户会去登陆
						Intent intent = new Intent();
						intent.setClass(context, UserLoginAct.class);
						intent.putExtra("select", "user");
						startActivity(intent);
						e.printStackTrace();
					}
					// Blank input shows the "cannot be empty" toast.
					if (AppTools.checkStringNoNull(comment_content)
							&& comment_content != null
							&& !comment_content.equals("")) {
						//检测评论长度及有效字符
		                if(!AppTools.checkStringWithHtmlTag(comment_content)) {
		                	// The checks run in order: illegal characters first, then length.
		                	// Example: a 14-character comment is rejected and a 15-character one
		                	// is sent.
		                	myApp.showToastInfo("评论内容中包含非法字符");
		                }else if(comment_content.length()<15){
							myApp.showToastInfo("评论内容最少为15个字符");
						}else{
		                	refreshData(true, current_user_id, share_order_id, comment_content);
		                	// The box is cleared as soon as the request starts. AddLayout later
		                	// reads the text from comment_content, not from the box.
		                	discuss_input.setText("");
		                }
					} else {
						Toast.makeText(context, "评论内容不能为空", Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(context, UserLoginAct.class);
					startActivity(intent);
				}
			}

		});
		
	}

	public class OnClick implements View.OnClickListener {
		public void onClick(View v) {
			// Both user views lead to user_onClick, and the goods block opens its detail with the
			// record's goods id and stage.
			switch (v.getId()) {
			// 跳转到用户详情
			case R.id.share_detail_icon:
				user_onClick();
				break;
			case R.id.share_detail_user:
				user_onClick();
				break;
			// 获取商品显示
			case R.id.share_record_goods:
				Intent intent = new Intent(context, GoodsDetailAct.class);
				intent.putExtra("current_goods_id", recordBean.getGoods_id());
				intent.putExtra("current_stage_id",
						recordBean.getGoods_stage());
				startActivity(intent);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Opens the user tab of MainAct2 only when a logged-in user's id equals the poster's id. Every
	 * other case, including no login, opens UserParticipateAct with the poster's id, icon, name,
	 * degree and mobile.
	 */
	public void user_onClick() {
		UserBean userBean = myApp.getUseInfoVo();
		if (userBean != null) {
			// 如果为当前用户则进入个人界面参与记录
			if (userBean.getUserId().equals(recordBean.getUser_id())) {
				Intent intent = new Intent(context, MainAct2.class);
				intent.putExtra("fragment", "user");
				// CLEAR_TOP with SINGLE_TOP removes the activities above an existing MainAct2 and
				// hands it this intent instead of creating a new instance.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				// 跳转到并传user信息
				Intent intent = new Intent(this, UserParticipateAct.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("userId", recordBean.getUser_id());
				intent.putExtra("userImage", recordBean.getUser_icon());
				intent.putExtra("userNickName", recordBean.getUser_name());
				intent.putExtra("userDegree",
						recordBean.getGoods_announce_user_degree());
				intent.putExtra("userMobile",
						recordBean.getGoods_announce_user_mobile());
				startActivity(intent);
			}
		} else {
			// 跳转到并传user信息
			Intent intent = new Intent(this, UserParticipateAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("userId", recordBean.getUser_id());
			intent.putExtra("userImage", recordBean.getUser_icon());
			intent.putExtra("userNickName", recordBean.getUser_name());
			intent.putExtra("userDegree",
					recordBean.getGoods_announce_user_degree());
			intent.putExtra("userMobile",
					recordBean.getGoods_announce_user_mobile());
			startActivity(intent);
		}

	}

	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	public void AddLayout() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View discView_add = inflater.inflate(
				R.layout.act_record_detail_share_listitem, null);

		ImageView discuss_icon = (ImageView) discView_add
				.findViewById(R.id.discuss_icon);
		bitmapUtils.display(discuss_icon, myApp.getUseInfoVo().getUser_icon());
		TextView discuss_user = (TextView) discView_add
				.findViewById(R.id.discuss_user);
		discuss_user.setText(myApp.getUseInfoVo().getNickName());
		TextView discuss_time = (TextView) discView_add
				.findViewById(R.id.discuss_time);

		// This formatter uses the default locale, unlike the Locale.CHINA ones in initView, but
		// the pattern is the same.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		discuss_time.setText(sf.format(new Date()));

		TextView discuss_content = (TextView) discView_add
				.findViewById(R.id.discuss_content);
		discuss_content.setText(comment_content);

		share_discuss_area.addView(discView_add);
		// The bean's list is not updated, so the shown count is its size plus the comments added
		// here. Example: 4 loaded comments and one added show 5.
		int discuss_size = recordBean.getShare_discuss_array().size() + (++added_discuss_cnt);
		share_discuss_cnt.setText(Html.fromHtml("共 <font color=\"#0084ff\">"
				+ String.valueOf(discuss_size) + "</font> 条评论"));
	}

	/**
	 * update true always sends the comment. update false shows the cached response's res_msg
	 * whatever its res_code, unless fetchShareComment() is null, in which case the request is sent
	 * again.
	 */
	public void refreshData(boolean update, final String user_id, final String share_order_id,
			final String share_comment_content) {
		// The progress dialog shown here is hidden at the start of the callback, whatever the
		// outcome.
		if (update || myApp.getProtocol().fetchShareComment() == null) {
			
			((MyActivity) context).showProgressDialog();		
			myApp.getProtocol().requestShareComment(context, true, "share_comment",
					user_id, share_order_id, share_comment_content,
					new MyHttpCache.ResultListener() {
						// On success the response message is toasted through the cached branch
						// before the row is added. On failure the callback only hides the dialog
						// and returns false.
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							((MyActivity) context).hideProgressDialog();
							boolean res = false;
							if (isSucc) {
								res = true;
								refreshData(false, user_id, share_order_id,
										share_comment_content);
								AddLayout();
							}
							return res;
						}
					});
		} else {
			JSONObject jsonObject = myApp.getProtocol().fetchShareComment();
			if (jsonObject != null) {
				int resCode = jsonObject.optInt("res_code");
				if (1 != resCode) {
					myApp.showToastInfo(jsonObject.optString("res_msg"));
				} else {
					myApp.showToastInfo(jsonObject.optString("res_msg"));
				}
			}
		}
	}

}
