/*
 * Handles the cached mesh info loaded after a successful node-list fetch. If the fetched list has
 * more nodes than the cached one, the waiting activity is finished with success; otherwise the
 * next poll is queued 3000 ms later through the strategy's handler.
 */
package app.mesh.nodewait;

import android.os.Handler;

import com.dalratra.dalratra.activity.AddNodeWaitPopupActivity;
import com.dalratra.dalratra.model.response.MeshInfoResponse;
import com.dalratra.dalratra.model.response.NodesResponse;
import com.dalratra.dalratra.model.response.Router;

import java.util.List;

import app.filecache.ResultCallback;

public final class MeshInfoCallback implements ResultCallback<MeshInfoResponse> {
    final NodesResponse response;
    final MeshInfoPollStrategy strategy;

    MeshInfoCallback(NodesResponse nodesResponse, MeshInfoPollStrategy meshInfoPollStrategy) {
        this.response = nodesResponse;
        this.strategy = meshInfoPollStrategy;
    }

    @Override
    public void onResult(MeshInfoResponse meshInfoResponse) {
        int i;
        List<Router> nodesList;
        // A null result or null list counts as zero cached nodes, so any non-empty fetched list
        // then finishes the wait.
        if (meshInfoResponse == null || (nodesList = meshInfoResponse.getNodesList()) == null) {
            i = 0;
        } else {
            i = nodesList.size();
        }
        List<Router> nodesList2 = this.response.getNodesList();
        // More nodes than in the cached mesh info means the new node has joined
        if ((nodesList2 != null ? nodesList2.size() : 0) > i) {
            AddNodeWaitPopupActivity addNodeWaitPopupActivity = (AddNodeWaitPopupActivity) this.strategy.getActivity().get();
            if (addNodeWaitPopupActivity != null) {
                addNodeWaitPopupActivity.finishAddNode(true);
                return;
            }
            return;
        }
        // The handler is null after cancel, so a result arriving after cancellation queues
        // nothing.
        Handler pollHandler = MeshInfoPollStrategy.getPollHandler(this.strategy);
        if (pollHandler != null) {
            pollHandler.sendEmptyMessageDelayed(5, 3000);
        }
    }
}
