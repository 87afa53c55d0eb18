package moji.com.mjweather.start;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.router.MJRouter;

import server.StubServer;

/**
 * The start command (build/start.sh), not a test: its name keeps it out of the normal test run.
 * Starts the server stand-in (stubs/server) and runs the app under Robolectric as a phone would:
 * the Application from the manifest, then the launcher activity, or the component named by
 * -Dmj.start (activity class, router path, widget provider, tile service, "tile", "push", any
 * service) with the extras in -Dmj.extras (key=value a line). Prints the texts the screen shows
 * and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = AppStarter.LoadingWebView.class)
public class AppStarter {
    private static final String LAUNCHER = "com.dradenix.mjweather.MainActivity";
    private static final String TILE = "com.dradenix.mjweather.quicksetting.MJQSWeatherTileService";
    private static final String PUSH = "com.dradenix.push.MJPushService";
    /** The start's own options: they steer the start, and the started screen is not handed them. */
    private static final List<String> OWN = java.util.Arrays.asList("tap", "city", "location", "language", "tab", "clip", "click", "was");

    private static StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /** The permission requests the user has answered. */
    private final java.util.Set<ShadowActivity.PermissionsRequest> answered = new java.util.HashSet<>();

    /** Starts the server stand-in before the app is created, unless -Dmj.server names a server. */
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("mj.server", "").isEmpty()) {
            server = StubServer.start(Integer.getInteger("mj.port", 18080));
            System.setProperty("mj.server", server.url());
        }
        System.out.println("Server: " + System.getProperty("mj.server"));
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("mj.log")) {
            ShadowLog.stream = System.out;
        }
        String component = System.getProperty("mj.start", "").trim();
        Intent extras = new Intent();
        java.util.Map<String, String> own = new java.util.HashMap<>();
        for (String pair : System.getProperty("mj.extras", "").split("\n")) {
            if (pair.contains("=")) {
                String key = pair.substring(0, pair.indexOf('='));
                String value = pair.substring(pair.indexOf('=') + 1);
                if (OWN.contains(key)) {
                    own.put(key, value);
                } else {
                    putExtra(extras, key, value);
                }
            }
        }
        System.out.println("Application: " + app.getClass().getName());
        // Picasso's provider, which the manifest declares as a phone build merges it; Robolectric
        // 4.18.1 creates no manifest provider by itself.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // The Weibo app (com.sina.weibo), which the Weibo SDK stand-in in stubs/ plays, is on the phone.
        android.content.pm.PackageInfo weibo = new android.content.pm.PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(app.getPackageManager()).installPackage(weibo);
        // The map's native package, which a phone downloads after install (files/dynamic/mapbox,
        // com.dradenix.dynamic): the map stand-in in stubs/ needs no native code, so a file stands for it.
        File mapbox = new File(new File(app.getFilesDir(), "dynamic"), "mapbox");
        if (mapbox.mkdirs()) {
            new File(mapbox, "libmapbox-gl.so").createNewFile();
        }
        // The first map page of a process finds the map not started, starts it and closes; the
        // start opens map pages as the second time.
        com.dradenix.base.mapbox.MapboxLoader.initMapbox(app, false);
        if (own.containsKey("location")) {
            // location=<lat>,<lng>: where the phone is. The app has located it before this start
            // (location allowed), and the phone's location service is on with that fix; the app's
            // own locating then adds the located city with its weather (a first run's silent locating)
            String[] latLng = own.get("location").split(",");
            com.dradenix.location.entity.MJLocation here = new com.dradenix.location.entity.MJLocation("amap");
            here.setLatitude(Double.parseDouble(latLng[0]));
            here.setLongitude(Double.parseDouble(latLng[1]));
            com.dradenix.location.provider.HistoryLocationHelper.saveHistoryLocation(app, com.dradenix.location.MJLocationSource.AMAP_LOCATION, here);
            shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
            LocationManager service = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(service).setLocationEnabled(true);
            shadowOf(service).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(here.getLatitude());
            fix.setLongitude(here.getLongitude());
            fix.setAccuracy(10f);
            fix.setTime(System.currentTimeMillis());
            shadowOf(service).simulateLocation(fix);
            com.dradenix.weatherprovider.SilentCityManager.instance().updateCityData();
            for (int i = 0; i < 100 && !MJAreaManager.hasLocationArea(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            AreaInfo located = MJAreaManager.getLocationArea();
            System.out.println("Location: " + fix.getLatitude() + "," + fix.getLongitude() + ", located city: "
                    + (located == null ? "none" : located.cityId + " " + located.cityName));
        }
        if (own.containsKey("language")) {
            // language=<CN, EN, ...>: the language the user chose in the app's settings
            com.dradenix.preferences.units.SettingCenter.getInstance().setCurrentLanguage(
                    com.dradenix.preferences.units.ELanguage.valueOf(own.get("language")));
        }
        if (Boolean.getBoolean("mj.returning")) {
            // A user who has started the app before: not the first run, agreement accepted, tutorial seen.
            com.dradenix.preferences.DefaultPrefer prefer = new com.dradenix.preferences.DefaultPrefer();
            prefer.setInt(com.dradenix.preferences.DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
            prefer.setHasMainDialogAgreementAgreed(com.dradenix.novice.tutorial.AgreementHelper.CURRENT_AGREEMENT_VERSION);
            com.dradenix.novice.preference.UserGuidePrefence guide = new com.dradenix.novice.preference.UserGuidePrefence();
            guide.setShowedTutorial(true);
            guide.setTutorialVersionCode(com.dradenix.novice.data.CommonData.TUTORIAL_VERSION);
            System.out.println("Returning user");
        }
        if (own.containsKey("city")) {
            // city=<id>: a city the user has added (weather from the stand-in's records) before the start
            addCities(own.get("city"));
            System.out.println("Weather update: " + new com.dradenix.weatherprovider.update.WeatherUpdater(false)
                    .updateWeatherSync(MJAreaManager.getCurrentArea(), com.dradenix.weatherprovider.update.WeatherUpdater.UPDATE_TYPE.OTHER).isAllSuccess());
        }
        if (own.containsKey("was")) {
            // was=<city id>: where the app last located the phone, a day before this start (weather
            // from the stand-in's records); located elsewhere now, the app tells the user of the move
            AreaInfo before = new AreaInfo();
            before.cityId = Integer.parseInt(own.get("was"));
            new com.dradenix.weatherprovider.update.WeatherUpdater(false).updateWeatherSync(before, com.dradenix.weatherprovider.update.WeatherUpdater.UPDATE_TYPE.OTHER);
            com.dradenix.weatherprovider.data.Detail there = com.dradenix.weatherprovider.provider.WeatherProvider.getInstance().getWeather(before).mDetail;
            new com.dradenix.preferences.DefaultPrefer().setLastLocationCityInfo(new com.google.gson.Gson().toJson(new com.garvenia.area.CityTipsLoc(
                    (int) there.mCityId, there.mCityName, there.pCityName, System.currentTimeMillis() - Duration.ofDays(1).toMillis(),
                    there.lon, there.lat, there.mCondition.mIcon, there.mCondition.mTemperature, there.isDay())));
            System.out.println("Located a day before: " + there.mCityId + " " + there.mCityName);
        }
        if (component.isEmpty()) {
            addCities(System.getProperty("mj.cities", ""));
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            launchActivity(launch != null ? launch.putExtras(extras) : named(LAUNCHER, extras), own);
        } else if (component.contains("/")) {
            launchActivity(route(component, extras), own);
        } else {
            String name = component.equals("tile") ? TILE : component.equals("push") ? PUSH : component;
            Class<?> cls = load(name);
            if (Activity.class.isAssignableFrom(cls)) {
                launchActivity(named(name, extras), own);
            } else if (AppWidgetProvider.class.isAssignableFrom(cls)) {
                updateWidget(cls.asSubclass(AppWidgetProvider.class), own.get("tap"));
            } else if (TileService.class.isAssignableFrom(cls)) {
                listenTile(cls.asSubclass(TileService.class), Boolean.parseBoolean(own.get("click")));
            } else if (Service.class.isAssignableFrom(cls)) {
                System.out.println("Service: " + name);
                if (name.equals(PUSH)) {
                    // The push SDK as the app starts it, on a phone whose server has push on
                    new com.dradenix.preferences.ProcessPrefer().setGetPushLock(true);
                    com.dradenix.push.MJPushManager.initGeitui();
                }
                Robolectric.buildService(cls.asSubclass(Service.class), named(name, extras)).create().startCommand(0, 1);
                settle();
                runStartedServices();
                printNotifications();
            } else {
                fail(name + " is not an activity, widget provider, tile service or service");
            }
        }
    }

    /**
     * The cities a user has added before the default start (-Dmj.cities, "id:name" items, comma
     * separated; the first is current). Their weather comes from the server stand-in. None: the
     * app starts as on its first run.
     */
    private static void addCities(String cities) {
        AreaInfo first = null;
        for (String item : cities.split(",")) {
            if (item.trim().isEmpty()) {
                continue;
            }
            String[] parts = item.trim().split(":", 2);
            AreaInfo area = new AreaInfo();
            area.cityId = Integer.parseInt(parts[0]);
            area.cityName = parts.length > 1 ? parts[1] : parts[0];
            area.timestamp = String.valueOf(System.currentTimeMillis());
            MJAreaManager.addArea(area);
            System.out.println("City: " + area.cityId + " " + area.cityName);
            first = first == null ? area : first;
        }
        if (first != null) {
            MJAreaManager.setCurrentArea(first);
        }
    }

    /**
     * Starts the intent's activity, and follows the activities it starts or hands over to, as a
     * phone would; the screen in front has the window's focus, and a screen that closes hands its
     * result back to the screen under it. On each
     * screen the user accepts the user agreement (or declines it where the next tap is Decline), allows the permissions asked, and taps the texts
     * of tap=<text>,<text>... in turn as they show; once a tap opens another screen of the app, the
     * remaining taps are for that screen and those after. clip=<text>: at the end the user leaves the
     * app, copies the text elsewhere and comes back.
     */
    private void launchActivity(Intent intent, java.util.Map<String, String> own) throws Exception {
        Activity activity = null;
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = null;
        String tab = own.get("tab");
        String clip = own.get("clip");
        java.util.Deque<String> taps = new java.util.ArrayDeque<>();
        if (own.get("tap") != null) {
            taps.addAll(java.util.Arrays.asList(own.get("tap").split(",")));
        }
        java.util.Deque<org.robolectric.android.controller.ActivityController<? extends Activity>> below = new java.util.ArrayDeque<>();
        java.util.Deque<Intent> opened = new java.util.ArrayDeque<>();
        for (int hop = 0; intent != null && hop < 8; hop++) {
            if (intent.getComponent() == null) {
                android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info == null) {
                    System.out.println("Started " + intent + " (no activity of this app answers it)");
                    break;
                }
                intent.setClassName(app, info.activityInfo.name);
            }
            String name = intent.getComponent().getClassName();
            System.out.println("Activity: " + name);
            controller = Robolectric.buildActivity(load(name).asSubclass(Activity.class), intent).setup().windowFocusChanged(true);
            activity = controller.get();
            settle();
            actAsUser(activity, taps);
            if (tab != null && selectTab(activity, tab)) {
                break;
            }
            intent = nextStarted(activity);
            while (intent == null && activity.isFinishing() && !below.isEmpty()) {
                Activity closed = activity;
                controller = below.pop();
                activity = controller.get();
                System.out.println("Back to: " + activity.getClass().getName());
                try {
                    shadowOf(activity).receiveResult(opened.pop(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without asking for a result
                }
                controller.windowFocusChanged(true);
                settle();
                actAsUser(activity, taps);
                intent = nextStarted(activity);
            }
            if (intent != null) {
                below.push(controller.windowFocusChanged(false));
                opened.push(intent);
            }
        }
        if (clip != null && controller != null) {
            System.out.println("Left the app, copied: " + clip);
            controller.pause().windowFocusChanged(false).stop();
            ((android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(android.content.ClipData.newPlainText(null, clip));
            controller.restart().resume().windowFocusChanged(true);
            System.out.println("Back in the app");
            settle();
            Intent next = nextStarted(controller.get());
            if (next != null) {
                launchActivity(next, java.util.Collections.emptyMap());
                return;
            }
        }
        if (activity != null && activity.isFinishing() && below.isEmpty()) {
            System.out.println("Closed: " + activity.getClass().getName() + " (the app has left the screen)");
        } else if (activity != null) {
            show(activity.getWindow().getDecorView());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog:");
                printTexts(dialog.getWindow().getDecorView(), "  ");
            }
        }
    }

    /**
     * The activity the app started last, less the system's permission requests (answered by
     * allowPermissions). A photo asked of the phone's camera app is taken, and the camera hands it
     * back to the screen that asked.
     */
    private Intent nextStarted(Activity asking) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        if (intent != null && android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            System.out.println("Camera: a photo taken");
            Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            photo.eraseColor(0xFF7A9CC6);
            shadowOf(asking).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
            settle();
            return nextStarted(asking);
        }
        return intent;
    }

    /**
     * What a user does on a screen: allows the permissions the screen asked, accepts the user
     * agreement, allows the permissions, taps the texts asked for until a tap opens another screen
     * of the app.
     */
    private void actAsUser(Activity activity, java.util.Deque<String> taps) {
        allowPermissions(activity);
        String decline = app.getString(moji.com.mjweather.R.string.moji_user_agree_decline);
        if (decline.equals(taps.peek()) && tapInDialog(decline)) {
            // tap=Decline: the user declines the agreement instead of accepting it
            System.out.println("User agreement declined");
            taps.pop();
            settle();
        } else if (tapInDialog(app.getString(moji.com.mjweather.R.string.moji_user_agree_accept))) {
            System.out.println("User agreement accepted");
            settle();
        }
        allowPermissions(activity);
        Intent before = shadowOf(app).peekNextStartedActivity();
        while (!taps.isEmpty() && tapOnScreen(activity, taps.peek())) {
            System.out.println("Tapped: " + taps.pop());
            settle();
            allowPermissions(activity);
            Intent opened = shadowOf(app).peekNextStartedActivity();
            if (opened != before && opened != null && app.getPackageManager().resolveActivity(opened, 0) != null) {
                // the tap opened another screen of the app: the remaining taps are for it
                return;
            }
        }
    }

    private static boolean tapOnScreen(Activity activity, String text) {
        return tapInDialog(text) || tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the text in a shown dialog. */
    private static boolean tapInDialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && tap(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Taps the shown view with this text (#name: the view with this id, such as an icon that shows
     * no text; long: presses it long), or the nearest view holding it that answers (a list's item:
     * the list), or else one it holds. As on a phone, a view that is not enabled does nothing.
     */
    private static boolean tap(View view, String item) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        boolean press = item.startsWith("long:");
        String target = press ? item.substring(5) : item;
        boolean shows = target.startsWith("#") ? target.substring(1).equals(idName(view))
                : view instanceof TextView && target.equals(((TextView) view).getText().toString());
        View answering = null;
        for (View v = shows ? view : null; v != null && answering == null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            answering = answers(v, press) ? v : null;
            if (answering == null && !press && v.getParent() instanceof AdapterView) {
                // an item of a list or grid: its list answers the tap
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                return list.performItemClick(v, position, list.getItemIdAtPosition(position));
            }
        }
        answering = answering == null && shows ? held(view, press) : answering;
        if (answering != null) {
            if (!answering.isEnabled()) {
                System.out.println("Not enabled, nothing happens: " + target);
                return true;
            }
            return press ? answering.performLongClick() : answering.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), item)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean answers(View view, boolean press) {
        return press ? view.isLongClickable() : view.hasOnClickListeners();
    }

    /** The first shown view inside this one that answers the tap or press. */
    private static View held(View view, boolean press) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            View found = child.getVisibility() != View.VISIBLE ? null : answers(child, press) ? child : held(child, press);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        } catch (android.content.res.Resources.NotFoundException noName) {
            return null;
        }
    }

    /**
     * tab=<TAB_TYPE name>: taps that tab of the main screen, which then stays in front (the
     * activities it starts, such as a first run's tutorial, are not followed).
     */
    private boolean selectTab(Activity activity, String tab) {
        if (!(activity instanceof androidx.fragment.app.FragmentActivity)) {
            return false;
        }
        androidx.fragment.app.Fragment main = ((androidx.fragment.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag(com.dradenix.mjweather.MainActivity.MAIN_FRAGMENT);
        if (!(main instanceof com.dradenix.mjweather.MainFragment)) {
            return false;
        }
        System.out.println("Tab: " + tab);
        ((com.dradenix.mjweather.MainFragment) main).selectTab(com.dradenix.mjweather.TAB_TYPE.valueOf(tab));
        settle();
        return true;
    }

    /** Answers the activity's permission requests as a user who taps Allow. */
    private void allowPermissions(Activity activity) {
        for (int i = 0; i < 5; i++) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || !answered.add(request)) {
                return;
            }
            System.out.println("Permissions asked, allowed: " + String.join(", ", request.requestedPermissions));
            shadowOf(app).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
            settle();
        }
    }

    private Intent route(String path, Intent extras) throws Exception {
        Intent intent = MJRouter.getInstance().build(path).withBundle(extras.getExtras()).getIntent(app);
        if (intent == null) {
            String where = "no class of the sources names it";
            List<Path> files;
            try (Stream<Path> walk = Files.walk(Paths.get("src/main/java"))) {
                files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
            }
            for (Path file : files) {
                if (new String(Files.readAllBytes(file), "UTF-8").contains("@Router(path = \"" + path + "\")")) {
                    where = file + (Files.readAllLines(Paths.get("pending-sources.txt")).contains(file.toString()) ? " is still pending" : " holds it");
                }
            }
            System.out.println("Route " + path + " opens nothing in the build: " + where);
            fail("Route " + path + " opens nothing in the build: " + where);
        }
        return intent;
    }

    /** Puts the widget on the home screen; tap=<spot> (update_weather, change_city...) then taps that spot of it. */
    private void updateWidget(Class<? extends AppWidgetProvider> provider, String spot) throws Exception {
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, android.R.layout.simple_list_item_1);
        settle();
        if (spot != null) {
            System.out.println("Widget " + id + " before the tap:");
            printTexts(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id), "  ");
            System.out.println("Tapped: " + spot);
            provider.getDeclaredConstructor().newInstance().onReceive(app, new Intent(app.getPackageName() + ".widget." + spot));
            settle();
        }
        View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        int width = app.getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        System.out.println("Widget " + id + ":");
        show(view);
    }

    private void listenTile(Class<? extends TileService> cls, boolean click) throws Exception {
        TileService service = Robolectric.buildService(cls).create().get();
        service.onTileAdded();
        service.onStartListening();
        settle();
        Tile tile = service.getQsTile();
        System.out.println("Tile: " + tile.getLabel() + " | " + tile.getSubtitle() + " | state " + tile.getState());
        if (click) {
            service.onClick();
            settle();
            launchActivity(shadowOf(app).getNextStartedActivity(), java.util.Collections.emptyMap());
        }
    }

    /** Runs the services of this app that were started, as the phone would. */
    private void runStartedServices() throws Exception {
        for (int i = 0; i < 5; i++) {
            Intent started = shadowOf(app).getNextStartedService();
            if (started == null) {
                return;
            }
            if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName())) {
                System.out.println("Service: " + started.getComponent().getClassName());
                Robolectric.buildService(load(started.getComponent().getClassName()).asSubclass(Service.class), started).create().startCommand(0, 1);
                settle();
            }
        }
    }

    private void printNotifications() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("Notifications: " + shadowOf(manager).getAllNotifications().size());
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            System.out.println("Notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    /** Lets posted and delayed work run: the app's background threads hand results to the main looper. */
    private void settle() {
        long end = System.currentTimeMillis() + Long.getLong("mj.wait", 3000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void show(View root) {
        printTexts(root, "  ");
        try {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + png.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        } catch (RuntimeException | java.io.IOException e) {
            System.out.println("Screen not drawn: " + e);
        }
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private Intent named(String name, Intent extras) {
        return new Intent().setClassName(app, name).putExtras(extras);
    }

    /**
     * Values that read as a boolean, int, long or decimal (a double) go in as such, "tz:Zone/Id"
     * as that TimeZone, "str:text" as the string text (digits kept as a string); the rest as strings.
     */
    private static void putExtra(Intent intent, String key, String value) {
        if (value.startsWith("str:")) {
            intent.putExtra(key, value.substring(4));
        } else if (value.equals("true") || value.equals("false")) {
            intent.putExtra(key, Boolean.parseBoolean(value));
        } else if (value.matches("-?\\d{1,9}")) {
            intent.putExtra(key, Integer.parseInt(value));
        } else if (value.matches("-?\\d{10,18}")) {
            intent.putExtra(key, Long.parseLong(value));
        } else if (value.matches("-?\\d+\\.\\d+")) {
            intent.putExtra(key, Double.parseDouble(value));
        } else if (value.startsWith("tz:")) {
            intent.putExtra(key, java.util.TimeZone.getTimeZone(value.substring(3)));
        } else {
            intent.putExtra(key, value);
        }
    }

    /** A phone's WebView: each page the app loads reports its progress and its finish to the app's clients. */
    @org.robolectric.annotation.Implements(android.webkit.WebView.class)
    public static class LoadingWebView extends org.robolectric.shadows.ShadowWebView {
        public LoadingWebView() {
            performSuccessfulPageLoadClientCallbacks();
        }
    }

    /** Loads a class of the build, or stops with where it stands when it is not in the build. */
    private static Class<?> load(String name) throws Exception {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            String base = "src/main/java/" + name.replaceFirst("\\$.*", "").replace('.', '/');
            String why = " (no such class in the sources)";
            for (String line : Files.readAllLines(Paths.get("pending-sources.txt"))) {
                if (line.equals(base + ".java") || line.equals(base + ".kt")) {
                    why = " (still pending: " + line + " is listed in pending-sources.txt)";
                }
            }
            System.out.println(name + " is not in the build" + why);
            fail(name + " is not in the build" + why);
            return null;
        }
    }
}
