/*
 * Holds settings and shared kiosk state as static fields that any class reads or changes directly.
 * The settings are fixed when the class first loads.
 */
package com.telvozo.pos.forms;

import com.telvozo.pos.ticket.TicketInfo;

import java.awt.Color;

/**
 * The program's settings, each read from a system property (-Dtelvozo.NAME=value) with its default,
 * and the kiosk's shared state.
 */
public class AppLocal {

    public static String db_url = System.getProperty("telvozo.db_url", "jdbc:mariadb://localhost:3306/telvozo");
    /**
     * Unlike the other settings, the database user and password are not read from system
     * properties.
     */
    public static String db_user = "APP";
    public static String db_password = "<db-password>";
    public static String SQLFunction = "IFNULL";
    public static int ws_port = Integer.getInteger("telvozo.ws_port", 8090);
    public static String data_dir = System.getProperty("telvozo.data_dir", System.getProperty("user.home") + "/telvozo");
    /**
     * Color.decode throws a NumberFormatException if the property is not a colour number like the
     * default.
     */
    public static Color color_borne = Color.decode(System.getProperty("telvozo.color_borne", "#C0392B"));
    public static Color color_light_borne = Color.decode(System.getProperty("telvozo.color_light_borne", "#E57368"));
    public static String logo_main = System.getProperty("telvozo.logo_main");

    /**
     * The order in progress, which JRootApp.newOrder() replaces with an empty TicketInfo.
     */
    public static TicketInfo ticketBorne;
    public static double new_position_category;
    /**
     * When false, CatalogCatagory stops forwarding a button's clicks to its cell; presses and
     * drags are still forwarded.
     */
    public static boolean click_list_category = true;
    public static boolean event_drag;
    public static boolean event_action;
}
