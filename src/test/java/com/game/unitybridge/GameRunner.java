/*
 * Drives the real activity from a command line instead of asserting anything. run starts the
 * activity and splits the calls property into single calls. Each call is matched by reflection to
 * one of the activity's public methods, its text arguments are converted to the parameter types,
 * and then the result or the thrown cause is printed. After start-up and after every call, report
 * prints whatever appeared since the last report. The dialog list and last toast persist between
 * reports, so each item is printed only once.
 */
package com.game.unitybridge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README): starts the app under Robolectric the way Android starts it, then plays
 * Unity's part, calling the activity's Unity-facing methods given in the system property {@code calls}
 * ({@code name(arg, ...)} separated by ';'; a map written {key=value&...}), and prints what the app shows and
 * sends. Not part of the test run: surefire runs it only when named with -Dtest=GameRunner.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRunner {

    /**
     * ShadowDialog keeps every dialog shown so far, so this list marks the ones already printed.
     */
    private final List<Dialog> dialogsSeen = new ArrayList<>();
    /**
     * Compared by identity, so the same latest toast is not printed on every report.
     */
    private Toast lastToast;
    private int messagesSeen;

    @Test
    public void run() throws Exception {
        UnityBridgeActivity activity = Robolectric.buildActivity(UnityBridgeActivity.class).setup().get();
        System.out.println("started " + activity.getApplication().getClass().getName() + ", then "
                + activity.getClass().getName() + " (resumed)");
        report(activity);
        // split respects quotes, so a ';' inside a quoted string argument stays part of that
        // argument.
        for (String call : split(System.getProperty("calls", ""), ';')) {
            if (call.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + call.trim());
            try {
                Object result = invoke(activity, call.trim());
                if (result != null) {
                    System.out.println("= " + show(result));
                }
            } catch (Exception e) {
                // Method.invoke wraps anything the called method throws, so the cause is printed
                // when there is one. The NoSuchMethodException thrown here has no cause and prints
                // as itself.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println("! " + cause);
            }
            // The report also runs after a failed call, because the call may have shown something
            // before it threw.
            report(activity);
        }
    }

    /** Lets the main looper run, also while the app's requests are answered, then prints what appeared since the last call. */
    private void report(Activity activity) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        // Responses are handled on the threads of the shared OkHttp dispatcher. Polling every 20
        // ms until none run, capped at ten seconds, keeps a hanging request from stalling the run.
        okhttp3.Dispatcher requests = net.jalvovia.client.HttpClientManager.getInstance().client.dispatcher();
        for (long end = System.currentTimeMillis() + 10000; requests.runningCallsCount() > 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // The second idle runs whatever the finished requests posted to the main looper.
        ShadowLooper.idleMainLooper();
        List<String[]> messages = UnityPlayer.sentMessages();
        messagesSeen = messages.size();
        Intent started;
        // getNextStartedActivity removes each intent it returns, so the loop drains the queue and
        // each start prints once.
        while ((started = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("activity started: " + started);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialogsSeen.contains(dialog)) {
                dialogsSeen.add(dialog);
                System.out.println("dialog shown: " + dialog.getClass().getName() + " " + texts(dialog.getWindow().getDecorView()));
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Only non-empty texts are kept, quoted, in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add("\"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static Object invoke(Object target, String call) throws Exception {
        // A call without parentheses names a method with no arguments.
        int open = call.indexOf('(');
        String name = open < 0 ? call : call.substring(0, open).trim();
        // Arguments run from the first '(' to the last ')', so a ')' inside a quoted argument does
        // not end them early.
        List<String> args = open < 0 ? new ArrayList<>() : split(call.substring(open + 1, call.lastIndexOf(')')), ',');
        // Blank parts are dropped, so "name()" yields no arguments rather than one empty one.
        args.removeIf(a -> a.trim().isEmpty());
        // Candidates are tried in getMethods order, and the first whose name and count match and
        // whose every argument converts is invoked. With f(int) and f(String), "f(3)" picks the
        // int version and f("3") picks the String one.
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                Class<?>[] types = method.getParameterTypes();
                boolean fits = true;
                for (int i = 0; i < values.length && fits; i++) {
                    values[i] = convert(args.get(i).trim(), types[i]);
                    // convert gives null for an argument it cannot read as that type. That ends
                    // the loop and moves on to the next candidate.
                    fits = values[i] != null;
                }
                if (fits) {
                    return method.invoke(target, values);
                }
            }
        }
        // Reached only when no candidate fits.
        throw new NoSuchMethodException(name + " with " + args.size() + " arguments");
    }

    private static Object convert(String arg, Class<?> type) {
        // String parameters take only quoted text and every other type only unquoted text, which
        // is how same-sized overloads are told apart.
        boolean quoted = arg.length() >= 2 && arg.startsWith("\"") && arg.endsWith("\"");
        // The outer quotes are stripped, and each backslash followed by a quote inside becomes a
        // plain quote.
        String text = quoted ? arg.substring(1, arg.length() - 1).replace("\\\"", "\"") : arg;
        try {
            if (type == String.class) return quoted ? text : null;
            if (quoted) return null;
            if (type == int.class) return Integer.parseInt(text);
            if (type == long.class) return Long.parseLong(text);
            if (type == float.class) return Float.parseFloat(text);
            if (type == double.class) return Double.parseDouble(text);
            // Only the exact words true and false are accepted, and anything else rejects the
            // candidate.
            if (type == boolean.class) return text.equals("true") ? Boolean.TRUE : text.equals("false") ? Boolean.FALSE : null;
            // A map is accepted only for parameters declared exactly as HashMap, and it must be
            // wrapped in braces. For example, {a=1&b=2} gives a mapped to 1 and b mapped to 2.
            if (type == HashMap.class) return text.startsWith("{") && text.endsWith("}") ? map(text.substring(1, text.length() - 1)) : null;
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    /** A map written key=value&... (inside its braces). */
    private static HashMap<String, String> map(String text) {
        HashMap<String, String> map = new HashMap<>();
        for (String pair : text.split("&")) {
            // Pairs without '=' are skipped. The key ends at the first '=', so in a=b=c the value
            // is b=c.
            if (pair.contains("=")) {
                map.put(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1).trim());
            }
        }
        return map;
    }

    /** Splits on the separator outside double quotes (a quote inside a string is written \"). */
    private static List<String> split(String text, char separator) {
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        // Tracking the previous character lets a backslash before a quote keep that quote from
        // toggling quoted mode.
        char previous = 0;
        for (char c : text.toCharArray()) {
            if (c == '"' && previous != '\\') quoted = !quoted;
            previous = c;
            // Text is split only outside quotes, and the quotes stay in each part so convert can
            // still tell strings apart.
            if (c == separator && !quoted) {
                parts.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        // The text after the last separator is always added, so an empty input gives one empty
        // part, which the callers skip as blank.
        parts.add(current.toString());
        return parts;
    }

    private static String show(Object value) {
        // Arrays print their elements, for example [7], instead of an identity hash. int[] needs
        // its own branch because it is not an Object[].
        if (value instanceof int[]) return Arrays.toString((int[]) value);
        if (value instanceof Object[]) return Arrays.toString((Object[]) value);
        return String.valueOf(value);
    }
}
