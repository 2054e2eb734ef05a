package com.calvivan.merchant.ui.home;

import com.calvivan.merchant.helper.CommonHelper;
import com.calvivan.merchant.listener.LoadOrders;
import com.calvivan.merchant.model.Order;
import com.calvivan.merchant.model.OrderList;
import com.calvivan.merchant.model.Store;
import com.calvivan.merchant.repository.OrderRepository;
import com.calvivan.merchant.ui.common.CustomScrollBarUI;
import com.calvivan.merchant.ui.common.CustomTabbedPaneUI;
import com.calvivan.merchant.ui.common.ShimmerPanel;
import com.calvivan.merchant.utils.LocalStorage;
import com.calvivan.merchant.utils.ServiceLocator;
import com.calvivan.merchant.utils.SettingsUtils;
import com.calvivan.merchant.utils.print.PrintQueue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Order lists split into sub-tabs. Pending and Accepted always exist; Cancelled, Not Paid and
 * Eat-in are added only when their settings are on. Data loads off the Swing thread and is
 * rendered on it.
 */
class OrdersPanel extends JPanel {

    private final OrderRepository orderRepository = new OrderRepository();
    private final JPanel pendingPanel;
    private final JScrollPane pendingScrollPane;
    private final JPanel acceptedPanel;
    private final JScrollPane acceptedScrollPane;
    private final JPanel cancelledPanel;
    private final JScrollPane cancelledScrollPane;
    private final JPanel awaitingPanel;
    private final JScrollPane awaitingScrollPane;
    private final JPanel eatInPanel;
    private final JScrollPane eatInScrollPane;
    /**
     * Replaced on every render with the accepted orders minus eat-in orders. filterOrders works
     * only on this list.
     */
    private List<Order> acceptedOrders = new ArrayList<>();
    /**
     * When no store info is stored or it fails to parse, a store holding only the stored currency
     * symbol. The currency symbol is read from it on every render.
     */
    Store store;

    public OrdersPanel() {

        String storeInfo = ServiceLocator.getService(LocalStorage.class).getString(LocalStorage.KEY_STORE_INFO, null);
        store = new Store();
        store.setCurrencySymbol(ServiceLocator.getService(LocalStorage.class).getString(LocalStorage.KEY_CURRENCY_SYMBOL, ""));

        if (storeInfo != null) {
            try {
                store = Store.fromJson(storeInfo);
            } catch (Exception ignored) {
            }
        }

        setLayout(new BorderLayout());
        setBackground(new Color(255, 87, 34));

        // Initialize sub-tabs
        JTabbedPane subTabs = new JTabbedPane();
        subTabs.setUI(new CustomTabbedPaneUI(JTabbedPane.LEFT));
        // Matches the tab by its title text, so renaming the "Accepted" tab means changing the
        // string here too.
        subTabs.addChangeListener(e -> {
            int selectedIndex = subTabs.getSelectedIndex();
            String selectedTabName = subTabs.getTitleAt(selectedIndex); // Get the title of the selected tab

            // Show the total in Header only on the "Accepted" tab
            if (Header.totalLabel != null) {
                Header.totalLabel.setVisible(selectedTabName.equals("Accepted"));
            }
        });

        pendingPanel = createOrdersPanel();
        pendingScrollPane = createScrollPane(pendingPanel);

        acceptedPanel = createOrdersPanel();
        acceptedScrollPane = createScrollPane(acceptedPanel);

        cancelledPanel = createOrdersPanel();
        cancelledScrollPane = createScrollPane(cancelledPanel);

        awaitingPanel = createOrdersPanel();
        awaitingScrollPane = createScrollPane(awaitingPanel);

        // Create eat-in panel and scroll pane
        eatInPanel = createOrdersPanel();
        eatInScrollPane = createScrollPane(eatInPanel);

        subTabs.setBackground(new Color(252, 98, 3));

        subTabs.addTab("Pending", pendingScrollPane);
        subTabs.addTab("Accepted", acceptedScrollPane);
        // Optional tabs shift the index of every tab after them, so the indices in the setTabTitle
        // calls below must follow this order.
        if (SettingsUtils.getSettings().isShowCancelledOrders()) {
            subTabs.addTab("Cancelled", cancelledScrollPane);
        }

        if (SettingsUtils.getSettings().isShowNotPaidOrders()) {
            subTabs.addTab("Not Paid", awaitingScrollPane);
        }

        if (SettingsUtils.getSettings().isShowEatInOrders()) {
            subTabs.addTab("Eat-in", eatInScrollPane);
        }

        // Tab components must use the same indices as addTab. For example, with Cancelled hidden
        // and Not Paid shown, Not Paid sits at index 2.
        setTabTitle(subTabs, 0, "Pending");
        setTabTitle(subTabs, 1, "Accepted");
        if (SettingsUtils.getSettings().isShowCancelledOrders()) {
            setTabTitle(subTabs, 2, "Cancelled");
        }

        if (SettingsUtils.getSettings().isShowNotPaidOrders()) {
            setTabTitle(subTabs, SettingsUtils.getSettings().isShowCancelledOrders() ? 3 : 2, "Not Paid");
        }

        if (SettingsUtils.getSettings().isShowEatInOrders()) {
            // Eat-in is the last tab, at index 2, 3 or 4 depending on Cancelled and Not Paid.
            setTabTitle(subTabs, subTabs.indexOfTab("Eat-in"), "Eat-in");
        }

        add(subTabs, BorderLayout.CENTER);
        buildShimmerEffect();
        // Startup load passes false, so orders already pending at launch are not auto-printed.
        loadOrders("1", false);
    }

