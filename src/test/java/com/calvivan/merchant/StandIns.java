package com.calvivan.merchant;

import com.calvivan.merchant.model.SettingModel;
import com.calvivan.merchant.model.Store;
import com.calvivan.merchant.repository.AuthRepository;
import com.calvivan.merchant.utils.LocalStorage;
import com.calvivan.merchant.utils.ServiceLocator;
import com.calvivan.merchant.utils.SettingsUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Test support: the stand-ins started by stubs/up.sh, the signed-in state the program keeps, and
 * ways to find and press what a window shows.
 */
public final class StandIns {
    public static final String API = "http://127.0.0.1:8790";
    public static final String FIREBASE = "http://127.0.0.1:8791";
    /** Commands of the processes the program tried to start; Main.restartApplication is stopped there. */
    public static final List<String> restarts = new CopyOnWriteArrayList<>();
    /** How long a stopped restart holds its thread, as a real one does until this process ends. */
    public static volatile long restartNanos;
    /** Exits the program's windows tried; they are stopped there, the test runner's own are not. */
    public static final List<Integer> exits = new CopyOnWriteArrayList<>();
    /** An API address that refuses connections, as when the network is down. */
    public static final String UNREACHABLE = "http://127.0.0.1:1/api";
    private static final HttpClient http = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
    private static String token;
    private static JSONObject defaults;

    static {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                List<StackTraceElement> stack = Arrays.asList(Thread.currentThread().getStackTrace());
                if (stack.stream().anyMatch(frame -> frame.getClassName().equals("java.lang.Runtime") && frame.getMethodName().equals("exit"))
                        && stack.stream().anyMatch(frame -> frame.getClassName().startsWith("com.calvivan.merchant.ui."))) {
                    exits.add(status);
                    throw new SecurityException("exit stopped by the test");
                }
            }

