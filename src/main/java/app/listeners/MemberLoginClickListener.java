/*
 * Handles the two buttons of the member login screen by action code. Code 0 opens a registration
 * page in a browser, built from the stored server URL. Any other code reads the ID and PIN, looks
 * up a non-loopback device address, packs the three into the credentials payload, switches to the
 * next view and starts the login request with code 106.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import talraria.alist4.m_opac2.activity.MemberLoginActivity;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import util.SoapClient;

public final class MemberLoginClickListener implements View.OnClickListener {

    private final int action;
    private final MemberLoginActivity activity;

    public MemberLoginClickListener(MemberLoginActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                Context context = this.activity;
                String url = SoapClient.getServerUrl(context.getApplicationContext());
                // The page address comes from replacing every Services in the server URL with
                // Main_Register.aspx, so a URL ending in /Services ends in /Main_Register.aspx
                // instead.
                url = url.replace("Services", "Main_Register.aspx");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
                return;
            }
            default: {
                MemberLoginActivity activity = this.activity;
                String userId = activity.idInput.getText().toString();
                // The PIN is HTML-encoded, so characters such as < and & become entities, while
                // the ID is sent as typed.
                String pin = TextUtils.htmlEncode(activity.pinInput.getText().toString());
                String ipAddress = null;
                try {
                    // first non-loopback address of the device
                    Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                    // The labelled break leaves both loops at the first match; interfaces and
                    // addresses are taken in the order the system lists them, so the result may be
                    // an IPv4 or an IPv6 address.
                    search:
                    while (interfaces.hasMoreElements()) {
                        Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                        while (addresses.hasMoreElements()) {
                            InetAddress address = addresses.nextElement();
                            if (!address.isLoopbackAddress()) {
                                ipAddress = address.getHostAddress();
                                break search;
                            }
                        }
                    }
                }
                catch (SocketException e) {
                    // On failure the error is logged and ipAddress stays null, so the payload
                    // carries null in its third slot.
                    Log.e("TAG", e.toString());
                }
                // The payload order is ID, PIN, address.
                activity.credentials.payload = new String[] {userId, pin, ipAddress};
                // The view is switched before the request starts, so the next view is already
                // showing while the login runs.
                activity.viewSwitcher.showNext();
                activity.taskRunner.execute(106, activity.credentials);
                return;
            }
        }
    }
}
