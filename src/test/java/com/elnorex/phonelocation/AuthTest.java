/*
 * Exercises the login, registration and agreement screens through their views against the backend
 * AppTestBase starts, reading results from the latest toast and the next started activity.
 * Validation messages are asserted right after the click, while backend answers are awaited with
 * awaitToast or awaitNext, which run the main looper until they appear.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.activity.login.LoginActivity;
import com.elnorex.phonelocation.activity.login.RegisterActivity;
import com.elnorex.phonelocation.activity.login.WelcomeActivity;
import com.elnorex.phonelocation.activity.setting.WebActivity;
import com.elnorex.phonelocation.dialog.ProtocolDialog;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.server.BackendServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AuthTest extends AppTestBase {
    /**
     * Passes isPhone: 1, then 3, then nine digits.
     */
    private static final String PHONE = "13800138000";

    /** Types into the two fields, clicks the button and returns the latest toast. */
    private static String submit(Activity a, int button, String user, String pwd) {
        ((TextView) a.findViewById(R.id.account_edt)).setText(user);
        ((TextView) a.findViewById(R.id.pwd_edt)).setText(pwd);
        a.findViewById(button).performClick();
        // If the click shows no toast, this is still the one from an earlier step.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void awaitToast(String text) {
        // Compares only text, so a toast repeated from the step before would match at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void check(Activity a) {
        ((CheckBox) a.findViewById(R.id.cb_protocol)).setChecked(true);
    }

    @Test
    public void signUpThenLogIn() {
        Activity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.register).performClick();
        Activity register = follow(login);
        check(register);
        submit(register, R.id.rl_register, PHONE, "abc123");
        awaitToast("注册成功!");
        // Registration success finishes the register screen.
        assertTrue(register.isFinishing());

        // abc124 instead of abc123 must fail and clear the password field.
        submit(login, R.id.rl_login, PHONE, "abc124");
        awaitToast("用户名或密码错误");
        assertEquals("", ((TextView) login.findViewById(R.id.pwd_edt)).getText().toString());
        login.findViewById(R.id.tvProtocol).performClick();
        Activity web = follow(login);
        // The latest dialog must be built on the web activity just opened, found by unwrapping the
        // dialog's context.
        assertSame(web, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        submit(login, R.id.rl_login, PHONE, "abc123");
        // With the right password, login starts MainActivity2 once the backend answers.
        assertEquals(MainActivity2.class, awaitNext(login).getClass());
    }

    @Test
    public void signUpWithSmsCode() {
        // With SMS codes required, registration must fail without a code, fail with a wrong one
        // and succeed with the code the backend recorded.
        BackendServer.setNeedSmsCode(true);
        awaitNext(launch(WelcomeActivity.class, null));
        Activity register = launch(RegisterActivity.class, null);
        check(register);
        assertEquals("验证码不能为空", submit(register, R.id.rl_register, PHONE, "abc123"));
        register.findViewById(R.id.tv_verification_code).performClick();
        awaitToast("验证码已发送到您的手机");
        TextView code = register.findViewById(R.id.etVerification);
        // Appending a digit makes a code that differs from the sent one.
        code.setText(BackendServer.lastSmsCode(PHONE) + "1");
        register.findViewById(R.id.rl_register).performClick();
        awaitToast("验证码错误");
        code.setText(BackendServer.lastSmsCode(PHONE));
        register.findViewById(R.id.rl_register).performClick();
        awaitToast("注册成功!");
    }

    @Test
    public void startWithSavedCredentialsOpensMain() {
        // account registers and caches a login, so the welcome screen goes straight to
        // MainActivity2.
        account(PHONE);
        assertEquals(MainActivity2.class, awaitNext(launch(WelcomeActivity.class, null)).getClass());
    }

    @Test
    public void inputRules() {
        assertTrue(AppValidationMgr.isPhone(PHONE));
        // Rejected in turn: null, second digit 2, ten digits, twelve digits, and a letter as the
        // last digit.
        for (String s : new String[]{null, "12800138000", "1380013800", "138001380001", "1380013800a"}) {
            assertFalse(s, AppValidationMgr.isPhone(s));
        }
        assertFalse(AppValidationMgr.hasSpecialCharacter("aZ09"));
        assertTrue(AppValidationMgr.hasSpecialCharacter("ab c"));

        Activity login = launch(LoginActivity.class, null);
        int b = R.id.rl_login;
        assertEquals("用户名不能为空", submit(login, b, "", ""));
        // Rules run in a fixed order and report the first one broken; a space-only password counts
        // as empty and is reported before the short user name.
        assertEquals("密码不能为空", submit(login, b, "12345", " "));
        // With a non-blank password, the five-character user name is now reported.
        assertEquals("用户名长度不能少于6位", submit(login, b, "12345", "abc"));
        assertEquals("密码长度不能少于6位", submit(login, b, "123456", "abc"));
        // Seventeen characters exceeds the limit of 16.
        assertEquals("密码长度不能超过16位", submit(login, b, "123456", "abcdefghijklmnopq"));
        // A six-digit name passes the length rule but is not a phone number, which is reported
        // before the hyphen in the password.
        assertEquals("用户名只能输入手机号码", submit(login, b, "123456", "abc-12"));
        // Only with a valid phone number is the hyphen in the password reported.
        assertEquals("密码只能输入字母和数字", submit(login, b, PHONE, "abc-12"));

        Activity register = launch(RegisterActivity.class, null);
        b = R.id.rl_register;
        // Registration checks the agreement box before the phone rule.
        assertEquals("请同意我们的用户使用协议和才能注册", submit(register, b, PHONE, "abc123"));
        check(register);
        assertEquals("用户名只能输入手机号码", submit(register, b, "12345", "abc123"));
    }

    @Test
    public void agreementPages() {
        Activity web = launch(WebActivity.class, null);
        // With no title extra, the agreement page loads from the assets.
        assertEquals("file:///android_asset/protocol.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        web = launch(WebActivity.class, new Intent().putExtra("title", "隐私政策"));
        // The privacy title picks the privacy page, with query parameters n and gs.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().contains("privacy.html?n=手机定位&gs=示例科技有限公司"));

        Activity page = launch(ProtocolActivity.class, null);
        View ok = page.findViewById(R.id.bt_ok);
        // OK stays disabled until the box is ticked, on the page and on the dialog alike.
        assertFalse(ok.isEnabled());
        ((CheckBox) page.findViewById(R.id.cbProtocol)).setChecked(true);
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertTrue(page.isFinishing());

        // An array, so the anonymous listener can set it.
        boolean[] agreed = {false};
        ProtocolDialog dialog = new ProtocolDialog(web, true).setListener(new ProtocolDialog.OnClickListener() {
            public void onOk() {
                agreed[0] = true;
            }

            public void onCancel() {
            }
        });
        dialog.show();
        ok = dialog.findViewById(R.id.bt_ok);
        assertFalse(ok.isEnabled());
        ((CheckBox) dialog.findViewById(R.id.cbProtocol)).setChecked(true);
        assertTrue(ok.isEnabled());
        ok.performClick();
        // OK both calls onOk and dismisses the dialog.
        assertTrue(agreed[0] && !dialog.isShowing());
    }
}
