/*
 * Tests the HTTP items service end to end: before each test it starts the service on a fixed port
 * through startItemsService, and after each test it stops it, so every test gets a fresh server on
 * the same port. Requests go to "/items" plus a path through send(), which issues a GET when no
 * body is given and a POST otherwise; json() and change() parse the reply as a JSON object. Orders
 * are seeded straight through the kitchen data layer, then read and changed over HTTP to check
 * /list, /orders, /change and /ordershistorik.
 */
package com.telvozo.uploads.items;

import static com.telvozo.TestDb.column;
import static com.telvozo.TestDb.exec;
import static com.telvozo.TestDb.product;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.telvozo.TestDb;
import com.telvozo.dao.DataLogicDK;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ItemsIOTest {

    /**
     * Fixed so that setUp and send() agree on one address.
     */
    private static final int PORT = 18090;
    private JRootApp app;
    private HttpServer server;

    @BeforeEach
    void setUp() throws Exception {
        app = TestDb.app();
        // The returned server is kept so tearDown can stop it.
        server = app.startItemsService(PORT);
    }

    @AfterEach
    void tearDown() {
        // A delay of 0 stops at once instead of waiting for open exchanges, freeing the port for
        // the next test's setUp.
        server.stop(0);
    }

    private HttpResponse<String> send(String path, String contentType, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + PORT + "/items" + path));
        // Without a body the builder is left at its default GET, and contentType is ignored.
        if (body != null) {
            request.header("Content-Type", contentType).POST(HttpRequest.BodyPublishers.ofString(body));
        }
        // A new client for each request; the response body is read whole as a string.
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private JSONObject json(String path) throws Exception {
        return (JSONObject) JSONValue.parse(send(path, null, null).body());
    }

    /**
     * Posts the JSON body to /change; the reply carries an "error" field and the refreshed orders
     * under "data".
     */
    private JSONObject change(String body) throws Exception {
        return (JSONObject) JSONValue.parse(send("/change", "application/json", body).body());
    }

    /** An order of two burgers in the kitchen; returns its kitchen lines' ids. */
    private String[] orderInKitchen() throws Exception {
        TicketInfo ticket = new TicketInfo();
        // Quantity 2, so the order gets two kitchen lines, in ID order.
        ticket.addLine(new TicketLineInfo(new ProductInfoExt(1, "C", "Burger", 0, 9.0, 1, "TVA10", null, false, -1, -1, 0, 0, null),
                2, 9.0, null, new ArrayList<>(), new ArrayList<>(), false, 0.1, new ArrayList<>(), null, null, 0.0, null, false, null, null, null));
        ((DataLogicDK) app.getBean("com.telvozo.dao.DataLogicDK")).addOrderKitchen(ticket);
        return column("SELECT ID FROM LINES_KITCHEN ORDER BY ID").split("\\|");
    }

    @Test
    void homeAndTestAnswer() throws Exception {
        // The root path answers with plain text, not JSON.
        assertEquals("load items ... ", send("/", null, null).body());
        HttpResponse<String> test = send("/test", "application/x-www-form-urlencoded", "id=1&name=a&profession=b");
        assertEquals(200, test.statusCode());
        // Even with form fields, /test answers 200 and reports through an "error" key instead of
        // an HTTP error code.
        assertTrue(test.body().contains("\"error\""));
    }

    @Test
    void listReturnsTheCatalogue() throws Exception {
        // The product is flagged as a menu so it can be linked to a carte through CARTE_MENU
        // below.
        int menu = product("Menu burger", 12.0, ", menu", ", 1");
        exec("INSERT INTO CATEGORIES (NAME) VALUES ('Burgers')");
        exec("INSERT INTO SUPPLEMENT (name, max_options) VALUES ('Sauces', 2)");
        int carte = exec("INSERT INTO CARTE (name, sizeCarte) VALUES ('Boissons', 1)");
        exec("INSERT INTO CARTE_MENU (id_product, id_carte, index_carte) VALUES (" + menu + ", " + carte + ", 1)");
        exec("INSERT INTO PRINTERS (name) VALUES ('Cuisine')");
        exec("INSERT INTO MARQUE (name) VALUES ('Telvozo Burger')");

        // Each catalogue section comes back as an array holding the one seeded row, except
        // "marque", which is a single object.
        JSONObject list = json("/list");
        assertEquals("Burgers", ((JSONObject) ((JSONArray) list.get("categories")).get(0)).get("name"));
        assertEquals("Menu burger", ((JSONObject) ((JSONArray) list.get("items")).get(0)).get("name"));
        assertEquals("Sauces", ((JSONObject) ((JSONArray) list.get("options")).get(0)).get("name"));
        assertEquals("Boissons", ((JSONObject) ((JSONArray) list.get("cartes")).get(0)).get("name"));
        // json-simple parses whole numbers as Long, so the id is compared as a long.
        assertEquals((long) menu, ((JSONObject) ((JSONArray) list.get("cartesMenu")).get(0)).get("id_product"));
        assertEquals("Cuisine", ((JSONObject) ((JSONArray) list.get("printers")).get(0)).get("name"));
        assertEquals("Telvozo Burger", ((JSONObject) list.get("marque")).get("name"));
    }

    @Test
    void finishingEveryLineMovesTheOrderToTheHistorik() throws Exception {
        String[] lines = orderInKitchen();
        JSONArray orders = (JSONArray) json("/orders").get("orders");
        assertEquals(2, ((JSONArray) ((JSONObject) orders.get(0)).get("lines")).size());

        JSONObject answer = change("{\"line\":\"" + lines[0] + "\",\"status\":\"finish\"}");
        assertEquals("OK", answer.get("error"));
        // With one line still open, the refreshed orders list still holds the order.
        assertEquals(1, ((JSONArray) ((JSONObject) answer.get("data")).get("orders")).size());

        answer = change("{\"line\":\"" + lines[1] + "\",\"status\":\"finish\"}");
        // Finishing the last line empties the kitchen list and the order shows in the historik.
        assertEquals(0, ((JSONArray) ((JSONObject) answer.get("data")).get("orders")).size());
        assertEquals(1, ((JSONArray) json("/ordershistorik").get("orders")).size());
    }

    @Test
    void anyOtherStatusCancelsTheLineAndAnIncompleteBodyChangesNothing() throws Exception {
        String[] lines = orderInKitchen();
        // A body missing either field gets this message, and the two checks that follow confirm
        // that neither line's status changed.
        assertEquals("Merci de définir les champs (line, status)", change("{\"line\":\"" + lines[0] + "\"}").get("error"));
        assertEquals("Merci de définir les champs (line, status)", change("{\"status\":\"finish\"}").get("error"));
        assertEquals("null|null", column("SELECT IFNULL(STATUS, 'null') FROM LINES_KITCHEN ORDER BY ID"));

        // One past the last line id names no line; the reply is still "OK" with the order listed,
        // so the failure does not reach the client.
        JSONObject unknownLine = change("{\"line\":\"" + (Integer.parseInt(lines[1]) + 1) + "\",\"status\":\"finish\"}");
        assertEquals("OK", unknownLine.get("error"), "an error inside the service is logged, not thrown at the client");
        assertEquals(1, ((JSONArray) ((JSONObject) unknownLine.get("data")).get("orders")).size());

        // Any status other than "finish" cancels the line: it becomes "Annulé", and the order
        // stays out of the historik because its other line is still open.
        change("{\"line\":\"" + lines[0] + "\",\"status\":\"cancel\"}");
        assertEquals("Annulé|null", column("SELECT IFNULL(STATUS, 'null') FROM LINES_KITCHEN ORDER BY ID"));
        assertEquals(0, ((JSONArray) json("/ordershistorik").get("orders")).size());
    }
}
