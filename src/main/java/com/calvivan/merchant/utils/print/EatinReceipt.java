/*
 * Renders an order receipt on one printed page, optionally marked as a kitchen copy. print resets
 * the cursor and draws four sections in a fixed order: the store and order header, the item lines,
 * the charge totals, then a footer with table, notes and payment. Every helper shares the vertical
 * cursor yAxis, which moves down by gapNormal per line, and the static g2d set in initGraphics, so
 * the order of calls is the order of lines on paper. Text sits at three x positions: left at 0,
 * centered around 100, or right-aligned to end at 200.
 */
package com.calvivan.merchant.utils.print;

import com.calvivan.merchant.constant.Constant;
import com.calvivan.merchant.model.Order;
import com.calvivan.merchant.model.Store;
import com.calvivan.merchant.utils.SettingsUtils;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.List;

public class EatinReceipt implements Printable {
    Order orderDetails;
    Store store;
    /**
     * Static, so one graphics object is shared by every instance; it holds the one from the latest
     * print call.
     */
    static Graphics2D g2d;
    static int gapNormal = 16, gapMedium = 14, gapSmall = 10;
    String extraNote;
    boolean printAsKitchenReceipt;
    /**
     * breakPoint and breakPointLarge are character counts at which word-wrapped text starts a new
     * line; yAxis is the baseline of the next line.
     */
    int breakPoint = 22, breakPointLarge = 14, breakPointDel = 20, yAxis;
    Font font;
    int headerFontSize = 16, subHeaderFontSize = 9, bodyFontSize = 11;

    public EatinReceipt(Order orderDetails, Store store, String extraNote, boolean printAsKitchenReceipt) {
        this.orderDetails = orderDetails;
        this.store = store;
        this.extraNote = extraNote;
        this.printAsKitchenReceipt = printAsKitchenReceipt;
    }

