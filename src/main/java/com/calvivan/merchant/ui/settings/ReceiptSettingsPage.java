/*
 * Builds and shows a settings window whose checkboxes, dropdowns and receipt-type radio buttons
 * start from the SettingModel returned by SettingsUtils and from a maintenance-mode status read
 * through SettingRepository. All controls are created in the constructor and captured by listener
 * lambdas, so the only state kept between events is the three fields. Saving reads every control
 * into a JSON string stored in LocalStorage, registers a new SettingModel with ServiceLocator, and
 * sends the maintenance flag to the repository only when it differs from the last known value.
 * After saving, a first-time run opens HomePage and any other run offers a restart through
 * EmergencyManagement.
 */
package com.calvivan.merchant.ui.settings;

import com.google.common.io.Resources;
import com.calvivan.merchant.listener.EmergencyManagement;
import com.calvivan.merchant.model.SettingModel;
import com.calvivan.merchant.repository.SettingRepository;
import com.calvivan.merchant.ui.home.HomePage;
import com.calvivan.merchant.utils.LocalStorage;
import com.calvivan.merchant.utils.ServiceLocator;
import com.calvivan.merchant.utils.SettingsUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.ScrollPane;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.ResponseCache;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.json.JSONObject;

/**
 * A JFrame that does all of its work in the constructor; no other methods are declared, so
 * reopening the settings means constructing a new instance.
 */
