/*
 * Shows a modal Swing dialog with one text field prefilled with "0", plus OK and Cancel buttons,
 * and returns what the user typed. The call blocks until the dialog is disposed. OK stores the
 * field text and then disposes. Cancel or closing the window disposes without storing anything, so
 * the caller gets null. The text comes back exactly as typed, with no parsing or range check.
 */
package com.calvivan.merchant.utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class TimeInputDialog {

    public static String showAddExtraTimeDialog() {
        JDialog dialog = new JDialog((Frame) null, "Add Extra Time", true);
        // A one-element array lets the OK listener lambda write the result, since a plain local
        // captured by a lambda must be effectively final.
        String[] result = new String[1];

        dialog.setLayout(new BorderLayout(10, 10));
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.fill = GridBagConstraints.HORIZONTAL;

        JLabel label = new JLabel("Add Extra Time:");
        label.setFont(new Font("Arial", Font.PLAIN, 14));
        gbc.gridx = 0;
        gbc.gridy = 0;
        mainPanel.add(label, gbc);

        JTextField timeField = new JTextField();
        timeField.setText("0");
        timeField.setFont(new Font("Arial", Font.PLAIN, 14));
        timeField.setPreferredSize(new Dimension(200, 25));
        gbc.gridx = 1;
        gbc.gridy = 0;
        mainPanel.add(timeField, gbc);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton("OK");
        okButton.setFont(new Font("Arial", Font.PLAIN, 14));
        buttonPanel.add(okButton);

        JButton cancelButton = new JButton("Cancel");
        cancelButton.setFont(new Font("Arial", Font.PLAIN, 14));
        buttonPanel.add(cancelButton);

        dialog.add(mainPanel, BorderLayout.CENTER);
        dialog.add(buttonPanel, BorderLayout.SOUTH);

        dialog.setSize(400, 150);
        dialog.setLocationRelativeTo(null);

        okButton.addActionListener(e -> {
            result[0] = timeField.getText();
            dialog.dispose();
        });

        cancelButton.addActionListener(e -> {
            dialog.dispose();
        });

        // The dialog is modal, so this call returns only after a listener or the close button
        // disposes it; that is why result can be read on the next line.
        dialog.setVisible(true);

        return result[0];
    }
}
