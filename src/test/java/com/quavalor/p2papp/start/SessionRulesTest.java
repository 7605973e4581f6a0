package com.quavalor.p2papp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lanmezo.application.R;
import com.quavalor.p2papp.AppTest;
import com.quavalor.p2papp.activity.Activity_Main;
import com.quavalor.p2papp.activity.ZKBCApplication;
import com.quavalor.p2papp.http.MyRequestCallBack;
import com.quavalor.p2papp.http.NetWorkRequestManager;
import com.quavalor.p2papp.model.Model_Common;
import com.quavalor.p2papp.model.Model_UserInfo;
import com.quavalor.p2papp.service.LockPatternService;
import com.quavalor.p2papp.service.Service_Login;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** NetWorkRequestManager's answers to a session the back end no longer knows (-100) and to one ended by a login elsewhere (-1). */
public class SessionRulesTest extends AppTest {

	/** Which callback a request reached: "success", "onFailure" or "failure". */
	private static class Outcome implements MyRequestCallBack {
		String got;

		public void onSuccess(String response) {
			got = "success";
		}

		public void onFailure(Model_Common model) {
			got = "onFailure";
		}

		public void failure() {
			got = "failure";
		}
	}

	private static Outcome myAccount(Activity screen, String sessionId) {
		final Outcome outcome = new Outcome();
		NetWorkRequestManager.sendRequestPost(screen, "getMyAccount",
				Collections.<String, Object> singletonMap("sessionId", sessionId), outcome);
		waitUntil(() -> outcome.got != null);
		return outcome;
	}

	private static Model_UserInfo user() {
		return ZKBCApplication.getInstance().userInfo;
	}

	@Test
	public void expiredSessionSignsInAgainSilently() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		signIn(screen, USER, PASSWORD);
		final String old = user().getSessionId();
		assertEquals("success", myAccount(screen, old).got);
		StubServer.reset(); // the back end forgets its sessions
		assertEquals("failure", myAccount(screen, old).got);
		waitUntil(() -> user() != null && !old.equals(user().getSessionId()));
		assertEquals(USER, user().getLoginname());
		assertNull(toast());
		assertEquals("success", myAccount(screen, user().getSessionId()).got);
	}

	@Test
	public void loggedInElsewhereSignsOutToThePersonalCenter() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		signIn(screen, USER, PASSWORD);
		String mine = user().getSessionId();
		// the same user signs in on another device
		final Model_UserInfo[] other = new Model_UserInfo[1];
		Service_Login.goLogin(app, USER, PASSWORD, false, new Service_Login.UserCallBack() {
			public void onSuccess(Model_UserInfo info) {
				other[0] = info;
			}

			public void onFailure() {
			}
		});
		waitUntil(() -> other[0] != null);
		assertNotEquals(mine, other[0].getSessionId());

		assertEquals("failure", myAccount(screen, mine).got);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您已在别处登录", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
		dialog.findViewById(R.id.btn_pos).performClick();
		assertNull(user());
		assertEquals("", LockPatternService.getUserName(app));
		assertEquals("", LockPatternService.getUserPassword(app));
		assertTrue(screen.isFinishing());
		Activity_Main main = next(Activity_Main.class);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab_personalcenter").isVisible());
		assertEquals("tab_personalcenter", ZKBCApplication.getInstance().TAG);
	}
}
