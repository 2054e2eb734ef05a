package com.calvivan.merchant.utils.print;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;

/**
 * Shared pieces of the receipts: the item table's column heads and the receipt-roll page.
 */
public class PrintingSupport {
    public static final String[] title = {"Item", "Price"};

    private static final double WIDTH = 250;
    private static final double MARGIN = 5;

    /**
     * A roll page 250 points wide, tall enough for the header, the footer and the given number of
     * items.
     */
    public static PageFormat getPageFormat(PrinterJob pj, int items) {
        PageFormat pageFormat = pj.defaultPage();
        Paper paper = pageFormat.getPaper();
        double height = 500 + items * 80;
        paper.setSize(WIDTH, height);
        paper.setImageableArea(MARGIN, MARGIN, WIDTH - 2 * MARGIN, height - 2 * MARGIN);
        pageFormat.setPaper(paper);
        return pageFormat;
    }
}
