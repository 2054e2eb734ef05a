/*
 * Prints customer, eat-in, kitchen, Z-report and booking receipts with the Java print API. Each
 * public method reads the store JSON from LocalStorage and builds the matching Printable. It
 * points a PrinterJob, through setPrinter, at the printer named under a LocalStorage key, sizes
 * the page with PrintingSupport and prints. A static busy flag, shared by every instance, is
 * raised for the duration and cleared in a finally block. Order methods given an estimated time
 * first save it through OrderRepository and copy it onto the Order, so the receipt shows it.
 * Exceptions are caught and written to the console rather than passed to the caller.
 */
package com.calvivan.merchant.utils.print;

import com.calvivan.merchant.model.Order;
import com.calvivan.merchant.model.Store;
import com.calvivan.merchant.model.TableBooking;
import com.calvivan.merchant.model.ZReport;
import com.calvivan.merchant.repository.OrderRepository;
import com.calvivan.merchant.utils.LocalStorage;
import com.calvivan.merchant.utils.ServiceLocator;
import com.calvivan.merchant.utils.SettingsUtils;

import java.awt.print.PrinterJob;

import javax.print.PrintService;

public class PrintManager {

    /**
     * Used only to save the estimated collection time before an order receipt prints.
     */
    private final OrderRepository orderRepository = new OrderRepository();

    /**
     * Static, so all instances share it, including the separate PrintManager objects PrintQueue
     * creates. It only records state: none of the print methods here check it before printing.
     */
    private static boolean isPrinterBusy = false;

    public static synchronized boolean isPrinterBusy() {
        return isPrinterBusy;
    }

    public static synchronized void setPrinterBusy(boolean printerBusy) {
        isPrinterBusy = printerBusy;
    }

    /**
     * A null estimatedTime leaves the order's collection time unchanged. Otherwise the database is
     * updated first, so the new time is kept even if printing then fails.
     */
    public void printFrontReceipt(Order order,String estimatedTime) {
        try {
            setPrinterBusy(true);
            if (estimatedTime != null) {
                orderRepository.updateOrderTime(String.valueOf(order.getOrderId()), estimatedTime);
                order.setCollectionTime(estimatedTime);
            }

            String storeInfo = ServiceLocator.getService(LocalStorage.class)
                    .getString(LocalStorage.KEY_STORE_INFO, null);

            // Without stored store info nothing prints and nothing is reported, though the busy
            // flag is still raised and cleared.
            if (storeInfo != null) {

                Store store = Store.fromJson(storeInfo);
                PrinterJob pj = PrinterJob.getPrinterJob();
                // If no installed printer matches the stored name, the job keeps the default
                // printer that PrinterJob.getPrinterJob chose.
                setPrinter(pj, LocalStorage.KEY_PRINTER_NAME);
                pj.setPrintable(new FrontReceipt(order,store,null,false),
                        PrintingSupport.getPageFormat(pj,order.getDetails().getItems().size()));
                pj.setJobName("Order receipt("+order.getOrderId()+")");
                pj.print();

            }
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }finally {
            // Mark printer as not busy
            setPrinterBusy(false);
        }
    }

    /**
     * Same steps as printFrontReceipt on the front printer, with EatinReceipt and no
     * collection-time update.
     */
    public void printEatInReceipt(Order order) {
        try {
            setPrinterBusy(true);

            String storeInfo = ServiceLocator.getService(LocalStorage.class)
                    .getString(LocalStorage.KEY_STORE_INFO, null);
            if (storeInfo != null) {

                Store store = Store.fromJson(storeInfo);
                PrinterJob pj = PrinterJob.getPrinterJob();
                setPrinter(pj, LocalStorage.KEY_PRINTER_NAME);
                pj.setPrintable(new EatinReceipt(order,store,null,false),
                        PrintingSupport.getPageFormat(pj,order.getDetails().getItems().size()));
                pj.setJobName("Eat-in Order receipt("+order.getOrderId()+")");
                pj.print();

            }
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        } finally {
            setPrinterBusy(false);
        }
    }

    /**
     * Goes to the printer stored under the kitchen key; the kitchen-receipt setting picks either a
     * FrontReceipt built with its last flag true or a KitchenReceipt.
     */
    public void printKitchenReceipt(Order order, String estimatedTime) {
        try {
            setPrinterBusy(true);

            if (estimatedTime != null) {
                orderRepository.updateOrderTime(String.valueOf(order.getOrderId()), estimatedTime);
                order.setCollectionTime(estimatedTime);
            }

            String storeInfo = ServiceLocator.getService(LocalStorage.class)
                    .getString(LocalStorage.KEY_STORE_INFO, null);

            if (storeInfo != null) {

                Store store = Store.fromJson(storeInfo);

                PrinterJob pj = PrinterJob.getPrinterJob();
                setPrinter(pj, LocalStorage.KEY_KITCHEN_PRINTER_NAME);

                // Settings are read at print time, so a change applies to the next receipt.
                if(SettingsUtils.getSettings().isKitchenReceiptSameAsFront()){
                    pj.setPrintable(new FrontReceipt(order,store,null,true),
                            PrintingSupport.getPageFormat(pj,order.getDetails().getItems().size()));
                }else{
                    pj.setPrintable(new KitchenReceipt(order,store,null),
                            PrintingSupport.getPageFormat(pj,order.getDetails().getItems().size()));
                }

                pj.setJobName("Kitchen receipt("+order.getOrderId()+")");
                pj.print();
            }
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        } finally {
            setPrinterBusy(false);
        }
    }

