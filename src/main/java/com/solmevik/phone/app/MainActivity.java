/*
 * Builds the home screen: footer buttons, balance labels, a scrolling marquee, a slide pager, a
 * toolbar with a notification button and a navigation drawer. The drawer's items are added in code
 * with numeric ids, and onNavigationItemSelected switches on those ids. Other screens are started
 * by first setting static fields on their classes and then firing an intent from the static
 * instance. Balance text is rebuilt from AppHelper.userToken and AppHelper.apiKey in onCreate,
 * updateBalances and postBalanceUpdate; the last one posts its label changes to the views. A
 * launch intent carrying EXIT=true makes onCreate, onResume and onPostResume finish the activity.
 */
package com.solmevik.phone.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.solmevik.phone.app.OrdersOper.OrdersQueryActivity;
import com.solmevik.phone.app.Reports.ReportActivity;
import com.solmevik.phone.app.VollyReq.DoOperation;
import com.solmevik.phone.app.web.Crypto;
import com.google.android.material.navigation.NavigationView;

import app.dialogs.DialogHelper;

import formatting.AmountFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import app.handlers.AppState;
import app.handlers.BalanceCallback;
import app.handlers.BoldTypefaceSpan;
import app.handlers.MainNotificationsHandler;
import app.handlers.MainPagerResponseHandler;
import app.handlers.MarqueeResultCallback;
import app.handlers.MessageSendThread;
import handlers.NotificationCallback;
import app.handlers.PostRunnableTask;
import app.handlers.ViewPagerAdvanceRunnable;
import app.handlers.VoidAction;

import app.payment.ClickDispatcher;

import slides.SlideItem;
import slides.SlidePagerAdapter;

import app.util.AppHelper;

