/*
 * Builds the top bar of the merchant home screen as a horizontal Swing panel. On the left are a
 * period dropdown and a Z report button, in the centre the store name with a connection dot, and
 * on the right settings and branding. User choices go out through the four listener interfaces
 * given to the constructor. HomePage.selectedIndex decides whether a load goes to orders or to
 * table bookings, and HomePage.dropDownValue records the chosen period. The Z report path asks for
 * a date range, fetches accepted orders through OrderRepository, totals them by order type and by
 * payment method, and prints through PrintManager. Clicking the total label opens a filter dialog
 * whose last confirmed choices are kept in two index fields, and onStateChange recolours the
 * connection dot from outside.
 */
package com.calvivan.merchant.ui.home;

import com.calvivan.merchant.listener.EmergencyManagement;
import com.calvivan.merchant.listener.FilterOrders;
import com.calvivan.merchant.listener.LoadOrders;
import com.calvivan.merchant.listener.LoadTableBookings;
import com.calvivan.merchant.model.Order;
import com.calvivan.merchant.model.OrderList;
import com.calvivan.merchant.model.Store;
import com.calvivan.merchant.model.ZReport;
import com.calvivan.merchant.repository.OrderRepository;
import com.calvivan.merchant.ui.settings.ReceiptSettingsPage;
import com.calvivan.merchant.utils.LocalStorage;
import com.calvivan.merchant.utils.ServiceLocator;
import com.calvivan.merchant.utils.print.PrintManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;

public class Header extends JPanel {
    /**
     * These are static, so every Header shares them, and constructing a new Header replaces
     * totalLabel.
     */
    static double totalAcceptedOrders = 0;
    static JLabel totalLabel;
    /**
     * Payment filter choice: 0 is cash, 1 is online, 2 is both. It starts at 2 so the first filter
     * dialog opens on Both, and it changes only when that dialog is confirmed with OK.
     */
    int paymentMethodSelectedIndex = 2;
    /**
     * Delivery filter choice: 0 is delivery, 1 is collection, 2 is both. Like the payment index,
     * it starts at 2 and is rewritten only on OK.
     */
    int deliveryMethodSelectedIndex = 2;
    /**
     * Shows only an icon, the coloured dot. The constructor starts it grey and onStateChange
     * replaces the icon on each call.
     */
    JLabel onlineStatusLabel = new JLabel();
    /**
     * Stays empty, with no name, when no store info is stored.
     */
    Store store = new Store();
    /**
     * The callbacks are kept as fields because the dropdown, the date range dialog and the filter
     * dialog call them long after construction.
     */
    LoadOrders loadOrders;
    FilterOrders filterOrders;
    LoadTableBookings loadTableBookings;
    EmergencyManagement emergencyManagement;