public class ReceiptSettingsPage extends JFrame {
    /**
     * Shared by the printer page, the restart and logout buttons and the post-save restart, so
     * every one of them acts on the same handler passed in by the caller.
     */
    EmergencyManagement emergencyManagement;
    /**
     * Decides two things: whether the logout button is added to the button row, and whether a
     * successful save moves on to HomePage or offers a restart.
     */
    private final boolean isFirstTime;
    /**
     * Holds the maintenance status last read from or sent to the repository; the save handler
     * compares the checkbox against it to decide whether a server call is needed.
     */
    boolean isMaintenanceOn = false;
    public ReceiptSettingsPage(EmergencyManagement emergencyManagement, boolean isFirstTime) {
        this.emergencyManagement = emergencyManagement;
        this.isFirstTime = isFirstTime;
        setTitle("Settings");

        // Resources.getResource looks the image up on the classpath and throws if it is absent, so
        // a missing logo stops construction before any UI is built.
        ImageIcon icon = new ImageIcon(Resources.getResource("logo.png"));
        setIconImage(icon.getImage());

        setSize(800, 800);
        // Closing the window only disposes it; the application keeps running, unlike the Exit
        // button, which ends the process.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(null);
        setResizable(true);

        try {
            // Swing components created after this call take the Metal look; if it fails the stack
            // trace is printed and the current look and feel stays.
            UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A blocking read made while the window is being built; any failure is printed and
            // leaves the flag at its initial false.
            isMaintenanceOn = new SettingRepository().getMaintenanceModeStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This AWT scroll pane is filled at the very end, once every control has been added to
        // mainPanel.
        ScrollPane scrollPane = new ScrollPane();
        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBorder(new EmptyBorder(20, 20, 20, 20));
        mainPanel.setBackground(Color.WHITE);

        // One constraints object is reused for every cell; GridBagLayout stores its own copy on
        // each add, so changing gridx or gridy afterwards does not move components that were
        // already added.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(10, 10, 10, 10);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        JLabel titleLabel = new JLabel("Settings", SwingConstants.CENTER);
        titleLabel.setFont(new Font("Arial", Font.BOLD, 24));
        // Clicking the title starts a second logout path, separate from the Logout button, that
        // works even on a first-time run.
        titleLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Two confirmations are needed: a yes/no dialog, then a password prompt;
                // cancelling either one leaves everything unchanged.
                int choice = JOptionPane.showConfirmDialog(ReceiptSettingsPage.this,
                        "Are you sure you want to logout?\nYou need to login again once logged out.",
                        "Logout Confirmation", JOptionPane.YES_NO_OPTION);
                if (choice == JOptionPane.YES_OPTION) {
                    JPasswordField passwordField = new JPasswordField();
                    int option = JOptionPane.showConfirmDialog(ReceiptSettingsPage.this, passwordField,
                            "Enter your password", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
                    if (option == JOptionPane.OK_OPTION) {
                        String password = new String(passwordField.getPassword());
                        // Only text equal to the fixed literal passes; an empty or different entry
                        // shows an error and the window stays open.
                        if (!password.isEmpty() && password.equals("CONFIRM")) {
                            // Clears the same LocalStorage that the save handler writes settings
                            // into, then removes the default response cache if one is set, and
                            // finally ends the JVM with status 0.
                            ServiceLocator.getService(LocalStorage.class).clear();
                            ResponseCache cache = ResponseCache.getDefault();
                            if (cache != null) {
                                ResponseCache.setDefault(null);
                            }
                            System.exit(0);
                        } else {
                            JOptionPane.showMessageDialog(ReceiptSettingsPage.this, "Invalid password.", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
        });
        // The title sits at row 0 and spans both columns, centred; the anchor and width are set
        // back to west and 1 before the checkbox rows.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.CENTER;
        mainPanel.add(titleLabel, gbc);

        add(mainPanel);
        // The frame is shown before its controls exist, so the panel is moved into the scroll pane
        // and laid out again at the end of the constructor.
        setVisible(true);

        SettingModel settingModel = SettingsUtils.getSettings();

        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1;



        // Column 0 holds nine checkboxes in rows 1 to 9, starting with maintenance mode at (0,1)
        // and ending with order number in receipt at (0,9).
        gbc.gridx = 0;
        gbc.gridy = 1;
        JCheckBox maintenanceModeCheckbox = new JCheckBox("Maintenance Mode");
        maintenanceModeCheckbox.setSelected(isMaintenanceOn);

        // Ticking or unticking only asks for confirmation; declining puts the box back to its
        // previous state, and nothing is sent until Save Settings is pressed.
        maintenanceModeCheckbox.addActionListener(e -> {
            boolean isSelected = maintenanceModeCheckbox.isSelected();
            int choice = JOptionPane.showConfirmDialog(this,
                    "Are you sure you want to " + (isSelected ? "turn on" : "turn off") + " maintenance mode?",
                    "Maintenance Mode Confirmation",
                    JOptionPane.YES_NO_OPTION);

            if (choice != JOptionPane.YES_OPTION) {
                maintenanceModeCheckbox.setSelected(!isSelected);
            }
        });
        mainPanel.add(maintenanceModeCheckbox, gbc);
        gbc.gridy++;
        JCheckBox autoPrintOrderCheckbox = new JCheckBox("Auto Print Order");
        autoPrintOrderCheckbox.setSelected(settingModel.isAutoPrintOrder());
        mainPanel.add(autoPrintOrderCheckbox, gbc);
        gbc.gridy++;
        JCheckBox autoPrintTableBookingCheckbox = new JCheckBox("Auto Print Table Booking");
        autoPrintTableBookingCheckbox.setSelected(settingModel.isAutoPrintTableBooking());
        mainPanel.add(autoPrintTableBookingCheckbox, gbc);

        gbc.gridy++;
        JCheckBox showNotPaidOrdersCheckbox = new JCheckBox("Show Not Paid Orders");
        showNotPaidOrdersCheckbox.setSelected(settingModel.isShowNotPaidOrders());
        mainPanel.add(showNotPaidOrdersCheckbox, gbc);

        gbc.gridy++;
        JCheckBox showCancelledOrders = new JCheckBox("Show Cancelled Orders");
        showCancelledOrders.setSelected(settingModel.isShowCancelledOrders());
        mainPanel.add(showCancelledOrders, gbc);

        gbc.gridy++;
        JCheckBox showEatInOrders = new JCheckBox("Show Eat-in Orders");
        showEatInOrders.setSelected(settingModel.isShowEatInOrders());
        mainPanel.add(showEatInOrders, gbc);
        gbc.gridy++;
        JCheckBox showTableBooking = new JCheckBox("Show TableBooking");
        showTableBooking.setSelected(settingModel.isShowTableBooking());
        mainPanel.add(showTableBooking, gbc);
        gbc.gridy++;
        JCheckBox showOrderNumberInApp = new JCheckBox("Show Order Number In App");
        showOrderNumberInApp.setSelected(settingModel.isShowOrderNumberInApp());
        mainPanel.add(showOrderNumberInApp, gbc);
        gbc.gridy++;
        JCheckBox showOrderNumberInReceipt = new JCheckBox("Show Order Number In Receipt");
        showOrderNumberInReceipt.setSelected(settingModel.isShowOrderNumberInReceipt());
        mainPanel.add(showOrderNumberInReceipt, gbc);
        // After the last left-column checkbox at (0,9), the address checkbox goes to (1,9), the
        // row left free below the right column.
        gbc.gridx++;
        JCheckBox showAddressOnReceiptCheckbox = new JCheckBox("Show Restaurant Address On Receipt");
        showAddressOnReceiptCheckbox.setSelected(settingModel.isShowRestaurantAddressOnReceipt());
        mainPanel.add(showAddressOnReceiptCheckbox, gbc);

        // The right column starts again at row 1 and fills rows 1 to 8: five checkboxes followed
        // by the three labelled dropdown panels.
        gbc.gridx = 1;
        gbc.gridy = 1;
        JCheckBox enablePendingOrderSoundCheckbox = new JCheckBox("Enable Pending Order Sound");
        enablePendingOrderSoundCheckbox.setSelected(settingModel.isEnablePendingOrderSound());
        mainPanel.add(enablePendingOrderSoundCheckbox, gbc);

        gbc.gridy++;
        JCheckBox kitchenReceiptSameAsFrontCheckbox = new JCheckBox("Kitchen Receipt Same as Front");
        kitchenReceiptSameAsFrontCheckbox.setSelected(settingModel.isKitchenReceiptSameAsFront());
        mainPanel.add(kitchenReceiptSameAsFrontCheckbox, gbc);

        gbc.gridy++;
        JCheckBox showPaymentMethodKitchenCheckbox = new JCheckBox("Show Payment Method (Kitchen Receipt)");
        showPaymentMethodKitchenCheckbox.setSelected(settingModel.isShowPaymentMethodInKitchenReceipt());
        mainPanel.add(showPaymentMethodKitchenCheckbox, gbc);

        gbc.gridy++;
        JCheckBox showCustomerInfoInFrontCheckbox = new JCheckBox("Show Customer Information (Front Receipt)");
        showCustomerInfoInFrontCheckbox.setSelected(settingModel.isShowCustomerInfoInFrontReceipt());
        mainPanel.add(showCustomerInfoInFrontCheckbox, gbc);
        gbc.gridy++;
        JCheckBox showCustomerInfoInKitchenCheckbox = new JCheckBox("Show Customer Information (Kitchen Receipt)");
        showCustomerInfoInKitchenCheckbox.setSelected(settingModel.isShowCustomerInfoInKitchenReceipt());
        mainPanel.add(showCustomerInfoInKitchenCheckbox, gbc);


        gbc.gridy++;
        gbc.gridx = 1;
        gbc.gridwidth = 1;
        // A one-row GridLayout puts the label and dropdown side by side at equal width with a
        // 5-pixel gap.
        JPanel frontReceiptPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        JLabel frontReceiptLabel = new JLabel("  Number of Front Receipts:");
        frontReceiptPanel.add(frontReceiptLabel);
        JComboBox<Integer> frontReceiptDropdown = new JComboBox<>();
        // Offers the counts 1 to 5; because the combo box is not editable, a stored value outside
        // that range leaves the first item, 1, selected.
        for (int i = 1; i <= 5; i++) {
            frontReceiptDropdown.addItem(i);
        }
        frontReceiptDropdown.setSelectedItem(settingModel.getNumberOfFrontReceipt());
        frontReceiptPanel.add(frontReceiptDropdown);
        mainPanel.add(frontReceiptPanel, gbc);


        gbc.gridy++;
        gbc.gridx = 1;
        gbc.gridwidth = 1;

        JPanel kitchenReceiptPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        JLabel kitchenReceiptLabel = new JLabel("  Number of Kitchen Receipts:");
        kitchenReceiptPanel.add(kitchenReceiptLabel);

        JComboBox<Integer> kitchenReceiptDropdown = new JComboBox<>();
        for (int i = 1; i <= 5; i++) {
            kitchenReceiptDropdown.addItem(i);
        }
        // Works the same as the front-receipt dropdown: only 1 to 5 can be chosen, and an
        // unmatched stored count leaves 1 selected.
        kitchenReceiptDropdown.setSelectedItem(settingModel.getNumberOfKitchenReceipt());
        kitchenReceiptPanel.add(kitchenReceiptDropdown);

        mainPanel.add(kitchenReceiptPanel, gbc);


        gbc.gridy++;
        gbc.gridx = 1;
        gbc.gridwidth = 1;

        JPanel displayFontSizePanel = new JPanel(new GridLayout(1, 2, 5, 0));
        JLabel displayFontSizeLabel = new JLabel("  Display font size:");
        displayFontSizePanel.add(displayFontSizeLabel);

        JComboBox<String> displayFontSizeDropdown = new JComboBox<>();
        displayFontSizeDropdown.addItem("Small");
        displayFontSizeDropdown.addItem("Normal");
        // Only "Small" or "Normal" can match; any other stored text leaves "Small", the first
        // item, selected.
        displayFontSizeDropdown.setSelectedItem(settingModel.getDisplayFontSize());
        displayFontSizePanel.add(displayFontSizeDropdown);

        mainPanel.add(displayFontSizePanel, gbc);
        // After the font-size row (8), gridy is increased twice so the radio panel lands at row
        // 10, below both column-0 and column-1 row 9.
        gbc.gridx = 0;
        gbc.gridy++;

        gbc.gridy++;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        JPanel radioPanel = new JPanel(new GridLayout(0, 1));
        radioPanel.setBorder(BorderFactory.createTitledBorder("Select Receipt Type"));

        JRadioButton frontReceiptRadio = new JRadioButton("Front Receipt");
        frontReceiptRadio.setActionCommand("Front");
        JRadioButton kitchenReceiptRadio = new JRadioButton("Kitchen Receipt");
        kitchenReceiptRadio.setActionCommand("Kitchen");
        JRadioButton bothReceiptsRadio = new JRadioButton("Both");
        bothReceiptsRadio.setActionCommand("Both");

        // The group keeps at most one radio selected, and the branch below always selects one, so
        // getSelection in the save handler always finds a button.
        ButtonGroup receiptGroup = new ButtonGroup();
        receiptGroup.add(frontReceiptRadio);
        receiptGroup.add(kitchenReceiptRadio);
        receiptGroup.add(bothReceiptsRadio);
        // Compares against the same action commands that are saved; "Front" and "Kitchen" match
        // exactly, and any other stored value selects Both.
        if(settingModel.getReceiptType().equals("Front")){
            frontReceiptRadio.setSelected(true);
        } else if (settingModel.getReceiptType().equals("Kitchen")) {
            kitchenReceiptRadio.setSelected(true);
        }else{
            bothReceiptsRadio.setSelected(true);
        }

        radioPanel.add(frontReceiptRadio);
        radioPanel.add(kitchenReceiptRadio);
        radioPanel.add(bothReceiptsRadio);
        mainPanel.add(radioPanel, gbc);
        // The action buttons go into a separate grid on row 0 with their own constraints, so their
        // spacing does not affect mainPanel's columns.
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbcButtons = new GridBagConstraints();
        gbcButtons.insets = new Insets(10, 10, 10, 10);
        gbcButtons.anchor = GridBagConstraints.CENTER;
        gbcButtons.fill = GridBagConstraints.BOTH;


        JButton printerSettingsButton = new JButton("Printer Settings");
        printerSettingsButton.setBackground(new Color(100, 149, 237));
        printerSettingsButton.setForeground(Color.WHITE);
        printerSettingsButton.setFont(new Font("Arial", Font.BOLD, 14));
        printerSettingsButton.setFocusPainted(false);
        printerSettingsButton.setOpaque(true);
        printerSettingsButton.setBorderPainted(false);
        // Each click constructs a new printer selection window, passing false and the same
        // emergency handler; this frame stays open.
        printerSettingsButton.addActionListener(e -> new PrinterSelectionPage(false, this.emergencyManagement));
        gbcButtons.weightx = 0.5;
        gbcButtons.gridx = 0;
        gbcButtons.gridy = 0;
        gbcButtons.gridwidth = 1;
        buttonPanel.add(printerSettingsButton, gbcButtons);


        JButton restartButton = new JButton("Restart");
        restartButton.setBackground(new Color(10, 99, 99));
        restartButton.setForeground(Color.WHITE);
        restartButton.setFont(new Font("Arial", Font.BOLD, 14));
        restartButton.setFocusPainted(false);
        restartButton.setOpaque(true);
        restartButton.setBorderPainted(false);

        // Restarts through the shared handler right away, without saving any unsaved changes shown
        // in this window.
        restartButton.addActionListener(e -> emergencyManagement.restart());
        gbcButtons.weightx = 0.5;
        gbcButtons.gridx = 1;
        gbcButtons.gridy = 0;
        gbcButtons.gridwidth = 1;
        buttonPanel.add(restartButton, gbcButtons);

        JButton logoutButton = new JButton("Logout");
        logoutButton.setBackground(new Color(153, 147, 144));
        logoutButton.setForeground(Color.WHITE);
        logoutButton.setFont(new Font("Arial", Font.BOLD, 14));
        logoutButton.setFocusPainted(false);
        logoutButton.setOpaque(true);
        logoutButton.setBorderPainted(false);

        logoutButton.addActionListener(e -> {
            int choice = JOptionPane.showConfirmDialog(this,
                    "Are you sure you want to logout?\nYou need to login again once logged out.",
                    "Logout Confirmation",
                    JOptionPane.YES_NO_OPTION);
            if (choice == JOptionPane.YES_OPTION) {
                emergencyManagement.logout();
            }
        });
        gbcButtons.weightx = 0.5;
        gbcButtons.gridx = 2;
        gbcButtons.gridy = 0;
        gbcButtons.gridwidth = 1;
        // The button is always built, but it is added to column 2 only after first-time setup; on
        // a first run column 2 is empty and Exit stays in column 3.
        if (!isFirstTime) {
            buttonPanel.add(logoutButton, gbcButtons);
        }

        JButton exitButton = new JButton("Exit");
        exitButton.setBackground(new Color(255, 69, 0));
        exitButton.setForeground(Color.WHITE);
        exitButton.setFont(new Font("Arial", Font.BOLD, 14));
        exitButton.setFocusPainted(false);
        exitButton.setOpaque(true);
        exitButton.setBorderPainted(false);
        // Ends the process at once; settings changed but not saved are lost.
        exitButton.addActionListener(e -> {
            System.exit(0);
        });
        // With the other buttons at 0.5, Exit gets the largest share of any extra width, for
        // example 1 of 2.5 when all four buttons are shown.
        gbcButtons.weightx = 1;
        gbcButtons.gridx = 3;
        gbcButtons.gridy = 0;
        gbcButtons.gridwidth = 1;
        buttonPanel.add(exitButton, gbcButtons);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The button row goes at row 11, spanning both columns, and the save button below it at
        // row 12.
        mainPanel.add(buttonPanel, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.CENTER;

        JButton saveButton = new JButton("Save Settings");
        saveButton.setBackground(new Color(255, 165, 0));
        saveButton.setForeground(Color.WHITE);
        saveButton.setFont(new Font("Arial", Font.BOLD, 16));
        saveButton.setFocusPainted(false);
        saveButton.setOpaque(true);
        saveButton.setBorderPainted(false);

        saveButton.addActionListener(e -> {
            try {
                boolean isMaintenanceModeChecked = maintenanceModeCheckbox.isSelected();
                boolean isAutoPrintOrderChecked = autoPrintOrderCheckbox.isSelected();
                boolean isAutoPrintTableBookingChecked = autoPrintTableBookingCheckbox.isSelected();
                boolean isShowNotPaidOrdersChecked = showNotPaidOrdersCheckbox.isSelected();
                boolean isShowCancelledOrdersChecked = showCancelledOrders.isSelected();
                boolean isShowEatInOrdersChecked = showEatInOrders.isSelected();
                boolean isShowTableBookingChecked = showTableBooking.isSelected();
                boolean isShowOrderNumberInAppChecked = showOrderNumberInApp.isSelected();
                boolean isShowOrderNumberInReceiptChecked = showOrderNumberInReceipt.isSelected();
                boolean isEnablePendingOrderSoundChecked = enablePendingOrderSoundCheckbox.isSelected();
                boolean isShowAddressOnReceiptChecked = showAddressOnReceiptCheckbox.isSelected();
                boolean isKitchenReceiptSameAsFrontChecked = kitchenReceiptSameAsFrontCheckbox.isSelected();
                boolean isShowPaymentMethodOnKitchenReceiptChecked = showPaymentMethodKitchenCheckbox.isSelected();
                boolean isShowCustomerInfoOnKitchenReceiptChecked = showCustomerInfoInKitchenCheckbox.isSelected();
                boolean isShowCustomerInfoOnFrontReceiptChecked = showCustomerInfoInFrontCheckbox.isSelected();
                // The casts match the item types added above, and each dropdown always has a
                // selection because items were added before any value was selected.
                int frontReceipts = (Integer) frontReceiptDropdown.getSelectedItem();
                int kitchenReceipts = (Integer) kitchenReceiptDropdown.getSelectedItem();
                String displayFontSize = (String) displayFontSizeDropdown.getSelectedItem();
                // Gives "Front", "Kitchen" or "Both", the action commands set on the radios, which
                // is also the form the initial selection expects.
                String receiptType = receiptGroup.getSelection().getActionCommand();
                System.out.println("receiptType" + receiptType);
                // These key strings are what gets stored under KEY_SETTINGS; the maintenance flag
                // is stored locally here even when the server update below fails.
                JSONObject settingsJson = new JSONObject();
                settingsJson.put("maintenanceMode", isMaintenanceModeChecked);
                settingsJson.put("autoPrintOrder", isAutoPrintOrderChecked);
                settingsJson.put("autoPrintTableBooking", isAutoPrintTableBookingChecked);
                settingsJson.put("showNotPaidOrders", isShowNotPaidOrdersChecked);
                settingsJson.put("isShowCancelledOrders", isShowCancelledOrdersChecked);
                settingsJson.put("isShowEatInOrders", isShowEatInOrdersChecked);
                settingsJson.put("showTableBooking", isShowTableBookingChecked);
                settingsJson.put("showOrderNumberInApp", isShowOrderNumberInAppChecked);
                settingsJson.put("showOrderNumberInReceipt", isShowOrderNumberInReceiptChecked);
                settingsJson.put("enablePendingOrderSound", isEnablePendingOrderSoundChecked);
                settingsJson.put("showAddressOnReceipt", isShowAddressOnReceiptChecked);
                settingsJson.put("numberOfFrontReceipt", frontReceipts);
                settingsJson.put("numberOfKitchenReceipt", kitchenReceipts);
                settingsJson.put("receiptType", receiptType);
                settingsJson.put("displayFontSize", displayFontSize);
                settingsJson.put("kitchenReceiptSameAsFront", isKitchenReceiptSameAsFrontChecked);
                settingsJson.put("showPaymentMethodOnKitchenReceipt", isShowPaymentMethodOnKitchenReceiptChecked);
                settingsJson.put("showCustomerInfoInKitchenReceipt", isShowCustomerInfoOnKitchenReceiptChecked);
                settingsJson.put("showCustomerInfoOnFrontReceipt", isShowCustomerInfoOnFrontReceiptChecked);
                // Always stored as false, matching the final false passed to the SettingModel
                // constructor below.
                settingsJson.put("enableBackgroundProcess", false);

                // Written before the model is registered and before the server call, so if a later
                // step throws, the local copy is already updated and is not rolled back.
                ServiceLocator.getService(LocalStorage.class).putString(LocalStorage.KEY_SETTINGS, settingsJson.toString());

                // The arguments follow the constructor's parameter order, not the JSON key order;
                // the two receipt counts come after the fifteen flags.
                SettingModel settingModelUpdate = new SettingModel(
                        isMaintenanceModeChecked,
                        isAutoPrintOrderChecked,
                        isAutoPrintTableBookingChecked,
                        isShowNotPaidOrdersChecked,
                        isShowCancelledOrdersChecked,
                        isShowEatInOrdersChecked,
                        isShowTableBookingChecked,
                        isShowOrderNumberInAppChecked,
                        isShowOrderNumberInReceiptChecked,
                        isEnablePendingOrderSoundChecked,
                        isShowAddressOnReceiptChecked,
                        isKitchenReceiptSameAsFrontChecked,
                        isShowPaymentMethodOnKitchenReceiptChecked,
                        isShowCustomerInfoOnKitchenReceiptChecked,
                        isShowCustomerInfoOnFrontReceiptChecked,
                        frontReceipts,kitchenReceipts,
                        receiptType,
                        displayFontSize,
                        false
                );

                // Replaces the model held by ServiceLocator for this process; the success message
                // below says the changes only take effect after a restart.
                ServiceLocator.registerService(SettingModel.class, settingModelUpdate);

                // isMaintenanceOn holds the status last read or sent, so a later save in the same
                // window compares with what the server now has. If the startup read failed, it
                // starts false, so saving with the box unchecked sends no change.
                if(isMaintenanceOn != isMaintenanceModeChecked){
                    // Called only when the checkbox differs from the last known value; if it
                    // throws, the field is not updated and the catch shows the generic error.
                    new SettingRepository().changeMaintenanceModeStatus(isMaintenanceModeChecked);
                    isMaintenanceOn = isMaintenanceModeChecked;
                }
                if (this.isFirstTime) {
                    // On first-time setup there is no restart prompt; HomePage is built on the
                    // event thread and this window is disposed.
                    SwingUtilities.invokeLater(HomePage::new);
                    dispose();

                } else {
                    Object[] options = {"Restart Now", "Restart Later"};
                    // Passing null as the parent centres the dialog on the screen rather than on
                    // this frame, and "Restart Later" is the default button.
                    int choice = JOptionPane.showOptionDialog(null,
                            "Settings saved successfully. The changes you made will only take effect after restarting the software.",
                            "Success",
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.INFORMATION_MESSAGE,
                            null,
                            options,
                            options[1]);

                    // YES_OPTION is 0, which is the index of "Restart Now"; choosing "Restart
                    // Later" returns 1 and closing the dialog returns -1, so neither of those
                    // restarts.
                    if (choice == JOptionPane.YES_OPTION) {
                        emergencyManagement.restart();
                    }
                }
            } catch (Exception ex) {
                // Every failure in the handler, whether a cast, storage write or server call, ends
                // here with the same message; steps already completed stay in place.
                JOptionPane.showMessageDialog(this, "Failed to save settings.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        });
        mainPanel.add(saveButton, gbc);
        // Adding mainPanel to the scroll pane takes it out of the frame, and the scroll pane is
        // then added to the frame in its place.
        scrollPane.add(mainPanel);
        add(scrollPane);
        // The window is already showing, so the moved panel is laid out and drawn again.
        revalidate();
        repaint();
    }
}
