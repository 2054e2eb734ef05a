/*
 * Prints a one-page table-booking slip through the Java printing API. For page 0, print resets the
 * pen, draws the store header and then the booking details. Each draw helper writes at the
 * vertical cursor yAxis and then moves it down by gapNormal, so lines appear in call order and
 * initGraphics must run first. Centered text is placed around x = 100 in the translated page
 * space.
 */
package com.calvivan.merchant.utils.print;

import com.calvivan.merchant.model.Store;
import com.calvivan.merchant.model.TableBooking;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

public class BookingReceipt implements Printable {
    private Store store;
    private TableBooking tableBooking;
    private int totalOrders;
    private double totalAmount;
    /**
     * Baseline of the next line in page points; set to 15 by initGraphics and only ever increased
     * by the draw helpers.
     */
    private int yAxis;
    private Font font;
    int gapMedium = 12, gapSmall = 8, breakPointLarge = 12, headerFontSize = 16, subHeaderFontSize = 9,
            bodyFontSize = 11;
    private static final int gapNormal = 16;
    /**
     * Static, so every instance shares it; it holds the graphics of the most recent print call.
     */
    private static Graphics2D g2d;

    public BookingReceipt(Store store, TableBooking tableBooking) {
        this.store = store;
        this.tableBooking = tableBooking;
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        if (pageIndex == 0) {
            try {
                initGraphics(graphics, pageFormat);
                drawHeader();
                drawBookingInformation();
                return PAGE_EXISTS;
            } catch (Exception e) {
                System.err.println("Error printing booking: " + e.getMessage());
            }
            return NO_SUCH_PAGE;
        }
        return NO_SUCH_PAGE;
    }

    private void drawBookingInformation() {
        font = new Font("Agency FB", Font.PLAIN, bodyFontSize);
        g2d.setFont(font);

        drawStringCenter("Booking ID: " + tableBooking.getId());
        drawStringLeft("Booking Time: " + tableBooking.getBookingDate());
        drawStringLeft("Name: " + tableBooking.getFullName());
        drawStringLeft("Email: " + tableBooking.getEmail());
        drawStringLeft("Phone: " + tableBooking.getTelephone());
        drawStringLeft("Number of guest: " + tableBooking.getGuests());
        if (!tableBooking.getRequest().isEmpty()) {
            drawStringLeft("Request: " + tableBooking.getRequest());
        }
        // Charges are shown only when the total is present, non-empty and not the literal "0".
        if (tableBooking.getTotalCharges() != null && !tableBooking.getTotalCharges().isEmpty()
                && !tableBooking.getTotalCharges().equalsIgnoreCase("0")) {
            drawStringLeft("Charge type " + tableBooking.getChargeType());
            drawStringLeft("Total charges " + tableBooking.getTotalCharges());
        }
    }

    private void drawHeader() {
        font = new Font("Agency FB", Font.BOLD, bodyFontSize);
        g2d.setFont(font);
        drawStringCenter("Table booking");
        breakAndDrawTextCenter(store.getRestaurantName(), breakPointLarge);
        font = new Font("Arial", Font.PLAIN, subHeaderFontSize);
        g2d.setFont(font);
        drawStringCenter(store.getRestaurantDomainName());
    }

    private void initGraphics(Graphics graphics, PageFormat pageFormat) {
        // The cursor is reset here because the print system may call print more than once for the
        // same page, and each call must redraw from the top.
        yAxis = 15;
        g2d = (Graphics2D) graphics;
        g2d.translate((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY());
    }

    private void drawStringLeft(String text) {
        g2d.drawString(text, 0, yAxis);
        yAxis += gapNormal;
    }

    private void drawStringCenter(String text) {
        int stringLen = (int) g2d.getFontMetrics().getStringBounds(text, g2d).getWidth();
        // Centers the text on x = 100: a string 60 points wide starts at 100 - 30 = 70.
        int start = (100 - stringLen / 2);
        g2d.drawString(text, start, yAxis);
        yAxis += gapNormal;
    }

    /**
     * Word-wraps by adding words, each followed by a space, until the line reaches breakPoint
     * characters, then draws that line centered. With "The Golden Dragon House" and 12, "The
     * Golden Dragon " (18 chars) is drawn first and "House " second.
     */
    private void breakAndDrawTextCenter(String text, int breakPoint) {
        StringBuilder formattedText = new StringBuilder();
        String[] textParts = text.split(" ");

        for (String part : textParts) {
            formattedText.append(part).append(" ");
            if (formattedText.length() >= breakPoint) {
                drawStringCenter(formattedText.toString());
                formattedText = new StringBuilder();
            }
        }
        // The rest is drawn unless only spaces remain, so text whose last word closed a line adds
        // no blank line.
        if (!formattedText.toString().trim().isEmpty()) {
            drawStringCenter(formattedText.toString());
        }
    }

    private void breakAndDrawTextLeft(String text, int breakPoint) {
        StringBuilder formattedText = new StringBuilder();
        String[] textParts = text.split(" ");

        for (String part : textParts) {
            formattedText.append(part).append(" ");
            if (formattedText.length() >= breakPoint) {
                drawStringLeft(formattedText.toString());
                formattedText = new StringBuilder();
            }
        }
        if (!formattedText.toString().trim().isEmpty()) {
            drawStringLeft(formattedText.toString());
        }
    }
}
