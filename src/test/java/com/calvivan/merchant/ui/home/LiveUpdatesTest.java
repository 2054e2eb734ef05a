package com.calvivan.merchant.ui.home;

import static com.calvivan.merchant.StandIns.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JDialog;

import com.calvivan.merchant.repository.OrderRepository;
import com.calvivan.merchant.repository.TableBookingRepository;
import com.calvivan.merchant.utils.print.PrintManager;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs J13 and J14: what arrives through Pusher and Firebase while home is open. */
class LiveUpdatesTest {
    private HomePage home;

    @BeforeEach
    void open() throws Exception {
        home = Rows.home();
    }

    /**
     * Paints the status icon at the origin of a 16 by 16 image and returns the centre pixel at (8,
     * 8), so the icon is expected to fit within those bounds.
     */
    private int dot() {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        home.header.onlineStatusLabel.getIcon().paintIcon(home.header.onlineStatusLabel, image.getGraphics(), 0, 0);
        return image.getRGB(8, 8);
    }

    /** Whether auto printing has taken everything pending today and the printer is idle. */
    private static boolean settled(Callable<Boolean> nothingPending) {
        // Checked exceptions from the callable are rethrown unchecked, so callers can use this
        // inside a lambda without declaring them.
        try {
            return nothingPending.call() && !PrintManager.isPrinterBusy();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void aNewOrderIsPrintedAndAcceptedWhileTheDotIsGreen() throws Exception {
        await(this::dot, rgb -> rgb == new Color(6, 173, 6).getRGB());
        // Only order auto-printing is on, so the booking path cannot print during this test.
        settings(new JSONObject().put("autoPrintOrder", true).put("autoPrintTableBooking", false));
        // Taken before the order exists and passed to printed, so the receipt this test looks for
        // cannot be older than this time.
        long since = System.currentTimeMillis();
        int id = placeOrder("{}").getInt("id");
        await(() -> order(id).getString("status"), "Accepted"::equals);
        assertTrue(printed("Order_receipt_" + id + "-", since).contains("Order No: " + id));
        // The order is already accepted at this point; this wait holds the test until every
        // pending order has been handled and the printer is idle.
        await(() -> settled(() -> new OrderRepository().getOrders("1").getPendingOrders().isEmpty()), done -> done);
    }

    @Test
    void aNewBookingIsPrintedAndConfirmed() throws Exception {
        settings(new JSONObject().put("autoPrintOrder", false).put("autoPrintTableBooking", true));
        long since = System.currentTimeMillis();
        int id = placeBooking().getInt("id");
        await(() -> bookingStatus(id), "Confirmed"::equals);
        assertTrue(printed("Booking_receipt_-_" + id + "_", since).contains("Booking ID: " + id));
        await(() -> settled(() -> new TableBookingRepository().getTableBookings("1").getTableBookings("Pending").isEmpty()), done -> done);
    }

    @Test
    void aRestartEventRestartsTheProgram() throws Exception {
        int before = restarts.size();
        send("POST", API + "/stub/restart", "{\"restaurant_id\":1}");
        await(restarts::size, n -> n > before);
    }

    @Test
    void aChangeUnderTheStoreReloadsAndANewerVersionIsDownloadedThenRestarts() throws Exception {
        // The baseline count of order fetches, so any later increase comes from the Firebase
        // writes below.
        long loads = requestCount("GET /api/customer-interaction/orders");
        send("PUT", FIREBASE + "/1/printerStatus.json", "\"" + System.nanoTime() + "\"");
        send("PUT", FIREBASE + "/1/orderPlaced.json", "\"" + System.nanoTime() + "\"");
        await(() -> requestCount("GET /api/customer-interaction/orders"), n -> n > loads);
        // The pause gives any further reload time to arrive, so the next assertion checks that the
        // two writes together caused exactly one fetch.
        Thread.sleep(1500);
        assertEquals(loads + 1, requestCount("GET /api/customer-interaction/orders"));

        // Removes any leftover file, so the comparison below can only pass on a file downloaded in
        // this run.
        File update = new File("ordere_printing_system.exe");
        update.delete();
        int before = restarts.size();
        send("PUT", FIREBASE + "/notification/update/1/version.json", "\"7.1.0-N\"");
        send("PUT", FIREBASE + "/notification/update/1/version.json", "\"7.2.0-F\"");
        await(restarts::size, n -> n > before);
        assertTrue(Arrays.stream(Window.getWindows())
                .anyMatch(w -> w instanceof JDialog && "Software Update".equals(((JDialog) w).getTitle())));
        assertEquals(Files.readString(new File("stubs/printing_system.exe").toPath()), Files.readString(update.toPath()));
        // Deletes the download and writes the first version value back, leaving the version in its
        // starting state for later runs.
        update.delete();
        send("PUT", FIREBASE + "/notification/update/1/version.json", "\"7.1.0-N\"");
    }
}
