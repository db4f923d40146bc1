/*
 * Waits for a new node by asking the server every 3 s whether the node is in the mesh, and
 * finishes the activity once the answer's status is true. start queues message 5 on a main-thread
 * PollHandler, which calls checkMembership; a false status or a failure queues the next message,
 * so polling repeats until success or cancel. The request body combines the activity's mesh id
 * with its scanned node description. Only one request is pending at a time: the request field
 * tracks it and the listener's cleanup clears it.
 */
package app.mesh.nodewait;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.Request;
import com.dalratra.dalratra.activity.AddNodeWaitPopupActivity;
import com.dalratra.dalratra.model.response.BoolStatusResponse;
import com.dalratra.dalratra.model.response.BooleanResponse;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class NodeInMeshPollStrategy extends AddNodeWaitStrategy {
    /**
     * Null before start and after cancel; replies that arrive after cancel see null and stop the
     * loop.
     */
    private PollHandler handler;
    private Request<?> request;

    private static final class PollHandler extends Handler {
        /**
         * Weak, so queued messages do not keep the strategy reachable; when the reference is
         * cleared, the message does nothing.
         */
        private final WeakReference<NodeInMeshPollStrategy> strategyRef;

        public PollHandler(NodeInMeshPollStrategy nodeInMeshPollStrategy) {
            super(Looper.getMainLooper());
            Intrinsics.checkNotNullParameter(nodeInMeshPollStrategy, "strategy");
            this.strategyRef = new WeakReference<>(nodeInMeshPollStrategy);
        }

        @Override
        public void handleMessage(Message message) {
            Intrinsics.checkNotNullParameter(message, "msg");
            super.handleMessage(message);
            if (message.what == 5) {
                NodeInMeshPollStrategy nodeInMeshPollStrategy = (NodeInMeshPollStrategy) this.strategyRef.get();
                if (nodeInMeshPollStrategy != null) {
                    nodeInMeshPollStrategy.checkMembership();
                }
            }
        }
    }

    public static final PollHandler getPollHandler(NodeInMeshPollStrategy strategy) {
        return strategy.handler;
    }

    public static final void setPendingRequest(NodeInMeshPollStrategy strategy, Request pendingRequest) {
        strategy.request = pendingRequest;
    }

    /**
     * Builds {"mesh_id": ..., "node": {...}}, where node is the activity's scan model parsed as
     * JSON. node is left out when the activity or model is null. If the model is not valid JSON,
     * the trace is printed and the object built so far is returned, still holding mesh_id.
     */
    private final String buildRequestJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            AddNodeWaitPopupActivity addNodeWaitPopupActivity = (AddNodeWaitPopupActivity) getActivity().get();
            jSONObject.put("mesh_id", addNodeWaitPopupActivity != null ? addNodeWaitPopupActivity.getMeshId() : null);
            AddNodeWaitPopupActivity addNodeWaitPopupActivity2 = (AddNodeWaitPopupActivity) getActivity().get();
            if (addNodeWaitPopupActivity2 != null) {
                String scanModel = addNodeWaitPopupActivity2.getMeshNodeScanModel();
                if (scanModel != null) {
                    jSONObject.put("node", new JSONObject(scanModel));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jSONObject2 = jSONObject.toString();
        Intrinsics.checkNotNullExpressionValue(jSONObject2, "obj.toString()");
        return jSONObject2;
    }

    @Override
    public void cancel() {
        Handler handler2 = this.handler;
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
        Handler handler3 = this.handler;
        if (handler3 != null) {
            handler3.removeMessages(5);
        }
        this.handler = null;
        Request<?> request2 = this.request;
        if (request2 != null) {
            request2.cancel();
        }
    }

    @Override
    public void start() {
        // The handler is created only once, so a second start reuses it and queues another message
        // next to any that are already pending.
        if (this.handler == null) {
            this.handler = new PollHandler(this);
        }
        Handler handler2 = this.handler;
        if (handler2 != null) {
            handler2.sendEmptyMessageDelayed(5, 3000);
        }
    }

    /**
     * Sends only when no request is pending; a call during a pending request is dropped, and that
     * request's reply decides the next step.
     */
    public final void checkMembership() {
        if (this.request == null) {
            Server companion = Server.Companion.getInstance();
            String buildRequestJson = buildRequestJson();
            AddNodeWaitPopupActivity addNodeWaitPopupActivity = (AddNodeWaitPopupActivity) getActivity().get();
            this.request = companion.meshNodeIsInMesh(buildRequestJson,
                    new DefaultAuthVolleyListener<BooleanResponse>(addNodeWaitPopupActivity, false, 2, null) {
                @Override
                public void onSuccess(BooleanResponse response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                    BoolStatusResponse statusResponse = response.getStatusResponse();
                    // Only an explicit TRUE status counts as joined; a missing status object or a
                    // null or false status keeps polling.
                    if (statusResponse != null ? Intrinsics.areEqual(statusResponse.getStatus(), Boolean.TRUE) : false) {
                        AddNodeWaitPopupActivity activity = (AddNodeWaitPopupActivity) NodeInMeshPollStrategy.this.getActivity().get();
                        if (activity != null) {
                            activity.finishAddNode(true);
                        }
                    } else {
                        Handler pollHandler = NodeInMeshPollStrategy.getPollHandler(NodeInMeshPollStrategy.this);
                        if (pollHandler != null) {
                            pollHandler.sendEmptyMessageDelayed(5, 3000);
                        }
                    }
                }

                @Override
                public void cleanup() {
                    // Clearing the pending request lets the next message 5 send a fresh check.
                    NodeInMeshPollStrategy.setPendingRequest(NodeInMeshPollStrategy.this, null);
                }

                @Override
                public void onFailure(ErrorPrompt errorPrompt) {
                    Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
                    // Failures retry on the same 3000 ms schedule, so an error alone never ends
                    // the wait while the handler exists.
                    Handler pollHandler = NodeInMeshPollStrategy.getPollHandler(NodeInMeshPollStrategy.this);
                    if (pollHandler != null) {
                        pollHandler.sendEmptyMessageDelayed(5, 3000);
                    }
                }
            });
        }
    }

    public NodeInMeshPollStrategy(AddNodeWaitPopupActivity addNodeWaitPopupActivity) {
        super(addNodeWaitPopupActivity);
        Intrinsics.checkNotNullParameter(addNodeWaitPopupActivity, "activity");
    }
}