    /**
     * Replaces each viewport with a placeholder until renderOrderList reattaches the real panel.
     * The Cancelled pane gets one even when its tab is not shown.
     */
    public void buildShimmerEffect() {
        showShimmerEffect(pendingScrollPane);
        showShimmerEffect(acceptedScrollPane);
        showShimmerEffect(cancelledScrollPane);

        if (SettingsUtils.getSettings().isShowNotPaidOrders()) {
            showShimmerEffect(awaitingScrollPane);
        }
    }

    private JScrollPane createScrollPane(JPanel panel) {
        JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, new Color(255, 87, 34)));
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.getViewport().setBackground(Color.WHITE);
        scrollPane.getVerticalScrollBar().setUI(new CustomScrollBarUI());
        scrollPane.getHorizontalScrollBar().setUI(new CustomScrollBarUI());
        return scrollPane;
    }

    /**
     * The label only changes how the tab is drawn. getTitleAt still returns the addTab title,
     * which the change listener relies on.
     */
    private void setTabTitle(JTabbedPane tabbedPane, int tabIndex, String title) {
        JLabel label = new JLabel(title);
        label.setFont(new Font("Arial", Font.BOLD, 16));
        label.setForeground(Color.WHITE);
        label.setBackground(new Color(255, 87, 34));
        label.setOpaque(true);
        tabbedPane.setTabComponentAt(tabIndex, label);
    }

    private JPanel createOrdersPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBackground(Color.WHITE);
        return panel;
    }

    private void showShimmerEffect(JScrollPane scrollPane) {
        ShimmerPanel shimmerPanel = new ShimmerPanel();
        scrollPane.setViewportView(shimmerPanel);
    }

    /**
     * A fetch failure is logged and yields null. The lists shown before are then put back and the
     * user is told.
     */
    public void loadOrders(String type, boolean shouldPrint) {
        buildShimmerEffect();
        CompletableFuture.supplyAsync(() -> {
            try {
                return orderRepository.getOrders(type);
            } catch (Exception ex) {
                CommonHelper.writeException("loadOrders called with response: " + ex.getMessage());
                Logger.getLogger(OrdersPanel.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        }).thenAccept(orders -> {
            if (orders != null) {
                PrintQueue printQueue = ServiceLocator.getService(PrintQueue.class);
                // Queues every pending order in the response, so a caller passing true reprints
                // any order still pending.
                if (SettingsUtils.getSettings().isAutoPrintOrder() && shouldPrint) {
                    printQueue.addAllOrder(orders.getPendingOrders());
                }
                // Runs on the background thread, not the Swing thread. It plays whenever any order
                // is pending, regardless of shouldPrint.
                if (!orders.getPendingOrders().isEmpty() && SettingsUtils.getSettings().isEnablePendingOrderSound()) {
                    playAudio();
                }
                // Swing components may only be changed on the event dispatch thread.
                SwingUtilities.invokeLater(() -> renderOrders(orders));
            } else {
                SwingUtilities.invokeLater(this::showLoadFailed);
            }
        });
    }

    /**
     * Loads the clip from the classpath and opens a new Clip on each call, closed once it stops
     * playing. Any failure is only printed.
     */
    private void playAudio() {
        try {
            System.out.println("TRY");
            URL resource = getClass().getClassLoader().getResource("sound_pending_medium.wav");

            if (resource == null) {
                throw new RuntimeException("Resource not found: sound_pending_medium.wav");
            }

            AudioInputStream audio = AudioSystem.getAudioInputStream(resource);
            Clip clip = AudioSystem.getClip();
            // The clip's line is released once it has played.
            clip.addLineListener(event -> {
                if (event.getType() == LineEvent.Type.STOP) {
                    clip.close();
                }
            });
            clip.open(audio);
            audio.close();
            clip.start();
        } catch (Exception e) {
            System.out.println("catch");
            System.out.println(e.getMessage());
        }
    }

    /**
     * Same rendering and failure handling as loadOrders, but with no printing and no sound.
     */
    public void loadOrdersByRange(String startDate, String endDate) {
        buildShimmerEffect();
        CompletableFuture.supplyAsync(() -> {
            try {
                return orderRepository.getOrdersByRange(startDate, endDate);
            } catch (Exception ex) {
                Logger.getLogger(OrdersPanel.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        }).thenAccept(orders -> {
            if (orders != null) {
                System.out.println("inside if with orders date range");
                SwingUtilities.invokeLater(() -> renderOrders(orders));
            } else {
                System.out.print("NULL");
                SwingUtilities.invokeLater(this::showLoadFailed);
            }
        });
    }

    /**
     * Puts the lists shown before the failed load back in place of the shimmer and tells the user.
     */
    private void showLoadFailed() {
        pendingScrollPane.setViewportView(pendingPanel);
        acceptedScrollPane.setViewportView(acceptedPanel);
        cancelledScrollPane.setViewportView(cancelledPanel);
        awaitingScrollPane.setViewportView(awaitingPanel);
        JOptionPane.showMessageDialog(this, "Failed to load orders", "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Eat-in orders are removed through the iterator of the accepted list. As a result, the
     * Accepted tab, its total and filterOrders never include them. Eat-in orders come only from
     * the accepted list.
     */
    private void renderOrders(OrderList orderList) {
        acceptedOrders = orderList.getAcceptedOrders();
        // Move eat-in orders out of the accepted list into their own list
        List<Order> eatInOrders = new ArrayList<>();
        Iterator<Order> iterator = acceptedOrders.iterator();
        while (iterator.hasNext()) {
            Order order = iterator.next();
            if ("eat_in".equals(order.getOrderType())) {
                eatInOrders.add(order);
                iterator.remove();
            }
        }

        // Render other panels first
        renderOrderList(orderList.getPendingOrders(), pendingPanel, pendingScrollPane, "Pending");
        renderOrderList(acceptedOrders, acceptedPanel, acceptedScrollPane, "Accepted");
        System.out.println("inside if with orders");
        if (SettingsUtils.getSettings().isShowCancelledOrders()) {
            renderOrderList(orderList.getCancelledOrders(), cancelledPanel, cancelledScrollPane, "Cancelled");
        }

        if (SettingsUtils.getSettings().isShowNotPaidOrders()) {
            renderOrderList(orderList.getNotPaidOrders(), awaitingPanel, awaitingScrollPane, "Not Paid");
        }

        if (SettingsUtils.getSettings().isShowEatInOrders()) {
            renderOrderList(eatInOrders, eatInPanel, eatInScrollPane, "Eat-in");
        }
    }

    /**
     * Clears and rebuilds one tab's panel. An empty list shows the no-orders message. Only the
     * "Accepted" tab contributes to the header total.
     */
    private void renderOrderList(List<Order> orders, JPanel panel, JScrollPane scrollPane, String tabType) {
        panel.removeAll();
        // Needed because showNoOrdersMessage may have switched this panel to BorderLayout.
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.revalidate();  // Ensure layout update
        panel.repaint();  // Ensure panel is visually refreshed

        if (orders.isEmpty()) {
            // Show a zero total if no accepted orders exist
            if (tabType.equals("Accepted")) {
                Header.totalLabel.setText(String.format(store.getCurrencySymbol() + "%.2f", 0.00));  // Display zero total
            }
            showNoOrdersMessage(panel);
        } else {
            // Zeroed for every non-empty list, but only Accepted orders add to it.
            Header.totalAcceptedOrders = 0;  // Initialize the total before adding orders

            for (Order order : orders) {

                // If this is the "Accepted" tab, update the total
                if (tabType.equals("Accepted")) {
                    // Totals are strings. A non-numeric one throws NumberFormatException. Example:
                    // "12.50" and "7.25" give "Total: " + symbol + "19.75".
                    Header.totalAcceptedOrders += Double.parseDouble(order.getTotal());
                    Header.totalLabel.setText(String.format("Total: " + store.getCurrencySymbol() + "%.2f", Header.totalAcceptedOrders));  // Ensure the label shows the correct value
                }

                OrderItemPanel orderItemPanel = getOrderItemPanel(order, tabType);
                // Pins the height to the preferred height so BoxLayout does not stretch rows to
                // fill the viewport. The width stays unbounded so rows span the panel.
                orderItemPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, orderItemPanel.getPreferredSize().height));
                panel.add(orderItemPanel);
            }
            panel.setAlignmentY(Component.TOP_ALIGNMENT); // Align components to top
        }

        // Ensure the layout is refreshed correctly
        panel.revalidate();
        panel.repaint();
        // Puts the panel back in place of the shimmer that buildShimmerEffect installed.
        scrollPane.setViewportView(panel);  // Reattach the panel to the scroll pane
    }

    /**
     * Rebuilds only the Accepted tab from acceptedOrders. An order must match both the payment
     * filter and the delivery filter. A "both" flag overrides its pair. If a group has no flag
     * set, nothing in it matches. Payment method is compared ignoring case; order type is compared
     * exactly.
     */
    public void filterOrders(boolean cash, boolean online, boolean delivery, boolean collection, boolean bothPayment, boolean bothDelivery) {
        acceptedPanel.removeAll();
        // Needed because showNoOrdersMessage may have left this panel in BorderLayout.
        acceptedPanel.setLayout(new BoxLayout(acceptedPanel, BoxLayout.Y_AXIS));

        boolean isOrderFound = false;  // To check if any orders match the filter

        // Print the number of accepted orders to the console
        System.out.println("Accepted order length: " + acceptedOrders.size());

        // If no orders, show no orders message and reset total
        if (acceptedOrders.isEmpty()) {
            Header.totalLabel.setText(String.format(store.getCurrencySymbol() + "%.2f", 0.00));  // Display zero total
            showNoOrdersMessage(acceptedPanel);
        } else {
            Header.totalAcceptedOrders = 0;  // Initialize the total before adding orders
            Header.totalLabel.setText(String.format("Total: " + store.getCurrencySymbol() + "%.2f", 0.00));

            for (Order order : acceptedOrders) {
                boolean matchesPaymentMethod = false;
                boolean matchesDeliveryType = false;

                // Check if the order matches the payment method filter
                if (bothPayment) {
                    matchesPaymentMethod = true; // Always true if both cash and online are checked
                } else if (cash && order.getPaymentMethod().equalsIgnoreCase("cash")) {
                    matchesPaymentMethod = true; // Match if cash is selected and order is cash
                } else if (online && order.getPaymentMethod().equalsIgnoreCase("online")) {
                    matchesPaymentMethod = true; // Match if online is selected and order is online
                }

                // Check if the order matches the delivery type filter
                if (bothDelivery) {
                    matchesDeliveryType = true; // Always true if both delivery and collection are checked
                } else if (delivery && order.getOrderType().equals("delivery")) {
                    System.out.println("Searching for delivery orders");
                    matchesDeliveryType = true; // Match if delivery is selected and order type is delivery
                } else if (collection && order.getOrderType().equals("collection")) {
                    System.out.println("Searching for collection orders");
                    matchesDeliveryType = true; // Match if collection is selected and order type is collection
                }

                // If both conditions are satisfied, add the order to the panel
                if (matchesPaymentMethod && matchesDeliveryType) {
                    isOrderFound = true;

                    // Update the total for "Accepted" orders
                    Header.totalAcceptedOrders += Double.parseDouble(order.getTotal());
                    Header.totalLabel.setText(String.format("Total: " + store.getCurrencySymbol() + "%.2f", Header.totalAcceptedOrders));

                    // Create an OrderItemPanel for each matching order
                    OrderItemPanel orderItemPanel = getOrderItemPanel(order, "Accepted");
                    orderItemPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, orderItemPanel.getPreferredSize().height));
                    acceptedPanel.add(orderItemPanel);
                }
            }

            acceptedPanel.setAlignmentY(Component.TOP_ALIGNMENT); // Align components to the top
        }

        // Refresh the UI
        acceptedPanel.revalidate();
        acceptedPanel.repaint();
        acceptedScrollPane.setViewportView(acceptedPanel);

        // If no matching orders were found, display the "No orders found" message
        if (!isOrderFound) {
            showNoOrdersMessage(acceptedPanel);
        }
    }

    /**
     * The callback lets an item panel trigger reloads of this panel.
     */
    private OrderItemPanel getOrderItemPanel(Order order, String tabType) {
        LoadOrders loadOrdersCallback = new LoadOrders() {
            @Override
            public void onLoadOrders(String type, boolean shouldPrint) {
                loadOrders(type, shouldPrint);
            }

            @Override
            public void onLoadOrdersByDateRange(String startDate, String endDate) {
                loadOrdersByRange(startDate, endDate);
            }
        };

        String fullName;
        String email;
        String telephone;
        String address;
        String postcode;

        Order.User user = order.getDetails().getUser();

        // An order without a user is shown as an eat-in customer with blank contact fields.
        // Otherwise the address comes from its address line 1 and city.
        if (user == null) {
            fullName = "Eat-in Customer";
            email = "";
            telephone = "";
            address = "";
            postcode = "";
        } else {
            fullName = user.getFullName();
            email = user.getEmail();
            telephone = user.getTelephone();
            address = order.getAddress().getLine1() + " " + order.getAddress().getCity();
            postcode = order.getAddress().getPostcode();
        }

        return new OrderItemPanel(order, fullName, address, postcode, email, telephone, order.getOrderType(), order.getPaymentMethod(),
                order.getLocalOrderPlaceTime(), order.getCollectionTime(), order.getTotal(), loadOrdersCallback, tabType, store.getCurrencySymbol());
    }

    /**
     * Switches the panel to BorderLayout so the label can be centred. Callers that add rows
     * afterwards must restore BoxLayout first.
     */
    private void showNoOrdersMessage(JPanel panel) {
        // Remove any existing components from the panel
        panel.removeAll();

        // Create a label with the message "No orders found"
        JLabel noOrdersLabel = new JLabel("No orders found", SwingConstants.CENTER);
        noOrdersLabel.setFont(new Font("Arial", Font.BOLD, 18));  // Customize the font
        noOrdersLabel.setForeground(Color.GRAY);  // Set color to grey

        // Add the label to the panel with BorderLayout.CENTER so it's centered
        panel.setLayout(new BorderLayout());
        panel.add(noOrdersLabel, BorderLayout.CENTER);

        // Refresh the panel
        panel.revalidate();
        panel.repaint();
    }
}
