package com.calvivan.merchant;

import com.calvivan.merchant.constant.Endpoint;
import com.calvivan.merchant.repository.AuthRepository;
import com.calvivan.merchant.ui.auth.LoginPage;
import com.calvivan.merchant.ui.home.HomePage;
import com.calvivan.merchant.ui.settings.PrinterSelectionPage;
import com.calvivan.merchant.ui.store.StoreItemPanel;
import com.calvivan.merchant.ui.store.StoreListPanel;
import com.calvivan.merchant.utils.LocalStorage;
import com.calvivan.merchant.model.Store;

import static com.calvivan.merchant.StandIns.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/** Jobs J1 to J3: the first screen, signing in and choosing the store, which opens home. */
@Order(1)
class StartAndSignInTest {

    /**
     * Disposes every window except the home page, so that window() and dialog() searches in later
     * tests cannot match a window left over from this one.
     */
    @AfterEach
    void close() throws Exception {
        closeWindows();
    }

    @Test
    void routesToLoginPrintersOrStoresByWhatIsStoredAndArmsTheRestart() throws Exception {
        LocalStorage storage = signedInAtStore();
        // The token is saved before the storage is emptied, so that the second start can have a
        // token while every other key is still absent.
        String token = storage.getString(LocalStorage.KEY_TOKEN, null);
        storage.clear();
        Main.main(new String[0]);
        // Any showing LoginPage passes, and window() polls for up to 20 s.
        window(LoginPage.class, w -> true);
        closeWindows();

        // A token with no printer name must lead to printer selection.
        storage.putString(LocalStorage.KEY_TOKEN, token);
        Main.main(new String[0]);
        window(PrinterSelectionPage.class, w -> true);
        closeWindows();

        // A token and a printer name together must lead to the store list.
        storage.putString(LocalStorage.KEY_PRINTER_NAME, "Front");
        Main.main(new String[0]);
        window(StoreListPanel.class, w -> true);
        // The restart itself is caught by the StandIns security manager, which records the java
        // command and refuses it; this check only needs a live thread of this type after the third
        // start.
        assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof ApplicationRestartThread));
    }

    @Test
    void signsInWithAGoodAccountOnlyAndOpensTheStoreList() throws Exception {
        LocalStorage storage = signedInAtStore();
        storage.clear();
        onEdt(LoginPage::new);
        LoginPage page = window(LoginPage.class, w -> true);
        // JPasswordField is a JTextField subclass, so it is excluded to find the e-mail field.
        JTextField email = all(page, JTextField.class).stream().filter(f -> !(f instanceof JPasswordField)).findFirst().orElseThrow();
        JPasswordField password = all(page, JPasswordField.class).get(0);
        JButton login = all(page, JButton.class).stream().filter(b -> "Login".equals(b.getText())).findFirst().orElseThrow();

        onEdt(() -> {
            email.setText("merchant@example.com");
            password.setText("wrong");
            login.doClick();
        });
        // A wrong password must raise the Error dialog and leave KEY_TOKEN null.
        press("Error", "OK");
        assertNull(storage.getString(LocalStorage.KEY_TOKEN, null));

        onEdt(() -> {
            password.setText("merchant123");
            login.doClick();
        });
        window(StoreListPanel.class, w -> true);
        assertNotNull(storage.getString(LocalStorage.KEY_TOKEN, null));
        assertFalse(page.isShowing());
        // A second account whose password has non-ASCII characters must also sign in through the
        // repository.
        assertTrue(new AuthRepository().login("chef@example.com", "crème brûlée"));
    }

    @Test
    void anAlreadyLoggedInAnswerLogsTheOtherSessionOutSoTheNextSignInWorks() throws Exception {
        LocalStorage storage = signedInAtStore();
        storage.clear();
        send("POST", API + "/api/auth/login", "{\"email\":\"busy@example.com\",\"password\":\"merchant123\"}");
        long logouts = requestCount("POST /api/auth/logout");
        assertFalse(new AuthRepository().login("busy@example.com", "merchant123"));
        assertEquals(logouts + 1, requestCount("POST /api/auth/logout"));
        assertTrue(new AuthRepository().login("busy@example.com", "merchant123"));
    }

    @Test
    void aChosenStoreIsStoredAndOpensHome() throws Exception {
        LocalStorage storage = signedInAtStore();
        // Storing 2 first means the later check for 1 proves the click wrote the chosen store.
        storage.putInt(LocalStorage.KEY_RESTAURANT_ID, 2);
        Endpoint.baseUrl = UNREACHABLE;
        try {
            onEdt(StoreListPanel::new);
            dialog("Error");
        } finally {
            Endpoint.baseUrl = API + "/api";
        }
        press("Error", "Yes");
        StoreListPanel list = window(StoreListPanel.class, w -> true);
        List<StoreItemPanel> rows = await(() -> all(list, StoreItemPanel.class), r -> r.size() == 2);
        // The click goes to the row's first child component rather than to the row itself.
        click(rows.get(0).getComponent(0));

        window(HomePage.class, w -> true);
        assertEquals(1, storage.getInt(LocalStorage.KEY_RESTAURANT_ID, 0));
        assertEquals("goldenspoon.example", storage.getString(LocalStorage.KEY_RESTAURANT_DOMAIN, null));
        assertEquals("£", storage.getString(LocalStorage.KEY_CURRENCY_SYMBOL, null));
        Store store = Store.fromJson(storage.getString(LocalStorage.KEY_STORE_INFO, null));
        assertEquals("The Golden Spoon", store.getRestaurantName());
        assertEquals("12 High Street,Leeds,LS1 4AB", store.getRestaurantAddress());
    }

    @Test
    void anAccountWithoutStoresIsToldSo() throws Exception {
        LocalStorage storage = signedInAtStore();
        String token = storage.getString(LocalStorage.KEY_TOKEN, null);
        // Signing in as an account with no stores overwrites the stored token, so the list built
        // next fetches with that account.
        new AuthRepository().login("new@example.com", "merchant123");
        onEdt(StoreListPanel::new);
        // the list has the new account's token; the home page of the test run keeps the merchant's
        storage.putString(LocalStorage.KEY_TOKEN, token);
        StoreListPanel list = window(StoreListPanel.class, w -> true);
        await(() -> all(list, JLabel.class), labels -> labels.stream().anyMatch(l -> "No stores found".equals(l.getText())));
    }
}
