/*
 * Starts the app's activity under Robolectric and then plays the Dart end of its channels. It
 * prints every event on the event channel, answers the calls Java makes to Dart from a value that
 * can be changed, and sends each method line of the calls file to the Java handler. The file loop
 * sets tokenAnswer on token lines, and the Dart handler reads it on each call. After every
 * invocation the main looper is run, so replies posted there arrive before the loop checks whether
 * a reply came.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.synerel.pxksfw.MainActivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The Dart side of the app and its start. Builds MainActivity under Robolectric, as Android starts
 * the app, subscribes to the event channel, then plays a calls file against the method channel:
 *
 * <pre>mvn -q test -Dtest=AppConsole -Dcalls=examples/app-calls.txt</pre>
 *
 * Each line of the file is a method name and its arguments as one JSON object
 * ({@code connect {"userId":"u1"}}); a line {@code token {...}} sets what Dart answers to getToken
 * from then on. Blank lines and lines starting with # are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConsole {

    /**
     * Channel names are matched as plain strings on both ends: method calls in both directions use
     * CHANNEL, and the printed events arrive on EVENT_CHANNEL.
     */
    private static final String CHANNEL = "app.channel.live.interaction";
    private static final String EVENT_CHANNEL = "app.channel.live.interaction.event";

    /**
     * Null until a token line with arguments is read. A bare token line sets it back to null, so
     * later getToken calls get notImplemented again.
     */
    private Object tokenAnswer;

    @Test
    public void run() throws Exception {
        // A relative path resolves against the working directory.
        String calls = System.getProperty("calls", "examples/app-calls.txt");
        // setup() takes the activity through create, start and resume before its engine is read
        // below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("started " + RuntimeEnvironment.getApplication().getClass().getName()
                + " and " + activity.getClass().getName());

        BinaryMessenger dart = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // Registered before any line is sent, so events caused by the first call are printed too.
        dart.listen(EVENT_CHANNEL, null, event -> System.out.println("  event: " + event));
        dart.setDartMethodHandler(CHANNEL, (call, result) -> {
            System.out.println("  " + call.method + " request: " + call.arguments);
            if (tokenAnswer == null) {
                result.notImplemented();
            } else {
                result.success(tokenAnswer);
            }
        });

        // A line whose JSON does not parse throws out of run, because only the invocation is
        // inside the try below.
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Splits at the first space: connect {"userId":"u1"} gives method connect and the map
            // {userId=u1}, and a line with no space gives null arguments.
            int space = line.indexOf(' ');
            String method = space < 0 ? line : line.substring(0, space);
            Object args = space < 0 ? null : toJava(new JSONObject(line.substring(space + 1)));
            System.out.println("> " + line);
            // Token lines only change the Dart answer and are never sent to the Java handler.
            if (method.equals("token")) {
                tokenAnswer = args;
                continue;
            }
            // A one-element array lets the anonymous Result record a reply that the loop can still
            // read afterwards.
            boolean[] replied = {false};
            try {
                dart.invokeJava(CHANNEL, method, args, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        replied[0] = true;
                        System.out.println("  success: " + result);
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        replied[0] = true;
                        System.out.println("  error: " + code + " " + message);
                    }

                    @Override
                    public void notImplemented() {
                        replied[0] = true;
                        System.out.println("  not implemented");
                    }
                });
            } catch (Exception e) {
                // A synchronous exception from the handler is printed, and the loop goes on to the
                // next line.
                System.out.println("  exception: " + e);
            }
            // Replies posted to the main thread are delivered here, before the check below;
            // anything answered after this counts as no reply.
            shadowOf(Looper.getMainLooper()).idle();
            if (!replied[0]) {
                System.out.println("  no reply");
            }
        }
    }

    /** JSON objects become maps, arrays ArrayLists, and numbers Integers where they fit. */
    private static Object toJava(Object json) throws Exception {
        // Works recursively, so nested objects and arrays come back as nested maps and lists;
        // HashMap does not keep key order.
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        // A Long that survives narrowing becomes an Integer: 42L gives 42, while 3000000000L
        // differs from its int value and stays a Long.
        if (json instanceof Long && (Long) json == ((Long) json).intValue()) {
            return ((Long) json).intValue();
        }
        // JSONObject.NULL becomes Java null; strings, booleans and doubles pass through unchanged.
        return json == JSONObject.NULL ? null : json;
    }
}
