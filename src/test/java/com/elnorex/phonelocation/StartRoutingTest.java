/*
 * Launches WelcomeActivity as the launcher would and checks which screen it routes to: the
 * agreement on a first start, then login once it is accepted, or login when saved credentials
 * fail.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.elnorex.phonelocation.activity.login.LoginActivity;
import com.elnorex.phonelocation.activity.login.WelcomeActivity;
import com.elnorex.phonelocation.activity.setting.ZLProtocollActivity;
import com.elnorex.phonelocation.util.SPUtils;
import com.elnorex.server.BackendServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartRoutingTest extends AppTestBase {

    private Activity start() {
        // The launcher intent: the MAIN action with the LAUNCHER category.
        return launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void firstStartRoutesToTheAgreementThenOkToLogin() {
        // The backend asks for an SMS code; the app stores that setting as needMSMCode on first
        // start.
        BackendServer.setNeedSmsCode(true);
        Activity agreement = awaitNext(start());
        assertEquals(ZLProtocollActivity.class, agreement.getClass());
        assertTrue((boolean) SPUtils.getParam("needMSMCode", false));

        // Accepting goes back to WelcomeActivity, which now routes on to login.
        agreement.findViewById(R.id.bt_ok).performClick();
        Activity welcome = follow(agreement);
        assertEquals(WelcomeActivity.class, welcome.getClass());
        assertEquals(LoginActivity.class, awaitNext(welcome).getClass());
    }

    @Test
    public void savedCredentialsThatFailRouteToLogin() {
        // Credentials are saved before launch; signing in with them fails, so routing ends at
        // login.
        signIn("13800138000", "secret1");
        assertEquals(LoginActivity.class, awaitNext(start()).getClass());
    }
}
