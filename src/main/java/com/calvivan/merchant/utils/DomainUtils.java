package com.calvivan.merchant.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for domain-related operations.
 */
public final class DomainUtils {
    private DomainUtils() {
        // Private constructor to prevent instantiation
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * At least one dot is required. Each label is 1–63 letters, digits or hyphens and may not
     * start or end with a hyphen, followed by a 2–63 letter TLD. "shop.example.com" matches;
     * "localhost", "a-.com" and "example.com." do not.
     */
    private static final String DOMAIN_NAME_PATTERN =
            "^(?!-)(?!.*-\\.)(?!.*\\.-)(?!\\.)(?!.*\\.\\.)(?!.*@)" +  // Basic structure checks
                    "([a-zA-Z0-9-]{1,63}(?<!-)\\.){1,}" +           // Subdomains (nested subdomains allowed)
                    "([a-zA-Z]{2,63})$";                            // Top-level domain (e.g., .com, .org)

    private static final Pattern pattern = Pattern.compile(DOMAIN_NAME_PATTERN);

    /**
     * Checks if the given string is a valid domain name.
     *
     * @param domain the domain name to validate.
     * @return true if the domain name is valid, false otherwise.
     */
    public static boolean isValidDomain(String domain) {
        if (domain == null || domain.isEmpty()) {
            return false;
        }
        Matcher matcher = pattern.matcher(domain);
        return matcher.matches();
    }
}
