/*
 * Lists the friend requests from the latest RequestListEvent, one row per request showing the
 * sender's name, and opens the host activity's request dialog when a row is tapped. The rows live
 * in requests, which the inline adapter reads directly, so each change to it is followed by
 * notifyDataSetChanged. The fragment is subscribed on the default EventBus from view creation
 * until onDestroyView.
 */
package com.elnorex.phonelocation.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.base.BaseActivity;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.RequestListEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The pending friend requests of the last page received, one row each; a tap opens the request
 * dialog for it.
 */
public class FriendMessageFragment extends BaseFragment {
    /**
     * Owned by this fragment and read by the adapter by position; only onRequestList replaces its
     * contents.
     */
    private final List<JPushBean> requests = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private TextView tvEmpty;

    /**
     * Stores both strings in the arguments under the keys param1 and param2.
     */
    public static FriendMessageFragment newInstance(String param1, String param2) {
        FriendMessageFragment fragment = new FriendMessageFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend_message, container, false);
        tvEmpty = view.findViewById(R.id.tv_empty);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated row.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_friend_message, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                JPushBean jPushBean = requests.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_message)).setText(jPushBean.getUserName() + "\t请求添加您为好友");
                // The listener is set again on every bind, so a recycled row opens the dialog for
                // the request it now shows. The host activity must be a BaseActivity, or the tap
                // throws ClassCastException.
                holder.itemView.findViewById(R.id.rl_root).setOnClickListener(v -> ((BaseActivity) context).showRequestFriendDialog(jPushBean));
            }

            @Override
            public int getItemCount() {
                return requests.size();
            }
        };
        recyclerView.setAdapter(adapter);
        EventBus.getDefault().register(this);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRequestList(RequestListEvent event) {
        // A failed reply or a null list leaves the rows and the empty label untouched. A
        // successful empty list clears the rows and shows the label.
        if (event.getResponse().success() && event.getResponse().getData().getList() != null) {
            requests.clear();
            requests.addAll(event.getResponse().getData().getList());
            adapter.notifyDataSetChanged();
            tvEmpty.setVisibility(requests.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
