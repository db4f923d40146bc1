/*
 * Turns a list of mesh routers into a gateway-rooted link map and hands the result to a
 * TopologyCallback. Each update enters through updateRouters, which calls setRouterList. There,
 * fillRouterLists puts the gateway at index 0 and keeps snList, routers and routerList
 * index-aligned. buildAdjacencyMatrix then fills a symmetric RSSI matrix from each online router's
 * neighbor reports, and propagateLinks derives one weight per router from a breadth-first walk out
 * of the gateway. The result goes out through notifyGateway or notifyTopology depending on the
 * router count. Every update clears and rebuilds all of this field state, so the steps must run in
 * that order.
 */
package app.topology;

import com.dalratra.dalratra.model.response.NeighborNode;
import com.dalratra.dalratra.model.response.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;


import kotlin.jvm.internal.Intrinsics;

public final class MeshTopologyBuilder {

    /**
     * Receives every result; it is set once in the constructor and is never null.
     */
    private final TopologyCallback callback;

    /**
     * Maps each serial number to its row of the latest adjacency matrix. The rows are the matrix's
     * own arrays, so the Integer.MIN_VALUE cuts that propagateLinks writes later also show up
     * here. If a serial appears twice, only the last row stored under it is kept.
     */
    private final HashMap<String, int[]> snToLinks = new HashMap<>();

    /**
     * Serial numbers in router order. Index i here is row and column i of the matrix and slot i of
     * linkWeights; a router without a serial is stored as an empty string.
     */
    private ArrayList<String> snList = new ArrayList<>();

    /**
     * Holds the same routers in the same order as routerList, but as a separate list; this one is
     * what onTopologyReady receives.
     */
    private ArrayList<Router> routers = new ArrayList<>();

    /**
     * Drives the matrix, the walk and onRouterListUpdated; index 0 is the gateway after
     * fillRouterLists.
     */
    private List<Router> routerList = new ArrayList<>();

    /**
     * Per-router result of propagateLinks, indexed like snList. A router reached over strong links
     * gets 1, an online router that was not reached gets -1, and an offline router gets
     * Integer.MIN_VALUE. The gateway keeps its diagonal value, which is 0 when it is online. The
     * field is null until the first update that has routers.
     */
    private int[] linkWeights;

    /**
     * Counts accepted updates; it is incremented before the rebuild and passed to
     * onGatewaySelected and onTopologyReady.
     */
    private int updateCount;

    public MeshTopologyBuilder(TopologyCallback topologyCallback) {
        // Rejects a null callback with an exception at construction, so later callback calls need
        // no null check.
        Intrinsics.checkNotNullParameter(topologyCallback, "mRouterHomeTopologyViewController");
        this.callback = topologyCallback;
    }

