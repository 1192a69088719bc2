/*
 * Fills list rows from QuanZiBean goods, showing either a placeholder image or a goods card with a
 * picture, an area badge, a total-needed count and an action button. setGoods_list supplies both
 * the list that getCount, getItem and getView read and the mode flag that picks the button's job.
 * In start mode the button checks for a stored user and opens a dialog for people count and
 * password, then sends a create request whose JSON reply leads to a success dialog or a toast. In
 * join mode, and when the card itself is tapped, the circle detail screen opens with the bean's
 * sid and gid.
 */
package com.telvatia.chelaichewang.act.main.activity.quanzi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatia.chelaichewang.CircleDialogGetter;
import com.telvatia.chelaichewang.GlobalConfig;
import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.goods.CircleGoodsDetailAct;
import com.telvatia.chelaichewang.act.user.UserLoginAct;
import com.telvatia.chelaichewang.bean.QuanZiBean;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuanZiAllGoodsAdapter extends BaseAdapter {

    private MyActivity act;
    private Context context;
    private List<QuanZiBean> goods_list;
    private MyApplication myApp;
    BitmapUtils bitmapUtils;
    /**
     * True selects start mode, with the plain title and the start button. False selects join mode,
     * where the title is prefixed with the sid and the button opens the detail screen.
     */
    private boolean isNone;

    /**
     * act is kept only for the success dialog. context inflates rows, reads strings and starts
     * activities. Images are loaded without a disk cache, and the same no-image icon shows while
     * loading and on failure.
     */
    public QuanZiAllGoodsAdapter(MyActivity act, Context context) {
        this.act = act;
        this.context = context;
        myApp = MyApplication.getInstance();
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDiskCacheEnabled(false);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
    }

    @Override
    public int getCount() {
        return goods_list.size();
    }

    @Override
    public Object getItem(int position) {
        return goods_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change when the list is reordered or replaced.
        return position;
    }

    public List<QuanZiBean> getGoods_list() {
        return goods_list;
    }

    /**
     * Stores the caller's list reference and mode without notifying observers, so the caller must
     * refresh the adapter after changing data.
     */
    public void setGoods_list(List<QuanZiBean> goods_list, boolean isNone) {
        this.goods_list = goods_list;
        this.isNone = isNone;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so the views are looked up only
        // once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.act_quanzi_all_goods_list_item, null);

            holder.circle_goodsImgDefualt = (ImageView) convertView.findViewById(R.id.circle_goods_item_imgDefualt);
            holder.circle_goods_lay = (LinearLayout) convertView.findViewById(R.id.circle_goods_lay);
            holder.circle_goods_image = (ImageView) convertView.findViewById(R.id.circle_goods_image);
            holder.circle_goods_part = (ImageView) convertView.findViewById(R.id.circle_goods_part);
            holder.circle_goods_title = (TextView) convertView.findViewById(R.id.circle_goods_title);
            holder.circle_goods_sum = (TextView) convertView.findViewById(R.id.circle_goods_sum);
            holder.circle_goods_start = (TextView) convertView.findViewById(R.id.circle_goods_start);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final QuanZiBean bean = goods_list.get(position);
        // A bean with isClick of -1 is a filler slot. The card is made INVISIBLE rather than GONE,
        // so the row keeps its size while only the default picture shows.
        if (bean.getIsClick() == -1) {
            holder.circle_goodsImgDefualt.setVisibility(View.VISIBLE);
            holder.circle_goodsImgDefualt.setImageResource(R.drawable.goods_item_default);
            holder.circle_goods_lay.setVisibility(View.INVISIBLE);
        } else {
            holder.circle_goods_lay.setVisibility(View.VISIBLE);
            holder.circle_goodsImgDefualt.setVisibility(View.GONE);
            // The buy-limit badge wins over the price-area badge. For example, maxBuy 5 with
            // priceArea 10 shows buy_limit_area. With maxBuy 0, priceArea 10 or 100 picks its own
            // badge, and any other value hides it.
            if (goods_list.get(position).getMaxBuy() > 0) {
                holder.circle_goods_part.setVisibility(View.VISIBLE);
                holder.circle_goods_part.setImageResource(R.drawable.buy_limit_area);
            } else {
                if (goods_list.get(position).getPriceArea() == 10) {
                    holder.circle_goods_part.setVisibility(View.VISIBLE);
                    holder.circle_goods_part.setImageResource(R.drawable.buy_10_area);
                } else if (goods_list.get(position).getPriceArea() == 100) {
                    holder.circle_goods_part.setVisibility(View.VISIBLE);
                    holder.circle_goods_part.setImageResource(R.drawable.buy_100_area);
                } else {
                    holder.circle_goods_part.setVisibility(View.GONE);
                }
            }
            // With no images, the row shows the no-image placeholder.
            if (bean.getShowImages() != null && bean.getShowImages().size() > 0) {
                String img = bean.getShowImages().get(0);
                // Only addresses containing img01 or img02 get a size suffix, sized to half the
                // screen width minus 20. With mWinwidth 1080 the width is 520, so "_520x520.png"
                // is appended.
                if (img.contains("img01") || img.contains("img02")) {
                    int width = (GlobalConfig.mWinwidth / 2) - 20;
                    img = img + "_" + width + "x" + width + ".png";
                }
                bitmapUtils.display(holder.circle_goods_image, img);
            } else {
                holder.circle_goods_image.setImageResource(R.drawable.icon_no_image);
            }
            // A new listener is attached on every bind and captures this position's bean, so a
            // recycled row never opens the item it showed before.
            holder.circle_goods_lay.setOnClickListener(new GoodsLayoutListener(
                    goods_list.get(position)));
            holder.circle_goods_sum.setText("总需 " + bean.getGoodsTotal()
                    + "人次");

            if (isNone) {
                holder.circle_goods_title.setText(bean.getTitle());
                holder.circle_goods_start.setText(context.getResources().getString(R.string.circle_start));
                holder.circle_goods_start.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null user info sends the tap to the login screen with select set to
                        // "home" instead of opening the start dialog.
                        if (myApp.getUseInfoVo() != null) {
                            CircleDialogGetter.getUnstartCircleToStartDiolog(context, new CircleDialogGetter.ConfirmListener2() {
                                @Override
                                public void confirmAction(Dialog dialog, String... contents) {
                                    // The dialog hands back the people count first and the
                                    // password second. requestStartCircle takes them in the
                                    // opposite order, password before people count.
                                    String peopleNum = contents[0];
                                    String circlePwd = contents[1];
                                    requestStartCircle(dialog, bean.getGid(), circlePwd, peopleNum);
                                }
                            }).show();
                        } else {
                            Intent intent = new Intent(context, UserLoginAct.class);
                            intent.putExtra("select", "home");
                            context.startActivity(intent);
                        }
                    }
                });
            } else {
                // Join mode shows the circle number, taken from getSid, in front of the title.
                holder.circle_goods_title.setText("(圈号" + bean.getSid() + ")" + bean.getTitle());
                holder.circle_goods_start.setText(context.getResources().getString(R.string.circle_participate));
                holder.circle_goods_start.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CircleGoodsDetailAct.class);
                        intent.putExtra("current_goods_sid", bean.getSid());
                        intent.putExtra("current_goods_gid", bean.getGid());
                        context.startActivity(intent);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Sends the create request for goods gid and handles the reply in the callback. The input
     * dialog is closed as soon as any result arrives.
     */
    private void requestStartCircle(final Dialog dialog, String gid, String password, String maxNumPartner) {
        myApp.getProtocol().requestQuanZiCreate(context, true, gid, password, maxNumPartner, new MyHttpCache.ResultListener() {
            @Override
            public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                boolean result = false;

                dialog.dismiss();
                if (isSucc) {
                    result = true;
                    // The reply body is not passed to the callback but read back from the protocol
                    // object after the request completes.
                    JSONObject json = myApp.getProtocol().fetchQuanZiCreate();
                    if (json != null) {
                        try {
                            int res_code = json.optInt("res_code");
                            // Only res_code 1 counts as created. Any other code, including a
                            // missing one that optInt reads as 0, shows res_msg as a toast.
                            if (1 == res_code) {
                                //成功
                                String qzContent = json.optString("qzContent");
                                String qzShareLink = json.optString("qzShareLink");
                                String qzTitle = json.optString("qzTitle");
                                String sid = json.optString("sid");
                                // A missing thumbGoods_image key or an empty array leaves the
                                // image empty; the success dialog still shows.
                                JSONArray imageArray = json.optJSONArray("thumbGoods_image");
                                String imageUri = imageArray != null && imageArray.length() > 0 ? imageArray.getString(0) : "";
                                // The success dialog's image gets a fixed "_200x200.png" suffix,
                                // unlike the list rows, which are sized to the screen.
                                if (imageUri.contains("img01") || imageUri.contains("img02")) {
                                    imageUri = imageUri + "_200x200.png";
                                }
                                showStartCircleSuccessDialog(qzTitle, qzContent, qzShareLink, imageUri, sid);
                            } else {
                                //失败
                                myApp.showToastInfo(json.optString("res_msg"));
                                result = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The callback returns false when the request failed or when the reply carried a
                // code other than 1. A missing reply or a parse error still returns true.
                return result;
            }
        });
    }

    /**
     * Builds the dialog from the activity rather than the adapter's context. The goods sid it
     * receives is the sid field of the create reply.
     */
    protected void showStartCircleSuccessDialog(String qzTitle, String qzContent, String qzShareLink, String imageUri, String goodsSid) {
        CircleDialogGetter.getUnstartCircleStartSuccessDiolog(act, goodsSid, qzTitle, qzContent, qzShareLink, imageUri).show();
    }

    /**
     * Holds the bean captured when the row was bound and opens the same detail screen as the join
     * button, with the same two extras.
     */
    private class GoodsLayoutListener implements OnClickListener {

        private QuanZiBean goods_bean;

        private GoodsLayoutListener(QuanZiBean bean) {
            goods_bean = bean;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, CircleGoodsDetailAct.class);
            intent.putExtra("current_goods_sid", goods_bean.getSid());
            intent.putExtra("current_goods_gid", goods_bean.getGid());
            context.startActivity(intent);
        }
    }

    /**
     * Caches the seven row views found at inflation, stored in the row's tag for reuse on later
     * binds.
     */
    private class ViewHolder {
        private ImageView circle_goodsImgDefualt;
        private LinearLayout circle_goods_lay;
        private ImageView circle_goods_image;
        private ImageView circle_goods_part;
        private TextView circle_goods_title;
        private TextView circle_goods_sum;
        private TextView circle_goods_start;
    }

}
