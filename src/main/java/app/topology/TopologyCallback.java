/*
 * Receives the builder's results: the gateway with the update count, the member routers without
 * the gateway, or the full topology snapshot.
 */
package app.topology;

import com.dalratra.dalratra.model.response.Router;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface TopologyCallback {
    void onGatewaySelected(int updateCount, Router gateway);

    void onRouterListUpdated(List<Router> routers);

    void onTopologyReady(int updateCount, ArrayList<String> snList, int[] linkWeights, ArrayList<Router> routers, Map<String, int[]> snToLinks);
}
