/*
 * Checks that NetWorkUtil reads the network type, connectivity, APN and SIM operator through
 * GlobalContext. It does this by setting the shadowed connectivity and telephony services of the
 * test Application. One test walks through Wi-Fi, three mobile generations, no network, and a
 * table of operator codes.
 */
package com.iflytek.pay.ubp.commonutils.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.iflytek.pay.ubp.commonutils.GlobalContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetWorkUtilTest {

    /**
     * Builds a connected NetworkInfo of the given type and subtype; the subtype matters only for
     * mobile networks.
     */
    private static NetworkInfo network(int type, int subType) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void readsNetworkAndSimThroughTheGlobalContext() {
        Application app = RuntimeEnvironment.getApplication();
        // NetWorkUtil gets its services from GlobalContext, so the Application must be set before
        // any read.
        GlobalContext.setAppInstance(app);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0));
        assertEquals(NetWorkUtil.NetWorkType.Wifi, NetWorkUtil.getNetWorkType());
        assertTrue(NetWorkUtil.isNetWorkAvailable());
        assertTrue(NetWorkUtil.isNetWorkConnect());
        assertFalse(NetWorkUtil.isMobileNetActive());

        // The first column of each row is the subtype. EDGE must map to 2G, HSPA to 3G and LTE to
        // 4G, matching the expected array at the same index.
        int[][] mobile = {{TelephonyManager.NETWORK_TYPE_EDGE, 2}, {TelephonyManager.NETWORK_TYPE_HSPA, 3},
                {TelephonyManager.NETWORK_TYPE_LTE, 4}};
        NetWorkUtil.NetWorkType[] expected = {NetWorkUtil.NetWorkType.Mobile2G, NetWorkUtil.NetWorkType.Mobile3G,
                NetWorkUtil.NetWorkType.Mobile4G};
        for (int i = 0; i < mobile.length; i++) {
            shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, mobile[i][0]));
            assertEquals(expected[i], NetWorkUtil.getNetWorkType());
        }
        // The network is still mobile here because the last active network set was LTE.
        assertTrue(NetWorkUtil.isMobileNetActive());

        // A null active network gives None, reports no network available, and gives an APN of
        // "unknown".
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(NetWorkUtil.NetWorkType.None, NetWorkUtil.getNetWorkType());
        assertFalse(NetWorkUtil.isNetWorkAvailable());
        assertEquals("unknown", NetWorkUtil.getAPN());

        // Operator codes map to SimType by code. The first two give the same type, 46001 gives
        // another, 46003 and 46005 give a third, and 46011 and "" give Unknown.
        String[] operators = {"46000", "46002", "46001", "46003", "46005", "46011", ""};
        NetWorkUtil.SimType[] sims = {NetWorkUtil.SimType.China_Mobile, NetWorkUtil.SimType.China_Mobile,
                NetWorkUtil.SimType.China_Unicom, NetWorkUtil.SimType.China_Telecom,
                NetWorkUtil.SimType.China_Telecom, NetWorkUtil.SimType.Unknown, NetWorkUtil.SimType.Unknown};
        for (int i = 0; i < operators.length; i++) {
            shadowOf(telephony).setSimOperator(operators[i]);
            // The operator code is the assertion message, so a failure names the code that broke.
            assertEquals(operators[i], sims[i], NetWorkUtil.getSimType());
        }
    }
}
