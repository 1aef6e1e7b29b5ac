/*
 * Serves two roles, chosen by the final mode field that each constructor sets. Mode 1 is built
 * from a U_2 owner and acts as a T_2 popup: e() builds and shows an f.h_2 dialog from the owner's
 * popup context, and onClick selects the clicked position on the owner, then dismisses. Mode 0 is
 * built from two EditTexts, a MainActivity and a string. The same four fields are reused with
 * other types, and onClick checks an entered code (optionally with an expiry suffix), writes the
 * outcome to the activity's preferences and shows an alert. Because the fields hold different
 * classes per mode, calling a member meant for the other mode throws ClassCastException.
 */
package app.webview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import l.L_2;
import l.N_2;
import l.T_2;
import l.U_2;

import app.browser.DismissClickListener;
import app.browser2.MainActivity;
import app.browser2.StringDecryptor;
import app.dialog.Constants;

/**
 * Shows a spinner's choices in a dialog; in passcode mode it instead checks the code entered in the passcode dialog.
 */
final public class DropdownPopup implements DialogInterface.OnClickListener, T_2 {

    /**
     * Mode 1 holds the f.h_2 dialog built by e(), or null when none exists. Mode 0 holds the
     * password EditText.
     */
    public KeyEvent.Callback anchor;
    /**
     * Mode 1 holds the title set by k() and read by i(). Mode 0 holds the MainActivity.
     */
    public Object text;
    /**
     * Mode 1 holds the N_2 adapter set by n(). Mode 0 holds the passcode EditText.
     */
    public Object adapter;
    /**
     * Mode 1 holds the U_2 owner. Mode 0 holds the string appended to the passcode input before
     * hashing.
     */
    public final Object owner;

    public DropdownPopup(U_2 owner) {
        this.mode = 1;
        this.owner = owner;
        safe_method(getRnd(), getRnd());
    }

    // constructor
    public DropdownPopup(EditText anchorPwd, MainActivity activity,EditText anchorPasscode, String passcode) {
        this.mode = 0;
        this.anchor = anchorPwd;
        this.text = activity;
        this.adapter = anchorPasscode;
        this.owner =  passcode;
        safe_method(getRnd(), getRnd());
    }

    @Override
    public boolean b() {
        Dialog lDialog = (f.h_2) this.anchor;
        // Returns false before e() has run and after dismiss().
        return lDialog != null ? lDialog.isShowing() : false;
    }

    public int d() {
        return 0;
    }

    public void dismiss() {
        f.h_2 lDialog = (f.h_2) this.anchor;

        // Clearing anchor lets b() report false and lets e() build a fresh dialog next time; a
        // second call does nothing.
        if (lDialog != null) {
            lDialog.dismiss();
            this.anchor = null;
        }

        safe_method(getRnd(), getRnd());
    }

    public void e(int hOrizontalOffset, int verTIcalOffset) {
        // With no adapter set, no dialog is built or shown.
        if ((N_2) this.adapter == null) {
            safe_method(getRnd(), getRnd());
        } else {
            Z.d_2 lBuilder =
                    new Z.d_2(((U_2) this.owner).getPopupContext());
            // A null title is not copied into the builder params.
            CharSequence lText = (CharSequence) this.text;
            f.e_2 lParams = (f.e_2) lBuilder.b;
            if (lText != null) {
                lParams.d = lText;
            }

            N_2 lAdapter = (N_2) this.adapter;
            U_2 lOwner = (U_2)this.owner;

            int lSelectedIndex = lOwner.getSelectedItemPosition();

            lParams.n = lAdapter;
            lParams.o = this;
            lParams.q = lSelectedIndex;
            lParams.p = true;

            f.h_2 lObject = lBuilder.a();

            // The dialog is stored before show() so that b() and dismiss() can reach it.
            this.anchor = lObject;
            android.widget.ListView lListView = ((f.h_2) this.anchor).e.f;


            // Both offsets are applied to the dialog's ListView before it is shown.
            L_2.d(lListView, hOrizontalOffset);
            L_2.c(lListView, verTIcalOffset);
            ((f.h_2) this.anchor).show();
            safe_method(getRnd(), getRnd());
        }
    }

    public int g() {
        return 0;
    }

    public Drawable h() {
        safe_method(getRnd(), getRnd());
        return null;
    }

    public CharSequence i() {
        return (CharSequence) this.text;
    }

