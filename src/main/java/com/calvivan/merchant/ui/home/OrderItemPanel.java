/*
 * Builds one clickable row of the order list: a grid of labels for customer, contact details,
 * order type, payment, dates and price, drawn over a stretched background image. The display-size
 * setting is read on construction and picks fonts, column widths and padding, which are held in
 * static fields that all rows share. A left click opens an option dialog whose buttons depend on
 * the tab name the row was built for. The chosen action prints receipts through PrintManager,
 * changes the order's status or collection time through OrderRepository, or opens the details
 * panel. Status changes run on a worker thread behind a modal wait dialog and, on success, ask the
 * LoadOrders listener to reload the list.
 */
package com.calvivan.merchant.ui.home;

import com.calvivan.merchant.helper.CommonHelper;
import com.calvivan.merchant.listener.LoadOrders;
import com.calvivan.merchant.model.Order;
import com.calvivan.merchant.model.Store;
import com.calvivan.merchant.repository.OrderRepository;
import com.calvivan.merchant.utils.LocalStorage;
import com.calvivan.merchant.utils.ServiceLocator;
import com.calvivan.merchant.utils.SettingsUtils;
import com.calvivan.merchant.utils.TimeInputDialog;
import com.calvivan.merchant.utils.print.PrintManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Each row holds one Order and acts only on that object, which is also changed in place when its
 * collection time is updated.
 */
class OrderItemPanel extends JPanel {

    // Font sizes for different text elements
    private static int TITLE_FONT_SIZE = 20;
    private static int SUBTITLE_FONT_SIZE = 18;
    private static int BODY_FONT_SIZE = 16;
    /**
     * Pixel spacing used for all four insets around every label; the constructor resets these to
     * 16 or 5.
     */
    private static int gapRight = 16;
    private static int gapLeft = 16;
    private static int gapTop = 16;
    private static int gapBottom = 16;


    // Column widths (in pixels) - can be adjusted or made responsive
    private static final int[] COLUMN_WIDTHS_NORMAL = {250, 150, 200, 200, 100};
    /**
     * The small layout widens the second column from 150 to 180 pixels; the other widths match the
     * normal table.
     */
    private static final int[] COLUMN_WIDTHS_SMALL = {250, 180, 200, 200, 100};
    /**
     * After construction this refers to one of the two arrays above, not a copy, so writing into
     * it would change that array for every later row. Indexes 0 to 4 match the five grid columns.
     */
    private static int[] COLUMN_WIDTHS = {250, 150, 200, 200, 100};
    /**
     * Drawn by the content panel's paintComponent, scaled to the panel's current size.
     */
    private final Image backgroundImage;
    private final Order order;
    /**
     * Called after a successful status update to reload the order list.
     */
    private final LoadOrders loadOrders;

