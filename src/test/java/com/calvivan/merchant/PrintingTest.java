/*
 * Drives the printer choice page and PrintManager against installed print queues and checks the
 * PDFs the jobs produce, reading their text and asking lpstat which queue each job ran on. Each
 * test starts from signedInAtStore, and the windows it opened are closed after it.
 */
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

import java.io.File;
import java.io.IOException;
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

    /** The print queue whose cups-pdf job made this PDF, named "...-job_<id>.pdf". */
    private static String queue(File pdf) throws InterruptedException {
        // For Order_receipt_103-job_42.pdf this gives 42; a name without that ending is left whole
        // and never matches a job.
        String job = pdf.getName().replaceAll(".*-job_(\\d+)\\.pdf$", "$1");
        return await(() -> {
            try {
                Process process = new ProcessBuilder("lpstat", "-W", "completed", "-o").start();
                // Each lpstat line starts with queue-id: for Kitchen-42 and job 42 the check on
                // -42 passes and the text before the last hyphen gives Kitchen; the hyphen keeps
                // job 2 from matching Front-12.
                return new String(process.getInputStream().readAllBytes()).lines()
                        .map(line -> line.split(" ")[0]).filter(id -> id.endsWith("-" + job))
                        .map(id -> id.substring(0, id.lastIndexOf('-'))).findFirst().orElse(null);
            } catch (IOException e) {
                // The lambda cannot throw the checked IOException, so it is wrapped.
                throw new IllegalStateException(e);
            }
        }, name -> name != null);
    }

    @Test
    void listsTheInstalledPrintersAndSavesTheTwoChosenOnly() throws Exception {
        LocalStorage storage = signedInAtStore();
        List<String> calls = new ArrayList<>();
        // Only restart is recorded, as the test waits for it after the success dialog.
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
        // The double cast turns the raw JList class of the lookup into the element type the lists
        // hold.
        @SuppressWarnings("unchecked")
        List<JList<PrintService>> lists = (List<JList<PrintService>>) (List<?>) all(page, JList.class);
        JButton save = all(page, JButton.class).stream().filter(b -> "Save".equals(b.getText())).findFirst().orElseThrow();
        ListModel<PrintService> printers = lists.get(0).getModel();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < printers.getSize(); i++) {
            names.add(printers.getElementAt(i).getName());
        }
        // Other printers may also be installed; only these two names must be present.
        assertTrue(names.containsAll(List.of("Front", "Kitchen")), names.toString());

        // With no kitchen printer chosen, saving must end in the Error dialog.
        onEdt(() -> lists.get(1).clearSelection());
        // Queued rather than run and waited for, since the dialog it opens is modal and blocks
        // until a button is pressed.
        SwingUtilities.invokeLater(save::doClick);
        press("Error", "OK");

        // The names are crossed on purpose, so each list is shown to write its own key.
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
        new PrintManager().printBothReceipt(new OrderRepository().getOrderById(103), null);
        String receipt = printed("Order_receipt_103-", since);
        assertTrue(receipt.contains("Order No: 103") && receipt.contains("1XLarge Burger") && receipt.contains("Total To Pay (£): 19.50"), receipt);
        assertEquals("Front", queue(printedFile("Order_receipt_103-", since)));
        assertTrue(printed("Kitchen_receipt_103_", since).contains("Burger"));
        assertEquals("Kitchen", queue(printedFile("Kitchen_receipt_103_", since)));

        // Changing the stored name between prints sends the next receipt to Kitchen, so the
        // printer is looked up by name at print time.
        storage.putString(LocalStorage.KEY_PRINTER_NAME, "Kitchen");
        new PrintManager().printEatInReceipt(new OrderRepository().getOrderById(105));
        assertTrue(printed("Eat-in_Order_receipt_105", since).contains("Table ID: 4"));
        assertEquals("Kitchen", queue(printedFile("Eat-in_Order_receipt_105", since)));

        int water = placeOrder("{\"order_type\":\"eat_in\",\"customer\":null,\"table\":2,\"items\":[\"water\"]}").getInt("id");
        new PrintManager().printEatInReceipt(new OrderRepository().getOrderById(water));
        assertFalse(printed("Eat-in_Order_receipt_" + water, since).contains("3.3000000000000003"));
    }

    @Test
    void aReceiptThatCannotBeDrawnWhollyIsNotPrinted() throws Exception {
        signedInAtStore();
        // The empty order type is expected to keep the first receipt from being drawn, while the
        // order from {} draws whole.
        int broken = placeOrder("{\"order_type\":\"\"}").getInt("id");
        int whole = placeOrder("{}").getInt("id");
        long since = System.currentTimeMillis();
        new PrintManager().printKitchenReceipt(new OrderRepository().getOrderById(broken), null);
        new PrintManager().printKitchenReceipt(new OrderRepository().getOrderById(whole), null);
        // Waiting for the later receipt also gives the earlier one time to appear; the loop below
        // passes when it left no PDF at all.
        assertTrue(printed("Kitchen_receipt_" + whole + "_", since).contains("Margherita"));
        for (File pdf : pdfs("Kitchen_receipt_" + broken + "_", since)) {
            assertFalse(text(pdf).contains("Margherita"));
        }
    }

    @Test
    void thePrintQueuePrintsEachOrderOnceAndAcceptsIt() throws Exception {
        signedInAtStore();
        // Auto-printing is off, so only the queue itself prints.
        settings(new JSONObject().put("receiptType", "Front").put("autoPrintOrder", false).put("autoPrintTableBooking", false));
        int id = placeOrder("{}").getInt("id");
        Order order = new OrderRepository().getOrderById(id);
        long since = System.currentTimeMillis();
        PrintQueue queue = PrintQueue.getInstance(new LoadOrders() {
            public void onLoadOrders(String date, boolean playSound) {
            }

            public void onLoadOrdersByDateRange(String scheduleDate, String viewDate) {
            }
        });
        // The same order is added three times in two batches.
        queue.addAllOrder(List.of(order, order));
        queue.addAllOrder(List.of(order));
        assertEquals("Accepted", order(id).getString("status"));
        printedFile("Order_receipt_" + id + "-", since);
        // Time for any duplicate job to appear before the PDFs are counted.
        Thread.sleep(1500);
        assertEquals(1, pdfs("Order_receipt_" + id + "-", since).size());
    }
}
