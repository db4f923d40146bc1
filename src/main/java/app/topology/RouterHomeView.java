/*
 * Declares what a router home screen must offer the code that drives it: its Context, offline,
 * refresh, WAN and loading states, mesh detail and summaries, a top prompt and WAN statistics. The
 * nested defaults class gives showTopPrompt a default-argument call path.
 */
package app.topology;

import android.content.Context;

import com.dalratra.dalratra.model.response.MeshBriefInfoResponse;
import com.dalratra.dalratra.model.response.MeshInfoResponse;
import com.dalratra.dalratra.model.response.MeshInfoWanStats;

import java.util.List;

public interface RouterHomeView {
    Context getContext();

    void setOffline(boolean offline);

    void setRefreshing(boolean refreshing);

    void setWanVisible(boolean visible);

    void showLoading();

    void hideLoading();

    void showMeshDetail(boolean visible, MeshInfoResponse meshInfoResponse, boolean refreshed);

    void showMeshInfo(boolean visible, List<MeshBriefInfoResponse> meshList, String primaryText, String secondaryText);

    void showTopPrompt(boolean show, boolean warning, Integer messageId);

    void showWanStats(MeshInfoWanStats meshInfoWanStats);

    // Default-argument helper for showTopPrompt: mask bit 4 leaves the Integer argument out, which then becomes null
    public static final class RouterHomeViewDefaults {
        /**
         * Any non-null superCall throws before the view is touched. Any mask with bit 4 set drops
         * the message: mask 5 with messageId 7 still reaches the view as showTopPrompt(show,
         * warning, null).
         */
        public static void showTopPrompt(RouterHomeView view, boolean show, boolean warning, Integer messageId, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showTopPrompt");
            }
            if ((mask & 4) != 0) {
                messageId = null;
            }
            view.showTopPrompt(show, warning, messageId);
        }
    }
}
