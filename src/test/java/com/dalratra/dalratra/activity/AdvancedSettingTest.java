/*
 * Tests the advanced settings screens against DeviceMesh, which is given a new mesh before each
 * test. Most tests call open to start AdvancedSettingActivity, tap one of its rows and wait until
 * the child screen has loaded. They then type into fields, save, wait for the screen to finish,
 * and open the same row again to check what was stored. pick runs a screen started for a result
 * and hands its answer back, settle waits out the loading popup, and screenText with collect lay
 * the window out at 1080 by 4000 and read the texts it shows.
 */
package com.dalratra.dalratra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalratra.dalratra.AccountScreens;
import com.dalratra.dalratra.DeviceMesh;
import com.dalratra.dalratra.StandIn;
import com.dalratra.dalratra.model.response.PortForward;
import com.dalratra.dalratra.view.SlideSwitch;
import com.realnett.wifi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.Consumer;
import java.util.function.Predicate;

import app.ipv6.SettingsFragment;
import app.mesh.nodewait.BaseActivity;

/** J60–J66: the advanced settings, from the Settings tab, stored on the stand-in and shown again. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedSettingTest {

    @Before
    public void setUp() {
        // A fresh mesh for every test, so values saved by one test are never read back by another.
        DeviceMesh.newMesh();
    }

    /** Opens a row of the advanced settings menu and waits until its screen shows what it loaded. */
    private static BaseActivity open(int row, Predicate<Activity> loaded) {
        // Each call builds a new menu, so reopening a row loads its screen again from the mesh
        // instead of reusing the earlier one.
        Activity menu = Robolectric.buildActivity(AdvancedSettingActivity.class).setup().get();
        menu.findViewById(row).performClick();
        BaseActivity screen = (BaseActivity) AccountScreens.next(menu);
        // StandIn idles while the predicate is tested again and again; if it never holds within
        // the wait, the test fails here.
        assertTrue(StandIn.idleUntil(() -> loaded.test(screen)));
        return screen;
    }

    /** Runs the main looper until the screen has dropped its loading popup: its request was answered. */
    private static void settle(BaseActivity screen) throws Exception {
        // loadingPopup is private to BaseActivity, so it is read by reflection. Looking it up on
        // BaseActivity itself finds it even though screen is a subclass.
        Field popup = BaseActivity.class.getDeclaredField("loadingPopup");
        popup.setAccessible(true);
        assertTrue(StandIn.idleUntil(() -> {
            try {
                return popup.get(screen) == null;
            } catch (IllegalAccessException e) {
                // Rethrown unchecked so that the lambda needs no throws clause.
                throw new IllegalStateException(e);
            }
        }));
    }

    /** Runs the screen that `from` started for a result, lets `act` use it, and hands its answer back. */
    private static void pick(Activity from, Consumer<Activity> act) throws Exception {
        // getNextStartedActivity takes the intent off the queue, so each call consumes one started
        // screen. If from started none, request is null and the next line throws.
        Intent request = shadowOf(from).getNextStartedActivity();
        // The picker is built from the same intent, so it sees the extras that from sent.
        Activity picker = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName())
                .asSubclass(Activity.class), request).setup().get();
        act.accept(picker);
        // act must have made the picker finish, so its result code and intent are final when they
        // are read.
        assertTrue(picker.isFinishing());
        // Hands the picker's answer to from's onActivityResult under the original request, as
        // returning from the screen would.
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void clickRow(ListView list, int position) {
        // The ListView rows are created first; without them performItemClick has no child at the
        // position.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(position);
    }

    /** The rows a list screen holds. */
    private static int rows(Activity a) {
        // A list whose adapter is not set yet, meaning it has not loaded, counts as zero rows.
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(R.id.recycle_list)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The first row of a list screen, laid out. */
    private static View row(Activity a) {
        // screenText is called for its layout: it measures and lays out the window, so the
        // RecyclerView has created its first child before getChildAt(0).
        screenText(a);
        return ((RecyclerView) a.findViewById(R.id.recycle_list)).getChildAt(0);
    }

    /** True when a list screen has loaded and shows that it holds nothing. */
    private static boolean empty(Activity a) {
        return shown(a, R.id.layout_no_content);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setText replaces the whole field at once, unlike appending one character at a time as
     * clonedWanMacIsStored does.
     */
    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static boolean shown(Activity a, int id) {
        // Only this view's own visibility counts; unlike isShown, the parents are not checked.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static SlideSwitch slide(Activity a, int id) {
        return (SlideSwitch) a.findViewById(id);
    }

    /** Confirms the dialog on screen with its confirm button. */
    private static void confirm(Activity a) {
        StandIn.tapDialog(a.getString(R.string.trans0024));
    }

    /** Lays the window out as a phone would and gives every text it shows. */
    private static String screenText(Activity a) {
        View root = a.getWindow().getDecorView();
        // The window gets a fixed 1080 width and a tall 4000 height with EXACTLY specs, so long
        // forms and lists have room to lay out their rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        StringBuilder all = new StringBuilder();
        collect(root, all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        // isShown checks the view and all its ancestors, so texts inside hidden groups are left
        // out even though the walk still goes into them.
        if (view instanceof TextView && view.isShown()) {
            all.append(((TextView) view).getText()).append('\n');
        }
        // The loop runs only for a ViewGroup; for any other view its condition fails at once and
        // nothing is visited.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), all);
        }
    }

    @Test
    public void settingsTabOpensAdvancedSettings() {
        // A bare FragmentActivity hosts SettingsFragment without the app's tab screen. commitNow
        // attaches it synchronously, so requireView works on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingsFragment settings = new SettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        settings.requireView().findViewById(R.id.layout_advanced_setting).performClick();
        assertEquals(AdvancedSettingActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ddnsAccountIsStored() throws Exception {
        // The DDNS screen counts as loaded once its service field is no longer empty.
        BaseActivity ddns = open(R.id.layout_ddns, a -> !text(a, R.id.text_services).isEmpty());
        // DDNS off hides its fields.
        assertFalse(ddns.findViewById(R.id.edit_domain).isShown());
        assertTrue(StandIn.shows(slide(ddns, R.id.switch_ddns)));
        slide(ddns, R.id.switch_ddns).performClick();
        assertTrue(StandIn.idleUntil(() -> StandIn.shows(ddns.findViewById(R.id.layout_services))));
        assertTrue(ddns.findViewById(R.id.edit_domain).isShown());
        ddns.findViewById(R.id.layout_services).performClick();
        // The service picker answers with whatever its layout_oray row stands for.
        pick(ddns, popup -> popup.findViewById(R.id.layout_oray).performClick());
        // 65 x's plus .example.org, 77 characters in all, is refused with the trans0228 toast and
        // the screen stays open; the shorter domain typed below is accepted.
        type(ddns, R.id.edit_domain, "x".repeat(65) + ".example.org");
        type(ddns, R.id.edit_username, "ddns-user");
        type(ddns, R.id.edit_password, "ddns-pass");
        ddns.findViewById(R.id.text_save).performClick();
        assertEquals(ddns.getString(R.string.trans0228), ShadowToast.getTextOfLatestToast());
        assertFalse(ddns.isFinishing());

        // Only the domain changes; the service, user name and password stay as already set.
        type(ddns, R.id.edit_domain, "home.example.org");
        ddns.findViewById(R.id.text_save).performClick();
        assertTrue(StandIn.idleUntil(ddns::isFinishing));

        BaseActivity again = open(R.id.layout_ddns, a -> !text(a, R.id.text_services).isEmpty());
        assertTrue(slide(again, R.id.switch_ddns).getState());
        // The reopened screen shows the service picked earlier under its trans0438 label.
        assertEquals(again.getString(R.string.trans0438), text(again, R.id.text_services));
        assertEquals("home.example.org", text(again, R.id.edit_domain));
        assertEquals("ddns-user", text(again, R.id.edit_username));
        // Nothing changed yet, so there is nothing to save.
        assertFalse(again.findViewById(R.id.text_save).isEnabled());
    }

    @Test
    public void dhcpPoolIsStored() throws Exception {
        // Loaded once the gateway field is filled; a fresh mesh gives 10.10.0.1.
        BaseActivity dhcp = open(R.id.layout_dhcp, a -> !text(a, R.id.edit_text_ip).isEmpty());
        assertEquals("10.10.0.1", text(dhcp, R.id.edit_text_ip));
        type(dhcp, R.id.text_start_ip, "10.20.0.50");
        dhcp.findViewById(R.id.text_save).performClick();
        assertEquals(dhcp.getString(R.string.trans0231), text(dhcp, R.id.text_ip_start_invalid));
        type(dhcp, R.id.text_start_ip, "10.10.0.150");
        // A start of .150 above an end of .120 is refused under the end field with trans0472, and
        // no confirm dialog opens.
        type(dhcp, R.id.text_end_ip, "10.10.0.120");
        dhcp.findViewById(R.id.text_save).performClick();
        assertTrue(shown(dhcp, R.id.text_ip_end_invalid));
        assertEquals(dhcp.getString(R.string.trans0472), text(dhcp, R.id.text_ip_end_invalid));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        type(dhcp, R.id.text_start_ip, "10.10.0.50");
        type(dhcp, R.id.text_end_ip, "10.10.0.99");
        dhcp.findViewById(R.id.edit_text_release_time).performClick();
        // Row 4 is the fifth lease. Its label is read back from the field instead of being written
        // here, so the check does not depend on the row texts.
        pick(dhcp, lease -> clickRow(lease.findViewById(R.id.list_release_time), 4));
        String day = text(dhcp, R.id.edit_text_release_time);
        dhcp.findViewById(R.id.text_save).performClick();
        // The DHCP save asks for confirmation; the screen finishes only after the confirm button
        // is tapped.
        confirm(dhcp);
        assertTrue(StandIn.idleUntil(dhcp::isFinishing));

        BaseActivity again = open(R.id.layout_dhcp, a -> !text(a, R.id.edit_text_ip).isEmpty());
        assertEquals("10.10.0.50", text(again, R.id.text_start_ip));
        assertEquals("10.10.0.99", text(again, R.id.text_end_ip));
        assertEquals(day, text(again, R.id.edit_text_release_time));
    }

    @Test
    public void dmzHostIsStored() {
        // Loaded when the address row is INVISIBLE, as it is while DMZ is off on a fresh mesh.
        BaseActivity dmz = open(R.id.layout_dmz, a -> a.findViewById(R.id.layout_dmz_ip).getVisibility() == View.INVISIBLE);
        assertFalse(dmz.findViewById(R.id.ipEdit_dmz_ip).isShown());
        slide(dmz, R.id.switch_dmz).performClick();
        assertTrue(dmz.findViewById(R.id.ipEdit_dmz_ip).isShown());
        type(dmz, R.id.ipEdit_dmz_ip, "127.0.0.9");
        dmz.findViewById(R.id.text_save).performClick();
        assertTrue(shown(dmz, R.id.text_invalid_ip));
        assertEquals(dmz.getString(R.string.trans0231), text(dmz, R.id.text_invalid_ip));
        assertFalse(dmz.isFinishing());

        type(dmz, R.id.ipEdit_dmz_ip, "10.10.0.123");
        dmz.findViewById(R.id.text_save).performClick();
        assertTrue(StandIn.idleUntil(dmz::isFinishing));

        BaseActivity again = open(R.id.layout_dmz, a -> !text(a, R.id.ipEdit_dmz_ip).isEmpty());
        assertTrue(slide(again, R.id.switch_dmz).getState());
        assertEquals("10.10.0.123", text(again, R.id.ipEdit_dmz_ip));
    }

    @Test
    public void clonedWanMacIsStored() {
        // The WAN screen uses the same id as the menu row for its address row, which is INVISIBLE
        // while cloning is off.
        BaseActivity wan = open(R.id.layout_mac_address, a -> a.findViewById(R.id.layout_mac_address).getVisibility() == View.INVISIBLE);
        assertFalse(slide(wan, R.id.switch_mac).getState());
        assertFalse(wan.findViewById(R.id.edit_mac_address).isShown());
        slide(wan, R.id.switch_mac).performClick();
        assertTrue(wan.findViewById(R.id.edit_mac_address).isShown());
        // Typed one at a time, the pair gets its colon and a character that is no hex digit is dropped.
        EditText mac = wan.findViewById(R.id.edit_mac_address);
        for (char typed : "aaZ".toCharArray()) {
            mac.getText().append(typed);
        }
        assertEquals("aa:", mac.getText().toString());
        // An address whose first byte is 01 brings up the error row; the one below, starting with
        // 02, is accepted.
        type(wan, R.id.edit_mac_address, "01:11:22:33:44:55");
        wan.findViewById(R.id.text_save).performClick();
        assertTrue(shown(wan, R.id.text_mac_address_error));

        type(wan, R.id.edit_mac_address, "02:AA:BB:CC:DD:EE");
        wan.findViewById(R.id.text_save).performClick();
        confirm(wan);
        assertTrue(StandIn.idleUntil(wan::isFinishing));

        BaseActivity again = open(R.id.layout_mac_address, a -> !text(a, R.id.edit_mac_address).isEmpty());
        assertTrue(slide(again, R.id.switch_mac).getState());
        // Compared without regard to case, so the stored address may come back in upper or lower
        // case.
        assertTrue("02:AA:BB:CC:DD:EE".equalsIgnoreCase(text(again, R.id.edit_mac_address)));
    }

    @Test
    public void reservedIpIsStored() throws Exception {
        // A fresh mesh has no reservations, so the list must show its empty state before Add is
        // tapped.
        BaseActivity list = open(R.id.layout_mac_ip, AdvancedSettingTest::empty);
        list.findViewById(R.id.text_add).performClick();
        Activity detail = AccountScreens.next(list);
        detail.findViewById(R.id.layout_devices).performClick();
        pick(detail, joined -> {
            ListView devices = joined.findViewById(R.id.list_devices);
            // The joined-device list loads asynchronously; row 0 is clicked only once it holds at
            // least one entry.
            assertTrue(StandIn.idleUntil(() -> devices.getAdapter().getCount() > 0));
            clickRow(devices, 0);
        });
        // Picking a device fills both the MAC field and an address in 10.10.0.x.
        assertTrue(text(detail, R.id.edit_text_ip).startsWith("10.10.0."));
        type(detail, R.id.edit_text_ip, "0.10.0.150");
        detail.findViewById(R.id.text_save_rsvdip).performClick();
        assertTrue(shown(detail, R.id.text_invalid_ip));
        assertFalse(detail.isFinishing());

        // The MAC that the picked device filled in is kept, to be found in the list later.
        String mac = text(detail, R.id.edit_text_mac);
        type(detail, R.id.edit_text_ip, "10.10.0.150");
        detail.findViewById(R.id.text_save_rsvdip).performClick();
        assertTrue(StandIn.idleUntil(detail::isFinishing));

        list = open(R.id.layout_mac_ip, a -> rows(a) > 0);
        String shown = screenText(list);
        // On failure the whole screen text becomes the message.
        assertTrue(shown, shown.contains("10.10.0.150") && shown.contains(mac));
        // With rows on screen, Add is the bottom control.
        assertTrue(StandIn.shows(list.findViewById(R.id.text_done)));
        list.findViewById(R.id.text_done).performClick();
        // With rows present, text_done opens MacIpDetailActivity to add another entry.
        assertEquals(MacIpDetailActivity.class, AccountScreens.next(list).getClass());
    }

    @Test
    @Config(qualifiers = "h780dp") // a phone's height: the form is taller than the default 470dp screen
    public void portForwardIsAddedEditedSwitchedAndDeleted() throws Exception {
        BaseActivity list = open(R.id.layout_port_forward, AdvancedSettingTest::empty);
        list.findViewById(R.id.text_add).performClick();
        Activity add = AccountScreens.next(list);
        type(add, R.id.edit_text_name, "web");
        type(add, R.id.edit_text_wan_port_from, "8090");
        type(add, R.id.edit_text_local_ip, "10.10.0.101");
        type(add, R.id.edit_text_local_port_from, "80");
        type(add, R.id.edit_text_local_port_to, "80");
        // Every field except the WAN end port is filled, and Save stays disabled.
        assertFalse(add.findViewById(R.id.text_save).isEnabled());
        // 8080 is below the WAN start of 8090 and is refused with trans0471; equal start and end
        // of 8090 then pass.
        type(add, R.id.edit_text_wan_port_to, "8080");
        add.findViewById(R.id.text_save).performClick();
        assertEquals(add.getString(R.string.trans0471), text(add, R.id.text_invalid_wan_port));
        type(add, R.id.edit_text_wan_port_to, "8090");
        assertTrue(StandIn.shows(add.findViewById(R.id.layout_protocol)));
        add.findViewById(R.id.layout_protocol).performClick();
        // UDP is picked instead of the form's default, which newPortForwardKeepsTheShownProtocol
        // checks on its own.
        pick(add, popup -> popup.findViewById(R.id.layout_udp).performClick());
        add.findViewById(R.id.text_save).performClick();
        assertTrue(StandIn.idleUntil(add::isFinishing));

        list = open(R.id.layout_port_forward, a -> rows(a) > 0);
        assertTrue(screenText(list).contains("web"));
        row(list).performClick();
        Activity edit = AccountScreens.next(list);
        assertEquals("UDP", text(edit, R.id.text_protocol_type));
        // The mesh's stored entry also reads UDP, not only the edit screen.
        assertTrue(DeviceMesh.call("mesh.portfw.get", "{}").contains("\"protocol\": \"UDP\""));
        type(edit, R.id.edit_text_name, "web2");
        edit.findViewById(R.id.text_save).performClick();
        assertTrue(StandIn.idleUntil(edit::isFinishing));

        list = open(R.id.layout_port_forward, a -> rows(a) > 0);
        assertTrue(screenText(list).contains("web2"));
        // The row's switch carries its PortForward as its tag; the wait ends when that entry's
        // enabled flag differs from was.
        SlideSwitch onOff = row(list).findViewById(R.id.image_port_switch);
        boolean was = onOff.getState();
        onOff.performClick();
        assertTrue(StandIn.idleUntil(() -> ((PortForward) onOff.getTag()).isEnabled() != was));

        list = open(R.id.layout_port_forward, a -> rows(a) > 0);
        screenText(list);
        // The reopened list must show the flipped state, so the change was stored and not only
        // shown.
        assertEquals(!was, ((SlideSwitch) row(list).findViewById(R.id.image_port_switch)).getState());
        // A long press makes text_done appear; tapping it deletes the row, and the wait below ends
        // when the list is empty.
        row(list).performLongClick();
        assertTrue(StandIn.shows(list.findViewById(R.id.text_done)));
        list.findViewById(R.id.text_done).performClick();
        // deleting is a separate variable because list is reassigned in this method, and a lambda
        // can only capture an effectively final local.
        BaseActivity deleting = list;
        assertTrue(StandIn.idleUntil(() -> rows(deleting) == 0));
        // Reopening must show the empty state again, so the delete reached the mesh.
        open(R.id.layout_port_forward, AdvancedSettingTest::empty);
    }

    @Test
    public void newPortForwardKeepsTheShownProtocol() throws Exception {
        BaseActivity list = open(R.id.layout_port_forward, AdvancedSettingTest::empty);
        list.findViewById(R.id.text_add).performClick();
        Activity add = AccountScreens.next(list);
        type(add, R.id.edit_text_name, "ssh");
        type(add, R.id.edit_text_wan_port_from, "2222");
        type(add, R.id.edit_text_wan_port_to, "2222");
        type(add, R.id.edit_text_local_ip, "10.10.0.102");
        type(add, R.id.edit_text_local_port_from, "22");
        type(add, R.id.edit_text_local_port_to, "22");
        add.findViewById(R.id.text_save).performClick();
        assertTrue(StandIn.idleUntil(add::isFinishing));
        assertTrue(DeviceMesh.call("mesh.portfw.get", "{}").contains("\"protocol\": \"TCP&UDP\""));
    }

    @Test
    public void upnpIsSwitchedOffAndOn() throws Exception {
        // UPnP is on for a fresh mesh, so open waits for the switch to read on.
        BaseActivity upnp = open(R.id.layout_upnp, a -> slide(a, R.id.switch_upnp).getState());
        assertEquals(upnp.getString(R.string.label_layout_upnp), StandIn.title(upnp));
        slide(upnp, R.id.switch_upnp).performClick();
        // Waits until the switch change has been answered, so the next open reads the stored
        // value.
        settle(upnp);
        // Counts as loaded at once; settle then waits for the screen's own read before the state
        // is checked.
        upnp = open(R.id.layout_upnp, a -> true);
        settle(upnp);
        assertFalse(slide(upnp, R.id.switch_upnp).getState());
        slide(upnp, R.id.switch_upnp).performClick();
        settle(upnp);
        // The final open passes only once the switch reads on again.
        open(R.id.layout_upnp, a -> slide(a, R.id.switch_upnp).getState());
    }
}
