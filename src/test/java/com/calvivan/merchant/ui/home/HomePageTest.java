package com.calvivan.merchant.ui.home;

import static com.calvivan.merchant.StandIns.*;
import static com.calvivan.merchant.ui.home.Rows.ids;
import static org.junit.jupiter.api.Assertions.*;

import com.calvivan.merchant.Main;
import com.calvivan.merchant.constant.Endpoint;
import com.calvivan.merchant.model.Order;
import com.calvivan.merchant.model.OrderList;
import com.calvivan.merchant.model.TableBooking;
import com.calvivan.merchant.model.TableBookingList;
import com.calvivan.merchant.repository.OrderRepository;
import com.calvivan.merchant.repository.TableBookingRepository;
import com.calvivan.merchant.ui.common.ShimmerPanel;
import com.calvivan.merchant.utils.LocalStorage;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs J4, J6, J7 and J8: the home page's order and booking tabs, the filter and the Z report. */
class HomePageTest {
    private HomePage home;

    @BeforeEach
    void open() throws Exception {
        home = Rows.home();
    }

    /**
     * Keeps list order, so comparing with a tab's ids also checks the order of its rows.
     */
    private static List<Integer> idsOf(List<Order> orders, Predicate<Order> which) {
        return orders.stream().filter(which).map(Order::getOrderId).collect(Collectors.toList());
    }

    /** Waits for the orders tab to show these rows; a reload may still be under way. */
    private void shows(String tab, List<Integer> expected) throws InterruptedException {
        await(() -> ids(home.ordersPanel, tab), expected::equals);
    }

    private static double total(List<Order> orders) {
        // Totals are held as strings and parsed before summing, e.g. "12.50" and "7.25" give
        // 19.75.
        return orders.stream().mapToDouble(o -> Double.parseDouble(o.getTotal())).sum();
    }

    @Test
    void fillsTheOrderTabsByStatusForTheChosenDaysWithTheAcceptedTotal() throws Exception {
        int id = placeOrder("{}").getInt("id");
        List<ShimmerPanel> shimmers = new ArrayList<>();
        // The shimmer placeholders are collected in the same EDT call that starts the reload,
        // while they are still in the panel.
        onEdt(() -> {
            home.ordersPanel.loadOrders("1", false);
            shimmers.addAll(all(home.ordersPanel, ShimmerPanel.class));
        });
        await(() -> ids(home.ordersPanel, "Pending"), ids -> ids.contains(id));
        // ShimmerPanel's timer is private, so it is read by reflection to check that every
        // placeholder stopped once the orders arrived.
        Field timer = ShimmerPanel.class.getDeclaredField("timer");
        timer.setAccessible(true);
        assertFalse(shimmers.isEmpty());
        for (ShimmerPanel shimmer : shimmers) {
            assertFalse(((Timer) timer.get(shimmer)).isRunning());
        }

        OrderList expected = new OrderRepository().getOrders("1");
        Predicate<Order> eatIn = o -> o.getOrderType().equals("eat_in");
        shows("Pending", idsOf(expected.getPendingOrders(), o -> true));
        // signedInAtStore turns isShowEatInOrders on, so accepted eat-in orders go to their own
        // tab and Accepted keeps the rest.
        shows("Accepted", idsOf(expected.getAcceptedOrders(), eatIn.negate()));
        shows("Eat-in", idsOf(expected.getAcceptedOrders(), eatIn));
        shows("Cancelled", idsOf(expected.getCancelledOrders(), o -> true));
        shows("Not Paid", idsOf(expected.getNotPaidOrders(), o -> true));
        List<Order> accepted = expected.getAcceptedOrders().stream().filter(eatIn.negate()).collect(Collectors.toList());
        // Only non-eat-in accepted orders count toward the total, e.g. a sum of 19.75 must read
        // Total: £19.75.
        assertEquals(String.format("Total: £%.2f", total(accepted)), Header.totalLabel.getText());

        JComboBox<?> days = all(home.header, JComboBox.class).get(0);
        onEdt(() -> days.setSelectedIndex(1));
        // The test expects the second days choice to keep order 108 and drop order 109; the first
        // choice is selected again afterwards for later tests.
        await(() -> ids(home.ordersPanel, "Accepted"), ids -> ids.contains(108) && !ids.contains(109));
        onEdt(() -> days.setSelectedIndex(0));
    }

    @Test
    void withoutStoreInfoOrTheMiddleTabsTheOrdersAndHeaderStillBuild() throws Exception {
        // The Cancelled and Not Paid tabs are turned off, and the store info is removed from the
        // Preferences node of Main's package, to show that the header and orders panel still
        // build.
        settings(new JSONObject().put("isShowCancelledOrders", false).put("showNotPaidOrders", false)
                .put("isShowEatInOrders", true).put("autoPrintOrder", false).put("autoPrintTableBooking", false));
        Preferences.userNodeForPackage(Main.class).remove(LocalStorage.KEY_STORE_INFO);
        // Header.totalLabel is static, so the home page's label is saved here and restored in
        // finally after the new Header and panel are built.
        JLabel homeTotal = Header.totalLabel;
        List<OrdersPanel> built = new ArrayList<>();
        try {
            onEdt(() -> new Header(home, null, null, null));
            onEdt(() -> built.add(new OrdersPanel()));
            OrdersPanel panel = built.get(0);
            List<Order> accepted = new OrderRepository().getOrders("1").getAcceptedOrders();
            // The new panel's Eat-in tab must still match the repository's accepted eat-in orders.
            await(() -> ids(panel, "Eat-in"), idsOf(accepted, o -> o.getOrderType().equals("eat_in"))::equals);
            await(() -> Header.totalLabel.getText(), text -> text.startsWith("Total: £"));
        } finally {
            Header.totalLabel = homeTotal;
        }
    }

