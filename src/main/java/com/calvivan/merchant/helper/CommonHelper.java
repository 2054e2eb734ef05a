/*
 * Static text and date helpers for display and logging: word wrapping, appending messages to a log
 * file, a leap-year test, adding minutes to times and reformatting date strings. The methods share
 * no state, and each one builds its own formatters on every call. They fail in different ways:
 * some throw on malformed input, convertTo12HourFormat returns its input, and the private HH:mm
 * helper logs and returns null.
 */
package com.calvivan.merchant.helper;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CommonHelper {

    //function to breaktext
    public static String breakText(String s, int breakPoint) {
        // Strings no longer than breakPoint come back unchanged. Otherwise the words are split on
        // whitespace and joined again with single spaces, and controlString tracks the current
        // line. With breakPoint 5, "ab cd efg" gives "ab cd \nefg ": "ab cd" is exactly 5 and
        // stays on the line, while adding "efg" exceeds 5 and starts a new line. A trailing space
        // remains at the end.
        if (s.length() > breakPoint) {
            System.out.println("INSIDE IF  : " + s.length());
            String finalString = "";
            String controlString = "";
            String[] stringParts = s.split("\\s+");
            for (String element : stringParts) {
                controlString = controlString + element;
                if (controlString.length() > breakPoint) {
                    finalString = finalString + "\n";
                    finalString = finalString + element + " ";
                    controlString = element + " ";
                } else {
                    finalString = finalString + element + " ";
                    controlString = controlString + " ";
                }
            }
            return finalString;
        } else {
            return s;
        }
    }

    public static void writeException(String message) {
        PrintWriter writer = null;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-M-yyyy hh:ma");
        try {
            // Opens the file in append mode, so each call adds a timestamped block; if the file
            // cannot be opened, the error is only logged and not rethrown.
            writer = new PrintWriter(new BufferedWriter(new FileWriter("C:\\Users\\Public\\Documents\\log.txt", true)));
            writer.println("log created at " + sdf.format(new Date()));
            writer.println("\n\n\n\n" + message + "\n\n\n\n");

        } catch (FileNotFoundException ex) {
            Logger.getLogger(CommonHelper.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(CommonHelper.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    public static boolean isLeapYear(String year) {
        int yearNumber = Integer.parseInt(year);
        // The Gregorian rule, so 2000 and 2024 are leap years and 1900 is not; a year that is not
        // a number throws NumberFormatException.
        if (yearNumber % 4 == 0 && yearNumber % 100 != 0 || yearNumber % 400 == 0) {
            return true;
        }
        return false;

    }

    public static String addExtraTime(String minutes, String deliveryTime) {
        // Both arguments must parse, minutes as an int and deliveryTime as yyyy-MM-dd HH:mm:ss, or
        // a runtime exception propagates. A time of 23:45:00 plus 30 gives 00:15:00 on the
        // following day.
        int minutesInInt = Integer.parseInt(minutes);
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime dateTime = LocalDateTime.parse(deliveryTime, formatter);
        LocalDateTime newDateTime = dateTime.plusMinutes(minutesInInt);
        String formattedDateTime = newDateTime.format(formatter);

        return formattedDateTime;
    }

    private static String addExtraMinWithDeliveryTime(String timeToExtend, int minutes) {
        System.out.println("inside addExtraMinWithDeliveryTime ");

        try {
            System.out.println("try");

            // Only hours and minutes are kept, so the result wraps past midnight: 23:50 plus 20
            // gives 00:10.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            Date d = df.parse(timeToExtend);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            cal.add(Calendar.MINUTE, minutes);
            String newTime = df.format(cal.getTime());

            return newTime;
        }
        catch (ParseException ex) {
            System.out.println("catch");
            ex.printStackTrace();
            writeException(ex.getMessage()+" commonhelper line no. 284");
            System.out.println("null");

            return null;
        }
    }

    public static String convertTime(int hourToIdentify, String originalTime) {
        return null;
    }


    /**
     * Expects year-month-day separated by hyphens and reorders it as day, month name, year, with a
     * month field of 04 selecting April. Null, or input without exactly three parts, is returned
     * unchanged. A month that is not a number or lies outside 1 to 12 throws.
     */
    public static String convertDate(String date) {
        String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        String[] separated;
        if (date != null) {

            separated = date.split("-");
            if (separated.length == 3) {
                String monthString = separated[1];
                int monthInt = Integer.parseInt(monthString);
                return separated[2] + " " + months[monthInt - 1] + " " + separated[0];

            }
        }
        return date;
    }

    public static String convertTo24hr(String time) {
        return time;
    }

    public static String convertToCustomFormat(String isoDateTimeString) {
        // Parse the ISO 8601 date-time string
        DateTimeFormatter isoFormatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME;
        // The input must carry an offset, which is then dropped rather than converted, so the
        // clock time written in the string is what gets printed.
        ZonedDateTime zonedDateTime = ZonedDateTime.parse(isoDateTimeString, isoFormatter);
        LocalDateTime localDateTime = zonedDateTime.toLocalDateTime();


        // Define the output format
        DateTimeFormatter outputFormatter = DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a");


        // Format the LocalDateTime object
        return localDateTime.format(outputFormatter);
    }

    public static String convertTo12HourFormat(String inputDateTimeStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
        String formattedOutputTime = inputDateTimeStr;
        try {
            // If parsing fails, the stack trace is printed and the original string is returned
            // unchanged.
            Date date = sdf.parse(inputDateTimeStr);
            formattedOutputTime = outputFormat.format(date);
            System.out.println("12-hour format: " + formattedOutputTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedOutputTime;
    }

}
