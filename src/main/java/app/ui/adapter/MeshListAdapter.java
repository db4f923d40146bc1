/*
 * Backs a dropdown list of meshes: each row shows the mesh SSID, plus a check image on the mesh
 * whose id equals selectedMeshId. getView hands every row to bindDropdownView, which reuses the
 * recycled row view when one is given and stores the mesh object as that view's tag. updateData
 * swaps the list and the selected id together and asks the list to redraw. The mesh list may be
 * null at construction, but getCount, getItem and binding throw on a null list, so a list has to
 * be set before the adapter is shown.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalratra.dalratra.model.response.MeshBriefInfoResponse;
import com.realnett.wifi.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MeshListAdapter extends BaseAdapter {
    private final Context context;
    private List<MeshBriefInfoResponse> meshes;
    private final ListView listView;
    private String selectedMeshId;

    public MeshListAdapter(Context mContext, List<MeshBriefInfoResponse> meshes2, String selectedMeshId2, ListView mListView) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(mListView, "mListView");
        this.context = mContext;
        this.meshes = meshes2;
        this.listView = mListView;
        // Without an explicit selection, the first mesh counts as selected
        selectedMeshId2 = (selectedMeshId2 != null || meshes2 == null) ? selectedMeshId2 : !meshes2.isEmpty() ? meshes2.get(0).getMeshId() : selectedMeshId2;
        this.selectedMeshId = selectedMeshId2;
    }

    private final View bindDropdownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.dalratra_spinner_dropdown_cell, parent, false);
            Intrinsics.checkNotNullExpressionValue(convertView, "from(mContext).inflate(R\u2026down_cell, parent, false)");
        }

        List<MeshBriefInfoResponse> list = this.meshes;
        Intrinsics.checkNotNull(list);
        MeshBriefInfoResponse mesh = list.get(position);
        View findViewById = convertView.findViewById(R.id.image_selected);

        boolean visible = false;
        String str = this.selectedMeshId;
        // The null test keeps a mesh with a null id from matching when nothing is selected.
        if (str != null && Intrinsics.areEqual(str, mesh.getMeshId())) {
            visible = true;
        }
        // INVISIBLE rather than GONE keeps the image's space, so the row layout does not shift
        // between checked and unchecked rows.
        findViewById.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        TextView mainText = convertView.findViewById(R.id.text_main);
        String ssid = mesh.getSsid();
        // A mesh without an SSID shows empty text, which also overwrites any text left on a
        // recycled row.
        if (ssid == null) {
            ssid = "";
        }
        mainText.setText(ssid);
        // The tag carries the bound mesh, so code holding only the row view can still reach its
        // data.
        convertView.setTag(mesh);
        return convertView;
    }

    public final void updateData(List<MeshBriefInfoResponse> meshes2, String selectedMeshId2) {
        this.meshes = meshes2;
        this.selectedMeshId = selectedMeshId2;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        List<MeshBriefInfoResponse> list = this.meshes;
        Intrinsics.checkNotNull(list);
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        List<MeshBriefInfoResponse> list = this.meshes;
        Intrinsics.checkNotNull(list);
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow a mesh when the list changes.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return bindDropdownView(position, convertView, parent);
    }
}