    @Test
    void filtersTheAcceptedOrdersToCashDeliveriesWithTheirTotal() throws Exception {
        // An online-paid order and a collection order are added, so that the cash-delivery filter
        // has rows to drop.
        placeOrder("{\"status\":\"Accepted\",\"payment_method\":\"online\"}");
        placeOrder("{\"status\":\"Accepted\",\"order_type\":\"collection\"}");
        List<Order> accepted = new OrderRepository().getOrders("1").getAcceptedOrders().stream()
                .filter(o -> !o.getOrderType().equals("eat_in")).collect(Collectors.toList());
        onEdt(() -> home.ordersPanel.loadOrders("1", false));
        shows("Accepted", idsOf(accepted, o -> true));

        click(Header.totalLabel);
        all(dialog("Filter Orders"), JRadioButton.class).stream()
                .filter(b -> b.getText().equals("Cash Orders") || b.getText().equals("Delivery Orders"))
                .forEach(b -> SwingUtilities.invokeLater(() -> b.setSelected(true)));
        press("Filter Orders", "OK");

        // Only orders paid in cash and delivered may stay, and the total is recomputed over them
        // alone.
        List<Order> cashDeliveries = accepted.stream()
                .filter(o -> o.getPaymentMethod().equals("cash") && o.getOrderType().equals("delivery")).collect(Collectors.toList());
        shows("Accepted", idsOf(cashDeliveries, o -> true));
        assertEquals(String.format("Total: £%.2f", total(cashDeliveries)), Header.totalLabel.getText());
    }

    @Test
    void printsTheZReportOfTheChosenDaysByTypeAndPaymentInAnyLocale() throws Exception {
        long since = System.currentTimeMillis();
        Locale locale = Locale.getDefault();
        // With Germany as the default locale, %.2f would write a comma; the report must still show
        // the point that the Locale.ROOT amount uses.
        Locale.setDefault(Locale.GERMANY);
        String report;
        try {
            JButton print = all(home.header, JButton.class).stream()
                    .filter(b -> "Print Z Report".equals(b.getText())).findFirst().orElseThrow();
            // The click is only queued, so this thread can go on and find the dialog it opens.
            SwingUtilities.invokeLater(print::doClick);
            // the first day is chosen, then the month again: both chosen days stay
            List<JComboBox> boxes = all(dialog("Select Date Range"), JComboBox.class);
            onEdt(() -> {
                boxes.get(0).setSelectedItem(1);
                boxes.get(1).setSelectedIndex(boxes.get(1).getSelectedIndex());
            });
            press("Select Date Range", "OK");
            report = printed("Z_Receipt", since);
        } finally {
            Locale.setDefault(locale);
        }

        String today = LocalDate.now().toString();
        String first = LocalDate.now().withDayOfMonth(1).toString();
        // The range runs from the first of this month to today, e.g. the 1st to the 17th on the
        // 17th, and the same range is read from the repository.
        List<Order> cash = new OrderRepository().getOrdersByRange(first, today).getAcceptedOrders().stream()
                .filter(o -> o.getPaymentMethod().equals("cash")).collect(Collectors.toList());
        String amount = String.format(Locale.ROOT, "£%.2f", total(cash));
        assertTrue(report.contains("From: " + first + " To: " + today), report);
        // The CASH line must hold the count of cash orders and their amount, separated by the runs
        // of spaces that pdftotext -layout puts between columns.
        assertTrue(report.lines().anyMatch(line -> line.matches(".*CASH\\s+" + cash.size() + "\\s+" + amount + "\\s*")), report);
    }

    @Test
    void fillsTheBookingTabsByStatus() throws Exception {
        int id = placeBooking().getInt("id");
        onEdt(() -> home.tableBookingPanel.loadTableBooking("1", false));
        await(() -> ids(home.tableBookingPanel, "Pending"), ids -> ids.contains(id));

        TableBookingList expected = new TableBookingRepository().getTableBookings("1");
        // Each pair is a tab title and the booking status it lists; the Accepted tab holds
        // Confirmed bookings.
        for (String[] tab : new String[][]{{"Pending", "Pending"}, {"Accepted", "Confirmed"}, {"Cancelled", "Cancelled"}}) {
            List<Integer> rows = expected.getTableBookings(tab[1]).stream().map(TableBooking::getId).collect(Collectors.toList());
            await(() -> ids(home.tableBookingPanel, tab[0]), rows::equals);
        }

        // The Pending rows are saved to show that a failed range reload leaves the tab unchanged.
        List<Integer> pending = ids(home.tableBookingPanel, "Pending");
        Endpoint.baseUrl = UNREACHABLE;
        try {
            // With the API unreachable, the range load must raise Error and must not clear the
            // rows already shown.
            onEdt(() -> home.tableBookingPanel.loadTableByRange("2000-01-01", "2999-01-01"));
            press("Error", "OK");
        } finally {
            Endpoint.baseUrl = API + "/api";
        }
        await(() -> ids(home.tableBookingPanel, "Pending"), pending::equals);
    }
}
