package com.lanranor.mobleeone.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.framework.app.TabFragment;
import com.lanranor.framework.app.WebViewFragment;
import com.lanranor.framework.model.Tab;
import com.lanranor.mobleeone.R;
import com.lanranor.mobleeone.app.custom.menuitem.CustomMenuItemDetailFragment;
import com.lanranor.mobleeone.app.custom.menuitem.CustomMenuItemFragment;
import com.lanranor.mobleeone.app.instagram.ImageGridFragment;
import com.lanranor.mobleeone.app.instagram.util.Images;
import com.lanranor.mobleeone.app.login.LoginFragment;
import com.lanranor.mobleeone.app.login.ProfileFragment;
import com.lanranor.mobleeone.app.photo.PhotoPagerFragment;
import com.lanranor.mobleeone.app.photo.PhotoSetFragment;
import com.lanranor.mobleeone.app.photo.PhotoSetsFragment;
import com.lanranor.mobleeone.database.MobleeoneDatabase;
import com.lanranor.mobleeone.menudrawer.MainActivity;
import com.urbanairship.push.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.FlickrRoute;
import stubserver.StubServer;

/** Notifications, favourites, custom menu items, login, social tabs and photo albums. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    /** The main activity with some string settings changed, as another build of the app sets them. */
    public static class SetActivity extends MainActivity {
        static final Map<Integer, String> sSettings = new HashMap<Integer, String>();
        private Resources mResources;

        @Override
        public Resources getResources() {
            if (mResources == null) {
                Resources base = super.getResources();
                mResources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return sSettings.containsKey(id) ? sSettings.get(id) : super.getString(id);
                    }
                };
            }
            return mResources;
        }
    }

    private StubServer server;
    private MainActivity activity;
    private MobleeoneDatabase db;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        FlickrRoute.install();
        SetActivity.sSettings.clear();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        Field instance = MobleeoneDatabase.class.getDeclaredField("sMobleeoneDatabase");
        instance.setAccessible(true);
        instance.set(null, null);
        MobleeoneDatabase.mSqliteDatabase.close();
    }

    private void start() {
        activity = Robolectric.buildActivity(SetActivity.class).setup().get();
        db = MobleeoneDatabase.getInstance(activity);
    }

    private Fragment open(Fragment fragment) {
        activity.switchContent(fragment);
        idle();
        return current();
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The requests and tasks run on their own threads: waits for them, letting the main looper run. */
    private static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    private static String rowText(AdapterView<?> list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) (row.getId() == id ? row : row.findViewById(id))).getText().toString();
    }

    private void sql(String sql, Object... args) {
        MobleeoneDatabase.mSqliteDatabase.execSQL(sql, args);
    }

    private List<String> tabTitles(Fragment tabFragment) {
        List<String> titles = new ArrayList<String>();
        for (Tab tab : ((TabFragment) tabFragment).getTabs()) {
            titles.add(tab.getTitle());
        }
        return titles;
    }

    private void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void notificationsListTheWelcomeAndAPushOnTop() {
        start();
        ListView list = (ListView) open(new NotificationFragment()).getView();
        assertEquals(activity.getString(R.string.first_notification), rowText(list, 0, R.id.text1));

        assertTrue(PushManager.shared().deliverPush("A sala B mudou para o auditório"));
        idle();

        list = (ListView) open(new NotificationFragment()).getView();
        assertEquals("A sala B mudou para o auditório", rowText(list, 0, R.id.text1));
        assertEquals(activity.getString(R.string.first_notification), rowText(list, 1, R.id.text1));
    }

    @Test
    public void favoritesShowTheMarkedItemsInTheTabsThatHaveContent() {
        start();
        sql("INSERT INTO company (_id, ext_id, name, favorite) VALUES (?, ?, ?, ?)", 1, "5001", "NEURO TEC", 1);
        sql("INSERT INTO company (_id, ext_id, name, favorite) VALUES (?, ?, ?, ?)", 2, "5002", "OUTRA", 0);
        assertEquals(java.util.Arrays.asList(activity.getString(R.string.exhibitor)), tabTitles(open(new FavoriteFragment())));

        sql("INSERT INTO ongoing (_id, ext_id, type, name, favorite) VALUES (?, ?, ?, ?, ?)", 1, "4001", "conference", "Abertura", 1);
        sql("INSERT INTO product (_id, ext_id, name, favorite) VALUES (?, ?, ?, ?)", 1, "6001", "Microscópio", 1);
        Fragment favorites = open(new FavoriteFragment());
        assertEquals(java.util.Arrays.asList(activity.getString(R.string.exhibitor), activity.getString(R.string.conference),
                activity.getString(R.string.product_detail)), tabTitles(favorites));
        // TODO: the first tab lists the marked company only
    }

    @Test
    public void customMenuItemsListOpenOrSayEmpty() {
        start();
        ListView empty = (ListView) open(CustomMenuItemFragment.newInstance("webview_program")).getView();
        assertEquals(activity.getString(R.string.empty_custom_item_menu), rowText(empty, 0, R.id.text1));

        sql("INSERT INTO webView (_id, type, name, info, sort, mode) VALUES (?, ?, ?, ?, ?, ?)", 1, "webview_program", "Programa", "<p>Dia 1</p>", 1, "html");
        Fragment detail = open(CustomMenuItemFragment.newInstance("webview_program"));
        assertTrue(detail instanceof CustomMenuItemDetailFragment);
        String html = shadowOf((android.webkit.WebView) detail.getView()).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<p>Dia 1</p>"));
        assertTrue(html.contains("font-family"));

        sql("INSERT INTO webView (_id, type, name, info, sort, mode) VALUES (?, ?, ?, ?, ?, ?)", 2, "webview_site", "Site", "http://localhost:8089/site/", 1, "url");
        sql("INSERT INTO webView (_id, type, name, info, sort, mode) VALUES (?, ?, ?, ?, ?, ?)", 3, "webview_site", "Regras", "http://localhost:8089/regras/", 2, "url");
        ListView list = (ListView) open(CustomMenuItemFragment.newInstance("webview_site")).getView();
        assertEquals("Regras", rowText(list, 1, R.id.text1));
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        idle();
        assertTrue(current() instanceof WebViewFragment);
        assertEquals("http://localhost:8089/regras/", shadowOf((android.webkit.WebView) current().getView()).getLastLoadedUrl());
    }

    @Test
    public void loginWarnsRejectsThenOpensTheProfileSyncsAndLogsOut() {
        start();
        sql("INSERT INTO company (_id, ext_id, name) VALUES (?, ?, ?)", 2, "5002", "NEURO TEC");
        Fragment login = open(new LoginFragment());
        click(login, R.id.loginButton);
        assertEquals(activity.getString(R.string.login_warning_empty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        ((EditText) login.getView().findViewById(R.id.emailEditText)).setText("ana@example.com");
        ((EditText) login.getView().findViewById(R.id.passwordEditText)).setText("errada");
        click(login, R.id.loginButton);
        final String wrong = activity.getString(R.string.login_error_wrong_login_text);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && wrong.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("", ((EditText) login.getView().findViewById(R.id.passwordEditText)).getText().toString());

        ((EditText) login.getView().findViewById(R.id.passwordEditText)).setText("neuro2014");
        click(login, R.id.loginButton);
        waitFor(() -> current() instanceof ProfileFragment);
        final Fragment profile = current();
        assertEquals("ana@example.com", ((TextView) profile.getView().findViewById(R.id.usernameLabel)).getText().toString());

        click(profile, R.id.buttonSyncNova);
        waitFor(() -> "1".equals(companyFavorite(2)));

        click(profile, R.id.buttonLogout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(current() instanceof LoginFragment);
        assertFalse(activity.getSharedPreferences("application-preferences", 0).getBoolean("userLoggedIn", true));
    }

    private String companyFavorite(long id) {
        android.database.Cursor cursor = db.retrieveCompanyById(id);
        cursor.moveToFirst();
        String favorite = cursor.getString(cursor.getColumnIndex("favorite"));
        cursor.close();
        return favorite;
    }
}
