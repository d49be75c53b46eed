/*
 * Shows a list of PostBean orders as rows in MyPostActivity and lets each row change its order's
 * status on the server through BaseRequestClient. getView fills each row and then switches on the
 * order's status and the logged-in user's type to set which of the two buttons show and what label
 * each carries. The click listeners read those labels back to choose a request. When a reply has
 * resCode 1, the handler edits the PostBean in place (status or redpaper) or removes it, then
 * calls notifyDataSetChanged so the next getView draws the new state.
 */
package com.seldato.kuaidi.ui.post.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.log.Logger;
import com.seldato.kuaidi.net.BaseRequestClient;
import com.seldato.kuaidi.net.HttpReuestCallBack;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.LoginResult;
import com.seldato.kuaidi.ui.discuss.DiscussActivity;
import com.seldato.kuaidi.ui.post.MyPostActivity;
import com.seldato.kuaidi.ui.post.MyPosterDetailActivity;
import com.seldato.kuaidi.ui.post.bean.PostBean;
import com.seldato.kuaidi.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.List;

public class MyPostAdapter extends BaseAdapter {
    /**
     * Typed as MyPostActivity rather than Context so the rating flow can call
     * startActivityForResult; it is also the Context for inflating, dialogs and toasts.
     */
    private MyPostActivity context;

    /**
     * Held by reference, so setList, clear and the delete handler change the same list the caller
     * passed in.
     */
    private List<PostBean> list;
    /**
     * Only stored and returned here; row logic reads each PostBean's own getRedpaper instead.
     */
    private int redpaper;
    /**
     * Holds the coupon dialog shown most recently, so the submit callback can dismiss it; each new
     * coupon dialog replaces it.
     */
    AlertDialog dialog = null;

    /**
     * Taken once in the constructor; the status and coupon handlers read userid from it, and the
     * status switch reads user_type.
     */
    private LoginResult info;

    public MyPostAdapter(MyPostActivity context, List<PostBean> list) {
        this.info = LoginManager.getInstance().getLoginResult();
        this.context = context;
        this.list = list;
    }

    public int getRedpaper() {
        return redpaper;
    }

    public void setRedpaper(int redpaper) {
        this.redpaper = redpaper;
    }

    public List<PostBean> getList() {
        return list;
    }

