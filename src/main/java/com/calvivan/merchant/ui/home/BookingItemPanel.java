/*
 * Draws one table booking as a clickable row and runs the action chosen for it. The constructor
 * first sets the shared font, gap and column-width statics from the display-size setting. It then
 * lays the booking's name, contacts, time and guest count into a grid over a stretched background
 * image. A click opens a dialog whose options depend on the booking's status. Accepting or
 * cancelling writes the new status through TableBookingRepository and then notifies the
 * LoadTableBookings listener; printing goes to PrintManager, and viewing opens a
 * BookingDetailsPanel window.
 */
package com.calvivan.merchant.ui.home;

import com.calvivan.merchant.listener.LoadTableBookings;
import com.calvivan.merchant.model.TableBooking;
import com.calvivan.merchant.repository.TableBookingRepository;
import com.calvivan.merchant.utils.SettingsUtils;
import com.calvivan.merchant.utils.print.PrintManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class BookingItemPanel extends JPanel {
    /**
     * These sizes are static and not final, so each row sets them for the current display size
     * before it builds its labels.
     */
    private static int TITLE_FONT_SIZE = 20;
    private static int SUBTITLE_FONT_SIZE = 18;
    private static int BODY_FONT_SIZE = 16;

    private static int gapRight = 16;
    private static int gapLeft = 16;
    private static int gapTop = 16;
    private static int gapBottom = 16;

    /**
     * Widths in pixels by grid column: 0 title, 1 email and phone, 2 booking time, 3 guests. The
     * small layout widens column 1 from 150 to 180.
     */
    private static final int[] COLUMN_WIDTHS_NORMAL = {250, 150, 200, 200, 100};
    private static final int[] COLUMN_WIDTHS_SMALL = {250, 180, 200, 200, 100};
    /**
     * Reassigned by every constructor before use, so it holds the array matching the setting read
     * by the most recently built row.
     */
    private static int[] COLUMN_WIDTHS = {250, 150, 200, 200, 100};

    private Image backgroundImage;
    private TableBooking booking;
    /**
     * Each row creates its own repository for status updates.
     */
    private TableBookingRepository bookingRepository = new TableBookingRepository();
    /**
     * Notified after a status change has been written without an exception.
     */
    private final LoadTableBookings loadTableBookings;

    public BookingItemPanel(TableBooking booking, LoadTableBookings loadTableBookings) {
        this.booking = booking;
        this.loadTableBookings = loadTableBookings;
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);

        ImageIcon backgroundIcon = new ImageIcon(getClass().getClassLoader().getResource("order-item-bg.png"));

        // Any value other than "Small" gets the normal sizes: 20, 18 and 16 point fonts, 16-pixel
        // gaps and the normal widths. "Small" sets all three fonts to 12 and all gaps to 5.
        if (SettingsUtils.getSettings().getDisplayFontSize().equals("Small")) {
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

        backgroundImage = backgroundIcon.getImage();

        // Paints the background image scaled to the panel's full size, underneath the labels.
        JPanel contentPanel = new JPanel(new GridBagLayout()) {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                if (backgroundImage != null) {
                    g.drawImage(backgroundImage, 0, 0, getWidth(), getHeight(), this);
                }
            }
        };

        // Not opaque, so the panel's own paint skips filling a background colour and the image
        // sits on the row's white background.
        contentPanel.setOpaque(false);
        // A light grey line above and below separates stacked rows, and the inner 10 pixels pad
        // the content.
        contentPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(238, 238, 238)),
                BorderFactory.createEmptyBorder(10, 10, 10, 10)
        ));

        // The labels have no mouse listeners, so a click on them also reaches this panel, and
        // clicking anywhere in the row opens the options dialog.
        contentPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                showBookingOptionsDialog();
            }
        });

        // One constraints object is reused for every label, so values that are not reset, such as
        // gridwidth, weightx and insets, carry over from the previous label.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 20, 10, 20);

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        JLabel labelTitle = new JLabel("#" + booking.getId() + " " + booking.getFullName());
        labelTitle.setFont(new Font("Arial", Font.BOLD, TITLE_FONT_SIZE));
        // Fixes each label's width to its column width while keeping the height its font needs.
        labelTitle.setPreferredSize(new Dimension(COLUMN_WIDTHS[0], labelTitle.getPreferredSize().height));
        contentPanel.add(labelTitle, gbc);

        gbc.gridx = 1;
        gbc.gridy = 0;
        JLabel labelEmail = new JLabel(booking.getEmail());
        labelEmail.setFont(new Font("Arial", Font.PLAIN, BODY_FONT_SIZE));
        labelEmail.setPreferredSize(new Dimension(COLUMN_WIDTHS[1], labelEmail.getPreferredSize().height));
        contentPanel.add(labelEmail, gbc);

        // Phone sits under email in column 1, row 1; the other columns use only row 0.
        gbc.gridy = 1;
        JLabel labelPhone = new JLabel(booking.getTelephone());
        labelPhone.setFont(new Font("Arial", Font.PLAIN, BODY_FONT_SIZE));
        labelPhone.setPreferredSize(new Dimension(COLUMN_WIDTHS[1], labelPhone.getPreferredSize().height));
        contentPanel.add(labelPhone, gbc);

        gbc.gridx = 2;
        gbc.gridy = 0;
        JLabel labelBookingTime = new JLabel("Booking Time: " + booking.getBookingDate());
        labelBookingTime.setFont(new Font("Arial", Font.PLAIN, BODY_FONT_SIZE));
        labelBookingTime.setPreferredSize(new Dimension(COLUMN_WIDTHS[2], labelBookingTime.getPreferredSize().height));
        contentPanel.add(labelBookingTime, gbc);

        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        JLabel labelGuests = new JLabel("Number of Guests: " + booking.getGuests());
        labelGuests.setFont(new Font("Arial", Font.PLAIN, BODY_FONT_SIZE));
        labelGuests.setPreferredSize(new Dimension(COLUMN_WIDTHS[3], labelGuests.getPreferredSize().height));
        contentPanel.add(labelGuests, gbc);

        add(contentPanel, BorderLayout.CENTER);
    }

    private void showBookingOptionsDialog() {
        String[] options;

        // Pending gets five choices, Confirmed and Cancelled get Print and View Details, and any
        // other status gets only View Details. Status matching ignores case.
        if ("Pending".equalsIgnoreCase(booking.getStatus())) {
            options = new String[]{"Print and Accept", "Accept", "Cancel", "Print", "View Details"};
        } else if ("Confirmed".equalsIgnoreCase(booking.getStatus()) || "Cancelled".equalsIgnoreCase(booking.getStatus())) {
            options = new String[]{"Print", "View Details"};
        } else {
            options = new String[]{"View Details"};
        }

        // Returns the index of the chosen button, or JOptionPane.CLOSED_OPTION (-1) when the
        // dialog is closed. That value matches no case below, so nothing happens.
        int choice = JOptionPane.showOptionDialog(
                this,
                "Select an action for booking #" + booking.getId(),
                "Booking Options",
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.INFORMATION_MESSAGE,
                null,
                options,
                options[0]
        );

        // The same index means different actions depending on status. For a Confirmed booking, 0
        // is Print and 1 is View Details; for an unknown status only 0 exists, meaning View
        // Details. Cases 2 to 4 exist only in the Pending list, yet each still checks the status.
        switch (choice) {
            case 0: // Print and Accept / Print
                if ("Pending".equalsIgnoreCase(booking.getStatus())) {
                    // The receipt is printed before the status update, so it is printed even when
                    // the update then fails.
                    new PrintManager().printBookingReceipt(booking);
                    try {
                        bookingRepository.updateTableStatus(booking.getId(), "Confirmed");
                        // The reload runs only if the update did not throw; a failure is shown.
                        loadTableBookings.onLoadTableBooking("1", false);
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(this, "Failed to update booking status", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                } else if (options.length == 1) {
                    // The only option shown for any other status is View Details.
                    new BookingDetailsPanel(booking);
                } else {
                    new PrintManager().printBookingReceipt(booking);
                }
                break;

            case 1: // Accept / View Details
                if ("Pending".equalsIgnoreCase(booking.getStatus())) {
                    try {
                        bookingRepository.updateTableStatus(booking.getId(), "Confirmed");
                        loadTableBookings.onLoadTableBooking("1", false);
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(this, "Failed to update booking status", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                } else {
                    // Constructing the window is enough; it shows itself.
                    new BookingDetailsPanel(booking);
                }
                break;

            case 2: // Cancel
                if ("Pending".equalsIgnoreCase(booking.getStatus())) {
                    try {
                        // Writes "Cancelled"; a booking with that status is offered only Print and
                        // View Details.
                        bookingRepository.updateTableStatus(booking.getId(), "Cancelled");
                        loadTableBookings.onLoadTableBooking("1", false);
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(this, "Failed to update booking status", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
                break;

            case 3: // Print
                if ("Pending".equalsIgnoreCase(booking.getStatus())) {
                    new PrintManager().printBookingReceipt(booking);
                }
                break;

            case 4: // View Details
                if ("Pending".equalsIgnoreCase(booking.getStatus())) {
                    new BookingDetailsPanel(booking);
                }
                break;
        }
    }
}
