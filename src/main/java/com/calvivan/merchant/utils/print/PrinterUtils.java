package com.calvivan.merchant.utils.print;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

public class PrinterUtils {

    /**
     * The print services installed on this machine; empty when there are none.
     */
    public static PrintService[] getAvailablePrinters() {
        return PrintServiceLookup.lookupPrintServices(null, null);
    }
}
