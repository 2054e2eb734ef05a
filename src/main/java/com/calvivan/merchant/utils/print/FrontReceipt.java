/*
 * Renders a customer receipt for one order onto a single printed page through the AWT Printable
 * callback. print resets the cursor and moves the origin to the page's imageable area. It then
 * draws the header, the optional customer details, the item lines with prices, the charges and the
 * footer, always in that order. Every drawing helper writes at the shared yAxis and then moves it
 * down, so each section starts where the previous one ended and the order of calls sets the
 * layout. Text is placed at fixed x positions: left edge 0, centre 100, right edge 200, with
 * divider lines from 0 to 230. The Graphics2D is held in a static field set by initGraphics, so
 * every helper relies on print having called it first.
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

public class FrontReceipt implements Printable {
    String extraNote;
    Order orderDetails;
    Store store;
    /**
     * Static, so it is shared by all instances; it is reassigned at the start of each print call
     * and read by every drawing helper.
     */
    static Graphics2D g2d;
    /**
     * Vertical step in pixels after each drawn line, and the two steps around the item column
     * heading.
     */
    static int gapNormal = 16;
    /**
     * Distance above yAxis at which item divider lines are drawn, so each line falls between two
     * rows.
     */
    static int gapMedium = 14;
    static int gapSmall = 10;
    /**
     * Character counts at which a wrapped line is flushed: breakPoint for item names, addresses
     * and sub-items, breakPointLarge for the restaurant name, and breakPointDel for the order type
     * and time line.
     */
    int breakPoint = 22;
    int breakPointLarge = 14;
    int breakPointDel = 30;
    Font font;
    int headerFontSize = 16;
    int subHeaderFontSize = 9;
    int bodyFontSize = 11;
    /**
     * Baseline of the next line to draw; set to 15 in initGraphics and only ever moved downward.
     */
    int yAxis;
    /**
     * When true, the header gains a "[Kitchen Receipt]" line; the rest of the layout is unchanged.
     */
    boolean printAsKitchenReceipt;


    public FrontReceipt(Order orderDetails, Store store,
                        String extraNote, boolean printAsKitchenReceipt) {
        this.orderDetails = orderDetails;
        this.store = store;
        this.extraNote = extraNote;
        this.printAsKitchenReceipt = printAsKitchenReceipt;
    }


    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        // Only page 0 is drawn; any other index returns NO_SUCH_PAGE, so the job ends after one
        // page.
        int result = NO_SUCH_PAGE;
        if (pageIndex == 0) {
            try {


                // Must run first because it resets yAxis and sets g2d. The print system may call
                // print more than once for the same page, and without the reset each pass would
                // start lower down.
                initGraphics(graphics, pageFormat);
                drawHeader();
                // The setting is read on every call, so a change takes effect on the next print.
                if (SettingsUtils.getSettings().isShowCustomerInfoInFrontReceipt())
                    drawCustomerInfo();
                drawFoodItem();
                drawCharges();
                drawFooter();


            } catch (Exception e) {
                // An exception from any section ends the job, so nothing partly drawn is printed,
                // and reaches the caller of PrinterJob.print.
                System.out.println(e.getMessage());
                throw new PrinterException("Receipt not drawn: " + e);
            }
            result = PAGE_EXISTS;
        }
        return result;
    }

    private void drawFooter() {

        font = new Font("Arial", Font.PLAIN, bodyFontSize);
        g2d.setFont(font);

        if (orderDetails.getAdditionalInfo() != null && !orderDetails.getAdditionalInfo().isEmpty()) {
            // Notes over 20 characters are rewrapped word by word under a heading; shorter ones go
            // on one line.
            if (orderDetails.getAdditionalInfo().length() > 20) {
                String[] words = orderDetails.getAdditionalInfo().split("\\s+");
                StringBuilder parts = new StringBuilder();
                drawStringLeft("*Special request: ");
                for (int z = 0; z < words.length; z++) {
                    // Words are added while the buffer holds at most 30 characters, so a line can
                    // end up longer than 30. Once it is longer, the buffer is drawn and cleared,
                    // and z-- retries the same word on the new line. A word longer than 30 is
                    // still added because the cleared buffer has length 0, so the loop always
                    // advances.
                    if (parts.length() <= 30) {
                        parts.append(" ").append(words[z]);
                    } else {
                        drawStringLeft(parts.toString());
                        parts = new StringBuilder();
                        z--;
                    }
                }
                // Draws the remaining words; every line begins with the space that append adds.
                drawStringLeft(parts.toString());
            } else {
                drawStringLeft("Special note: " + orderDetails.getAdditionalInfo());
            }
        }

        yAxis += gapSmall;
        drawStringLeft("Order placed at: " + orderDetails.getLocalOrderPlaceTime());
        // When splitting on a space gives two or more parts, part 0 is printed as the date and
        // part 1 as the time; a single part prints the whole string.
        String[] splitCollectionTime = orderDetails.getCollectionTime().split(" ");
        String orderType = orderDetails.getOrderType();
        // Only the first letter is upper-cased, for example "delivery" becomes "Delivery". An
        // empty order type throws here, and print turns that into a PrinterException.
        String capitalizedOrderType = orderType.substring(0, 1).toUpperCase() + orderType.substring(1);

        if (splitCollectionTime.length > 1) {
            if (orderDetails.isCollectionTimeFromAsap()) {
                breakAndDrawTextLeft(capitalizedOrderType + " at " + splitCollectionTime[1] + " ASAP", breakPointDel);
            } else {
                breakAndDrawTextLeft(capitalizedOrderType + " at: " + "scheduled on " +
                        splitCollectionTime[0] + " at " + splitCollectionTime[1], breakPointDel);
            }
        } else {
            breakAndDrawTextLeft(capitalizedOrderType + " at " + orderDetails.getCollectionTime(), breakPointDel);
        }

        drawStringLeft("Payment Method: " + orderDetails.getPaymentMethod());
        // The status line appears only for the payment method "online", compared ignoring case.
        if (orderDetails.getPaymentMethod().equalsIgnoreCase("online"))
            drawStringLeft("Payment status: " + orderDetails.getPaymentStatus());
        font = new Font("Arial", Font.PLAIN, 10);
        g2d.setFont(font);

        drawStringCenter("Thank you for your order");

        drawStringCenter("v" + Constant.APP_VERSION);

        // The optional extra note is the last line of the receipt.
        if (extraNote != null) {
            drawStringCenter(extraNote);
        }


    }

    /**
     * Right-aligns each charge so it ends at x 200. Amounts are strings, parsed with
     * Double.parseDouble only to decide whether to show them; the printed text is the string as
     * given. A non-numeric amount throws NumberFormatException, which print turns into a
     * PrinterException.
     */
    private void drawCharges() {

        drawStringRight("Sub total: " + store.getCurrencySymbol() + orderDetails.getOriginalTotal());

        if (Double.parseDouble(orderDetails.getDeliveryFee()) > 0.0)
            drawStringRight("Delivery Charge: " + store.getCurrencySymbol() + orderDetails.getDeliveryFee());
        // Only breakdown entries of type "bag" or "service" with a positive amount are shown;
        // other types are skipped.
        for (Order.ChargeBreakdown chargeBreakdown : orderDetails.getChargesBreakdown()) {
            if (chargeBreakdown.getType().equalsIgnoreCase("bag")) {
                if (Double.parseDouble(chargeBreakdown.getAmount()) > 0.0)
                    drawStringRight("Bag Charge: " + store.getCurrencySymbol() + chargeBreakdown.getAmount());
            } else if (chargeBreakdown.getType().equalsIgnoreCase("service")) {
                if (Double.parseDouble(chargeBreakdown.getAmount()) > 0.0)
                    drawStringRight("Service Charge: " + store.getCurrencySymbol() + chargeBreakdown.getAmount());
            }
        }


        if (Double.parseDouble(orderDetails.getTotalTaxes()) > 0.0)
            drawStringRight("Tax Charge: " + store.getCurrencySymbol() + orderDetails.getTotalTaxes());
        if (Double.parseDouble(orderDetails.getTotalDiscounts()) > 0.0) {
            drawStringRight("Discount " + "(-): " + store.getCurrencySymbol() + orderDetails.getTotalDiscounts());
        }
        font = new Font("Arial", Font.BOLD, bodyFontSize);
        g2d.setFont(font);

        // The total comes from the order's own total, not from adding up the lines above.
        drawStringRight("Total To Pay (" + store.getCurrencySymbol() + "): " + calculateTotalToPay());
    }

    private void drawFoodItem() {

        font = new Font("Arial", Font.BOLD, bodyFontSize);
        g2d.setFont(font);
        yAxis += FrontReceipt.gapNormal;
        // The first two heading entries are placed at x 0 and x 160; the second lines up with the
        // prices on the right.
        g2d.drawString(PrintingSupport.title[0], 0, yAxis);
        g2d.drawString(PrintingSupport.title[1], 160, yAxis);
        yAxis += FrontReceipt.gapNormal;
        // Drawn gapMedium above the new yAxis, so it falls between the heading and the first item.
        g2d.drawLine(0, yAxis - FrontReceipt.gapMedium, 230, yAxis - FrontReceipt.gapMedium);

        font = new Font("Arial", Font.PLAIN, bodyFontSize);
        g2d.setFont(font);
        for (Order.Item orderItem : orderDetails.getDetails().getItems()) {

            boolean hasVariance = orderItem.getItem().hasVariance();

            /*------------------- Item Count -----------------*/
            int quantity = orderItem.getCount();

            /*------------------- Item Name -----------------*/
            String itemName = hasVariance ?
                    orderItem.getVariances().get(0).getVariance().getName() + " " + orderItem.getItem().getName() :
                    orderItem.getItem().getName();
            // The quantity is prefixed; for example, a count of 2 and the name "Margherita" give
            // "2XMargherita".
            itemName = quantity + "X" + itemName;

            /*------------------- Item Details -----------------*/

            double price = orderItem.getSingleItemTotal();
            // Saved before the name is drawn, so the price can later go on the same row as the
            // first name line.
            int linePosition = yAxis;

            /*------------------ Calculate item  Name Length -------------*/
            int length = itemName.length();

            // Names over 22 characters wrap at spaces; shorter ones get a leading space, so
            // "2XMargherita" (12 characters) is drawn as " 2XMargherita".
            if (length > breakPoint)
                breakAndDrawTextLeft(itemName, breakPoint);
            else
                drawStringLeft(" " + itemName);


            /*------------------ Sub items begin  ------------------------*/

            List<Order.SubItem> subItems = hasVariance ?
                    getSubItemsForItemWithVariance(orderItem.getVariances().get(0).getSubItems(), orderItem.getSubItems()) :
                    orderItem.getSubItems();
            // For an item with a variance, this list holds the item's own sub-items followed by
            // those of its first variance.
            if (subItems != null && !subItems.isEmpty()) {
                for (Order.SubItem subItem : subItems) {
                    drawStringLeft("    \u21AA " + subItem.getSubItem().getName());
                    for (Order.SubItemVariance subItemVariance : subItem.getSubItemVariances()) {
                        breakAndDrawTextLeft("          " + subItemVariance.getSubItemDetail().getName(), breakPoint);
                    }
                }

            }
            /*------------------ Sub items end-----------------------*/

            if (orderItem.getSpecialRequest() != null) {

                breakAndDrawTextLeft("* Special Request : " + orderItem.getSpecialRequest(), breakPoint);
            }

            // A divider follows each item with a non-zero count.
            if (quantity != 0)
                g2d.drawLine(0, yAxis - FrontReceipt.gapMedium, 230, yAxis - FrontReceipt.gapMedium);

            // Prints price times quantity to two decimals, for example 4.5 × 2 gives "9.00", at
            // the saved row, leaving yAxis where the item's last line put it.
            drawStringRightWithY(String.format("%.2f", price * quantity), linePosition);
        }
        yAxis += FrontReceipt.gapSmall;

    }


    /**
     * Builds a new list, with the item's sub-items first and the variance's after them, so neither
     * source list is changed.
     */
    private List<Order.SubItem> getSubItemsForItemWithVariance(List<Order.SubItem> varianceSubItems, List<Order.SubItem> itemSubItems) {
        ArrayList<Order.SubItem> mergedSubItems = new ArrayList<>();
        mergedSubItems.addAll(itemSubItems);
        mergedSubItems.addAll(varianceSubItems);
        return mergedSubItems;
    }


    private void drawCustomerInfo() {

        font = new Font("Arial", Font.PLAIN, bodyFontSize);
        g2d.setFont(font);

        breakAndDrawTextLeft(orderDetails.getDetails().getUser().getFullName(), 20);
        drawStringLeft(orderDetails.getDetails().getUser().getTelephone());
        if (orderDetails.getOrderType().equals("delivery")) {
            String address = orderDetails.getAddress().getLine1() +
                    " " + orderDetails.getAddress().getCity() + " " + orderDetails.getAddress().getArea();
            if (address.length() > breakPoint)
                breakAndDrawTextLeft(address, breakPoint);
            else
                drawStringLeft(address);
            drawStringLeft(orderDetails.getAddress().getPostcode());

        }

    }

    private void drawHeader() {

        font = new Font("Arial", Font.BOLD, headerFontSize);
        g2d.setFont(font);
        if (printAsKitchenReceipt)
            drawStringCenter("[Kitchen Receipt]");
        // The check comes after each word is appended, so a line can pass 14 characters. For
        // example, "Pizza Palace Downtown" grows to "Pizza " (6), then "Pizza Palace " (13), then
        // "Pizza Palace Downtown " (22) and is drawn as one line.
        breakAndDrawTextCenter(store.getRestaurantName(), breakPointLarge);
        System.out.println("restaurant name added");

        font = new Font("Arial", Font.PLAIN, subHeaderFontSize);
        g2d.setFont(font);

        drawStringCenter(store.getRestaurantDomainName());
        System.out.println("domain name added");

        if (SettingsUtils.getSettings().isShowRestaurantAddressOnReceipt()) {
            System.out.println("inside the isshowres added");
            breakAndDrawTextCenter(store.getRestaurantAddress(), breakPoint);
            System.out.println("restaruant address added");
        }
        // The contact line is skipped when it is null or empty.
        if (store.getRestaurantContact() != null && !store.getRestaurantContact().isEmpty())
            drawStringCenter(store.getRestaurantContact());
        String deliveryType = "";
        if (orderDetails.getOrderType().equals("delivery"))
            deliveryType = "Web Delivery";
        else if (orderDetails.getOrderType().equals("collection"))
            deliveryType = "Web Collection";

        font = new Font("Arial", Font.BOLD, subHeaderFontSize);
        g2d.setFont(font);
        System.out.println("delivery type");
        drawStringCenter(deliveryType);

        if (SettingsUtils.getSettings().isShowOrderNumberInReceipt())
            drawStringCenter("Order No: " + orderDetails.getOrderId());
        System.out.println("order no");

    }

    /**
     * Moves the origin to the top-left corner of the imageable area, dropping fractions through
     * the int casts; 15 is the first baseline.
     */
    private void initGraphics(Graphics graphics, PageFormat pageFormat) {

        yAxis = 15;
        g2d = (Graphics2D) graphics;
        g2d.translate((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY());
    }


    /**
     * Reformats the total string to two decimals, for example "12.5" becomes "12.50"; non-numeric
     * text throws NumberFormatException.
     */
    private String calculateTotalToPay() {
        double totalToPay = Double.parseDouble(orderDetails.getTotal());
        return String.format("%.2f", totalToPay);
    }

    /**
     * Greedy word wrap: each space-separated word is appended with a trailing space, and the line
     * is flushed once its length reaches breakPoint. A flushed line therefore includes the word
     * that crossed the limit. Length is counted in characters, not pixels.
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
        // The leftover is drawn only if it holds non-blank text, so text that ended exactly on a
        // flush adds no empty line.
        if (!formattedText.toString().trim().isEmpty())
            drawStringCenter(formattedText.toString());

    }

    /**
     * Same wrap rule as breakAndDrawTextCenter, but every line starts at x 0.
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
        if (!formattedText.toString().trim().isEmpty())
            drawStringLeft(formattedText.toString());

    }

    private void drawStringLeft(String text) {
        g2d.drawString(text, 0, yAxis);
        yAxis += gapNormal;
    }

    /**
     * Centres on x 100 using the measured pixel width, so text 60 px wide starts at 70; text wider
     * than 200 px gets a negative start.
     */
    void drawStringCenter(String text) {
        int stringLen = (int) g2d.getFontMetrics().getStringBounds(text, g2d).getWidth();
        int start = 100 - stringLen / 2;
        g2d.drawString(text, start, yAxis);
        yAxis += gapNormal;
    }


    /**
     * Aligns the right edge at x 200, so text 50 px wide starts at 150.
     */
    void drawStringRight(String text) {
        FontMetrics fontMetrics = g2d.getFontMetrics();
        g2d.drawString(text, 200 - fontMetrics.stringWidth(text), yAxis);
        yAxis += gapNormal;
    }

    /**
     * Same right alignment at a given baseline, without moving yAxis, so a value can go on a row
     * drawn earlier.
     */
    void drawStringRightWithY(String text, int y) {
        FontMetrics fontMetrics = g2d.getFontMetrics();
        g2d.drawString(text, 200 - fontMetrics.stringWidth(text), y);
    }
}
