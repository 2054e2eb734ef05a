/*
 * Singleton that prints incoming orders and table bookings once each, in arrival order, then marks
 * them Accepted or Confirmed and asks LoadOrders to reload. IDs are remembered in sets for the
 * life of the instance, so a later batch containing a known ID skips it. The add methods are
 * synchronized on the instance and drain the queue on the calling thread. For orders, the receipt
 * type from SettingModel chooses front, kitchen or combined printing, with eat-in orders handled
 * apart.
 */
package com.calvivan.merchant.utils.print;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.calvivan.merchant.listener.LoadOrders;
import com.calvivan.merchant.model.Order;
import com.calvivan.merchant.model.SettingModel;
import com.calvivan.merchant.model.TableBooking;
import com.calvivan.merchant.repository.OrderRepository;
import com.calvivan.merchant.repository.TableBookingRepository;
import com.calvivan.merchant.utils.LocalStorage;
import com.calvivan.merchant.utils.ServiceLocator;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class PrintQueue {

    /**
     * volatile so another thread in getInstance sees a fully constructed instance once the field
     * is set.
     */
    private volatile static PrintQueue instance;

    private final PrintManager printManager;

    /**
     * Never cleared, and an ID is added before its order prints. An order whose printing or status
     * update failed is therefore not queued again by a later call with the same ID.
     */
    private final Set<Integer> orderIds;

    private final Set<Integer> bookingIds;

    private final Queue<Order> orderQueue;

    private final Queue<TableBooking> bookingQueue;

    final LoadOrders loadOrders;

    private final OrderRepository orderRepository = new OrderRepository();

    private PrintQueue(LoadOrders loadOrders) {
        this.loadOrders = loadOrders;
        this.orderIds = new HashSet<>();
        this.bookingIds = new HashSet<>();
        this.orderQueue = new LinkedList<>();
        this.bookingQueue = new LinkedList<>();
        this.printManager = new PrintManager();
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null. The loadOrders
     * argument matters only on the first call; later calls return the existing instance and ignore
     * it.
     */
    public static PrintQueue getInstance(LoadOrders loadOrders) {
        if (instance == null) {
            synchronized (PrintQueue.class) {
                if (instance == null) {
                    instance = new PrintQueue(loadOrders);
                }
            }
        }
        return instance;
    }

    /**
     * Skips IDs already seen, including duplicates within the same list, then drains the queue on
     * the calling thread. Callers on other threads wait, so receipts never print at the same time.
     * Any failure while printing is rethrown wrapped in a RuntimeException.
     */
    public synchronized void addAllOrder(List<Order> orders){
        System.out.print("before add to addAllOrder");

        for(Order order: orders){
            if(orderIds.contains(order.getOrderId())){
                System.out.println("inside if : with continue, id: "+order.getOrderId());
                continue;
            }else{
                orderIds.add(order.getOrderId());
                orderQueue.add(order);
            }
        }

        try {
            System.out.println("inside try at 71");
            // The queue may still hold orders left by an earlier call that failed part way; those
            // print before the new ones.
            printOrderQueue();
        } catch (Exception e) {
            System.out.println("inside catch at 76");
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Same rules as addAllOrder, applied to bookings and keyed on booking ID.
     */
    public synchronized void addAllBooking(List<TableBooking> bookings){
        System.out.print("before add to allTable booking");

        for(TableBooking booking: bookings){
            if(bookingIds.contains(booking.getId())){
                continue;
            }else{
                bookingIds.add(booking.getId());
                bookingQueue.add(booking);
            }
        }
        try {
            printBookingQueue();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * SettingModel is looked up per order, so a settings change takes effect from the next order.
     * Receipt types are matched case-sensitively. Any value other than "Front" or "Kitchen" falls
     * through to the eat-in or combined branches.
     */
    private void printOrderQueue() throws Exception{
        System.out.println("print queue called");
        while (!orderQueue.isEmpty()) {
            Order order = getNextOrder();
            SettingModel settingModel = ServiceLocator.getService(SettingModel.class);

            if (settingModel.getReceiptType().equals("Front")) {
                for(int i = 0; i < settingModel.getNumberOfFrontReceipt(); i++) {
                    // Under the front setting an eat-in order gets the eat-in layout, repeated for
                    // the configured number of front copies.
                    if(order.getOrderType().equalsIgnoreCase("eat_in")) {
                        new PrintManager().printEatInReceipt(order);
                    } else {
                        new PrintManager().printFrontReceipt(order,null);
                    }
                }
            } else if (settingModel.getReceiptType().equals("Kitchen")) {
                for(int i = 0; i < settingModel.getNumberOfKitchenReceipt(); i++) {
                    printManager.printKitchenReceipt(order, null);
                }
            } else if (order.getOrderType().equalsIgnoreCase("eat_in")) {
                // Exactly two eat-in copies, whatever the configured counts.
                printManager.printEatInReceipt(order);
                printManager.printEatInReceipt(order);
            } else {
                // Both scenario: Combine both Front and Kitchen receipts
                for (int i = 0; i < settingModel.getNumberOfFrontReceipt(); i++) {
                    printManager.printFrontReceipt(order, null);
                }
                for (int i = 0; i < settingModel.getNumberOfKitchenReceipt(); i++) {
                    printManager.printKitchenReceipt(order, null);
                }
            }

            // PrintManager catches its own exceptions, so the order is marked Accepted whether or
            // not a receipt came out.
            orderRepository.updateOrderStatus(order.getOrderId(), "Accepted");
            // Runs once per order, after its status update.
            loadOrders.onLoadOrders("1",false);
        }
    }

    private void printBookingQueue() throws Exception{
        System.out.println("print queue called");
        while (!bookingQueue.isEmpty()) {

            TableBooking booking = getNextBooking();
            printManager.printBookingReceipt(booking);
            // A new repository is created per booking, and each booking is marked Confirmed right
            // after its single receipt.
            TableBookingRepository repository = new TableBookingRepository();
            repository.updateTableStatus(booking.getId(), "Confirmed");
            loadOrders.onLoadOrders("1",false);
        }
    }

    /**
     * poll returns null on an empty queue; these accessors are public and not synchronized.
     */
    public Order getNextOrder() {
        return orderQueue.poll();
    }

    public TableBooking getNextBooking() {
        return bookingQueue.poll();
    }

    /**
     * Returns null when no settings are stored or the text is not valid JSON. Valid JSON that is
     * not an object makes getAsJsonObject throw IllegalStateException, which is not caught here.
     */
    private JsonObject getSettings(){
        String settingString = ServiceLocator.getService(LocalStorage.class)
                .getString(LocalStorage.KEY_SETTINGS, null);

        JsonObject settingObject = null;

        if(settingString != null){
            try {
                settingObject = JsonParser.parseString(settingString).getAsJsonObject();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        return settingObject;
    }
}
