import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.app.Headless;
import org.microemu.app.util.MIDletThread;

/**
 * EXIT, with the suite started from its jar as the README starts it: MicroEmulator then ends the
 * MIDlet's threads as it would on a phone.
 */
public class ExitTest extends Phone {

    @Test
    public void exitGoesBackToTheLauncherAndDoesNothingAgain() throws Exception {
        startServer();
        // Headless starts the suite's first MIDlet at once; the phone window shows the launcher first
        Headless.main(new String[] {"--rms", "memory", "target/qsm1-1.0.jar"});
        dismiss();
        fill("Ann Lee", "40700888999", "ann@mail.example", "5", "Euro", "20");
        press("REGISTER");
        dismiss();
        press("ACTIVATE");
        dismiss();
        choose("1.Smoke now");
        press("YES");
        dismiss();
        press("NO");
        choose("7.Blog");
        fill("Day one", "Fewer");
        press("SEND");
        dismiss();

        press("EXIT");
        assertEquals("Launcher", await(List.class).getTitle());
        // the threads QSM I left are ended after a grace period
        while (MIDletThread.hasRunningThreads(null)) {
            Thread.sleep(100);
        }

        choose("QSM I");
        await(Canvas.class);
        key(Canvas.KEY_NUM5);
        choose("4.Statistics");
        choose("1.General");
        assertTrue(text(), text().contains("Total smoked: 1\n"));
        assertEquals(1, Collections.frequency(server.kept, "blog post of 40700888999: subject=Day one text=Fewer"));
    }
}