    // Walks the mesh breadth-first from the gateway, following links with an RSSI of at least -65
    private final void propagateLinks(int[][] matrix) {
        // Does nothing for a null matrix, which buildAdjacencyMatrix returns when there are no
        // routers. Otherwise the matrix is assumed square, with one row per entry of routerList.
        if (matrix != null && this.routerList != null) {
            List<Router> allRouters = this.routerList;
            Intrinsics.checkNotNull(allRouters);
            if (allRouters.size() != 0) {
                int length = matrix.length;
                LinkedList queue = new LinkedList();
                List<Router> gatewayList = this.routerList;
                Intrinsics.checkNotNull(gatewayList);
                // The gateway sits at index 0, so the walk always starts from it, and visited[0]
                // keeps it from being queued again.
                queue.offer(gatewayList.get(0));
                int[] visited = new int[length];
                visited[0] = 1;
                this.linkWeights = new int[length];
                int i = 0;
                // Seeds the weights with the gateway's own row. Only slot 0 keeps this seeded
                // value; every other slot ends as 1, -1 or Integer.MIN_VALUE.
                for (int j = 0; j < length; j++) {
                    int[] weights = this.linkWeights;
                    Intrinsics.checkNotNull(weights);
                    weights[j] = matrix[0][j];
                }
                while (!queue.isEmpty()) {
                    Router router = (Router) queue.poll();
                    if (router != null) {
                        ArrayList<String> sns = this.snList;
                        Intrinsics.checkNotNull(sns);
                        // Finds the polled router's row by serial. With duplicated serials,
                        // indexOf returns the first match, so both copies scan the same row.
                        int row = sns.indexOf(router.getSn() != null ? router.getSn() : "");
                        int rowLength = matrix[row].length;
                        for (int col = 0; col < rowLength; col++) {
                            // Only unvisited columns are examined, so each router is queued at
                            // most once and the walk ends after one pass per reached router.
                            if (visited[col] == 0) {
                                List<Router> candidates = this.routerList;
                                Router neighbor = candidates != null ? candidates.get(col) : null;
                                Intrinsics.checkNotNull(neighbor);
                                if (neighbor.isOnline()) {
                                    // Example: gateway G and routers A and B, with G–A at -50, A–B
                                    // at -70 and G–B at -80. From G, A passes (-50 >= -65) and is
                                    // queued, while B fails at -80. From A, B fails again at -70.
                                    // B stays unvisited and, being online, ends with -1, so the
                                    // weights come out as [0, 1, -1].
                                    if (matrix[row][col] >= -65) {
                                        int[] weights = this.linkWeights;
                                        Intrinsics.checkNotNull(weights);
                                        weights[col] = 1;
                                        List<Router> reachable = this.routerList;
                                        Intrinsics.checkNotNull(reachable);
                                        queue.offer(reachable.get(col));
                                        visited[col] = 1;
                                    }
                                } else {
                                    // An offline neighbor is cut out of the matrix in both
                                    // directions, and snToLinks sees the cut through the shared
                                    // rows. It is not marked visited, so later rows reach it again
                                    // with the same result.
                                    int[] weights = this.linkWeights;
                                    Intrinsics.checkNotNull(weights);
                                    weights[col] = Integer.MIN_VALUE;
                                    matrix[col][row] = Integer.MIN_VALUE;
                                    matrix[row][col] = Integer.MIN_VALUE;
                                }
                            }
                        }
                    }
                }
                // Online routers that were not reached through a strong link get -1
                while (i < length) {
                    // Offline leftovers keep Integer.MIN_VALUE, either from the walk or from the
                    // seed, because their matrix column is never filled.
                    if (visited[i] == 0) {
                        visited[i] = 1;
                        List<Router> remaining = this.routerList;
                        Intrinsics.checkNotNull(remaining);
                        if (remaining.size() > i) {
                            List<Router> remainingRouters = this.routerList;
                            Intrinsics.checkNotNull(remainingRouters);
                            if (remainingRouters.get(i).isOnline()) {
                                int[] weights = this.linkWeights;
                                Intrinsics.checkNotNull(weights);
                                weights[i] = -1;
                            }
                        }
                    }
                    i++;
                }
            }
        }
    }

