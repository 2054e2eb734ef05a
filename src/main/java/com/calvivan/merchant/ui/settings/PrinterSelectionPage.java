/*
 * Shows a Swing window for choosing a front printer and a kitchen printer from the print services
 * that PrinterUtils reports, and preselects the names already stored in LocalStorage. The
 * constructor builds the layout and then calls fetchPrinters. That method fills both lists from
 * one service array and shows either the retry button or the save button, depending on whether any
 * printer was found. Saving writes both printer names to LocalStorage. On first run it then closes
 * this window and opens ReceiptSettingsPage; otherwise it offers a restart through
 * EmergencyManagement.
 */
package com.calvivan.merchant.ui.settings;

import com.google.common.io.Resources;
import com.calvivan.merchant.Main;
import com.calvivan.merchant.constant.Constant;
import com.calvivan.merchant.listener.EmergencyManagement;
import com.calvivan.merchant.utils.LocalStorage;
import com.calvivan.merchant.utils.ServiceLocator;
import com.calvivan.merchant.utils.print.PrinterUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.print.PrintService;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Both list models are shared by fetchPrinters, which refills them, and savePrinters, which reads
 * the current selections.
 */
public class PrinterSelectionPage extends JFrame {
    private final DefaultListModel<PrintService> frontPrinterListModel;
    private final JList<PrintService> frontPrinterList;
    private final DefaultListModel<PrintService> kitchenPrinterListModel;
    private final JList<PrintService> kitchenPrinterList;
    private final JLabel statusLabel;
    private final JButton retryButton;
    private final JButton nextButton;
    private final EmergencyManagement emergencyManagement;
    /**
     * Chooses what a successful save does: continue the setup flow or ask about a restart.
     */
    private final boolean isFirstTime;

    public PrinterSelectionPage(boolean isFirstTime, EmergencyManagement emergencyManagement) {
        this.isFirstTime = isFirstTime;
        this.emergencyManagement = emergencyManagement;
        setTitle("Printer Selection " + Constant.APP_VERSION);

        ImageIcon icon = new ImageIcon(Resources.getResource("logo.png"));
        setIconImage(icon.getImage());

        // Closing the window only disposes this frame and writes nothing to storage; the rest of
        // the application keeps running.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setSize(800, 600);
        getContentPane().setBackground(Color.WHITE);
        // Called after setSize so that the window is centred using its 800x600 size.
        setLocationRelativeTo(null);
        setBackground(Color.WHITE);
        setLayout(new BorderLayout(20, 20));

        Main.setLookAndFeel();

        // Title
        JLabel titleLabel = new JLabel("Select Printers", JLabel.CENTER);
        titleLabel.setFont(new Font("Arial", Font.BOLD, 24));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(20, 0, 20, 0));
        add(titleLabel, BorderLayout.NORTH);

        // Center panel with two sections for front and kitchen printers
        JPanel centerPanel = new JPanel();
        // Two rows and one column: the front list sits above the kitchen list, and each gets half
        // of the centre height.
        centerPanel.setLayout(new GridLayout(2, 1, 10, 10));

        // Front printer section
        JPanel frontPrinterPanel = new JPanel(new BorderLayout());
        JLabel frontPrinterLabel = new JLabel("Select Front Printer", JLabel.CENTER);
        frontPrinterLabel.setFont(new Font("Arial", Font.BOLD, 18));
        frontPrinterPanel.add(frontPrinterLabel, BorderLayout.NORTH);

