/*
 * Stand-in: routes of the data and tracking part.
 * - sdklog.tracker.example (and its sandbox): the tracking log endpoint. LogUploader posts newline-joined JSON
 *   records; each record is kept in this process. GET /standin/received (test-only) answers what was received,
 *   as a JSON array of the record texts.
 */
package local.standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class DataRoutes {
    private static final List<String> RECEIVED = new CopyOnWriteArrayList<>();

    private DataRoutes() {
    }

    static void add() {
        for (String host : new String[]{"sdklog.tracker.example", "sandbox-sdklog.tracker.example"}) {
            StandInServer.route(host, "/standin/received", call -> {
                StringBuilder json = new StringBuilder("[");
                for (String record : RECEIVED) {
                    json.append(json.length() > 1 ? "," : "").append(BaseRoutes.quote(record));
                }
                return StandInServer.Answer.json(json.append(']').toString());
            });
            StandInServer.route(host, "/", call -> {
                if (!"POST".equals(call.method)) {
                    return StandInServer.Answer.status(405, "POST the log records");
                }
                int count = 0;
                for (String line : call.bodyText().split("\n")) {
                    if (!line.trim().isEmpty()) {
                        RECEIVED.add(line.trim());
                        count++;
                    }
                }
                if (count == 0) {
                    return StandInServer.Answer.status(400, "no log records");
                }
                return StandInServer.Answer.json("{\"status\":1,\"received\":" + count + "}");
            });
        }
    }
}