    // Builds the router-to-router RSSI matrix; Integer.MIN_VALUE marks a missing link
    private final int[][] buildAdjacencyMatrix() {
        // Returns null when routerList is empty; otherwise it returns an n×n matrix for n routers,
        // indexed like snList.
        if (this.routerList != null) {
            List<Router> allRouters = this.routerList;
            Intrinsics.checkNotNull(allRouters);
            if (allRouters.size() != 0) {
                List<Router> sizeSource = this.routerList;
                Intrinsics.checkNotNull(sizeSource);
                int size = sizeSource.size();
                int[][] matrix = new int[size][];
                for (int i = 0; i < size; i++) {
                    matrix[i] = new int[size];
                }
                // Every cell starts at the no-link marker, so the > comparison below always lets
                // the first real reading through.
                for (int row = 0; row < size; row++) {
                    for (int col = 0; col < size; col++) {
                        matrix[row][col] = Integer.MIN_VALUE;
                    }
                }
                List<Router> gatewaySource = this.routerList;
                Intrinsics.checkNotNull(gatewaySource);
                // If the gateway reports no neighbor list, or an empty one (below), every other
                // router is set offline on the caller's own Router objects. Only the gateway's
                // diagonal may then be set, so propagateLinks marks all members Integer.MIN_VALUE.
                if (gatewaySource.get(0).getNeighbors() == null) {
                    List<Router> fallbackRouters = this.routerList;
                    Intrinsics.checkNotNull(fallbackRouters);
                    int count = fallbackRouters.size();
                    for (int i = 1; i < count; i++) {
                        List<Router> memberRouters = this.routerList;
                        Intrinsics.checkNotNull(memberRouters);
                        memberRouters.get(i).setStatus("offline");
                    }
                    List<Router> gatewayCheck = this.routerList;
                    Intrinsics.checkNotNull(gatewayCheck);
                    if (gatewayCheck.get(0).isOnline()) {
                        matrix[0][0] = 0;
                    } else {
                        matrix[0][0] = Integer.MIN_VALUE;
                    }
                } else {
                    List<Router> neighborSource = this.routerList;
                    Intrinsics.checkNotNull(neighborSource);
                    List<NeighborNode> neighbors = neighborSource.get(0).getNeighbors();
                    Intrinsics.checkNotNull(neighbors);
                    if (neighbors.isEmpty()) {
                        List<Router> fallbackRouters = this.routerList;
                        Intrinsics.checkNotNull(fallbackRouters);
                        int count = fallbackRouters.size();
                        for (int i = 1; i < count; i++) {
                            List<Router> memberRouters = this.routerList;
                            Intrinsics.checkNotNull(memberRouters);
                            memberRouters.get(i).setStatus("offline");
                        }
                        List<Router> gatewayCheck = this.routerList;
                        Intrinsics.checkNotNull(gatewayCheck);
                        if (gatewayCheck.get(0).isOnline()) {
                            matrix[0][0] = 0;
                        } else {
                            matrix[0][0] = Integer.MIN_VALUE;
                        }
                    } else {
                        List<Router> scanRouters = this.routerList;
                        Intrinsics.checkNotNull(scanRouters);
                        int count = scanRouters.size();
                        // Rows are filled only from online routers. A reading is kept only when
                        // its serial is in snList and the target router is online.
                        for (int row = 0; row < count; row++) {
                            List<Router> rowRouters = this.routerList;
                            Intrinsics.checkNotNull(rowRouters);
                            Router router = rowRouters.get(row);
                            if (router.isOnline()) {
                                List<NeighborNode> rowNeighbors = router.getNeighbors();
                                if (rowNeighbors != null && !rowNeighbors.isEmpty()) {
                                    for (NeighborNode neighborNode : rowNeighbors) {
                                        ArrayList<String> sns = this.snList;
                                        Intrinsics.checkNotNull(sns);
                                        int col = sns.indexOf(neighborNode.getSn());
                                        // Each link is written in both directions and replaced
                                        // only by a stronger reading. Example: if A lists B at -72
                                        // and B lists A at -60, both cells end at -60 whichever
                                        // row is scanned first.
                                        if (col != -1 && neighborNode.getRssi() > matrix[row][col]) {
                                            List<Router> colRouters = this.routerList;
                                            Intrinsics.checkNotNull(colRouters);
                                            if (colRouters.get(col).isOnline()) {
                                                matrix[row][col] = neighborNode.getRssi();
                                                matrix[col][row] = neighborNode.getRssi();
                                            }
                                        }
                                    }
                                }
                                // The diagonal is 0 for an online router, even if a neighbor entry
                                // named the router itself.
                                matrix[row][row] = 0;
                            } else {
                                // An offline row is reset to the no-link marker. Its column is
                                // never written either, because links are stored only when both
                                // ends are online.
                                List<Router> offlineRow = this.routerList;
                                Intrinsics.checkNotNull(offlineRow);
                                int columns = offlineRow.size();
                                for (int col = 0; col < columns; col++) {
                                    matrix[row][col] = Integer.MIN_VALUE;
                                }
                            }
                        }
                    }
                }
                if (this.snList != null) {
                    ArrayList<String> snCheck = this.snList;
                    Intrinsics.checkNotNull(snCheck);
                    if (snCheck.size() > 0) {
                        // The map is rebuilt from scratch each time a matrix is built, so no
                        // serial from an earlier update survives it.
                        this.snToLinks.clear();
                        ArrayList<String> snSource = this.snList;
                        Intrinsics.checkNotNull(snSource);
                        int snCount = snSource.size();
                        for (int i = 0; i < snCount; i++) {
                            HashMap<String, int[]> links = this.snToLinks;
                            ArrayList<String> indexedSns = this.snList;
                            Intrinsics.checkNotNull(indexedSns);
                            String sn = indexedSns.get(i);
                            Intrinsics.checkNotNullExpressionValue(sn, "mSnArray!![index]");
                            // Stores the row array itself, not a copy.
                            links.put(sn, matrix[i]);
                        }
                    }
                }
                return matrix;
            }
        }
        return null;
    }

