/*
 * Shows the user's friends in a list and keeps it current: each resume asks FriendInterface for
 * the friend list, and any RequestFriendEvent asks again. The reply comes back as a
 * FriendListEvent on the main thread and either replaces the adapter's rows or shows a toast with
 * the server's message. The fragment listens on the default EventBus from view creation until the
 * view is destroyed. The add button opens AddFriendActivity with no preset user.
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

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.adapter.FriendAdapter;
import com.elnorex.phonelocation.bean.eventbus.FriendListEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * The friend list, loaded from the server when shown and again whenever the friends change.
 */
public class FriendFragment extends BaseFragment {
    private FriendAdapter friendAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        friendAdapter = new FriendAdapter(context);
        recyclerView.setAdapter(friendAdapter);
        view.findViewById(R.id.bt_add_friend).setOnClickListener(v -> AddFriendActivity.startIntent(context, null));
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // and the adapter exist.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up friends added on other screens; the list itself
        // arrives later through onFriendList.
        FriendInterface.friendList();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onFriendsChanged(RequestFriendEvent event) {
        FriendInterface.friendList();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onFriendList(FriendListEvent event) {
        // On failure the current rows stay as they are.
        if (event.getResponse().success()) {
            friendAdapter.setDatas(event.getResponse().getData());
        } else {
            T.showShort(context, event.getResponse().getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
