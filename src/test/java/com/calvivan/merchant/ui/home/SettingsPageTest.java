/*
 * Drives the receipt settings dialog opened over the shared home page, answering each confirmation
 * through press. One test saves twice, toggling maintenance mode each time: first it picks Restart
 * Later, then Restart Now, and checks the stored settings, the maintenance state and the
 * revalidation requests. The other test logs out through the Logout button and then again through
 * the Settings title label with a password. Clicks are queued with invokeLater, and windows are
 * closed after each test.
 */
package com.calvivan.merchant.ui.home;

import static com.calvivan.merchant.StandIns.*;
import static org.junit.jupiter.api.Assertions.*;

import com.calvivan.merchant.model.SettingModel;
import com.calvivan.merchant.repository.SettingRepository;
import com.calvivan.merchant.ui.settings.ReceiptSettingsPage;
import com.calvivan.merchant.utils.LocalStorage;
import com.calvivan.merchant.utils.ServiceLocator;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job J11: the settings page opened from home. */
class SettingsPageTest {
    private HomePage home;
    private ReceiptSettingsPage page;

    @BeforeEach
    void open() throws Exception {
        home = Rows.home();
        // The dialog is built on the event thread, and window then finds the instance that call
        // created.
        onEdt(() -> new ReceiptSettingsPage(home, false));
        page = window(ReceiptSettingsPage.class, w -> true);
    }

    @AfterEach
    void close() throws Exception {
        // Closes dialogs left open by a failed test so they do not catch the next test's press
        // calls.
        closeWindows();
    }

    private AbstractButton button(String text) {
        // Buttons are matched by exact text, and orElseThrow fails at once if no button has that
        // label.
        return all(page, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
    }

    @Test
    void savesTheSettingsAndSendsMaintenanceModeWithRevalidationThenRestarts() throws Exception {
        LocalStorage storage = ServiceLocator.getService(LocalStorage.class);
        // Read first because each save toggles maintenance mode, so every check below is relative
        // to this starting value.
        boolean maintenance = new SettingRepository().getMaintenanceModeStatus();
        long revalidations = requestCount("POST /api/restaurant/revalidate");
        int restartsBefore = restarts.size();
        onEdt(() -> button("Auto Print Order").setSelected(true));
        // Queued rather than run to completion, because the click opens a modal confirmation that
        // press then answers from this thread.
        SwingUtilities.invokeLater(button("Maintenance Mode")::doClick);
        press("Maintenance Mode Confirmation", "Yes");
        SwingUtilities.invokeLater(button("Save Settings")::doClick);
        press("Success", "Restart Later");
        // After the first save the maintenance state should be the opposite of the starting value.
        assertEquals(!maintenance, new SettingRepository().getMaintenanceModeStatus());

        // A second toggle and save should bring maintenance back to its starting value, and this
        // time the test chooses an immediate restart.
        SwingUtilities.invokeLater(button("Maintenance Mode")::doClick);
        press("Maintenance Mode Confirmation", "Yes");
        SwingUtilities.invokeLater(button("Save Settings")::doClick);
        press("Success", "Restart Now");

        await(restarts::size, n -> n > restartsBefore);
        // The auto-print choice must appear both in the settings JSON in local storage and in the
        // SettingModel service.
        assertTrue(new JSONObject(storage.getString(LocalStorage.KEY_SETTINGS, null)).getBoolean("autoPrintOrder"));
        assertTrue(ServiceLocator.getService(SettingModel.class).isAutoPrintOrder());
        assertEquals(maintenance, new SettingRepository().getMaintenanceModeStatus());
        // Two saves are expected to send exactly two revalidation requests.
        assertEquals(revalidations + 2, requestCount("POST /api/restaurant/revalidate"));
    }

    @Test
    void logsOutFromTheButtonOrFromTheTitleWithThePassword() throws Exception {
        LocalStorage storage = ServiceLocator.getService(LocalStorage.class);
        int restartsBefore = restarts.size();
        SwingUtilities.invokeLater(button("Logout")::doClick);
        press("Logout Confirmation", "Yes");
        await(restarts::size, n -> n > restartsBefore);
        assertNull(storage.getString(LocalStorage.KEY_TOKEN, null));

        // Signs in again, because the first logout cleared the stored token.
        signedInAtStore();
        // Clicking the Settings label asks for logout confirmation and then for a password, and
        // this path ends in an exit rather than a restart.
        click(all(page, JLabel.class).stream().filter(l -> "Settings".equals(l.getText())).findFirst().orElseThrow());
        press("Logout Confirmation", "Yes");
        JPasswordField password = all(dialog("Enter your password"), JPasswordField.class).get(0);
        int exitsBefore = exits.size();
        SwingUtilities.invokeLater(() -> password.setText("CONFIRM"));
        press("Enter your password", "OK");
        await(() -> storage.getString(LocalStorage.KEY_TOKEN, null), token -> token == null);
        await(exits::size, n -> n > exitsBefore);
    }
}