    /**
     * Display values arrive as ready-made strings and only the Order is kept, for the click
     * actions. tabType decides which actions the click dialog offers, and currencySymbol is put
     * straight in front of price.
     */
    public OrderItemPanel(Order order, String customerName, String address, String postcode, String email,
                          String phone, String orderType, String paymentMethod, String date, String time,
                          String price, LoadOrders loadOrders, String tabType, String currencySymbol) {
        this.order = order;
        this.loadOrders = loadOrders;

        // These fields are static and shared by every panel, so each panel sets them for the
        // current display size.
        if (SettingsUtils.getSettings().getDisplayFontSize().equals("Small")) {
            // Any setting other than "Small" takes the normal sizes below. Rows built later
            // overwrite these static fields, but labels already made keep the Font objects they
            // were given.
            COLUMN_WIDTHS = COLUMN_WIDTHS_SMALL;
            TITLE_FONT_SIZE = 12;
            SUBTITLE_FONT_SIZE = 12;
            BODY_FONT_SIZE = 12;
            gapRight = 5;
            gapLeft = 5;
            gapTop = 5;
            gapBottom = 5;

        } else {
            COLUMN_WIDTHS = COLUMN_WIDTHS_NORMAL;
            TITLE_FONT_SIZE = 20;
            SUBTITLE_FONT_SIZE = 18;
            BODY_FONT_SIZE = 16;
            gapRight = 16;
            gapLeft = 16;
            gapTop = 16;
            gapBottom = 16;
        }
        // Set panel properties
        setLayout(new BorderLayout());
        setBackground(Color.WHITE); // Fallback background color

        // Load background image
        ImageIcon backgroundIcon = new ImageIcon(
                Objects.requireNonNull(getClass().getClassLoader().getResource("order-item-bg.png"))
        );
        // getResource returns null when the image is missing from the classpath, and
        // requireNonNull then throws, so no row can be built without it.
        backgroundImage = backgroundIcon.getImage();

        // Create the main content panel with background image
        JPanel contentPanel = getContentPanel(tabType);

        // GridBagConstraints for proper alignment
        GridBagConstraints gbc = new GridBagConstraints();
        // This one constraints object is reused for every label. Each cell below changes only the
        // fields it needs, so values such as weightx, gridheight and anchor carry over until they
        // are set again.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(gapTop, gapLeft, gapBottom, gapRight); // Padding between components

        // Customer Name (first column, first row) - LEFT aligned
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        // Columns 0 to 3 take no spare width; only the price column's weight of 1.0 does.
        gbc.weightx = 0.0;
        JLabel labelTitle = new JLabel(customerName);
        // With order numbers turned on, order 42 shows as "#42 " followed by the customer name.
        if (SettingsUtils.getSettings().isShowOrderNumberInApp()) {
            labelTitle = new JLabel("#" + order.getOrderId() + " " + customerName);
        }
        labelTitle.setFont(new Font("Arial", Font.BOLD, TITLE_FONT_SIZE));
        // Only the width comes from the column table; the height stays the label's natural height
        // for its font.
        labelTitle.setPreferredSize(new Dimension(COLUMN_WIDTHS[0], labelTitle.getPreferredSize().height));
        contentPanel.add(labelTitle, gbc);

        // The separate postcode row appears only for exactly "Normal". Any other value, "Small"
        // included, puts address and postcode on one row joined by ", ".
        if (SettingsUtils.getSettings().getDisplayFontSize().equals("Normal")) {

            // Address (first column, second row) - LEFT aligned
            gbc.gridy = 1;
            JLabel labelAddress = new JLabel(address);
            labelAddress.setFont(new Font("Arial", Font.PLAIN, BODY_FONT_SIZE));
            labelAddress.setPreferredSize(new Dimension(COLUMN_WIDTHS[0], labelAddress.getPreferredSize().height));
            contentPanel.add(labelAddress, gbc);

            // Postcode (first column, third row) - LEFT aligned
            gbc.gridy = 2;
            JLabel labelPostcode = new JLabel(postcode);
            labelPostcode.setFont(new Font("Arial", Font.PLAIN, BODY_FONT_SIZE));
            labelPostcode.setPreferredSize(new Dimension(COLUMN_WIDTHS[0], labelPostcode.getPreferredSize().height));
            contentPanel.add(labelPostcode, gbc);
        } else {
            // Address (first column, second row) - LEFT aligned
            gbc.gridy = 1;
            JLabel labelAddress = new JLabel(address + ", " + postcode);
            labelAddress.setFont(new Font("Arial", Font.PLAIN, BODY_FONT_SIZE));
            labelAddress.setPreferredSize(new Dimension(COLUMN_WIDTHS[0], labelAddress.getPreferredSize().height));
            contentPanel.add(labelAddress, gbc);
        }


        // Phone (second column, first row) - LEFT aligned
        gbc.gridx = 1;
        // The second column holds phone above email; both use the same width from index 1.
        gbc.gridy = 0;
        JLabel labelPhone = new JLabel(phone);
        labelPhone.setFont(new Font("Arial", Font.PLAIN, BODY_FONT_SIZE));
        labelPhone.setPreferredSize(new Dimension(COLUMN_WIDTHS[1], labelPhone.getPreferredSize().height));
        contentPanel.add(labelPhone, gbc);

        // Email (second column, second row) - LEFT aligned
        gbc.gridy = 1;
        JLabel labelEmail = new JLabel(email);
        labelEmail.setFont(new Font("Arial", Font.PLAIN, BODY_FONT_SIZE));
        labelEmail.setPreferredSize(new Dimension(COLUMN_WIDTHS[1], labelEmail.getPreferredSize().height));
        contentPanel.add(labelEmail, gbc);

        // Order Type (third column, first row) - LEFT aligned
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        JLabel labelOrderType = new JLabel("Order type: " + orderType);
        labelOrderType.setFont(new Font("Arial", Font.PLAIN, BODY_FONT_SIZE));
        labelOrderType.setPreferredSize(new Dimension(COLUMN_WIDTHS[2], labelOrderType.getPreferredSize().height));
        contentPanel.add(labelOrderType, gbc);

        // Payment Method (third column, second row) - LEFT aligned
        gbc.gridy = 1;
        JLabel labelPaymentMethod = new JLabel("Payment method: " + paymentMethod);
        labelPaymentMethod.setFont(new Font("Arial", Font.PLAIN, BODY_FONT_SIZE));
        labelPaymentMethod.setPreferredSize(new Dimension(COLUMN_WIDTHS[2], labelPaymentMethod.getPreferredSize().height));
        contentPanel.add(labelPaymentMethod, gbc);

        // Date (fourth column, first row) - LEFT aligned
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        JLabel labelDate = new JLabel("Order date: " + date);
        labelDate.setFont(new Font("Arial", Font.PLAIN, BODY_FONT_SIZE));
        labelDate.setPreferredSize(new Dimension(COLUMN_WIDTHS[3], labelDate.getPreferredSize().height));
        contentPanel.add(labelDate, gbc);
        // Delivery time (fourth column, second row) - LEFT aligned
        gbc.gridy = 1;
        // A comma splits the time into a first part, shown after "Delivery time: " in row 1, and a
        // second part shown alone in row 2. For example "18:30,Today" gives "Delivery time: 18:30"
        // and "Today". Text after a second comma is not shown, and a null time leaves both cells
        // empty.
        String[] deliveryTime = time == null ? null : time.split(",");
        if (deliveryTime != null) {
            JLabel labelDeliveryDate = new JLabel("Delivery time: " + deliveryTime[0]);
            labelDeliveryDate.setFont(new Font("Arial", Font.PLAIN, BODY_FONT_SIZE));
            labelDeliveryDate.setPreferredSize(new Dimension(COLUMN_WIDTHS[3], labelDeliveryDate.getPreferredSize().height));
            contentPanel.add(labelDeliveryDate, gbc);
            if (deliveryTime.length > 1) {
                gbc.gridy = 2;
                JLabel labelDeliveryTime = new JLabel(deliveryTime[1]);
                labelDeliveryTime.setFont(new Font("Arial", Font.PLAIN, BODY_FONT_SIZE));
                labelDeliveryTime.setPreferredSize(new Dimension(COLUMN_WIDTHS[3], labelDeliveryTime.getPreferredSize().height));
                contentPanel.add(labelDeliveryTime, gbc);
            }
        }

        // Price (fifth column, spanning both rows) - RIGHT aligned
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        // Spanning rows 0 and 1 keeps the price level with the first two rows, and weightx 1.0
        // gives this column all the extra width.
        gbc.gridheight = 2;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;

        // The symbol is joined to the price with no space, so "12.50" with a pound sign shows as
        // "£12.50".
        JLabel labelPrice = new JLabel(currencySymbol + price);
        labelPrice.setFont(new Font("Arial", Font.BOLD, SUBTITLE_FONT_SIZE));
        labelPrice.setPreferredSize(new Dimension(COLUMN_WIDTHS[4], labelPrice.getPreferredSize().height));
        contentPanel.add(labelPrice, gbc);


        // Add the content panel to the main panel
        add(contentPanel, BorderLayout.CENTER);
    }

