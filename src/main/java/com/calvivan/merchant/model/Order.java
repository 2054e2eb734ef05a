/*
 * Maps an order JSON payload onto a tree of Jackson-bound classes. Order holds the ids, status,
 * payment data, money totals kept as strings, an Address and an OrderDetails. OrderDetails holds
 * the customer and the line items, and the items nest variances, sub-items and sub-item variances.
 * Every class drops JSON keys it does not declare. The customer is not bound directly: getUser
 * resolves it on each call from raw payload values, converting maps with a fresh ObjectMapper and
 * falling back to the guest when user is an empty array. Several getters return a default instead
 * of null.
 */
package com.calvivan.merchant.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * With ignoreUnknown, Jackson skips JSON keys that match no property instead of failing, so extra
 * server fields still parse; each nested class below carries the same setting.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Order {
    /**
     * A primitive int, so a missing or null id deserializes as 0, while the Integer ids below stay
     * null when their key is absent.
     */
    @JsonProperty("id")
    private int orderId;
    @JsonProperty("previous_order_id")
    private Integer prevOrderId;

    @JsonProperty("restaurant_table_id")
    private Integer restaurantTableId;
    @JsonProperty("user_id")
    private Integer userId;
    @JsonProperty("guest_id")
    private Integer guestId;
    @JsonProperty("restaurant_id")
    private Integer restaurantId;

    @JsonProperty("order_type")
    private String orderType;

    @JsonProperty("payment_method")
    private String paymentMethod;

    @JsonProperty("payment_status")
    private String paymentStatus;

    @JsonProperty("collection_time")
    private String collectionTime;

    @JsonProperty("collection_time_from_asap")
    private boolean collectionTimeFromAsap;

    @JsonProperty("status")
    private String status;
    /**
     * Order-level money amounts arrive and stay as Strings and are never parsed here, unlike the
     * double prices on items and Prices.
     */
    @JsonProperty("total")
    private String total;
    @JsonProperty("original_total")
    private String originalTotal;

    @JsonProperty("total_charges")
    private String totalCharges;

    @JsonProperty("total_taxes")
    private String totalTaxes;

    @JsonProperty("total_discounts")
    private String totalDiscounts;

    /**
     * Bound to total_delivery_fee and read through getDeliveryFee; no setter exists for it.
     */
    @JsonProperty("total_delivery_fee")
    private String deliveryFee;

    @JsonProperty("additional_info")
    private String additionalInfo;

    @JsonProperty("address")
    private Address address;

    @JsonProperty("details")
    private OrderDetails details;

    @JsonProperty("charges_breakdown")
    private List<ChargeBreakdown> chargesBreakdown;

    /**
     * Element type left open, so Jackson fills the list with whatever shape the payload sends,
     * such as maps for JSON objects.
     */
    @JsonProperty("taxes_breakdown")
    private List<?> taxesBreakdown;

    /**
     * Declared as Object so any JSON shape binds: an object becomes a LinkedHashMap, an array a
     * List, a scalar its boxed value.
     */
    @JsonProperty("discounts_breakdown")
    private Object discountsBreakdown;

    /**
     * The field keeps its is prefix, so the accessors are isPreOrder and setPreOrder; the
     * annotation fixes the JSON key whatever the Java names are.
     */
    @JsonProperty("is_pre_order")
    private boolean isPreOrder;

    @JsonProperty("created_at")
    private String createdAt;
    @JsonProperty("local_order_place_time")
    private String localOrderPlaceTime;

    @JsonProperty("updated_at")
    private String updatedAt;

    public boolean isCollectionTimeFromAsap() {
        return collectionTimeFromAsap;
    }

    public int getOrderId() {
        return orderId;
    }
    public Integer getPrevOrderId() {
        return prevOrderId;
    }
    public Integer getRestaurantTableId() {
        return restaurantTableId;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }
    public String getLocalOrderPlaceTime() {
        return localOrderPlaceTime;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /**
     * Unboxes the Integer field, so it needs user_id to have been present; a null userId throws
     * NullPointerException here rather than returning 0.
     */
    public int getUserId() {
        return userId;
    }

    /**
     * The int argument is boxed into the Integer field, so after this call the field is never
     * null.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Integer getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(Integer restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getOrderType() {
        // A missing type comes back as the placeholder text "order type not found", never as null,
        // so callers that compare against real order types must treat that text as absent.
        if(this.orderType == null){
            return "order type not found";
        }else{
            return orderType;
        }
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getCollectionTime() {
        return collectionTime;
    }

    public void setCollectionTime(String collectionTime) {
        this.collectionTime = collectionTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getOriginalTotal() {
        return originalTotal;
    }

    public void setOriginalTotal(String originalTotal) {
        this.originalTotal = originalTotal;
    }

    public String getTotalCharges() {
        return totalCharges;
    }

    public void setTotalCharges(String totalCharges) {
        this.totalCharges = totalCharges;
    }

    public String getTotalTaxes() {
        return totalTaxes;
    }

    public void setTotalTaxes(String totalTaxes) {
        this.totalTaxes = totalTaxes;
    }

    public String getTotalDiscounts() {
        return totalDiscounts;
    }
    public String getDeliveryFee() {
        return deliveryFee;
    }

    public void setTotalDiscounts(String totalDiscounts) {
        this.totalDiscounts = totalDiscounts;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public OrderDetails getDetails() {
        return details;
    }

    public void setDetails(OrderDetails details) {
        this.details = details;
    }

    public List<ChargeBreakdown> getChargesBreakdown() {
        return chargesBreakdown;
    }

    public void setChargesBreakdown(List<ChargeBreakdown> chargesBreakdown) {
        this.chargesBreakdown = chargesBreakdown;
    }

    public List<?> getTaxesBreakdown() {
        return taxesBreakdown;
    }

    public void setTaxesBreakdown(List<?> taxesBreakdown) {
        this.taxesBreakdown = taxesBreakdown;
    }

    public Object getDiscountsBreakdown() {
        return discountsBreakdown;
    }

    public void setDiscountsBreakdown(Object discountsBreakdown) {
        this.discountsBreakdown = discountsBreakdown;
    }

    public boolean isPreOrder() {
        return isPreOrder;
    }

    public void setPreOrder(boolean preOrder) {
        isPreOrder = preOrder;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * One entry of charges_breakdown; value and amount stay strings, and with only getters the
     * entry is read-only once Jackson has filled it.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ChargeBreakdown {

        @JsonProperty("id")
        private int id;
        @JsonProperty("type")
        private String type;

        @JsonProperty("value")
        private String value;

        @JsonProperty("amount")
        private String amount;

        @JsonProperty("method")
        private String method;

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public String getAmount() {
            return amount;
        }

        public String getMethod() {
            return method;
        }
    }

    /**
     * city and postcode are returned as received and may be null, while line1 and area come back
     * as empty strings when missing, so they can be joined or printed directly.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Address {

        @JsonProperty("city")
        private String city;

        @JsonProperty("line1")
        private String line1;

        @JsonProperty("postcode")
        private String postcode;

        @JsonProperty("area")
        private String area;

        public String getCity() {
            return city;
        }

        public String getLine1() {
            return line1 == null ? "" : line1;
        }

        public String getPostcode() {
            return postcode;
        }

        public String getArea() {
            if(area == null){
                return "";
            }else{
                return area;
            }
        }
    }

    /**
     * user and guest are raw Objects because the payload may send user either as an object or as
     * an empty array; getUser turns them into a User each time it is called.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderDetails {

        // Raw fields for deserialization
        @JsonProperty("user")
        private Object user;

        @JsonProperty("guest")
        private Object guest;

        private User userObj;
        @JsonProperty("items")
        private List<Item> items;



        /**
         * Resolves the customer: an empty user array falls back to the guest, a User instance has
         * its full name rebuilt, and a map is converted to a User; any other case yields null.
         */
        public User getUser() {
            // Stays null unless a branch below builds or finds a customer, so null is the result
            // for a null user, a non-empty list, an unknown type, or an empty list whose guest is
            // missing or unusable.
            User userObj = null;

            // If 'user' is an empty list, fall back to the guest
            if (user instanceof List && ((List<?>) user).isEmpty()) {
                // Diagnostics go to standard output, not to a logger.
                System.out.println("User is an empty array. Checking guest...");
                if (guest != null) {
                    Guest guestObj = null;
                    // Jackson binds an untyped JSON object as a LinkedHashMap, so this is the
                    // shape a parsed guest has.
                    if (guest instanceof LinkedHashMap) {
                        // A new ObjectMapper is built on every call, and convertValue maps the
                        // keys through Guest's @JsonProperty names such as full_name.
                        ObjectMapper mapper = new ObjectMapper();
                        guestObj = mapper.convertValue(guest, Guest.class);
                    } else if (guest instanceof Guest) {
                        guestObj = (Guest) guest;
                    }

                    // A guest of any other type, for example a List, leaves guestObj null, and the
                    // method then returns null.
                    if (guestObj != null) {
                        // Only id, full name, email and telephone are copied; firstName and
                        // lastName stay null because Guest carries a single full_name.
                        userObj = new User();
                        userObj.setId(guestObj.getId());
                        userObj.setFullName(guestObj.getFullName());
                        userObj.setEmail(guestObj.getEmail());
                        userObj.setTelephone(guestObj.getTelephone());
                    }
                }
            } else if (user instanceof User) {
                // If 'user' is already a User object
                userObj = (User) user;
                // Mutates the stored User in place, rebuilding fullName on each call.
                // Concatenation prints a null part as the text null, so first "Ana" and last null
                // give "Ana null".
                userObj.setFullName(userObj.getFirstName() + " " + userObj.getLastName());
            } else if (user instanceof LinkedHashMap) {
                // If 'user' is raw LinkedHashMap, convert it to User object
                ObjectMapper mapper = new ObjectMapper();
                // convertValue maps first_name and last_name through User's annotations; the
                // result is a new User on each call, so changes made to it are not kept in the
                // map.
                userObj = mapper.convertValue(user, User.class);
                if(userObj != null){
                    userObj.setFullName(userObj.getFirstName() + " " + userObj.getLastName());
                }

            } else {
                // Reached for a null user, a non-empty List, or any other value such as a String.
                System.out.println("User is null or unrecognized type.");
            }

            return userObj;
        }


        public List<Item> getItems() {
            return items;
        }
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class User {
        @JsonProperty("id")
        private int id;
        @JsonProperty("bio")
        private String bio;
        @JsonProperty("email")
        private String email;
        @JsonProperty("title")
        private String title;
        @JsonProperty("location")
        private String location;
        @JsonProperty("username")
        private String username;
        @JsonProperty("last_name")
        private String lastName;
        @JsonProperty("social_id")
        private String socialId;
        @JsonProperty("telephone")
        private String telephone;
        @JsonProperty("avatar_url")
        private String avatarUrl;
        @JsonProperty("created_at")
        private String createdAt;
        @JsonProperty("first_name")
        private String firstName;
        @JsonProperty("login_type")
        private String loginType;
        @JsonProperty("updated_at")
        private String updatedAt;
        /**
         * Boxed so a missing restaurant_id stays null, while id and the two verified flags default
         * to 0 and false.
         */
        @JsonProperty("restaurant_id")
        private Integer restaurantId;
        @JsonProperty("email_verified")
        private boolean emailVerified;
        @JsonProperty("social_platform")
        private String socialPlatform;
        @JsonProperty("telephone_verified")
        private boolean telephoneVerified;

        private String fullName;

        public int getId() {
            return id;
        }

        public String getBio() {
            return bio;
        }

        public String getEmail() {
            return email;
        }

        public String getTitle() {
            return title;
        }

        public String getLocation() {
            return location;
        }

        public String getUsername() {
            return username;
        }

        public String getLastName() {
            return lastName;
        }

        public String getFullName() {
            return fullName;
        }

        public String getSocialId() {
            return socialId;
        }

        /**
         * Returns an empty string for a missing telephone, which also covers a null telephone
         * copied over from a Guest.
         */
        public String getTelephone() {
            if(telephone == null){
                return "";
            }else{
                return telephone;
            }
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLoginType() {
            return loginType;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public Integer getRestaurantId() {
            return restaurantId;
        }

        public boolean isEmailVerified() {
            return emailVerified;
        }

        public String getSocialPlatform() {
            return socialPlatform;
        }

        public boolean isTelephoneVerified() {
            return telephoneVerified;
        }

        // Setters
        public void setId(int id) {
            this.id = id;
        }

        public void setBio(String bio) {
            this.bio = bio;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setSocialId(String socialId) {
            this.socialId = socialId;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setLoginType(String loginType) {
            this.loginType = loginType;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public void setRestaurantId(Integer restaurantId) {
            this.restaurantId = restaurantId;
        }

        public void setEmailVerified(boolean emailVerified) {
            this.emailVerified = emailVerified;
        }

        public void setSocialPlatform(String socialPlatform) {
            this.socialPlatform = socialPlatform;
        }

        public void setTelephoneVerified(boolean telephoneVerified) {
            this.telephoneVerified = telephoneVerified;
        }
    }

    /**
     * Target of the guest fallback in getUser: one full_name string stands in for first and last
     * name. Jackson fills full_name and telephone through the annotated fields, since neither has
     * a setter.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Guest {
        @JsonProperty("id")
        private int id;

        @JsonProperty("full_name")
        private String full_name;

        @JsonProperty("email")
        private String email;
        @JsonProperty("telephone")
        private String telephone;

        public int getId() {
            return id;
        }
        /**
         * May return null; once copied into a User, User.getTelephone turns that into an empty
         * string.
         */
        public String getTelephone() {
            return telephone;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getFullName() {
            return full_name;
        }

    }


    /**
     * One ordered line. count and single_item_total are primitives, so missing keys give 0 and
     * 0.0; the item's variances and sub-items come as two separate lists.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Item {
        @JsonProperty("item")
        private ItemDetail item;
        @JsonProperty("count")
        private int count;
        @JsonProperty("single_item_total")
        private double singleItemTotal;
        @JsonProperty("sub_items")
        private List<SubItem> subItems;
        @JsonProperty("variances")
        private List<Variance> variances;
        /**
         * Read from item_special_request and null when the key is absent.
         */
        @JsonProperty("item_special_request")
        private String specialRequest;
        public ItemDetail getItem() {
            return item;
        }
        public String getSpecialRequest() {
            return specialRequest;
        }
        public double getSingleItemTotal() {
            return singleItemTotal;
        }
        public int getCount() {
            return count;
        }
        public List<SubItem> getSubItems() {
            return subItems;
        }
        public List<Variance> getVariances() {
            return variances;
        }
    }

    /**
     * Item data with its Prices; have_variance binds to hasVariance, whose accessor is named
     * hasVariance rather than is or get.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ItemDetail {
        @JsonProperty("id")
        private int id;
        @JsonProperty("name")
        private String name;
        @JsonProperty("description")
        private String description;
        @JsonProperty("prices")
        private Prices prices;
        @JsonProperty("have_variance")
        private boolean hasVariance;

        public boolean hasVariance() {
            return hasVariance;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public Prices getPrices() {
            return prices;
        }
    }

    /**
     * Carries its own sub_item_variances list. Variance also holds sub_items, so a sub-item can
     * sit directly under an item or under one of its variances.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SubItem {
        @JsonProperty("count")
        private int count;
        @JsonProperty("sub_item")
        private SubItemDetail subItem;
        @JsonProperty("sub_item_variances")
        private List<SubItemVariance> subItemVariances;
        public int getCount() {
            return count;
        }
        public SubItemDetail getSubItem() {
            return subItem;
        }
        public List<SubItemVariance> getSubItemVariances() {
            return subItemVariances;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SubItemDetail {
        @JsonProperty("id")
        private int id;
        @JsonProperty("name")
        private String name;
        public int getId() {
            return id;
        }
        public String getName() {
            return name;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Variance {
        @JsonProperty("count")
        private int count;
        @JsonProperty("variance")
        private VarianceDetail variance;
        @JsonProperty("sub_items")
        private List<SubItem> subItems;
        public int getCount() {
            return count;
        }
        public List<SubItem> getSubItems() {
            return subItems;
        }

        public VarianceDetail getVariance() {
            return variance;
        }
    }

    /**
     * Reuses SubItemDetail for the sub_item_variance object, since both carry only an id and a
     * name.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SubItemVariance {
        @JsonProperty("count")
        private int count;
        @JsonProperty("sub_item_variance")
        private SubItemDetail subItemDetail;
        public int getCount() {
            return count;
        }
        public SubItemDetail getSubItemDetail() {
            return subItemDetail;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VarianceDetail {
        @JsonProperty("id")
        private int id;
        @JsonProperty("name")
        private String name;
        public int getId() {
            return id;
        }
        public String getName() {
            return name;
        }
    }
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PromotionDetail {
        @JsonProperty("id")
        private int id;
        @JsonProperty("title")
        private String title;
    }
    /**
     * All four prices are doubles that default to 0.0 when absent; Jackson fills each one through
     * its field annotation, but only regular has a getter here.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Prices {
        @JsonProperty("eat_in")
        private double eatIn;
        @JsonProperty("regular")
        private double regular;
        @JsonProperty("delivery")
        private double delivery;

        public double getRegular() {
            return regular;
        }
        /**
         * Bound like the others even though it is declared after the getter, because Jackson does
         * not depend on declaration order.
         */
        @JsonProperty("collection")
        private double collection;

    }
}
