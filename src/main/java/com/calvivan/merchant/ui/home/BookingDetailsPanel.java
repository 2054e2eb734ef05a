/*
 * Opens a window showing one table booking's details as stacked labels. The constructor builds and
 * shows the window, so creating an instance is all a caller needs to do to display it. Four
 * sections (title, customer contacts, a bordered booking block, and status) are stacked top to
 * bottom in one scrollable white panel. Each section is filled from the booking's getters at build
 * time, so later changes to the booking do not appear in an open window.
 */
package com.calvivan.merchant.ui.home;

import com.google.common.io.Resources;
import com.calvivan.merchant.model.TableBooking;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class BookingDetailsPanel extends JFrame {
    private TableBooking tableBooking;

    public BookingDetailsPanel(TableBooking tableBooking) {
        this.tableBooking = tableBooking;
        initializeUI();
    }

    private void initializeUI() {
        setTitle("Table Booking Details");

        // Guava's Resources.getResource throws IllegalArgumentException when logo.png is not on
        // the classpath, and that exception leaves the constructor before any section is built.
        ImageIcon icon = new ImageIcon(Resources.getResource("logo.png"));

        setIconImage(icon.getImage());
        setSize(600, 600);

        try {
            // Sets the Metal look and feel for the whole application through UIManager. A failure
            // is only printed, and the window is then built with the current look and feel.
            UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
        } catch (Exception e) {
            e.printStackTrace();
        }

        setLocationRelativeTo(null);
        // Closing disposes only this window without ending the application, so several detail
        // windows can be open at once.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        mainPanel.setBackground(Color.WHITE);

        mainPanel.add(createHeaderPanel());
        mainPanel.add(createCustomerInfoPanel());
        mainPanel.add(createBookingDetailsPanel());
        mainPanel.add(createFooterPanel());

        // The scroll pane lets content taller than the fixed 600 by 600 window be scrolled.
        add(new JScrollPane(mainPanel));

        // Shown last, after every section has been added, so the window appears complete.
        setVisible(true);
    }

    private JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel();
        headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.Y_AXIS));
        headerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        headerPanel.setBackground(Color.WHITE);

        JLabel titleLabel = new JLabel("Table Booking Details");
        titleLabel.setFont(new Font("Arial", Font.BOLD, 18));
        // Every label in these sections is left-aligned. BoxLayout positions children by their
        // alignment values, so mixing values would shift labels against each other.
        titleLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        headerPanel.add(titleLabel);

        return headerPanel;
    }

    private JPanel createCustomerInfoPanel() {
        JPanel customerInfoPanel = new JPanel();
        customerInfoPanel.setLayout(new BoxLayout(customerInfoPanel, BoxLayout.Y_AXIS));
        customerInfoPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        customerInfoPanel.setBackground(Color.WHITE);

        // Values are concatenated as returned, so a null getter result shows as the text "null".
        JLabel customerLabel = new JLabel("Customer: " + tableBooking.getFullName());
        customerLabel.setFont(new Font("Arial", Font.BOLD, 14));
        customerLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JLabel contactLabel = new JLabel("Contact: " + tableBooking.getTelephone());
        contactLabel.setFont(new Font("Arial", Font.PLAIN, 14));
        contactLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JLabel emailLabel = new JLabel("Email: " + tableBooking.getEmail());
        emailLabel.setFont(new Font("Arial", Font.PLAIN, 14));
        emailLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        customerInfoPanel.add(customerLabel);
        customerInfoPanel.add(contactLabel);
        customerInfoPanel.add(emailLabel);

        return customerInfoPanel;
    }

    private JPanel createBookingDetailsPanel() {
        JPanel bookingDetailsPanel = new JPanel();
        bookingDetailsPanel.setLayout(new BoxLayout(bookingDetailsPanel, BoxLayout.Y_AXIS));
        // Only this section gets a titled border; the others use empty borders purely for spacing.
        bookingDetailsPanel.setBorder(BorderFactory.createTitledBorder("Booking Details"));
        bookingDetailsPanel.setBackground(Color.WHITE);

        JLabel bookingDateLabel = new JLabel("Booking Date: " + tableBooking.getBookingDate());
        bookingDateLabel.setFont(new Font("Arial", Font.PLAIN, 14));
        bookingDateLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JLabel bookingTimeLabel = new JLabel("Booking Time: " + tableBooking.getBookingDate());
        bookingTimeLabel.setFont(new Font("Arial", Font.PLAIN, 14));
        bookingTimeLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JLabel numberOfGuestsLabel = new JLabel("Number of Guests: " + tableBooking.getGuests());
        numberOfGuestsLabel.setFont(new Font("Arial", Font.PLAIN, 14));
        numberOfGuestsLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        bookingDetailsPanel.add(bookingDateLabel);
        bookingDetailsPanel.add(bookingTimeLabel);
        bookingDetailsPanel.add(numberOfGuestsLabel);

        // The special-requests line is added only when the request text is non-empty; otherwise
        // the section has three lines.
        if (!tableBooking.getRequest().isEmpty()) {
            JLabel requestLabel = new JLabel("Special Requests: " + tableBooking.getRequest());
            requestLabel.setFont(new Font("Arial", Font.PLAIN, 14));
            requestLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
            bookingDetailsPanel.add(requestLabel);
        }

        return bookingDetailsPanel;
    }

    private JPanel createFooterPanel() {
        JPanel footerPanel = new JPanel();
        footerPanel.setLayout(new BoxLayout(footerPanel, BoxLayout.Y_AXIS));
        footerPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        footerPanel.setBackground(Color.WHITE);

        JLabel bookingStatusLabel = new JLabel("Booking Status: " + tableBooking.getStatus());
        bookingStatusLabel.setFont(new Font("Arial", Font.PLAIN, 14));
        bookingStatusLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        footerPanel.add(bookingStatusLabel);

        return footerPanel;
    }
}