            @Override
            public void checkExec(String cmd) {
                if (cmd.endsWith(File.separator + "java")) {
                    restarts.add(cmd);
                    LockSupport.parkNanos(restartNanos);
                    throw new SecurityException("restart stopped by the test");
                }
            }
        });
    }

    private StandIns() {
    }

    /**
     * The state the program keeps once the merchant has signed in, chosen store 1 and both printers:
     * auto printing off, eat-in orders shown, both receipts one copy each.
     */
    public static LocalStorage signedInAtStore() throws Exception {
        LocalStorage storage = new LocalStorage(Main.class);
        ServiceLocator.registerService(LocalStorage.class, storage);
        storage.clear();
        if (defaults == null) {
            defaults = SettingsUtils.convertSettingsToJSON(SettingsUtils.getSettings());
        }
        if (token == null) {
            new AuthRepository().login("merchant@example.com", "merchant123");
            token = storage.getString(LocalStorage.KEY_TOKEN, null);
        }
        storage.putString(LocalStorage.KEY_TOKEN, token);
        storage.putString(LocalStorage.KEY_REFRESH_TOKEN, "refresh");
        storage.putInt(LocalStorage.KEY_RESTAURANT_ID, 1);
        storage.putString(LocalStorage.KEY_RESTAURANT_DOMAIN, "goldenspoon.example");
        storage.putString(LocalStorage.KEY_CURRENCY_SYMBOL, "£");
        Store store = new Store();
        store.setRestaurantId(1);
        store.setRestaurantName("The Golden Spoon");
        store.setRestaurantDomainName("goldenspoon.example");
        store.setRestaurantAddress("12 High Street,Leeds,LS1 4AB");
        store.setCurrencySymbol("£");
        storage.putString(LocalStorage.KEY_STORE_INFO, store.toJson());
        storage.putString(LocalStorage.KEY_PRINTER_NAME, "Front");
        storage.putString(LocalStorage.KEY_KITCHEN_PRINTER_NAME, "Kitchen");
        settings(new JSONObject().put("autoPrintOrder", false).put("autoPrintTableBooking", false)
                .put("isShowEatInOrders", true));
        return storage;
    }

    /** Stores the default settings with the given keys changed, as the settings page saves them. */
    public static void settings(JSONObject changes) {
        LocalStorage storage = ServiceLocator.getService(LocalStorage.class);
        JSONObject json = new JSONObject(defaults.toString());
        changes.keySet().forEach(key -> json.put(key, changes.get(key)));
        storage.putString(LocalStorage.KEY_SETTINGS, json.toString());
        ServiceLocator.registerService(SettingModel.class, SettingsUtils.getSettings());
    }

    public static String send(String method, String url, String body) {
        HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
                .header("Content-Type", "application/json").header("Authorization", "Bearer " + token).build();
        try {
            return http.send(request, HttpResponse.BodyHandlers.ofString()).body();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new order placed through the stand-in for store 1, as the API returns it. */
    public static JSONObject placeOrder(String fields) {
        return new JSONObject(send("POST", API + "/stub/orders", fields));
    }

    public static JSONObject order(int id) {
        return new JSONObject(send("GET", API + "/api/customer-interaction/orders/" + id + "?restaurant_id=1", null))
                .getJSONObject("data");
    }

    public static JSONObject placeBooking() {
        return new JSONObject(send("POST", API + "/stub/bookings", "{}"));
    }

    public static String bookingStatus(int id) {
        JSONArray all = new JSONObject(send("GET", API + "/api/customer-interaction/bookings?restaurant_id=1&start_date=2000-01-01&end_date=2999-01-01", null))
                .getJSONArray("data");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("id") == id) {
                return all.getJSONObject(i).getString("status");
            }
        }
        throw new AssertionError("no booking " + id);
    }

    public static long requestCount(String request) {
        JSONArray seen = new JSONArray(send("GET", API + "/stub/requests", null));
        return seen.toList().stream().filter(request::equals).count();
    }

    /** Waits up to 20 s for the supplier to give a value the condition accepts, and returns it. */
    public static <T> T await(Supplier<T> supplier, Predicate<T> condition) throws InterruptedException {
        T value = null;
        for (int i = 0; i < 100; i++) {
            try {
                value = supplier.get();
                if (condition.test(value)) {
                    return value;
                }
            } catch (RuntimeException ignored) {
            }
            Thread.sleep(200);
        }
        throw new AssertionError("gave up waiting, last value: " + value);
    }

    /** The receipt PDFs cups-pdf made after since whose names start with prefix. */
    public static List<File> pdfs(String prefix, long since) {
        File[] files = new File(System.getProperty("user.home"), "PDF").listFiles();
        return Arrays.stream(files == null ? new File[0] : files)
                .filter(f -> f.getName().startsWith(prefix) && f.lastModified() >= since - 1000 && f.length() > 0)
                .collect(Collectors.toList());
    }

    /** The first receipt PDF made after since whose name starts with prefix. */
    public static File printedFile(String prefix, long since) throws InterruptedException {
        File pdf = await(() -> pdfs(prefix, since), found -> !found.isEmpty()).get(0);
        Thread.sleep(500);
        return pdf;
    }

    /** The text of the first receipt PDF made after since whose name starts with prefix. */
    public static String printed(String prefix, long since) throws Exception {
        return text(printedFile(prefix, since));
    }

    public static String text(File pdf) throws Exception {
        Process process = new ProcessBuilder("pdftotext", "-layout", pdf.getPath(), "-").start();
        return new String(process.getInputStream().readAllBytes()).replace('\u2212', '-');
    }

    public static <T extends Window> T window(Class<T> type, Predicate<T> condition) throws InterruptedException {
        return await(() -> Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing())
                .map(type::cast).filter(condition).findFirst().orElse(null), w -> w != null);
    }

    public static JDialog dialog(String title) throws InterruptedException {
        return window(JDialog.class, d -> title.equals(d.getTitle()));
    }

    public static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    /** Presses the button with this text in the dialog of this title, without waiting for what it starts. */
    public static void press(String dialogTitle, String buttonText) throws InterruptedException {
        JDialog dialog = dialog(dialogTitle);
        AbstractButton button = all(dialog, AbstractButton.class).stream()
                .filter(b -> buttonText.equals(b.getText())).findFirst().orElseThrow();
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Clicks the component as the mouse would, without waiting for what the click opens. */
    public static void click(Component component) {
        SwingUtilities.invokeLater(() -> component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
    }

    public static void onEdt(Runnable runnable) throws Exception {
        EventQueue.invokeAndWait(runnable);
    }

    public static void closeWindows() throws Exception {
        onEdt(() -> Arrays.stream(Window.getWindows())
                .filter(w -> !w.getClass().getSimpleName().equals("HomePage")).forEach(Window::dispose));
    }
}
