/*
 * Runs the friend features across several accounts on one device by switching the cached login
 * with account before each step. Requests are sent straight through CommonApiService and answered
 * through MainActivity2's dialogs and lists, which are waited for since backend answers arrive
 * only as the looper runs. Push messages are simulated by broadcasting PushReceiver's action with
 * a JSON extra, and answers are checked by querying the backend again.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.location.LocationActivity2;
import com.elnorex.phonelocation.fragment.FriendFragment;
import com.elnorex.phonelocation.fragment.FriendMessageFragment;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.util.jutil.PushReceiver;
import com.elnorex.server.BackendServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FriendsTest extends AppTestBase {
    private static final String A = "13800000001", B = "13800000002", C = "13800000003", D = "13800000004";
    private final CommonApiService api = HttpUtils.getInstance().getService(CommonApiService.class);

    /**
     * Registers the recipient first; signing in as the sender last leaves it as the cached login
     * for requestFriend.
     */
    private void ask(String from, String to) {
        account(to);
        account(from);
        api.requestFriend(new RequestFriendDto().setOtherUserName(to).setFriendRemark("老王"));
    }

    /**
     * Signs in before launching, so the main screen loads that user's data.
     */
    private MainActivity2 main(String user) {
        account(user);
        return launch(MainActivity2.class, null);
    }

    /** Waits for the latest dialog to show the text in the view, then clicks the button. */
    private static void answer(String text, int view, int button) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The dialog must be showing, so an earlier dismissed one does not count, and the text
            // matches by prefix.
            return d != null && d.isShowing() && d.findViewById(view) instanceof TextView && ((TextView) d.findViewById(view)).getText().toString().startsWith(text);
        });
        // A button of 0 only waits, for dialogs that are checked but not answered.
        if (button != 0) {
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
        }
    }

    private static void request(String from, int button) {
        // A request dialog's text starts with the sender's number and a tab.
        answer(from + "\t请求", R.id.text1, button);
    }

    private static RecyclerView list(MainActivity2 main, Class<?> page) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                // Both fragments use a list with id recycler, so the fragment class decides which
                // one is returned.
                return f.getView().findViewById(R.id.recycler);
            }
        }
        return null;
    }

    /** Opens the friends tab and waits for its first row to read "remark phone". */
    private static View friend(MainActivity2 main, String row) {
        main.findViewById(R.id.tab_friend).performClick();
        waitFor(() -> {
            View r = list(main, FriendFragment.class).getChildAt(0);
            // A row reads name and phone joined by one space.
            return r != null && row.equals(((TextView) r.findViewById(R.id.tvName)).getText() + " " + ((TextView) r.findViewById(R.id.tvPhone)).getText());
        });
        return list(main, FriendFragment.class).getChildAt(0);
    }

    private static void push(String json) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE_RECEIVED).putExtra(PushReceiver.EXTRA_MESSAGE, json));
        // The broadcast is delivered only when the main looper runs, so it is idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestSentAgreedAndToldMakesFriendsOnBothSides() {
        account(B);
        account(A);
        AddFriendActivity add = launch(AddFriendActivity.class, new Intent());
        TextView hint = add.findViewById(R.id.tvNotInstall);
        TextView phone = add.findViewById(R.id.etPhone);
        // A number without an account shows the hint; a registered one hides it again.
        phone.setText("13900000000");
        add.findViewById(R.id.btAdd).performClick();
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        phone.setText(B);
        ((TextView) add.findViewById(R.id.etName)).setText("老王");
        add.findViewById(R.id.btAdd).performClick();
        waitFor(() -> hint.getVisibility() == View.GONE);

        MainActivity2 asked = main(B);
        // B accepts A's request, then lists A under a placeholder name, since B has given no
        // remark.
        request(A, R.id.bt_ok);
        friend(asked, "还未命名 " + A);

        MainActivity2 asker = main(A);
        // The push A gets on acceptance has no friendUserName, so it reaches NoticeManager; ACCEPT
        // is not PENDING, so it shows as an answer dialog.
        push("{\"id\":1,\"userName\":\"" + A + "\",\"otherUserName\":\"" + B + "\",\"requestStatus\":\"ACCEPT\"}");
        answer(B + "\t通过", R.id.text1, 0);
        // A sees B under the remark given when asking.
        friend(asker, "老王 " + B);
    }

    @Test
    public void pendingRequestsComeOneByOneAndARepeatGetsTheSameAnswer() {
        // A asks C twice and B once: three pending rows but only two dialogs, A's answer covering
        // its repeat.
        ask(A, C);
        ask(A, C);
        ask(B, C);
        MainActivity2 main = main(C);
        waitFor(() -> list(main, FriendMessageFragment.class).getAdapter().getItemCount() == 3);
        request(A, R.id.bt_cancel);
        request(B, R.id.bt_ok);
        // All three requests are answered, one of them without a dialog, and only B became a
        // friend.
        waitFor(() -> api.requestList(new FriendListDto()).getData().getList().isEmpty());
        assertEquals(B, api.friendList(new BaseDto()).getData().get(0).getUserName());
        assertEquals(1, api.friendList(new BaseDto()).getData().size());
    }

    @Test
    public void nextPageIsAskedForAndAnswersAreForgottenAfterTheLast() {
        // Page size 1 makes the app fetch the three requests one page at a time.
        BackendServer.setPageSize(1);
        ask(A, C);
        ask(B, C);
        ask(D, C);
        main(C);
        request(A, R.id.bt_cancel);
        request(B, R.id.bt_cancel);
        request(D, R.id.bt_cancel);
        // After the last page is answered, a new request from A must prompt again rather than
        // reuse the earlier refusal.
        ask(A, C);
        account(C);
        // Calling the list request directly brings A's new request in; its dialog is awaited but
        // left open.
        FriendInterface.requestList(new FriendListDto());
        request(A, 0);
    }

    @Test
    public void tappingAFriendAsksForTheLocationThenAnAgreementOpensIt() {
        Set<String> calls = ConcurrentHashMap.newKeySet();
        // Records the path of each request that consults the default cookie handler, returning no
        // cookies, to see which endpoints the app calls.
        CookieHandler.setDefault(new CookieManager() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                calls.add(uri.getPath());
                return Collections.emptyMap();
            }
        });
        ask(A, B);
        account(B);
        // Request id 1 is A's request, the only one made in this test.
        api.processRequest(new ProcessRequestFriendDto().setRequestId(1).setAccept(true));
        MainActivity2 main = main(A);
        View row = friend(main, "老王 " + B);
        row.performClick();
        // Without an agreement, tapping a friend asks for confirmation; button1 is the positive
        // button.
        answer("查看好友位置", android.R.id.message, android.R.id.button1);
        waitFor(() -> calls.contains("/api/askForFriendLocation"));
        // Restores the default so later tests see no recording handler.
        CookieHandler.setDefault(null);

        // The reply carries friendUserName and agrees, so it lands in agreeMsgList and the next
        // tap opens the location screen for B.
        push("{\"friendUserName\":\"" + B + "\",\"agree\":true}");
        row.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LocationActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals(B, next.getStringExtra("phone"));
    }
}
