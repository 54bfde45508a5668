/*
 * Stand-in: the web pages the app opens in its web screen (WebBrowserActivity): the shop, the product store, the
 * forecast pages, the naming wap pages and the payment page of an online order (payment.example/orders/v2/payment,
 * asked with its order_id). Each page is made from the request: its title names the host and path, it shows the
 * channel the app appended, the order it was asked for and the app's part of the user agent, and its script asks the
 * app's JS bridge (lingjiWebApp) for the user and device info, as the real pages do.
 */
package local.standin;

final class PageRoutes {
    private PageRoutes() {
    }

    static void add() {
        for (String host : new String[]{"shop.example", "store.example", "forecast.example", "wap.naming.example"}) {
            StandInServer.route(host, "/", PageRoutes::page);
        }
        StandInServer.route("payment.example", "/orders/v2/payment", call -> call.param("order_id") == null
                ? StandInServer.Answer.status(400, "order_id is missing") : page(call));
    }

    private static StandInServer.Answer page(StandInServer.Call call) {
        if (!"GET".equals(call.method)) {
            return StandInServer.Answer.status(405, "pages are read with GET");
        }
        String channel = call.param("channel");
        String order = call.param("order_id");
        String agent = call.exchange.getRequestHeaders().getFirst("User-Agent");
        String title = call.host + call.path;
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(escape(title)).append("</title>")
                .append("<script>")
                .append("function onUserInfo(json){document.getElementById('user').textContent=JSON.parse(json).data;}")
                .append("function onDeviceInfo(json){document.getElementById('device').textContent=JSON.parse(json).data;}")
                .append("function MMCReady(){lingjiWebApp.getUserInfo('onUserInfo');lingjiWebApp.getDeviceInfo('onDeviceInfo');}")
                .append("</script></head><body>")
                .append("<h1>").append(escape(title)).append("</h1>")
                .append("<p id=\"channel\">channel: ").append(escape(channel == null ? "none" : channel)).append("</p>")
                .append(order == null ? "" : "<p id=\"order\">order: " + escape(order) + "</p>")
                .append("<p id=\"agent\">agent: ").append(escape(agent == null ? "none" : agent)).append("</p>")
                .append("<p id=\"user\"></p><p id=\"device\"></p>")
                .append("</body></html>");
        return StandInServer.Answer.html(html.toString());
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
