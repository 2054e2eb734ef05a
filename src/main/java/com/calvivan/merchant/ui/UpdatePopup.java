/*
 * Shows a modal "updating" dialog that cannot be closed by the user, with a percentage line. Each
 * method queues its change on the Swing event thread, so callers can use it from a worker thread.
 */
package com.calvivan.merchant.ui;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class UpdatePopup {
    private JDialog dialog;
    private JLabel statusLabel;

    public UpdatePopup(Frame owner) {
        dialog = new JDialog(owner, "Software Update", true);
        dialog.setSize(300, 100);
        dialog.setLocationRelativeTo(null);
        // The window's close button does nothing, so only hidePopup removes the dialog.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        statusLabel = new JLabel("Software is updating...", SwingConstants.CENTER);
        dialog.add(statusLabel, BorderLayout.CENTER);
    }

    public void showPopup() {
        // Queued because showing a modal dialog blocks the call that shows it until the dialog is
        // hidden.
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
    }

    public void hidePopup() {
        SwingUtilities.invokeLater(() -> dialog.setVisible(false));
    }

    public void updateStatus(int percentage) {
        SwingUtilities.invokeLater(() -> statusLabel.setText("Updating... " + percentage + "%"));
    }
}
