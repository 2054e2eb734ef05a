/*
 * Checks, case by case, the reading and writing of stored settings, version comparison against the
 * running version, date and text helpers, who an order's customer is, and how fetched orders fall
 * into the OrderList groups.
 */
package com.calvivan.merchant;

import static com.calvivan.merchant.StandIns.*;
import static org.junit.jupiter.api.Assertions.*;

import com.calvivan.merchant.helper.CommonHelper;
import com.calvivan.merchant.model.Order;
import com.calvivan.merchant.model.OrderList;
import com.calvivan.merchant.model.SettingModel;
import com.calvivan.merchant.repository.OrderRepository;
import com.calvivan.merchant.utils.LocalStorage;
import com.calvivan.merchant.utils.SettingsUtils;
import com.calvivan.merchant.utils.VersionComparator;

import java.util.List;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: settings, versions, times, customers and order grouping. */
class RulesTest {

    @Test
    void settingsReadBackWithTheirDefaultsAndIsKeys() throws Exception {
        LocalStorage storage = signedInAtStore();
        // only the settings go, so the home page of the test run keeps its sign-in meanwhile
        Preferences.userNodeForPackage(Main.class).remove(LocalStorage.KEY_SETTINGS);
        // With the settings key gone, defaults apply: auto print on and receipt type Both.
        SettingModel defaults = SettingsUtils.getSettings();
        assertTrue(defaults.isAutoPrintOrder());
        assertFalse(SettingsUtils.getSettingsWithBGPChangedStatus(false).isShowEatInOrders());
        assertEquals("Both", defaults.getReceiptType());

        // Stored keys carry the is prefix of the boolean getters.
        storage.putString(LocalStorage.KEY_SETTINGS, "{\"receiptType\":\"Kitchen\",\"isShowCancelledOrders\":true,\"isShowEatInOrders\":true}");
        SettingModel stored = SettingsUtils.getSettings();
        assertEquals("Kitchen", stored.getReceiptType());
        assertTrue(stored.isShowCancelledOrders() && stored.isShowEatInOrders());
        // Once settings are stored, a key missing from them reads false, even where the default is
        // true; the front receipt count still reads 1.
        assertFalse(stored.isAutoPrintOrder());
        assertEquals(1, stored.getNumberOfFrontReceipt());
        assertTrue(SettingsUtils.convertSettingsToJSON(stored).getBoolean("isShowCancelledOrders"));
        assertTrue(SettingsUtils.convertSettingsToJSON(stored).getBoolean("isShowEatInOrders"));
        // Compare with the call above: here both the argument and the stored eat-in flag are true.
        assertTrue(SettingsUtils.getSettingsWithBGPChangedStatus(true).isShowEatInOrders());
    }

    @Test
    void versionsCompareNumberByNumber() {
        // These results hold only while APP_VERSION is 7.1.5: 1 < 2 gives -1 at the second part,
        // and 5 < 10 gives -1 at the third, since parts compare as numbers, not text.
        assertEquals(-1, VersionComparator.compareVersions("7.2.0"));
        assertEquals(-1, VersionComparator.compareVersions("7.1.10"));
        assertEquals(0, VersionComparator.compareVersions("7.1.5"));
        // The missing third part of 7.1 counts as 0, and 5 > 0 gives 1.
        assertEquals(1, VersionComparator.compareVersions("7.1"));
    }

    @Test
    void extraMinutesRollOverMidnightIntoTheNextYear() {
        // 23:45 plus 30 minutes passes midnight, so day, month and year all roll over.
        assertEquals("2027-01-01 00:15:00", CommonHelper.addExtraTime("30", "2026-12-31 23:45:00"));
    }

    @Test
    void leapYearsAndLineBreaksFollowTheCalendarAndTheLineLength() {
        // 2000 is divisible by 400, so it is leap; 1900 is divisible by 100 only, so it is not.
        assertTrue(CommonHelper.isLeapYear("2024") && CommonHelper.isLeapYear("2000"));
        assertFalse(CommonHelper.isLeapYear("2026") || CommonHelper.isLeapYear("1900"));
        // Words keep their trailing space and a line breaks once it reaches 6 characters: aa bb
        // with its space is exactly 6.
        assertEquals("aa bb \ncc dd \nee ", CommonHelper.breakText("aa bb cc dd ee", 6));
    }

    @Test
    void theCustomerIsTheUserOrElseTheGuestOrNoneForEatIn() throws Exception {
        signedInAtStore();
        OrderRepository orders = new OrderRepository();
        assertEquals("Anna Lee", orders.getOrderById(101).getDetails().getUser().getFullName());
        assertEquals(21, orders.getOrderById(101).getUserId());
        Order.User guest = orders.getOrderById(102).getDetails().getUser();
        assertEquals("Sam Guest", guest.getFullName());
        assertEquals("07700900003", guest.getTelephone());
        // Order 105 is eat-in and has no customer at all.
        assertNull(orders.getOrderById(105).getDetails().getUser());
    }

    @Test
    void ordersAreGroupedByStatusAndOthersLeftOut() throws Exception {
        signedInAtStore();
        int pending = placeOrder("{\"status\":\"pending\"}").getInt("id");
        int notPaid = placeOrder("{\"status\":\"Awaiting Payment\"}").getInt("id");
        int cancelled = placeOrder("{\"status\":\"Cancelled\"}").getInt("id");
        int refunded = placeOrder("{\"status\":\"Refunded\"}").getInt("id");
        OrderList grouped = new OrderRepository().getOrders("1");
        List<List<Order>> groups = List.of(grouped.getPendingOrders(), grouped.getAcceptedOrders(),
                grouped.getCancelledOrders(), grouped.getNotPaidOrders());
        List<List<Integer>> ids = groups.stream()
                .map(g -> g.stream().map(Order::getOrderId).collect(Collectors.toList())).collect(Collectors.toList());
        // Awaiting Payment lands in the fourth list, not-paid, and Cancelled in the third.
        assertTrue(ids.get(0).contains(pending) && ids.get(3).contains(notPaid) && ids.get(2).contains(cancelled));
        assertEquals(1, ids.stream().filter(g -> g.contains(pending)).count());
        // A Refunded order is in no list.
        assertTrue(ids.stream().noneMatch(g -> g.contains(refunded)));
    }
}