    public Header(EmergencyManagement emergencyManagement, LoadOrders loadOrders, LoadTableBookings loadTableBookings, FilterOrders filterOrders) {
        // Initialize the reference to the EmergencyManagement interface
        this.emergencyManagement = emergencyManagement;
        this.loadTableBookings = loadTableBookings;
        this.loadOrders = loadOrders;
        this.filterOrders = filterOrders;
        setBackground(Color.WHITE);
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        // Store JSON comes from LocalStorage, looked up through ServiceLocator. When nothing is
        // stored, store keeps its empty default and the name and domain labels below get empty
        // text.
        String storeInfo = ServiceLocator.getService(LocalStorage.class).getString(LocalStorage.KEY_STORE_INFO, null);
        if (storeInfo != null) {
            try {
                // If the stored JSON fails to parse, store is reset to empty and the user is
                // logged out, but construction carries on, so the header is still built and added.
                store = Store.fromJson(storeInfo);
            } catch (Exception e) {
                store = new Store();
                emergencyManagement.logout();
            }
        }

        // Date Range Dropdown
        String[] dateOptions = {"Today", "Last 7 Days", "Last 30 Days", "Date Range"};
        // The dropdown index plus one is the period code sent to the loaders: Today 1, Last 7 Days
        // 2, Last 30 Days 3, Date Range 4.
        JComboBox<String> dateRangeComboBox = new JComboBox<>(dateOptions);
        dateRangeComboBox.setFont(new Font("Arial", Font.PLAIN, 12));
        // BoxLayout stretches children up to their maximum size, so capping it keeps the dropdown
        // from taking the whole free width. The same cap is used on the button and the total
        // label.
        dateRangeComboBox.setMaximumSize(new Dimension(150, 30));  // Set max size

        // Print Button
        JButton printZReportButton = new JButton("Print Z Report");
        printZReportButton.setFont(new Font("Arial", Font.PLAIN, 12));
        printZReportButton.setMaximumSize(new Dimension(150, 30));  // Set max size

        // Add components to the left side with rigid areas for spacing
        add(Box.createRigidArea(new Dimension(10, 0)));
        add(dateRangeComboBox);
        add(Box.createRigidArea(new Dimension(10, 0)));
        add(printZReportButton);
        add(Box.createRigidArea(new Dimension(20, 0)));

        // Total Label
        totalLabel = new JLabel("");
        totalLabel.setFont(new Font("Arial", Font.BOLD, 18));
        totalLabel.setMaximumSize(new Dimension(150, 30));  // Set max size
        totalLabel.setForeground(new Color(0, 100, 0));  // Set text color to green
        totalLabel.setVisible(false);  // Hide by default
        Border lineBorder = BorderFactory.createLineBorder(Color.GRAY, 1);
        Border paddingBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        Border compoundBorder = BorderFactory.createCompoundBorder(lineBorder, paddingBorder);
        totalLabel.setBorder(compoundBorder);
        // A click on the total opens the payment and delivery filter dialog.
        totalLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                handleTotalLabelClick();
            }
        });
        add(totalLabel);

        dateRangeComboBox.addActionListener(e -> {
            // The period code is stored even for Date Range. In that case the picker opens instead
            // of a load, and the picker then loads by explicit start and end dates.
            HomePage.dropDownValue = dateRangeComboBox.getSelectedIndex() + 1;
            if ("Date Range".equals(dateRangeComboBox.getSelectedItem())) {
                showDateRangePicker(false);
            } else {
                // HomePage.selectedIndex 0 routes to orders; any other value routes to table
                // bookings. The date-range path uses the same rule.
                if (HomePage.selectedIndex == 0) {
                    // Echoes the period code to standard output before the orders load.
                    System.out.println(dateRangeComboBox.getSelectedIndex() + 1);
                    loadOrders.onLoadOrders(String.valueOf(dateRangeComboBox.getSelectedIndex() + 1), false);
                } else {
                    loadTableBookings.onLoadTableBooking(String.valueOf(dateRangeComboBox.getSelectedIndex() + 1), false);
                }
            }
        });

        // Print Z Report Action
        printZReportButton.addActionListener(e -> {
            // The Z report always asks for a range first. The true flag sends the OK result to
            // report printing instead of reloading the lists.
            showDateRangePicker(true);
        });

        // Logo Panel
        JPanel poweredPanel = new JPanel();
        poweredPanel.setLayout(new BoxLayout(poweredPanel, BoxLayout.Y_AXIS));
        poweredPanel.setBackground(Color.WHITE);
        poweredPanel.add(new JLabel("Powered by"));

        // The logo is loaded from the classpath root by file name.
        ImageIcon orderEIcon = new ImageIcon(getClass().getClassLoader().getResource("ordere.png"));
        JLabel orderELabel = new JLabel(orderEIcon);
        poweredPanel.add(orderELabel);

        JLabel supportLabel = new JLabel("Support: 01632960000");
        supportLabel.setFont(new Font("Arial", Font.BOLD, 14));
        supportLabel.setForeground(Color.BLACK);
        poweredPanel.add(supportLabel);

        // Center Panel
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
        centerPanel.setBackground(Color.WHITE);

        // Create a panel to hold the restaurant name and status label side-by-side
        JPanel nameAndStatusPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        nameAndStatusPanel.setBackground(Color.WHITE);

        // Restaurant Name
        JLabel restaurantNameLabel = new JLabel(formatRestaurantName(Objects.toString(store.getRestaurantName(), "")));
        restaurantNameLabel.setFont(new Font("Arial", Font.BOLD, 24));

        Color unknown = new Color(165, 163, 163);
        // The dot stays grey until the first onStateChange call.
        onlineStatusLabel.setIcon(createCircleIcon(unknown, 16));  // 16px diameter

        // Add restaurant name and status label to the name and status panel
        nameAndStatusPanel.add(restaurantNameLabel);
        nameAndStatusPanel.add(onlineStatusLabel);

        // Restaurant Website Domain
        JLabel restaurantWebsiteLabel = new JLabel(store.getRestaurantDomainName());
        restaurantWebsiteLabel.setFont(new Font("Arial", Font.PLAIN, 14));
        restaurantWebsiteLabel.setHorizontalAlignment(SwingConstants.CENTER);

        // Add the name and status panel to the center panel above the restaurant website
        centerPanel.add(nameAndStatusPanel);
        centerPanel.add(restaurantWebsiteLabel);

        // Settings Button
        ImageIcon settingsIcon = new ImageIcon(Objects.requireNonNull(getClass().getClassLoader().getResource("settings.png")));
        JButton settingsButton = new JButton(settingsIcon);
        settingsButton.setBorder(BorderFactory.createEmptyBorder());
        settingsButton.setContentAreaFilled(false);
        settingsButton.setBackground(Color.WHITE);

        settingsButton.addActionListener(actionEvent -> {
            // Each click builds a new ReceiptSettingsPage and passes the same emergencyManagement
            // this header holds.
            new ReceiptSettingsPage(emergencyManagement, false);
        });

        // Add components to the layout
        add(Box.createHorizontalGlue());  // Add flexible space to center elements
        add(centerPanel);
        add(Box.createHorizontalGlue());
        add(settingsButton);
        add(Box.createRigidArea(new Dimension(50, 0)));  // Spacing between settings and logo
        add(poweredPanel);
        add(Box.createRigidArea(new Dimension(10, 0)));  // Right padding
    }

    /**
     * Returns a new anonymous Icon that fills a circle of the given diameter at the position the
     * label supplies. Width and height both report the diameter, so the label reserves a square
     * for it.
     */
    private Icon createCircleIcon(final Color color, final int diameter) {
        return new Icon() {
            public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
                g.setColor(color);
                g.fillOval(x, y, diameter, diameter);
            }

            public int getIconWidth() {
                return diameter;
            }

            public int getIconHeight() {
                return diameter;
            }
        };
    }

    // Handle click event on totalLabel to show payment and delivery method options
    private void handleTotalLabelClick() {
        // Switches the global look and feel to the cross-platform one before the dialog is built,
        // which affects every component created after this point, not just this dialog. An
        // unsupported look and feel is printed and ignored, while the other reflective failures
        // abort the click with a RuntimeException.
        try {
            UIManager.setLookAndFeel(
                    UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // Payment Method Radio Buttons
        JRadioButton cashOrdersRadioButton = new JRadioButton("Cash Orders", paymentMethodSelectedIndex == 0);
        JRadioButton onlineOrdersRadioButton = new JRadioButton("Online Orders", paymentMethodSelectedIndex == 1);
        JRadioButton bothPaymentRadioButton = new JRadioButton("Both", paymentMethodSelectedIndex == 2);

        // The ButtonGroup makes choosing one button clear the others, so each group ends with one
        // selection.
        ButtonGroup paymentGroup = new ButtonGroup();
        paymentGroup.add(cashOrdersRadioButton);
        paymentGroup.add(onlineOrdersRadioButton);
        paymentGroup.add(bothPaymentRadioButton);

        JPanel paymentPanel = new JPanel();
        paymentPanel.setLayout(new BoxLayout(paymentPanel, BoxLayout.Y_AXIS));
        paymentPanel.setBorder(BorderFactory.createTitledBorder("Payment Method"));
        paymentPanel.add(cashOrdersRadioButton);
        paymentPanel.add(onlineOrdersRadioButton);
        paymentPanel.add(bothPaymentRadioButton);

        // Delivery Method Radio Buttons
        JRadioButton deliveryOrdersRadioButton = new JRadioButton("Delivery Orders", deliveryMethodSelectedIndex == 0);
        JRadioButton collectionOrdersRadioButton = new JRadioButton("Collection Orders", deliveryMethodSelectedIndex == 1);
        JRadioButton bothDeliveryRadioButton = new JRadioButton("Both", deliveryMethodSelectedIndex == 2);

        ButtonGroup deliveryGroup = new ButtonGroup();
        deliveryGroup.add(deliveryOrdersRadioButton);
        deliveryGroup.add(collectionOrdersRadioButton);
        deliveryGroup.add(bothDeliveryRadioButton);

        JPanel deliveryPanel = new JPanel();
        deliveryPanel.setLayout(new BoxLayout(deliveryPanel, BoxLayout.Y_AXIS));
        deliveryPanel.setBorder(BorderFactory.createTitledBorder("Delivery Method"));
        deliveryPanel.add(deliveryOrdersRadioButton);
        deliveryPanel.add(collectionOrdersRadioButton);
        deliveryPanel.add(bothDeliveryRadioButton);

        // Main panel for dialog
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.add(paymentPanel);
        mainPanel.add(Box.createRigidArea(new Dimension(0, 10)));  // Spacer
        mainPanel.add(deliveryPanel);

        // Show dialog and process user selections
        int option = JOptionPane.showConfirmDialog(null, mainPanel, "Filter Orders", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

        if (option == JOptionPane.OK_OPTION) {
            boolean cash = cashOrdersRadioButton.isSelected();
            boolean online = onlineOrdersRadioButton.isSelected();
            boolean delivery = deliveryOrdersRadioButton.isSelected();
            boolean collection = collectionOrdersRadioButton.isSelected();
            boolean bothPayment = bothPaymentRadioButton.isSelected();
            boolean bothDelivery = bothDeliveryRadioButton.isSelected();
            // Maps the selection back to an index, with anything other than cash or online stored
            // as 2. For example, picking Online sets 1, and the next dialog opens on Online
            // Orders.
            if (cash) {
                paymentMethodSelectedIndex = 0;
            } else if (online) {
                paymentMethodSelectedIndex = 1;
            } else {
                paymentMethodSelectedIndex = 2;
            }
            if (delivery) {
                deliveryMethodSelectedIndex = 0;
            } else if (collection) {
                deliveryMethodSelectedIndex = 1;
            } else {
                deliveryMethodSelectedIndex = 2;
            }
            // Call onFilterOrders with the selected values for filtering logic
            filterOrders.onFilterOrders(cash, online, delivery, collection, bothPayment, bothDelivery);
        }
    }

    /**
     * Names over 30 characters are split once, at the last space at or before index 30, or hard at
     * 30 when there is none. For example, "Golden Dragon Chinese Takeaway and Grill" (40
     * characters) has a space at index 30, giving "Golden Dragon Chinese Takeaway" and "and
     * Grill". The second line is not limited, so a very long name can still run wide.
     */
    private String formatRestaurantName(String restaurantName) {
        int maxLineLength = 30;  // Set a character limit for a line before breaking
        String formattedName;

        if (restaurantName.length() > maxLineLength) {
            int breakIndex = restaurantName.lastIndexOf(' ', maxLineLength);  // Find last space within limit
            // Starting the rest after the space drops it from the second line. In the forced break
            // the rest starts at the break itself, so no character is lost.
            int restStart = breakIndex + 1;  // Skip the space at the break
            if (breakIndex == -1) {
                breakIndex = maxLineLength;  // Force break at max length if no space found
                restStart = breakIndex;
            }
            // Split the string and add a line break (<br>) in the HTML content
            formattedName = "<html>" + restaurantName.substring(0, breakIndex) + "<br>" + restaurantName.substring(restStart) + "</html>";
        } else {
            // If it's short, just add HTML tags
            formattedName = "<html>" + restaurantName + "</html>";
        }

        return formattedName;
    }

    /**
     * Shows a modal From and To picker defaulting to today. The true flag sends the chosen range
     * to Z report printing; the false flag reloads orders or table bookings for the range.
     */
    private void showDateRangePicker(boolean isForZReport) {
        // Get current date
        Calendar now = Calendar.getInstance();
        int currentDay = now.get(Calendar.DAY_OF_MONTH);
        int currentMonth = now.get(Calendar.MONTH);  // 0-indexed
        int currentYear = now.get(Calendar.YEAR);

        // Combo boxes for selecting the date
        JComboBox<Integer> startDayComboBox = new JComboBox<>(getDays());
        JComboBox<String> startMonthComboBox = new JComboBox<>(getMonths());
        JComboBox<Integer> startYearComboBox = new JComboBox<>(getYears());
        JComboBox<Integer> endDayComboBox = new JComboBox<>(getDays());
        JComboBox<String> endMonthComboBox = new JComboBox<>(getMonths());
        JComboBox<Integer> endYearComboBox = new JComboBox<>(getYears());

        // Set current date as default in the combo boxes
        startDayComboBox.setSelectedItem(currentDay);
        // Month boxes are selected by index because their order matches Calendar's zero-based
        // month constants.
        startMonthComboBox.setSelectedIndex(currentMonth);
        // The year box is selected by value, which works because getYears always includes the
        // current year.
        startYearComboBox.setSelectedItem(currentYear);
        endDayComboBox.setSelectedItem(currentDay);
        endMonthComboBox.setSelectedIndex(currentMonth);
        endYearComboBox.setSelectedItem(currentYear);

        // Refresh the day lists when a month or year changes
        ActionListener updateDaysListener = e -> {
            int startYear = (Integer) startYearComboBox.getSelectedItem();
            int startMonth = startMonthComboBox.getSelectedIndex();
            updateDays(startDayComboBox, startYear, startMonth);

            int endYear = (Integer) endYearComboBox.getSelectedItem();
            int endMonth = endMonthComboBox.getSelectedIndex();
            updateDays(endDayComboBox, endYear, endMonth);
        };

        // Attach the listener to month and year combo boxes for automatic days update
        startMonthComboBox.addActionListener(updateDaysListener);
        startYearComboBox.addActionListener(updateDaysListener);
        endMonthComboBox.addActionListener(updateDaysListener);
        endYearComboBox.addActionListener(updateDaysListener);

        // Create a panel to hold the layout
        JPanel panel = new JPanel();
        panel.add(new JLabel("From:"));
        panel.add(startDayComboBox);
        panel.add(startMonthComboBox);
        panel.add(startYearComboBox);
        panel.add(Box.createHorizontalStrut(15));  // Spacer between from/to
        panel.add(new JLabel("To:"));
        panel.add(endDayComboBox);
        panel.add(endMonthComboBox);
        panel.add(endYearComboBox);

        // Show a confirmation dialog with the date range picker
        int option = JOptionPane.showConfirmDialog(null, panel, "Select Date Range", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (option == JOptionPane.OK_OPTION) {
            // Format the selected dates as yyyy-MM-dd
            String startDate = formatDate((Integer) startYearComboBox.getSelectedItem(), startMonthComboBox.getSelectedIndex(), (Integer) startDayComboBox.getSelectedItem());
            String endDate = formatDate((Integer) endYearComboBox.getSelectedItem(), endMonthComboBox.getSelectedIndex(), (Integer) endDayComboBox.getSelectedItem());
            if (isForZReport) {
                try {
                    // A new OrderRepository is made for each report. Any failure in fetching,
                    // parsing or printing is wrapped in a RuntimeException and leaves the button's
                    // action listener.
                    OrderList orderList = new OrderRepository().getOrdersByRange(startDate, endDate);
                    int totalCollectionOrders = 0;
                    double totalCollectionAmount = 0;
                    int totalDeliveryOrders = 0;
                    double totalDeliveryAmount = 0;
                    int totalCashOrders = 0;
                    double totalCashAmount = 0;
                    int totalOnlineOrders = 0;
                    double totalOnlineAmount = 0;
                    // Only accepted orders are counted. Each order adds to at most one type total
                    // and at most one payment total; for example, a cash delivery of 12.50 adds
                    // 12.50 to both the delivery and the cash sums. Totals are parsed from text,
                    // so a non-numeric total throws and ends the report.
                    for (Order order : orderList.getAcceptedOrders()) {
                        // Order type is compared case-sensitively, while payment method ignores
                        // case.
                        if (order.getOrderType().equals("delivery")) {
                            totalDeliveryOrders += 1;
                            totalDeliveryAmount += Double.parseDouble(order.getTotal());
                        } else if (order.getOrderType().equals("collection")) {
                            totalCollectionOrders += 1;
                            totalCollectionAmount += Double.parseDouble(order.getTotal());
                        }
                        if ("cash".equalsIgnoreCase(order.getPaymentMethod())) {
                            totalCashOrders += 1;
                            totalCashAmount += Double.parseDouble(order.getTotal());
                        } else if ("online".equalsIgnoreCase(order.getPaymentMethod())) {
                            totalOnlineOrders += 1;
                            totalOnlineAmount += Double.parseDouble(order.getTotal());
                        }
                    }
                    // DecimalFormat "#.##" rounds each total to at most two decimals before it is
                    // parsed back, so 7.456 becomes 7.46. Its symbols are fixed to a decimal point,
                    // whatever the default locale, so parseDouble can read the text.
                    DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
                    // The ZReport constructor takes the range, then count and amount pairs in this
                    // order: collection, delivery, cash, online.
                    ZReport zReport = new ZReport(startDate, endDate, totalCollectionOrders, Double.parseDouble(df.format(totalCollectionAmount)), totalDeliveryOrders, Double.parseDouble(df.format(totalDeliveryAmount)), totalCashOrders, Double.parseDouble(df.format(totalCashAmount)), totalOnlineOrders, Double.parseDouble(df.format(totalOnlineAmount)));
                    // The range is passed to the printer again alongside the report.
                    new PrintManager().printZReport(zReport, startDate, endDate);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            } else {
                // Uses the same routing rule as the dropdown: tab 0 loads orders, and any other
                // tab loads table bookings.
                if (HomePage.selectedIndex == 0) {
                    loadOrders.onLoadOrdersByDateRange(startDate, endDate);
                } else {
                    loadTableBookings.onLoadTableBookingByDateRange(startDate, endDate);
                }
            }
        }
    }

    // Utility to format date as yyyy-MM-dd
    private String formatDate(int year, int month, int day) {
        // The Calendar starts from the current instant and only its date fields are set, so the
        // time of day is carried along but dropped by the pattern. Calendar is lenient by default,
        // so a day past the month's end rolls into the next month, and month index 1 with day 5
        // formats with "-02-05".
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(cal.getTime());
    }

    // Utility to populate the days (1 to 31)
    private Vector<Integer> getDays() {
        // Gives a fixed 1 to 31 list, used only for the initial day boxes.
        Vector<Integer> days = new Vector<>();
        for (int i = 1; i <= 31; i++) {
            days.add(i);
        }
        return days;
    }

    // Utility to populate the months (January to December)
    private Vector<String> getMonths() {
        // The list order must stay January to December, because the picker reads the selected
        // index as a Calendar month.
        Vector<String> months = new Vector<>();
        months.add("January");
        months.add("February");
        months.add("March");
        months.add("April");
        months.add("May");
        months.add("June");
        months.add("July");
        months.add("August");
        months.add("September");
        months.add("October");
        months.add("November");
        months.add("December");
        return months;
    }

    // Utility to populate the years around the current year
    private Vector<Integer> getYears() {
        Vector<Integer> years = new Vector<>();
        // Gives 21 years, from ten before to ten after the current year, so the picker cannot
        // reach a range outside that window.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = currentYear - 10; i <= currentYear + 10; i++) {  // Offer 10 years before and after the current year
            years.add(i);
        }
        return years;
    }

    /**
     * Replaces the model and keeps the chosen day, or the month's last day when it has fewer.
     */
    private void updateDays(JComboBox<Integer> dayComboBox, int year, int month) {
        // For example, with day 31 selected and February of a common year chosen, the list becomes
        // 1 to 28 and 28 is selected.
        int daysInMonth = getDaysInMonth(year, month);
        Vector<Integer> days = new Vector<>();
        for (int i = 1; i <= daysInMonth; i++) {
            days.add(i);
        }
        // The old selection is read before setModel, because a new DefaultComboBoxModel selects
        // its first item and the chosen day would be lost.
        int selectedDay = (Integer) dayComboBox.getSelectedItem();
        dayComboBox.setModel(new DefaultComboBoxModel<>(days));
        dayComboBox.setSelectedItem(Math.min(selectedDay, daysInMonth));
    }

    // Utility to get the number of days in a given month (considering leap years)
    private int getDaysInMonth(int year, int month) {
        // Uses Gregorian leap rules: years divisible by 4 are leap years except century years,
        // unless divisible by 400. So 1900 gives 28 and 2000 gives 29.
        switch (month) {
            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER:
                return 31;
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                return 30;
            case Calendar.FEBRUARY:
                // Check for leap year
                return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0) ? 29 : 28;
            default:
                // The picker passes indices 0 to 11 only, so this branch is reached only by other
                // callers.
                throw new IllegalArgumentException("Invalid month: " + month);
        }
    }

    public void onStateChange(String state) {
        // Logs the raw state text before the dot is recoloured.
        System.out.println("STATE FORM HEADER: " + state);
        Color connected = new Color(6, 173, 6);
        Color disconnected = new Color(214, 6, 45);
        Color unknown = new Color(165, 163, 163);
        // State text is matched ignoring case. CONNECTED turns the dot green, and DISCONNECTED or
        // any other text shows the same red. A new icon object is created on each call.
        if (state.equalsIgnoreCase("CONNECTED")) {
            onlineStatusLabel.setIcon(createCircleIcon(connected, 16));  // 16px diameter
        } else if (state.equalsIgnoreCase("DISCONNECTED")) {
            onlineStatusLabel.setIcon(createCircleIcon(disconnected, 16));  // 16px diameter
        } else {
            onlineStatusLabel.setIcon(createCircleIcon(disconnected, 16));  // 16px diameter
        }
    }
}
