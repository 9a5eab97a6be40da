// Shared by the stand-in servers (SchoolServer, LicenceServer, ContentServer): every request is recorded so a test can
// check what the app sent.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class RecordingServer {
    final List<SchoolServer.Request> requests = Collections.synchronizedList(new ArrayList<SchoolServer.Request>());

    /** Forgets recorded requests. */
    public void reset() {
        requests.clear();
    }

    /** The requests of that SOAP operation, licence operation or path, oldest first. */
    public List<SchoolServer.Request> requests(String operationOrPath) {
        List<SchoolServer.Request> found = new ArrayList<>();
        synchronized (requests) {
            for (SchoolServer.Request r : requests) {
                if (r.operation.equals(operationOrPath)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    /**
     * The last request of that operation or path (e.g. "Get_StudentProfile", "licenceStatus",
     * "/LicMgt/GetAllTopicDetails"), or null when the app never sent one.
     */
    public SchoolServer.Request last(String operationOrPath) {
        List<SchoolServer.Request> found = requests(operationOrPath);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }
}
