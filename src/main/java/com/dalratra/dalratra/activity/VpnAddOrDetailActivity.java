/*
 * Lets the user create a VPN entry, or view and edit an existing one, for the mesh that
 * UtilsManager reports as shown, and sends it to the server. onCreate binds the views, parses an
 * optional VPN from the "extraVpnJson" extra into the vpn field, and calls fillFields to fill the
 * form and show the rows that suit its protocol. Every text change and switch slide calls
 * updateSaveButton, which enables the save view only when hasInvalidInput returns false. Tapping
 * save runs submitForm: the length checks, then updateVpn when vpn is set or addVpn when it is
 * null. Both post the JSON from buildRequestJson and finish on success. The protocol is picked in
 * VpnProtocolPopupActivity, started with request code 22 and read back in onActivityResult.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.dalratra.dalratra.model.GsonUtils;
import com.dalratra.dalratra.model.response.OpenVPN;
import com.dalratra.dalratra.model.response.VPN;
import com.dalratra.dalratra.net.BaseRequest;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.Server;
import com.dalratra.dalratra.view.SlideSwitch;
import com.realnett.wifi.R;

import kotlin.text.StringsKt;

import app.manager.UtilsManager;

import app.util2.NetworkUtils;

import app.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class VpnAddOrDetailActivity extends BaseTitleActivity implements SlideSwitch.SlideListener {

  public Map<Integer, View> viewCache = new LinkedHashMap<>();

  private EditText mVpnNameEditView;

  private TextView mProtocolTextView;

  private EditText mServerEditText;

  private TextView mSaveTextView;

  /**
   * Parsed from the launching intent in onCreate and never replaced afterwards; null means the
   * screen is adding a new entry. It also supplies the OpenVPN config and the stored credentials
   * that buildRequestJson sends for the openvpn protocol.
   */
  private VPN vpn;

  /**
   * Pending add call. While it is non-null a second add is not sent. The listener's cleanup and
   * onStop set it back to null.
   */
  private BaseRequest<?> addRequest;

  /**
   * Pending update call, guarded and cleared the same way as addRequest.
   */
  private BaseRequest<?>  updateRequest;

  private EditText mUsernameEditView;

  private EditText mPasswordEditView;

  private ImageView mEyeView;

  private TextView mPasswordTitleTextView;

  private TextView mOpenVPNDescriptionTextView;

  /**
   * Their states are sent as the "mppe" and "mppc" flags of the pptp object. This activity is
   * their slide listener, so each slide runs updateSaveButton.
   */
  private SlideSwitch mMppeSwitch;
  private SlideSwitch mMppcSwitch;

  /**
   * Rows that fillFields and onActivityResult show for L2TP and PPTP and hide for OpenVPN.
   */
  private Group mProtocalGroup;
  /**
   * MPPE/MPPC switch rows. They are visible only for PPTP and for a new entry, which starts on the
   * same label as PPTP.
   */
  private Group mMppeMppcGroup;

  /**
   * Shows the loading popup on the save view before the pending check. It then posts meshVPNAdd
   * with a body built for a new entry, which carries no "id" key.
   */
  private void addVpn() {
    TextView tv = mSaveTextView;
    showLoadingPopup(tv);
    if (addRequest != null) {
      return;
    }
    addRequest = (BaseRequest<?>) Server.Companion.getInstance().meshVPNAdd(buildRequestJson(true),
        new DefaultAuthVolleyListener<String>(this, false, 2, null) {
          @Override
          public void onSuccess(String response) {
            VpnAddOrDetailActivity.this.finish();
          }

          @Override
          public void cleanup() {
            // Dismisses the popup and clears addRequest, so a later tap on save can send a new
            // add.
            super.cleanup();
            VpnAddOrDetailActivity.this.dismissLoadingPopup();
            addRequest = null;
          }
        });
  }

  /**
   * Builds the request body as a JSON string. It always holds mesh_id, the trimmed name and the
   * protocol, which is the trimmed label text lowercased, plus "id" when newVpn is false. The rest
   * depends on the label. For "openvpn" it sends the stored OpenVPN config and the stored
   * credentials. For any other label it sends the server, username and password typed in the form,
   * with a pptp object added only for "pptp".
   */
  private String buildRequestJson(boolean newVpn) {
    JSONObject obj = new JSONObject();
    JSONObject pptpObj = new JSONObject();


    String shownMeshId = UtilsManager.Companion.getInstance(this).getShownMeshId();
    try {
      obj.put("mesh_id", shownMeshId);
      if (!newVpn) {
        // Only updates send an id. With vpn null it falls back to an empty string.
        obj.put("id", vpn == null ? "" : vpn.getId());
      }
      EditText editText = mVpnNameEditView;
      // Each loop below strips characters up to ' ' from both ends of the text.
      CharSequence name = editText.getText().toString();
      int nameEnd = name.length() - 1;
      int nameStart = 0;
      boolean nameStartFound = false;
      while (nameStart <= nameEnd) {
        boolean isSpace = name.charAt(!nameStartFound ? nameStart : nameEnd) <= ' ';
        if (!nameStartFound) {
          if (!isSpace) {
            nameStartFound = true;
          } else {
            nameStart++;
          }
        } else if (!isSpace) {
          break;
        } else {
          nameEnd--;
        }
      }
      // Example: "  Home  " has length 8. nameStart moves past the two leading spaces to 2, and
      // nameEnd drops from 7 to 5, so "Home" is sent. A blank or empty field ends with nameStart
      // past nameEnd and yields "".
      obj.put("name", name.subSequence(nameStart, nameEnd + 1).toString());
      CharSequence protocolText = mProtocolTextView.getText().toString();
      int textEnd = protocolText.length() - 1;
      int textStart = 0;
      boolean textStartFound = false;
      while (textStart <= textEnd) {
        boolean isSpace = protocolText.charAt(!textStartFound ? textStart : textEnd) <= ' ';
        if (!textStartFound) {
          if (!isSpace) {
            textStartFound = true;
          } else {
            textStart++;
          }
        } else if (!isSpace) {
          break;
        } else {
          textEnd--;
        }
      }
      String trimmedProtocol = protocolText.subSequence(textStart, textEnd + 1).toString();
      // The lowercase conversion follows the device's default locale, not a fixed one.
      Locale locale = Locale.getDefault();
      String lowerCase = trimmedProtocol.toLowerCase(locale);
      obj.put("protocol", lowerCase);
      CharSequence protocol = mProtocolTextView.getText().toString();
      int protocolEnd = protocol.length() - 1;
      int protocolStart = 0;
      boolean protocolStartFound = false;
      while (protocolStart <= protocolEnd) {
        boolean isSpace = protocol.charAt(!protocolStartFound ? protocolStart : protocolEnd) <= ' ';
        if (!protocolStartFound) {
          if (!isSpace) {
            protocolStartFound = true;
          } else {
            protocolStart++;
          }
        } else if (!isSpace) {
          break;
        } else {
          protocolEnd--;
        }
      }

      // The openvpn check compares the trimmed label text with the literal ignoring case, so it
      // depends on what the protocol view shows.
      if (StringsKt.equals("openvpn",  ( protocol.subSequence(protocolStart, protocolEnd + 1).toString()), true)){

        if (vpn != null){
          // Serialises the stored OpenVPN object with Gson and re-parses it so it nests as a JSON
          // object. When vpn is null, the body has no "openvpn" key.
          obj.put("openvpn",new JSONObject(GsonUtils.INSTANCE.gson().toJson(vpn.getOpenVPN())));
        }
        // Username and password come from the stored entry, not from the form fields. Both are
        // sent only when the stored username is non-empty.
        if (!TextUtils.isEmpty(vpn!=null?vpn.getUsername():null)){
          obj.put("username",vpn!=null?vpn.getUsername():null);
          obj.put("password", vpn!=null?vpn.getPassword():null);
        }
      }else {
        EditText editText2 = mServerEditText;
        CharSequence server = editText2.getText().toString();
        int serverEnd = server.length() - 1;
        int serverStart = 0;
        boolean serverStartFound = false;
        while (serverStart <= serverEnd) {
          boolean isSpace = server.charAt(!serverStartFound ? serverStart : serverEnd) <= ' ';
          if (!serverStartFound) {
            if (!isSpace) {
              serverStartFound = true;
            } else {
              serverStart++;
            }
          } else if (!isSpace) {
            break;
          } else {
            serverEnd--;
          }
        }
        obj.put("server", server.subSequence(serverStart, serverEnd + 1).toString());
        EditText editText3 = mUsernameEditView;
        CharSequence username = editText3.getText().toString();
        int usernameEnd = username.length() - 1;
        int usernameStart = 0;
        boolean usernameStartFound = false;
        while (usernameStart <= usernameEnd) {
          boolean isSpace = username.charAt(!usernameStartFound ? usernameStart : usernameEnd) <= ' ';
          if (!usernameStartFound) {
            if (!isSpace) {
              usernameStartFound = true;
            } else {
              usernameStart++;
            }
          } else if (!isSpace) {
            break;
          } else {
            usernameEnd--;
          }
        }
        obj.put("username", username.subSequence(usernameStart, usernameEnd + 1).toString());
        EditText editText4 = mPasswordEditView;
        // The password is sent untrimmed, and it is left out of the body when it is blank.
        if (!StringUtils.isBlank(editText4.getText().toString())) {
          EditText editText5 = mPasswordEditView;
          obj.put("password", editText5.getText().toString());
        }
        CharSequence pp = mProtocolTextView.getText().toString();
        int ppEnd = pp.length() - 1;
        int ppStart = 0;
        boolean ppStartFound = false;
        while (ppStart <= ppEnd) {
          boolean isSpace = pp.charAt(!ppStartFound ? ppStart : ppEnd) <= ' ';
          if (!ppStartFound) {
            if (!isSpace) {
              ppStartFound = true;
            } else {
              ppStart++;
            }
          } else if (!isSpace) {
            break;
          } else {
            ppEnd--;
          }
        }
        // The pptp object is added only when the label equals "pptp" ignoring case. For any other
        // non-openvpn label the switch states are not sent.
        if (StringsKt.equals("pptp",  ( pp.subSequence(ppStart, ppEnd + 1).toString()), true)){
          pptpObj.put("mppe",mMppeSwitch.getState());
          pptpObj.put("mppc",mMppcSwitch.getState());
          obj.put("pptp",pptpObj);
        }
      }
    } catch (JSONException e) {
      // Any failing put is only logged, and the object built up to that point is still returned.
      e.printStackTrace();
    }
    String json = obj.toString();
    return json;
  }

  /**
   * Copies the stored entry into the form, then replaces the raw protocol text with the display
   * label for l2tp, pptp or openvpn. It also sets row visibility and the name field's IME action.
   * A protocol that matches none of the three keeps its raw text and the layout's default
   * visibility. With no entry the form starts on the trans0414 label with both row groups visible,
   * like PPTP.
   */
  private void fillFields() {
    if (vpn != null) {
      EditText editText = mVpnNameEditView;
      editText.setText(vpn.getName());
      mProtocolTextView.setText(vpn.getProtocol());
      EditText editText2 = mServerEditText;
      editText2.setText(vpn.getServer());
      EditText editText3 = mUsernameEditView;
      editText3.setText(vpn.getUsername());
      EditText editText4 = mPasswordEditView;
      editText4.setText(vpn.getPassword());
      if (StringsKt.equals("l2tp",vpn.getProtocol(),true)){
        mProtocalGroup.setVisibility(View.VISIBLE);
        mMppeMppcGroup.setVisibility(View.GONE);
        mProtocolTextView.setText(getString(R.string.trans0415));
        mOpenVPNDescriptionTextView.setVisibility(View.GONE);
        mVpnNameEditView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
      }else if (StringsKt.equals("pptp",vpn.getProtocol(),true)){
        mProtocalGroup.setVisibility(View.VISIBLE);
        mMppeMppcGroup.setVisibility(View.VISIBLE);
        mProtocolTextView.setText(getString(R.string.trans0414));
        mVpnNameEditView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        if (vpn.getPptp()!=null){
          // Switch states are restored only when the stored entry has a pptp object. Otherwise the
          // switches keep their layout state.
          mMppcSwitch.setState(vpn.getPptp().isMppc());
          mMppeSwitch.setState(vpn.getPptp().isMPPE());
        }
        mOpenVPNDescriptionTextView.setVisibility(View.GONE);
      }else if (StringsKt.equals("openvpn",vpn.getProtocol(),true)){
        mProtocalGroup.setVisibility(View.GONE);
        mMppeMppcGroup.setVisibility(View.GONE);
        mProtocolTextView.setText(getString(R.string.openvpn));
        // OpenVPN hides the server and credential rows, so the name field finishes input instead
        // of moving on.
        mVpnNameEditView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mOpenVPNDescriptionTextView.setVisibility(View.VISIBLE);
      }

      // The text watchers run updateSaveButton during the setText calls above. This line comes
      // after them, so an existing entry starts with save enabled whatever hasInvalidInput
      // returns.
      mSaveTextView.setEnabled(true);
    } else {
      mSaveTextView.setEnabled(false);
      mProtocolTextView.setText(getString(R.string.trans0414));
      mProtocalGroup.setVisibility(View.VISIBLE);
      mMppeMppcGroup.setVisibility(View.VISIBLE);
      mOpenVPNDescriptionTextView.setVisibility(View.GONE);
      mVpnNameEditView.setImeOptions(EditorInfo.IME_ACTION_NEXT);

    }
    // The password title is built from two string resources joined by a space.
    mPasswordTitleTextView.setText(getText(R.string.trans0003)+" "+getText(R.string.trans0411));
  }

  /**
   * Returns true when the save view should be disabled. It trims the name, the protocol label, the
   * server and the username. The password is never checked here.
   */
  private boolean hasInvalidInput() {
    EditText editText = mVpnNameEditView;
    CharSequence name = editText.getText().toString();
    int nameEnd = name.length() - 1;
    int nameStart = 0;
    boolean nameStartFound = false;
    String trimmedName;
    String trimmedProtocol;
    String trimmedServer;
    String trimmedUsername;
    while (nameStart <= nameEnd) {
      boolean isSpace = name.charAt(!nameStartFound ? nameStart : nameEnd) <= ' ';
      if (!nameStartFound) {
        if (!isSpace) {
          nameStartFound = true;
        } else {
          nameStart++;
        }
      } else if (!isSpace) {
        break;
      } else {
        nameEnd--;
      }
    }
    trimmedName = name.subSequence(nameStart, nameEnd + 1).toString();
    String protocolText = mProtocolTextView.getText().toString();
    int protocolEnd = protocolText.length() - 1;
    int protocolStart = 0;
    boolean protocolStartFound = false;
    while (protocolStart <= protocolEnd) {
      boolean isSpace = protocolText.charAt(!protocolStartFound ? protocolStart : protocolEnd) <= ' ';
      if (!protocolStartFound) {
        if (!isSpace) {
          protocolStartFound = true;
        } else {
          protocolStart++;
        }
      } else if (!isSpace) {
        break;
      } else {
        protocolEnd--;
      }
    }
    trimmedProtocol = protocolText.subSequence(protocolStart, protocolEnd + 1).toString();
    EditText editText2 = mServerEditText;
    CharSequence server = editText2.getText().toString();
    int serverEnd = server.length() - 1;
    int serverStart = 0;
    boolean serverStartFound = false;
    while (serverStart <= serverEnd) {
      boolean isSpace = server.charAt(!serverStartFound ? serverStart : serverEnd) <= ' ';
      if (!serverStartFound) {
        if (!isSpace) {
          serverStartFound = true;
        } else {
          serverStart++;
        }
      } else if (!isSpace) {
        break;
      } else {
        serverEnd--;
      }
    }
    trimmedServer = server.subSequence(serverStart, serverEnd + 1).toString();
    EditText editText3 = mUsernameEditView;
    CharSequence username = editText3.getText().toString();
    int usernameEnd = username.length() - 1;
    int usernameStart = 0;
    boolean usernameStartFound = false;
    while (usernameStart <= usernameEnd) {
      boolean isSpace = username.charAt(!usernameStartFound ? usernameStart : usernameEnd) <= ' ';
      if (!usernameStartFound) {
        if (!isSpace) {
          usernameStartFound = true;
        } else {
          usernameStart++;
        }
      } else if (!isSpace) {
        break;
      } else {
        usernameEnd--;
      }
    }
    trimmedUsername = username.subSequence(usernameStart, usernameEnd + 1).toString();
    // L2TP and PPTP need every field; other protocols pass unless OpenVPN lacks its config or name.
    if (!StringsKt.equals(trimmedProtocol,"l2tp",true)&&!StringsKt.equals(trimmedProtocol,"pptp",true)
            || !StringUtils.isBlank(trimmedName)
            && !StringUtils.isBlank(trimmedProtocol)
            && !StringUtils.isBlank(trimmedServer)
            && !StringUtils.isBlank(trimmedUsername)) {
      // Example: with the label "OpenVPN" and a null vpn, it returns true. A stored entry needs an
      // OpenVPN config with a non-blank URL and a non-blank name before it returns false.
      if (StringsKt.equals(trimmedProtocol,"openvpn",true)){

        if (vpn == null) {
          return true;
        }
        if (vpn.getOpenVPN() == null) {
          return true;
        }
        OpenVPN openVPN = vpn.getOpenVPN();
        if (StringsKt.isBlank(openVPN.getUrl()) ||StringUtils.isBlank(trimmedName) ){
          return true;
        }
      }
      return false;
    }
    // Reached when the label is l2tp or pptp and at least one of the four trimmed fields is blank.
    // Example: label "PPTP" with an empty server returns true.
    return true;
  }

  /**
   * SlideSwitch callback for sliding a switch on. It only re-runs the save-button check.
   */
  @Override
  public void open(View view) {
    updateSaveButton();

  }

  /**
   * SlideSwitch callback for sliding a switch off. It also only re-runs the check.
   */
  @Override
  public void close(View view) {
    updateSaveButton();

  }

  /**
   * Returns true when the text is blank or when NetworkUtils.isByteLengthExceeded(text, 64)
   * returns false. Otherwise it shows the given hint string as a toast and returns false.
   */
  private boolean validateField(EditText field, int hintStringId) {
    String text = field.getText().toString();
    if (StringsKt.isBlank(text) || !NetworkUtils.INSTANCE.isByteLengthExceeded(text, 64)) {
      return true;
    }
    String string = getString(hintStringId);
    showToast(this, string, 0, 2, null);
    return false;
  }

  /**
   * The eye icon's selected state tracks whether the password is shown. Each call flips that state
   * and the matching input type.
   */
  private void togglePasswordVisibility() {
    EditText editText;
    ImageView imageView = mEyeView;
    if (imageView.isSelected()) {
      ImageView imageView2 = mEyeView;
      imageView2.setSelected(false);
      EditText editText2 = mPasswordEditView;
      // 129 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (1 + 0x80), which masks the text.
      editText2.setInputType(129);
      editText = mPasswordEditView;
    } else {
      ImageView imageView3 = mEyeView;
      imageView3.setSelected(true);
      EditText editText3 = mPasswordEditView;
      // 145 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (1 + 0x90), which shows the
      // text.
      editText3.setInputType(145);
      editText = mPasswordEditView;
    }
    // A password input type can make TextView switch to a monospace typeface. Resetting to the
    // default keeps both states in the same font.
    editText.setTypeface(Typeface.DEFAULT);
    try {
      EditText editText4 = mPasswordEditView;
      EditText editText5 = mPasswordEditView;
      // Moves the cursor to the end of the password after the input type changes. Any exception is
      // only logged.
      editText4.setSelection(editText5.getText().toString().length());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Opens the protocol picker with the current protocol as a lowercase key. It gets the key by
   * comparing the trimmed label with the trans0414, trans0415 and openvpn strings, ignoring case.
   * These give pptp, l2tp and openvpn, and any other non-blank label falls back to l2tp.
   */
  private void startProtocolSelection() {
    Intent intent = new Intent(this, VpnProtocolPopupActivity.class);
    String protocol = mProtocolTextView.getText().toString();
    int protocolEnd = protocol.length() - 1;
    int protocolStart = 0;
    boolean protocolStartFound = false;
    while (protocolStart <= protocolEnd) {
      boolean isSpace = protocol.charAt(!protocolStartFound ? protocolStart : protocolEnd) <= ' ';
      if (!protocolStartFound) {
        if (!isSpace) {
          protocolStartFound = true;
        } else {
          protocolStart++;
        }
      } else if (!isSpace) {
        break;
      } else {
        protocolEnd--;
      }
    }
    if (!StringUtils.isBlank(protocol.subSequence(protocolStart, protocolEnd + 1).toString())) {
      String protocol2 = mProtocolTextView.getText().toString();
      int pptpEnd = protocol2.length() - 1;
      int pptpStart = 0;
      boolean pptpStartFound = false;
      while (pptpStart <= pptpEnd) {
        boolean isSpace = protocol2.charAt(!pptpStartFound ? pptpStart : pptpEnd) <= ' ';
        if (!pptpStartFound) {
          if (!isSpace) {
            pptpStartFound = true;
          } else {
            pptpStart++;
          }
        } else if (!isSpace) {
          break;
        } else {
          pptpEnd--;
        }
      }
     if ( StringsKt.equals(protocol2.subSequence(pptpStart, pptpEnd + 1).toString(), getString(R.string.trans0414),true)){
       intent.putExtra("extraVpnProtocol","pptp");
     }else {
       String protocol3 = mProtocolTextView.getText().toString();
       int l2tpEnd = protocol3.length() - 1;
       int l2tpStart = 0;
       boolean l2tpStartFound = false;
       while (l2tpStart <= l2tpEnd) {
         boolean isSpace = protocol3.charAt(!l2tpStartFound ? l2tpStart : l2tpEnd) <= ' ';
         if (!l2tpStartFound) {
           if (!isSpace) {
             l2tpStartFound = true;
           } else {
             l2tpStart++;
           }
         } else if (!isSpace) {
           break;
         } else {
           l2tpEnd--;
         }
       }
       if (StringsKt.equals(protocol3.subSequence(l2tpStart, l2tpEnd + 1).toString(), getString(R.string.trans0415),true)){
         intent.putExtra("extraVpnProtocol","l2tp");
       }else {
         String protocol4 = mProtocolTextView.getText().toString();
         int openVpnEnd = protocol4.length() - 1;
         int openVpnStart = 0;
         boolean openVpnStartFound = false;
         while (openVpnStart <= openVpnEnd) {
           boolean isSpace = protocol4.charAt(!openVpnStartFound ? openVpnStart : openVpnEnd) <= ' ';
           if (!openVpnStartFound) {
             if (!isSpace) {
               openVpnStartFound = true;
             } else {
               openVpnStart++;
             }
           } else if (!isSpace) {
             break;
           } else {
             openVpnEnd--;
           }
         }
         if (StringsKt.equals(protocol4.subSequence(openVpnStart, openVpnEnd + 1).toString(), getString(R.string.openvpn),true)){
           intent.putExtra("extraVpnProtocol","openvpn");
         }else {
           intent.putExtra("extraVpnProtocol","l2tp");
         }
       }
     }

    } else if (vpn != null && !TextUtils.isEmpty(vpn.getProtocol())) {
      intent.putExtra("extraVpnProtocol",vpn.getProtocol());
    }
    if (vpn != null && !TextUtils.isEmpty(vpn.getProtocol())) {
      // The stored protocol is always passed as well, so the picker can tell what the entry had
      // before the change.
      intent.putExtra("extraOrigVpnProtocol", vpn.getProtocol());
    }
    // Request code 22 is the only one onActivityResult acts on.
    startActivityForResult(intent, 22);
  }

  /**
   * Checks the fields in order: the name, then the server, the username and the password. The
   * first failure shows a toast and stops the save. When every check passes, it updates the stored
   * entry or adds a new one.
   */
  private void submitForm() {
    NetworkUtils networkUtils = NetworkUtils.INSTANCE;
    EditText editText = mVpnNameEditView;
    CharSequence name = editText.getText().toString();
    int nameEnd = name.length() - 1;
    int nameStart = 0;
    boolean nameStartFound = false;
    String aliasErrorText;
    while (nameStart <= nameEnd) {
      boolean isSpace = name.charAt(!nameStartFound ? nameStart : nameEnd) <= ' ';
      if (!nameStartFound) {
        if (!isSpace) {
          nameStartFound = true;
        } else {
          nameStart++;
        }
      } else if (!isSpace) {
        break;
      } else {
        nameEnd--;
      }
    }
    // The trimmed name is checked by getNameError with 20 as its limit argument. Any non-blank
    // message is shown as a toast and stops the save.
    aliasErrorText = networkUtils.getNameError(this, name.subSequence(nameStart, nameEnd + 1).toString(), 20);
    if (StringUtils.isBlank(aliasErrorText)) {
      EditText editText2 = mServerEditText;
      // validateField shows its own toast on failure, so each nested return below only stops the
      // chain.
      if (validateField(editText2, R.string.trans0228)) {
        EditText editText3 = mUsernameEditView;
        if (validateField(editText3, R.string.trans0261)) {
          EditText editText4 = mPasswordEditView;
          if (validateField(editText4, R.string.trans0125)) {
            if (vpn != null) {
              updateVpn();
            } else {
              addVpn();
            }
            return;
          }
          return;
        }
        return;
      }
      return;
    }
    // Reached only when getNameError returned a non-blank message.
    showToast(this, aliasErrorText, 0, 2, null);
  }


  @Override
  protected void onActivityResult( int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Cancelled picks and other request codes leave the form unchanged.
    if (resultCode != RESULT_OK || requestCode != 22) {
      return;
    }
    // A missing extra becomes "". That matches no branch, so the label and rows stay as they were,
    // but the save button is still rechecked.
    String stringExtra;
    if (intent.getStringExtra("extraVpnProtocol") == null) {
      stringExtra = "";
    } else {
      stringExtra = intent.getStringExtra("extraVpnProtocol");
    }
    if (StringsKt.equals("l2tp",stringExtra,true)){
      mProtocalGroup.setVisibility(View.VISIBLE);
      mMppeMppcGroup.setVisibility(View.GONE);
      mProtocolTextView.setText(getString(R.string.trans0415));
      mOpenVPNDescriptionTextView.setVisibility(View.GONE);
    }else if (StringsKt.equals("pptp",stringExtra,true)){
      mProtocalGroup.setVisibility(View.VISIBLE);
      mMppeMppcGroup.setVisibility(View.VISIBLE);
      mProtocolTextView.setText(getString(R.string.trans0414));
      mOpenVPNDescriptionTextView.setVisibility(View.GONE);
    }else if (StringsKt.equals("openvpn",stringExtra,true)){
      mProtocalGroup.setVisibility(View.GONE);
      mMppeMppcGroup.setVisibility(View.GONE);
      mProtocolTextView.setText(getString(R.string.openvpn));
      mOpenVPNDescriptionTextView.setVisibility(View.VISIBLE);
    }
    // The protocol label changed, so the save state is recomputed for the new protocol's rules.
    updateSaveButton();
  }

  @Override
  protected void onCreate( Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_vpn_add_or_detail);
    View findViewById = findViewById(R.id.edit_vpn_name);
    mVpnNameEditView = (EditText) findViewById;
    View findViewById2 = findViewById(R.id.text_protocol);
    mProtocolTextView = (TextView) findViewById2;
    View findViewById3 = findViewById(R.id.edit_server);
    mServerEditText = (EditText) findViewById3;
    View findViewById4 = findViewById(R.id.edit_username);
    mUsernameEditView = (EditText) findViewById4;
    View findViewById5 = findViewById(R.id.text_password_title);
    mPasswordTitleTextView = (TextView) findViewById5;
    View findViewById7 = findViewById(R.id.edit_password);
    mPasswordEditView = (EditText) findViewById7;
    View findViewById8 = findViewById(R.id.image_password);
    mEyeView = (ImageView) findViewById8;
    View findViewById9 = findViewById(R.id.switch_mppe);
    mMppeSwitch = (SlideSwitch) findViewById9;
    View findViewById10 = findViewById(R.id.switch_mppc);
    mMppcSwitch = (SlideSwitch) findViewById10;
    View findViewById11 = findViewById(R.id.text_save);
    mSaveTextView = (TextView) findViewById11;
    View findViewById12 = findViewById(R.id.text_openvpn_description);
    mOpenVPNDescriptionTextView = (TextView) findViewById12;

    View findViewById13 = findViewById(R.id.group_protocal);
    mProtocalGroup = (Group) findViewById13;
    View findViewById14 = findViewById(R.id.group_mppe_mppc);
    mMppeMppcGroup = (Group) findViewById14;


    ImageView imageView = mEyeView;

    // Alias of this activity used by the anonymous listeners below.
    final VpnAddOrDetailActivity pwdActivity = VpnAddOrDetailActivity.this;
    final View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        pwdActivity.togglePasswordVisibility();
      }
    };
    imageView.setOnClickListener(onClickListener);
    findViewById(R.id.layout_protocol).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        pwdActivity.startProtocolSelection();
      }
    });
    findViewById(R.id.text_save).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        pwdActivity.submitForm();
      }
    });
    EditText editText = mVpnNameEditView;
    // Each of the four text fields re-runs updateSaveButton on every change. These watchers are
    // attached before fillFields, so its setText calls trigger them too.
    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged( Editable editable) {
      }

      @Override
      public void beforeTextChanged( CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged( CharSequence charSequence, int start, int before, int count) {
        pwdActivity.updateSaveButton();
      }
    });
    EditText editText3 = mServerEditText;
    editText3.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged( Editable editable) {
      }

      @Override
      public void beforeTextChanged( CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged( CharSequence charSequence, int start, int before, int count) {
        pwdActivity.updateSaveButton();
      }
    });
    EditText editText4 = mUsernameEditView;
    editText4.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged( Editable editable) {
      }

      @Override
      public void beforeTextChanged( CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged( CharSequence charSequence, int start, int before, int count) {
        pwdActivity.updateSaveButton();
      }
    });
    EditText editText5 = mPasswordEditView;
    editText5.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged( Editable editable) {
      }

      @Override
      public void beforeTextChanged( CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged( CharSequence charSequence, int start, int before, int count) {
        pwdActivity.updateSaveButton();
      }
    });
    // With no extra, vpn stays null and the screen works in add mode.
    String stringExtra = getIntent().getStringExtra("extraVpnJson");
    if (stringExtra != null) {
      vpn = GsonUtils.INSTANCE.gson().fromJson(stringExtra, VPN.class);
    }
    // Must run after the views are bound and vpn is parsed, since it reads both.
    fillFields();
    // The switch listeners are attached only after fillFields has set the switch states.
    mMppeSwitch.setSlideListener(pwdActivity);
    mMppcSwitch.setSlideListener(pwdActivity);
  }

  /**
   * Cancels any pending add or update and clears both fields, so that save can send a fresh
   * request later.
   */
  @Override
  protected void onStop() {
    super.onStop();
    if (updateRequest != null) {
      updateRequest.cancel();
    }
    updateRequest = null;
    if (addRequest != null) {
      addRequest.cancel();
    }
    addRequest = null;
  }

  /**
   * The only place outside fillFields that sets the save view's enabled state.
   */
  private void updateSaveButton() {
    TextView textView = mSaveTextView;
    textView.setEnabled(!hasInvalidInput());
  }

  /**
   * Unlike addVpn, this returns before showing the popup when an update is pending or there is no
   * stored entry. It posts meshVPNUpdate with a body that includes the entry's id.
   */
  private void updateVpn() {
    if (updateRequest != null) {
      return;
    }
    if (vpn == null) {
      return;
    }
    TextView tv = mSaveTextView;
    showLoadingPopup(tv);
    updateRequest = (BaseRequest<?>) Server.Companion.getInstance().meshVPNUpdate(buildRequestJson(false),
        new DefaultAuthVolleyListener<String>(this, false, 2, null) {
          @Override
          public void onSuccess(String response) {
            VpnAddOrDetailActivity.this.finish();
          }

          @Override
          public void cleanup() {
            // Clears updateRequest and dismisses the popup, so a later save can send again.
            super.cleanup();
            updateRequest = null;
            VpnAddOrDetailActivity.this.dismissLoadingPopup();
          }
        });
  }
}
