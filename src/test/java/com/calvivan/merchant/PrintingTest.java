package com.calvivan.merchant;

import static com.calvivan.merchant.StandIns.*;
import static org.junit.jupiter.api.Assertions.*;

import com.calvivan.merchant.listener.EmergencyManagement;
import com.calvivan.merchant.listener.LoadOrders;
import com.calvivan.merchant.model.Order;
import com.calvivan.merchant.repository.OrderRepository;
import com.calvivan.merchant.ui.settings.PrinterSelectionPage;
import com.calvivan.merchant.utils.LocalStorage;
import com.calvivan.merchant.utils.print.PrintManager;
import com.calvivan.merchant.utils.print.PrintQueue;

import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs J10 and J12: choosing the printers and printing the receipts on them. */
class PrintingTest {

    @AfterEach
    void close() throws Exception {
        closeWindows();
    }

    /** Jobs the queue has completed so far. */
    private static long jobs(String queue) {
        try {
            Process process = new ProcessBuilder("lpstat", "-W", "completed", "-o", queue).start();
            return new String(process.getInputStream().readAllBytes()).lines().count();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void listsTheInstalledPrintersAndSavesTheTwoChosenOnly() throws Exception {
        LocalStorage storage = signedInAtStore();
        List<String> calls = new ArrayList<>();
        EmergencyManagement emergencyManagement = new EmergencyManagement() {
            public void logout() {
            }

            public void restart() {
                calls.add("restart");
            }

            public void connectionState(String state) {
            }
        };
        onEdt(() -> new PrinterSelectionPage(false, emergencyManagement));
        PrinterSelectionPage page = window(PrinterSelectionPage.class, w -> true);
        @SuppressWarnings("unchecked")
        List<JList<PrintService>> lists = (List<JList<PrintService>>) (List<?>) all(page, JList.class);
        JButton save = all(page, JButton.class).stream().filter(b -> "Save".equals(b.getText())).findFirst().orElseThrow();
        ListModel<PrintService> printers = lists.get(0).getModel();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < printers.getSize(); i++) {
            names.add(printers.getElementAt(i).getName());
        }
        assertTrue(names.containsAll(List.of("Front", "Kitchen")), names.toString());

        onEdt(() -> lists.get(1).clearSelection());
        SwingUtilities.invokeLater(save::doClick);
        press("Error", "OK");

        onEdt(() -> {
            lists.get(0).setSelectedIndex(names.indexOf("Kitchen"));
            lists.get(1).setSelectedIndex(names.indexOf("Front"));
        });
        SwingUtilities.invokeLater(save::doClick);
        press("Success", "Restart Now");
        await(() -> calls, c -> c.contains("restart"));
        assertEquals("Kitchen", storage.getString(LocalStorage.KEY_PRINTER_NAME, null));
        assertEquals("Front", storage.getString(LocalStorage.KEY_KITCHEN_PRINTER_NAME, null));
    }

    @Test
    void printsFrontKitchenAndEatInReceiptsOnThePrintersChosenByName() throws Exception {
        LocalStorage storage = signedInAtStore();
        long since = System.currentTimeMillis();
        long front = jobs("Front");
        long kitchen = jobs("Kitchen");
        new PrintManager().printBothReceipt(new OrderRepository().getOrderById(103), null);
        String receipt = printed("Order_receipt_103-", since);
        assertTrue(receipt.contains("Order No: 103") && receipt.contains("1XLarge Burger") && receipt.contains("Total To Pay (£): 19.50"), receipt);
        assertTrue(printed("Kitchen_receipt_103_", since).contains("Burger"));
        await(() -> jobs("Front") + jobs("Kitchen"), n -> n == front + kitchen + 2);
        assertEquals(kitchen + 1, jobs("Kitchen"));

        storage.putString(LocalStorage.KEY_PRINTER_NAME, "Kitchen");
        new PrintManager().printEatInReceipt(new OrderRepository().getOrderById(105));
        assertTrue(printed("Eat-in_Order_receipt_105", since).contains("Table ID: 4"));
        await(() -> jobs("Kitchen"), n -> n == kitchen + 2);
        assertEquals(front + 1, jobs("Front"));
    }

    @Test
    void thePrintQueuePrintsEachOrderOnceAndAcceptsIt() throws Exception {
        signedInAtStore();
        settings(new JSONObject().put("receiptType", "Front").put("autoPrintOrder", false).put("autoPrintTableBooking", false));
        int id = placeOrder("{}").getInt("id");
        Order order = new OrderRepository().getOrderById(id);
        long front = jobs("Front");
        PrintQueue queue = PrintQueue.getInstance(new LoadOrders() {
            public void onLoadOrders(String date, boolean playSound) {
            }

            public void onLoadOrdersByDateRange(String scheduleDate, String viewDate) {
            }
        });
        queue.addAllOrder(List.of(order, order));
        queue.addAllOrder(List.of(order));
        assertEquals("Accepted", order(id).getString("status"));
        await(() -> jobs("Front"), n -> n > front);
        Thread.sleep(1500);
        assertEquals(front + 1, jobs("Front"));
    }
}
