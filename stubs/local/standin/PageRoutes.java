/*
 * Stand-in: the web pages the app opens in its web screen (WebBrowserActivity): the shop, the product store, the
 * forecast pages and the naming wap pages. Each page is made from the request: its title names the host and path,
 * it shows the channel the app appended and the app's part of the user agent, and its script asks the app's JS
 * bridge (lingjiWebApp) for the user and device info, as the real pages do.
 */
package local.standin;

final class PageRoutes {
    private PageRoutes() {
    }

    static void add() {
        for (String host : new String[]{"shop.example", "store.example", "forecast.example", "wap.naming.example"}) {
            StandInServer.route(host, "/", PageRoutes::page);
        }
    }

    private static StandInServer.Answer page(StandInServer.Call call) {
        if (!"GET".equals(call.method)) {
            return StandInServer.Answer.status(405, "pages are read with GET");
        }
        String channel = call.param("channel");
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
                .append("<p id=\"agent\">agent: ").append(escape(agent == null ? "none" : agent)).append("</p>")
                .append("<p id=\"user\"></p><p id=\"device\"></p>")
                .append("</body></html>");
        return StandInServer.Answer.html(html.toString());
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
