/*
 * Serves JSON over HTTP under /items. The list endpoint pulls categories, products, supplements,
 * cartes, carte menus, printers and the marque from CarteSyncService and merges them through
 * ResponseObject. The order endpoints read kitchen tickets from OrderKitchenService and shape them
 * with ResponseOrder. The change endpoint finishes or cancels one order line, then returns the
 * refreshed orders in an error/data envelope. The class keeps no state of its own, so each request
 * reads fresh from the static services.
 */
package com.telvozo.uploads.items;

import com.telvozo.beans.CarteMenu;
import com.telvozo.pos.parser.ResponseObject;
import com.telvozo.pos.parser.ResponseOrder;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.TicketKitchen;
import com.telvozo.service.CarteSyncService;
import com.telvozo.service.OrderKitchenService;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

@Path("/items")
public class ItemsIO {

    public ItemsIO() {
    }

    @GET
    @Path("/list")
    @Produces("application/json;charset=utf-8")
    public String getList() {

        // Seven independent static reads feed one root object at the next step, so a menu sync
        // shows up on the next request without any caching here.
        List<CategoryInfo> categories = CarteSyncService.getCategories();
        List<ProductInfoExt> items = CarteSyncService.getItems();
        List<SupplementInfo> options = CarteSyncService.getSupplements();
        List<CarteInfo> cartes = CarteSyncService.getCartes();
        List<CarteMenu> cartesMenu = CarteSyncService.getCarteMenu();
        List<PrinterInfo> printers = CarteSyncService.getPrinters();
        MarqueNFC marque = CarteSyncService.getMarque();

        JSONObject jsonRoot = ResponseObject.getRootJson(printers, categories, items, options, cartes, cartesMenu, marque);
        return jsonRoot.toString();
    }


    @GET
    @Path("/orders")
    @Produces("application/json;charset=utf-8")
    public String getOrders() {

        List<TicketKitchen> orders = OrderKitchenService.getOrders();

        // The same ResponseOrder shaping serves both order endpoints, so they differ only in which
        // OrderKitchenService list they pass in.
        JSONObject jsonRoot = ResponseOrder.getRootJson(orders);
        return jsonRoot.toString();
    }

    @GET
    @Path("/ordershistorik")
    @Produces("application/json;charset=utf-8")
    public String getOrdershistorik() {

        List<TicketKitchen> orders = OrderKitchenService.getOrdersHistorik();

        JSONObject jsonRoot = ResponseOrder.getRootJson(orders);
        return jsonRoot.toString();
    }


    @POST
    @Path("/test")
    @Produces({MediaType.APPLICATION_JSON})
    @Consumes({MediaType.APPLICATION_FORM_URLENCODED})
    public String test(@FormParam("id") int id,
                       @FormParam("name") String name,
                       @FormParam("profession") String profession) {
        JSONObject response = new JSONObject();
        // The response is this fixed error envelope whatever form values arrive, matching the
        // shape that change returns on missing fields.
        String error = "Merçi de définir les champs (id line, status)";
        response.put("error", error);
        response.put("data", "");
        return response.toString();
    }

    @POST
    @Path("/change")
    @Produces({MediaType.APPLICATION_JSON})
    @Consumes({MediaType.APPLICATION_JSON})
    public String change(String requestObject) {
        System.out.println("++++++++++++++++++++++++++ requestObject : " + requestObject);
        JSONObject response = new JSONObject();

        JSONObject request = (JSONObject) JSONValue.parse(requestObject);
        String error = "OK";

        // A line id of 0 serves as "not given", so a body with "line":"0" is handled like one with
        // no line at all.
        int idLine = 0;
        String status = null;

        if (request.containsKey("line")) {
            // The line id must arrive as a JSON string, for example {"line":"12"} gives 12; a JSON
            // number would fail the String cast, and non-digit text makes parseInt throw.
            String val_line = (String) request.get("line");
            idLine = Integer.parseInt(val_line);
        }
        if (request.containsKey("status")) {
            status = (String) request.get("status");
        }
        // Both fields are required; for example {"line":"5"} alone falls through to the error
        // reply below.
        if (idLine != 0 && status != null) {
            // any status other than "finish" cancels the line
            if (status.equals("finish")) {
                OrderKitchenService.finishLineOrder(idLine);
            } else {
                OrderKitchenService.cancelLineOrder(idLine);
            }

            // Orders are re-read after the update, so the returned data already reflects the
            // finished or cancelled line.
            List<TicketKitchen> orders = OrderKitchenService.getOrders();

            JSONObject jsonRoot = ResponseOrder.getRootJson(orders);
            response.put("error", error);
            response.put("data", jsonRoot);
            return response.toString();
        }

        // On this path "data" is an empty string rather than an object, so clients must check
        // "error" before reading "data".
        error = "Merci de définir les champs (line, status)";
        response.put("error", error);
        response.put("data", "");
        return response.toString();
    }

    @GET
    @Path("/")
    @Produces(MediaType.TEXT_PLAIN)
    public String home() {
        return "load items ... ";
    }
}
