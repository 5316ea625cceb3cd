package com.elnorex.phonelocation;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.base.BaseActivity;
import com.elnorex.phonelocation.adapter.MessagePageAdapter;
import com.elnorex.phonelocation.bean.eventbus.RequestListEvent;
import com.elnorex.phonelocation.fragment.HomeFragment;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.vo.PageVO;
import com.elnorex.phonelocation.bean.JPushBean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * The main screen: the map page and the friends pages, switched by two tabs. On create it asks for
 * the friend requests addressed to the user and walks them with the request dialogs.
 */
public class MainActivity2 extends BaseActivity {
    private View homeContainer;
    private ViewPager viewPager;
    /**
     * The last answer given, so a new page goes on answering repeats the same way.
     */
    private boolean lastConnect = true;

    @Override
    protected int layoutId() {
        return R.layout.activity_main2;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        homeContainer = findViewById(R.id.home_container);
        viewPager = findViewById(R.id.view_pager);
        getSupportFragmentManager().beginTransaction().replace(R.id.home_container, new HomeFragment()).commit();
        viewPager.setAdapter(new MessagePageAdapter(getSupportFragmentManager(), 2));
        findViewById(R.id.tab_home).setOnClickListener(this);
        findViewById(R.id.tab_friend).setOnClickListener(this);
        showTab(true);
        // Asked once the pages are laid out, so the request page exists when the list arrives.
        viewPager.post(() -> FriendInterface.requestList(new FriendListDto()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tab_home) {
            showTab(true);
        } else if (v.getId() == R.id.tab_friend) {
            showTab(false);
        }
    }

    /**
     * The friends pages stay laid out while hidden, so they are ready for the replies.
     */
    private void showTab(boolean home) {
        homeContainer.setVisibility(home ? View.VISIBLE : View.INVISIBLE);
        viewPager.setVisibility(home ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void nextRequestDialog(boolean isConnect) {
        lastConnect = isConnect;
        super.nextRequestDialog(isConnect);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRequestList(RequestListEvent event) {
        if (event.getResponse().success()) {
            PageVO<JPushBean> page = event.getResponse().getData();
            list = page.getList();
            mTotalPage = page.getTotalPage();
            mPosition = 0;
            nextRequestDialog(lastConnect);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
