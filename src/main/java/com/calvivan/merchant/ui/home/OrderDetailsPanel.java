/*
 * Shows one order in its own scrollable window, laid out like a receipt. The constructor saves the
 * order, the store and an optional note, then builds the window and makes it visible. The content
 * is stacked top to bottom in this order: store header, customer details, items with their
 * sub-items and variances, charges, and a footer with times, payment and notes. Every section is a
 * vertical BoxLayout panel of left-aligned labels on white, and each one only reads the three
 * saved fields. The Metal look and feel is switched on while the parts are built and the previous
 * one is put back before the window is shown.
 */
package com.calvivan.merchant.ui.home;

import com.google.common.io.Resources;
import com.calvivan.merchant.helper.CommonHelper;
import com.calvivan.merchant.model.Order;
import com.calvivan.merchant.model.Store;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class OrderDetailsPanel extends JFrame {

    /**
     * The three fields are set once in the constructor and only read by the section builders.
     */
    private final Order order;
    private final Store store;
    /**
     * Optional text; when it is not null, the footer shows it as its last line.
     */
    private final String extraNote;

    public OrderDetailsPanel(Order order, Store store, String extraNote) {
        this.order = order;
        this.store = store;
        this.extraNote = extraNote;
        // Must run after the three fields are set, because every section builder reads them.
        initializeUI();
    }

    private void initializeUI() {
        setTitle("Order Details");
        ImageIcon imageIcon = new ImageIcon(Resources.getResource("logo.png"));
        setIconImage(imageIcon.getImage());
        setSize(600, 600);

        // Set metallic look and feel for this window; the previous one is put back once it is built
        LookAndFeel previousLookAndFeel = UIManager.getLookAndFeel();
        try {
            // If the switch fails, the exception is ignored and the window is built with whatever
            // look and feel is current.
            UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
        } catch (Exception e) {
        }

        // Center the panel on the screen
        setLocationRelativeTo(null);

        // Closing disposes only this details window and leaves the main window running.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        mainPanel.setBackground(Color.WHITE);

        // The order of these adds is the order of the sections on screen, from top to bottom.
        mainPanel.add(createHeaderPanel());
        mainPanel.add(createCustomerInfoPanel());
        mainPanel.add(createFoodItemsPanel());
        mainPanel.add(createChargesPanel());
        mainPanel.add(createFooterPanel());

        // The scroll pane keeps long orders readable inside the fixed 600 by 600 window.
        JScrollPane scrollPane = new JScrollPane(mainPanel);
        add(scrollPane);
        try {
            // Components built in between keep the Metal look; putting the old one back limits the
            // change to this window. A failure here is also ignored.
            UIManager.setLookAndFeel(previousLookAndFeel);
        } catch (Exception e) {
        }

        setVisible(true);
    }

    private JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel();
        headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.Y_AXIS));
        headerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        headerPanel.setBackground(Color.WHITE);

        JLabel restaurantNameLabel = new JLabel(store.getRestaurantName());
        restaurantNameLabel.setFont(new Font("Arial", Font.BOLD, 18));
        restaurantNameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JLabel restaurantDomainLabel = new JLabel(store.getRestaurantDomainName());
        restaurantDomainLabel.setFont(new Font("Arial", Font.PLAIN, 14));
        restaurantDomainLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        // Wrapping the text in html and turning newlines into br tags lets a multi-line address
        // wrap inside one label. For example, "1 High St\nTown" becomes "<html>1 High
        // St<br>Town</html>".
        JLabel restaurantAddressLabel = new JLabel("<html>" + store.getRestaurantAddress().replace("\n", "<br>") + "</html>");
        restaurantAddressLabel.setFont(new Font("Arial", Font.PLAIN, 14));
        restaurantAddressLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JLabel restaurantContactLabel = new JLabel(store.getRestaurantContact());
        restaurantContactLabel.setFont(new Font("Arial", Font.PLAIN, 14));
        restaurantContactLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JLabel orderIdLabel = new JLabel("Order Id: " + order.getOrderId());
        orderIdLabel.setFont(new Font("Arial", Font.BOLD, 14));
        orderIdLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        headerPanel.add(restaurantNameLabel);
        headerPanel.add(restaurantDomainLabel);
        headerPanel.add(restaurantAddressLabel);
        headerPanel.add(restaurantContactLabel);
        headerPanel.add(orderIdLabel);

        return headerPanel;
    }

    private JPanel createCustomerInfoPanel() {
        JPanel customerInfoPanel = new JPanel();
        customerInfoPanel.setLayout(new BoxLayout(customerInfoPanel, BoxLayout.Y_AXIS));
        customerInfoPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        customerInfoPanel.setBackground(Color.WHITE);

        Order.User user = order.getDetails().getUser();
        // With no user, the name becomes the eat-in placeholder and contact and email are blank,
        // so the labels show just "Contact: " and "Email: ".
        String name = user == null ? "Eat-in Customer" : user.getFullName();
        String contact = user == null ? "" : user.getTelephone();
        String email = user == null ? "" : user.getEmail();

        JLabel customerNameLabel = new JLabel("Customer: " + name);
        customerNameLabel.setFont(new Font("Arial", Font.BOLD, 14));
        customerNameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JLabel customerContactLabel = new JLabel("Contact: " + contact);
        customerContactLabel.setFont(new Font("Arial", Font.PLAIN, 14));
        customerContactLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JLabel customerEmailLabel = new JLabel("Email: " + email);
        customerEmailLabel.setFont(new Font("Arial", Font.PLAIN, 14));
        customerEmailLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        customerInfoPanel.add(customerNameLabel);
        customerInfoPanel.add(customerContactLabel);
        customerInfoPanel.add(customerEmailLabel);

        // The match is exact and case-sensitive. Only an order type of "delivery" adds the address
        // and postcode lines; any other type skips them.
        if (order.getOrderType().equals("delivery")) {
            JLabel customerAddressLabel = new JLabel("<html>Address: " + order.getAddress().getLine1() + " " + order.getAddress().getArea() + " " + order.getAddress().getCity() + "</html>");
            customerAddressLabel.setFont(new Font("Arial", Font.PLAIN, 14));
            customerAddressLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

            JLabel customerPostcodeLabel = new JLabel("Postcode: " + order.getAddress().getPostcode());
            customerPostcodeLabel.setFont(new Font("Arial", Font.PLAIN, 14));
            customerPostcodeLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

            customerInfoPanel.add(customerAddressLabel);
            customerInfoPanel.add(customerPostcodeLabel);
        }

        return customerInfoPanel;
    }

    private JPanel createFoodItemsPanel() {
        JPanel foodItemsPanel = new JPanel();
        foodItemsPanel.setLayout(new BoxLayout(foodItemsPanel, BoxLayout.Y_AXIS));
        foodItemsPanel.setBorder(BorderFactory.createTitledBorder("Food Items"));
        foodItemsPanel.setBackground(Color.WHITE);

        List<Order.Item> items = order.getDetails().getItems();
        for (Order.Item item : items) {
            // An item counts as having a variance only if the item says so and its variance list
            // is not empty. Only the first variance in that list is used, both for the name and
            // for the sub-items.
            boolean hasVariance = item.getItem().hasVariance() && !item.getVariances().isEmpty();
            int count = item.getCount();
            // The variance name goes before the item name. For example, count 2, variance "Large"
            // and item "Pizza" give "2 X Large Pizza".
            String itemName = hasVariance ? item.getVariances().get(0).getVariance().getName() + " " + item.getItem().getName() : item.getItem().getName();
            JLabel itemLabel = new JLabel(count + " X " + itemName);
            itemLabel.setFont(new Font("Arial", Font.PLAIN, 14));
            itemLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
            foodItemsPanel.add(itemLabel);

            // For items with a variance, the item's own sub-items and the first variance's
            // sub-items are merged into one list and shown together.
            List<Order.SubItem> subItemList = hasVariance ? getSubItemsForItemWithVariance(item.getVariances().get(0).getSubItems(), item.getSubItems()) : item.getSubItems();
            if (!subItemList.isEmpty()) {
                for (Order.SubItem subItem : subItemList) {
                    // Sub-item lines are indented under their item. For example, count 1 of
                    // "Cheese" gives "    ~ 1XCheese". The variances of each sub-item follow with
                    // a deeper indent in the same count-X-name form.
                    String subItemLabelText = "    ~ " + subItem.getCount() + "X" + subItem.getSubItem().getName();
                    JLabel subItemLabel = new JLabel(subItemLabelText);
                    subItemLabel.setFont(new Font("Arial", Font.ITALIC, 12));
                    subItemLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
                    foodItemsPanel.add(subItemLabel);
                    for (Order.SubItemVariance subItemVariance : subItem.getSubItemVariances()) {
                        String subItemVarianceLabelText = "      ~" + subItemVariance.getCount() + "X" + subItemVariance.getSubItemDetail().getName();
                        JLabel subItemVarianceLabel = new JLabel(subItemVarianceLabelText);
                        subItemVarianceLabel.setFont(new Font("Arial", Font.ITALIC, 12));
                        subItemVarianceLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
                        foodItemsPanel.add(subItemVarianceLabel);
                    }
                }
            }

            // Added only when a special request is present. The text follows the label prefix
            // directly, and no font is set, so the label's default font applies.
            if (item.getSpecialRequest() != null) {
                JLabel itemSpecialRequestLabel = new JLabel("    * Special request" + item.getSpecialRequest());
                itemSpecialRequestLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
                foodItemsPanel.add(itemSpecialRequestLabel);
            }
        }

        return foodItemsPanel;
    }

    /**
     * Returns a new list with the item's sub-items first and the variance's sub-items after them;
     * neither input list is changed.
     */
    private List<Order.SubItem> getSubItemsForItemWithVariance(List<Order.SubItem> varianceSubItems, List<Order.SubItem> itemSubItems) {
        List<Order.SubItem> subItemList = new ArrayList<>();
        subItemList.addAll(itemSubItems);
        subItemList.addAll(varianceSubItems);
        return subItemList;
    }

    private JPanel createChargesPanel() {
        JPanel chargesPanel = new JPanel();
        chargesPanel.setLayout(new BoxLayout(chargesPanel, BoxLayout.Y_AXIS));
        chargesPanel.setBorder(BorderFactory.createTitledBorder("Charges"));
        chargesPanel.setBackground(Color.WHITE);

        // Amounts arrive as strings and are parsed with Double.parseDouble. The subtotal uses the
        // original total.
        addChargeToPanel(chargesPanel, "Sub Total: " + store.getCurrencySymbol(), Double.parseDouble(order.getOriginalTotal()));

        // The delivery line is shown only when the parsed fee is above zero.
        if (Double.parseDouble(order.getDeliveryFee()) > 0) {
            addChargeToPanel(chargesPanel, "Delivery Charge: " + store.getCurrencySymbol(), Double.parseDouble(order.getDeliveryFee()));
        }

        // Only breakdown entries of type "bag" or "service", compared without regard to case, get
        // a line; all other types are left out.
        for (Order.ChargeBreakdown chargeBreakdown : order.getChargesBreakdown()) {
            if (chargeBreakdown.getType().equalsIgnoreCase("bag")) {
                addChargeToPanel(chargesPanel, "Bag Charge: " + store.getCurrencySymbol(), Double.parseDouble(chargeBreakdown.getAmount()));
            } else if(chargeBreakdown.getType().equalsIgnoreCase("service")) {
                addChargeToPanel(chargesPanel, "Service Charge: " + store.getCurrencySymbol(), Double.parseDouble(chargeBreakdown.getAmount()));
            }
        }

        // Tax and discount lines are always added, so they show 0.00 when there is none.
        addChargeToPanel(chargesPanel, "Tax Charge: " + store.getCurrencySymbol(), Double.parseDouble(order.getTotalTaxes()));
        addChargeToPanel(chargesPanel, "Discount (-): " + store.getCurrencySymbol(), Double.parseDouble(order.getTotalDiscounts()));
        // Total To Pay is the order's own total, parsed as-is; it is not the sum of the lines
        // above it.
        addChargeToPanel(chargesPanel, "Total To Pay: " + store.getCurrencySymbol(), calculateTotalToPay());

        return chargesPanel;
    }

    private void addChargeToPanel(JPanel panel, String label, double amount) {
        // The amount is rounded to two decimals and added after the label, which already ends with
        // the currency symbol. For example, "Sub Total: $" with 12.5 gives "Sub Total: $12.50".
        // The decimal separator follows the default locale.
        JLabel chargeLabel = new JLabel(label + String.format("%.2f", amount));
        chargeLabel.setFont(new Font("Arial", Font.BOLD, 14));  // Make label bold
        chargeLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.add(chargeLabel);
    }

    private JPanel createFooterPanel() {
        JPanel footerPanel = new JPanel();
        footerPanel.setLayout(new BoxLayout(footerPanel, BoxLayout.Y_AXIS));
        footerPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        footerPanel.setBackground(Color.WHITE);

        // The special note is left out when the additional info is null or empty.
        if (order.getAdditionalInfo() != null && !order.getAdditionalInfo().isEmpty()) {
            JLabel specialNoteLabel = new JLabel("Special Note: " + order.getAdditionalInfo());
            specialNoteLabel.setFont(new Font("Arial", Font.ITALIC, 14));
            specialNoteLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
            footerPanel.add(specialNoteLabel);
        }

        // The order placed time is passed through CommonHelper.convertTo12HourFormat before it is
        // shown.
        JLabel orderPlacedLabel = new JLabel("Order Placed At: " + CommonHelper.convertTo12HourFormat(order.getLocalOrderPlaceTime()));
        orderPlacedLabel.setFont(new Font("Arial", Font.PLAIN, 14));
        orderPlacedLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        footerPanel.add(orderPlacedLabel);

        // "Wanted At" appears only when a collection time is set, and it is converted the same
        // way.
        if (order.getCollectionTime() != null) {
            JLabel deliveryTimeLabel = new JLabel("Wanted At: " + CommonHelper.convertTo12HourFormat(order.getCollectionTime()));
            deliveryTimeLabel.setFont(new Font("Arial", Font.PLAIN, 14));
            deliveryTimeLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
            footerPanel.add(deliveryTimeLabel);
        }

        JLabel paymentMethodLabel = new JLabel("Payment Method: " + order.getPaymentMethod());
        paymentMethodLabel.setFont(new Font("Arial", Font.PLAIN, 14));
        paymentMethodLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        footerPanel.add(paymentMethodLabel);

        // The payment status line is added only when the payment method is "online", compared
        // without regard to case.
        if (order.getPaymentMethod().equalsIgnoreCase("online")) {
            JLabel statusLabel = new JLabel("Payment Status: ");
            statusLabel.setFont(new Font("Arial", Font.PLAIN, 14));
            statusLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
            footerPanel.add(statusLabel);
        }

        if (extraNote != null) {
            JLabel extraNoteLabel = new JLabel(extraNote);
            extraNoteLabel.setFont(new Font("Arial", Font.ITALIC, 14));
            extraNoteLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
            footerPanel.add(extraNoteLabel);
        }

        return footerPanel;
    }

    /**
     * Parses the order's total string; the Total To Pay line uses this value.
     */
    private double calculateTotalToPay() {
      return Double.parseDouble(order.getTotal());
    }

}
