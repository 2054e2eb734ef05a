/*
 * Renders a kitchen ticket for one order on a single page through the Printable callback, with the
 * same cursor-based layout as the front receipt but without a price column or charges. print
 * resets yAxis and moves the origin to the imageable area. It then draws the header, the optional
 * customer details, the item list and the footer, in that order, each helper drawing at yAxis and
 * moving it down by gapNormal. Sizes are larger here (body font 14, wrap at 20 characters).
 * Whether customer info and payment method appear is read from the settings on every print. The
 * static g2d must be set by initGraphics before any drawing helper runs.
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

public class KitchenReceipt implements Printable {
    String extraNote;
    Order order;
    Store store;
    /**
     * Static, so all instances share it; initGraphics reassigns it at the start of every print
     * call.
     */
    static Graphics2D g2d;
    static int gapNormal = 16;
    /**
     * gapMedium is how far above yAxis each divider is drawn; gapSmall is the extra space after
     * the items and before the order times.
     */
    int gapMedium = 12;
    int gapSmall = 8;
    /**
     * Wrap limits in characters: 20 for item lines and addresses, 12 for the restaurant name, 30
     * for the order type and time line.
     */
    int breakPoint = 20;
    int breakPointLarge = 12;
    int breakPointDel = 30;
    Font font;
    int headerFontSize = 16;
    int subHeaderFontSize = 9;
    int bodyFontSize = 14;
    /**
     * Baseline of the next line; starts at 15 and only moves down.
     */
    int yAxis;

    public KitchenReceipt(Order order, Store store,
                          String extraNote) {
        this.order = order;
        this.store = store;
        this.extraNote = extraNote;
    }


    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        int result = NO_SUCH_PAGE;
        // Only page 0 exists; other indexes return NO_SUCH_PAGE.
        if (pageIndex == 0) {
            try {
                // Resets yAxis and g2d first, because the print system may render the same page
                // more than once.
                initGraphics(graphics, pageFormat);
                drawHeader();
                // This setting is separate from the one that controls the front receipt.
                if (SettingsUtils.getSettings().isShowCustomerInfoInKitchenReceipt())
                    drawCustomerInfo();
                drawFoodItem();
                drawFooter();


            } catch (Exception e) {
                // A failure ends the job, so no partly drawn ticket is printed, and reaches the
                // caller of PrinterJob.print.
                System.out.println(e.getMessage());
                throw new PrinterException("Kitchen receipt not drawn: " + e);
            }
            result = PAGE_EXISTS;
        }
        return result;
    }

    /**
     * Same footer as the front receipt, except that the payment lines depend on a setting.
     */
    private void drawFooter() {

        font = new Font("Agency FB", Font.PLAIN, bodyFontSize);
        g2d.setFont(font);

        if (order.getAdditionalInfo() != null && !order.getAdditionalInfo().isEmpty()) {
            if (order.getAdditionalInfo().length() > 20) {
                String[] words = order.getAdditionalInfo().split("\\s+");
                StringBuilder parts = new StringBuilder();
                drawStringLeft("*Special request: ");
                for (int z = 0; z < words.length; z++) {
                    // The line grows while it holds at most 30 characters. Once it is longer, it
                    // is drawn and cleared, and z-- retries the same word; a cleared buffer always
                    // accepts the next word, so the loop ends.
                    if (parts.length() <= 30) {
                        parts.append(" ").append(words[z]);
                    } else {
                        drawStringLeft(parts.toString());
                        parts = new StringBuilder();
                        z--;
                    }
                }
                drawStringLeft(parts.toString());
            } else {
                drawStringLeft("Special note: " + order.getAdditionalInfo());
            }
        }

        yAxis += gapSmall;
        drawStringLeft("Order placed at: " + order.getLocalOrderPlaceTime());
        // Two or more space-separated parts print as date and time; a single part prints
        // unchanged.
        String[] splitCollectionTime = order.getCollectionTime().split(" ");
        String orderType = order.getOrderType();
        // Upper-cases the first letter, for example "collection" becomes "Collection"; an empty
        // type throws, and print turns that into a PrinterException.
        String capitalizedOrderType = orderType.substring(0, 1).toUpperCase() + orderType.substring(1);

        if (splitCollectionTime.length > 1) {
            if (order.isCollectionTimeFromAsap()) {
                breakAndDrawTextLeft(capitalizedOrderType + " at " + splitCollectionTime[1] + " ASAP", breakPointDel);
            } else {
                breakAndDrawTextLeft(capitalizedOrderType + " at: " + "scheduled on " +
                        splitCollectionTime[0] + " at " + splitCollectionTime[1], breakPointDel);
            }
        } else {
            breakAndDrawTextLeft(capitalizedOrderType + " at " + order.getCollectionTime(), breakPointDel);
        }

        // Payment details appear only when the kitchen receipt setting allows them, and the status
        // only for "online".
        if (SettingsUtils.getSettings().isShowPaymentMethodInKitchenReceipt()) {
            drawStringLeft("Payment Method: " + order.getPaymentMethod());
            if (order.getPaymentMethod().equalsIgnoreCase("online"))
                drawStringLeft("Payment status: " + order.getPaymentStatus());
        }
        font = new Font("Arial", Font.PLAIN, 10);
        g2d.setFont(font);

        drawStringCenter("Thank you for your order");

        drawStringCenter("v" + Constant.APP_VERSION);

        if (extraNote != null) {
            drawStringCenter(extraNote);
        }


    }

    private void drawFoodItem() {

        font = new Font("Agency FB", Font.BOLD, bodyFontSize);
        g2d.setFont(font);
        yAxis += gapNormal;
        // Only the first heading entry is drawn, because the ticket has no price column.
        g2d.drawString(PrintingSupport.title[0], 0, yAxis);
        yAxis += gapNormal;
        // The divider sits 12 px above the new baseline, between the heading and the first item.
        g2d.drawLine(0, yAxis - gapMedium, 230, yAxis - gapMedium);

        font = new Font("Agency FB", Font.PLAIN, bodyFontSize);
        g2d.setFont(font);
        for (Order.Item orderItem : order.getDetails().getItems()) {

            boolean hasVariance = orderItem.getItem().hasVariance();

            /*------------------- Item Count -----------------*/
            int quantity = orderItem.getCount();

            /*------------------- Item Name -----------------*/
            String itemName = hasVariance ?
                    orderItem.getVariances().get(0).getVariance().getName() + " " + orderItem.getItem().getName() :
                    orderItem.getItem().getName();
            // Quantity comes first, for example count 3 and "Chips" give "3XChips".
            itemName = quantity + "X" + itemName;

            /*------------------ Calculate item  Name Length -------------*/
            int length = itemName.length();

            // Names over 20 characters wrap at spaces. For example, "1XLarge Pepperoni Pizza" (23)
            // reaches 18 characters before "Pizza" and 24 after it, so it is drawn as one line.
            if (length > breakPoint)
                breakAndDrawTextLeft(itemName, breakPoint);
            else
                drawStringLeft(" " + itemName);

            /*------------------ Sub items begin  ------------------------*/

            List<Order.SubItem> subItems = hasVariance ?
                    getSubItemsForItemWithVariance(orderItem.getVariances().get(0).getSubItems(), orderItem.getSubItems()) :
                    orderItem.getSubItems();
            // For items with a variance, the merged list holds the item's own sub-items, then its
            // first variance's.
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

            // Items with a non-zero count are followed by a divider line.
            if (quantity != 0)
                g2d.drawLine(0, yAxis - gapMedium, 230, yAxis - gapMedium);

        }
        yAxis += gapSmall;

    }


    /**
     * Returns a new list, so the item's and the variance's lists stay unchanged.
     */
    private List<Order.SubItem> getSubItemsForItemWithVariance(List<Order.SubItem> varianceSubItems, List<Order.SubItem> itemSubItems) {
        ArrayList<Order.SubItem> mergedSubItems = new ArrayList<>();
        mergedSubItems.addAll(itemSubItems);
        mergedSubItems.addAll(varianceSubItems);
        return mergedSubItems;
    }

    /**
     * Draws the wrapped customer name, the telephone and, for delivery, the address with the area,
     * followed by the postcode.
     */
    private void drawCustomerInfo() {

        font = new Font("Agency FB", Font.PLAIN, bodyFontSize);
        g2d.setFont(font);

        breakAndDrawTextLeft(order.getDetails().getUser().getFirstName() + " " + order.getDetails().getUser().getFullName(), 20);
        drawStringLeft(order.getDetails().getUser().getTelephone());
        if (order.getOrderType().equals("delivery")) {
            String address = order.getAddress().getLine1() +
                    " " + order.getAddress().getCity() + " " + order.getAddress().getArea();
            if (address.length() > breakPoint)
                breakAndDrawTextLeft(address, breakPoint);
            else
                drawStringLeft(address);
            drawStringLeft(order.getAddress().getPostcode());

        }

    }

    private void drawHeader() {
        font = new Font("Agency FB", Font.BOLD, headerFontSize);
        g2d.setFont(font);
        drawStringCenter("[Kitchen Receipt]");

        font = new Font("Agency FB", Font.PLAIN, bodyFontSize);
        g2d.setFont(font);
        // The restaurant name wraps once a line reaches 12 characters, counted after each word is
        // added.
        breakAndDrawTextCenter(store.getRestaurantName(), breakPointLarge);

        font = new Font("Agency FB", Font.BOLD, bodyFontSize);
        g2d.setFont(font);
        drawStringCenter(store.getRestaurantDomainName());

        String deliveryType = "";

        if (order.getOrderType().equals("delivery")) {
            String address = order.getAddress().getLine1() +
                    " " + order.getAddress().getCity();
            if (address.length() > breakPoint)
                breakAndDrawTextLeft(address, breakPoint);
            else
                drawStringLeft(address);
            drawStringLeft(order.getAddress().getPostcode());

        }
        font = new Font("Arial", Font.BOLD, subHeaderFontSize);
        g2d.setFont(font);
        drawStringCenter(deliveryType);

        // The order number uses the same setting as the front receipt.
        if (SettingsUtils.getSettings().isShowOrderNumberInReceipt())
            drawStringCenter("Order No: " + order.getOrderId());

    }

    /**
     * Translates to the imageable area with int truncation and sets the first baseline to 15.
     */
    private void initGraphics(Graphics graphics, PageFormat pageFormat) {

        yAxis = 15;
        g2d = (Graphics2D) graphics;
        g2d.translate((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY());
    }


    private String calculateTotalToPay() {
        double totalToPay = Double.parseDouble(order.getTotal());
        return String.format("%.2f", totalToPay);
    }

    /**
     * Greedy wrap: it appends word plus space and flushes when the length reaches breakPoint, so a
     * line may run past the limit by its last word.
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
        // A blank remainder is not drawn, so no empty line is added.
        if (!formattedText.toString().trim().isEmpty())
            drawStringCenter(formattedText.toString());

    }

    /**
     * Same wrap rule as the centred version, but aligned at x 0.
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
     * Centres on x 100: x = 100 - width / 2, so a 40 px string starts at 80.
     */
    void drawStringCenter(String text) {
        int stringLen = (int) g2d.getFontMetrics().getStringBounds(text, g2d).getWidth();
        int start = 100 - stringLen / 2;
        g2d.drawString(text, start, yAxis);
        yAxis += gapNormal;
    }

    void drawStringRight(String text) {
        FontMetrics fontMetrics = g2d.getFontMetrics();
        g2d.drawString(text, 200 - fontMetrics.stringWidth(text), yAxis);
        yAxis += gapNormal;
    }

    void drawStringRightWithY(String text, int y) {
        FontMetrics fontMetrics = g2d.getFontMetrics();
        g2d.drawString(text, 200 - fontMetrics.stringWidth(text), y);
    }
}