    /**
     * Clears and refills the three index-aligned lists. A gateway goes to the front and every
     * other router goes to the end, in input order. Each gateway is inserted at index 0, so with
     * several gateways the last one in the input ends up first. Example: input [A, G, B], with G
     * the gateway, gives [G, A, B].
     */
    private final void fillRouterLists(List<Router> list) {
        if (this.snList == null) {
            this.snList = new ArrayList<>();
        }
        ArrayList<String> sns = this.snList;
        Intrinsics.checkNotNull(sns);
        sns.clear();
        if (this.routers == null) {
            this.routers = new ArrayList<>();
        }
        ArrayList<Router> routerArray = this.routers;
        Intrinsics.checkNotNull(routerArray);
        routerArray.clear();
        if (this.routerList == null) {
            this.routerList = new ArrayList<>();
        }
        List<Router> orderedRouters = this.routerList;
        Intrinsics.checkNotNull(orderedRouters);
        orderedRouters.clear();
        for (Router router : list) {
            // Both branches map a null serial to an empty string so that snList stays aligned with
            // the router lists.
            String snValue = "";
            if (router.isGwRouter()) {
                ArrayList<String> snTarget = this.snList;
                Intrinsics.checkNotNull(snTarget);
                String routerSn = router.getSn();
                if (routerSn == null) {
                    routerSn = snValue;
                }
                snTarget.add(0, routerSn);
                ArrayList<Router> routerTarget = this.routers;
                Intrinsics.checkNotNull(routerTarget);
                routerTarget.add(0, router);
                List<Router> orderedTarget = this.routerList;
                Intrinsics.checkNotNull(orderedTarget);
                orderedTarget.add(0, router);
            } else {
                ArrayList<String> snTarget = this.snList;
                Intrinsics.checkNotNull(snTarget);
                String routerSn = router.getSn();
                if (routerSn != null) {
                    snValue = routerSn;
                }
                snTarget.add(snValue);
                ArrayList<Router> routerTarget = this.routers;
                Intrinsics.checkNotNull(routerTarget);
                routerTarget.add(router);
                List<Router> orderedTarget = this.routerList;
                Intrinsics.checkNotNull(orderedTarget);
                orderedTarget.add(router);
            }
        }
    }

    /**
     * Returns the internal array, not a copy; it is null before the first update that had routers.
     */
    public final int[] getLinkWeights() {
        return this.linkWeights;
    }

    /**
     * Returns the builder's own list, which the next update clears and refills.
     */
    public final ArrayList<Router> getRouters() {
        if (this.routers == null) {
            this.routers = new ArrayList<>();
        }
        ArrayList<Router> result = this.routers;
        Intrinsics.checkNotNull(result);
        return result;
    }

