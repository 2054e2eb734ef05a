/*
 * Exercises HttpReqClient on an expired token, on a body that is not JSON and on an empty one,
 * then the restart paths of ScheduleController and ApplicationRestartThread, counting entries in
 * restarts to see how often a restart happened.
 */
package com.calvivan.merchant;

import static com.calvivan.merchant.StandIns.*;
import static org.junit.jupiter.api.Assertions.*;

import com.calvivan.merchant.constant.Endpoint;
import com.calvivan.merchant.network.HttpReqClient;
import com.calvivan.merchant.network.ScheduleController;
import com.calvivan.merchant.utils.LocalStorage;
import com.calvivan.merchant.utils.print.PrintManager;
import com.calvivan.merchant.utils.print.PrintQueue;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;

/** Jobs J15 and J16: an expired session, the connectivity check and the timed restart. */
class SessionAndRestartTest {

    @Test
    void anExpiredTokenClearsTheStorageAndRestartsOnce() throws Exception {
        LocalStorage storage = signedInAtStore();
        storage.putString(LocalStorage.KEY_TOKEN, "expired");
        int before = restarts.size();
        // restartNanos is held at one second while the four requests run and set back to 0 right
        // after.
        restartNanos = 1_000_000_000L;
        // Four requests with the same expired token run at once; the count must still rise by
        // exactly one.
        Executors.newFixedThreadPool(4).invokeAll(Collections.nCopies(4, () -> new HttpReqClient().get(Endpoint.getStoreDetails)));
        restartNanos = 0;
        assertEquals(before + 1, restarts.size());
        // The sign-in and the chosen store are both cleared.
        assertNull(storage.getString(LocalStorage.KEY_TOKEN, null));
        assertEquals(0, storage.getInt(LocalStorage.KEY_RESTAURANT_ID, 0));
    }

    @Test
    void anAnswerThatIsNotJsonGivesTheFixedError() throws Exception {
        signedInAtStore();
        // A path whose answer is not JSON yields this fixed error text in place of the body.
        assertEquals("{\"status\":false,\"error\":\"Invalid JSON response\"}",
                new HttpReqClient().get("/../download/printing_system.exe"));
    }

    @Test
    void anEmptyAnswerIsGivenBackAsItIs() throws Exception {
        signedInAtStore();
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Length -1 sends the 200 with no body at all.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        Endpoint.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            HttpReqClient client = new HttpReqClient();
            assertEquals("", client.get("/orders"));
            assertEquals("", client.post("/orders", Map.of()));
            assertEquals("", client.put("/orders", Map.of()));
        } finally {
            // Restored in finally so later tests use the shared server again.
            Endpoint.baseUrl = API + "/api";
            server.stop(0);
        }
    }

    @Test
    void theConnectivityCheckRestartsOnlyWhenTheConnectionComesBack() throws Exception {
        signedInAtStore();
        ScheduleController controller = ScheduleController.getInstance();
        // Stopped so that only the reflected calls below run the check.
        controller.stopMySchedule();
        Field connected = ScheduleController.class.getDeclaredField("isInternetConnected");
        connected.setAccessible(true);
        Method check = ScheduleController.class.getDeclaredMethod("doJob");
        check.setAccessible(true);
        int before = restarts.size();

        // While the connection is still marked up, the check restarts nothing.
        check.invoke(controller);
        assertEquals(before, restarts.size());
        connected.set(controller, false);
        // With the flag down, the check restarts; that restart surfaces as a SecurityException,
        // which reflection wraps in InvocationTargetException.
        InvocationTargetException restart = assertThrows(InvocationTargetException.class, () -> check.invoke(controller));
        assertInstanceOf(SecurityException.class, restart.getCause());
        assertEquals(before + 1, restarts.size());
    }

    @Test
    void theTimedRestartWaitsUntilThePrinterIsIdle() throws Exception {
        signedInAtStore();
        int before = restarts.size();
        // no receipt queued by an earlier test may end its print job meanwhile
        synchronized (PrintQueue.getInstance(null)) {
            PrintManager.setPrinterBusy(true);
            new ApplicationRestartThread(100).start();
            // Though the thread was started with 100, no restart may happen during this pause
            // while the printer is busy.
            Thread.sleep(1500);
            assertEquals(before, restarts.size());
            PrintManager.setPrinterBusy(false);
            // Once the printer is idle, the restart must follow.
            await(restarts::size, n -> n > before);
        }
    }
}
