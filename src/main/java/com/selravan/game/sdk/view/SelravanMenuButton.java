/*
 * Turns an image button into a menu launcher: each tap inflates a navigation drawer and lays it
 * over the host activity's content. Each drawer entry opens a page on the menu domain, starts an
 * SDK activity, or logs out through SelravanUtil. The domain comes from the environment and adult
 * flag in SelravanSdk settings, which are read at each tap, so a settings change applies without
 * rebuilding the button. The update entry is wired only when the configured version code is higher
 * than the installed one. The button's context must be an Activity.
 */
package com.selravan.game.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.ImageButton;

import com.selravan.game.R;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.app.SelravanAboutActivity;
import com.selravan.game.sdk.app.SelravanGoldActivity;
import com.selravan.game.sdk.util.Constants;
import com.selravan.game.sdk.util.Log;
import com.selravan.game.sdk.util.SelravanUtil;

@SuppressLint("AppCompatCustomView")
public class SelravanMenuButton extends ImageButton implements View.OnClickListener {
    /**
     * Every constructor registers the button as its own click listener, so a button built in code
     * or from XML opens the menu with no further wiring.
     */
    public SelravanMenuButton(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public SelravanMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public SelravanMenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The cast throws ClassCastException if the button was created with a context that is not
        // an Activity.
        final Activity activity = (Activity) view.getContext();
        View btnView;
        LayoutInflater inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater == null) {
            Log.d("could not obtain LayoutInflater for onClick()");
            return;
        }

        // When the activity has no view with this root id, the root is null and the freshly
        // inflated layout is returned unattached, ready for addContentView at the end of this
        // method.
        final View navigationView = inflater.inflate(R.layout.selravan_navigation_view,
                activity.findViewById(R.id.selravan_navigation_view_root));

        btnView = navigationView.findViewById(R.id.drawer_x);
        // Removing the drawer from the parent it was given by addContentView closes it, and the
        // game's own content shows again.
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewManager) navigationView.getParent()).removeView(navigationView);
            }
        });

        btnView = navigationView.findViewById(R.id.drawer_selravan_logo);
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The environment and adult flag are read when the logo is tapped, not when the
                // drawer was built.
                String url = SelravanUtil.getTopUrl(SelravanSdk.getSettings().getEnvironment(),
                        SelravanSdk.getSettings().isAdult());

                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        btnView = navigationView.findViewById(R.id.drawer_gold_store);
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SelravanGoldActivity.class);
                activity.startActivity(intent);
            }
        });

        btnView = navigationView.findViewById(R.id.drawer_faq);
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = String.format(Constants.MenuUrl.FAQ, SelravanUtil.getMenuDomain(
                        SelravanSdk.getSettings().getEnvironment(),
                        SelravanSdk.getSettings().isAdult()));

                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        btnView = navigationView.findViewById(R.id.drawer_game_support);
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = String.format(Constants.MenuUrl.GAME_SUPPORT, SelravanUtil.getMenuDomain(
                        SelravanSdk.getSettings().getEnvironment(),
                        SelravanSdk.getSettings().isAdult()));

                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        btnView = navigationView.findViewById(R.id.drawer_payment_contact);
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = String.format(Constants.MenuUrl.PAYMENT_CONTACT,
                        SelravanUtil.getMenuDomain(SelravanSdk.getSettings().getEnvironment(),
                        SelravanSdk.getSettings().isAdult()));

                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        btnView = navigationView.findViewById(R.id.drawer_website_contact);
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = String.format(Constants.MenuUrl.WEBSITE_CONTACT,
                        SelravanUtil.getMenuDomain(SelravanSdk.getSettings().getEnvironment(),
                        SelravanSdk.getSettings().isAdult()));

                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        btnView = navigationView.findViewById(R.id.drawer_terms);
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = String.format(Constants.MenuUrl.TERMS_OF_USE,
                        SelravanUtil.getMenuDomain(SelravanSdk.getSettings().getEnvironment(),
                        SelravanSdk.getSettings().isAdult()));

                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        btnView = navigationView.findViewById(R.id.drawer_about_selravan);
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SelravanAboutActivity.class);
                activity.startActivity(intent);
            }
        });

        btnView = navigationView.findViewById(R.id.drawer_log_out_and_exit);
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's context is used for the toast and to clear the stored auto-login
                // token; the activity is finished and then opens the logout URL.
                SelravanUtil.logoutAndExit(activity, SelravanMenuButton.this.getContext());
            }
        });

        btnView = navigationView.findViewById(R.id.drawer_log_out_and_restart);
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Beyond the exit path, the button's context also supplies the launch intent and
                // the AlarmManager that schedules the restart.
                SelravanUtil.logoutAndRestart(activity, SelravanMenuButton.this.getContext());
            }
        });

        // The update entry is made visible only when the configured code is above the installed
        // one; for example, a config code of 12 against an installed 11 shows it. Because
        // getVersionCode returns -1 when package info is missing, any config code of 0 or more
        // shows it.
        if (SelravanUtil.checkUpdateVersion(activity.getApplicationContext())) {
            btnView = navigationView.findViewById(R.id.drawer_update);
            btnView.setVisibility(VISIBLE);
            btnView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the user confirms, the dialog downloads the APK from the configured
                    // update URL and, on success, starts the installer and finishes this activity.
                    SelravanUtil.showUpdateDialog(activity);
                }
            });
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The drawer is added on top of the existing content rather than replacing it, so closing
        // it only needs removeView.
        activity.addContentView(navigationView, params);
    }
}
