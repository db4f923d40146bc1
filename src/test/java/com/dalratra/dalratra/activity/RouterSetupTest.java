package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.manager.UtilsManager;
import com.dalratra.dalratra.FactoryRouter;
import com.dalratra.dalratra.StandIn;
import com.realnett.wifi.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Router setup and binding (J19–J21) from the setup home, against the stand-in router and cloud. */
@RunWith(RobolectricTestRunner.class)
public class RouterSetupTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        FactoryRouter.resetRouter();
        FactoryRouter.cable("connected");
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Leaves the shared stand-in router as the other test classes find it: factory state, WAN up. */
    @AfterClass
    public static void tearDown() throws Exception {
        FactoryRouter.resetRouter();
        FactoryRouter.cable("connected");
    }

    /** J19: a new gateway gets its Wi-Fi, admin password and static internet, then is bound; home opens. */
    @Test
    public void addsAFactoryStateGatewayAndBindsIt() throws Exception {
        String cookie = FactoryRouter.logInNewAccount();
        Activity internet = setUpUntilInternet(R.id.layout_static_ip);
        StandIn.idleUntil(() -> internet.findViewById(R.id.edit_text_ip) != null);
        type(internet, R.id.edit_text_ip, "10.0.0.20");
        type(internet, R.id.edit_text_mask, "255.255.255.0");
        type(internet, R.id.edit_text_gateway, "10.0.0.1");
        type(internet, R.id.edit_text_dns, "10.0.0.1");
        click(internet, R.id.text_save);
        bindsAndOpensHome(cookie);
    }

    /** J19 with DHCP internet: the router stores a DHCP WAN and home opens with the new mesh. */
    @Test
    public void addsAGatewayWithDhcpInternet() throws Exception {
        String cookie = FactoryRouter.logInNewAccount();
        Activity internet = setUpUntilInternet(R.id.layout_dynamic_ip);
        assertTrue(StandIn.shows(internet.findViewById(R.id.text_save)));
        click(internet, R.id.text_save);
        bindsAndOpensHome(cookie);
        assertEquals("dhcp", FactoryRouter.wan(cookie).getString("type"));
    }

    /** J19 with PPPoE internet and manual DNS: the router stores the PPPoE account and DNS; home opens with the new mesh. */
    @Test
    public void addsAGatewayWithPppoeInternet() throws Exception {
        String cookie = FactoryRouter.logInNewAccount();
        Activity internet = setUpUntilInternet(R.id.layout_pppoe);
        StandIn.idleUntil(() -> internet.findViewById(R.id.edit_text_account) != null);
        EditText account = internet.findViewById(R.id.edit_text_account);
        EditText password = internet.findViewById(R.id.edit_text_password);
        // Empty, the shown fields name what goes in them.
        assertTrue(account.isShown() && account.getText().length() == 0 && "Account".contentEquals(account.getHint())
                && password.isShown() && password.getText().length() == 0 && "Password".contentEquals(password.getHint()));
        // Fresh, the DNS row reads Automatic DNS and the DNS fields are hidden until Manual DNS is chosen.
        assertEquals(internet.getString(R.string.trans0399), ((TextView) internet.findViewById(R.id.text_dns_type)).getText().toString());
        assertFalse(internet.findViewById(R.id.layout_dns).isShown() || internet.findViewById(R.id.layout_dns_optional).isShown());
        type(internet, R.id.edit_text_account, "isp-user");
        type(internet, R.id.edit_text_password, "isp-pass");
        click(internet, R.id.layout_dns_configuration);
        Intent request = next(DnsConfigurationPopupActivity.class);
        Activity popup = Robolectric.buildActivity(DnsConfigurationPopupActivity.class, request).setup().get();
        StandIn.rowLabelled(popup, R.string.trans0400).performClick();
        shadowOf(internet).receiveResult(request, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(internet.findViewById(R.id.edit_text_dns).isShown());
        type(internet, R.id.edit_text_dns, "9.9.9.9");
        assertTrue(StandIn.shows(internet.findViewById(R.id.text_save)));
        click(internet, R.id.text_save);
        bindsAndOpensHome(cookie);
        JSONObject wan = FactoryRouter.wan(cookie);
        assertEquals("pppoe", wan.getString("type"));
        assertEquals("isp-user", wan.getJSONObject("pppoe").getString("account"));
        assertEquals("9.9.9.9", wan.getJSONObject("pppoe").getJSONArray("dns").getString(0));
    }

    /** J20: a configured router refuses a wrong admin password and binds with the right one. */
    @Test
    public void bindsAConfiguredRouterWithItsAdminPassword() throws Exception {
        String cookie = FactoryRouter.logInNewAccount();
        FactoryRouter.setUpRouter("admin-pw-20");
        click(onRouterWifi(Robolectric.buildActivity(AddRouterStepTwoActivity.class).setup().get()), R.id.text_done);
        Activity bind = open(BindRouterActivity.class);
        type(bind, R.id.edit_text_admin_password, "not-the-password");
        assertTrue(StandIn.shows(bind.findViewById(R.id.text_bind)));
        click(bind, R.id.text_bind);
        String refused = bind.getString(R.string.trans0224);
        assertTrue(StandIn.idleUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(app).getNextStartedActivity());
        type(bind, R.id.edit_text_admin_password, "admin-pw-20");
        click(bind, R.id.text_bind);
        next(HomeActivity.class);
        assertEquals(1, FactoryRouter.meshCount(cookie));
    }

    /** J21: unbinding the router from the settings tab returns to the setup home. */
    @Test
    public void unbindingReturnsToTheSetupHome() throws Exception {
        String cookie = FactoryRouter.logInNewAccount();
        FactoryRouter.setUpRouter("admin-pw-21");
        FactoryRouter.bind(cookie, "admin-pw-21");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        UtilsManager utils = UtilsManager.Companion.getInstance(home);
        assertTrue(StandIn.idleUntil(() -> utils.getMeshCount() == 1 && !utils.getShownMeshId().isEmpty()));
        assertTrue(StandIn.idleUntil(() -> StandIn.shows(home.findViewById(R.id.layout_setting))));
        click(home, R.id.layout_setting);
        assertTrue(StandIn.idleUntil(() -> home.findViewById(R.id.layout_unbind_router) != null));
        click(home, R.id.layout_unbind_router);
        StandIn.tapDialog(home.getString(R.string.trans0106));
        next(InitialActivity.class);
        assertEquals(0, FactoryRouter.meshCount(cookie));
    }

    /** The reset button brings back the factory Wi-Fi: after a setup, the next setup form shows the router's own name. */
    @Test
    public void resetBringsBackTheFactoryWifi() throws Exception {
        JSONObject band = new JSONObject().put("ssid", "Setup-Net");
        StandIn.call(StandIn.ROUTER, "mesh.config.update", new JSONObject().put("config", new JSONObject().put("wifi",
                new JSONObject().put("ssid", "Setup-Net").put("bands", new JSONObject().put("2.4G", band).put("5G", band)))), null);
        FactoryRouter.resetRouter();
        Activity settings = Robolectric.buildActivity(InitialRouterSettingsActivity.class).setup().get();
        assertTrue(StandIn.idleUntil(() -> settings.findViewById(R.id.text_wifi_name) != null
                && "Home-WiFi".contentEquals(((EditText) settings.findViewById(R.id.text_wifi_name)).getText())));
    }

    /** The setup form refuses a Wi-Fi password that is too short, with its message, and goes nowhere. */
    @Test
    public void refusesAShortWifiPassword() {
        Activity settings = Robolectric.buildActivity(InitialRouterSettingsActivity.class).setup().get();
        assertTrue(StandIn.idleUntil(() -> settings.findViewById(R.id.text_wifi_name) != null));
        type(settings, R.id.text_wifi_name, "Setup-Net");
        type(settings, R.id.text_password, "short");
        click(settings, R.id.button_done);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The password must be"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Joins the phone to the router's Wi-Fi as the system reports it; step two then offers Done. */
    private Activity onRouterWifi(Activity stepTwo) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home-WiFi");
        shadowOf((WifiManager) app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        TextView done = stepTwo.findViewById(R.id.text_done);
        assertTrue(StandIn.idleUntil(() -> done.getVisibility() == View.VISIBLE));
        assertTrue(((TextView) stepTwo.findViewById(R.id.textview_current_wifi)).getText().toString().endsWith("Home-WiFi"));
        return stepTwo;
    }

    /**
     * Sets the cable-less factory router up from the setup home (Wi-Fi, admin password), reaches the
     * internet settings from the abnormal-WAN screen and picks this type row; the internet screen.
     */
    private Activity setUpUntilInternet(int typeRow) {
        FactoryRouter.cable("unlinked");
        Activity initial = Robolectric.buildActivity(InitialActivity.class).setup().get();
        initial.findViewById(R.id.layout_device1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity stepOne = open(AddRouterStepOneActivity.class);
        assertTrue(StandIn.shows(stepOne.findViewById(R.id.text_next)));
        click(stepOne, R.id.text_next);
        click(onRouterWifi(open(AddRouterStepTwoActivity.class)), R.id.text_done);

        Activity settings = open(InitialRouterSettingsActivity.class);
        StandIn.idleUntil(() -> settings.findViewById(R.id.text_wifi_name) != null);
        type(settings, R.id.text_wifi_name, "Setup-Net");
        type(settings, R.id.text_password, "setup-secret");
        click(settings, R.id.button_done);
        open(BindCheckWanStatusPopupActivity.class); // it shows the WAN status 2 s after the answer
        StandIn.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        click(open(BindNetworkAbnormalActivity.class), R.id.text_modify_setting);

        Activity internet = open(InternetSettingActivity.class);
        StandIn.idleUntil(() -> internet.findViewById(R.id.layout_dynamic_enter) != null);
        assertTrue(StandIn.shows(internet.findViewById(R.id.layout_dynamic_enter)));
        click(internet, R.id.layout_dynamic_enter);
        Intent pick = next(InternetSettingsActivity.class);
        Activity picker = Robolectric.buildActivity(InternetSettingsActivity.class, pick).setup().get();
        assertTrue(StandIn.shows(picker.findViewById(typeRow)));
        click(picker, typeRow);
        shadowOf(internet).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return internet;
    }

    /** The success screen after the saved WAN offers Done, which opens home with the account's one new mesh. */
    private void bindsAndOpensHome(String cookie) {
        Activity success = open(BindInternetSettingSuccessfulActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(StandIn.idleUntil(() -> success.findViewById(R.id.text_done).getVisibility() == View.VISIBLE));
        click(success, R.id.text_done);
        next(HomeActivity.class);
        assertEquals(1, FactoryRouter.meshCount(cookie));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The next screen of this class the app starts, waiting for the stand-in's answers. */
    private Intent next(Class<? extends Activity> screen) {
        Intent found = StandIn.awaitStarted(screen);
        assertNotNull(screen.getSimpleName() + " not started", found);
        return found;
    }

    private <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, next(screen)).setup().get();
    }
}
