package com.calvivan.merchant.ui.home;

import static com.calvivan.merchant.StandIns.*;
import static com.calvivan.merchant.ui.home.Rows.ids;
import static org.junit.jupiter.api.Assertions.*;

import com.calvivan.merchant.model.Order;
import com.calvivan.merchant.model.OrderList;
import com.calvivan.merchant.model.TableBooking;
import com.calvivan.merchant.model.TableBookingList;
import com.calvivan.merchant.repository.OrderRepository;
import com.calvivan.merchant.repository.TableBookingRepository;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs J4, J6, J7 and J8: the home page's order and booking tabs, the filter and the Z report. */
class HomePageTest {
    private HomePage home;

    @BeforeEach
    void open() throws Exception {
        home = Rows.home();
    }

    private static List<Integer> idsOf(List<Order> orders, Predicate<Order> which) {
        return orders.stream().filter(which).map(Order::getOrderId).collect(Collectors.toList());
    }

    /** Waits for the orders tab to show these rows; a reload may still be under way. */
    private void shows(String tab, List<Integer> expected) throws InterruptedException {
        await(() -> ids(home.ordersPanel, tab), expected::equals);
    }

    private static double total(List<Order> orders) {
        return orders.stream().mapToDouble(o -> Double.parseDouble(o.getTotal())).sum();
    }

    @Test
    void fillsTheOrderTabsByStatusForTheChosenDaysWithTheAcceptedTotal() throws Exception {
        int id = placeOrder("{}").getInt("id");
        onEdt(() -> home.ordersPanel.loadOrders("1", false));
        await(() -> ids(home.ordersPanel, "Pending"), ids -> ids.contains(id));

        OrderList expected = new OrderRepository().getOrders("1");
        Predicate<Order> eatIn = o -> o.getOrderType().equals("eat_in");
        shows("Pending", idsOf(expected.getPendingOrders(), o -> true));
        shows("Accepted", idsOf(expected.getAcceptedOrders(), eatIn.negate()));
        shows("Eat-in", idsOf(expected.getAcceptedOrders(), eatIn));
        shows("Cancelled", idsOf(expected.getCancelledOrders(), o -> true));
        shows("Not Paid", idsOf(expected.getNotPaidOrders(), o -> true));
        List<Order> accepted = expected.getAcceptedOrders().stream().filter(eatIn.negate()).collect(Collectors.toList());
        assertEquals(String.format("Total: £%.2f", total(accepted)), Header.totalLabel.getText());

        JComboBox<?> days = all(home.header, JComboBox.class).get(0);
        onEdt(() -> days.setSelectedIndex(1));
        await(() -> ids(home.ordersPanel, "Accepted"), ids -> ids.contains(108) && !ids.contains(109));
        onEdt(() -> days.setSelectedIndex(0));
    }

    @Test
    void filtersTheAcceptedOrdersToCashDeliveriesWithTheirTotal() throws Exception {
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

        List<Order> cashDeliveries = accepted.stream()
                .filter(o -> o.getPaymentMethod().equals("cash") && o.getOrderType().equals("delivery")).collect(Collectors.toList());
        shows("Accepted", idsOf(cashDeliveries, o -> true));
        assertEquals(String.format("Total: £%.2f", total(cashDeliveries)), Header.totalLabel.getText());
    }

    @Test
    void printsTheZReportOfTheDayByTypeAndPayment() throws Exception {
        long since = System.currentTimeMillis();
        JButton print = all(home.header, JButton.class).stream()
                .filter(b -> "Print Z Report".equals(b.getText())).findFirst().orElseThrow();
        SwingUtilities.invokeLater(print::doClick);
        press("Select Date Range", "OK");
        String report = printed("Z_Receipt", since);

        String today = LocalDate.now().toString();
        List<Order> cash = new OrderRepository().getOrdersByRange(today, today).getAcceptedOrders().stream()
                .filter(o -> o.getPaymentMethod().equals("cash")).collect(Collectors.toList());
        String amount = "£" + Double.parseDouble(new DecimalFormat("#.##").format(total(cash)));
        assertTrue(report.contains("From: " + today + " To: " + today), report);
        assertTrue(report.lines().anyMatch(line -> line.matches(".*CASH\\s+" + cash.size() + "\\s+" + amount + "\\s*")), report);
    }

    @Test
    void fillsTheBookingTabsByStatus() throws Exception {
        int id = placeBooking().getInt("id");
        onEdt(() -> home.tableBookingPanel.loadTableBooking("1", false));
        await(() -> ids(home.tableBookingPanel, "Pending"), ids -> ids.contains(id));

        TableBookingList expected = new TableBookingRepository().getTableBookings("1");
        for (String[] tab : new String[][]{{"Pending", "Pending"}, {"Accepted", "Confirmed"}, {"Cancelled", "Cancelled"}}) {
            List<Integer> rows = expected.getTableBookings(tab[1]).stream().map(TableBooking::getId).collect(Collectors.toList());
            await(() -> ids(home.tableBookingPanel, tab[0]), rows::equals);
        }
    }
}
