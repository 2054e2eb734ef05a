/*
 * Turns the settings JSON kept in LocalStorage under KEY_SETTINGS into a SettingModel, and a
 * SettingModel back into a JSONObject. Both readers start from fixed defaults, parse the stored
 * string with Gson, then overwrite each field from its key; the second reader differs only in
 * taking enableBackgroundProcess from its caller instead of the stored JSON. convertSettingsToJSON
 * writes with org.json under the same twenty key names the readers look up, so a string made from
 * its result parses back to the same values.
 */
package com.calvivan.merchant.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.calvivan.merchant.model.SettingModel;

import org.json.JSONObject;

public class SettingsUtils {
    /**
     * Reads the stored string and, if present, parses it and replaces the defaults from its keys
     * before building the model; nothing is written back to storage.
     */
    public static SettingModel getSettings() {
        // These defaults apply in full only when no settings string is stored or it fails to
        // parse; several booleans default to true here but become false when stored JSON lacks
        // their key.
        boolean maintenanceMode = false;
        int frontReceipts = 1;
        int kitchenReceipts = 1;
        String receiptOption = "Both";
        String displayFontSize = "Small";
        boolean autoPrint = true;
        boolean autoPrintTableBooking = true;
        boolean showNotPaidOrders = true;
        boolean showOrderNumberInApp = true;
        boolean showOrderNumberInReceipt = true;
        boolean enableBackgroundProcess = false;
        boolean showCancelledOrders = true;
        boolean showEatInOrders = false;
        boolean showTableBooking = true;
        boolean kitchenReceiptSameAsFront = false;
        boolean showPaymentMethodOnKitchenReceipt = false;
        boolean showCustomerInfoInKitchenReceipt = false;
        boolean showCustomerInfoOnFrontReceipt = true;
        boolean enablePendingOrderSound = true;
        boolean showAddressOnReceipt = true;

        // A null result means no settings were ever saved, which skips parsing and returns the
        // model built from the values above.
        String settingString = ServiceLocator.getService(LocalStorage.class).getString(LocalStorage.KEY_SETTINGS, null);
        if (settingString != null) {
            try {
                // Parsing is the first step in the try, so a JsonSyntaxException leaves every
                // field at its default. A stored value that is valid JSON but not an object throws
                // from getAsJsonObject, which this catch does not handle, so it reaches the
                // caller.
                JsonObject settingObject = JsonParser.parseString(settingString).getAsJsonObject();
                // Parsing the JSON object
                maintenanceMode = settingObject.has("maintenanceMode") && settingObject.get("maintenanceMode").getAsBoolean();
                // Counts use a ternary instead, so an absent key keeps 1; a present value is taken
                // as is with no range check, so 0 stays 0.
                frontReceipts = settingObject.has("numberOfFrontReceipt") ? settingObject.get("numberOfFrontReceipt").getAsInt() : 1;
                kitchenReceipts = settingObject.has("numberOfKitchenReceipt") ? settingObject.get("numberOfKitchenReceipt").getAsInt() : 1;
                // The text is not checked against a set of allowed options; any stored string is
                // passed on.
                receiptOption = settingObject.has("receiptType") ? settingObject.get("receiptType").getAsString() : "Both"; // Default to Both
                autoPrint = settingObject.has("autoPrintOrder") && settingObject.get("autoPrintOrder").getAsBoolean();
                autoPrintTableBooking = settingObject.has("autoPrintTableBooking") && settingObject.get("autoPrintTableBooking").getAsBoolean();
                showNotPaidOrders = settingObject.has("showNotPaidOrders") && settingObject.get("showNotPaidOrders").getAsBoolean();
                showOrderNumberInApp = settingObject.has("showOrderNumberInApp") && settingObject.get("showOrderNumberInApp").getAsBoolean();
                showOrderNumberInReceipt = settingObject.has("showOrderNumberInReceipt") && settingObject.get("showOrderNumberInReceipt").getAsBoolean();
                enableBackgroundProcess = settingObject.has("enableBackgroundProcess") && settingObject.get("enableBackgroundProcess").getAsBoolean();
                // The stored key carries an is prefix, unlike the variable; convertSettingsToJSON
                // writes the same prefixed name.
                showCancelledOrders = settingObject.has("isShowCancelledOrders") && settingObject.get("isShowCancelledOrders").getAsBoolean();
                showEatInOrders = settingObject.has("isShowEatInOrders") && settingObject.get("isShowEatInOrders").getAsBoolean();
                showTableBooking = settingObject.has("showTableBooking") && settingObject.get("showTableBooking").getAsBoolean();
                kitchenReceiptSameAsFront = settingObject.has("kitchenReceiptSameAsFront") && settingObject.get("kitchenReceiptSameAsFront").getAsBoolean();
                showPaymentMethodOnKitchenReceipt = settingObject.has("showPaymentMethodOnKitchenReceipt") && settingObject.get("showPaymentMethodOnKitchenReceipt").getAsBoolean();
                showCustomerInfoInKitchenReceipt = settingObject.has("showCustomerInfoInKitchenReceipt") && settingObject.get("showCustomerInfoInKitchenReceipt").getAsBoolean();
                showCustomerInfoOnFrontReceipt = settingObject.has("showCustomerInfoOnFrontReceipt") && settingObject.get("showCustomerInfoOnFrontReceipt").getAsBoolean();
                enablePendingOrderSound = settingObject.has("enablePendingOrderSound") && settingObject.get("enablePendingOrderSound").getAsBoolean();
                displayFontSize = settingObject.has("displayFontSize") ? settingObject.get("displayFontSize").getAsString() : "Small";
                showAddressOnReceipt = settingObject.has("showAddressOnReceipt") && settingObject.get("showAddressOnReceipt").getAsBoolean();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        // Arguments are positional and follow SettingModel's constructor, not the order of the
        // locals above; swapping two booleans here would still compile.
        return new SettingModel(
                maintenanceMode,
                autoPrint,
                autoPrintTableBooking,
                showNotPaidOrders,
                showCancelledOrders,
                showEatInOrders,
                showTableBooking,
                showOrderNumberInApp,
                showOrderNumberInReceipt,
                enablePendingOrderSound,
                showAddressOnReceipt,
                kitchenReceiptSameAsFront,
                showPaymentMethodOnKitchenReceipt,
                showCustomerInfoInKitchenReceipt,
                showCustomerInfoOnFrontReceipt,
                frontReceipts,
                kitchenReceipts,
                receiptOption,
                displayFontSize,
                enableBackgroundProcess
        );
    }

    /**
     * Reads every setting like getSettings except enableBackgroundProcess, which is never looked
     * up in the stored JSON and comes only from the argument; stored true with an argument of
     * false gives false, all other fields as stored.
     */
    public static SettingModel getSettingsWithBGPChangedStatus(boolean enableBackgroundProcess) {
        boolean maintenanceMode = false;
        int frontReceipts = 1;
        int kitchenReceipts = 1;
        String receiptOption = "Both";
        String displayFontSize = "Small";
        boolean autoPrint = true;
        boolean autoPrintTableBooking = true;
        boolean showNotPaidOrders = true;
        boolean showOrderNumberInApp = true;
        boolean showOrderNumberInReceipt = true;
        boolean showCancelledOrders = true;
        boolean showEatInOrders = false;
        boolean showTableBooking = true;
        boolean kitchenReceiptSameAsFront = false;
        boolean showPaymentMethodOnKitchenReceipt = false;
        boolean showCustomerInfoInKitchenReceipt = false;
        boolean showCustomerInfoOnFrontReceipt = true;
        boolean enablePendingOrderSound = true;
        boolean showAddressOnReceipt = true;

        // Same rules as getSettings: no stored string means defaults, and an absent boolean key
        // means false.
        String settingString = ServiceLocator.getService(LocalStorage.class).getString(LocalStorage.KEY_SETTINGS, null);
        if (settingString != null) {
            try {
                JsonObject settingObject = JsonParser.parseString(settingString).getAsJsonObject();
                // Parsing the JSON object
                maintenanceMode = settingObject.has("maintenanceMode") && settingObject.get("maintenanceMode").getAsBoolean();
                frontReceipts = settingObject.has("numberOfFrontReceipt") ? settingObject.get("numberOfFrontReceipt").getAsInt() : 1;
                kitchenReceipts = settingObject.has("numberOfKitchenReceipt") ? settingObject.get("numberOfKitchenReceipt").getAsInt() : 1;
                receiptOption = settingObject.has("receiptType") ? settingObject.get("receiptType").getAsString() : "Both"; // Default to Both
                autoPrint = settingObject.has("autoPrintOrder") && settingObject.get("autoPrintOrder").getAsBoolean();
                autoPrintTableBooking = settingObject.has("autoPrintTableBooking") && settingObject.get("autoPrintTableBooking").getAsBoolean();
                showNotPaidOrders = settingObject.has("showNotPaidOrders") && settingObject.get("showNotPaidOrders").getAsBoolean();
                showOrderNumberInApp = settingObject.has("showOrderNumberInApp") && settingObject.get("showOrderNumberInApp").getAsBoolean();
                showOrderNumberInReceipt = settingObject.has("showOrderNumberInReceipt") && settingObject.get("showOrderNumberInReceipt").getAsBoolean();
                showCancelledOrders = settingObject.has("isShowCancelledOrders") && settingObject.get("isShowCancelledOrders").getAsBoolean();
                showEatInOrders = settingObject.has("isShowEatInOrders") && settingObject.get("isShowEatInOrders").getAsBoolean();
                showTableBooking = settingObject.has("showTableBooking") && settingObject.get("showTableBooking").getAsBoolean();
                kitchenReceiptSameAsFront = settingObject.has("kitchenReceiptSameAsFront") && settingObject.get("kitchenReceiptSameAsFront").getAsBoolean();
                showPaymentMethodOnKitchenReceipt = settingObject.has("showPaymentMethodOnKitchenReceipt") && settingObject.get("showPaymentMethodOnKitchenReceipt").getAsBoolean();
                showCustomerInfoInKitchenReceipt = settingObject.has("showCustomerInfoInKitchenReceipt") && settingObject.get("showCustomerInfoInKitchenReceipt").getAsBoolean();
                showCustomerInfoOnFrontReceipt = settingObject.has("showCustomerInfoOnFrontReceipt") && settingObject.get("showCustomerInfoOnFrontReceipt").getAsBoolean();
                enablePendingOrderSound = settingObject.has("enablePendingOrderSound") && settingObject.get("enablePendingOrderSound").getAsBoolean();
                displayFontSize = settingObject.has("displayFontSize") ? settingObject.get("displayFontSize").getAsString() : "Small";
                showAddressOnReceipt = settingObject.has("showAddressOnReceipt") && settingObject.get("showAddressOnReceipt").getAsBoolean();

            } catch (JsonSyntaxException e) {
                // As above, only malformed JSON is caught, and the argument for
                // enableBackgroundProcess is used either way.
                e.printStackTrace();
            }
        }
        // Same positional order as in getSettings, with the parameter passed in the last slot.
        return new SettingModel(
                maintenanceMode,
                autoPrint,
                autoPrintTableBooking,
                showNotPaidOrders,
                showCancelledOrders,
                showEatInOrders,
                showTableBooking,
                showOrderNumberInApp,
                showOrderNumberInReceipt,
                enablePendingOrderSound,
                showAddressOnReceipt,
                kitchenReceiptSameAsFront,
                showPaymentMethodOnKitchenReceipt,
                showCustomerInfoInKitchenReceipt,
                showCustomerInfoOnFrontReceipt,
                frontReceipts,
                kitchenReceipts,
                receiptOption,
                displayFontSize,
                enableBackgroundProcess
        );
    }

    /**
     * Builds a fresh JSONObject on each call and does not store it; the caller decides where it
     * goes. Each key matches one the readers look up, so the getter names below do not dictate the
     * keys.
     */
    public static JSONObject convertSettingsToJSON(SettingModel settings) {
        JSONObject settingsJson = new JSONObject();
        settingsJson.put("maintenanceMode", settings.isMaintenanceMode());
        settingsJson.put("autoPrintOrder", settings.isAutoPrintOrder());
        settingsJson.put("autoPrintTableBooking", settings.isAutoPrintTableBooking());
        settingsJson.put("showNotPaidOrders", settings.isShowNotPaidOrders());
        // These two are written with the "is" prefix to match the keys the readers look up.
        settingsJson.put("isShowCancelledOrders", settings.isShowCancelledOrders());
        settingsJson.put("isShowEatInOrders", settings.isShowEatInOrders());
        settingsJson.put("showTableBooking", settings.isShowTableBooking());
        settingsJson.put("showOrderNumberInApp", settings.isShowOrderNumberInApp());
        settingsJson.put("showOrderNumberInReceipt", settings.isShowOrderNumberInReceipt());
        settingsJson.put("enablePendingOrderSound", settings.isEnablePendingOrderSound());
        // The getter speaks of the restaurant address, but the key stays showAddressOnReceipt,
        // which is what the readers expect.
        settingsJson.put("showAddressOnReceipt", settings.isShowRestaurantAddressOnReceipt());
        settingsJson.put("numberOfFrontReceipt", settings.getNumberOfFrontReceipt());
        settingsJson.put("numberOfKitchenReceipt", settings.getNumberOfKitchenReceipt());
        // If this value is null, org.json's put removes the key, and the readers then fall back to
        // Both; the same holds for displayFontSize and Small.
        settingsJson.put("receiptType", settings.getReceiptType());
        settingsJson.put("displayFontSize", settings.getDisplayFontSize());
        settingsJson.put("kitchenReceiptSameAsFront", settings.isKitchenReceiptSameAsFront());
        // The key ends in OnKitchenReceipt although the getter says InKitchenReceipt; the key must
        // keep the readers' spelling.
        settingsJson.put("showPaymentMethodOnKitchenReceipt", settings.isShowPaymentMethodInKitchenReceipt());
        settingsJson.put("showCustomerInfoInKitchenReceipt", settings.isShowCustomerInfoInKitchenReceipt());
        settingsJson.put("showCustomerInfoOnFrontReceipt", settings.isShowCustomerInfoInFrontReceipt());
        // Written like the rest, so getSettings reads it back, while
        // getSettingsWithBGPChangedStatus ignores it in favour of its argument.
        settingsJson.put("enableBackgroundProcess", settings.isEnableBackgroundProcess());
        return settingsJson;
    }
}
