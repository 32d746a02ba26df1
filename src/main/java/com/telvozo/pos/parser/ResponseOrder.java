/*
 * Wraps kitchen orders as {"orders": [...]}, with one object per order in list order.
 */
package com.telvozo.pos.parser;

import com.telvozo.pos.ticket.TicketKitchen;

import java.util.List;

import org.json.simple.JSONObject;

public class ResponseOrder {

    public static JSONObject getRootJson(List<TicketKitchen> orders) {
        JSONObject root = new JSONObject();
        root.put("orders", ResponseObject.toArray(orders, TicketKitchen::toJSON));
        return root;
    }
}