        frontPrinterListModel = new DefaultListModel<>();
        frontPrinterList = new JList<>(frontPrinterListModel);
        frontPrinterList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        frontPrinterList.setFont(new Font("Arial", Font.PLAIN, 16));
        // The text comes from the default renderer, which shows the PrintService's toString. Only
        // the padding and the selected background are changed, so unselected rows keep the default
        // colours.
        frontPrinterList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10)); // Padding inside the cell
                if (isSelected) {
                    label.setBackground(new Color(200, 200, 255)); // Accent Light
                }
                return label;
            }
        });

        JScrollPane frontPrinterScrollPane = new JScrollPane(frontPrinterList);
        frontPrinterPanel.add(frontPrinterScrollPane, BorderLayout.CENTER);
        centerPanel.add(frontPrinterPanel);

        // Kitchen printer section
        JPanel kitchenPrinterPanel = new JPanel(new BorderLayout());
        JLabel kitchenPrinterLabel = new JLabel("Select Kitchen Printer", JLabel.CENTER);
        kitchenPrinterLabel.setFont(new Font("Arial", Font.BOLD, 18));
        kitchenPrinterPanel.add(kitchenPrinterLabel, BorderLayout.NORTH);

        kitchenPrinterListModel = new DefaultListModel<>();
        kitchenPrinterList = new JList<>(kitchenPrinterListModel);
        kitchenPrinterList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        kitchenPrinterList.setFont(new Font("Arial", Font.PLAIN, 16));
        kitchenPrinterList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10)); // Padding inside the cell
                if (isSelected) {
                    label.setBackground(new Color(200, 200, 255)); // Accent Light
                }
                return label;
            }
        });

        JScrollPane kitchenPrinterScrollPane = new JScrollPane(kitchenPrinterList);
        kitchenPrinterPanel.add(kitchenPrinterScrollPane, BorderLayout.CENTER);
        centerPanel.add(kitchenPrinterPanel);

        add(centerPanel, BorderLayout.CENTER);

        // South panel for status label, retry button, and next button
        JPanel southPanel = new JPanel(new GridBagLayout());
        southPanel.setBackground(Color.WHITE);
        // One constraints object is reused for all three components. Any field not reset before an
        // add keeps its earlier value.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(10, 10, 10, 10); // Space between components
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // Status label for printer fetch status
        statusLabel = new JLabel("", JLabel.CENTER);
        statusLabel.setFont(new Font("Arial", Font.ITALIC, 14));
        gbc.gridx = 0;
        gbc.gridy = 0;
        // Spans two columns so the status text sits centred over both buttons below it.
        gbc.gridwidth = 2;
        southPanel.add(statusLabel, gbc);

        // Retry button
        retryButton = new JButton("Try Again");
        retryButton.setFont(new Font("Arial", Font.PLAIN, 16));
        retryButton.setPreferredSize(new Dimension(200, 40));
        retryButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Re-runs the whole fetch, which clears both lists and rebuilds them from a fresh
                // printer query.
                fetchPrinters();
            }
        });
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        southPanel.add(retryButton, gbc);

        // Next button
        nextButton = new JButton("Save");
        nextButton.setFont(new Font("Arial", Font.PLAIN, 16));
        nextButton.setBackground(new Color(250, 112, 50));
        nextButton.setForeground(Color.WHITE); // Text color for contrast
        nextButton.setFocusPainted(false); // Remove the focus border
        nextButton.setOpaque(true);
        nextButton.setBorderPainted(false); // Remove the default border
        nextButton.setPreferredSize(new Dimension(200, 40));
        nextButton.addActionListener(e -> savePrinters(this.isFirstTime));
        // Stays hidden until fetchPrinters finds at least one printer, so an empty list can't be
        // saved from the start.
        nextButton.setVisible(false); // Hide the button initially
        // Only the column changes: gridy 1 and gridwidth 1 carry over from the retry button, which
        // puts Save to its right in the same row.
        gbc.gridx = 1;
        southPanel.add(nextButton, gbc);

        add(southPanel, BorderLayout.SOUTH);

        // Runs before setVisible, so the window first appears with the lists already filled or the
        // error already shown.
        fetchPrinters();

        setVisible(true);
    }

    /**
     * Rebuilds both lists from the current print services and restores the stored selections by
     * matching printer names.
     */
    private void fetchPrinters() {
        // Clearing first keeps a retry from adding every printer a second time.
        frontPrinterListModel.clear();
        kitchenPrinterListModel.clear();
        PrintService[] printServices = PrinterUtils.getAvailablePrinters();
        // The null default means a missing key never matches, because String.equals(null) is
        // false, so nothing is preselected on first setup.
        String savedFrontPrinterName = ServiceLocator.getService(LocalStorage.class).getString(LocalStorage.KEY_PRINTER_NAME, null);
        String savedKitchenPrinterName = ServiceLocator.getService(LocalStorage.class).getString(LocalStorage.KEY_KITCHEN_PRINTER_NAME, null);

        if (printServices.length == 0) {
            statusLabel.setText("No printers found. Please connect your printer and try again.");
            retryButton.setVisible(true);
            nextButton.setVisible(false);
        } else {
            PrintService selectedFrontPrinter = null;
            PrintService selectedKitchenPrinter = null;

            // The same PrintService objects go into both models, so one printer can be chosen for
            // both roles. If two services share a stored name, the later one wins, because each
            // match overwrites the earlier one.
            for (PrintService printService : printServices) {
                frontPrinterListModel.addElement(printService);
                kitchenPrinterListModel.addElement(printService);
                if (printService.getName().equals(savedFrontPrinterName)) {
                    selectedFrontPrinter = printService;
                }
                if (printService.getName().equals(savedKitchenPrinterName)) {
                    selectedKitchenPrinter = printService;
                }
            }

            if (selectedFrontPrinter != null) {
                // Passing true scrolls the list so that the restored selection is visible.
                frontPrinterList.setSelectedValue(selectedFrontPrinter, true);
            }
            if (selectedKitchenPrinter != null) {
                kitchenPrinterList.setSelectedValue(selectedKitchenPrinter, true);
            }

            // The buttons swap: once printers exist, Save replaces Try Again.
            retryButton.setVisible(false);
            nextButton.setVisible(true);
        }
    }

    /**
     * Receives the same isFirstTime value held in the field, passed in from the Save button's
     * listener.
     */
    private void savePrinters(final boolean isFirstTime) {
        final var selectedFrontPrinter = frontPrinterList.getSelectedValue();
        final var selectedKitchenPrinter = kitchenPrinterList.getSelectedValue();

        // Both selections are required. Only the names are stored, so the next fetchPrinters
        // restores the selection by comparing names, not objects.
        if (selectedFrontPrinter != null && selectedKitchenPrinter != null) {
            ServiceLocator.getService(LocalStorage.class).putString(LocalStorage.KEY_PRINTER_NAME, selectedFrontPrinter.getName());
            ServiceLocator.getService(LocalStorage.class).putString(LocalStorage.KEY_KITCHEN_PRINTER_NAME, selectedKitchenPrinter.getName());

            if (isFirstTime) {
                // Disposes this frame before building the next setup page, so only one setup
                // window is open at a time.
                this.dispose();
                new ReceiptSettingsPage(emergencyManagement, true);
            } else {
                final Object[] options = {"Restart Now", "Restart Later"};
                // A null parent centres the dialog on the screen, and "Restart Later" is the
                // default button. The result is 0 for "Restart Now", 1 for "Restart Later", and -1
                // if the dialog is closed.
                final int choice = JOptionPane.showOptionDialog(null,
                        "The changes you made will take effect after restarting the software.",
                        "Success",
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.INFORMATION_MESSAGE,
                        null,
                        options,
                        options[1]);
                // Only an explicit "Restart Now" restarts. With any other result the names are
                // still saved and this window stays open.
                if (choice == 0) {
                    emergencyManagement.restart();
                }
            }
        } else {
            // Nothing is written when either list has no selection, and the user can pick again
            // and press Save.
            JOptionPane.showMessageDialog(this, "Please select both printers", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