    public final List<Router> getRouterList() {
        if (this.routerList == null) {
            this.routerList = new ArrayList();
        }
        List<Router> result = this.routerList;
        Intrinsics.checkNotNull(result);
        return result;
    }

    public final ArrayList<String> getSnList() {
        if (this.snList == null) {
            this.snList = new ArrayList<>();
        }
        ArrayList<String> result = this.snList;
        Intrinsics.checkNotNull(result);
        return result;
    }

    /**
     * Ignores null or empty input, leaving the last topology and the counter unchanged. The input
     * size picks the path: more than 5 routers goes to notifyGateway, and 5 or fewer goes to
     * notifyTopology.
     */
    public final void updateRouters(List<Router> list) {
        if (list != null && !list.isEmpty()) {
            this.updateCount++;
            int size = list.size();
            setRouterList(list);
            if (size > 5) {
                notifyGateway();
            } else {
                notifyTopology();
            }
        }
    }

    /**
     * Reports the gateway first. Only when members exist does it copy each router's weight onto it
     * via setLinkWithGateway, gateway included, and then send the members.
     */
    public final void notifyGateway() {
        if (this.routerList != null) {
            List<Router> allRouters = this.routerList;
            Intrinsics.checkNotNull(allRouters);
            if (allRouters.size() != 0) {
                TopologyCallback topologyCallback = this.callback;
                int count = this.updateCount;
                List<Router> gatewayList = this.routerList;
                Intrinsics.checkNotNull(gatewayList);
                topologyCallback.onGatewaySelected(count, gatewayList.get(0));
                List<Router> sizeCheck = this.routerList;
                Intrinsics.checkNotNull(sizeCheck);
                if (sizeCheck.size() > 1) {
                    List<Router> members = this.routerList;
                    Intrinsics.checkNotNull(members);
                    for (Router router : members) {
                        ArrayList<String> sns = this.snList;
                        Intrinsics.checkNotNull(sns);
                        // A serial missing from snList gives -1, and that router keeps its
                        // previous link value.
                        int index = sns.indexOf(router.getSn() != null ? router.getSn() : "");
                        if (index >= 0) {
                            int[] weights = this.linkWeights;
                            Intrinsics.checkNotNull(weights);
                            router.setLinkWithGateway(weights[index]);
                        }
                    }
                    TopologyCallback listCallback = this.callback;
                    List<Router> sublistSource = this.routerList;
                    Intrinsics.checkNotNull(sublistSource);
                    List<Router> sizeSource = this.routerList;
                    Intrinsics.checkNotNull(sizeSource);
                    // subList is a view over routerList from index 1, that is, every router except
                    // the gateway; it is not a separate copy.
                    listCallback.onRouterListUpdated(sublistSource.subList(1, sizeSource.size()));
                }
            }
        }
    }

    /**
     * Sends nothing until linkWeights exists. The callback receives the builder's own lists, array
     * and map, which the next update clears and rebuilds.
     */
    public final void notifyTopology() {
        if (this.snList != null && this.linkWeights != null && this.routers != null) {
            TopologyCallback topologyCallback = this.callback;
            int count = this.updateCount;
            ArrayList<String> sns = this.snList;
            Intrinsics.checkNotNull(sns);
            int[] weights = this.linkWeights;
            Intrinsics.checkNotNull(weights);
            ArrayList<Router> routerArray = this.routers;
            Intrinsics.checkNotNull(routerArray);
            topologyCallback.onTopologyReady(count, sns, weights, routerArray, this.snToLinks);
        }
    }

    /**
     * The lists must be refilled before the matrix is built from them, and the walk needs that
     * matrix. Unlike updateRouters, this method neither counts the update nor notifies the
     * callback.
     */
    public final void setRouterList(List<Router> routerList) {
        Intrinsics.checkNotNullParameter(routerList, "routerList");
        fillRouterLists(routerList);
        propagateLinks(buildAdjacencyMatrix());
    }
}