    /**
     * One PrinterJob serves both printers: front copies print first, then the same job is switched
     * to the kitchen printer. The throws clause is declared, but the catch below handles every
     * Exception.
     */
    public void printBothReceipt(Order order, String estimatedTime) throws Exception{
        try{

            setPrinterBusy(true);

            if (estimatedTime != null) {
                orderRepository.updateOrderTime(String.valueOf(order.getOrderId()), estimatedTime);
                order.setCollectionTime(estimatedTime);
            }

            String storeInfo = ServiceLocator.getService(LocalStorage.class)
                    .getString(LocalStorage.KEY_STORE_INFO, null);

            if (storeInfo != null) {

                Store store = Store.fromJson(storeInfo);
                PrinterJob pj = PrinterJob.getPrinterJob();

                setPrinter(pj, LocalStorage.KEY_PRINTER_NAME);
                pj.setPrintable(new FrontReceipt(order,store,null,false),
                        PrintingSupport.getPageFormat(pj,order.getDetails().getItems().size()));
                pj.setJobName("Order receipt("+order.getOrderId()+")");
                // Each pass submits the same job again; a count of 2 gives two receipts, and zero
                // or less gives none.
                for(int i = 0 ; i < SettingsUtils.getSettings().getNumberOfFrontReceipt() ; i++){
                    pj.print();
                }

                // If no printer matches the kitchen name, the job keeps the front printer set
                // above, so kitchen copies come out there.
                setPrinter(pj, LocalStorage.KEY_KITCHEN_PRINTER_NAME);
                if(SettingsUtils.getSettings().isKitchenReceiptSameAsFront()){
                    pj.setPrintable(new FrontReceipt(order,store,null,true),
                            PrintingSupport.getPageFormat(pj,order.getDetails().getItems().size()));
                }else{
                    pj.setPrintable(new KitchenReceipt(order,store,null),
                            PrintingSupport.getPageFormat(pj,order.getDetails().getItems().size()));
                }

                // Reset because the job still carries the front receipt's name.
                pj.setJobName("Kitchen receipt("+order.getOrderId()+")");
                for(int i = 0 ; i < SettingsUtils.getSettings().getNumberOfKitchenReceipt() ; i++){
                    pj.print();
                }

            }

        }catch (Exception ex){
            System.out.println(ex.getMessage());
        }finally {
            setPrinterBusy(false);
        }
    }

    /**
     * The date arguments appear only in the job name; the report itself takes its dates from
     * zReport. The page format gets a fixed 100 in place of an item count.
     */
    public void printZReport(ZReport zReport,String startDate,String endDate){
        try{
            setPrinterBusy(true);

            String storeInfo = ServiceLocator.getService(LocalStorage.class)
                    .getString(LocalStorage.KEY_STORE_INFO, null);

            if (storeInfo != null) {

                Store store = Store.fromJson(storeInfo);
                PrinterJob pj = PrinterJob.getPrinterJob();

                setPrinter(pj, LocalStorage.KEY_PRINTER_NAME);
                pj.setPrintable(new ZReportReceipt(store, zReport),PrintingSupport.getPageFormat(pj,100));
                pj.setJobName("Z Receipt receipt("+startDate+" - "+endDate+")");
                pj.print();

            }
        }catch (Exception ex){
            System.out.println(ex.getMessage());
        }finally {
            setPrinterBusy(false);
        }
    }

    /**
     * Picks the first installed printer whose name equals the stored value, ignoring case. A
     * missing stored name gives null, which matches nothing, so the job is left as it was.
     */
    private void setPrinter(PrinterJob pj,String key){

        LocalStorage localStorage = ServiceLocator.getService(LocalStorage.class);

        PrintService[] services = PrinterUtils.getAvailablePrinters();
        for(PrintService service: services){
            if(service.getName().equalsIgnoreCase(localStorage.getString(key, null))){
                try{
                    // setPrintService throws PrinterException for a service the job cannot use.
                    // The exception is printed and the loop still stops, so later printers with
                    // the same name are not tried.
                    pj.setPrintService(service);
                }catch (Exception ex){
                    System.out.println(ex.getMessage());
                }
                break;
            }
        }
    }

    /**
     * Store info is checked before the busy flag is raised, so with no store info the flag is
     * never touched; failures print a full stack trace.
     */
    public void printBookingReceipt(TableBooking booking) {
        Store store;
        String storeInfo = ServiceLocator.getService(LocalStorage.class)
                .getString(LocalStorage.KEY_STORE_INFO, null);

        if (storeInfo != null) {
            try {
                setPrinterBusy(true);
                store = Store.fromJson(storeInfo);
                PrinterJob pj = PrinterJob.getPrinterJob();
                setPrinter(pj, LocalStorage.KEY_PRINTER_NAME);
                pj.setPrintable(new BookingReceipt(store, booking), PrintingSupport.getPageFormat(pj, 100));
                pj.setJobName("Booking receipt - " + booking.getId());
                pj.print();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                setPrinterBusy(false);
            }


        }
    }
}