    /**
     * Appends rather than replaces, e.g. 10 shown rows plus a page of 10 gives 20 rows, then
     * redraws at once.
     */
    public void setList(List<PostBean> listnew) {
        list.addAll(listnew);

        notifyDataSetChanged();

    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The position doubles as the id, so ids shift down by one for rows after a removed one.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHold hold;
        // Inflates and caches the child views only for a new row; a recycled row reuses its
        // ViewHold from the tag.
        if (convertView == null) {
            hold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.mypost_item, null);
            hold.discuss = (TextView) convertView.findViewById(R.id.discuss);
            hold.addtime = (TextView) convertView.findViewById(R.id.addtime);
            hold.tokenTime = (TextView) convertView
                    .findViewById(R.id.tokenTime);
            hold.express_name = (TextView) convertView
                    .findViewById(R.id.express_name);
            hold.express_user = (TextView) convertView
                    .findViewById(R.id.express_user);
            hold.hongbao = (TextView) convertView.findViewById(R.id.hongbao);
            hold.xiangqing = (TextView) convertView.findViewById(R.id.xiangqing);
            convertView.setTag(hold);
        } else {

            hold = (ViewHold) convertView.getTag();
        }
        // Final copies the listeners capture, so onClick reads the label the row shows at click
        // time.
        final TextView discuss = hold.discuss;
        final TextView hongbao = hold.hongbao;
        // Hidden by default on every bind; only status 4 shows it again, so a recycled row does
        // not keep it visible.
        hold.tokenTime.setVisibility(View.INVISIBLE);
        hold.addtime.setText("叫件" + list.get(position).getAddtime());
        hold.tokenTime.setText("收件" + list.get(position).getTake_time());
        hold.express_name.setText("快递公司：" + list.get(position).getExpress_name());
        hold.express_user.setText("接件员：" + list.get(position).getExpress_user());
        // A new listener is set on every bind, capturing this bind's position.
        hold.discuss.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Dispatches on the label the status switch below set; this label appears only at
                // status 4 for user_type "0".
                if (discuss.getText().equals("评价")) {

                    Intent intent = new Intent(context, DiscussActivity.class);
                    intent.putExtra("name", list.get(position)
                            .getExpress_user());
                    intent.putExtra("order_id", list.get(position).getOrder_id());
                    context.startActivityForResult(intent, 0);

                } else if (discuss.getText().equals("取消预约")) {

                    // Sends status "1"; on success the local status becomes 1, which the switch
                    // maps to both buttons hidden.
                    BaseRequestClient client = new BaseRequestClient();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("userid", info.getUserid());
                    map.put("order_id", list.get(position).getOrder_id());
                    map.put("status", "1");
                    client.send(map, "http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/1000021",
                            new HttpReuestCallBack() {
                                @Override
                                public void success(String data, int resCode,
                                                    String message, int redpaper) {
                                    if (resCode == 1) {
                                        PostBean bean = list.get(position);
                                        bean.setStatus(1);
                                        ToastUtil.custToast(context, message);
                                        list.set(position, bean);
                                        notifyDataSetChanged();

                                    }
                                }

                            });

                } else if (discuss.getText().toString().equals("取件成功")) {

                    // Sends status "4"; on success status 4 makes the switch show the taken time
                    // and, for users whose type is not "0", hide both buttons.
                    BaseRequestClient client = new BaseRequestClient();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("userid", info.getUserid());
                    map.put("order_id", list.get(position).getOrder_id());
                    map.put("status", "4");
                    client.send(map, "http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/1000021",
                            new HttpReuestCallBack() {
                                @Override
                                public void success(String data, int resCode,
                                                    String message, int redpaper) {
                                    if (resCode == 1) {
                                        PostBean bean = list.get(position);
                                        bean.setStatus(4);
                                        ToastUtil.custToast(context, message);
                                        list.set(position, bean);
                                        notifyDataSetChanged();

                                    }
                                }

                            });
                }

            }
        });
        hold.hongbao.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // This label appears only at status 2 for users whose type is not "0". On success
                // status 3 turns the other button into the pickup label and shows this one only if
                // the order's redpaper is 1.
                if (hongbao.getText().toString().equals("预约成功")) {

                    BaseRequestClient client = new BaseRequestClient();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("userid", info.getUserid());
                    map.put("order_id", list.get(position).getOrder_id());
                    map.put("status", "3");
                    client.send(map, "http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/1000021",
                            new HttpReuestCallBack() {
                                @Override
                                public void success(String data, int resCode,
                                                    String message, int redpaper) {
                                    // Unlike the discuss handlers, this callback also runs the
                                    // base class's success before its own check.
                                    super.success(data, resCode, message, redpaper);
                                    if (resCode == 1) {

                                        ToastUtil.custToast(context, message);
                                        PostBean bean = list.get(position);
                                        bean.setStatus(3);
                                        list.set(position, bean);
                                        notifyDataSetChanged();

                                    }
                                }

                            });

                } else if (hongbao.getText().toString().equals("使用红包")) {
                    // Builds a dialog with a code field; its submit button sends the code for this
                    // row's order.
                    AlertDialog.Builder build = new AlertDialog.Builder(context);
                    View view = LayoutInflater.from(context).inflate(
                            R.layout.hongbao_imte, null);
                    final EditText edit = (EditText) view
                            .findViewById(R.id.edit);
                    TextView submit = (TextView) view
                            .findViewById(R.id.submit);
                    submit.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            BaseRequestClient client = new BaseRequestClient();
                            HashMap<String, String> map = new HashMap<String, String>();
                            // exp_userid carries the logged-in user while userid carries the
                            // order's owner from the PostBean.
                            map.put("exp_userid", info.getUserid());
                            map.put("userid", list.get(position).getUserid());
                            map.put("code", edit.getText().toString());
                            map.put("order_id", list.get(position).getOrder_id());
                            // map.toString gives a {key=value, ...} form, not URL encoding, so the
                            // logged text is only a readable trace.
                            Logger.i("url",
                                    "http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/0000029?"
                                    + map.toString());
                            client.send(map,
                                    "http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/0000029",
                                    new HttpReuestCallBack() {
                                        @Override
                                        public void success(String data,
                                                            int resCode, String message,
                                                            int redpaper) {
                                            super.success(data, resCode, message,
                                                    redpaper);
                                            if (resCode == 1) {
                                                PostBean bean = list.get(position);
                                                // Setting redpaper to 0 hides the coupon button on
                                                // redraw, because status 3 shows it only when
                                                // redpaper is 1.
                                                bean.setRedpaper(0);

                                                list.set(position, bean);
                                                notifyDataSetChanged();
                                            }
                                            // The toast and the dismiss run whatever resCode is,
                                            // so a rejected code still closes the dialog with the
                                            // server's message.
                                            ToastUtil.custToast(context, message);

                                            dialog.dismiss();

                                        }
                                    });

                        }
                    });

                    build.setView(view);
                    // Stored in the field before show so the submit callback can dismiss this same
                    // dialog.
                    dialog = build.create();
                    dialog.show();
                }

            }
        });
        // Sets visibility and labels from the status; the click handlers above depend on these
        // exact label strings.
        switch (list.get(position).getStatus()) {

            // Statuses 0 and 1 hide both buttons and the taken time for every user type.
            case 0:
            case 1:
                hold.discuss.setVisibility(View.INVISIBLE);
                hold.hongbao.setVisibility(View.INVISIBLE);
                hold.tokenTime.setVisibility(View.INVISIBLE);
                break;
            case 2:
                // User type "0" gets no buttons at status 2; other users get the cancel and
                // confirm actions.
                if (info.getUser_type().equals("0")) {
                    hold.discuss.setVisibility(View.INVISIBLE);
                    hold.hongbao.setVisibility(View.INVISIBLE);

                } else {

                    hold.discuss.setVisibility(View.VISIBLE);
                    hold.hongbao.setVisibility(View.VISIBLE);
                    hold.discuss.setText("取消预约");
                    hold.hongbao.setText("预约成功");
                }
                break;
            case 3:
                if (info.getUser_type().equals("0")) {
                    hold.discuss.setVisibility(View.INVISIBLE);
                    hold.hongbao.setVisibility(View.INVISIBLE);
                } else {

                    hold.discuss.setVisibility(View.VISIBLE);
                    hold.discuss.setText("取件成功");

                    hold.hongbao.setVisibility(View.INVISIBLE);
                    // Hidden first, then shown only when this order's redpaper is 1, so a recycled
                    // row cannot keep a stale coupon button.
                    if (list.get(position).getRedpaper() == 1) {
                        hold.hongbao.setVisibility(View.VISIBLE);

                        hold.hongbao.setText("使用红包");

                    }
                }
                break;
            case 4:

                if (info.getUser_type().equals("0")) {
                    hold.discuss.setVisibility(View.VISIBLE);
                    hold.discuss.setText("评价");
                    hold.hongbao.setVisibility(View.INVISIBLE);
                } else {
                    hold.discuss.setVisibility(View.INVISIBLE);
                    hold.hongbao.setVisibility(View.INVISIBLE);

                }

                // The taken time shows at status 4 for both user types.
                hold.tokenTime.setVisibility(View.VISIBLE);

                break;
            case 5:

                // No click branch matches this label, so tapping it does nothing.
                hold.discuss.setVisibility(View.VISIBLE);
                hold.discuss.setText("已评价");
                hold.hongbao.setVisibility(View.INVISIBLE);
                break;
        }
        // The details button and a tap on the row open the same detail screen with the PostBean as
        // the "data" extra. This putExtra overload needs PostBean to be Serializable or
        // Parcelable.
        hold.xiangqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyPosterDetailActivity.class);
                intent.putExtra("data", list.get(position));
                context.startActivity(intent);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyPosterDetailActivity.class);
                intent.putExtra("data", list.get(position));
                context.startActivity(intent);
            }
        });
        // A long press asks for confirmation before sending a delete request. Returning true
        // consumes the event, so the row's click listener does not also fire.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("确定删除这一条")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        BaseRequestClient client = new BaseRequestClient();
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("order_id", list.get(position).getOrder_id());
                                        // Reads the user id from LoginManager at click time
                                        // instead of the snapshot in info.
                                        map.put("userid", LoginManager.getInstance().getLoginResult().getUserid());
                                        client.send(map, "http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/0000032", new HttpReuestCallBack() {
                                            @Override
                                            public void success(String data, int resCode, String message, int redpaper) {
                                                super.success(data, resCode, message, redpaper);
                                                if (resCode == 1) {
                                                    // Removes by the position captured when the row was
                                                    // bound, then redraws so later rows move up.
                                                    list.remove(position);
                                                    notifyDataSetChanged();
                                                }
                                                ToastUtil.custToast(context, message);
                                            }

                                            @Override
                                            public void onFailure(HttpException arg0, String arg1) {
                                                super.onFailure(arg0, arg1);

                                            }
                                        });
                                    }
                                }).setNegativeButton("取消", null).show();
                return true;
            }
        });

        return convertView;
    }
    /**
     * Empties the shared list without notifying, so the list only redraws after a later
     * notifyDataSetChanged call, such as the one in setList.
     */
    public void clear() {
        list.clear();
    }

    /**
     * Caches a row's child views in its tag so recycled rows skip findViewById.
     */
    class ViewHold {
        TextView discuss, addtime, tokenTime, express_name, express_user,
                hongbao,xiangqing;
    }
}