    public void k(CharSequence text) {
        // The new title only takes effect the next time e() builds a dialog.
        this.text = text;

        safe_method(getRnd(), getRnd());
    }

    public void l(Drawable icon) {
        // The icon is ignored; the call only writes an error log. m, p and a below likewise ignore
        // their argument and only log.
        safe_method(getRnd(), getRnd());

        safe_method(getRnd(), getRnd());
        Log.e(StringDecryptor.decrypt(getRnd()), StringDecryptor.decrypt(getRnd()));

        safe_method(getRnd(), getRnd());
    }

    public void m(int resId) {
        safe_method(getRnd(), getRnd());

        Log.e(StringDecryptor.decrypt(getRnd()), StringDecryptor.decrypt(getRnd()));


        safe_method(getRnd(), getRnd());
    }

    public void n(ListAdapter lAdapter) {
        this.adapter = ((N_2) lAdapter);
        safe_method(getRnd(), getRnd());
    }

    @Override
    public void p(int paddingRight) {
        safe_method(getRnd(), getRnd());
        Log.e(StringDecryptor.decrypt(getRnd()), StringDecryptor.decrypt(getRnd()));


        safe_method(getRnd(), getRnd());
    }

    @Override
    public void a(int priority) {
        safe_method(getRnd(), getRnd());
        Log.e(StringDecryptor.decrypt(getRnd()), StringDecryptor.decrypt(getRnd()));


        safe_method(getRnd(), getRnd());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch(this.mode){
            case 0:
                EditText passwordField = (EditText) anchor;
                // After trimming, the first 6 characters are the code to match, and anything
                // beyond them is the expiry suffix.
                String userPwd = passwordField.getText().toString().trim();

                int pwdLength = userPwd.length();
                MainActivity activity = (MainActivity)this.text;

                safe_method(getRnd(), getRnd());
                String errorMessage = StringDecryptor.decrypt(getRnd());

                safe_method(getRnd(), getRnd());
                String buttonText = StringDecryptor.decrypt(getRnd());

                safe_method(getRnd(), getRnd());
                String title = StringDecryptor.decrypt(getRnd());

                String successMessage;

                // Only input longer than 6 characters carries an expiry. Shorter input goes
                // straight to the code check with the plain success message.
                if(pwdLength > 6)
                {
                    String expiryCode = userPwd.substring(6);
                    userPwd = userPwd.substring(0, 6);

                    Calendar calendar = Calendar.getInstance();
                    safe_method(getRnd(), getRnd());
                    // The base date is parsed from a StringDecryptor string by the Date(String)
                    // constructor.
                    calendar.setTime(new Date(StringDecryptor.decrypt(getRnd())));

                    // the suffix is a hex day count that must be a multiple of 23
                    int days;
                    try {
                        days = Integer.parseInt(expiryCode, 16);
                        // For example, suffix "2e" parses to 46 = 2×23, which gives 2 days. Suffix
                        // "2f" (47) or a non-hex suffix gives -1, moving the date back one day.
                        if (days % 23 != 0) {
                            days = -1;
                        } else {
                            days = days / 23;
                        }

                    } catch (NumberFormatException e) {
                        days = -1;
                    }

                    // Field 6 is Calendar.DAY_OF_YEAR, and add() rolls the month and year over as
                    // needed.
                    calendar.add(6, days);
                    Date expiryDate = calendar.getTime();

                    // An expiry on or before now shows the error alert and returns before the code
                    // is hashed or compared.
                    if(expiryDate.compareTo(new Date()) <= 0)
                    {
                        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                        alertDialog.setMessage(errorMessage);
                        alertDialog.setTitle(title);
                        alertDialog.setCancelable(false);

                        alertDialog.setButton(-2, buttonText, (DialogInterface.OnClickListener)(new DismissClickListener(2)));
                        alertDialog.show();
                        safe_method(getRnd(), getRnd());
                        return;
                    }

                    String expiry = expiryDate.toString();
                    int flag = Constants.value;
                    SharedPreferences.Editor editor = activity.getPreferences(0).edit();

                    safe_method(getRnd(), getRnd());
                    String key = StringDecryptor.decrypt(getRnd());
                    // The expiry is stored as Date.toString() text and committed before the code
                    // comparison below, so it is written whatever that comparison returns.
                    editor.putString(key, expiry);
                    editor.commit();

                    safe_method(getRnd(), getRnd());
                    // The success message embeds the expiry, formatted with a SimpleDateFormat
                    // pattern taken from StringDecryptor.
                    successMessage = StringDecryptor.decrypt(getRnd()) + (new SimpleDateFormat(StringDecryptor.decrypt(getRnd()))).format(expiryDate) + StringDecryptor.decrypt(getRnd());
                }
                else {
                    safe_method(getRnd(), getRnd());
                    successMessage = StringDecryptor.decrypt(getRnd());
                }

                EditText passcodeField = (EditText) adapter;

                String deviceId = null;
                String input = passcodeField.getText().toString();

                try
                {
                    String msg = input;
                    safe_method(getRnd(), getRnd());
                    String salt = (String) owner;

                    // The expected code is the hash of the passcode input plus the owner string,
                    // written as hex, keeping its first 6 characters.
                    msg = msg + salt;

                    safe_method(getRnd(), getRnd());
                    MessageDigest digest = MessageDigest.getInstance("");
                    digest.update(msg.getBytes());
                    byte hashBytes[] = digest.digest();
                    StringBuilder hex = new StringBuilder();

                    for (int i=0; i < hashBytes.length; i++)
                    {
                        // Adding 0x100 forces three hex digits, so substring(1) keeps a
                        // zero-padded pair. For example, byte 0x0a becomes 0x10a, then "10a", then
                        // "0a".
                        hex.append(Integer.toString((hashBytes[i] & 0xff) + 0x100, 16).substring(1));
                    }

                    msg = hex.toString();
                    deviceId = msg.substring(0, 6);
                }
                catch (NoSuchAlgorithmException e)
                {
                    e.printStackTrace();
                }

                // The comparison is case-sensitive, and Integer.toString produces lowercase hex,
                // so uppercase letters in the entered code never match.
                if(deviceId.equals(userPwd))
                {

                    int flag = Constants.value;
                    SharedPreferences.Editor editor = activity.getPreferences(0).edit();
                    String key;

                    safe_method(getRnd(), getRnd());
                    key = StringDecryptor.decrypt(getRnd());

                    safe_method(getRnd(), getRnd());
                    // On a match, one preference key is overwritten with an empty string and the
                    // value from DeviceUtils.getDeviceId is stored under another key; each change
                    // is committed separately.
                    editor.putString(key, "");
                    editor.commit();

                    deviceId = DeviceUtils.getDeviceId(activity);
                    editor = activity.getPreferences(0).edit();

                    safe_method(getRnd(), getRnd());
                    editor.putString(StringDecryptor.decrypt(getRnd()), deviceId);
                    editor.commit();

                    AlertDialog lAlertDialog = new AlertDialog.Builder(activity).create();
                    lAlertDialog.setMessage(successMessage);
                    lAlertDialog.setTitle(title);
                    lAlertDialog.setCancelable(false);
                    lAlertDialog.setButton(-2, buttonText, (DialogInterface.OnClickListener)(new DismissClickListener(3)));
                    lAlertDialog.show();
                }
                else{
                    AlertDialog lAlertDialog = new AlertDialog.Builder(activity).create();
                    lAlertDialog.setMessage(errorMessage);
                    lAlertDialog.setTitle(title);
                    lAlertDialog.setCancelable(false);
                    lAlertDialog.setButton(-2, buttonText, (DialogInterface.OnClickListener)(new DismissClickListener(4)));
                    lAlertDialog.show();
                }

                safe_method(getRnd(), getRnd());
                break;
            default: {
                U_2 spinner = (U_2)this.owner;
                ((AdapterView)spinner).setSelection(which);
                AdapterView.OnItemClickListener listener = ((AdapterView)spinner).getOnItemClickListener();
                // performItemClick runs only when an item-click listener is registered; it passes
                // no view and the adapter's id for that position.
                if (listener != null) {
                    N_2 itemAdapter = (N_2) this.adapter;
                    ((AdapterView)spinner).performItemClick(null, which, itemAdapter.getItemId(which));
                }

                // The popup closes after every pick.
                this.dismiss();
                safe_method(getRnd(), getRnd());
            }
        }
    }


    public static String getRnd()
    {
        return "";
    }

    public static void safe_method(String s, String d){}

    /**
     * 0 comes from the four-argument constructor and 1 from the U_2 one. onClick treats any
     * non-zero value as the popup case.
     */
    public final int mode;

}
