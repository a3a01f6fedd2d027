package net.bravatix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import crmserver.CrmServer;
import net.bravatix.activity.LoginActivity;
import net.bravatix.framework.common.Informer;
import net.bravatix.framework.http.HttpProtocol;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: the stub server, waiting for its replies, and the app's own login. */
public final class Stub {
    public static final String DEMO = "demo@example.com";
    public static final String DEMO_PASSWORD = "demo123";

    private static final Method STOP;
    private static final Field RUNNING;
    private static final Field INFORMER;
    private static final Field REPLIES;

    static {
        try {
            STOP = HttpProtocol.class.getDeclaredMethod("stopRequest");
            STOP.setAccessible(true);
            RUNNING = HttpProtocol.class.getDeclaredField("mRunFlag");
            RUNNING.setAccessible(true);
            INFORMER = HttpProtocol.class.getDeclaredField("mInformer");
            INFORMER.setAccessible(true);
            REPLIES = HttpProtocol.class.getDeclaredField("mStringHandler");
            REPLIES.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private Stub() {
    }

    /**
     * The stand-in server, started once for the test JVM. Each protocol serves one request at a
     * time through a shared instance, and a test that ended with a reply on its way would leave it
     * busy for the tests after it, and its reply would reach the next test: each test stops them
     * and starts with fresh instances.
     */
    public static void server() {
        try {
            CrmServer.ensureRunning();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        protocols(true);
    }

    /** Each protocol's shared instance that has been made; with drop, each is stopped and dropped for a fresh one. */
    private static List<HttpProtocol> protocols(boolean drop) {
        List<HttpProtocol> made = new ArrayList<>();
        try {
            File protocols = new File(Stub.class.getClassLoader().getResource("net/bravatix/protocol").toURI());
            for (String name : protocols.list()) {
                Class<?> type = Class.forName("net.bravatix.protocol." + name.replace(".class", ""));
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                        field.setAccessible(true);
                        HttpProtocol protocol = (HttpProtocol) field.get(null);
                        if (protocol != null) {
                            made.add(protocol);
                            if (drop) {
                                STOP.invoke(protocol);
                                field.set(null, null);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return made;
    }

    private static boolean running(HttpProtocol protocol) {
        try {
            return RUNNING.getBoolean(protocol);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Ends the requests on their way as a failed network or an empty reply would: their screens
     * get this code (2 failed, 3 timed out, 1 a reply with nothing parsed) and no reply object.
     */
    public static void answer(int code) {
        boolean answered = false;
        try {
            for (HttpProtocol protocol : protocols(false)) {
                if (running(protocol)) {
                    Informer informer = (Informer) INFORMER.get(protocol);
                    STOP.invoke(protocol);
                    informer.informer(code, null);
                    answered = true;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertTrue("no request on its way", answered);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** While on, requests reach no server and stay on their way until answer ends them; each test starts with it off. */
    public static void hold(boolean on) {
        ShadowPausedAsyncTask.overrideExecutor(on ? r -> { } : null);
    }

    /** Hands the protocol this reply body as its request's answer would come (after settle, so no real one follows). */
    public static void reply(HttpProtocol protocol, String body) {
        try {
            ((Handler) REPLIES.get(protocol)).obtainMessage(1, body).sendToTarget();
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A form POST ("key=value&...", each value encoded here) to the stub, as another client would send it; returns the reply. */
    public static String post(String url, String form) {
        StringBuilder body = new StringBuilder();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            body.append(body.length() == 0 ? "" : "&").append(pair, 0, eq + 1)
                    .append(URLEncoder.encode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        try {
            CrmServer.ensureRunning();
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** An id as the app sends it: the Base64 of its text. */
    public static String b64(Object id) {
        return Base64.getEncoder().encodeToString(String.valueOf(id).getBytes(StandardCharsets.UTF_8));
    }

    /** Waits as a user waits for a screen to load: a request made while the same protocol is busy is dropped. */
    public static void settle() {
        waitFor(() -> protocols(false).stream().noneMatch(Stub::running));
    }

    /** Runs the main looper until the condition holds (the replies come on background threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The code the stub made for this number, read from its log as from the SMS gateway. */
    public static String smsCode(String mobile) {
        try {
            List<String> lines = Files.readAllLines(Path.of("target/crm-server.log"), StandardCharsets.UTF_8);
            String prefix = "SMS code for " + mobile + ": ";
            for (int i = lines.size() - 1; i >= 0; i--) {
                if (lines.get(i).startsWith(prefix)) {
                    return lines.get(i).substring(prefix.length()).trim();
                }
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no code for " + mobile);
    }

    /** Waits until the activity has started another one, and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for a toast and returns its text; the next call waits for a newer one. */
    public static String toast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Gives the view focus; Robolectric's activity reports focus only when told so. */
    public static void focus(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.requestFocus();
        shadowOf(activity).setCurrentFocus(view);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** Runs the action, which ends the process with System.exit, keeping it from ending the test's JVM; returns its status. */
    @SuppressWarnings("removal")
    public static int exitStatus(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
            throw new AssertionError("the process was not ended");
        } catch (SecurityException e) {
            return status[0];
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** Draws the activity's window into a PNG (under GraphicsMode NATIVE). */
    public static void screenshot(Activity activity, String path) {
        View decor = activity.getWindow().getDecorView();
        waitFor(() -> decor.getWidth() > 0);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through LoginActivity as a user would, and returns the MainActivity it opens. */
    public static MainActivity login(String email, String password) {
        server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_login_email, email);
        type(login, R.id.edit_login_password, password);
        focus(login, R.id.edit_login_password);
        click(login, R.id.text_login);
        Intent main = nextStarted(login);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        settle();
        return activity;
    }
}
