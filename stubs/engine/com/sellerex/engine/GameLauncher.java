// Stand-in for the device's launcher: the start command. It starts the manifest's launcher activity
// under Robolectric, makes the engine's calls named in -Dengine.calls (for example
// "com.sellerex.titan.Kakao.login();com.sellerex.titan.HelpshiftTitan.showFAQ()", arguments as
// literals), shows an activity that they start, prints the texts that are visible on the screen
// and writes a PNG screenshot.
// Run it with: mvn -B -pl app -am verify -Dtest=GameLauncher -Dsurefire.failIfNoSpecifiedTests=false
package com.sellerex.engine;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLauncher {
    /** The store that the game's billing binds to. */
    public static PlayStore store;
    private static Activity launched;

    /** The game's activity that the last launch started. */
    public static Activity current() {
        return launched;
    }

    /** Starts the activity that the manifest names as the launcher, with the store and game shop stand-ins. */
    public static Activity launch() throws Exception {
        GameShopServer.start();
        IdServer.start();
        IdEngine.boundContact = null; // a new install's game account, bound to no ID account yet
        Application context = RuntimeEnvironment.getApplication();
        store = new PlayStore(context);
        Shadows.shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
        // The device starts the app's content providers (Firebase's start among them) with its process.
        for (ProviderInfo provider : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        launched = activity;
        return activity;
    }

    /** Runs the main looper until the condition holds, as the game's threads reach it; 15 s at most (a loaded machine is slow). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** On a phone's screen (1080x1920 px), which the picture shows at its own size. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("Started " + activity.getClass().getName());
        for (String call : System.getProperty("engine.calls", "").split(";")) {
            if (!call.isBlank()) {
                System.out.println("Engine call " + call.trim() + " returned " + callStatic(call.trim()));
                // What the call starts in the background has half a second to answer.
                for (int i = 0; i < 10; i++) {
                    Thread.sleep(50);
                    ShadowLooper.idleMainLooper();
                }
            }
        }
        for (String told : KakaoEngine.calls) {
            System.out.println("Engine told: " + told);
        }
        for (String told : KeyboardEngine.calls) {
            System.out.println("Engine told: " + told);
        }
        for (String told : FacebookEngine.calls) {
            System.out.println("Engine told: " + told);
        }
        for (String told : WebViewEngine.calls) {
            System.out.println("Engine told: " + told);
        }
        for (String[] value : com.sellerex.titan.GameApp.pendingPushValues) {
            System.out.println("Engine told: push value " + String.join(" ", value));
        }
        for (String result : com.teltarix.promotion.StartingPromotionManager.results) {
            System.out.println("Promotion: " + result);
        }
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        if (started != null && started.getComponent() != null) {
            activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            System.out.println("Showing " + activity.getClass().getName());
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("Toast: " + toast);
        }
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The screen and its dialogs are drawn at the display's size, as the program lays them out.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // A dialog's window has the size and the place on the screen that its attributes give it,
            // over the activity, which it dims when it asks to.
            View dialogView = dialog.getWindow().getDecorView();
            printTexts(dialogView);
            WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
            if ((window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(255 * window.dimAmount), 0, 0, 0));
            }
            dialogView.measure(windowSize(window.width, width), windowSize(window.height, height));
            dialogView.layout(0, 0, dialogView.getMeasuredWidth(), dialogView.getMeasuredHeight());
            Rect place = new Rect();
            Gravity.apply(window.gravity, dialogView.getMeasuredWidth(), dialogView.getMeasuredHeight(), new Rect(0, 0, width, height), place);
            canvas.translate(place.left, place.top);
            dialogView.draw(canvas);
        }
        String path = System.getProperty("screenshot", "target/screen.png");
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }

    /** A window's side on the screen: its own size, the screen's (MATCH_PARENT), or at most the screen's (WRAP_CONTENT). */
    private static int windowSize(int size, int screen) {
        return size >= 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(screen, size == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }

    /** Calls a static method written as "package.Class.method(arg, ...)" with literal arguments. */
    private static Object callStatic(String call) throws Exception {
        String target = call.substring(0, call.indexOf('('));
        String inside = call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')).trim();
        String[] args = inside.isEmpty() ? new String[0] : inside.split("\\s*,\\s*", -1);
        Class<?> type = Class.forName(target.substring(0, target.lastIndexOf('.')));
        for (java.lang.reflect.Method method : type.getMethods()) {
            if (method.getName().equals(target.substring(target.lastIndexOf('.') + 1)) && method.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> parameter = method.getParameterTypes()[i];
                    String arg = args[i].replaceAll("^\"|\"$", "");
                    values[i] = parameter == int.class ? Integer.valueOf(arg) : parameter == long.class ? Long.valueOf(arg)
                            : parameter == boolean.class ? Boolean.valueOf(arg) : parameter == float.class ? Float.valueOf(arg)
                            : parameter == byte[].class ? arg.getBytes(java.nio.charset.StandardCharsets.UTF_8) : arg;
                }
                return method.invoke(null, values);
            }
        }
        throw new NoSuchMethodException(call);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
