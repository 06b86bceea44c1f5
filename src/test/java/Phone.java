import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs QSM1 in MicroEmulator with no screen and drives it as a user would: the commands of the
 * current screen go to its listener, as the phone's keys send them. Each test class runs in a JVM of its own.
 */
public abstract class Phone {

    protected static QSM1 midlet;
    private static Displayable before;
    protected static QsmServer server;
    protected static String serverPort;

    /** Starts QSM1, or starts it again on the same (in-memory) record stores. */
    protected static void start() {
        if (midlet == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "QSM1"});
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        midlet = (QSM1) MIDletBridge.getCurrentMIDlet();
        before = null;
    }

    /** Starts the server's stand-in from stubs/ on a free port; the phone reaches it as its HTTP proxy. */
    protected static void startServer() throws Exception {
        int port = freePort();
        server = new QsmServer();
        server.start(port);
        serverPort = String.valueOf(port);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", serverPort);
    }

    protected static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    protected static void startRegistered() {
        startRegistered("4321");
    }

    /** Stores a registration as QSM1.saveRegistration does, starts again and passes the splash. */
    protected static void startRegistered(String code) {
        if (midlet == null) {
            start();
        }
        midlet.deleteRegisteredStore();
        midlet.openStores();
        String[] fields = {"Ann Lee", "Ann+Lee", "40700111222", "ann@mail.example", code, "[10:00] [01-12-2026]", "5", "20", "Euro"};
        for (int i = 0; i < fields.length; i++) {
            midlet.saveRecord(fields[i]);
        }
        midlet.closeStores();
        start();
        await(SplashCanvas.class);
        key(Canvas.KEY_NUM5);
        await(List.class);
    }

    /** Deletes the cigarette records and starts them again, as 6.Options, 1.Reset does. */
    protected static void newRecords() {
        midlet.smokeStore.deleteAllStores();
        midlet.smokeStore = new SmokeRecordStore();
    }

    /** Goes back to the main menu. */
    protected static void home() {
        List menu = (List) field(QSM1.class, midlet, "mainMenu");
        if (current() != menu) {
            before = current();
            Display.getDisplay(midlet).setCurrent(menu);
            await(List.class);
        }
    }

    /** The current screen of the MIDlet running: QSM1 or, after EXIT, MicroEmulator's launcher. */
    protected static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Waits until a screen of this kind, other than the one of the last action, is current. */
    protected static <T> T await(Class<T> kind) {
        for (int i = 0; i < 200; i++) {
            Displayable d = current();
            if (d != before && kind.isInstance(d)) {
                return kind.cast(d);
            }
            sleep(50);
        }
        throw new AssertionError("no " + kind.getSimpleName() + " shown; current: " + current());
    }

    protected static String alert() {
        return await(Alert.class).getString();
    }

    /** Dismisses the current alert, as its OK does. */
    protected static void dismiss() {
        Alert alert = await(Alert.class);
        before = alert;
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).setCurrent((Displayable) field(Alert.class, null, "nextDisplayable"));
    }

    /** Chooses the item of the current list that starts with this label. */
    protected static void choose(String label) {
        List list = await(List.class);
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).startsWith(label)) {
                list.setSelectedIndex(i, true);
                act((Command) field(List.class, list, "selCommand"), list);
                return;
            }
        }
        throw new AssertionError("no item " + label + " in " + list.getTitle());
    }

    /** Presses the command with this label on the current screen. */
    protected static void press(String label) {
        Displayable d = await(Displayable.class);
        try {
            Method commands = Displayable.class.getDeclaredMethod("getCommands");
            commands.setAccessible(true);
            Vector all = (Vector) commands.invoke(d);
            for (int i = 0; i < all.size(); i++) {
                Command c = (Command) all.elementAt(i);
                if (c.getLabel().equals(label)) {
                    act(c, d);
                    return;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new AssertionError("no command " + label + " on " + d);
    }

    protected static void key(int keyCode) {
        before = current();
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
    }

    /** Fills the text fields of the current form, in order. */
    protected static void fill(String... values) {
        Form form = await(Form.class);
        for (int i = 0, v = 0; i < form.size() && v < values.length; i++) {
            if (form.get(i) instanceof TextField) {
                ((TextField) form.get(i)).setString(values[v++]);
            }
        }
    }

    /** The text of the current form. */
    protected static String text() {
        Form form = await(Form.class);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem) {
                text.append(((StringItem) form.get(i)).getText());
            }
        }
        return text.toString();
    }

    protected static Object field(Class<?> owner, Object of, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(of);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void act(Command c, Displayable d) {
        before = d;
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(c, d);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