    /**
     * Only page 0 has content. An exception while drawing it ends the job, so a partly drawn
     * receipt is not printed.
     */
    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        if (pageIndex == 0) {
            try {
                initGraphics(graphics, pageFormat);
                drawHeader();
                drawFoodItem();
                drawCharges();
                drawFooter();

            } catch (Exception e) {
                // A failure ends the job, so nothing partly drawn is printed.
                System.out.println(e.getMessage());
                throw new PrinterException("Eat-in receipt not drawn: " + e);
            }
            return PAGE_EXISTS;
        }
        return NO_SUCH_PAGE;
    }

    private void drawFooter() {
        font = new Font("Arial", Font.PLAIN, bodyFontSize);
        g2d.setFont(font);

        if (orderDetails.getRestaurantTableId() != null) {
            drawStringCenter("Table ID: " + orderDetails.getRestaurantTableId());
        }

        if (orderDetails.getAdditionalInfo() != null && !orderDetails.getAdditionalInfo().isEmpty()) {
            // Notes over 20 characters are wrapped on whitespace under a label; shorter notes
            // print on one line after "Special note:".
            if (orderDetails.getAdditionalInfo().length() > 20) {
                String[] words = orderDetails.getAdditionalInfo().split("\\s+");
                StringBuilder parts = new StringBuilder();
                drawStringLeft("*Special request: ");
                for (int z = 0; z < words.length; z++) {
                    // The length test runs before a word is added, so a line can pass 30
                    // characters by one word. Once it is over 30, the line is drawn and z--
                    // retries the same word on a fresh line. Each word is preceded by a space, so
                    // every line starts with one.
                    if (parts.length() <= 30) {
                        parts.append(" ").append(words[z]);
                    } else {
                        drawStringLeft(parts.toString());
                        parts = new StringBuilder();
                        z--;
                    }
                }
                // Draws the last partial line; it always holds at least one word because the
                // loop's final action is always an append.
                drawStringLeft(parts.toString());
            } else {
                drawStringLeft("Special note: " + orderDetails.getAdditionalInfo());
            }
        }
        // gapSmall adds extra space between the notes and the payment lines.
        yAxis += gapSmall;
        drawStringLeft("Order placed at: " + orderDetails.getLocalOrderPlaceTime());
        drawStringLeft("Payment Method: " + orderDetails.getPaymentMethod());
        // Payment status is printed only for online payments, matched case-insensitively.
        if (orderDetails.getPaymentMethod().equalsIgnoreCase("online")) {
            drawStringLeft("Payment status: " + orderDetails.getPaymentStatus());
        }
        font = new Font("Arial", Font.PLAIN, 10);
        g2d.setFont(font);
        drawStringCenter("Thank you for your order");
        drawStringCenter("v" + Constant.APP_VERSION);
        // extraNote is optional; null leaves the version line as the last line.
        if (extraNote != null) {
            drawStringCenter(extraNote);
        }
    }

    private void drawCharges() {
        drawStringRight("Sub total: £" + orderDetails.getOriginalTotal());
        // Delivery fee, taxes and discounts are strings parsed as doubles, and each line appears
        // only when its value is above zero. A non-numeric value throws, which print turns into a
        // PrinterException.
        if (Double.parseDouble(orderDetails.getDeliveryFee()) > 0) {
            drawStringRight("Delivery Charge: £" + orderDetails.getDeliveryFee());
        }
        // Only breakdown entries typed "bag" or "service" (any case) with a positive amount print;
        // entries of any other type are skipped.
        for (Order.ChargeBreakdown chargeBreakdown : orderDetails.getChargesBreakdown()) {
            if (chargeBreakdown.getType().equalsIgnoreCase("bag")
                    && Double.parseDouble(chargeBreakdown.getAmount()) > 0) {
                drawStringRight("Bag Charge: £" + chargeBreakdown.getAmount());
            } else if (chargeBreakdown.getType().equalsIgnoreCase("service")
                    && Double.parseDouble(chargeBreakdown.getAmount()) > 0) {
                drawStringRight("Service Charge: £" + chargeBreakdown.getAmount());
            }
        }
        if (Double.parseDouble(orderDetails.getTotalTaxes()) > 0) {
            drawStringRight("Tax Charge: £" + orderDetails.getTotalTaxes());
        }

        if (Double.parseDouble(orderDetails.getTotalDiscounts()) > 0) {
            drawStringRight("Discount (-): £" + orderDetails.getTotalDiscounts());
        }
        font = new Font("Arial", Font.BOLD, bodyFontSize);
        g2d.setFont(font);
        // The total comes from the order's own total field, not from summing the lines above.
        drawStringRight("Total To Pay (£): " + calculateTotalToPay());
    }

    private void drawFoodItem() {
        // Column headings
        font = new Font("Arial", Font.BOLD, bodyFontSize);
        g2d.setFont(font);
        yAxis += gapNormal;
        // The heading columns start at x 0 and 160; the rule is drawn gapMedium above the new
        // cursor, between the headings and the first item.
        g2d.drawString(PrintingSupport.title[0], 0, yAxis);
        g2d.drawString(PrintingSupport.title[1], 160, yAxis);
        yAxis += gapNormal;
        g2d.drawLine(0, yAxis - gapMedium, 230, yAxis - gapMedium);

        // Cart items

        font = new Font("Arial", Font.PLAIN, bodyFontSize);
        g2d.setFont(font);
        for (Order.Item orderItem : orderDetails.getDetails().getItems()) {
            boolean hasVariance = orderItem.getItem().hasVariance();
            // For an item with variances, only the first variance is used, both for the count and
            // for the name prefix: variance "Large" on "Pizza" with count 2 gives "2XLarge Pizza".
            int itemCount = hasVariance ? orderItem.getVariances().get(0).getCount() : orderItem.getCount();
            String itemName = hasVariance
                    ? orderItem.getVariances().get(0).getVariance().getName() + " " + orderItem.getItem().getName()
                    : orderItem.getItem().getName();

            itemName = itemCount + "X" + itemName;
            double price = orderItem.getSingleItemTotal();
            // This quantity comes from the item itself even when a variance supplied the displayed
            // count; it drives both the amount and whether a separator is drawn.
            int quantity = orderItem.getCount();
            // Saved before the name is drawn, so the amount sits on the item's first line even
            // when the name wraps or sub-items follow.
            int linePosition = yAxis;
            int length = itemName.length();
            // Names longer than breakPoint (22 chars) are word-wrapped; shorter ones print on one
            // line with a leading space.
            if (length > breakPoint) {
                breakAndDrawTextLeft(itemName, breakPoint);
            } else {
                drawStringLeft(" " + itemName);
            }

            // With a variance, the item's own sub-items come first and the variance's follow, in
            // one merged list.
            List<Order.SubItem> subItems = hasVariance ? getSubItemsForItemWithVariance(
                    orderItem.getVariances().get(0).getSubItems(), orderItem.getSubItems()) : orderItem.getSubItems();

            if (subItems != null && !subItems.isEmpty()) {
                for (Order.SubItem subItem : subItems) {
                    drawStringLeft("    ↪ " + subItem.getSubItem().getName());
                    // Each sub-item prints with an arrow prefix, and its variance details go
                    // beneath it with deeper indentation.
                    for (Order.SubItemVariance subItemVariance : subItem.getSubItemVariances()) {
                        drawStringLeft("          " + subItemVariance.getSubItemDetail().getName());
                    }
                }
            }

            if (orderItem.getSpecialRequest() != null) {
                breakAndDrawTextLeft("* Special Request : " + orderItem.getSpecialRequest(), breakPoint);
            }

            // A separator is drawn under the item unless its quantity is zero.
            if (quantity != 0) {
                g2d.drawLine(0, yAxis - gapMedium, 230, yAxis - gapMedium);
            }
            // The amount is price times quantity to two decimals: 4.5 × 2 prints "9.00".
            drawStringRightWithY(String.format("%.2f", price * quantity), linePosition);
        }
        yAxis += gapSmall;
    }

    private List<Order.SubItem> getSubItemsForItemWithVariance(List<Order.SubItem> varianceSubItems,
            List<Order.SubItem> itemSubItems) {
        ArrayList<Order.SubItem> mergedSubItems = new ArrayList<>();
        // Builds a new list, so neither input list is changed; addAll requires both to be
        // non-null.
        mergedSubItems.addAll(itemSubItems);
        mergedSubItems.addAll(varianceSubItems);

        return mergedSubItems;
    }

    /**
     * Prints the customer's name wrapped at 20 chars, then the phone. For delivery orders it also
     * prints the address line, city and area joined by spaces and wrapped past breakPoint, then
     * the postcode.
     */
    private void drawCustomerInfo() {
        font = new Font("Arial", Font.PLAIN, bodyFontSize);
        g2d.setFont(font);

        breakAndDrawTextLeft(orderDetails.getDetails().getUser().getFullName(), 20);
        drawStringLeft(orderDetails.getDetails().getUser().getTelephone());
        if (orderDetails.getOrderType().equals("delivery")) {
            String address = orderDetails.getAddress().getLine1() + " " +
                    orderDetails.getAddress().getCity() + " " +
                    orderDetails.getAddress().getArea();
            if (address.length() > breakPoint) {
                breakAndDrawTextLeft(address, breakPoint);
            } else {
                drawStringLeft(address);
            }
            drawStringLeft(orderDetails.getAddress().getPostcode());
        }
    }

    private void drawHeader() {
        font = new Font("Arial", Font.BOLD, headerFontSize);
        g2d.setFont(font);
        // Kitchen copies get a bracketed marker as the very first line.
        if (printAsKitchenReceipt)
            drawStringCenter("[Kitchen Receipt]");

        breakAndDrawTextCenter(store.getRestaurantName(), breakPointLarge);
        System.out.println("restaurant name added");
        font = new Font("Arial", Font.PLAIN, subHeaderFontSize);
        g2d.setFont(font);
        drawStringCenter(store.getRestaurantDomainName());
        System.out.println("domain name added");
        // The address and the order number appear only when their settings flags are on; the
        // settings are read again on each print.
        if (SettingsUtils.getSettings().isShowRestaurantAddressOnReceipt()) {
            System.out.println("inside the isshowres added");
            breakAndDrawTextCenter(store.getRestaurantAddress(), breakPoint);
            System.out.println("restaruant address added");
        }
        if (store.getRestaurantContact() != null && !store.getRestaurantContact().isEmpty())
            drawStringCenter(store.getRestaurantContact());

        // Order types other than delivery, collection and eat_in leave this empty, so an empty
        // centered line is still drawn and takes up vertical space.
        String deliveryType = "";
        if (orderDetails.getOrderType().equals("delivery"))
            deliveryType = "Web Delivery";
        else if (orderDetails.getOrderType().equals("collection"))
            deliveryType = "Web Collection";
        else if (orderDetails.getOrderType().equals("eat_in"))
            deliveryType = "Eat-in";

        font = new Font("Arial", Font.BOLD, subHeaderFontSize);
        g2d.setFont(font);
        drawStringCenter(deliveryType);

        if (SettingsUtils.getSettings().isShowOrderNumberInReceipt())
            drawStringCenter("Order No: " + orderDetails.getOrderId());

        if (orderDetails.getPrevOrderId() != null) {
            drawStringCenter("Previous No: " + orderDetails.getPrevOrderId());
        }
    }

    private void initGraphics(Graphics graphics, PageFormat pageFormat) {
        // Resetting the cursor lets a repeated print call for the same page redraw from the top;
        // the translate moves the origin to the printable area, so x 0 is its left edge.
        yAxis = 15;
        g2d = (Graphics2D) graphics;
        g2d.translate((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY());
    }

    private String calculateTotalToPay() {
        // Formats to two decimals: a total of "12.5" prints as "12.50".
        double totalToPay = Double.parseDouble(orderDetails.getTotal());
        return String.format("%.2f", totalToPay);
    }

    /**
     * Wraps on spaces and draws each line centered: "Sunrise Cafe and Bar" at 14 keeps "Sunrise
     * Cafe " (13), draws "Sunrise Cafe and " once it reaches 17, then draws "Bar " alone.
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
        if (!formattedText.toString().trim().isEmpty()) {
            drawStringCenter(formattedText.toString());
        }
    }

    /**
     * Same wrapping, drawn from the left margin; a single word longer than breakPoint is drawn
     * alone on its line and is never split.
     */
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

    private void drawStringLeft(String text) {
        g2d.drawString(text, 0, yAxis);
        yAxis += gapNormal;
    }

    void drawStringCenter(String text) {
        int stringLen = (int) g2d.getFontMetrics().getStringBounds(text, g2d).getWidth();
        // Centered on x 100: a string 80 points wide starts at 60.
        int start = (100 - stringLen / 2);
        g2d.drawString(text, start, yAxis);
        yAxis += gapNormal;
    }

    void drawStringRight(String text) {
        FontMetrics fontMetrics = g2d.getFontMetrics();
        // The right edge is fixed at x 200: a string 70 points wide starts at 130.
        g2d.drawString(text, 200 - fontMetrics.stringWidth(text), yAxis);
        yAxis += gapNormal;
    }

    /**
     * Like drawStringRight, but at a given baseline and without moving yAxis, so it can place an
     * amount beside a line drawn earlier.
     */
    void drawStringRightWithY(String text, int y) {
        FontMetrics fontMetrics = g2d.getFontMetrics();
        g2d.drawString(text, 200 - fontMetrics.stringWidth(text), y);
    }
}
