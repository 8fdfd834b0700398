/*
 * Checks sdkInit through ExampleGameActivity against BackendStandIn. It covers the init result,
 * which domain ends up in BaseService.URL, the platform ids taken from the game's settings, and
 * that device activation is posted once per device even when init runs twice. The fallback test
 * marks the first host down and expects the second to be chosen, both as the base URL and as the
 * SDK's domain.
 */
package com.game.sdk.center;

import static com.game.sdk.testutil.TestSupport.*;
import static org.junit.Assert.*;

import com.game.sdk.backend.BackendStandIn;
import com.game.sdk.entity.LiulianPlatFormInfo;
import com.game.sdk.example.ExampleGameActivity;
import com.game.sdk.net.service.BaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Init. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void initUsesGameSettingsFirstDomainAndActivatesOnce() {
        ExampleGameActivity game = initGame();
        assertEquals("onInitResult 1001", last(game, "onInitResult"));
        // The first configured domain answers, so it becomes the base URL. appId 1, agentId 101
        // and site id 2001 come from the example game's settings.
        assertEquals("https://api.primary-host.example", BaseService.URL);
        LiulianPlatFormInfo info = LiulianSdkCenter.getInstance().getmPlatFormInfo();
        assertEquals(1, info.getAppId());
        assertEquals(101, info.getAgentId());
        assertEquals(2001, info.getSite_Id());
        final String uuid = LiulianSdkCenter.getInstance().getmDeviceParam().getUuid();
        // Activation is sent asynchronously, so the count for this uuid is awaited before the
        // second init. After that init it must still be exactly 1.
        await(() -> activations(uuid) == 1);

        ExampleGameActivity again = initGame();
        assertEquals("onInitResult 1001", last(again, "onInitResult"));
        assertEquals(1, activations(uuid));
    }

    /** Activations the stand-in got from this device (an earlier test's may still arrive). */
    private static long activations(String uuid) {
        return BackendStandIn.received("/member/device").stream().filter(p -> uuid.equals(p.get("uuid"))).count();
    }

    @Test
    public void firstDomainDownSettlesOnSecond() {
        BackendStandIn.setDomainDown("api.primary-host.example", true);
        assertEquals("onInitResult 1001", last(initGame(), "onInitResult"));
        assertEquals("https://pay.backup-host.example", BaseService.URL);
        assertEquals("https://pay.backup-host.example", LiulianSdkCenter.getInstance().getDomain());
    }

    @Test(expected = IllegalArgumentException.class)
    public void nullCallbackThrows() {
        LiulianSdkCenter.getInstance().sdkInit(Robolectric.buildActivity(ExampleGameActivity.class).get(), null);
    }
}
