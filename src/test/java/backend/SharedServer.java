package backend;

import com.google.gson.JsonObject;

import static backend.Store.i;
import static backend.Store.is;
import static backend.Store.jo;
import static backend.Store.now;
import static backend.Store.setStatus;

/**
 * The one backend stand-in of the test JVM, on the port that surefire's backend.port names. This package stays outside
 * Robolectric's sandboxes (AppTestRunner), so every test class sees the same server.
 */
public final class SharedServer {

    private static BackendServer server;

    private SharedServer() {
    }

    public static synchronized BackendServer get() {
        if (server == null) {
            server = BackendServer.start(Integer.getInteger("backend.port", 18089));
        }
        return server;
    }

    /**
     * Plays WeChat Pay's notification for an order. WeChat Pay is billing: the stand-in never marks an order paid, only a
     * test does, through this.
     */
    public static void markOrderPaid(String orderNumber) {
        BackendServer b = get();
        synchronized (b) {
            JsonObject order = b.first("orders", o -> is(o, "orderNumber", orderNumber));
            if (order == null) {
                throw new IllegalArgumentException("no order " + orderNumber);
            }
            setStatus(order, 6, "已支付", 1, "微信支付");
            order.addProperty("payTime", now());
            if (is(order, "kind", "lesson") && !b.purchased(i(order, "userId"), i(order, "courseId"))) {
                b.table("purchases").add(jo("userId", i(order, "userId"), "courseId", i(order, "courseId")));
            }
            JsonObject visit = is(order, "kind", "visit") ? b.byId("visits", i(order, "examVisitId")) : null;
            if (visit != null) {
                visit.add("actualPrice", order.get("payMoney"));
                BackendServer.setVisitStatus(visit, 1);
            }
        }
    }
}
