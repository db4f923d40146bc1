/*
 * Builds in code a labelled enable switch above two number fields for the VLAN id and priority;
 * the fields show only while the switch is on. setData fills the form from the first VLAN of a
 * list and keeps its ports and bridge flag, which getVlanJson writes back with the edited id,
 * priority and switch state. The view listens to its own switch, and each switch change or text
 * edit reports the current id text to the listener. isComplete checks the ranges.
 */
package com.dalratra.dalratra.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalratra.dalratra.model.response.VLAN;
import com.dalratra.dalratra.model.response.VLANPort;
import com.realnett.wifi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The VLAN part of the WAN settings: an enable switch, the VLAN id (1-4094) and the priority
 * (0-7). The ports and bridge flag of the router's first VLAN are kept as they are.
 */
public class VlanView extends LinearLayout implements SlideSwitch.SlideListener {
    /** Told when the VLAN input changes, and whether the host's last field should offer Next. */
    public interface OnVlanChangeListener {
        void onVlanChanged(String vlanId);

        void onEnterActionChanged(boolean isNext);
    }

    private final SlideSwitch enableSwitch;
    private final EditText idEditText;
    private final EditText priorityEditText;
    private ArrayList<VLANPort> ports = new ArrayList<>();
    private boolean isBridge;
    private OnVlanChangeListener mOnVlanChangeListener;

    public VlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        TextView label = new TextView(context);
        label.setText(R.string.vlan_label);
        row.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        enableSwitch = new SlideSwitch(context);
        enableSwitch.setSlideListener(this);
        row.addView(enableSwitch);
        addView(row);
        // Both fields are built before showFields runs, since it touches both.
        idEditText = addNumberField(context, R.string.vlan_id_hint);
        priorityEditText = addNumberField(context, R.string.vlan_priority_hint);
        showFields(false);
    }

    private EditText addNumberField(Context context, int hint) {
        EditText field = new EditText(context);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        field.setHint(hint);
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each field's watcher reports the id text, so a priority edit also reports the
                // id.
                if (mOnVlanChangeListener != null) mOnVlanChangeListener.onVlanChanged(idEditText.getText().toString());
            }
        });
        addView(field);
        return field;
    }

    private void showFields(boolean enabled) {
        idEditText.setVisibility(enabled ? VISIBLE : GONE);
        priorityEditText.setVisibility(enabled ? VISIBLE : GONE);
        // With no listener yet, as during the constructor, only the visibility changes; setting
        // the listener later does not replay these calls.
        if (mOnVlanChangeListener != null) {
            // isNext is true while the fields show, so the host's last field can offer Next toward
            // them.
            mOnVlanChangeListener.onEnterActionChanged(enabled);
            mOnVlanChangeListener.onVlanChanged(idEditText.getText().toString());
        }
    }

    /** Shows the router's first VLAN, or a disabled one when there is none. */
    public void setData(ArrayList<VLAN> vlans) {
        // A null or empty list turns the switch off and leaves the fields, ports and bridge flag
        // as they were.
        VLAN vlan = vlans == null || vlans.isEmpty() ? null : vlans.get(0);
        if (vlan != null) {
            idEditText.setText(String.valueOf(vlan.getId()));
            priorityEditText.setText(String.valueOf(vlan.getPriority()));
            ports = vlan.getPorts();
            isBridge = vlan.isBridge();
        }
        // setState does not call open or close, so the fields are shown or hidden explicitly on
        // the next line.
        enableSwitch.setState(vlan != null && vlan.getEnabled());
        showFields(enableSwitch.getState());
    }

    public OnVlanChangeListener getMOnVlanChangeListener() {
        return mOnVlanChangeListener;
    }

    public void setMOnVlanChangeListener(OnVlanChangeListener listener) {
        this.mOnVlanChangeListener = listener;
    }

    @Override
    public void open(View v) {
        showFields(true);
    }

    @Override
    public void close(View v) {
        showFields(false);
    }

    private static int number(EditText field) {
        try {
            return Integer.parseInt(field.getText().toString());
        } catch (NumberFormatException e) {
            // Empty, non-numeric or beyond-int text gives -1, which fails every range check.
            return -1;
        }
    }

    /** True when disabled, or when the id and priority are in range. */
    public boolean isComplete() {
        if (!enableSwitch.getState()) return true;
        int id = number(idEditText);
        int priority = number(priorityEditText);
        // For example, id 100 with priority 3 passes; id 0, id 4095 or priority 8 fails.
        return id >= 1 && id <= 4094 && priority >= 0 && priority <= 7;
    }

    public boolean isVlanValid() {
        return isComplete();
    }

    /** Like isComplete, and toasts what is wrong. */
    public boolean validate(Activity activity) {
        if (isComplete()) return true;
        Toast.makeText(activity, R.string.vlan_invalid, Toast.LENGTH_SHORT).show();
        return false;
    }

    /** The VLAN list to send: the edited VLAN, or an empty list while disabled and unset. */
    public JSONArray getVlanJson(Context context) {
        JSONArray array = new JSONArray();
        boolean enabled = enableSwitch.getState();
        // Off with no id typed sends an empty list; off with an id typed sends that VLAN with
        // enabled false.
        if (!enabled && idEditText.getText().length() == 0) return array;
        try {
            JSONObject vlan = new JSONObject();
            // A -1 from unparsable text is written as 0; range checks are left to isComplete.
            vlan.put("id", Math.max(number(idEditText), 0));
            vlan.put("enabled", enabled);
            // Gson turns the kept port objects into JSON text, which is parsed again so they nest
            // as an array rather than as a string.
            vlan.put("ports", new JSONArray(new Gson().toJson(ports)));
            vlan.put("priority", Math.max(number(priorityEditText), 0));
            vlan.put("is_bridged", isBridge);
            array.put(vlan);
        } catch (JSONException e) {
            // Wraps the checked JSONException as unchecked, so the method needs no throws clause.
            throw new IllegalStateException(e);
        }
        return array;
    }

    /** VlanView starts no screens of its own, so there is no result to take. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
