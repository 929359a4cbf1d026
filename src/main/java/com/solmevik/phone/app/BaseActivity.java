/*
 * Hosts every drawer screen: setContentView wraps a subclass layout in a shared drawer layout,
 * sets up the toolbar and drawer toggle, fills the nav header with balances from AppHelper, and
 * builds the drawer menu in code with numeric item ids. onNavigationItemSelected maps those ids to
 * screens, mostly by writing static fields on the target activity and then starting it, once
 * isTopActivity has checked that the target is not already on top. The static currentActivity,
 * userBalanceView and lentBalanceView point at the most recently laid-out screen, so
 * updateBalanceViews and BalanceRefresher can refresh it from outside; onStart and onResume redraw
 * the balances each time a screen returns.
 */
package com.solmevik.phone.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import aavax.xml.stream.ScreenText;

import com.solmevik.phone.app.OrdersOper.OrdersQueryActivity;
import com.solmevik.phone.app.Reports.ReportActivity;
import com.google.android.material.navigation.NavigationView;

import androidx.appcompat.app.AppCompatActivity;
import app.handlers.AppState;
import app.handlers.BoldTypefaceSpan;
import app.handlers.DelayedMessageThread;
import app.handlers.NotificationsHandler;
import app.handlers.ResetDeviceCallback;
import app.handlers.VoidAction;
import app.util.AppHelper;
import formatting.AmountFormatter;
import app.dialogs.DialogHelper;

