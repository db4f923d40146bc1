/*
 * Drives the router settings screens against a mesh that SettingsMesh.newMesh() creates before
 * each test. Each test opens a screen, follows the intent it starts into the next screen, fills
 * fields through type and saves. Any reboot dialog is confirmed with the trans0024 button, after
 * which RebootCountDownPopupActivity must start. A screen reopened without an intent then proves
 * the value was stored. Picker answers are fed back with receiveResult instead of building the
 * picker, except the DNS popup, whose own result is relayed. IPv6 state is also written and read
 * directly through SettingsMesh.
 */
package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalratra.dalratra.SettingsMesh;
import com.dalratra.dalratra.StandIn;
import com.dalratra.dalratra.view.SlideSwitch;
import com.realnett.wifi.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.ipv6.Ipv6PppoeSettingFragment;
import app.ipv6.Ipv6StaticSettingFragment;
import app.manager.UtilsManager;

/** Router settings J46–J49 (internet connection, work mode, VPN, IPv6) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSettingsTest {
    @Before
    public void setUp() throws Exception {
        SettingsMesh.newMesh();
    }

    /**
     * Sets an EditText's text by id; it throws if the id is missing or names another kind of view.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** J46: a static WAN address is stored and shown on reopening; a bad DNS address is refused. */
    @Test
    public void staticInternet() throws Exception {
        NetworkSettingsActivity settings = Robolectric.buildActivity(NetworkSettingsActivity.class).setup().get();
        assertTrue(StandIn.idleUntil(() -> StandIn.shows(settings.findViewById(R.id.layout_internet_setting))));
        settings.findViewById(R.id.layout_internet_setting).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        InternetSettingActivity activity = Robolectric.buildActivity(InternetSettingActivity.class, open).setup().get();
        assertTrue(StandIn.idleUntil(() -> activity.findViewById(R.id.layout_dynamic_enter) != null));
        assertTrue(StandIn.shows(activity.findViewById(R.id.layout_dynamic_enter)));
        // The entry row starts the type picker, and the picker's answer, static, is delivered back
        // as an OK result.
        activity.findViewById(R.id.layout_dynamic_enter).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("extraInternetSettingType", "static"));
        // The static fields appear only after that answer. This wait is not asserted, so if they
        // never appear the first type call throws.
        StandIn.idleUntil(() -> activity.findViewById(R.id.edit_text_ip) != null);
        type(activity, R.id.edit_text_ip, "10.20.0.2");
        type(activity, R.id.edit_text_mask, "255.255.255.0");
        type(activity, R.id.edit_text_gateway, "10.20.0.1");
        // 1.2.3 has only three parts, so saving must show the trans0241 toast.
        type(activity, R.id.edit_text_dns, "1.2.3");
        activity.findViewById(R.id.text_save).performClick();
        assertEquals(activity.getString(R.string.trans0241), ShadowToast.getTextOfLatestToast());

        // With a valid DNS address the save goes through a confirmation dialog to the reboot
        // countdown.
        type(activity, R.id.edit_text_dns, "10.20.0.1");
        activity.findViewById(R.id.text_save).performClick();
        StandIn.tapDialog(activity.getString(R.string.trans0024));
        assertNotNull(StandIn.awaitStarted(RebootCountDownPopupActivity.class));

        InternetSettingActivity reopened = Robolectric.buildActivity(InternetSettingActivity.class).setup().get();
        assertTrue(StandIn.idleUntil(() -> reopened.findViewById(R.id.edit_text_ip) != null));
        assertEquals("10.20.0.2", ((EditText) reopened.findViewById(R.id.edit_text_ip)).getText().toString());
    }

    /** J47: bridge mode is stored, shown on reopening and kept for the menus it locks. */
    @Test
    public void workMode() throws Exception {
        NetworkSettingsActivity settings = Robolectric.buildActivity(NetworkSettingsActivity.class).setup().get();
        TextView mode = settings.findViewById(R.id.text_work_mode);
        // Before the change, the work mode label reads trans0541 and both the VPN and work mode
        // rows show.
        assertTrue(StandIn.idleUntil(() -> settings.getString(R.string.trans0541).contentEquals(mode.getText())));
        assertTrue(StandIn.shows(settings.findViewById(R.id.layout_vpn)));
        assertTrue(StandIn.shows(settings.findViewById(R.id.layout_work_mode)));
        settings.findViewById(R.id.layout_work_mode).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        WorkModeActivity activity = Robolectric.buildActivity(WorkModeActivity.class, open).setup().get();
        assertTrue(StandIn.shows(activity.findViewById(R.id.layout_bridge_mode)));
        activity.findViewById(R.id.layout_bridge_mode).performClick();
        // Selecting the bridge row must bring up the save button.
        assertTrue(StandIn.shows(activity.findViewById(R.id.text_save)));
        activity.findViewById(R.id.text_save).performClick();
        StandIn.tapDialog(activity.getString(R.string.trans0024));
        assertNotNull(StandIn.awaitStarted(RebootCountDownPopupActivity.class));
        // The saved mode is read back through UtilsManager as bridge.
        assertEquals("bridge", UtilsManager.Companion.getInstance(activity).getWorkMode());

        NetworkSettingsActivity reopened = Robolectric.buildActivity(NetworkSettingsActivity.class).setup().get();
        TextView shown = reopened.findViewById(R.id.text_work_mode);
        // The reopened screen labels the mode trans0542.
        assertTrue(StandIn.idleUntil(() -> reopened.getString(R.string.trans0542).contentEquals(shown.getText())));
        // Bridge mode hides the rows that only a router mode has.
        assertFalse(reopened.findViewById(R.id.layout_internet_setting).isShown());
        assertFalse(reopened.findViewById(R.id.layout_vpn).isShown());
    }

    /** J48: a new VPN profile is stored and listed on reopening; an empty name is refused. */
    @Test
    public void vpn() throws Exception {
        NetworkSettingsActivity settings = Robolectric.buildActivity(NetworkSettingsActivity.class).setup().get();
        assertTrue(StandIn.idleUntil(() -> StandIn.shows(settings.findViewById(R.id.layout_vpn))));
        settings.findViewById(R.id.layout_vpn).performClick();
        VpnListActivity list = Robolectric.buildActivity(VpnListActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        list.hideNoContentView();
        // The add screen is built from the next intent that the list has started.
        VpnAddOrDetailActivity activity = Robolectric.buildActivity(VpnAddOrDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Saving with nothing typed must toast name_empty_error.
        activity.findViewById(R.id.text_save).performClick();
        assertEquals(activity.getString(R.string.name_empty_error), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.edit_vpn_name, "Office");
        type(activity, R.id.edit_server, "vpn.example.com");
        type(activity, R.id.edit_username, "alice");
        type(activity, R.id.edit_password, "secret99");
        activity.findViewById(R.id.text_save).performClick();
        // A valid profile finishes the add screen, and the reopened list must then hold a view
        // with the text Office.
        assertTrue(StandIn.idleUntil(activity::isFinishing));

        VpnListActivity reopened = Robolectric.buildActivity(VpnListActivity.class).setup().get();
        assertTrue(StandIn.idleUntil(() -> StandIn.find(reopened.getWindow().getDecorView(), "Office") != null));
    }

    /** J49: IPv6 in automatic mode is stored, asks for the reboot time the countdown reads, and shows again. */
    @Test
    public void ipv6() throws Exception {
        IPv6Activity activity = Robolectric.buildActivity(IPv6Activity.class).setup().get();
        SlideSwitch onOff = activity.findViewById(R.id.switch_ipv6);
        assertTrue(StandIn.idleUntil(onOff::isShown));
        // Tapping the switch turns IPv6 on. The test then waits for the DNS configuration row and
        // the save button before saving.
        onOff.performClick();
        StandIn.idleUntil(() -> activity.findViewById(R.id.layout_dns_configuration) != null);
        assertTrue(StandIn.idleUntil(() -> StandIn.shows(activity.findViewById(R.id.text_save))));
        activity.findViewById(R.id.text_save).performClick();
        StandIn.tapDialog(activity.getString(R.string.trans0024));
        Intent reboot = StandIn.awaitStarted(RebootCountDownPopupActivity.class);
        // The countdown must get extraRebootTime 60000 ms; with 0 as the default, a missing extra
        // fails.
        assertEquals(60000L, reboot.getLongExtra("extraRebootTime", 0));
        // The stored IPv6 type after this save must be auto.
        assertEquals("auto", ((JSONObject) SettingsMesh.get("mesh.info.wan.net.ipv6.get")).getString("type"));

        // visible() attaches the window so views are laid out and have a size, which the type row
        // check below needs.
        IPv6Activity reopened = Robolectric.buildActivity(IPv6Activity.class).setup().visible().get();
        SlideSwitch shown = reopened.findViewById(R.id.switch_ipv6);
        assertTrue(StandIn.idleUntil(() -> shown.isShown() && shown.getState()));

        // The connection type row opens the type picker; static IPv6 can be chosen there.
        View type = reopened.findViewById(R.id.layout_internet_type);
        assertTrue(type.isShown() && type.getWidth() > 0 && type.getHeight() > 0);
        type.performClick();
        Intent picker = shadowOf(reopened).getNextStartedActivity();
        assertEquals(InternetSettingsActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is told, through extraInternetProtocolType, that it chooses for ipv6.
        assertEquals("ipv6", picker.getStringExtra("extraInternetProtocolType"));
        shadowOf(reopened).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("extraInternetSettingType", "static"));
        // Idling the main looper runs the work posted by the result before the label and the
        // fragment are checked.
        shadowOf(reopened.getMainLooper()).idle();
        assertEquals(reopened.getString(R.string.trans0148), ((TextView) reopened.findViewById(R.id.text_internet_type)).getText().toString());
        // Choosing static must put Ipv6StaticSettingFragment into layout_fragment.
        assertTrue(reopened.getSupportFragmentManager().findFragmentById(R.id.layout_fragment) instanceof Ipv6StaticSettingFragment);
    }

    /** A static IPv6 setting stored without an address opens with the address fields blank. */
    @Test
    public void ipv6StaticWithoutAddress() throws Exception {
        // Stores a static IPv6 setting whose netinfo address list is empty before the screen
        // opens, so the screen loads a setting with no address.
        SettingsMesh.call("mesh.config.wan.net.ipv6.update", "{\"enabled\":true,\"type\":\"static\",\"static\":{\"netinfo\":{\"address\":[]}}}");
        IPv6Activity activity = Robolectric.buildActivity(IPv6Activity.class).setup().get();
        assertTrue(StandIn.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.layout_fragment) instanceof Ipv6StaticSettingFragment));
        // With no stored address the prefix field reads an empty string.
        assertEquals("", ((TextView) activity.findViewById(R.id.edit_text_prefix)).getText().toString());
    }

    /** IPv6 over PPPoE: automatic DNS hides the DNS field, manual DNS shows it, and a wrong address there gets its warning. */
    @Test
    public void ipv6PppoeDns() throws Exception {
        IPv6Activity activity = Robolectric.buildActivity(IPv6Activity.class).setup().visible().get();
        SlideSwitch onOff = activity.findViewById(R.id.switch_ipv6);
        assertTrue(StandIn.idleUntil(() -> StandIn.shows(onOff)));
        onOff.performClick();
        View type = activity.findViewById(R.id.layout_internet_type);
        assertTrue(StandIn.idleUntil(() -> StandIn.shows(type)));
        type.performClick();
        // The picker is answered with pppoe, which must put Ipv6PppoeSettingFragment into
        // layout_fragment.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("extraInternetSettingType", "pppoe"));
        assertTrue(StandIn.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.layout_fragment) instanceof Ipv6PppoeSettingFragment));
        View dns = activity.findViewById(R.id.edit_text_dns);
        View configuration = activity.findViewById(R.id.layout_dns_configuration);
        assertTrue(StandIn.idleUntil(() -> StandIn.shows(configuration)));
        // At first the configuration row shows while the DNS field is hidden.
        assertFalse(dns.isShown());

        configuration.performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The popup is built from the very intent the configuration row started, so its result can
        // be returned as the answer to that request.
        DnsConfigurationPopupActivity popup = Robolectric.buildActivity(DnsConfigurationPopupActivity.class, request).setup().get();
        // rowLabelled finds the popup row labelled trans0400. Clicking it sets the popup's result,
        // which is then relayed to IPv6Activity.
        View manual = StandIn.rowLabelled(popup, R.string.trans0400);
        assertTrue(StandIn.idleUntil(() -> StandIn.shows(manual)));
        manual.performClick();
        shadowOf(activity).receiveResult(request, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        // A height above zero shows that the DNS field has been laid out, not only made visible.
        assertTrue(StandIn.idleUntil(() -> dns.isShown() && dns.getHeight() > 0));

        // The field gains focus before the text changes and loses it after, and only then must the
        // warning show the text trans0231.
        dns.requestFocus();
        ((EditText) dns).setText("not-an-address");
        dns.clearFocus();
        TextView warning = activity.findViewById(R.id.text_dns_invalid);
        assertTrue(StandIn.idleUntil(() -> StandIn.shows(warning)));
        assertEquals(activity.getString(R.string.trans0231), warning.getText().toString());
    }
}
