/*
 * List adapter for open parcel posts. Each row shows the phone number and a note-to-destination
 * line, and offers taking the order, opening its details and calling the poster. Taking an order
 * posts the user id, order id and status 2. On resCode 1 the post is removed from the list and,
 * when present, the marker at the same index is removed from the map. This index match depends on
 * the marker list set through setListMarker being in the same order as the posts.
 */
package com.seldato.kuaidi.ui.main.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.net.BaseRequestClient;
import com.seldato.kuaidi.net.HttpReuestCallBack;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.LoginResult;
import com.seldato.kuaidi.ui.post.MyPostDetailActivity;
import com.seldato.kuaidi.ui.post.bean.PostBean;
import com.tencent.mapsdk.raster.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PosterAdater extends BaseAdapter {
    private List<PostBean> list;
    private Context context;
    /**
     * Empty until setListMarker replaces it with the caller's list, after which the adapter
     * removes entries from that list directly.
     */
    private List<Marker> listMarker = new ArrayList<Marker>();

    private LoginResult info;
    private AlertDialog alertDialog;

    public PosterAdater(List<PostBean> listPOST, Context context) {
        this.list = listPOST;
        this.context = context;
        // The login result is read once at construction and supplies the user id for every take
        // request.
        info = LoginManager.getInstance().getLoginResult();
    }

    public List<Marker> getListMarker() {
        return listMarker;
    }

    public void setListMarker(List<Marker> listMarker) {
        this.listMarker = listMarker;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold hold;
        // A new row is inflated only when no recycled view is given, and its TextViews are cached
        // in the view's tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.posteritem, null);
            hold = new ViewHold();
            hold.tel = (TextView) convertView.findViewById(R.id.tel);
            hold.des = (TextView) convertView.findViewById(R.id.des);
            hold.submit = (TextView) convertView.findViewById(R.id.submit);
            hold.detail = (TextView) convertView.findViewById(R.id.detail);

            convertView.setTag(hold);

        } else {
            hold = (ViewHold) convertView.getTag();
        }
        hold.tel.setText(list.get(position).getTel());
        hold.des.setText("需要发   " + list.get(position).getNote() + " 到  " + list.get(position).getDestination());
        // Listeners are reset on every bind, so a recycled row always acts on the post at its
        // current position.
        hold.submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseRequestClient client = new BaseRequestClient();
                // The bean is captured before the request so the response can look up its current
                // index even if the list has changed since binding.
                final PostBean bean = list.get(position);
                final HashMap<String, String> map = new HashMap<String, String>();
                map.put("userid", info.getUserid());
                map.put("order_id", bean.getOrder_id());
                map.put("status", "2");
                client.send(map, "http://203.0.113.1/kuaidi/index.php/Android/index/reqCode/1000021", new HttpReuestCallBack() {

                    @Override
                    public void success(String data, int resCode, String message, int redpaper) {
                        super.success(data, resCode, message, redpaper);
                        if (resCode == 1) {
                            Toast.makeText(context, "抢单成功", Toast.LENGTH_LONG).show();
                            int index = list.indexOf(bean);
                            // notifyDataSetChanged re-binds the rows, so later positions shift
                            // down by one and their listeners follow.
                            list.remove(index);
                            notifyDataSetChanged();
                            // The marker list may be empty or shorter than the post list, and then
                            // only the list entry is removed. For example, with three posts and
                            // three markers, taking index 1 removes marker 1 from both the map and
                            // the list.
                            if (listMarker.size() != 0 && listMarker.size() > index) {
                                listMarker.get(index).remove();
                                listMarker.remove(index);
                            }

                        } else {
                            Toast.makeText(context, "抢单失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        hold.detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyPostDetailActivity.class);
                // The whole PostBean is passed in the data extra, so it must be Serializable or
                // Parcelable.
                intent.putExtra("data", list.get(position));
                context.startActivity(intent);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the row asks before calling; the dialog is kept in a field so the cancel
                // button can dismiss it.
                alertDialog = new AlertDialog.Builder(context).setTitle("拨打电话").setMessage("是否拨打电话" + list.get(position).getTel())
                        .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_CALL starts the call directly rather than opening the
                                // dialer, which requires the CALL_PHONE permission.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + list.get(position).getTel()));
                                context.startActivity(intent);
                            }
                        }).create();
                alertDialog.show();
            }
        });

        return convertView;
    }

    /**
     * Caches the four row TextViews so getView skips findViewById on recycled rows.
     */
    class ViewHold {
        TextView tel;
        TextView des;
        TextView submit;
        TextView detail;
    }

}
