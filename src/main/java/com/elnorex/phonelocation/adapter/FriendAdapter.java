/*
 * Shows friends in a RecyclerView, one row per UserVO with its remark (or placeholder text) and
 * user name. Tapping a row checks the shared Constants.agreeMsgList for a reply from that friend.
 * If one is found, the reply is consumed and LocationActivity2 opens. If not, a confirm dialog
 * offers to send a location request, which runs on the network executor. setDatas swaps the list
 * and refreshes the rows, and long presses go to an optional listener.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnorex.phonelocation.Constants;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.location.LocationActivity2;
import com.elnorex.phonelocation.bean.eventbus.ReplyAskForFriendLocationMsg;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.AskForFriendLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.List;
import java.util.Random;

public class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference as given; getItemCount reports 0 while it is null, so no rows are bound
     * before setDatas.
     */
    private List<UserVO> datas;

    public FriendAdapter(Context context) {
        this.context = context;
    }

    public FriendAdapter setDatas(List<UserVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<UserVO> getDatas() {
        return datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View root = LayoutInflater.from(context).inflate(R.layout.item_friend, viewGroup, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        // position indexes datas directly, so the list must match what the adapter was last
        // notified about.
        final UserVO userVO = datas.get(position);

        // A null or empty remark falls back to a fixed placeholder label instead of leaving the
        // name blank.
        holder.tvName.setText(TextUtils.isEmpty(userVO.getFriendRemark())?"还未命名":userVO.getFriendRemark());
        holder.tvPhone.setText(userVO.getUserName());
        holder.rlRoot.setOnClickListener(v -> {

            //对方已经同意手机查看
            if(Constants.agreeMsgList.size() != 0){
                for (int i = 0; i < Constants.agreeMsgList.size(); i++) {
                    ReplyAskForFriendLocationMsg  msg = Constants.agreeMsgList.get(i);
                    if(msg.getFriendUserName().equals(userVO.getUserName())){
                        Constants.agreeMsgList.remove(msg);
                        // Passes the displayed phone text, trimmed, which was filled from the same
                        // user name on the row.
                        LocationActivity2.startIntent(context, holder.tvPhone.getText().toString().trim());
                        return;
                    }
                }
            }

            // Reached only when no stored reply matched this friend.
            showAskFriendLocationDailog(userVO);

        });

        // The listener is checked at bind time, so one set after a row is bound only reaches rows
        // bound later. The lambda reports the position captured when the row was bound.
        if(this.listener!= null){
            holder.rlRoot.setOnLongClickListener(view -> {
                listener.onItemLongClickListener(view,position);
                return true;
            });
        }
    }

    private void showAskFriendLocationDailog(UserVO userVO) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setMessage("查看好友位置信息需要对方同意才能查看，是否立刻发送查看位置请求");
        builder.setPositiveButton("发送请求", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // nextInt(Integer.MAX_VALUE - 1) yields an id from 0 to MAX_VALUE - 2, sent with
                // the friend's user name to tag this request.
                int randomId = new Random().nextInt(Integer.MAX_VALUE-1);
                AskForFriendLocationDto askForFriendLocationDto = new AskForFriendLocationDto(userVO.getUserName(), randomId);
                // The API call runs on the network executor so the click handler does not block
                // the UI thread; its result is not read here.
                AppExecutors.runNetworkIO(() -> HttpUtils.getInstance().getService(CommonApiService.class).askForFriendLocation(askForFriendLocationDto));
            }
        });
        // Cancel only closes the dialog through the builder's default dismissal.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Optional receiver for row long presses; null means rows get no long-click handler.
     */
    private OnClickLongListener listener;

    public void setItemLongClickListener(OnClickLongListener listener){
        this.listener = listener;
    }

    public interface OnClickLongListener{
        void onItemLongClickListener(View view, int position);
    }

    /**
     * Looks up the row's three views once per inflated layout so binding only sets text and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlRoot;
        private TextView tvName;
        private TextView tvPhone;

        public ViewHolder(View view) {
            super(view);
            rlRoot = view.findViewById(R.id.rl_root);
            tvName = view.findViewById(R.id.tvName);
            tvPhone = view.findViewById(R.id.tvPhone);
        }
    }
}
