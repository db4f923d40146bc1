/*
 * Polls the server for the mesh's node list every 3 s after start and hands each result to
 * MeshInfoCallback, which compares it with the cached mesh info until it finishes the activity.
 * The main-thread PollHandler turns message 5 into a request, and a failed or non-growing poll
 * posts message 5 again. The loop therefore runs only while the handler field is non-null. The
 * request field lets only one request be pending, and the listener's cleanup clears it. cancel
 * removes queued messages, drops the handler and cancels the request.
 */
package app.mesh.nodewait;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.Request;
import com.dalratra.dalratra.activity.AddNodeWaitPopupActivity;
import com.dalratra.dalratra.model.response.NodesResponse;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;

import java.lang.ref.WeakReference;

import app.manager.CacheFiles;

import kotlin.jvm.internal.Intrinsics;

public final class MeshInfoPollStrategy extends AddNodeWaitStrategy {
    /**
     * Null before start and after cancel; callbacks read it through getPollHandler and skip
     * rescheduling when it is null.
     */
    private PollHandler handler;
    private Request<?> request;

    public static final class PollHandler extends Handler {
        /**
         * Weak, so a queued message does not keep the strategy reachable; a cleared reference
         * turns the message into a no-op.
         */
        private final WeakReference<MeshInfoPollStrategy> strategyRef;

        public PollHandler(MeshInfoPollStrategy meshInfoPollStrategy) {
            super(Looper.getMainLooper());
            Intrinsics.checkNotNullParameter(meshInfoPollStrategy, "strategy");
            this.strategyRef = new WeakReference<>(meshInfoPollStrategy);
        }

        @Override
        public void handleMessage(Message message) {
            Intrinsics.checkNotNullParameter(message, "msg");
            super.handleMessage(message);
            if (message.what == 5) {
                MeshInfoPollStrategy meshInfoPollStrategy = (MeshInfoPollStrategy) this.strategyRef.get();
                if (meshInfoPollStrategy != null) {
                    MeshInfoPollStrategy.pollMeshInfo(meshInfoPollStrategy);
                }
            }
        }
    }

    /**
     * Static accessors through which MeshInfoCallback and the listener reach the private handler
     * and request.
     */
    public static final PollHandler getPollHandler(MeshInfoPollStrategy strategy) {
        return strategy.handler;
    }

    public static final void pollMeshInfo(MeshInfoPollStrategy strategy) {
        strategy.requestMeshInfo();
    }

    public static final void setPendingRequest(MeshInfoPollStrategy strategy, Request pendingRequest) {
        strategy.request = pendingRequest;
    }

    private final void requestMeshInfo() {
        // A call while a request is pending does nothing, so overlapping timer messages cannot
        // start parallel requests.
        if (this.request == null) {
            Server companion = Server.Companion.getInstance();
            AddNodeWaitPopupActivity addNodeWaitPopupActivity = (AddNodeWaitPopupActivity) getActivity().get();
            // If the activity is gone, the mesh id is null and the listener gets a null activity,
            // yet the request is still sent.
            String meshId = addNodeWaitPopupActivity != null ? addNodeWaitPopupActivity.getMeshId() : null;
            AddNodeWaitPopupActivity addNodeWaitPopupActivity2 = (AddNodeWaitPopupActivity) getActivity().get();
            this.request = companion.meshNodeGet(false, meshId, null, null, null,
                    new DefaultAuthVolleyListener<NodesResponse>(addNodeWaitPopupActivity2, false, 2, null) {
                @Override
                public void onSuccess(NodesResponse response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                    // Compare the fetched node list with the cached mesh info
                    CacheFiles.INSTANCE.load((Context) MeshInfoPollStrategy.this.getActivity().get(), "mesh info",
                            new MeshInfoCallback(response, MeshInfoPollStrategy.this));
                }

                @Override
                public void cleanup() {
                    super.cleanup();
                    // Clearing the pending request lets the next poll message send again.
                    MeshInfoPollStrategy.setPendingRequest(MeshInfoPollStrategy.this, null);
                }

                @Override
                public void onFailure(ErrorPrompt errorPrompt) {
                    Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
                    Handler pollHandler = MeshInfoPollStrategy.getPollHandler(MeshInfoPollStrategy.this);
                    if (pollHandler != null) {
                        pollHandler.sendEmptyMessageDelayed(5, 3000);
                    }
                }
            });
        }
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
        this.request = null;
    }

    @Override
    public void start() {
        // Builds a new handler and queues the first poll 3000 ms later; no request is sent
        // immediately.
        this.handler = new PollHandler(this);
        Handler handler2 = this.handler;
        if (handler2 != null) {
            handler2.sendEmptyMessageDelayed(5, 3000);
        }
    }

    public MeshInfoPollStrategy(AddNodeWaitPopupActivity addNodeWaitPopupActivity) {
        super(addNodeWaitPopupActivity);
        Intrinsics.checkNotNullParameter(addNodeWaitPopupActivity, "activity");
    }
}