    private JPanel getContentPanel(String tabType) {
        // The anonymous subclass paints the image stretched over the whole panel, and the child
        // labels are then painted on top of it.
        JPanel contentPanel = new JPanel(new GridBagLayout()) {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                if (backgroundImage != null) {
                    g.drawImage(backgroundImage, 0, 0, getWidth(), getHeight(), this);
                }
            }
        };
        // Because it is not opaque, the panel does not fill its own background, so only the image
        // and the white outer panel show behind the labels.
        contentPanel.setOpaque(false); // Make panel transparent to show background image
        // A one-pixel light grey line above and below the row, then 10 pixels of inner padding.
        contentPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(238, 238, 238)),
                BorderFactory.createEmptyBorder(10, 10, 10, 10)
        ));

        // Open the options dialog when the panel is clicked
        contentPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only the left button reacts; other buttons do nothing.
                if (SwingUtilities.isLeftMouseButton(e)) {
                    // Show dialog with options
                    showOptionsDialog(tabType);
                }
            }
        });
        return contentPanel;
    }

    /**
     * The first switch builds the button labels for the tab, and the second maps the returned
     * index back to an action. Both must list the same tabs with their options in the same order,
     * or a button will run another button's action.
     */
    private void showOptionsDialog(String tabType) {
        Object[] options;
        switch (tabType) {
            case "Accepted":
            // Eat-in rows get the same buttons and actions as accepted orders.
            case "Eat-in":

                options = new Object[]{"Cancel Order", "Print Order", "Remove Order", "View Details"};
                break;
            case "Cancelled":
                options = new Object[]{"Move to Pending", "Remove Order"};
                break;
            case "Not Paid":
            case "Awaiting":
                options = new Object[]{"Move to Pending", "Print Order", "Print and Accept", "Remove Order"};
                break;
            default:
                options = new Object[]{"Print and Accept Order", "Cancel Order", "Print Order", "View Details"};
                break;
        }

        // Returns the index of the pressed button, or -1 (JOptionPane.CLOSED_OPTION) when the
        // dialog is closed. -1 matches no case below, so nothing happens.
        int choice = JOptionPane.showOptionDialog(
                this,
                "Choose an action",
                "Order Options",
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                null,
                options,
                options[0]
        );

        switch (tabType) {


            // The default option set above is the one shown here. Its indexes run 0 print and
            // accept, 1 cancel, 2 print, 3 view details.
            case "Pending":
                switch (choice) {
                    case 0:
                        // Print and Accept Order
                        String extraTimeStr = null;
                        // With auto print off, the user is asked for extra time. If the dialog
                        // returns null, the collection time stays unchanged and the order is still
                        // printed and accepted.
                        if (!SettingsUtils.getSettings().isAutoPrintOrder()) {
                            extraTimeStr = TimeInputDialog.showAddExtraTimeDialog();
                            if (extraTimeStr != null) {
                                // The new time is worked out from the old collection time before
                                // it is overwritten below.
                                extraTimeStr = CommonHelper.addExtraTime(extraTimeStr, order.getCollectionTime());
                            }
                        }
                        // With auto print on, no dialog is shown and the collection time stays.
                        // If the new time cannot be saved, the order is neither printed nor accepted.
                        if (extraTimeStr != null) {
                            try {
                                // The database is updated before the local Order, so a failed
                                // update leaves both unchanged.
                                new OrderRepository().updateOrderTime(String.valueOf(order.getOrderId()), extraTimeStr);
                            } catch (Exception e) {
                                JOptionPane.showMessageDialog(this, "Failed to update order status", "Error", JOptionPane.ERROR_MESSAGE);
                                break;
                            }
                            // Changing the shared Order here means the receipt printed next, and
                            // any later extra-time calculation, use the new collection time.
                            order.setCollectionTime(extraTimeStr);
                        }
                        // Printing comes first. onPrintOrder rethrows any print failure as a
                        // RuntimeException, so a failed print stops before the order is accepted.
                        onPrintOrder(extraTimeStr);
                        onAcceptOrder();
                        break;
                    case 1:
                        // Cancel Order
                        onCancelOrder();
                        break;
                    case 2:
                        // Print Order
                        String extraTime = null;
                        // Here the extra time goes only onto the printed receipt; it is not saved
                        // to the repository or to the Order.
                        if (!SettingsUtils.getSettings().isAutoPrintOrder()) {
                            extraTime = TimeInputDialog.showAddExtraTimeDialog();
                            if (extraTime != null) {
                                extraTime = CommonHelper.addExtraTime(extraTime, order.getCollectionTime());
                            }
                        }
                        onPrintOrder(extraTime);
                        break;
                    case 3:
                        // View Details
                        onViewOrderDetails();
                        break;
                }
                break;

            case "Accepted":
            case "Eat-in":
                switch (choice) {
                    case 0:
                        onCancelOrder();
                        break;
                    case 1:
                        // Print Order
                        onPrintOrder(null);
                        break;
                    case 2:
                        // Remove Order
                        onRemoveOrder();
                        break;
                    case 3:
                        onViewOrderDetails();
                        break;
                }
                break;
            case "Cancelled":
                switch (choice) {
                    case 0:
                        // Move to Pending
                        onMoveToPending();
                        break;
                    case 1:
                        onRemoveOrder();
                        break;
                }
                break;
            case "Not Paid":
            case "Awaiting":
                switch (choice) {
                    case 0:
                        // Has the same effect as onMoveToPending: a direct status change to
                        // "Pending".
                        updateOrderStatus("Pending");
                        break;
                    case 1:
                        onPrintOrder(null);
                        break;
                    case 2:
                        // Unlike the Pending tab, the extra time computed here is passed only to
                        // the printer and is not saved before the order is accepted.
                        String extraTime = null;
                        if (!SettingsUtils.getSettings().isAutoPrintOrder()) {
                            extraTime = TimeInputDialog.showAddExtraTimeDialog();
                            if (extraTime != null) {
                                extraTime = CommonHelper.addExtraTime(extraTime, order.getCollectionTime());
                            }
                        }
                        onPrintOrder(extraTime);
                        onAcceptOrder();
                        break;
                    case 3:
                        onRemoveOrder();
                        break;
                }
                break;

        }
    }

    /**
     * These one-line actions only name the target status; updateOrderStatus does the request, the
     * wait dialog and the reload.
     */
    private void onAcceptOrder() {
        updateOrderStatus("Accepted");
    }

    private void onCancelOrder() {
        updateOrderStatus("Cancelled");
    }

    /**
     * The receipt-type setting decides what prints, and a value other than "Front", "Kitchen" or
     * "Both" prints nothing. Under "Front" and "Both", an order whose type equals "eat_in" (case
     * ignored) gets the eat-in receipt and extraTime is not used.
     */
    private void onPrintOrder(String extraTime) {
        String receiptType = SettingsUtils.getSettings().getReceiptType();
        switch (receiptType) {
            case "Front":
                // Print front receipt logic
                try {
                    if (order.getOrderType().equalsIgnoreCase("eat_in")) {
                        new PrintManager().printEatInReceipt(order);
                    } else {
                        new PrintManager().printFrontReceipt(order, extraTime);
                    }
                } catch (Exception e) {
                    // Print errors are rethrown unchecked, so they reach the caller on the event
                    // thread and stop any step after the print.
                    throw new RuntimeException(e);
                }

                break;
            case "Kitchen":
                // Print kitchen receipt logic
                try {
                    new PrintManager().printKitchenReceipt(order, extraTime);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                break;
            case "Both":
                // Print both receipts logic
                try {
                    if (order.getOrderType().equalsIgnoreCase("eat_in")) {
                        new PrintManager().printEatInReceipt(order);
                        // Under "Both", an eat-in order gets the same eat-in receipt printed
                        // twice.
                        new PrintManager().printEatInReceipt(order);
                    } else {
                        new PrintManager().printBothReceipt(order, extraTime);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }

                break;
        }
    }

    private void onRemoveOrder() {
        updateOrderStatus("Removed");
    }

    private void onMoveToPending() {
        updateOrderStatus("Pending");
    }

    /**
     * Needs the store info JSON saved in local storage under KEY_STORE_INFO. Without it, the case
     * is only logged and the user sees nothing. The details panel is constructed here but not kept
     * or added anywhere in this class.
     */
    private void onViewOrderDetails() {
        try {
            // Get store info from local storage
            String storeInfo = ServiceLocator.getService(LocalStorage.class).getString(LocalStorage.KEY_STORE_INFO, null);
            if (storeInfo != null) {
                Store store = Store.fromJson(storeInfo);
                new OrderDetailsPanel(order, store, "");
            } else {
                // Handle case where store info is not available
                CommonHelper.writeException("Store INFO NOT FOUND onViewOrderDetails: OrderItemPanel:343");
            }
        } catch (Exception e) {
            // Handle error
            e.printStackTrace();
            // Parse or display errors are printed and logged with their message; no dialog is
            // shown to the user.
            CommonHelper.writeException(e.getMessage() + " onViewOrderDetails: OrderItemPanel:344");
        }
    }

    /**
     * Must be called on the event thread. setVisible on the modal dialog blocks this call until
     * the worker's queued dispose runs, and Swing keeps handling paint and input events in the
     * meantime.
     */
    private void updateOrderStatus(String status) {
        // Modal, so the rest of the window ignores clicks while the request runs.
        JDialog loadingDialog = new JDialog((Frame) SwingUtilities.getWindowAncestor(this), "Please Wait",
                true);
        JLabel loadingLabel = new JLabel("Updating order status, please wait...");
        loadingLabel.setHorizontalAlignment(SwingConstants.CENTER);
        loadingDialog.add(loadingLabel);
        loadingDialog.setSize(300, 100);
        loadingDialog.setLocationRelativeTo(this);

        // Start the updating in a background thread
        new Thread(() -> {
            // The repository call runs on this worker thread so a slow request does not freeze the
            // interface.
            try {
                OrderRepository orderRepository = new OrderRepository();
                orderRepository.updateOrderStatus(order.getOrderId(), status);

                // Back on the event thread, the dialog closes and the list reloads for the
                // dropdown value currently held in HomePage, with false as the second argument.
                SwingUtilities.invokeLater(() -> {
                    loadingDialog.dispose();
                    loadOrders.onLoadOrders(String.valueOf(HomePage.dropDownValue), false);
                });
            } catch (Exception e) {
                // On failure the list is not reloaded, so the row stays where it was.
                SwingUtilities.invokeLater(() -> {
                    loadingDialog.dispose();
                    JOptionPane.showMessageDialog(this, "Failed to update order status", "Error", JOptionPane.ERROR_MESSAGE);
                });
            }
        }).start();
        // The thread is started before this call so the work runs while the call blocks. The
        // dispose queued with invokeLater can only run on the event thread after the modal dialog
        // is up, so it cannot arrive too early and be missed.
        loadingDialog.setVisible(true); // Show the loading dialog
    }
}