public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public Toolbar toolbar;
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public TextView balanceView;
    /**
     * Assigned in setContentView to the latest drawer screen; most resource lookups and
     * startActivity calls below go through it rather than through this.
     */
    public static BaseActivity currentActivity;
    /**
     * Static so updateBalanceViews can reach the header of the latest drawer screen without an
     * instance; replaced on each setContentView and looked up again in onResume.
     */
    public static TextView userBalanceView, lentBalanceView;


    @Override
    public void onStart() {
        super.onStart();
        this.balanceView = (TextView) findViewById(R.id.lbl_balance);
        if (this.balanceView != null) {
            aavax.xml.stream.ScreenText.appendAndShow(new StringBuilder().append(currentActivity.getResources().getString(R.string.lyt_balance_title)).append(": ("), AppHelper.userToken, ")", this.balanceView);
            App.dataHelper = new BalanceRefresher(this);
        }
    }

    /**
     * App.dataHelper while a drawer screen is shown: posts the balance refresh to its balance view.
     */
    public static final class BalanceRefresher implements VoidAction {
        public final BaseActivity activity;

        public BalanceRefresher(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onAction() {
            // post() queues the work on the view's UI thread, so onAction may be called from a
            // background thread; the BalanceTitleUpdater is handed this refresher and through it
            // the activity.
            activity.balanceView.post(new BalanceTitleUpdater(this));
        }
    }

    @Override
    public final void setContentView(int layoutResID) {
        DrawerLayout baseLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base, null);
        getLayoutInflater().inflate(layoutResID, (FrameLayout) baseLayout.findViewById(R.id.activity_content), true);
        super.setContentView(baseLayout);
        // Must be set before the lookups below, because the font, resource and menu calls read
        // currentActivity rather than this.
        currentActivity = this;
        this.balanceView = (TextView) findViewById(R.id.lbl_balance);
        if (this.balanceView != null) {
            AppHelper.applyTextViewFont(currentActivity, this.balanceView, "a1.ttf", (float) 24);

            aavax.xml.stream.ScreenText.appendAndShow(new StringBuilder().append(currentActivity.getResources().getString(R.string.lyt_balance_title)).append(": ("), AppHelper.userToken, ")", this.balanceView);
        }
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        getDelegate().setSupportActionBar(this.toolbar);
        AppHelper.applyTextViewFont(currentActivity, (TextView) this.toolbar.findViewById(R.id.title_text), "a1.ttf", (float) 24);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.activity_container);
        this.drawerLayout = drawerLayout;
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, this.toolbar, R.string.drawer_open, R.string.drawer_close);
        // The toggle listens to the drawer so its toolbar icon follows open and close; syncState
        // sets the icon for the drawer's current state.
        drawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        // Runs every time a drawer screen is laid out, setting the AdminServicesEnabled preference
        // back to 0.
        AppState.prefs.updateUserFax("AdminServicesEnabled", "0");
        this.navigationView = (NavigationView) findViewById(R.id.nav_view);
        this.navigationView.setNavigationItemSelectedListener(this);
        // Added with addHeaderView, so onResume later finds this view as header 0.
        View navigationHeader = View.inflate(currentActivity, R.layout.nav_header_main, null);
        this.navigationView.addHeaderView(navigationHeader);
        TextView txtUserName = (TextView) navigationHeader.findViewById(R.id.txt_user_name);
        txtUserName.setText(AppHelper.password);
        // Both balance lines are built the same way here, in onResume and in updateBalanceViews;
        // their wording must be changed in all three places.
        lentBalanceView = (TextView) navigationHeader.findViewById(R.id.txt_lent_bal);
        lentBalanceView.setText(new StringBuilder().append("الرصيد الاَجل: ").append(AppHelper.apiKey).append(" ").append(currentActivity.getResources().getString(R.string.act_rial)).toString());
        userBalanceView = (TextView) navigationHeader.findViewById(R.id.txt_user_bal);
        userBalanceView.setText(new StringBuilder().append(currentActivity.getResources().getString(R.string.act_your_bal)).append(" ").append(AppHelper.userToken).append(" ").append(currentActivity.getResources().getString(R.string.act_rial)).toString());
        // Icons are looked up by resource name at run time; note the names "alerts" and "shareapp"
        // differ from their variable names. getIdentifier returns 0 when no drawable has that
        // name, and the item is then shown without an icon.
        int ic_menu_home = currentActivity.getResources().getIdentifier("ic_menu_home", "drawable", currentActivity.getPackageName());
        int ic_operation = currentActivity.getResources().getIdentifier("ic_operation", "drawable", currentActivity.getPackageName());
        int ic_menu_request = currentActivity.getResources().getIdentifier("ic_menu_request", "drawable", currentActivity.getPackageName());
        int ic_menu_inqueries = currentActivity.getResources().getIdentifier("ic_menu_inqueries", "drawable", currentActivity.getPackageName());
        int ic_menu_notation = currentActivity.getResources().getIdentifier("alerts", "drawable", currentActivity.getPackageName());
        int ic_menu_branch = currentActivity.getResources().getIdentifier("ic_menu_branch", "drawable", currentActivity.getPackageName());
        int ic_menu_add_user = currentActivity.getResources().getIdentifier("ic_menu_add_user", "drawable", currentActivity.getPackageName());
        int ic_menu_contact = currentActivity.getResources().getIdentifier("ic_menu_contact", "drawable", currentActivity.getPackageName());
        int ic_menu_profile = currentActivity.getResources().getIdentifier("ic_menu_profile", "drawable", currentActivity.getPackageName());
        int ic_menu_info = currentActivity.getResources().getIdentifier("ic_menu_info", "drawable", currentActivity.getPackageName());
        int ic_release_device = currentActivity.getResources().getIdentifier("ic_release_device", "drawable", currentActivity.getPackageName());
        int logout = currentActivity.getResources().getIdentifier("logout", "drawable", currentActivity.getPackageName());
        int ic_menu_password = currentActivity.getResources().getIdentifier("ic_menu_password", "drawable", currentActivity.getPackageName());
        int refresh_icon = currentActivity.getResources().getIdentifier("refresh_icon", "drawable", currentActivity.getPackageName());
        int icTransfer = currentActivity.getResources().getIdentifier("ic_transfer", "drawable", currentActivity.getPackageName());
        int ic_sms = currentActivity.getResources().getIdentifier("ic_sms", "drawable", currentActivity.getPackageName());
        int phone_info = currentActivity.getResources().getIdentifier("phone_info", "drawable", currentActivity.getPackageName());
        int ic_add_phone = currentActivity.getResources().getIdentifier("ic_add_phone", "drawable", currentActivity.getPackageName());
        int ic_setting = currentActivity.getResources().getIdentifier("ic_setting", "drawable", currentActivity.getPackageName());
        int share_App = currentActivity.getResources().getIdentifier("shareapp", "drawable", currentActivity.getPackageName());
        int ic_remm_rep = currentActivity.getResources().getIdentifier("ic_remm_rep", "drawable", currentActivity.getPackageName());
        int ic_site = currentActivity.getResources().getIdentifier("ic_site", "drawable", currentActivity.getPackageName());
        int ic_copy_icon = currentActivity.getResources().getIdentifier("ic_copy_icon", "drawable", currentActivity.getPackageName());

        // add takes group, item id, order and title; the item id is what onNavigationItemSelected
        // switches on, so ids here and case labels there must match. Items with equal order keep
        // insertion order, so Home and visit site (id 24), both order 1, come before every order-2
        // item.
        MenuItem menuHome = this.navigationView.getMenu().add(1, 1, 1, currentActivity.getResources().getString(R.string.menu_home));
        menuHome.setIcon(ic_menu_home);
        MenuItem visitSiteItem = this.navigationView.getMenu().add(1, 24, 1, currentActivity.getResources().getString(R.string.visit_site));
        visitSiteItem.setIcon(ic_site);


        // Opens the orders query with queryType 3 (case 26).
        MenuItem ordmanualtItem = this.navigationView.getMenu().add(2, 26, 2, "تنفيذ طلبات القنوات");
        ordmanualtItem.setIcon(ic_remm_rep);
        // The item is always added but shown only when transaction code 130 exists in the stored
        // preferences.
        ordmanualtItem.setVisible(AppState.prefs.transactionExists("130"));

        MenuItem menuOpertaion = this.navigationView.getMenu().add(2, 2, 2, currentActivity.getResources().getString(R.string.menu_operation));
        menuOpertaion.setIcon(ic_operation);

        // Same operation screen as item 2, but case 27 passes FNTRQuery instead of TRQuery.
        MenuItem quickprint = this.navigationView.getMenu().add(2, 27, 2, "اليومية");
        quickprint.setIcon(ic_copy_icon);

        MenuItem menuRequest = this.navigationView.getMenu().add(2, 3, 2, currentActivity.getResources().getString(R.string.menu_request));
        menuRequest.setIcon(ic_menu_request);

        // Group 3 with order 2 sorts after every order-2 item added before it and before Reports
        // at order 3.
        MenuItem menuNotación = this.navigationView.getMenu().add(3, 5, 2, currentActivity.getResources().getString(R.string.menu_notify));
        menuNotación.setIcon(ic_menu_notation);

        MenuItem menuReport = this.navigationView.getMenu().add(3, 4, 3, currentActivity.getResources().getString(R.string.lyt_report_label));
        menuReport.setIcon(ic_menu_inqueries);

        MenuItem menuUsers = this.navigationView.getMenu().add(4, 6, 4, currentActivity.getResources().getString(R.string.menu_client));
        menuUsers.setIcon(ic_menu_branch);

        MenuItem menuAddUser = this.navigationView.getMenu().add(4, 7, 6, currentActivity.getResources().getString(R.string.menu_add_client));
        menuAddUser.setIcon(ic_menu_add_user);
        // Shares order 6 with Add user and follows it because it is added later.
        MenuItem menuTransferMony = this.navigationView.getMenu().add(4, 15, 6, currentActivity.getResources().getString(R.string.act_trasfer_money));
        menuTransferMony.setIcon(icTransfer);


        MenuItem menuAccount = this.navigationView.getMenu().add(5, 9, 7, currentActivity.getResources().getString(R.string.lyt_profile));
        menuAccount.setIcon(ic_menu_profile);

        MenuItem menuAddPhone = this.navigationView.getMenu().add(5, 21, 7, currentActivity.getResources().getString(R.string.lyt_add_Phone));
        menuAddPhone.setIcon(ic_add_phone);
        MenuItem menuPhoneInfo = this.navigationView.getMenu().add(5, 19, 7, currentActivity.getResources().getString(R.string.lyt_share_info));
        menuPhoneInfo.setIcon(phone_info);

        MenuItem menuChangePass = this.navigationView.getMenu().add(5, 13, 7, currentActivity.getResources().getString(R.string.lyt_password_title));
        menuChangePass.setIcon(ic_menu_password);
        MenuItem menuSmsNum = this.navigationView.getMenu().add(5, 20, 7, currentActivity.getResources().getString(R.string.lyt_num_sms));
        menuSmsNum.setIcon(ic_sms);

        MenuItem menuSynch = this.navigationView.getMenu().add(6, 14, 8, currentActivity.getResources().getString(R.string.menu_synch_label));
        menuSynch.setIcon(refresh_icon);

        MenuItem menuShare = this.navigationView.getMenu().add(7, 18, 8, currentActivity.getResources().getString(R.string.share_App));
        menuShare.setIcon(share_App);

        MenuItem menuContact = this.navigationView.getMenu().add(7, 8, 8, currentActivity.getResources().getString(R.string.lyt_contactus));
        menuContact.setIcon(ic_menu_contact);
        MenuItem menuAbout = this.navigationView.getMenu().add(7, 10, 9, currentActivity.getResources().getString(R.string.lyt_about_menu));
        menuAbout.setIcon(ic_menu_info);
        MenuItem menuSetting = this.navigationView.getMenu().add(8, 22, 10, currentActivity.getResources().getString(R.string.lyt_setting));
        menuSetting.setIcon(ic_setting);
        MenuItem menuVisitSite = this.navigationView.getMenu().add(8, 25, 10, currentActivity.getResources().getString(R.string.privecy_policy));
        menuVisitSite.setIcon(ic_site);

        // Release device opens a confirmation dialog (case 11) rather than a screen.
        MenuItem menuRealease = this.navigationView.getMenu().add(8, 11, 10, currentActivity.getResources().getString(R.string.lyt_relase_device));
        menuRealease.setIcon(ic_release_device);

        MenuItem menuExit = this.navigationView.getMenu().add(8, 12, 11, currentActivity.getResources().getString(R.string.lyt_exit));
        menuExit.setIcon(logout);

        Menu navview = this.navigationView.getMenu();
        int color_gray = currentActivity.getResources().getColor(R.color.grayBlack);
        // Every top-level item, and every item of any submenu, gets the bold font span in the gray
        // color.
        for (int i = 0; i < navview.size(); i++) {
            MenuItem item = navview.getItem(i);
            Menu sub = item.getSubMenu();
            if (sub != null && sub.size() > 0) {
                for (int q = 0; q < sub.size(); q++) {
                    applyMenuItemFont(color_gray, sub.getItem(q));
                }
            }
            applyMenuItemFont(color_gray, item);
        }
    }

    /**
     * Compares, ignoring case, the class name of the top activity of the first running task with
     * the given class. Both outcomes close the drawer; any exception, such as an empty task list,
     * returns false without closing it, so callers go on to open the screen. For example, when
     * OperationAppActivity is on top, case 3 opens nothing.
     */
    public final boolean isTopActivity(Class<?> activity) {
        try {
            if (((ActivityManager) currentActivity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName().toUpperCase().equals(activity.getName().toUpperCase())) {
                this.drawerLayout.closeDrawers();
                return true;
            }
            this.drawerLayout.closeDrawers();
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        CharSequence titleRaw = menuItem.getTitle();
        // Titles carry the span set by applyMenuItemFont; toString drops it so the plain text can
        // be used as a screen title.
        String title = new SpannableString(titleRaw).toString();
        switch (id) {
            case 1:
                // Home only closes the drawer at the common exit.
                break;
            case 2:
                openOperationScreen(title, "TRQuery");
                break;
            case 3:
                if (!isTopActivity(OperationAppActivity.class)) {
                    // An empty item title falls back to the generic operations string.
                    OperationAppActivity.screenTitle = title.equals("") ? currentActivity.getResources().getString(R.string.menu_operations) : title;
                    Intent intent = new Intent(currentActivity, OperationAppActivity.class);
                    intent.putExtra("ORDERID", "");
                    intent.putExtra("COMPANYID", "");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    currentActivity.startActivity(intent);
                    break;
                }
                break;
            case 4:
                if (!isTopActivity(ReportActivity.class)) {
                    ReportActivity.pageTitle = title;
                    Intent intent = new Intent(currentActivity, ReportActivity.class);
                    currentActivity.startActivity(intent);
                    break;
                }
                // Already on top: isTopActivity has closed the drawer, and this return skips the
                // common exit.
                return true;
            case 5:
                if (!isTopActivity(NotificationActivityAction.class)) {
                    // Notifications are not started here directly; a DelayedMessageThread is
                    // started with a NotificationsHandler.
                    DelayedMessageThread thread = new DelayedMessageThread(new NotificationsHandler());
                    thread.start();
                    break;
                }
                return true;
            case 6:
                if (!isTopActivity(mgr_UsersActivity.class)) {
                    mgr_UsersActivity.titleText = currentActivity.getResources().getString(R.string.act_users_list);
                    Intent intent = new Intent(currentActivity, mgr_UsersActivity.class);
                    currentActivity.startActivity(intent);
                    break;
                }
                return true;
            case 7:
                if (!isTopActivity(mgr_UserActivity.class)) {
                    mgr_UserActivity.titleText = currentActivity.getResources().getString(R.string.act_add_user_tab);
                    Intent intent = new Intent(currentActivity, mgr_UserActivity.class);
                    currentActivity.startActivity(intent);
                    break;
                }
                return true;
            case 8:
                if (!isTopActivity(ContactActivity.class)) {
                    ContactActivity.title = title;
                    Intent intent = new Intent(currentActivity, ContactActivity.class);
                    currentActivity.startActivity(intent);
                    break;
                }
                return true;
            case 9:
                if (!isTopActivity(sys_ProfileActivity.class)) {
                    currentActivity.getResources().getString(R.string.lyt_profile);
                    Intent intent = new Intent(currentActivity, sys_ProfileActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    currentActivity.startActivity(intent);
                    break;
                }
                return true;
            case 10:
                if (!isTopActivity(AboutActivity.class)) {
                    // About opens only when neither AboutActivity nor OperationAppActivity is on
                    // top; in the second case the break still reaches the common exit.
                    if (!isTopActivity(OperationAppActivity.class)) {
                        Intent intent = new Intent(currentActivity, AboutActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        currentActivity.startActivity(intent);
                        break;
                    }
                    break;
                }
                return true;
            case 11:
                String msg = currentActivity.getResources().getString(R.string.act_release_alert);
                // The callback is stored statically before the dialog is shown; returning false
                // here leaves the drawer open behind the dialog.
                DialogHelper.callback = new ResetDeviceCallback(this);
                DialogHelper.show(currentActivity, aavax.xml.stream.ScreenText.builderOf(msg).append(currentActivity.getResources().getString(R.string.act_qMark)).toString(), currentActivity.getResources().getString(R.string.act_warning), currentActivity.getResources().getString(R.string.act_yes), currentActivity.getResources().getString(R.string.act_no));
                return false;
            case 12:
                // Set before finish so that the test below sees it; if it is still true,
                // restartApp is called on the current screen.
                LogInActivity.clearSavedLogin = true;
                finish();
                if (LogInActivity.clearSavedLogin) {
                    AmountFormatter.restartApp(currentActivity);
                }
                return false;
            case 13:
                if (!isTopActivity(sys_PasswordActivity.class)) {
                    sys_PasswordActivity.titleText = currentActivity.getResources().getString(R.string.lyt_password_title);
                    Intent intent = new Intent(currentActivity, sys_PasswordActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    currentActivity.startActivity(intent);
                    break;
                }
                return true;
            case 14:
                // Closed here because both outcomes of this case return early and skip the common
                // exit.
                this.drawerLayout.closeDrawers();
                if (AppState.isNetworkAvailable(currentActivity)) {
                    AppState.startSending(currentActivity, true);
                    return false;
                }
                // Without a network the sync is not started and an error message is shown instead.
                ScreenText.showMessage(currentActivity, R.string.act_error, currentActivity.getResources().getString(R.string.act_network_disconn_alert), this);
                return false;


            case 15:
                if (!isTopActivity(mgr_TransferActivity.class)) {

                    mgr_TransferActivity.title = title;
                    Intent intent = new Intent(currentActivity, mgr_TransferActivity.class);
                    currentActivity.startActivity(intent);
                    // Returns right after starting the screen, so on this path the drawer is left
                    // as it is.
                    return false;
                }
                return true;
            case 18:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text includes AppHelper.password, the app name and the googlePlay_url
                // string resource; createChooser lets the user pick the receiving app.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "مرحباً بكم في تطبيقات شركة المثال  \nأنا/" + AppHelper.password + "\nاستخدم تطبيق  " + currentActivity.getResources().getString(R.string.app_name) + "\nلتحميل التطبيق من المتجر :\n" + currentActivity.getResources().getString(R.string.googlePlay_url));
                startActivity(Intent.createChooser(shareIntent, null));
                return false;
            case 19:
                // Cases 19 to 27 have no isTopActivity check, so each choice starts a new screen.
                Intent intent = new Intent(currentActivity, SharePhoneInfo.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(intent);
                break;
            case 20:
                intent = new Intent(currentActivity, ChangeSmsNum.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(intent);
                break;
            case 21:
                // RequstCode is set up through static fields only; GETREGCODE is the value
                // ChangePass tests to switch into device confirmation mode.
                RequstCode.isAddDevice = true;
                RequstCode.titleText = currentActivity.getResources().getString(R.string.lyt_add_Phone);
                RequstCode.infoText = currentActivity.getResources().getString(R.string.add_device_requst_info);
                RequstCode.requestName = "GETREGCODE";
                intent = new Intent(currentActivity, RequstCode.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(intent);
                break;
            case 22:
                SettingActivity.titleText = currentActivity.getResources().getString(R.string.lyt_setting);
                intent = new Intent(currentActivity, SettingActivity.class);
                currentActivity.startActivity(intent);
                break;
            case 23:
                OrdersQueryActivity.pageTitle = title;
                // Cases 23 and 26 open the same query screen and operation code, differing only in
                // queryType (0 or 3) and title.
                OrdersQueryActivity.queryType = 0;
                OrdersQueryActivity.operationCode = "GETManualOps";
                intent = new Intent(currentActivity, OrdersQueryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(intent);
                break;

            case 24:

                // ACTION_VIEW hands the web_url string to whatever app handles that link.
                Intent visit_site = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(currentActivity.getResources().getString(R.string.web_url)));
                startActivity(visit_site);
                break;
            case 25:

                Intent privecy = new Intent(currentActivity, PrivecyPoliceyView.class);
                privecy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(privecy);
                break;
            case 26:

                OrdersQueryActivity.pageTitle = "تنفيذ طلبات القنوات";
                OrdersQueryActivity.queryType = 3;
                OrdersQueryActivity.operationCode = "GETManualOps";
                intent = new Intent(currentActivity, OrdersQueryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(intent);
                break;
            case 27:

                openOperationScreen(title, "FNTRQuery");
                break;

            default:
                return false;
        }
        // Common exit for every break: close the drawer and return false so no item stays checked.
        this.drawerLayout.closeDrawers();
        return false;
    }

    /**
     * The asset font is loaded again for each item; any exception, such as a missing
     * fonts/cool.ttf, is swallowed and the item keeps its title unchanged. The span covers the
     * whole title, from 0 to its length.
     */
    public final void applyMenuItemFont(int textColor, MenuItem mi) {
        try {
            SpannableString spanString;
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/cool.ttf");
            spanString = new SpannableString(mi.getTitle());
            spanString.setSpan(new BoldTypefaceSpan(font, textColor), 0, spanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mi.setTitle(spanString);
        } catch (Exception e) {
        }
    }

    /**
     * searchText carries the query code, TRQuery for item 2 and FNTRQuery for item 27; nothing
     * opens when OperationActivity is already on top.
     */
    public final void openOperationScreen(String title, String isFnTr) {
        if (!isTopActivity(OperationActivity.class)) {
            if (title.equals("")) {
                title = currentActivity.getResources().getString(R.string.menu_operations);
            }
            OperationActivity.searchText = isFnTr;
            Intent intent = new Intent(currentActivity, OperationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            currentActivity.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppHelper.userToken == null) {
            AmountFormatter.restartApp(currentActivity);
        }
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }
        if (this.navigationView != null && this.navigationView.getHeaderCount() > 0) {
            View navigationHeader = this.navigationView.getHeaderView(0);
            lentBalanceView = (TextView) navigationHeader.findViewById(R.id.txt_lent_bal);
            userBalanceView = (TextView) navigationHeader.findViewById(R.id.txt_user_bal);
        }
        if (userBalanceView != null) {
            lentBalanceView.setText(new StringBuilder().append("الرصيد الاَجل: ").append(AppHelper.apiKey).append(" ").append(currentActivity.getResources().getString(R.string.act_rial)).toString());
            userBalanceView.setText(new StringBuilder().append(currentActivity.getResources().getString(R.string.act_your_bal)).append(" ").append(AppHelper.userToken).append(" ").append(currentActivity.getResources().getString(R.string.act_rial)).toString());
        }
    }

    /**
     * Static so code without an activity reference can push new AppHelper.apiKey and userToken
     * values into the header of the latest drawer screen.
     */
    public static void updateBalanceViews() {
        // Until a drawer screen has been shown there are no views to update (home is not one).
        if (lentBalanceView == null) return;
        lentBalanceView.setText(new StringBuilder().append("الرصيد الاَجل: ").append(AppHelper.apiKey).append(" ").append(currentActivity.getResources().getString(R.string.act_rial)).toString());
        userBalanceView.setText(new StringBuilder().append(currentActivity.getResources().getString(R.string.act_your_bal)).append(" ").append(AppHelper.userToken).append(" ").append(currentActivity.getResources().getString(R.string.act_rial)).toString());
    }
}
