/*
 * Stand-in: routes of the push, share and launch part. The launch-guide service (generalapi.example/app/guide) answers
 * the guide asked for (appkey, type) with an image on assets.example and a link on wap.naming.example, shown from an
 * hour ago for a day; assets.example/mmc/... answers a PNG whose colour comes from its path.
 */
package local.standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

final class ShareRoutes {
    private ShareRoutes() {
    }

    static void add() {
        StandInServer.route("generalapi.example", "/app/guide", call -> {
            String appkey = call.param("appkey");
            String type = call.param("type");
            if (appkey == null || type == null || !type.matches("[12]")) {
                return StandInServer.Answer.status(400, "appkey and type (1 or 2) required");
            }
            long now = System.currentTimeMillis() / 1000;
            String img = "https://assets.example/mmc/launch/" + URLEncoder.encode(appkey, StandardCharsets.UTF_8) + "_" + type + ".png";
            String link = "https://wap.naming.example/wapqiming/wmindex?channel=launch_" + type;
            return StandInServer.Answer.json("{\"type\":" + type + ",\"guides\":[{\"img_url\":\"" + img + "\",\"guide_type\":" + type
                    + ",\"action\":1,\"action_content\":\"" + link + "\",\"show_time\":3,\"start_time\":" + (now - 3600)
                    + ",\"end_time\":" + (now + 86400) + "}]}");
        });
        StandInServer.route("assets.example", "/mmc/", call -> {
            if (!call.path.endsWith(".png")) {
                return null;
            }
            return new StandInServer.Answer(200, "image/png", png(call.path));
        });
    }

    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(path.hashCode() & 0xFFFFFF);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
