/*
 * Draws a one-page Z report: a centered header with store name, domain and date range, then sales
 * by order type, sales by payment method, a separator line and totals. All drawing steps share a y
 * cursor that each drawn line moves down by gapNormal, so the call order in print fixes the
 * layout. The Graphics2D is kept in a static field, so all instances share it and it is replaced
 * on every print call. Totals are summed once in the constructor from the collection and delivery
 * figures.
 */
package com.calvivan.merchant.utils.print;

import com.calvivan.merchant.model.Store;
import com.calvivan.merchant.model.ZReport;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Locale;

public class ZReportReceipt implements Printable {

    private static Graphics2D g2d;
    private static final int gapNormal = 16;
    private Store store;
    private ZReport zReport;
    private int totalOrders;
    private double totalAmount;
    /**
     * Baseline of the next text line; reset to 15 at the start of each print call.
     */
    private int yAxis;
    private Font font;
    int gapMedium = 12;

    int gapSmall = 8;

    /**
     * Character count at which store-name wrapping starts a new line.
     */
    int breakPointLarge = 12;

    int headerFontSize = 16;

    int subHeaderFontSize = 9;

    int bodyFontSize = 11;

    /**
     * zReport must be non-null. Totals combine the two order types: 3 collection and 5 delivery
     * orders worth 20.00 and 30.50 give 8 orders and 50.50.
     */
    public ZReportReceipt(Store store, ZReport zReport) {
        this.store = store;
        this.zReport = zReport;
        totalOrders = zReport.getTotalCollectionOrders() + zReport.getTotalDeliveryOrders();
        totalAmount = zReport.getTotalCollectionAmount() + zReport.getTotalDeliveryAmount();
    }

    /**
     * Only page 0 exists. Any exception while drawing is logged and turned into NO_SUCH_PAGE
     * rather than thrown. Because initGraphics resets the cursor, a repeated call for page 0 draws
     * the same content.
     */
    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        int status = PAGE_EXISTS;
        if (pageIndex == 0) {
            try {
                initGraphics(graphics, pageFormat);
                drawHeader();
                printSalesByType();
                printSalesByPaymentMethod();
                // Drawn gapMedium (12) above the cursor, inside the blank gap left by the payment
                // section, across a fixed 230 units.
                g2d.drawLine(0, yAxis - gapMedium,
                        230, yAxis - gapMedium);
                printTotals();
                status = PAGE_EXISTS;
            } catch (Exception e) {
                System.err.println("Error printing Z report: " + e.getMessage());
                status = NO_SUCH_PAGE;
            }
        } else {
            status = NO_SUCH_PAGE;
        }
        return status;
    }

    private void drawHeader() {
        font = new Font("Agency FB", Font.BOLD, bodyFontSize);
        g2d.setFont(font);
        // An empty string draws nothing visible but still advances the cursor one line, leaving a
        // blank top line.
        drawStringCenter("");
        drawStringCenter("[Z Report]");
        breakAndDrawTextCenter(store.getRestaurantName(), breakPointLarge);
        font = new Font("Arial", Font.PLAIN, subHeaderFontSize);
        g2d.setFont(font);
        drawStringCenter(store.getRestaurantDomainName());
        drawStringCenter("From: " + zReport.getStartDate() + " To: " + zReport.getEndDate());
    }

    private void printSalesByType() {
        font = new Font("Agency FB", Font.BOLD, bodyFontSize);
        g2d.setFont(font);
        drawStringLeft("SALES BY TYPE");
        font = new Font("Agency FB", Font.PLAIN, bodyFontSize);
        g2d.setFont(font);
        // Columns are spaced with literal spaces, not measured widths.
        drawStringLeft("COLLECTION  " + zReport.getTotalCollectionOrders()
                + "          " + store.getCurrencySymbol() + money(zReport.getTotalCollectionAmount()));
        drawStringLeft("DELIVERY       " +
                zReport.getTotalDeliveryOrders() + "            " + store.getCurrencySymbol() +
                money(zReport.getTotalDeliveryAmount()));
        // Extra gap separates this section from the next.
        yAxis += gapNormal;
    }

    private void printSalesByPaymentMethod() {
        font = new Font("Agency FB", Font.BOLD, bodyFontSize);
        g2d.setFont(font);
        drawStringLeft("SALES BY PAYMENT METHOD");
        font = new Font("Agency FB", Font.PLAIN, bodyFontSize);
        g2d.setFont(font);
        drawStringLeft("CASH             " + zReport.getTotalCashOrders() +
                "           " + store.getCurrencySymbol() + money(zReport.getTotalCashAmount()));
        drawStringLeft("ONLINE          " + zReport.getTotalOnlineOrders() +
                "          " + store.getCurrencySymbol() +
                money(zReport.getTotalOnlineAmount()));
        yAxis += gapNormal;
    }

    private void printTotals() {
        drawStringLeft("TOTAL           " + totalOrders +
                "           " + store.getCurrencySymbol() + money(totalAmount));
        yAxis += gapNormal;
    }

    /**
     * Two decimals with a decimal point, whatever the default locale: 19.5 gives "19.50".
     */
    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private void initGraphics(Graphics graphics, PageFormat pageFormat) {
        yAxis = 15;
        g2d = (Graphics2D) graphics;
        // Translating to the imageable origin makes x = 0 the left printable edge; the int cast
        // drops fractional offsets.
        g2d.translate((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY());
    }

    private void drawStringLeft(String text) {
        g2d.drawString(text, 0, yAxis);
        yAxis += gapNormal;
    }

    private void drawStringCenter(String text) {
        int stringLen = (int) g2d.getFontMetrics().getStringBounds(text, g2d).getWidth();
        // Centers on x = 100: text 60 units wide starts at 70, and text wider than 200 gets a
        // negative start.
        int start = 100 - stringLen / 2;
        g2d.drawString(text, start, yAxis);
        yAxis += gapNormal;
    }

    /**
     * Appends each word plus a space and draws the line once its length reaches breakPoint. With
     * 12, "Royal Spice Garden" draws "Royal Spice " (12 characters) and then "Garden ". A single
     * word longer than the limit stays on one line, and the trailing space counts toward the
     * centered width. A null text throws NullPointerException.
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
     * Same wrapping rule, with each line drawn at x = 0.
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
}
