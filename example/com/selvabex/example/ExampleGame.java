/*
 * Drives the example activity end to end in a Robolectric test. It starts a local SdkServer,
 * points the Retrofit client at it and creates the activity, which runs init. It then calls login,
 * pay, role submission and logout in that order. Each step blocks in await, which pumps the main
 * looper because the SDK's Retrofit callbacks are posted there.
 */
package com.selvabex.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belnotra.server.SdkServer;
import com.belnotra.sysdk.database.UserHelper;
import com.belnotra.sysdk.http.AppRetrofitClient;
import com.selvabex.sdk.MWSDK;
import com.selvabex.sdk.PayParams;
import com.selvabex.sdk.UserExtraData;
import com.selvabex.sdk.YFYSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Starts the example game under Robolectric against the server stand-in, and plays it as a game
 * would: init, login, pay, role data, logout. It prints what the host receives and what the server
 * recorded. Run it with: mvn -B test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        // The ten-second budget is measured in wall time, so a stalled step fails with timed out
        // instead of hanging the test run.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Sleeps 10 ms so network threads can make progress before the looper is drained.
            LockSupport.parkNanos(10_000_000);
            // idle runs the tasks queued on the main thread, which is where the Retrofit callbacks
            // land.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static Intent gameIntent(String appId, String clientKey) {
        return new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class)
                .putExtra(MWSDK.MW_APPID, appId)
                .putExtra(MWSDK.MW_CLIENT_KEY, clientKey)
                .putExtra(MWSDK.MW_SCREEN_MODLE, "1");
    }

    @Test
    public void run() {
        SdkServer server = new SdkServer("10086", "example-key",
                Collections.singletonMap("fast_forward_type", "1"), null).start(0);
        // Setting the URL clears the cached ApiService, so this must happen before the activity
        // sends its init request.
        AppRetrofitClient.setBaseUrl(server.getUrl());
        YFYSDK host = YFYSDK.getInstance();
        Robolectric.buildActivity(ExampleGameActivity.class, gameIntent("10086", "example-key")).setup();
        // Waits for the first entry in host.results; each later step waits for one more entry.
        await(() -> host.results.size() == 1);

        MWSDK.getInstance().login();
        await(() -> host.results.size() == 2);

        MWSDK.getInstance().pay(new PayParams("{\"serverID\":1,\"serverNAME\":\"S1\",\"roleID\":\"r1\","
                + "\"roleNAME\":\"Hero\",\"productID\":\"p6\",\"productNAME\":\"60 gems\",\"origPrice\":\"6\","
                + "\"extension\":\"order-1\"}"));
        await(() -> host.results.size() == 3);

        UserExtraData role = new UserExtraData();
        role.setDataType(3);
        role.setServerID(1);
        role.setServerName("S1");
        role.setRoleID("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("12");
        role.setVip("1");
        MWSDK.getInstance().submitExtraData(role);
        // This step is awaited through the roles the server recorded, not through host.results.
        await(() -> !server.getRoles().isEmpty());
        System.out.println("[server] role data: " + server.getRoles());
        System.out.println("[server] orders: " + server.getOrders());

        MWSDK.getInstance().logout();
        System.out.println("[game] logged out, user: " + UserHelper.getUserInfo());
        server.stop();
    }
}