/**
 * Serves as its own drawer listener; onCreate registers it with
 * navigationView.setNavigationItemSelectedListener(this).
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static handle to the most recently created instance. The footer click listener classes and
     * the static balance methods use it for context and resources, so they only work once onCreate
     * has run.
     */
    public static MainActivity instance;

    public ImageButton syncButton;
    public Toolbar toolbar;

    public LinearLayout addButton, reportButton, profileButton, usersButton;

    /**
     * These labels are static so the static balance methods can reach them. onCreate assigns every
     * one of them. lentBalanceView is looked up twice and ends up bound to R.id.lent_bal, not
     * txt_lent_bal.
     */
    public static TextView userBalanceView;
    public static TextView availableBalanceView;
    /**
     * marqueeTextView is static because setMarquee is static and reads it directly.
     */
    public static TextView drawerLentBalanceView, lentBalanceView, marqueeTextView;

    public DrawerLayout drawerLayout;
    public String title;
    public NavigationView navigationView;

    /**
     * Created at most once per activity, because loadSlides only builds a timer while this is
     * null.
     */
    public Timer slideTimer;
    /**
     * loadSlides resets currentPage to 0 and sets pageCount to the slide count each time it builds
     * a local adapter.
     */
    public int currentPage = 0;
    public int pageCount = 0;
    public ViewPager viewPager;
    public ArrayList<SlideItem> slides;
    public String separator = "#";
    public k8.BadgeView notifyBadge;
    /**
     * Read by messageHandler; while it is null, messages to that handler do nothing.
     */
    public String[][] notifications;

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(
                R.layout.activity_main);
        // Assigned before the EXIT check, so the static marquee reference is updated even when
        // this launch finishes at once.
        marqueeTextView = findViewById(R.id.marque_scrolling_text);

        // Set before the EXIT check and before any MainActivity.instance use below. As a result,
        // instance points at this object even if it finishes on the next lines.
        instance = this;

        // A launch with EXIT=true stops here, before any view setup or request is made. onResume
        // and onPostResume check the same extra again.
        if (getIntent().hasExtra("EXIT") && getIntent().getBooleanExtra("EXIT", false)) {
            this.finish();
            return;
        }

        LinearLayout lnyrBalLending = findViewById(R.id.balance_lend);
        lnyrBalLending.setVisibility(View.VISIBLE);

        LinearLayout lnyrfoter = findViewById(R.id.lnyr_foter);
        lnyrfoter.setVisibility(View.VISIBLE);
        CardView pay_card = findViewById(R.id.payment_cards);
        // The payment card starts MainPaymentActivity through PaymentClickListener, which adds
        // FLAG_ACTIVITY_NEW_TASK.
        pay_card.setOnClickListener(new PaymentClickListener());

        syncButton = findViewById(
                R.id.btn_synch);
        // The sync button hands selector 2 and this activity to ClickDispatcher, which decides the
        // action.
        syncButton.setOnClickListener(new ClickDispatcher(2, this));


        LinearLayout linearLayout = findViewById(R.id.lnyr_foter);

        addButton = findViewById(
                R.id.btn_addnew);

        reportButton = findViewById(
                R.id.btn_report);

        profileButton = findViewById(
                R.id.btn_profile);

        usersButton = findViewById(
                R.id.btn_manguser);

        LinearLayout setting = findViewById(
                R.id.btnSet);

        setting.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openSettings();
                    }
                });
        // The add and users footer buttons use listener classes that launch with
        // FLAG_ACTIVITY_CLEAR_TOP. The report button uses FLAG_ACTIVITY_NEW_TASK.
        addButton.setOnClickListener(new AddUserClickListener());
        reportButton.setOnClickListener(new ReportClickListener());
        // The profile footer button opens the operation-app screen with a fixed Arabic title
        // rather than a resource string.
        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = "الطلبات";
                openOperationApp(title);

            }
        });
        usersButton.setOnClickListener(new UsersClickListener());

        lentBalanceView =
                findViewById(R.id.txt_lent_bal);
        availableBalanceView =
                findViewById(R.id.txt_avail_balancing);

        // The click looks the drawer up by id because the drawerLayout field is only assigned
        // further down in this method.
        final View fab = findViewById(R.id.floatingActionButton);
        fab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((DrawerLayout) MainActivity.this.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
                    }
                });

        // The list must exist before loadSlides runs, since that method clears it and adds to it.
        slides = new ArrayList<SlideItem>();
        viewPager = (ViewPager) findViewById(R.id.pager_in_firest);
        marqueeTextView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        // The news request is sent only when the network is available and the stored AdsVal flag
        // is true. In that branch this method calls neither setMarquee nor loadSlides.
        if (AppState.isNetworkAvailable(MainActivity.instance) && App.keyValueStore.getBoolean("AdsVal")) {
            try {
                String smsText = getResources().getString(R.string.smstext_parser);
                // Joins the user phone, the current time in milliseconds, the GetNews operation
                // name and the device info, with the smstext_parser resource string placed between
                // each pair.
                String opCodeText = AppHelper.userPhone + smsText + System.currentTimeMillis() + smsText + "GetNews" + smsText + Crypto.getDeviceInfo(MainActivity.instance);
                String hash = AppHelper.userName;
                new DoOperation(opCodeText, hash, MainActivity.instance).DoOper(new MarqueeResultCallback(this));
            } catch (Exception ex) {
                ex.printStackTrace();
                AppHelper.showAccessDeniedDialog(ex.getMessage(), MainActivity.instance.getResources().getString(R.string.act_warning), this);
            }


        } else {
            // Offline or with AdsVal off, the marquee shows the stored MarqueTEXT value and the
            // pager gets one local slide.
            setMarquee();
            loadSlides(false);
        }


        // On API 21 and up, the window draws under transparent status and navigation bars over the
        // header_footer_screen drawable. Any failure here is ignored, and the default window
        // styling stays.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                Resources res = getResources();
                Drawable background = res.getDrawable(R.drawable.header_footer_screen);
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
                window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                window.setBackgroundDrawable(background);

            }
        } catch (Exception e) {

        }
        toolbar = findViewById(R.id.toolbar);

        // The toolbar must be the support action bar before the title is set and before the drawer
        // toggle is attached to it.
        getDelegate().setSupportActionBar(toolbar);
        TextView txtAppTitle =
                findViewById(R.id.txt_app_title);
        txtAppTitle.setText(MainActivity.instance.getResources().getString(R.string.app_title));
        ImageButton notBtn = findViewById(R.id.btn_notify);
        notBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap creates a new handler and a new MessageSendThread, the same flow as
                // drawer item 5.
                MainNotificationsHandler
                        mHandler = new MainNotificationsHandler(MainActivity.this);

                MessageSendThread thread = new MessageSendThread(mHandler);
                thread.start();
            }
        });

        toolbar.setTitle(MainActivity.instance.getResources().getString(R.string.app_title));
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        TextView txt = toolbar.findViewById(R.id.txt_app_title);
        // Applies the ge_medium.ttf font at size 18 to the title view found inside the toolbar.
        AppHelper.applyTextViewFont(MainActivity.instance, txt, "ge_medium.ttf", 18);
        View target = findViewById(R.id.btn_notify);
        notifyBadge = new k8.BadgeView(this, target);
        // Replaces the static callback on NotificationActivityAction each time onCreate runs. The
        // anonymous class adds no members of its own.
        NotificationActivityAction.notificationCallback = new NotificationCallback() {
        };


        drawerLayout =
                (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's navigation button. syncState runs after the listener
        // is added so the indicator matches the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // Writes "0" under AdminServicesEnabled each time this screen is created.
        AppState.prefs.updateUserFax("AdminServicesEnabled", "0");

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The header is inflated with no parent and added to the drawer. Its labels are then found
        // through headerView.
        View headerView = View.inflate(MainActivity.instance, R.layout.nav_header_main, null);

        navigationView.addHeaderView(headerView);


        final TextView userName = headerView.findViewById(R.id.txt_user_name);
        userName.setText(AppHelper.password);
        // Re-reads the two footer labels; the second lookup rebinds lentBalanceView to
        // R.id.lent_bal.
        availableBalanceView =
                findViewById(R.id.txt_avail_balancing);
        lentBalanceView =
                findViewById(R.id.lent_bal);
        drawerLentBalanceView =
                headerView.findViewById(R.id.txt_lent_bal);

        // Example: with userToken "1500", the label reads the act_your_bal text, a line break,
        // then "1500 " followed by the act_rial text. The lent labels use apiKey in the same way.
        availableBalanceView.setText(MainActivity.instance.getResources().getString(R.string.act_your_bal) + "\n" + AppHelper.userToken + " "
                + MainActivity.instance.getResources().getString(R.string.act_rial));
        drawerLentBalanceView.setText("الرصيد الا\u064eجل: " + AppHelper.apiKey + " "
                + MainActivity.instance.getResources().getString(R.string.act_rial));
        lentBalanceView.setText("عليكم رصيدا\u064eجل:\n" + AppHelper.apiKey + " "
                + MainActivity.instance.getResources().getString(R.string.act_rial));

        userBalanceView =
                headerView.findViewById(R.id.txt_user_bal);
        userBalanceView.setText(MainActivity.instance.getResources().getString(R.string.act_your_bal) + " " + AppHelper.userToken + " "
                + MainActivity.instance.getResources().getString(R.string.act_rial));
        // getIdentifier looks each icon up by name at run time and returns 0 when no drawable has
        // that name.
        int menuHome = MainActivity.instance.getResources().getIdentifier("ic_menu_home", "drawable",
                MainActivity.instance.getPackageName());
        int menuOperation = MainActivity.instance.getResources().getIdentifier("ic_operation", "drawable",
                MainActivity.instance.getPackageName());
        int menuRequest = MainActivity.instance.getResources().getIdentifier("ic_menu_request", "drawable",
                MainActivity.instance.getPackageName());
        int menuReport = MainActivity.instance.getResources().getIdentifier("ic_menu_inqueries", "drawable",
                MainActivity.instance.getPackageName());
        int menuNotif = MainActivity.instance.getResources().getIdentifier("alerts", "drawable",
                MainActivity.instance.getPackageName());
        int menuClient = MainActivity.instance.getResources().getIdentifier("ic_menu_branch", "drawable",
                MainActivity.instance.getPackageName());
        int menuAddUser = MainActivity.instance.getResources().getIdentifier("ic_menu_add_user", "drawable",
                MainActivity.instance.getPackageName());
        int contactMenu = MainActivity.instance.getResources().getIdentifier("ic_menu_contact", "drawable",
                MainActivity.instance.getPackageName());
        int profileMenu = MainActivity.instance.getResources().getIdentifier("ic_menu_profile", "drawable",
                MainActivity.instance.getPackageName());
        int infoMenu = MainActivity.instance.getResources().getIdentifier("ic_menu_info", "drawable",
                MainActivity.instance.getPackageName());
        int releaseDevicePic = MainActivity.instance.getResources().getIdentifier("ic_release_device", "drawable",
                MainActivity.instance.getPackageName());
        int exitPic = MainActivity.instance.getResources().getIdentifier("logout", "drawable",
                MainActivity.instance.getPackageName());
        int changePasswordPic = MainActivity.instance.getResources().getIdentifier("ic_menu_password", "drawable",
                MainActivity.instance.getPackageName());
        int sync = MainActivity.instance.getResources().getIdentifier("refresh_icon", "drawable",
                MainActivity.instance.getPackageName());
        int transfer_money_pic = MainActivity.instance.getResources().getIdentifier("ic_transfer", "drawable",
                MainActivity.instance.getPackageName());
        int change_sms_num_pic = MainActivity.instance.getResources().getIdentifier("ic_sms", "drawable",
                MainActivity.instance.getPackageName());
        int share_info_pic = MainActivity.instance.getResources().getIdentifier("phone_info", "drawable",
                MainActivity.instance.getPackageName());
        int addPhone = MainActivity.instance.getResources().getIdentifier("ic_add_phone", "drawable",
                MainActivity.instance.getPackageName());
        int ic_menu_settings = MainActivity.instance.getResources().getIdentifier("ic_menu_settings", "drawable",
                MainActivity.instance.getPackageName());
        int shareApp = MainActivity.instance.getResources().getIdentifier("shareapp", "drawable",
                MainActivity.instance.getPackageName());
        int remmProcessPic = MainActivity.instance.getResources().getIdentifier("ic_remm_rep", "drawable",
                MainActivity.instance.getPackageName());
        int website = MainActivity.instance.getResources().getIdentifier("ic_site", "drawable",
                MainActivity.instance.getPackageName());
        int lendProcess = MainActivity.instance.getResources().getIdentifier("ic_copy_icon", "drawable",
                MainActivity.instance.getPackageName());


        // add(groupId, itemId, order, title): the item id is the value that
        // onNavigationItemSelected switches on. Order sets the position, and items with equal
        // order keep the order in which they were added.
        MenuItem homeItem = navigationView.getMenu().add(1, 1, 1, MainActivity.instance.getResources().getString(R.string.menu_home));
        homeItem.setIcon(menuHome);
        MenuItem visitSiteItem = navigationView.getMenu().add(1, 24, 1, MainActivity.instance.getResources().getString(R.string.visit_site));
        visitSiteItem.setIcon(website);
        MenuItem channelOrdersItem = navigationView.getMenu().add(2, 26, 2, "تنفيذ طلبات القنوات");
        // The channel-orders item is always added but shown only when the stored transactions
        // include code 130.
        channelOrdersItem.setIcon(remmProcessPic).setVisible(AppState.prefs.transactionExists("130"));
        MenuItem operationsItem = navigationView.getMenu().add(2, 2, 2, MainActivity.instance.getResources().getString(R.string.menu_operation));
        operationsItem.setIcon(menuOperation);
        MenuItem journalItem = navigationView.getMenu().add(2, 27, 2, "اليومية");
        journalItem.setIcon(lendProcess);
        MenuItem requestsItem = navigationView.getMenu().add(2, 3, 2, MainActivity.instance.getResources().getString(R.string.menu_request));
        requestsItem.setIcon(menuRequest);

        MenuItem notificationsItem = navigationView.getMenu().add(3, 5, 2, MainActivity.instance.getResources().getString(R.string.menu_notify));
        notificationsItem.setIcon(menuNotif);
        MenuItem reportsItem = navigationView.getMenu().add(3, 4, 3, MainActivity.instance.getResources().getString(R.string.lyt_report_label));
        reportsItem.setIcon(menuReport);
        MenuItem clientsItem = navigationView.getMenu().add(4, 6, 4, MainActivity.instance.getResources().getString(R.string.menu_client));
        clientsItem.setIcon(menuClient);
        MenuItem addClientItem = navigationView.getMenu().add(4, 7, 6, MainActivity.instance.getResources().getString(R.string.menu_add_client));
        addClientItem.setIcon(menuAddUser);

        MenuItem transferMoneyItem = navigationView.getMenu().add(4, 15, 6, MainActivity.instance.getResources().getString(R.string.act_trasfer_money));
        transferMoneyItem.setIcon(transfer_money_pic);

        MenuItem profileItem = navigationView.getMenu().add(5, 9, 7, MainActivity.instance.getResources().getString(R.string.lyt_profile));
        profileItem.setIcon(profileMenu);

        MenuItem addPhoneItem = navigationView.getMenu().add(5, 21, 7, MainActivity.instance.getResources().getString(R.string.lyt_add_Phone));
        addPhoneItem.setIcon(addPhone);

        MenuItem shareInfoItem = navigationView.getMenu().add(5, 19, 7, MainActivity.instance.getResources().getString(R.string.lyt_share_info));
        shareInfoItem.setIcon(share_info_pic);
        MenuItem passwordItem = navigationView.getMenu().add(5, 13, 7, MainActivity.instance.getResources().getString(R.string.lyt_password_title));
        passwordItem.setIcon(changePasswordPic);

        MenuItem smsNumberItem = navigationView.getMenu().add(5, 20, 7, MainActivity.instance.getResources().getString(R.string.lyt_num_sms));
        smsNumberItem.setIcon(change_sms_num_pic);
        MenuItem syncItem = navigationView.getMenu().add(6, 14, 8, MainActivity.instance.getResources().getString(R.string.menu_synch_label));
        syncItem.setIcon(sync);

        MenuItem shareAppItem = navigationView.getMenu().add(7, 18, 8, MainActivity.instance.getResources().getString(R.string.share_App));
        shareAppItem.setIcon(shareApp);

        MenuItem contactItem = navigationView.getMenu().add(7, 8, 8, MainActivity.instance.getResources().getString(R.string.lyt_contactus));
        contactItem.setIcon(contactMenu);

        MenuItem aboutItem = navigationView.getMenu().add(7, 10, 9, MainActivity.instance.getResources().getString(R.string.lyt_about_menu));
        aboutItem.setIcon(infoMenu);

        MenuItem settingsItem = navigationView.getMenu().add(8, 22, 10, MainActivity.instance.getResources().getString(R.string.lyt_setting));
        settingsItem.setIcon(ic_menu_settings);

        MenuItem privacyPolicyItem = navigationView.getMenu().add(8, 25, 10, MainActivity.instance.getResources().getString(R.string.privecy_policy));
        privacyPolicyItem.setIcon(website);

        MenuItem releaseDeviceItem = navigationView.getMenu().add(8, 11, 10, MainActivity.instance.getResources().getString(R.string.lyt_relase_device));
        releaseDeviceItem.setIcon(releaseDevicePic);

        MenuItem exitItem = navigationView.getMenu().add(8, 12, 11, MainActivity.instance.getResources().getString(R.string.lyt_exit));
        exitItem.setIcon(exitPic);

        // Walks every top-level item and any submenu items, applying the bold font and grayBlack
        // color through tintMenuItem.
        Menu m = navigationView.getMenu();
        int color = getResources().getColor(R.color.grayBlack);
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);

            //for applying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    tintMenuItem(color, subMenuItem);
                }
            }
            //the menu item itself
            tintMenuItem(color, mi);
        }
    }

    /**
     * Built during field initialisation, so the no-argument Handler binds to the looper of the
     * thread creating the activity, and handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    public final Handler messageHandler = new Handler() {
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public final void handleMessage(final Message msg) {
            if (notifications != null)
                try {
                    // New rows are saved first so that the table read back just below includes
                    // them.
                    if (notifications.length > 0) {
                        for (String[] strings : notifications) {
                            AppState.prefs.saveNotification(strings);
                        }
                    }

                    // The progress indicator is dismissed before the stored table is read, even
                    // when nothing is shown afterwards.
                    AppState.dismissProgress();
                    String alertsTable = AppState.prefs.getNotifications();
                    // When the stored table is empty, no screen is opened.
                    if (!alertsTable.equals("")) {
                        // The shared list is filled from the stored table only while it is null;
                        // the screen lets go of it when it closes, so each opening refills it.
                        if (NotificationActivityAction.notifications == null) {
                            NotificationActivityAction.notifications = new ArrayList<String[]>();
                            String[][] table = AppHelper.splitToTable(alertsTable);
                            for (int i = 0; i < table.length; i++) {
                                NotificationActivityAction.notifications.add(table[i]);
                            }
                            Intent intent = new Intent(MainActivity.instance, NotificationActivityAction.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MainActivity.instance.startActivity(intent);
                        } else {
                            Intent intent = new Intent(MainActivity.instance, NotificationActivityAction.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MainActivity.instance.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while saving, splitting or launching is shown as a long toast
                    // with the exception message.
                    Toast.makeText(MainActivity.instance, e.getMessage(), Toast.LENGTH_LONG).show();
                }
        }
    };

    /**
     * Compares the class name of the top activity in the current task with className.getName(),
     * ignoring case. getRunningTasks(1) asks for at most one task.
     */
    public final boolean isActivityOnTop(Class className) {
        try {
            ActivityManager activityManager = (ActivityManager)
                    MainActivity.instance.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            String currentActivity = taskInfo.get(0).topActivity.getClassName();
            String name = className.getName();
            boolean isOnTop = currentActivity.toUpperCase().equals(name.toUpperCase());
            // Each call that gets this far closes the drawer, whatever the result, so callers that
            // return early still have it closed.
            drawerLayout.closeDrawers();
            return isOnTop;
        } catch (Exception ex) {
            // Any exception, for example an empty task list making get(0) fail, counts as not on
            // top.
            return false;
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        // A null userToken triggers an app restart, but the rest of onResume still runs
        // afterwards.
        if (AppHelper.userToken == null) {
            AmountFormatter.restartApp(MainActivity.instance);
        }
        if (getIntent().hasExtra("EXIT") && getIntent().getBooleanExtra("EXIT", false)) {
            this.finish();
        }

        // Installs the hook on App.dataHelper on each resume, so later calls to it refresh the
        // balance labels through postBalanceUpdate.
        App.dataHelper = new VoidAction() {
            @Override
            public void onAction() {
                MainActivity.postBalanceUpdate();
            }
        };


        // Refreshes the balance labels once on every resume and stores the value under USERBALANC.
        postBalanceUpdate();
    }

    /**
     * Needs marqueeTextView to be set by onCreate first. The text scrolls only while the view is
     * single-line, set to MARQUEE ellipsizing and selected, which is why setSelected(true) comes
     * last.
     */
    public static void setMarquee() {
        String scollText = App.keyValueStore.get("MarqueTEXT");
        marqueeTextView.setText(scollText);
        marqueeTextView.setHorizontallyScrolling(true);
        marqueeTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        marqueeTextView.setSingleLine();
        marqueeTextView.setSelected(true);
    }

    /**
     * With false it builds one local slide; with true it requests the slide images with the
     * GetAdsImages operation and hands the response to MainPagerResponseHandler.
     */
    public final void loadSlides(boolean isWebSarvice) {
        if (!isWebSarvice) {
            slides.clear();
            slides.add(new SlideItem(MainActivity.instance.getResources().getString(R.string.app_name)));

            // Lets the pager keep up to 50 pages on each side of the current one.
            viewPager.setOffscreenPageLimit(50);
            currentPage = 0;
            SlidePagerAdapter adapter = new SlidePagerAdapter(getBaseContext(), slides);
            final ArrayList<SlideItem> finalSlides = slides;
            pageCount = finalSlides.size();
            viewPager.setAdapter(adapter);
            // Auto-advance is only set up for more than one slide. With the single slide added
            // above, pageCount is 1 and this branch starts no timer.
            if (finalSlides.size() > 1) {

                ViewPagerAdvanceRunnable update = new ViewPagerAdvanceRunnable(MainActivity.this);
                final Handler handler = new Handler();


                final long DELAY_MS = 100;//delay in milliseconds before task is to be executed
                final long PERIOD_MS = 3000; // time in milliseconds between successive task executions.
                if (slideTimer == null) {
                    // Fires first after 100 ms and then every 3000 ms. PostRunnableTask receives a
                    // Handler made on this thread together with the ViewPagerAdvanceRunnable.
                    slideTimer = new Timer(); // At this line a new Thread will be created
                    slideTimer.schedule(new PostRunnableTask(handler, update), DELAY_MS, PERIOD_MS);
                }
            }
        }else {
            String smsText = getResources().getString(R.string.smstext_parser);
            try {
                // Same field layout as the news request in onCreate, with GetAdsImages as the
                // operation name.
                String opCodeText = AppHelper.userPhone + smsText + System.currentTimeMillis() + smsText + "GetAdsImages" + smsText + Crypto.getDeviceInfo(MainActivity.instance);
                String hash = AppHelper.userName;

                new DoOperation(opCodeText, hash, MainActivity.instance).DoOper(new MainPagerResponseHandler(this));
            } catch (Exception ex) {
                ex.printStackTrace();
                AppHelper.showAccessDeniedDialog(ex.getMessage(), MainActivity.instance.getResources().getString(R.string.act_warning), this);
            }
        }
    }

    /**
     * Static so App.dataHelper can call it. Label changes go through View.post, so they run on the
     * views' thread, and each Runnable reads userToken when it runs, not when it is posted. The
     * lent-balance labels are not touched here.
     */
    public static void postBalanceUpdate() {
        availableBalanceView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception inside a posted update is caught and ignored, and the label
                    // keeps its old text.
                    if (availableBalanceView != null) {
                        availableBalanceView.setText(MainActivity.instance.getResources().getString(R.string.act_your_bal) + "\n " + AppHelper.userToken + " "
                                + MainActivity.instance.getResources().getString(R.string.act_rial));
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        });
        userBalanceView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (userBalanceView != null) {
                        userBalanceView.setText(MainActivity.instance.getResources().getString(R.string.act_your_bal) + " " + AppHelper.userToken + " "
                                + MainActivity.instance.getResources().getString(R.string.act_rial));
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        });

        try {
            // Keeps the latest balance under USERBALANC; a failed write is ignored.
            App.keyValueStore.put("USERBALANC", AppHelper.userToken);
        } catch (Exception ex) {

        }
    }

    /**
     * Sets text directly, so it must run on the UI thread. Unlike postBalanceUpdate, it also
     * refreshes both apiKey labels and calls BaseActivity.updateBalanceViews between the user
     * label and the available label.
     */
    public static void updateBalances() {

        userBalanceView.setText(MainActivity.instance.getResources().getString(R.string.act_your_bal) + " " + AppHelper.userToken + " "
                + MainActivity.instance.getResources().getString(R.string.act_rial));

        BaseActivity.updateBalanceViews();
        availableBalanceView.setText(MainActivity.instance.getResources().getString(R.string.act_your_bal) + "\n" + AppHelper.userToken + " "
                + MainActivity.instance.getResources().getString(R.string.act_rial));
        drawerLentBalanceView.setText("الرصيد الا\u064eجل: " + AppHelper.apiKey + " "
                + MainActivity.instance.getResources().getString(R.string.act_rial));
        lentBalanceView.setText("عليكم رصيدا\u064eجل:\n " + AppHelper.apiKey + " "
                + MainActivity.instance.getResources().getString(R.string.act_rial));
        try {
            // Stores userToken under USERBALANC after the labels, ignoring any failure.
            App.keyValueStore.put("USERBALANC", AppHelper.userToken);
        } catch (Exception ex) {

        }
    }

    /**
     * Replaces the item title with a SpannableString whose BoldTypefaceSpan covers its whole
     * length.
     */
    public final void tintMenuItem(int color, MenuItem mi) {
        try {

            // The font asset is loaded again for every item. If loading fails, the catch leaves
            // that item's title unchanged.
            Typeface type = Typeface.createFromAsset(MainActivity.this.getAssets(), "fonts/cool.ttf");
            SpannableString menuLabel = new SpannableString(mi.getTitle());
            menuLabel.setSpan(new BoldTypefaceSpan(type, color), 0, menuLabel.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mi.setTitle(menuLabel);
        } catch (Exception ex) {

        }
    }

    /**
     * Does nothing when OperationAppActivity is already on top. Because isActivityOnTop is called,
     * the drawer also closes.
     */
    public final void openOperationApp(String title) {
        if (isActivityOnTop(OperationAppActivity.class))
            return;

        // Example: title "" gives the menu_operations resource text, and any other title is used
        // as passed. The static field is set before the intent is fired.
        OperationAppActivity.screenTitle = title.equals("") ?
                MainActivity.instance.getResources().getString(R.string.menu_operations) : title;

        Intent intent = new Intent(MainActivity.instance, OperationAppActivity.class);
        // Both extras are always empty strings when launched from here.
        intent.putExtra("ORDERID", "");
        intent.putExtra("COMPANYID", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainActivity.instance.startActivity(intent);
    }

    /**
     * Drawer items 2 and 27 call this with the search keys TRQuery and FNTRQuery. The key is put
     * in the static OperationActivity.searchText before the screen starts.
     */
    public final void openOperation(String title, String key) {

        if (isActivityOnTop(OperationActivity.class))
            return;
        if (title.equals("")) title = this.getResources().getString(R.string.menu_operations);

        OperationActivity.searchText = key;

        Intent intent = new Intent(MainActivity.instance, OperationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainActivity.instance.startActivity(intent);
    }

    /**
     * Returning false leaves the item unselected in the drawer. Early returns of true happen only
     * when the target screen is already on top. Those returns, and every case that returns false
     * directly, skip the final drawerLayout.closeDrawers() call.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // toString drops the spans added by tintMenuItem, so the plain title text is what gets
        // passed on to the target screens.
        SpannableString spannableString = new SpannableString(item.getTitle());
        String title = spannableString.toString();
        Intent intent;

        // ids are the ones given to the drawer menu items in onCreate
        switch (id) {

            // Home only falls through to closing the drawer.
            case 1:
                break;
            case 2:
                openOperation(title, "TRQuery");
                break;
            case 3:
                openOperationApp(title);
                break;
            // Report screen; the clicked item's title becomes the static page title.
            case 4:
                if (isActivityOnTop(ReportActivity.class))
                    return true;

                ReportActivity.pageTitle = title;
                intent = new Intent(MainActivity.instance, ReportActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.instance.startActivity(intent);
                break;
            // Fetches notifications on a new MessageSendThread with a MainNotificationsHandler,
            // unless the notification screen is already on top.
            case 5:
                if (isActivityOnTop(NotificationActivityAction.class))
                    return true;

                MainNotificationsHandler
                        mHandler = new MainNotificationsHandler(this);

                MessageSendThread thread = new MessageSendThread(mHandler);
                thread.start();
                break;
            case 6:
                if (isActivityOnTop(mgr_UsersActivity.class))
                    return true;
                mgr_UsersActivity.titleText =
                        MainActivity.instance.getResources().getString(R.string.act_users_list);
                intent = new Intent(MainActivity.instance, mgr_UsersActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.instance.startActivity(intent);
                break;
            // Add-user screen; here it is started with FLAG_ACTIVITY_NEW_TASK, while the footer
            // add button uses FLAG_ACTIVITY_CLEAR_TOP.
            case 7:
                if (isActivityOnTop(mgr_UserActivity.class))
                    return true;
                mgr_UserActivity.titleText =
                        MainActivity.instance.getResources().getString(R.string.act_add_user_tab);

                intent =
                        new Intent(MainActivity.instance, mgr_UserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.instance.startActivity(intent);
                break;
            case 8:
                if (isActivityOnTop(ContactActivity.class))
                    return true;

                ContactActivity.title = title;
                intent = new Intent(MainActivity.instance, ContactActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.instance.startActivity(intent);
                break;
            case 9:

                if (isActivityOnTop(sys_ProfileActivity.class))
                    return true;
                getResources().getString(R.string.lyt_profile);
                intent = new Intent(MainActivity.instance, sys_ProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.instance.startActivity(intent);
                break;
            // When OperationAppActivity is on top, the about screen is not started, but break
            // still reaches the drawer close.
            case 10:
                if (isActivityOnTop(AboutActivity.class))
                    return true;
                if (isActivityOnTop(OperationAppActivity.class))
                    break;

                intent = new Intent(MainActivity.instance, AboutActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.instance.startActivity(intent);
                break;
            // Shows a yes/no warning dialog built from the act_release_alert and act_qMark texts.
            // DialogHelper.callback is set to a BalanceCallback before show, so the answer goes to
            // that object.
            case 11:
                String releaseMessage = this.getResources().getString(R.string.act_release_alert);
                DialogHelper.callback = new BalanceCallback(this);
                DialogHelper.show(MainActivity.instance
                        , aavax.xml.stream.ScreenText.builderOf(releaseMessage)
                                .append(this.getResources().getString(R.string.act_qMark)).toString()
                        , this.getResources().getString(R.string.act_warning),
                        this.getResources().getString(R.string.act_yes),
                        this.getResources().getString(R.string.act_no));
                return false;
            case 12:
                // clearSavedLogin is set to true just before the check, so restartApp always runs
                // after finish in this case.
                LogInActivity.clearSavedLogin = true;
                this.finish();
                if (LogInActivity.clearSavedLogin) {
                    AmountFormatter.restartApp(MainActivity.instance);
                }
                return false;
            case 13:

                if (isActivityOnTop(sys_PasswordActivity.class))
                    return true;
                sys_PasswordActivity.titleText = getResources().getString(R.string.lyt_password_title);
                intent = new Intent(MainActivity.instance, sys_PasswordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.instance.startActivity(intent);
                break;
            // Closes the drawer itself because it returns false. With a network it starts sending
            // through AppState.startSending; without one it shows the disconnected alert under the
            // error title.
            case 14:
                drawerLayout.closeDrawers();
                if (AppState.isNetworkAvailable(MainActivity.instance)) {
                    AppState.startSending(MainActivity.instance, Boolean.TRUE);
                } else {
                    AppHelper.showAccessDeniedDialog(this.getResources().getString(R.string.act_network_disconn_alert), this.getResources().getString(R.string.act_error), this);
                }
                return false;
            // Transfer screen, given the item title through the static title field.
            case 15:
                if (isActivityOnTop(mgr_TransferActivity.class))
                    return true;
                mgr_TransferActivity.title = title;

                intent = new Intent(MainActivity.instance, mgr_TransferActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.instance.startActivity(intent);
                return false;
            // Builds the share text from fixed Arabic lines, AppHelper.password, app_name and
            // googlePlay_url. It then opens a system chooser with no title.
            case 18:
                String shareContent = "مرحباً بكم في تطبيقات شركة الأفق" +
                        "\n" + "أنا/" + AppHelper.password +
                        "\n" + "استخدم تطبيق  " + this.getResources().getString(R.string.app_name) +
                        "\n" + "لتحميل التطبيق من المتجر :" +
                        "\n" + this.getResources().getString(R.string.googlePlay_url);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
                shareIntent = Intent.createChooser(shareIntent, null);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.this.startActivity(shareIntent);
                return false;
            case 19:
                intent = new Intent(MainActivity.instance, SharePhoneInfo.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.instance.startActivity(intent);
                break;
            case 20:
                intent = new Intent(MainActivity.instance, ChangeSmsNum.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.instance.startActivity(intent);
                break;
            // Sets all four RequstCode statics, including requestName GETREGCODE, before starting
            // it, so that screen opens in add-device mode.
            case 21:
                RequstCode.isAddDevice = true;
                RequstCode.titleText = getResources().getString(R.string.lyt_add_Phone);
                RequstCode.infoText = getResources().getString(R.string.add_device_requst_info);
                RequstCode.requestName = "GETREGCODE";
                intent = new Intent(MainActivity.instance, RequstCode.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.instance.startActivity(intent);
                break;
            case 22:
                openSettings();
                break;
            // Manual-operations query with queryType 0 and the item title. Case 26 uses the same
            // operation code with queryType 3 and a null page title.
            case 23:
                OrdersQueryActivity.pageTitle = title;
                OrdersQueryActivity.queryType = 0;
                OrdersQueryActivity.operationCode = "GETManualOps";
                intent = new Intent(MainActivity.instance, OrdersQueryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.instance.startActivity(intent);
                break;
            // Opens the web_url resource in whatever app handles ACTION_VIEW. This is started from
            // this activity without NEW_TASK.
            case 24:
                Intent intentSite = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.web_url)));
                startActivity(intentSite);
                break;
            case 25:
                Intent intentPre = new Intent(MainActivity.instance, PrivecyPoliceyView.class);
                intentPre.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentPre);
                break;
            case 26:
                OrdersQueryActivity.pageTitle = null;
                OrdersQueryActivity.queryType = 3;
                OrdersQueryActivity.operationCode = "GETManualOps";
                intent = new Intent(MainActivity.instance, OrdersQueryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.instance.startActivity(intent);
                break;
            case 27:
                openOperation(title, "FNTRQuery");
                break;
            // Ids with no case return false without closing the drawer.
            default:
                return false;
        }
        // Reached only through break; every other case returned earlier.
        drawerLayout.closeDrawers();
        return false;
    }

    @Override
    public final void onBackPressed() {
        // With the drawer open, the only action is closing it. Otherwise the
        // activity finishes, and the app restarts only when online with clearSavedLogin set.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            if (AppState.isNetworkAvailable(MainActivity.instance)) {
                this.finish();
                if (LogInActivity.clearSavedLogin) {
                    AmountFormatter.restartApp(MainActivity.instance);
                }
            } else {
                this.finish();
            }
        }
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        // getBooleanExtra defaults to false, so an intent without EXIT keeps the activity open.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so this activity contributes no options-menu
        // entries.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

    }

    @Override
    public final void onStop() {
        super.onStop();

    }

    @Override
    public final void onStart() {
        super.onStart();
        // Hides the soft keyboard each time the activity becomes visible.
        AppHelper.hideKeyboard(this);
    }

    @Override
    public final void finish() {
        super.finish();

    }

    /**
     * Shared by the footer settings button and drawer item 22. It sets the static SettingActivity
     * title before starting that screen.
     */
    public final void openSettings() {
        SettingActivity.titleText = MainActivity.instance.getResources().getString(R.string.lyt_setting);
        Intent intent = new Intent(MainActivity.instance, SettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainActivity.instance.startActivity(intent);
    }
}
